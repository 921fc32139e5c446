/*
 * Lets the operator type or scan an order number, then fetch that order's return totals, approve
 * the order, or start the return and move on to the case screen. Each of the three POST requests
 * sends the stored username as "account" and the trimmed order number as "orderNo". Each shows
 * loadingDialog until onFinished, treats flag "Y" as success, and otherwise toasts error.message.
 * Both the start and the info responses clear and refill the shared infoList before passing it to
 * CommonlistInfoDialog. A scan started with request code 6 writes its result into the order field,
 * and a mute or SysRq key press clears it.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.CommonShowStrDialog;
import com.britevel.crv.mss.rfHelper.views.CommonlistInfoDialog;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**异地退货*/
public class DeliveryAllopatryActivity extends BaseActivity {

    /**
     * Order number input; every request reads its trimmed text at the moment the request is built,
     * not when the screen opened.
     */
    @BindView(R.id.accept_busiNum)
    EditText orderEt;   //单号

    /**
     * Lines shown by CommonlistInfoDialog; the list is reused, so each response clears it first to
     * stop lines from earlier responses piling up.
     */
    private List<String> infoList;

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind, because binding looks up orderEt and the
        // click targets in this content view.
        setContentView(R.layout.activity_acceptance_status);
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("异地退货");
        // The right title button is made visible because onClick uses it to clear the order field.
        titleRBtn.setVisibility(View.VISIBLE);

        ((TextView)$(R.id.accept_gainInfoTv)).setText("取退货信息");

        // Created here because both success handlers call clear() and add() on it; without this
        // they would hit a null list.
        infoList = new ArrayList<>();
    }

    /**
     * All five ids go through one handler via the generated binding, whose debouncing listener
     * ignores rapid repeat taps.
     */
    @OnClick({R.id.title_rightBtn, R.id.accept_scanIv,R.id.accept_confirmTv,R.id.accept_checkTv,R.id.accept_gainInfoTv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_rightBtn: //清空
                orderEt.setText("");
                break;

            case R.id.accept_scanIv: //扫一扫
                Intent openCameraIntent = new Intent(mContext,MipcaActivityCapture.class);
                startActivityForResult(openCameraIntent, 6);
                break;

            case R.id.accept_gainInfoTv: //取退货信息
                // The check uses trimmed text, so an order field holding only spaces counts as
                // empty and no request is sent.
                if (TextUtils.isEmpty(orderEt.getText().toString().trim())){
                    ToastUtils.show(mContext,"请输入单号");
                    return;
                }
                gainAllotInfo(); //取退货调拨信息
                break;

            case R.id.accept_checkTv: //审核
                if (TextUtils.isEmpty(orderEt.getText().toString().trim())){
                    ToastUtils.show(mContext,"请输入单号");
                    return;
                }
                // Approval is sent only after the user confirms in the dialog; cancelling sends
                // nothing.
                new CommonShowStrDialog(mContext, "确认审核？", true, new CommonInterface.confirmInter() {
                    @Override
                    public void confirm() {
                        checkAllotInfo();   //审核
                    }
                });
                break;

            case R.id.accept_confirmTv: //开始
                if (TextUtils.isEmpty(orderEt.getText().toString().trim())){
                    ToastUtils.show(mContext,"请输入单号");
                    return;
                }
                startAllotDelivery();   //开始
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 6 matches the scan launch above; a cancelled scan returns a result other than
        // RESULT_OK and leaves the field unchanged.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            String scanResult = bundle.getString("result");
            orderEt.setText(scanResult);
            // Moves the cursor to the end so any further typing appends to the scanned value.
            orderEt.setSelection(orderEt.getText().length());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction()==KeyEvent.ACTION_DOWN){
            // Only the key-down of mute or SysRq clears the field; the event is still passed to
            // super below, so normal key handling goes on.
            if (event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_MUTE||event.getKeyCode()==KeyEvent.KEYCODE_SYSRQ){
                orderEt.setText("");
            }
        }
        return super.dispatchKeyEvent(event);
    }

    //开始异地退货
    private void startAllotDelivery(){
        // The dialog shown here is closed only in onFinished, which is the single place that
        // dismisses it for this request.
        loadingDialog.show();
        Map<String,String> map = new HashMap<>();
        map.put("account",SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        map.put("orderNo",orderEt.getText().toString().trim());
        RequestInternet.requestPost(Constants.RequestUrl.DELIVERY_ALLOT_START_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String json) {
                LogUtils.i("异地退货-开始："+json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A missing "flag" makes getString throw JSONException; the catch below turns
                    // that into the parse-error toast.
                    if (jsonObject.getString("flag").equals("Y")){
                        infoList.clear();
                        infoList.add("总SKU数："+jsonObject.getString("skuNum"));
                        infoList.add("供应商编码："+jsonObject.getString("venderID"));
                        infoList.add("供应商名称："+jsonObject.getString("venderName"));

                        // Kept final so the confirm listener can use it; the comma-separated
                        // string is passed on unchanged, and the case screen splits it, so
                        // "C01,C02" becomes two rows.
                        final String caseStr = jsonObject.getString("caseNos");
                        new CommonlistInfoDialog(mContext, infoList).setListener(new CommonInterface.confirmInter() {
                            @Override
                            public void confirm() {
                                // The order number is read again when confirm is tapped, so an
                                // edit made while the dialog was open is what reaches the case
                                // screen.
                                startActivity(new Intent(mContext,DeliveryAllopatryCaseActivity.class)
                                        .putExtra("orderNo",orderEt.getText().toString().trim())
                                        .putExtra("caseNos",caseStr)
                                );
                            }
                        });

                    }else {
                        // On a failure the response must hold an "error" object with a "message";
                        // if either is missing, the parse-error toast is shown instead.
                        JSONObject errObj = jsonObject.getJSONObject("error");
                        ToastUtils.show(mContext,errObj.getString("message"));
                    }
                }catch (Exception e){
                    ToastUtils.show(mContext,"解析错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.show(mContext,msg);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    //审核调拨信息
    private void checkAllotInfo(){
        loadingDialog.show();
        Map<String,String> map = new HashMap<>();
        map.put("account",SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        map.put("orderNo",orderEt.getText().toString().trim());
        RequestInternet.requestPost(Constants.RequestUrl.DELIVERY_ALLOT_CHECK_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String json) {
                LogUtils.i("异地退货-审核："+json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("flag").equals("Y")){
                        // The field is cleared only after a successful approval, ready for the
                        // next order.
                        orderEt.setText("");
                        ToastUtils.show(mContext,"审核成功");
                    }else {
                        JSONObject errObj = jsonObject.getJSONObject("error");
                        ToastUtils.show(mContext,errObj.getString("message"));
                    }
                }catch (Exception e){
                    ToastUtils.show(mContext,"解析错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.show(mContext,msg);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    //取退货信息
    private void gainAllotInfo(){
        loadingDialog.show();
        Map<String,String> map = new HashMap<>();
        map.put("account",SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        map.put("orderNo",orderEt.getText().toString().trim());
        RequestInternet.requestPost(Constants.RequestUrl.DELIVERY_ALLOT_GAININFO_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String json) {
                LogUtils.i("异地退货-信息："+json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("flag").equals("Y")){
                        infoList.clear();
                        // Each value goes through CommonUtils.to2Float before display; a missing
                        // key throws and ends in the parse-error toast.
                        infoList.add("总SKU数："+ CommonUtils.to2Float(jsonObject.getString("skuNum")));
                        infoList.add("实退SKU："+ CommonUtils.to2Float(jsonObject.getString("checkSkuNum")));
                        infoList.add("总审批件数："+ CommonUtils.to2Float(jsonObject.getString("sumPQty")));
                        infoList.add("实退件数："+ CommonUtils.to2Float(jsonObject.getString("sumCQty")));
                        infoList.add("实退数量："+ CommonUtils.to2Float(jsonObject.getString("sumQty")));
                        infoList.add("实退金额："+ CommonUtils.to2Float(jsonObject.getString("allAmount")));

                        //弹出对应信息
                        new CommonlistInfoDialog(mContext, infoList);
                    }else {
                        JSONObject errObj = jsonObject.getJSONObject("error");
                        ToastUtils.show(mContext,errObj.getString("message"));
                    }
                }catch (Exception e){
                    ToastUtils.show(mContext,"解析错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.show(mContext,msg);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }
}
