/*
 * Shows one good from a transfer-out order and posts a new quantity for it. The order number comes
 * from the "trncOutNo" intent extra. A barcode can arrive four ways: typed and confirmed with
 * Enter, typed and sent with the query icon, returned by the camera scan screen, or posted as a
 * Bluetooth scanner event on EventBus. Every path ends in queryByCode. Saving also goes through
 * queryByCode: with ifSave true it re-fetches and displays the good, then calls saveInfo with the
 * good id now on screen. SetShowingData(null) clears the details and returns focus to the barcode
 * field.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.DeliveryAllotGainInfoBean;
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

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeliveryAllotInfoActivity extends BaseActivity implements View.OnClickListener
{
	private Context             context;
	private BTUtils             btUtils;
	private LoadingDialog       loadingDialog;
	private SharePreferencesUtils sharePreferencesUtils;
	private EditText barcodeEt;
	private TextView goodIdTv;
	private TextView specTv;
	private TextView goodNameTv;
	private TextView typeTv;
	private TextView askQtyTv;
	private TextView confQtyTv;
	private TextView stockQtyTv;
	private EditText numEt;
	private ImageView clearBtn;
	/**
	 * The account comes from shared preferences and trncOutNo from the intent. Both requests
	 * return silently, with no toast, when either is empty.
	 */
	private String    account,trncOutNo;
	@Override
	protected void initView()
	{
		setContentView(R.layout.delivery_info_layout);
		initTitleBar("rf");
		setMidTxt("调拨出货详情");
		initData();
		initListener();
	}

	private void initData()
	{
		context = this;
		sharePreferencesUtils = SharePreferencesUtils.getInstance();
		loadingDialog = createLoadingDialog(context,"loading...");
		clearBtn = $(R.id.title_rightBtn);
		clearBtn.setVisibility(View.VISIBLE);
		clearBtn.setImageResource(R.drawable.title_clear_ic);
		barcodeEt = $(R.id.delivery_barcodeEt);
		goodIdTv = $(R.id.delivery_goodIdTv);
		specTv = $(R.id.delivery_specTv);
		goodNameTv = $(R.id.delivery_goodNameTv);
		typeTv = $(R.id.delivery_goodTypeTv);
		askQtyTv = $(R.id.delivery_askQtyTv);
		confQtyTv = $(R.id.delivery_confQtyTv);
		stockQtyTv = $(R.id.delivery_stockQtyTv);
		numEt = $(R.id.delivery_numEt);
		// Puts the cursor after any existing text in both input fields.
		barcodeEt.setSelection(barcodeEt.getText().length());
		numEt.setSelection(numEt.getText().length());
		account=sharePreferencesUtils.getStringValue(this,Constants.SPSaveKey.USERNAME_KEY);
		trncOutNo=getIntent().getStringExtra("trncOutNo");
		btUtils = BTUtils.getInstance();
		btUtils.setSmartLink(true);
		// Registering lets onScanResult receive ScanResultBean posts on the main thread.
		EventBus.getDefault().register(this);
	}

	private void initListener()
	{
		clearBtn.setOnClickListener(this);
		$(R.id.delivery_barcode_scanIv).setOnClickListener(this);
		$(R.id.delivery_barcode_queryIv).setOnClickListener(this);
		$(R.id.delivery_saveBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		// The barcode is read once here, before the switch, so the query and save branches act on
		// the same text.
		String barcode = barcodeEt.getText().toString();
		switch (view.getId())
		{
			case R.id.title_rightBtn:
				// SetShowingData(null) never clears barcodeEt, so the clear button empties it
				// separately.
				SetShowingData(null);
				barcodeEt.setText("");
				break;
			case R.id.delivery_barcode_queryIv:
				if (TextUtils.isEmpty(barcode))
				{
					ToastUtils.show(this,"请输入条码");
				} else
				{
					// Old details are cleared first, so a failed or rejected query leaves no stale
					// good on screen.
					SetShowingData(null);
					queryByCode(barcode,false);
				}
				break;
			case R.id.delivery_barcode_scanIv:
				// Request code 6 is matched in onActivityResult to pick up the scanned text.
				startActivityForResult(new Intent(context,MipcaActivityCapture.class),6);
				break;
			case R.id.delivery_saveBtn:
				if (TextUtils.isEmpty(barcode)){
					ToastUtils.show(this,"请输入条码");
				} else if(TextUtils.isEmpty(numEt.getText().toString())|| !CommonUtils.ifNum(numEt.getText().toString())){
					ToastUtils.show(context,"请输入合法的数字");
					numEt.setText("");
					numEt.requestFocus();
				} else {
					// The typed quantity is not posted directly. The barcode is queried first so
					// that goodIdTv holds the server's good id, and saveInfo runs only after that
					// succeeds.
					queryByCode(barcode, true);
				}
			break;
			default:
				break;
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onScanResult(ScanResultBean bean)
	{
		LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
		// Two event kinds are handled: scan results and connection status. Other result types are
		// ignored.
		if (bean.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE)
		{
			LogUtils.i("蓝牙设备扫码回调：" + bean.resultCode);
			LogUtils.i("蓝牙设备扫码结果回调：" + bean.result);
			SetShowingData(null);
			String result = bean.result;
			if (!TextUtils.isEmpty(result) && barcodeEt.isFocused())
			{
				barcodeEt.setText(result);
				queryByCode(result,false);
			}
		} else if (bean.resultType == ScanResultBean.ResultType.CONNECT_TYPE)
		{
			LogUtils.i("蓝牙设备连接回调：" + bean.resultCode);
			// Code 1000 marks the scanner connected and 1001 disconnected. Any other code changes
			// nothing.
			if (bean.resultCode == 1000)
			{
				ToastUtils.show(context,"设备连接成功");
				btUtils.setConnectDevices(true);
			} else if (bean.resultCode == 1001)
			{
				ToastUtils.show(context,"设备连接失败，请重新选择蓝牙设备。");
				btUtils.setConnectDevices(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent)
	{
		super.onActivityResult(requestCode,resultCode,intent);
		// Only a successful return from the scan request reaches this point. The "result" extra
		// fills the barcode field and drives the query.
		if (requestCode==6 && resultCode == RESULT_OK){
			Bundle bundle = intent.getExtras();
			barcodeEt.setText(bundle.getString("result"));
			barcodeEt.setSelection(barcodeEt.getText().length());
			queryByCode(bundle.getString("result"),false);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Handling only non-UP actions makes a single Enter press query once, on key down. The
		// event is still passed on to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP)
		{
			if (barcodeEt.isFocused() && !TextUtils.isEmpty(barcodeEt.getText().toString()))
			{
				queryByCode(barcodeEt.getText().toString(),false);
			}
		}
		return super.dispatchKeyEvent(event);
	}
	/**
	 * The caller passes the barcode text, and it is sent under the "goodId" key.
	 */
	private void queryByCode(String goodId,final boolean ifSave){
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(trncOutNo)){
			return;
		}
		// The dialog opens before the request and is dismissed in both callbacks.
		loadingDialog.show();
		String url = Constants.RequestUrl.ALLOT_DELIVERY_QUERY_URL;
		Map<String,String> map = new HashMap<>();
		map.put("trncOutNo",trncOutNo);
		map.put("goodId",goodId);
		map.put("account",account);
		RequestInternet.requestPost(url,map,new OnResponseListener() {
			@Override
			public void onSuccess(String successJson) {
				loadingDialog.dismiss();
				LogUtils.i("调拨出货-查询：" + successJson);
				Type type = new TypeToken<DeliveryAllotGainInfoBean>(){}.getType();
				DeliveryAllotGainInfoBean data = new Gson().fromJson(successJson,type);
				// A flag of "Y" means success. Any other value shows the server's error message.
				if(TextUtils.equals(data.flag,"Y")){
					SetShowingData(data);
					if(ifSave){
						// The save is skipped silently when the response carried no good id. For
						// example, an empty goodId leaves goodIdTv blank and nothing is posted.
						if (!TextUtils.isEmpty(goodIdTv.getText().toString()))
						saveInfo(goodIdTv.getText().toString());
					}
				}else {
					ToastUtils.show(context,data.error.message);
				}
			}
			@Override
			public void onError(String errorMsg) {
				loadingDialog.dismiss();
				ToastUtils.show(context,"请求错误");
			}
		});
	}
	/**
	 * Sends the current numEt text as updateQty. The text survives the preceding query because a
	 * non-null SetShowingData does not touch numEt.
	 */
	private void saveInfo(String goodId){
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(trncOutNo)){
			return;
		}
		loadingDialog.show();
		String url = Constants.RequestUrl.ALLOT_DELIVERY_UPDATE_URL;
		Map<String,String> map = new HashMap<>();
		map.put("trncOutNo",trncOutNo);
		map.put("goodId",goodId);
		map.put("updateQty",numEt.getText().toString());
		map.put("account",account);
		RequestInternet.requestPost(url,map,new OnResponseListener() {
			@Override
			public void onSuccess(String successJson) {
				loadingDialog.dismiss();
				LogUtils.i("调拨出货-保存：" + successJson);
				Type type = new TypeToken<BaseBean>(){}.getType();
				BaseBean baseBean = new Gson().fromJson(successJson,type);
				if(TextUtils.equals(baseBean.flag,"Y")){
					ToastUtils.show(context,"保存成功");
					// After a successful save the form is reset, ready for the next barcode.
					SetShowingData(null);
					barcodeEt.setText("");
				}else {
					ToastUtils.show(context,baseBean.error.message);
				}
			}
			@Override
			public void onError(String errorMsg) {
				loadingDialog.dismiss();
				ToastUtils.show(context,"请求错误");
			}
		});
	}
	/**
	 * A null argument blanks every detail field and the quantity. A bean fills barcodeEt with the
	 * server's barcode and formats the three quantities through CommonUtils.to2Float, leaving the
	 * typed quantity in place.
	 */
	private void SetShowingData(DeliveryAllotGainInfoBean data){
		if(data == null){
			goodIdTv.setText("");
			specTv.setText("");
			goodNameTv.setText("");
			typeTv.setText("");
			askQtyTv.setText("");
			confQtyTv.setText("");
			stockQtyTv.setText("");
			numEt.setText("");
			barcodeEt.requestFocus();
		}else {
			barcodeEt.setText(data.barcode);
			goodIdTv.setText(data.goodId);
			specTv.setText(data.goodSpec);
			goodNameTv.setText(data.goodName);
			typeTv.setText(data.cate_id);
			askQtyTv.setText(CommonUtils.to2Float(data.askQty));
			confQtyTv.setText(CommonUtils.to2Float(data.confirmQty));
			stockQtyTv.setText(CommonUtils.to2Float(data.stockQty));
		}
	}


}
