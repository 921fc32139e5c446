/*
 * Activity screen with a barcode field that is filled by hand or by a scanner activity. It has a
 * title-bar right button and a confirm button that rejects an empty entry. initView sets up the
 * layout, the ButterKnife bindings and the title bar from BaseActivity. onClick, onActivityResult
 * and dispatchKeyEvent react to the bound views, the scan result and the hardware Enter key.
 * checkCase posts the stored account, the orderNo extra and the entered case number to a checking
 * URL. It shows the loading dialog until the request finishes and toasts the server's error
 * message whenever flag is not "Y".
 */
package com.britevel.crv.mss.rfHelper.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.activity.BaseActivity;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonClass extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_delivery_allop_info);
        // Must follow setContentView, because binding looks up views in the inflated layout.
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("");
        titleRBtn.setVisibility(View.VISIBLE);

    }

    @BindView(R.id.allop_barcodeEt)
    EditText barcodeEt;




    /**
     * The binding class wires each listed id to this one method, which branches on the clicked
     * view's id.
     */
    @OnClick({R.id.title_rightBtn, R.id.accept_scanIv, R.id.accept_confirmTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_rightBtn:
                setShowingData(null);
                break;
            case R.id.accept_scanIv:
                // Request code 6 is what onActivityResult matches to read the scan result.
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 6);
                break;
            case R.id.accept_confirmTv:
                String barcode = barcodeEt.getText().toString().trim();
                // Because of trim, an entry made only of spaces counts as empty.
                if (TextUtils.isEmpty(barcode)){
                    ToastUtils.show(mContext,"请输入单号");
                    return;
                }
                break;
        }
    }

    private void setShowingData(JSONObject json){


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6:
                // The extras are read only when the scanner returned RESULT_OK; a cancelled scan
                // leaves the field unchanged.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String barcode = bundle.getString("result");
                    barcodeEt.setText(barcode);
                    // Moves the cursor to the end of the inserted barcode.
                    barcodeEt.setSelection(barcodeEt.getText().length());
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Matching every action except ACTION_UP reacts when Enter is pressed, including key
        // repeats, but not when it is released.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
            String barcode = barcodeEt.getText().toString();
            if (barcodeEt.isFocused() && !TextUtils.isEmpty(barcode)) {
            }
        }
        // The event is always passed on, so the focused view still receives Enter.
        return super.dispatchKeyEvent(event);
    }

    private void checkCase(){
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        // Uses the getter without a Context, which reads through RFApplication.context.
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        map.put("orderNo", getIntent().getStringExtra("orderNo"));
        map.put("caseNo", barcodeEt.getText().toString().trim());
        RequestInternet.requestPost(Constants.RequestUrl.DELIVERY_ALLOT_CHECKCASE_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("异地退货-验证箱号："+result);
                try {
                    JSONObject json = new JSONObject(result);
                    String flag = json.getString("flag");
                    // Any flag other than "Y" counts as failure, and error.message is shown. A
                    // missing field throws and falls through to the catch-all toast.
                    if (!flag.equals("Y")){
                        JSONObject error = json.getJSONObject("error");
                        ToastUtils.show(mContext,error.getString("message"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(mContext,"解析错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(mContext,error);
            }

            @Override
            public void onFinished() {
                // The loading dialog is closed here rather than in onSuccess or onError.
                loadingDialog.dismiss();
            }
        });
    }

}
