/*
 * Drives a stock-count screen in three gated steps: the server must first accept a shelf (cell)
 * number, then an item is looked up by barcode or code within that shelf, then a counted quantity
 * is saved for it. A separate confirmed action closes the count for the shelf. The orderNo,
 * placeId and groupId from the starting Intent go with every request. Two flags carry the
 * progress: ifCellOk is set by a successful shelf check and ifQueryOk by a parsed query result.
 * Text watchers clear these flags, and the shown item, whenever the shelf or barcode text is
 * edited afterwards. Input comes from typing, from the scanner screen or from the Enter key.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.Callback.CommonInterface;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.CommonUtils;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.CommonShowStrDialog;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckDataInfoActivity extends BaseActivity {

    @BindView(R.id.check_message_rack_et)
    EditText cellEt;
    @BindView(R.id.check_message_scan_et)
    EditText barcodeEt;
    @BindView(R.id.check_message_name_tv)
    TextView goodName;
    @BindView(R.id.check_message_code_tv)
    TextView goodId;
    @BindView(R.id.check_message_standard_tv)
    TextView spec;
    @BindView(R.id.check_message_ypsl_tv)
    TextView haveQty;
    @BindView(R.id.check_message_goods_amount_et)
    EditText qtyEt;

    /**
     * True only after the server accepted the current shelf text. queryInfo, saveInfo and the done
     * action all refuse to run while it is false; the shelf watcher resets it on any later edit.
     */
    private boolean ifCellOk = false;
    /**
     * True only after setShowingData parsed a query result for the current barcode, and saveInfo
     * requires it. Either text watcher resets it.
     */
    private boolean ifQueryOk = false;
    /**
     * Read in initData from the starting Intent and sent with every request. getStringExtra gives
     * null when the extra is absent, and that null is then put into the request maps as is.
     */
    private String orderNo;
    private String placeId;
    private String groupId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_check_message_layout);
        // Binding must come after setContentView because the bound views are looked up in that
        // layout.
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("盘点信息");
        // The title's right button acts as a reset of the whole form in onClick.
        titleRBtn.setVisibility(View.VISIBLE);

        initData();
    }

    private void initData() {
        orderNo = getIntent().getStringExtra("orderNo");
        placeId = getIntent().getStringExtra("placeId");
        groupId = getIntent().getStringExtra("groupId");


        // Puts the cursor after any text the layout preset, so typed or scanned input appends at
        // the end.
        cellEt.setSelection(cellEt.getText().length());
        barcodeEt.setSelection(barcodeEt.getText().length());
        qtyEt.setSelection(qtyEt.getText().length());
        cellEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only when the shelf was verified, so any edit to the shelf text, even a
                // single character, invalidates that check. ifQueryOk is cleared before barcodeEt
                // is emptied, so the barcode watcher triggered by that setText sees false and does
                // not clear the display a second time.
                if (ifCellOk) {
                    ifCellOk = false;
                    ifQueryOk = false;
                    setShowingData("");
                    barcodeEt.setText("");
                }
            }
        });
        barcodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A changed barcode means the displayed item no longer matches it, so the item
                // fields are cleared and saving is blocked until a new query succeeds.
                if (ifQueryOk) {
                    ifQueryOk = false;
                    setShowingData("");
                }
            }
        });
    }

    @OnClick({R.id.check_message_rack_scan_iv, R.id.check_message_scan_iv, R.id.check_message_amountTag_et, R.id.check_message_save_btn, R.id.title_rightBtn, R.id.check_message_done_btn, R.id.check_message_scanCode_iv, R.id.check_message_rack_iv})
    public void onClick(View view) {
        // Handles all eight views bound to this handler. Scan buttons open the capture screen, and
        // their results come back through onActivityResult.
        switch (view.getId()) {
            case R.id.title_rightBtn:
                setShowingData("");
                // Clearing cellEt fires its watcher, which drops both flags if the shelf had been
                // verified.
                cellEt.setText("");
                barcodeEt.setText("");
                cellEt.requestFocus();
                break;
            case R.id.check_message_rack_scan_iv://扫描货架
                // Request code 6 marks the scan result as a shelf number in onActivityResult; 7
                // marks it as a barcode.
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 6);
                break;
            case R.id.check_message_rack_iv://校验货架按钮
                checkCellNo();
                break;
            case R.id.check_message_scan_iv://查询按钮
                queryInfo();
                break;
            case R.id.check_message_scanCode_iv://扫描条码/编码
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 7);
                break;
            case R.id.check_message_amountTag_et://切换数量正负号
                String qty = qtyEt.getText().toString().trim();
                // Toggles the sign of the quantity text. For example, an empty field becomes "-"
                // with the cursor after it, "5" becomes "-5", and "-5" becomes "5".
                if (TextUtils.isEmpty(qty)) {
                    qtyEt.setText("-");
                    qtyEt.setSelection(1);
                } else {
                    // substring(0, 1) cannot fail here because qty is non-empty in this branch.
                    if (TextUtils.equals("-", qty.substring(0, 1))) {
                        qtyEt.setText(qty.substring(1));
                    } else {
                        qtyEt.setText("-" + qty);
                    }
                    qtyEt.setSelection(qtyEt.getText().length());
                }
                break;
            case R.id.check_message_save_btn://保存按钮
                saveInfo();
                break;
            case R.id.check_message_done_btn://盘点完成按钮
                // Finishing needs only a verified shelf, not a query. checkDone runs only when the
                // user confirms the dialog.
                if (!ifCellOk) {
                    ToastUtils.show("请先对货架进行校验");
                    cellEt.requestFocus();
                    return;
                }
                new CommonShowStrDialog(mContext, "确定完成盘点？", true, new CommonInterface.confirmInter() {
                    @Override
                    public void confirm() {
                        checkDone();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans are ignored. Only RESULT_OK reads the "result" extra.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            switch (requestCode) {
                case 6:
                    // Setting the text fires the shelf watcher, which drops any earlier
                    // verification before checkCellNo checks the new value.
                    cellEt.setText(result);
                    cellEt.setSelection(result.length());
                    checkCellNo();
                    break;
                case 7:
                    barcodeEt.setText(result);
                    barcodeEt.setSelection(result.length());
                    queryInfo();
                    break;
                default:
                    break;
            }
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the focused shelf or barcode field reacts. The SYSRQ key-down empties that field
        // and still passes on to super.
        if (cellEt.isFocused()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_SYSRQ) {
                cellEt.setText("");
            } else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // Enter acts on key-up, and the event is consumed by returning true, so the
                // default Enter handling does not also run.
                checkCellNo();
                return true;
            }
        } else if (barcodeEt.isFocused()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_SYSRQ) {
                barcodeEt.setText("");
            } else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                queryInfo();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * 校验货架
     */
    private void checkCellNo() {
        // The emptiness test uses trimmed text, but the request sends the untrimmed text.
        if (TextUtils.isEmpty(cellEt.getText().toString().trim())) {
            ToastUtils.show("请输入盘点货架");
            cellEt.requestFocus();
            return;
        }
        // The loading dialog is dismissed in onFinished, so it closes after both success and
        // error.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);
        map.put("placeId", placeId);
        map.put("groupId", groupId);
        map.put("cellNo", cellEt.getText().toString());
        RequestInternet.get(Constants.RequestUrl.CHECK_CELL_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("盘点-校验货架：" + result);
                ToastUtils.show("货架校验成功");
                // On error the flag is left as it was. Because any edit to cellEt already reset it
                // to false, a failed check leaves it false.
                ifCellOk = true;
                barcodeEt.requestFocus();
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.show("请求错误" + errorMsg);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        }, false);
    }

    /**
     * 查询
     */
    private void queryInfo() {
        // Requires the shelf check, then a non-blank barcode, before contacting the server.
        if (!ifCellOk) {
            ToastUtils.show("请先对货架进行校验");
            cellEt.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(barcodeEt.getText().toString().trim())) {
            ToastUtils.show("请输入条码/编码");
            barcodeEt.requestFocus();
            return;
        }
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("barcode", barcodeEt.getText().toString());
        map.put("orderNo", orderNo);
        map.put("placeId", placeId);
        map.put("groupId", groupId);
        map.put("cellNo", cellEt.getText().toString());
        RequestInternet.get(Constants.RequestUrl.CHECK_BARCODE_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("盘点-查询：" + result);
                // On success setShowingData fills the item fields and sets ifQueryOk. If parsing
                // fails, ifQueryOk stays false.
                setShowingData(result);
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.show("请求错误" + errorMsg);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        }, false);
    }

    /**
     * 保存数据
     */
    private void saveInfo() {
        // Three gates in order: verified shelf, successful query, and a quantity that
        // CommonUtils.ifNum accepts. An invalid quantity is cleared and focused.
        if (!ifCellOk) {
            ToastUtils.show("请先对货架进行校验");
            cellEt.requestFocus();
            return;
        }
        if (!ifQueryOk) {
            ToastUtils.show("请先进行查询操作");
            barcodeEt.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(qtyEt.getText().toString()) || !CommonUtils.ifNum(qtyEt.getText().toString())) {
            ToastUtils.show("请输入合法的数字");
            qtyEt.setText("");
            qtyEt.requestFocus();
            return;
        }
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);
        map.put("placeId", placeId);
        map.put("groupId", groupId);
        map.put("cellNo", cellEt.getText().toString());
        // The item id comes from the text view filled by the last query, not from the barcode
        // field.
        map.put("goodId", goodId.getText().toString());
        map.put("qty", qtyEt.getText().toString());
        RequestInternet.post(Constants.RequestUrl.CHECK_GOODS_NUMBER_SAVE_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("盘点-保存：" + result);
                ToastUtils.show(mContext, "保存成功");
                // After a save the item display and barcode are cleared, but the shelf stays
                // verified, so the next item can be scanned on the same shelf.
                setShowingData("");
                barcodeEt.setText("");
                barcodeEt.requestFocus();
            }

            @Override
            public void onError(String errorMsg) {
                // An error message equal to "infoError" produces no toast; any other message is
                // shown.
                if (!TextUtils.equals("infoError", errorMsg)) {
                    ToastUtils.show("请求错误" + errorMsg);
                }
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        }, false);
    }

    /**
     * 完成盘点
     */
    private void checkDone(){
        // There are no local checks here; the only gate is the ifCellOk test in onClick before the
        // dialog.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);
        map.put("placeId", placeId);
        map.put("groupId", groupId);
        map.put("cellNo", cellEt.getText().toString());
        RequestInternet.post(Constants.RequestUrl.CHECK_GOODS_NUMBER_DONE_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("盘点-完成：" + result);
                ToastUtils.show("完成盘点");
                setShowingData("");
                // Clearing cellEt fires its watcher, which resets both flags, so the next count
                // must start with a new shelf check.
                cellEt.setText("");
                barcodeEt.setText("");
                cellEt.requestFocus();
            }

            @Override
            public void onError(String errorMsg) {
                if (!TextUtils.equals("infoError", errorMsg)) {
                    ToastUtils.show("请求错误" + errorMsg);
                }
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        }, false);
    }

    /**
     * 设置显示信息
     */
    private void setShowingData(String jsonStr) {
        // An empty or blank string clears all item fields and the quantity without touching
        // ifQueryOk.
        if (TextUtils.isEmpty(jsonStr.trim())) {
            goodName.setText("");
            goodId.setText("");
            spec.setText("");
            haveQty.setText("");
            qtyEt.setText("");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // Writing the barcode fires the barcode watcher. If ifQueryOk is still true from
                // an earlier query, that watcher clears the fields, and the lines below then
                // refill them. ifQueryOk is set only at the end, so the watcher cannot wipe the
                // new values.
                barcodeEt.setText(jsonObject.getString("reArtBarcode"));
                goodName.setText(jsonObject.getString("goodName"));
                goodId.setText(jsonObject.getString("goodId"));
                spec.setText(jsonObject.getString("spec"));
                haveQty.setText(CommonUtils.to2Float(jsonObject.getString("checkedQty")));
                String amount = jsonObject.getString("amount");
                // A stored amount of "0" or "" leaves the quantity blank rather than showing 0.
                // Any other value, such as "12", is prefilled.
                if (!TextUtils.isEmpty(amount) && !amount.equals("0")) {
                    qtyEt.setText(amount);
                } else {
                    qtyEt.setText("");
                }
                qtyEt.requestFocus();
                qtyEt.setSelection(qtyEt.getText().length());
                ifQueryOk = true;
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("解析错误");
            }
        }
    }
}
