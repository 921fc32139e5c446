/*
 * Lets the user pick a price-tag template and a printer, then sends a print job for one item. On
 * start it fetches both lists for the signed-in account, fills two spinners, and reselects the
 * printer saved from an earlier visit. Typing a code and pressing Enter selects the entry whose
 * text before the first comma matches that code. Save takes the template code and the printer's
 * host and port from the selected entries and posts them with the goods id from the launching
 * Intent and the copy count. The "print" preference key links the spinner listener, the Enter
 * handler and the preselection after the fetch.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.FreshPrinterResult;
import com.britevel.crv.mss.rfHelper.bean.ScanResultBean;
import com.britevel.crv.mss.rfHelper.bt.BTUtils;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodsQueryPrintActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds this activity. The network callbacks use it for toasts and preference writes.
	 */
	private Context context;
	/**
	 * account comes from saved preferences and goodId from the launching Intent. Both are sent
	 * with every request.
	 */
	private String account, goodId;
	private ArrayAdapter<String> templetAdapter, printAdapter;
	private Spinner templetSp, printSp;
	private EditText templetEt, printEt, numEt;
	private SharePreferencesUtils sharePreferencesUtils;
	/**
	 * Entries arrive as comma-separated text. The first field is the lookup code. Save needs
	 * printer entries to have exactly three fields: code, host and port.
	 */
	private List<String> templetList, printList;
	/**
	 * The printer entry saved under the "print" key on an earlier visit. After the fetch it is
	 * compared with each printer entry to restore the spinner position.
	 */
	private String printSel;
	private BTUtils btUtils;
	private ImageView clearBtn;
	private LoadingDialog loadingDialog;

	@Override
	protected void initView() {
		setContentView(R.layout.goods_query_print_layout);
		initTitleBar("rf");
		setMidTxt("移动价签打印");
		initData();
		initListener();
	}

	private void initData() {
		context = this;
		sharePreferencesUtils = SharePreferencesUtils.getInstance();
		loadingDialog = createLoadingDialog(context, "loading...");
		clearBtn = $(R.id.title_rightBtn);
		clearBtn.setVisibility(View.VISIBLE);
		clearBtn.setImageResource(R.drawable.title_clear_ic);
		templetEt = $(R.id.goodsQuery_print_templetEt);
		templetSp = $(R.id.goodsQuery_print_templetSp);
		printEt = $(R.id.goodsQuery_print_printEt);
		printSp = $(R.id.goodsQuery_print_printSp);
		numEt = $(R.id.goodsQuery_print_numEt);
		numEt.setSelection(numEt.getText().length());
		templetList = new ArrayList<>();
		templetAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, templetList);
		templetAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		templetSp.setAdapter(templetAdapter);
		printList = new ArrayList<>();
		printAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, printList);
		printAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		printSp.setAdapter(printAdapter);
		account = sharePreferencesUtils.getStringValue(this, Constants.SPSaveKey.USERNAME_KEY);
		printSel = sharePreferencesUtils.getStringValue(this, "print");
		goodId = getIntent().getStringExtra("goodId");
		// The fetch runs before EventBus registration and Bluetooth setup, but it is asynchronous,
		// so its callback can arrive after them.
		getPrintTempletList();
		btUtils = BTUtils.getInstance();
		btUtils.setSmartLink(true);
		EventBus.getDefault().register(this);
	}

	private void initListener() {
		clearBtn.setOnClickListener(this);
		$(R.id.goodsQuery_print_saveTv).setOnClickListener(this);
		printSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Saves the whole entry, not just its code, so the text can be matched exactly
				// next time. Calling setSelection in code also fires this listener, so a restored
				// selection is saved again.
				sharePreferencesUtils.save(context, "print", printList.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_rightBtn:
			templetEt.setText("");
			printEt.setText("");
			numEt.setText("1");
			templetEt.requestFocus();
			break;
		case R.id.goodsQuery_print_saveTv:
			saveData();
			break;
		default:
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onScanResult(ScanResultBean event) {
		LogUtils.i("GoodsQueryActivity --->> onEventMainThread");
		if (event.resultType == ScanResultBean.ResultType.SCAN_RESULT_TYPE) {
			LogUtils.i("蓝牙设备扫码回调：" + event.resultCode);
			LogUtils.i("蓝牙设备扫码结果回调：" + event.result);
		} else if (event.resultType == ScanResultBean.ResultType.CONNECT_TYPE) {
			LogUtils.i("蓝牙设备连接回调：" + event.resultCode);
			// The connected flag on the shared BTUtils is set only for these two connect codes.
			// Any other code is just logged.
			if (event.resultCode == 1000) {
				ToastUtils.show(context,"设备连接成功");
				btUtils.setConnectDevices(true);
			} else if (event.resultCode == 1001) {
				ToastUtils.show(context,"设备连接失败，请重新选择蓝牙设备。");
				btUtils.setConnectDevices(false);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Reacts to key-down only (any action other than ACTION_UP), so one key press runs the
		// lookup once. The event is still passed to super afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
			// KeyDown.
			if (templetEt.isFocused()) {
				// Walks the list comparing the typed text with each entry's first comma field. For
				// example, with entries "A1,x" and "B2,y", typing "B2" selects position 1. The
				// not-found toast fires only when the last entry has also been checked without a
				// match. An empty list triggers a new fetch instead.
				if (templetList != null && templetList.size()>0) {
					for (int i = 0; i < templetList.size(); i++) {
						String templetCode = templetList.get(i).split(",")[0];
						if (TextUtils.equals(templetEt.getText().toString(), templetCode)) {
							templetSp.setSelection(i);
							break;
						}else if (!TextUtils.equals(templetEt.getText().toString(), templetCode) && i == (templetList.size() - 1)) {
							ToastUtils.show(context,"换个价签代码试试");
							templetEt.requestFocus();
						}
					}
				}else {
					this.getPrintTempletList();
				}
			} else if (printEt.isFocused()) {
				// Same lookup for printers. A match is also saved right away, so the choice is
				// remembered even before the spinner callback fires.
				if (printList != null && printList.size()>0) {
					for (int i = 0; i < printList.size(); i++) {
						String printCode = printList.get(i).split(",")[0];
						if (TextUtils.equals(printEt.getText().toString(), printCode)) {
							printSp.setSelection(i);
							sharePreferencesUtils.save(context, "print", printList.get(i));
							break;
						}else if (!TextUtils.equals(printEt.getText().toString(), printCode) && i == (printList.size() - 1)) {
							ToastUtils.show(context,"换个打印机代码试试");
							printEt.requestFocus();
						}
					}
				}else {
					this.getPrintTempletList();
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Posts the account and shows the loading dialog until the reply or the error arrives. On a
	 * "Y" flag, each semicolon-separated list is split and appended to the lists the adapters
	 * wrap, and then the adapters are notified.
	 */
	private void getPrintTempletList(){
		loadingDialog.show();
		Map<String, String> map = new HashMap<>();
		map.put("account", account);
		RequestInternet.requestPost(Constants.RequestUrl.GOODS_QUERY_PRINTLIST_URL, map, new OnResponseListener() {
			
			@Override
			public void onSuccess(String response) {
				loadingDialog.dismiss();
				LogUtils.i("打印机及模板列表-查询："+response);
				Type type = new TypeToken<FreshPrinterResult>() {}.getType();
				FreshPrinterResult freshPrinterResult = new Gson().fromJson(response, type);
				if (TextUtils.equals(freshPrinterResult.flag, "Y")) {
					templetList.addAll(Arrays.asList(freshPrinterResult.templetList.split(";")));
					printList.addAll(Arrays.asList(freshPrinterResult.printerList.split(";")));
					templetAdapter.notifyDataSetChanged();
					printAdapter.notifyDataSetChanged();
					// The loop does not stop at the first hit. If equal entries exist, the last
					// one stays selected.
					if(!TextUtils.isEmpty(printSel) && printList.size()>0){
						for(int i=0; i<printList.size(); i++){
							if(TextUtils.equals(printSel, printList.get(i))){
								printSp.setSelection(i);
							}
						}
					}
				} else {
					ToastUtils.show(context, freshPrinterResult.error.message);
				}
			}
			
			@Override
			public void onError(String error) {
				loadingDialog.dismiss();
				ToastUtils.show(context, "请求错误");
			}
		});
	}
	
	private void saveData() {
		// Nothing to save while the lists are still empty
		if (templetSp.getSelectedItem() == null || printSp.getSelectedItem() == null) {
			return;
		}
		String templetStr = templetSp.getSelectedItem().toString();
		String[] printStr = printSp.getSelectedItem().toString().split(",");
		String templet = templetStr.split(",")[0];
		// A printer entry that does not split into exactly three fields is dropped without any
		// message. For example, "P1,host" has two fields and sends nothing.
		if (TextUtils.isEmpty(templet) || printStr == null || printStr.length != 3) {
			return;
		}
		loadingDialog.show();
		Map<String, String> map = new HashMap<>();
		map.put("account", account);
		map.put("goodsId", goodId);
		map.put("templetId", templet);
		// Fields 1 and 2 of the printer entry become the host and port. Field 0 is only the lookup
		// code.
		map.put("printerIp", printStr[1]);
		map.put("printerPort", printStr[2]);
		map.put("printNumber", numEt.getText().toString());
		RequestInternet.requestPost(Constants.RequestUrl.GOODS_QUERY_SAVEPRINT_URL, map, new OnResponseListener() {
			
			@Override
			public void onSuccess(String response) {
				loadingDialog.dismiss();
				LogUtils.i("打印机及模板列表-查询："+response);
				Type type = new TypeToken<FreshPrinterResult>() {}.getType();
				BaseBean saveResult = new Gson().fromJson(response, type);
				if (TextUtils.equals(saveResult.flag, "Y")) {
					ToastUtils.show(context, "保存成功");
					templetEt.setText("");
					printEt.setText("");
					// On success the text fields are cleared and the screen closes, so the user
					// goes back to the launching screen.
					finish();
				} else {
					ToastUtils.show(context, saveResult.error.message);
				}
			}
			
			@Override
			public void onError(String error) {
				loadingDialog.dismiss();
				ToastUtils.show(context, "请求错误");
			}
		});
	}

}
