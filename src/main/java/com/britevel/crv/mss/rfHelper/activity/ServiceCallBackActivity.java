/*
 * Runs the after-sales return screen. A barcode is typed and confirmed with Enter, scanned with
 * the camera screen, or pushed by a Bluetooth scanner through EventBus. Each barcode is sent to a
 * GET query whose reply fills the read-only product fields. A reason code can be picked from a
 * list screen, and Save checks the form, queries the barcode again, then posts the return. The
 * views, the account read at startup and one shared loading dialog are used by every request; each
 * request shows the dialog, and both of its callbacks dismiss it.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.OrderBackInfoBean;
import com.britevel.crv.mss.rfHelper.bean.ReasonCodeListBean;
import com.britevel.crv.mss.rfHelper.bean.ScanResultBean;
import com.britevel.crv.mss.rfHelper.bt.BTUtils;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.CommonUtils;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.LoadingDialog;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**@function:售后退货
 */
public class ServiceCallBackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Title-bar right button; clicking it clears the whole form through setShowingData(null).
	 */
	private ImageView clearBtn;
	private TextView saveTv;
	/**
	 * The five user inputs. Save accepts only "0" or "1" for the return type and the good/bad
	 * flag, and a quantity that CommonUtils.ifNum accepts.
	 */
	private EditText barcodeEt,reasonCodeEt,backTypeEt,ifGoodEt,numEt;
	private TextView goodNameTv,goodIdTv,specTv,allQtyTv,venderTv,lackDaysTv,prodAreaTv;
	private TextView outStockQtyTv,inStockQtyTv,goodStatusTv,DMSTv,oneDayTv,threeDaysTv;
	private TextView onWeekTv,fourWeeksTv,locateInfoTv,saveDeleteTv,outOrderDateTv;
	private TextView categoryIdTv;
	
	private Context context;
	private LoadingDialog loadingDialog;
	/**
	 * Read once from preferences in initData and sent as "account" with both the query and the
	 * save.
	 */
	private String account;
	private SharePreferencesUtils sharePreferencesUtils;
	private BTUtils btUtils;
	/**
	 * Set when a reason is picked from the list and cleared on reset. The save sends the text of
	 * reasonCodeEt, so a typed reason code is sent as well.
	 */
	private ReasonCodeListBean.ReasonCodeBean reasonBean = null;//退货原因码
	
	@Override
	protected void initView() {
		// initData looks views up by id, so the layout is set before it runs.
		setContentView(R.layout.servicecall_back_activity);
		
		initData();
		initListener();
	}
	
	private void initData(){
		initTitleBar("rf");
		setMidTxt("退货申请");
		
		clearBtn = $(R.id.title_rightBtn);
		clearBtn.setVisibility(View.VISIBLE);
		clearBtn.setImageResource(R.drawable.title_clear_ic);
		
		context = this;
		loadingDialog = createLoadingDialog(context, "Loading...");
		sharePreferencesUtils = SharePreferencesUtils.getInstance();
		account = sharePreferencesUtils.getStringValue(context,Constants.SPSaveKey.USERNAME_KEY);
		
		barcodeEt = $(R.id.back_barcode_et);
		goodNameTv = $(R.id.back_goodName_tv);
		goodIdTv = $(R.id.back_goodId_tv);
		specTv = $(R.id.back_spec_tv);
		allQtyTv = $(R.id.back_allQty_tv);
		venderTv = $(R.id.back_vender_tv);
		lackDaysTv = $(R.id.back_lackDays_tv);
		prodAreaTv = $(R.id.back_prodArea_tv);
		outStockQtyTv = $(R.id.back_outStockQty_tv);
		inStockQtyTv = $(R.id.back_inStockQty_tv);
		goodStatusTv = $(R.id.back_goodStatus_tv);
		DMSTv = $(R.id.back_DMS_tv);
		oneDayTv = $(R.id.back_oneDay_tv);
		threeDaysTv = $(R.id.back_threeDays_tv);
		onWeekTv = $(R.id.back_oneWeek_tv);
		fourWeeksTv = $(R.id.back_fourWeeks_tv);
		locateInfoTv = $(R.id.back_locateInfo_Tv);
		saveDeleteTv = $(R.id.back_saveDelete_tv);
		outOrderDateTv = $(R.id.back_outOrderDate_tv);
		categoryIdTv = $(R.id.back_categoryId_tv);
		reasonCodeEt = $(R.id.back_reasonCode_Et);
		backTypeEt = $(R.id.back_backType_Et);
		ifGoodEt = $(R.id.back_ifGood_Et);
		numEt = $(R.id.back_num_Et);
		saveTv = $(R.id.back_save_Btn);
		// Puts the cursor after any text already in each field.
		barcodeEt.setSelection(barcodeEt.getText().toString().length());
		reasonCodeEt.setSelection(reasonCodeEt.getText().toString().length());
		backTypeEt.setSelection(backTypeEt.getText().toString().length());
		ifGoodEt.setSelection(ifGoodEt.getText().toString().length());
		numEt.setSelection(numEt.getText().toString().length());
		
		btUtils = BTUtils.getInstance();
		btUtils.setSmartLink(true);
		// Once registered, this activity gets ScanResultBean events in onScanResult on the main
		// thread.
		EventBus.getDefault().register(this);// 注册事件总线
	}
	
	private void initListener(){
		clearBtn.setOnClickListener(this);
		$(R.id.back_barcode_scanIv).setOnClickListener(this);
		$(R.id.back_barcode_queryIv).setOnClickListener(this);
		$(R.id.back_reasonCode_queryIv).setOnClickListener(this);
		saveTv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_rightBtn://清除数据
			setShowingData(null);
			break;

		case R.id.back_barcode_scanIv://扫描条码/编码
			Intent intent = new Intent(context,MipcaActivityCapture.class);
			// Request code 3 is matched by case 3 in onActivityResult, which reads the scanned
			// text.
			startActivityForResult(intent, 3);
			break;
		case R.id.back_barcode_queryIv://查询条码/编码的信息
			if (!TextUtils.isEmpty(barcodeEt.getText())) {
				QueryBackInfo(barcodeEt.getText().toString(),false);
			}else {
				ToastUtils.show(context,"请输入条码/编码");
			}
			break;
		case R.id.back_reasonCode_queryIv://获取原因码
			GainBackCode();
			break;
		// The checks run in order and stop at the first failure, focusing that field. A bad return
		// type, flag or quantity is also cleared; for example, a return type of "2" fails and
		// empties backTypeEt.
		case R.id.back_save_Btn://保存退货
			//保存前，需要检测信息是否完整
			if (TextUtils.isEmpty(barcodeEt.getText())) {
				ToastUtils.show(context, "请输入条码/编码");//检测商品编码
				barcodeEt.requestFocus();
			}else if (TextUtils.isEmpty(reasonCodeEt.getText())) {
				ToastUtils.show(context, "请输入原因码");//检测原因码
				reasonCodeEt.requestFocus();
			}else if (TextUtils.isEmpty(backTypeEt.getText()) || 
					(!TextUtils.equals(backTypeEt.getText(), "0") && !TextUtils.equals(backTypeEt.getText(), "1"))) {
				ToastUtils.show(context, "超出退货类型标识范围（0:普通退货；1:特殊退货）");//检测退货类型
				backTypeEt.setText("");
				backTypeEt.requestFocus();
			}else if (TextUtils.isEmpty(ifGoodEt.getText()) || 
					(!TextUtils.equals(ifGoodEt.getText(), "0") && !TextUtils.equals(ifGoodEt.getText(), "1"))) {
				ToastUtils.show(context, "超出好货坏货标识范围（0:好货；1:坏货）");//检测好货/坏货标识
				ifGoodEt.setText("");
				ifGoodEt.requestFocus();
			}else if (TextUtils.isEmpty(numEt.getText().toString()) || !CommonUtils.ifNum(numEt.getText().toString())) {
				ToastUtils.show(context, "请输入合法的数字");//检测数量
				numEt.setText("");
				numEt.requestFocus();
			}else {
				// Save does not post at once. It queries the barcode again, and the save is
				// started from that query's success callback.
				QueryBackInfo(barcodeEt.getText().toString(),true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends account and barcode as a GET. When ifSaveInfo is true, a successful reply also starts
	 * SaveBackInfo, so a failed query never saves.
	 */
	private void QueryBackInfo(String barcode,final boolean ifSaveInfo){
		loadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("barcode", barcode);
		RequestInternet.requestGet(Constants.RequestUrl.SERVICE_CALL_BACK_QUERYINFO_URL, params, new OnResponseListener() {
			
			@Override
			public void onSuccess(String value) {
				loadingDialog.dismiss();
				LogUtils.i("退货-获取退货信息："+value);
				Type type = new TypeToken<OrderBackInfoBean>(){}.getType();
				OrderBackInfoBean bean = new Gson().fromJson(value, type);
				// Only a flag of "Y" counts as success. Otherwise the server's error message is
				// shown, or "请求错误" when the reply or its error part is null.
				if (bean != null && TextUtils.equals(bean.flag, "Y")) {
					setShowingData(bean);
					if (ifSaveInfo) {//保存信息
						// goodId is read from the text view that setShowingData has just filled,
						// so the save uses the server's goodId rather than the typed barcode.
						SaveBackInfo(goodIdTv.getText().toString());
					}
				}else {
					ToastUtils.show(context, bean != null && bean.error != null ? bean.error.message : "请求错误");
				}
			}
			
			@Override
			public void onError(String e) {
				loadingDialog.dismiss();
				LogUtils.i(e);
				ToastUtils.show(context, "请求错误");
			}
		});
	}
	
	/**
	 * Sends no parameters. On success it opens CommonStrListActivity with the reason list and flag
	 * "reason" under request code 6, and the chosen item comes back in onActivityResult.
	 */
	private void GainBackCode(){//获取原因码
		loadingDialog.show();
		Map<String, String> paramMap = new HashMap<String, String>();
		RequestInternet.requestGet(Constants.RequestUrl.SERVICE_CALL_BACK_GAINCODE_URL, paramMap, new OnResponseListener() {
			
			@Override
			public void onSuccess(String value) {
				loadingDialog.dismiss();
				LogUtils.i("退货-获取原因码："+value);
				Type type = new TypeToken<ReasonCodeListBean>(){}.getType();
				ReasonCodeListBean bean = new Gson().fromJson(value, type);
				if (bean != null && TextUtils.equals(bean.flag, "Y")) {
					Intent intent = new Intent(context,CommonStrListActivity.class);
					// Cast to Serializable so the list can be put in the Intent as an extra.
					intent.putExtra("list", (Serializable)bean.getItems());
					intent.putExtra("flag", "reason");
					startActivityForResult(intent, 6);
				}else {
					ToastUtils.show(context, bean != null && bean.error != null ? bean.error.message : "请求错误");
				}
			}
			
			@Override
			public void onError(String e) {
				loadingDialog.dismiss();
				ToastUtils.show(context, "请求错误");
			}
		});
	}
	
	private void SaveBackInfo(String goodId){//保存退货
		// With an empty goodId it returns quietly: no request, no dialog and no message.
		if (TextUtils.isEmpty(goodId)) {
			return;
		}
		loadingDialog.show();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("account", account);
		paramMap.put("goodId", goodId);
		// The reason, quantity, return type and good/bad flag are read from the inputs at this
		// moment. setShowingData(bean) does not touch these inputs, so they still hold the user's
		// values after the query.
		paramMap.put("reason", reasonCodeEt.getText().toString());
		paramMap.put("upqty", numEt.getText().toString());
		paramMap.put("bussinesType", "2");
		paramMap.put("retType", backTypeEt.getText().toString());
		paramMap.put("badGoodsType", ifGoodEt.getText().toString());
		RequestInternet.requestPost(Constants.RequestUrl.SERVICE_CALL_SAVEINFO_URL, paramMap, new OnResponseListener() {
			
			@Override
			public void onSuccess(String value) {
				loadingDialog.dismiss();
				LogUtils.i("订货-保存退货信息："+value);
				Type type = new TypeToken<BaseBean>(){}.getType();
				BaseBean bean = new Gson().fromJson(value, type);
				if (bean != null && TextUtils.equals(bean.flag,"Y")) {//成功
					ToastUtils.show(context, "保存成功");
					// After a successful save the form is cleared for the next item, including the
					// reason and the inputs.
					setShowingData(null);
				}else {
					ToastUtils.show(context, bean != null && bean.error != null ? bean.error.message : "请求错误");
				}
			}
			
			@Override
			public void onError(String error) {
				loadingDialog.dismiss();
				LogUtils.i(error);
				ToastUtils.show(context, "请求错误");
			}
		});
	}
	
	/**  
	* function:蓝牙回调
	*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(ScanResultBean bean) {
		LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
		// A scan result is used only while barcodeEt has focus, so scans that arrive while another
		// field is focused are dropped.
		if (bean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {
			LogUtils.i("蓝牙设备扫码回调："+bean.resultCode);
			LogUtils.i("蓝牙设备扫码结果回调："+bean.result);
			if (!TextUtils.isEmpty(bean.result) && barcodeEt.isFocused()) {
				barcodeEt.setText(bean.result);
				if (!TextUtils.isEmpty(barcodeEt.getText().toString())) {
					QueryBackInfo(barcodeEt.getText().toString(),false);
				}
			}
		}else if (bean.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {
			LogUtils.i("蓝牙设备连接回调："+bean.resultCode);
			// Only codes 1000 and 1001 update the connection state in btUtils; any other connect
			// code is only logged.
			if (bean.resultCode == 1000) {//连接成功
				ToastUtils.show(context, "设备连接成功");
				btUtils.setConnectDevices(true);
			}else if (bean.resultCode == 1001) {//连接失败
				ToastUtils.show(context, "设备连接失败，请重新选择蓝牙设备。");
				btUtils.setConnectDevices(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results from either screen are ignored.
		if (resultCode == RESULT_OK) {//返回码为OK
			switch (requestCode) {
			case 3://扫描条码返回
				// Reads the "result" extra set by the scanner screen.
				String scanResult = data.getExtras().getString("result");
				barcodeEt.setText(scanResult);
				barcodeEt.setSelection(barcodeEt.getText().length());
				// Focus moves to the reason field. After a successful query, setShowingData moves
				// it back to the barcode field.
				reasonCodeEt.requestFocus();
				if (!TextUtils.isEmpty(barcodeEt.getText().toString())) {
					QueryBackInfo(scanResult,false);
				}
				break;
			case 6://选择原因码返回
				// The chosen item comes back as a Serializable "result" extra, and its field value
				// becomes the reason code text.
				reasonBean = (ReasonCodeListBean.ReasonCodeBean) data.getSerializableExtra("result");
				reasonCodeEt.setText(reasonBean.getFieldvalue());
				reasonCodeEt.setSelection(reasonCodeEt.getText().length());
				backTypeEt.requestFocus();
				break;
				
				default:
					break;
			}
		}
	}

	/**
	 * A null bean resets every field, the saved reason and the focus. A non-null bean fills only
	 * the display fields and the barcode, and leaves the reason, type, flag and quantity inputs as
	 * they were.
	 */
	private void setShowingData(OrderBackInfoBean bean){
		if (null == bean) {
			barcodeEt.setText("");
			goodNameTv.setText("");
			goodIdTv.setText("");
			specTv.setText("");
			allQtyTv.setText("");
			venderTv.setText("");
			lackDaysTv.setText("");
			prodAreaTv.setText("");
			outStockQtyTv.setText("");
			inStockQtyTv.setText("");
			goodStatusTv.setText("");
			DMSTv.setText("");
			oneDayTv.setText("");
			threeDaysTv.setText("");
			onWeekTv.setText("");
			fourWeeksTv.setText("");
			locateInfoTv.setText("");
			saveDeleteTv.setText("");
			outOrderDateTv.setText("");
			categoryIdTv.setText("");
			reasonCodeEt.setText("");
			backTypeEt.setText("");
			ifGoodEt.setText("");
			numEt.setText("");
			barcodeEt.requestFocus();
			reasonBean = null;
		}else {
			// The barcode field is replaced by the server's barcode. For example, a typed item
			// code that the server matches is shown as that item's barcode.
			barcodeEt.setText(bean.reArtBarcode);
			goodNameTv.setText(bean.goodName);
			goodIdTv.setText(bean.goodId);
			specTv.setText(bean.pkNumber);
			// The numeric quantities and sales figures are formatted through CommonUtils.to2Float
			// before display.
			allQtyTv.setText(CommonUtils.to2Float(bean.allQty));
			venderTv.setText(bean.vender);
			lackDaysTv.setText(bean.lackDays);
			prodAreaTv.setText(bean.prodArea);
			outStockQtyTv.setText(CommonUtils.to2Float(bean.prepareOutQty));
			inStockQtyTv.setText(CommonUtils.to2Float(bean.prepareInQty));
			// The status view shows bean.cellNo.
			goodStatusTv.setText(bean.cellNo);
			DMSTv.setText(CommonUtils.to2Float(bean.dms));
			oneDayTv.setText(CommonUtils.to2Float(bean.toDaySaleQty));
			threeDaysTv.setText(CommonUtils.to2Float(bean.threeSaleQty));
			onWeekTv.setText(CommonUtils.to2Float(bean.oneWeekQty));
			fourWeeksTv.setText(CommonUtils.to2Float(bean.fourWeekQty));
			locateInfoTv.setText(bean.locateInfo);
			saveDeleteTv.setText(bean.sumStock);
			outOrderDateTv.setText(bean.outOrderDat);
			categoryIdTv.setText(bean.categoryId);
			// Focus returns to the barcode field with the cursor at the end, ready for the next
			// scan or Enter.
			barcodeEt.requestFocus();
			barcodeEt.setSelection(barcodeEt.getText().length());
		}
	}
	
	 @Override
	    public boolean dispatchKeyEvent(KeyEvent event) {
		 // Acts on every Enter event that is not ACTION_UP, so a held key whose repeats arrive as
		 // down events starts one query for each.
		 if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP){//判断是否是回车键以及是否按键弹起了
			 //当EditText获得焦点时
			String barcode = barcodeEt.getText().toString();
			if (barcodeEt.isFocused() && !TextUtils.isEmpty(barcode)) {//获取焦点 && 不为空
				//进行查询
				QueryBackInfo(barcode,false);
			}
		 }
		 // The event still goes to the default handling, so the Enter key also works normally in
		 // the focused view.
		 return super.dispatchKeyEvent(event);
	 }
}
