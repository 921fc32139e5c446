/*
 * Data-entry screen for a stock count, where the user supplies an order number, a storage place
 * and a group number by typing, by key events or through the camera scan screen. checkNumber
 * checks the order number with the server and fills in the place from the reply. checkPlaceId then
 * checks all three values with a second request and, on success, opens CheckDataInfoActivity with
 * them. The ifCheckOk flag links the two steps: it is set after a successful order check, cleared
 * whenever the order text changes, and decides whether confirm must first run the order check.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Intent;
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
 * 盘点——数据录入
 */
public class CheckDataActivity extends BaseActivity {
    @BindView(R.id.record_number_et) EditText orderEt;
    @BindView(R.id.record_save_address_et) EditText placeEt;
    @BindView(R.id.record_team_number_et) EditText teamEt;

    /**
     * True only while the current order-number text has passed the server check.
     */
    private boolean ifCheckOk = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_check_data_record_layout);

        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("盘点数据录入");
        // Shows the title bar's right button, which onClick uses to clear the form.
        titleRBtn.setVisibility(View.VISIBLE);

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
                // Any edit to the order number, including setText from a scan, invalidates the
                // earlier check, so checkNumber sends a new request afterwards.
                if(ifCheckOk){
                    ifCheckOk = false;
                }
            }
        });
    }

    @OnClick({R.id.title_rightBtn,R.id.record_confirm_btn,R.id.record_scanCode_iv})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_rightBtn:
                // Clearing orderEt also fires the text watcher, which resets ifCheckOk.
                orderEt.setText("");
                placeEt.setText("");
                teamEt.setText("");
                orderEt.requestFocus();
                break;

            case R.id.record_confirm_btn:
                checkPlaceId();
                break;

            case R.id.record_scanCode_iv:
                // Request code 6 is sent, but onActivityResult branches only on resultCode, so any
                // RESULT_OK result is handled as a scan.
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class),6);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // The scanned text goes to whichever field has focus. A scanned order number also
                // starts the order check, and a scanned place moves focus on to the group field.
                String result = data.getExtras().getString("result");
                if (orderEt.isFocused()) {
                    orderEt.setText(result);
                    orderEt.setSelection(result.length());
                    checkNumber(false);
                } else if(placeEt.isFocused()){
                    placeEt.setText(result);
                    teamEt.requestFocus();
                    teamEt.setSelection(teamEt.getText().toString().length());
                } else if(teamEt.isFocused()){
                    teamEt.setText(result);
                    teamEt.setSelection(result.length());
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (orderEt.isFocused()) {
            // While the order field has focus, a SysRq key-down empties it and an Enter key-up
            // runs the order check; returning true for Enter skips the default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_SYSRQ) {
                orderEt.setText("");
            } else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                checkNumber(false);
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    private void checkNumber(final boolean ifCheckAddress){
        // Already checked: just place the cursor at the end of the place field, with no new
        // request.
        if(ifCheckOk){
            placeEt.requestFocus();
            placeEt.setSelection(placeEt.getText().length());
            return;
        }
        if(TextUtils.isEmpty(orderEt.getText().toString())){
            ToastUtils.show("请输入单号");
            orderEt.requestFocus();
            return;
        }

        loadingDialog.show();
        Map<String,String> map = new HashMap<>();
        // The order number is upper-cased and trimmed before sending, e.g. " ab12 " goes out as
        // "AB12"; checkPlaceId sends it the same way.
        map.put("orderNo",orderEt.getText().toString().toUpperCase().trim());

        RequestInternet.get(Constants.RequestUrl.CHECK_ORDER_ID_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("盘点-校验单号："+result);

                try {
                    JSONObject obj = new JSONObject(result);
                    // If the reply has no placeId, optString yields an empty string, and
                    // checkPlaceId then stops at its empty-place check before the second request.
                    placeEt.setText(obj.optString("placeId"));
                    ifCheckOk = true;
                    // When called from checkPlaceId, confirm continues on its own once the order
                    // passes; ifCheckOk is already true, so checkPlaceId does not loop back here.
                    if(ifCheckAddress){
                        checkPlaceId();
                    } else {
                        teamEt.requestFocus();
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
                loadingDialog.dismiss();
            }
        },false);
    }

    private void checkPlaceId(){
        // Confirm with an unchecked order number runs the order check first, which calls back here
        // with ifCheckOk set.
        if(!ifCheckOk){
            checkNumber(true);
            return;
        }
        if (TextUtils.isEmpty(placeEt.getText().toString())) {
            ToastUtils.show("请输入存货地");
            placeEt.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(teamEt.getText().toString())) {
            ToastUtils.show("请输入分组号");
            teamEt.requestFocus();
            return;
        }

        // The values are captured as finals so the callback uses what was sent, even if the fields
        // change before the reply.
        final String orderNo = orderEt.getText().toString().toUpperCase().trim();
        final String placeId = placeEt.getText().toString();
        final String groupId = teamEt.getText().toString();
        loadingDialog.show();
        Map<String,String> map = new HashMap<>();
        map.put("orderNo",orderNo);
        map.put("placeId",placeId);
        map.put("groupId",groupId);

        RequestInternet.get(Constants.RequestUrl.CHECK_GROUP_ID_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("盘点-校验分组号&存货地："+result);

                startActivity(new Intent(mContext,CheckDataInfoActivity.class)
                        .putExtra("orderNo",orderNo)
                        .putExtra("placeId",placeId)
                        .putExtra("groupId",groupId));
                // Only the group number is cleared, so the same order and place can be reused for
                // the next group.
                teamEt.setText("");
            }

            @Override
            public void onError(String error) {
                ToastUtils.show("请求错误" + error);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        },false);

    }
}
