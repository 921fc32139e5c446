/*
 * Two-step verification for a spot stock count: first the order number, then the storage place,
 * before ExtractCheckInfoActivity opens with both values. checkNumber sends the upper-cased order
 * number and fills the place field from the reply. checkPlaceId sends both values and opens the
 * detail screen on success. ifCheckOk records that the current order number passed, and any edit
 * to the order field clears it. When the confirm button is pressed before the order is verified,
 * checkNumber(true) runs first and then continues straight into checkPlaceId. Values come from
 * typing, the Enter key, or the scan activity, whose result goes into whichever field has focus.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Clicks reach onClick through the ButterKnife binding created in initView, not through a
 * setOnClickListener call in this class.
 */
public class ExtractCheckActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.record_number_et)
    EditText orderEt;//单号
    @BindView(R.id.record_save_address_et)
    EditText placeEt;//存货地

    /**
     * True only while the text in orderEt is the one last verified; afterTextChanged resets it,
     * and checkNumber and checkPlaceId both read it to skip or chain the order check.
     */
    private boolean ifCheckOk = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_check_data_record_layout);
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("抽盘");
        // The right title button clears both fields (see onClick).
        titleRBtn.setVisibility(View.VISIBLE);

        // The shared layout has a team row that this screen does not use, so it is hidden.
        $(R.id.record_team_layout).setVisibility(View.GONE);

        initListener();
    }

    private void initListener() {

        orderEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the order text, including the clear from the title button or a
                // scan, forces the next confirm to verify the order again.
                if (ifCheckOk) {
                    ifCheckOk = false;
                }
            }
        });

    }

    @OnClick({R.id.title_rightBtn, R.id.record_confirm_btn, R.id.record_scanCode_iv})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_rightBtn:
                // Setting orderEt to empty fires afterTextChanged, which also resets ifCheckOk.
                orderEt.setText("");
                placeEt.setText("");
                orderEt.requestFocus();
                break;
            case R.id.record_confirm_btn:
                checkPlaceId();
                break;
            case R.id.record_scanCode_iv:
                // Request code 6 is not checked in onActivityResult; only resultCode is tested
                // there.
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 6);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Assumes a RESULT_OK result always carries extras with a "result" string.
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");

            // The scan fills the focused field. A scanned order is verified at once without the
            // chained place check, while a scanned place is only filled in and waits for confirm.
            if (orderEt.isFocused()) {
                orderEt.setText(scanResult);
                checkNumber(false);
            } else if (placeEt.isFocused()) {
                placeEt.setText(scanResult);
                placeEt.setSelection(placeEt.getText().length());
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (orderEt.isFocused()) {
            // Key code 120 clears the order field on key down and the event still goes on to
            // super; Enter on key up runs the order check and is consumed by returning true.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == 120) {
                orderEt.setText("");
            } else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {// 如果是回车键，提交请求
                checkNumber(false);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 单号校验
     */
    private void checkNumber(final boolean ifCheckAddress) {
        // An order that was already verified is not sent again; focus just moves to the place
        // field with the cursor at its end.
        if (ifCheckOk) {
            placeEt.requestFocus();
            placeEt.setSelection(placeEt.getText().length());
            return;
        }
        if (TextUtils.isEmpty(orderEt.getText().toString())) {
            ToastUtils.show("请输入单号");
            orderEt.requestFocus();
            return;
        } else {
            loadingDialog.show();
            Map<String, String> map = new HashMap<>();
            // The order number is upper-cased before sending, and checkPlaceId sends the same
            // upper-cased form.
            map.put("orderNo", orderEt.getText().toString().toUpperCase());
            RequestInternet.get(Constants.RequestUrl.EXTRACT_CHECK_ORDER_NUMBER_URL, map, new OnResponseListener() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.i("抽盘-校验单号：" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optString puts an empty string into the place field when the reply has
                        // no placeId; a chained checkPlaceId then stops with the "enter place"
                        // toast.
                        placeEt.setText(jsonObject.optString("placeId"));
                        // Set before the chain so that checkPlaceId does not call back into
                        // checkNumber again.
                        ifCheckOk = true;
                        if (ifCheckAddress) {
                            checkPlaceId();
                        } else {
                            placeEt.requestFocus();
                            placeEt.setSelection(placeEt.getText().length());
                            ToastUtils.show("单号校验成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("解析错误");
                    }
                }

                @Override
                public void onError(String error) {
                    ToastUtils.show("请求错误" + error);
                }

                @Override
                public void onFinished() {
                    // Called for both success and error, so the loading dialog is dismissed once
                    // on either path.
                    loadingDialog.dismiss();
                }
            }, false);
        }
    }

    /**
     * 检查地址
     */
    private void checkPlaceId() {
        // Unverified orders go through checkNumber(true), which calls this method again only after
        // the order check succeeds.
        if (!ifCheckOk) {
            checkNumber(true);
            return;
        }
        if (TextUtils.isEmpty(placeEt.getText().toString())) {
            ToastUtils.show("请输入存货地");
            placeEt.requestFocus();
            return;
        } else {
            // Captured as finals when the request is sent, so the detail screen gets the values
            // that were checked even if the fields change before the reply.
            final String orderNo = orderEt.getText().toString().toUpperCase();
            final String placeId = placeEt.getText().toString();
            //存货地校验
            loadingDialog.show();
            Map<String, String> map = new HashMap<>();
            map.put("orderNo", orderNo);
            map.put("placeId", placeId);
            RequestInternet.get(Constants.RequestUrl.EXTRACT_CHECK_ADDRESS_URL, map, new OnResponseListener() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.i("抽盘-校验存货地：" + response);
                    // The reply body is only logged; reaching onSuccess is treated as a passed
                    // place check.
                    startActivity(new Intent(mContext, ExtractCheckInfoActivity.class)
                            .putExtra("orderNo", orderNo).putExtra("placeId", placeId));
                }

                @Override
                public void onError(String error) {
                    ToastUtils.show("请求错误" + error);
                }

                @Override
                public void onFinished() {
                    loadingDialog.dismiss();
                }
            }, false);
        }
    }
}
