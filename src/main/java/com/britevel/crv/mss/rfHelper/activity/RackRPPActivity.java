/*
 * Records the product layout of a rack one shelf at a time. The user enters or scans a rack code
 * and picks a shelf number, then scans or types each product barcode, checks it with the server
 * and enters its facing width. getShopId fetches the store id at start-up, and queryInfo and
 * saveInfo both stop with a toast until that id is set. queryInfo fills the description, height
 * and depth fields and moves focus to width; pressing Enter there runs saveInfo, which posts the
 * full record and, on success, appends it to dataList and clears the entry fields. The position
 * sent with each request is dataList.size()+1, so the saved-items list doubles as the position
 * counter, and changing the shelf, rescanning or resetting empties it.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.Callback.CommonInterface;
import com.britevel.crv.mss.rfHelper.adapter.RPPGoodAdapter;
import com.britevel.crv.mss.rfHelper.bean.RPPGoodBean;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.CommonShowStrDialog;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RackRPPActivity extends BaseActivity {

	@BindView(R.id.rpp_listView)
	ListView listView;
	@BindView(R.id.rpp_rackEt)
	EditText rackEt;
	@BindView(R.id.rpp_shelf)
	TextView shelf;
	@BindView(R.id.rpp_barcodeEt)
	EditText barcodeEt;
	@BindView(R.id.rpp_goodInfo)
	TextView goodInfo;
	@BindView(R.id.rpp_width)
	EditText widthEt;
	@BindView(R.id.rpp_height)
	TextView height;
	@BindView(R.id.rpp_deep)
	TextView deep;

	/**
	 * Stays null until getShopId gets a reply whose flag is Y.
	 */
	private String shopId;
	/**
	 * Products saved on the current shelf, in the order they were saved. After two saves, the next
	 * query and save send position 3.
	 */
	private List<RPPGoodBean> dataList;
	private RPPGoodAdapter adapter;


	@Override
	protected void initView() {
		setContentView(R.layout.activity_rack_rpp);
		ButterKnife.bind(this);
		initTitleBar("rf");
		setMidTxt("RPP");
		titleRBtn.setVisibility(View.VISIBLE);
		initData();
		getShopId();
	}

	private void initData() {
		dataList = new ArrayList<>();
		adapter = new RPPGoodAdapter(mContext,dataList);
		listView.setAdapter(adapter);
	}

	/**
	 * Request codes 6 and 7 tell onActivityResult whether the scanned text is a rack code or a
	 * product barcode.
	 */
	@OnClick({R.id.rpp_complete,R.id.rpp_reScan,R.id.title_rightBtn,R.id.rpp_rack_scan,R.id.rpp_barcode_scan,R.id.rpp_barcode_query,R.id.rpp_shelf_add,R.id.rpp_shelf_reduce}) //绑定点击事件
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rpp_rack_scan:
				startActivityForResult(new Intent(mContext,MipcaActivityCapture.class),6);
				break;
			case R.id.rpp_barcode_scan:
				startActivityForResult(new Intent(mContext,MipcaActivityCapture.class),7);
				break;
			case R.id.rpp_barcode_query:
				queryInfo();
				break;
			case R.id.rpp_shelf_add:
				// The shelf number lives only as text in the shelf view and is parsed on every
				// step. Moving to another shelf empties the list, so positions on the new shelf
				// start again at 1.
				shelf.setText(""+(Integer.parseInt(shelf.getText().toString())+1));
				dataList.clear();
				adapter.notifyDataSetChanged();
				break;
			case R.id.rpp_shelf_reduce:
				if (shelf.getText().equals("1")){
					ToastUtils.show(mContext,"版层数不能小于1哦");
					return;
				}
				// Works like the add branch but one lower, and it also restarts position numbering
				// by emptying the list.
				shelf.setText(""+(Integer.parseInt(shelf.getText().toString())-1));
				dataList.clear();
				adapter.notifyDataSetChanged();
				break;
			// The title-bar right button and the complete button both reset the whole screen
			// through clearData.
			case R.id.title_rightBtn:
				clearData();
				break;
			case R.id.rpp_reScan:
				// Runs only after the user confirms. It drops this shelf's saved items and entry
				// fields but keeps the rack code and shelf number, so the same shelf is rescanned
				// from position 1.
				new CommonShowStrDialog(mContext, "该层数据将会丢失，确定重新扫描吗？", true, new CommonInterface.confirmInter() {
					@Override
					public void confirm() {
						barcodeEt.setText("");
						goodInfo.setText("");
						widthEt.setText("");
						height.setText("");
						deep.setText("");
						dataList.clear();
						adapter.notifyDataSetChanged();
						barcodeEt.requestFocus();
					}
				});
				break;
			case R.id.rpp_complete:
				clearData();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK){
			Bundle extras = data.getExtras();
			String result = extras.getString("result");
			switch (requestCode){
				case 6:
					rackEt.setText(result);
					barcodeEt.requestFocus();
					barcodeEt.setSelection(barcodeEt.getText().length());
					break;
				case 7:
					barcodeEt.setText(result);
					barcodeEt.setSelection(result.length());
					queryInfo();
					break;
			}
		}
	}

	/**
	 * 处理Enter键：货架框切到商品框，商品框查询，宽度框保存
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts on key release only, so one press fires once. Focus is checked in the order rack,
		// barcode, width, and returning true consumes the key-up.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			if (rackEt.isFocused()){
				barcodeEt.requestFocus();
				barcodeEt.setSelection(barcodeEt.getText().length());
				return true;
			}
			if (barcodeEt.isFocused()){
				queryInfo();
				return true;
			}

			if (widthEt.isFocused()){
				saveInfo();
				return true;
			}
		}
		// Other keys, key-down events and Enter pressed in any other view go through normal
		// dispatch.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Full reset for a new rack: shelf back to 1, list emptied and focus on the rack field.
	 */
	private void clearData() {
		rackEt.setText("");
		shelf.setText("1");
		barcodeEt.setText("");
		goodInfo.setText("");
		widthEt.setText("");
		height.setText("");
		deep.setText("");
		dataList.clear();
		adapter.notifyDataSetChanged();
		rackEt.requestFocus();
	}

	/*获取门店编号*/
	private void getShopId(){
		// The loading dialog opened here is closed in onFinished.
		loadingDialog.show();
		RequestInternet.requestGet(Constants.RequestUrl.RACK_RPP_GETSHOPID_URL, new HashMap<String, String>(), new OnResponseListener() {
			@Override
			public void onSuccess(String res) {
				LogUtils.i("RPP-获取门店编号："+res);
				try {
					JSONObject object = new JSONObject(res);
					// A Y flag carries shopid, and any other flag carries an error object whose
					// message is shown. A missing key or bad JSON throws into the catch, which
					// shows a parse-error toast and leaves shopId null.
					String flag = object.getString("flag");
					if (flag.equals("Y")) {
						shopId = object.getString("shopid");
					}else{
						JSONObject errorObj = object.getJSONObject("error");
						ToastUtils.show(mContext, errorObj.getString("message"));
					}
				} catch (Exception e) {
					ToastUtils.show(mContext, "解析错误");
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String ex) {
				ToastUtils.show(mContext, ex);
			}

			@Override
			public void onFinished() {
				loadingDialog.dismiss();
			}
		});
	}

	/*查询商品信息*/
	private void queryInfo(){
		// Checks run in this order, and the first empty field gets focus: store id, then rack,
		// then barcode.
		if (TextUtils.isEmpty(shopId)){
			ToastUtils.show(mContext,"门店编号获取失败");
			return;
		}
		if (TextUtils.isEmpty(rackEt.getText().toString().trim())){
			ToastUtils.show(mContext,"货架不能为空");
			rackEt.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(barcodeEt.getText().toString().trim())){
			ToastUtils.show(mContext,"商品货号不能为空");
			barcodeEt.requestFocus();
			return;
		}
		loadingDialog.show();
		Map<String,String> params = new HashMap<>();
		params.put("insertBy", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
		params.put("modNumber", rackEt.getText().toString().trim());
		params.put("productBarcode", barcodeEt.getText().toString().trim());
		params.put("storeNumber", shopId);
		params.put("shelfNumber", shelf.getText().toString());
		// The next free slot on this shelf. With three items saved, this sends "4".
		params.put("productposition", (dataList.size()+1)+"");
		// Clearing the description here means saveInfo's description check fails until this query
		// succeeds. Without it, an old description could be saved under a new barcode.
		goodInfo.setText("");
		widthEt.setText("");
		height.setText("");
		deep.setText("");
		RequestInternet.requestPost(Constants.RequestUrl.RACK_RPP_QUERYINFO_URL, params, new OnResponseListener() {
			@Override
			public void onSuccess(String res) {
				LogUtils.i("RPP-查询商品信息："+res);
				try {
					JSONObject object = new JSONObject(res);
					String flag = object.getString("flag");
					if (flag.equals("Y")) {
						JSONObject info = object.getJSONObject("info");
						JSONObject productInfo = info.getJSONObject("productInfo");
						// An empty barcode in the reply means the product was not recognised. The
						// result fields stay empty, so saving is still blocked.
						if (TextUtils.isEmpty(productInfo.getString("productBarcode"))){
							new CommonShowStrDialog(mContext, "商品没有被识别，请扫描货架价格卡上的条码或是输入台账图上的商品货号", false, null);
							return;
						}
						// A barcode already saved on this shelf is rejected, and confirming the
						// dialog clears the barcode field for the next scan. The check compares
						// against the server's barcode, not the text the user typed.
						if (dataList.size()>0){
							for (RPPGoodBean goodBean:dataList){
								if (goodBean.getProductBarcode().equals(productInfo.getString("productBarcode"))){
									new CommonShowStrDialog(mContext, "被扫描商品已经映射在原来位置", false, new CommonInterface.confirmInter() {
										@Override
										public void confirm() {
											barcodeEt.setText("");
											barcodeEt.requestFocus();
										}
									});
									return;
								}
							}
						}
						// The typed code is replaced by the server's barcode, which is what
						// saveInfo later sends and stores. Focus moves to width so that the next
						// Enter saves.
						barcodeEt.setText(productInfo.getString("productBarcode"));
						goodInfo.setText(productInfo.getString("productDescription"));
						height.setText(productInfo.getString("facingHight"));
						deep.setText(productInfo.getString("facingDeep"));
						widthEt.requestFocus();
						widthEt.setSelection(widthEt.getText().length());
					}else{
						JSONObject errorObj = object.getJSONObject("error");
						ToastUtils.show(mContext, errorObj.getString("message"));
					}
				} catch (Exception e) {
					ToastUtils.show(mContext, "解析错误");
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String ex) {
				ToastUtils.show(mContext, ex);
			}

			@Override
			public void onFinished() {
				loadingDialog.dismiss();
			}
		});
	}

	/*保存一格的信息*/
	private void saveInfo(){
		if (TextUtils.isEmpty(shopId)){
			ToastUtils.show(mContext,"门店编号获取失败");
			return;
		}
		if (TextUtils.isEmpty(rackEt.getText().toString().trim())){
			ToastUtils.show(mContext,"货架不能为空");
			rackEt.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(barcodeEt.getText().toString().trim())){
			ToastUtils.show(mContext,"商品货号不能为空");
			barcodeEt.requestFocus();
			return;
		}
		// goodInfo is filled only by a successful query, so this check makes a query a
		// precondition of every save.
		if (TextUtils.isEmpty(goodInfo.getText().toString())){
			ToastUtils.show(mContext,"请先进行查询操作");
			barcodeEt.requestFocus();
			barcodeEt.setSelection(barcodeEt.getText().length());
			return;
		}
		if (TextUtils.isEmpty(widthEt.getText().toString())){
			ToastUtils.show(mContext,"宽度不能为空");
			widthEt.requestFocus();
			return;
		}
		loadingDialog.show();
		Map<String,String> params = new HashMap<>();
		params.put("insertBy", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
		params.put("productBarcode", barcodeEt.getText().toString().trim());
		params.put("modNumber", rackEt.getText().toString().trim());
		params.put("shelfNumber", shelf.getText().toString());
		// Uses the same formula as queryInfo, so the query and the save send the same position
		// unless the list changed in between.
		params.put("productposition", (dataList.size()+1)+"");
		params.put("productDescription", goodInfo.getText().toString());
		params.put("storeNumber", shopId);
		params.put("facingWide", widthEt.getText().toString().trim());
		params.put("facingHight", height.getText().toString());
		params.put("facingDeep", deep.getText().toString());
		RequestInternet.requestPost(Constants.RequestUrl.RACK_RPP_SAVEINFO_URL, params, new OnResponseListener() {
			@Override
			public void onSuccess(String res) {
				LogUtils.i("RPP-保存商品信息："+res);
				try {
					JSONObject object = new JSONObject(res);
					String flag = object.getString("flag");
					if (flag.equals("Y")) {
						// The new item is built from the field values as they read when the reply
						// arrives, before the fields are cleared. The list grows by one, which
						// raises the next position.
						dataList.add(new RPPGoodBean(goodInfo.getText().toString(),widthEt.getText().toString(),height.getText().toString(),deep.getText().toString(),barcodeEt.getText().toString().trim()));
						adapter.notifyDataSetChanged();
						barcodeEt.setText("");
						goodInfo.setText("");
						widthEt.setText("");
						height.setText("");
						deep.setText("");
						barcodeEt.requestFocus();
					}else{
						// On failure the fields are kept, so Enter in the width field can retry
						// the same entry.
						JSONObject errorObj = object.getJSONObject("error");
						ToastUtils.show(mContext, errorObj.getString("message"));
					}
				} catch (Exception e) {
					ToastUtils.show(mContext, "解析错误");
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String ex) {
				ToastUtils.show(mContext, ex);
			}

			@Override
			public void onFinished() {
				loadingDialog.dismiss();
			}
		});
	}
}
