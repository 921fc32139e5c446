/*
 * Lets the user pick or create a cycle-count sheet, then open it for item entry. The sheet number
 * is typed, returned by the scanner screen started with request code 6, or copied in from the
 * dialog that follows a successful buildOrder. The confirm button sends it to checkOrder, and only
 * a "Y" flag in that reply starts CheckLoopInfoActivity with the trimmed number in the "sheetId"
 * extra. Both network calls show loadingDialog before posting, and only their onFinished callbacks
 * dismiss it. initView overwrites the layout's captions with this screen's labels.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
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

/**
 * 描述：盘点循环界面
 */
public class CheckLoopActivity extends BaseActivity {
    /**
     * Holds the sheet number, whether typed by the user, set from a scan result, or set by the
     * dialog after a new sheet is created.
     */
    @BindView(R.id.accept_busiNum)
    EditText orderEt;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_acceptance_status);
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("循环盘点");
        // The right title button is made visible because onClick uses it to clear the sheet-number
        // field.
        titleRBtn.setVisibility(View.VISIBLE);
        ((TextView) $(R.id.accept_status_key)).setText("盘点单：");
        ((TextView) $(R.id.accept_confirmTv)).setText("新建循环盘点单");
        ((TextView) $(R.id.accept_checkTv)).setText("确认");

        // This screen has no click handler for the layout's info button, so the button is hidden.
        $(R.id.accept_gainInfoTv).setVisibility(View.GONE);
    }

    /**
     * One handler serves all four views and picks its branch by view id.
     */
    @OnClick({R.id.accept_scanIv, R.id.accept_checkTv, R.id.accept_confirmTv, R.id.title_rightBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_rightBtn:
                orderEt.setText("");
                break;
            case R.id.accept_scanIv:
                // Request code 6 must match the check in onActivityResult, which is the only place
                // the scan text is read.
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 6);
                break;
            case R.id.accept_checkTv:
                // Whitespace-only input counts as empty, so no request is sent for it.
                if (TextUtils.isEmpty(orderEt.getText().toString().trim())) {
                    ToastUtils.show(mContext,"请输入单号");
                } else {
                    checkOrder();
                }
                break;
            case R.id.accept_confirmTv:
                buildOrder();
                break;
        }
    }

    /**
     * 扫描返回内容
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for any other request code, or a cancelled scan, leaves the field unchanged.
        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                // The scanner screen returns its text under the "result" extra key.
                orderEt.setText(bundle.getString("result"));
                // Puts the cursor at the end so further typing appends to the scanned text.
                orderEt.setSelection(orderEt.getText().length());
            }
        }
    }

    /**
     * 新建循环盘点单
     */
    private void buildOrder() {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        // The only parameter sent is the stored user name; the reply supplies the new sheet
        // number.
        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        RequestInternet.requestPost(Constants.RequestUrl.LOOP_BUILD_ORDER_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("新建循环盘点单：" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Any flag other than "Y" counts as failure, and the server's error.message is
                    // shown as a toast.
                    if (object.getString("flag").equals("Y")) {
                        String sheetid = object.getString("sheetid");
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("新建单据【"+sheetid+"】");
                        // The new number is copied into the field only when the user taps the
                        // button; if the dialog is dismissed any other way, the field keeps its
                        // old text.
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                 orderEt.setText(sheetid);
                                 orderEt.setSelection(orderEt.getText().length());
                            }
                        });
                        builder.create().show();

                    } else {
                        JSONObject error = object.getJSONObject("error");
                        ToastUtils.show(mContext, error.getString("message"));
                    }
                } catch (Exception e) {
                    // A missing key or malformed JSON in the reply ends up here and shows a
                    // generic parse-error toast.
                    ToastUtils.show(mContext, "解析错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response) {
                ToastUtils.show(mContext, response);
            }

            @Override
            public void onFinished() {
                // This is the only place that dismisses the loading dialog shown at the start of
                // buildOrder.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 检查循环盘点单
     */
    private void checkOrder() {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        // The field text is posted as it stands, without trimming.
        params.put("sheetid", orderEt.getText().toString());
        RequestInternet.requestPost(Constants.RequestUrl.LOOP_CHECK_ORDER_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("检查循环盘点单：" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("flag").equals("Y")) {
                        // The next screen reads this extra back as the sheet id for every query
                        // and save it makes.
                        startActivity(new Intent(mContext, CheckLoopInfoActivity.class)
                                .putExtra("sheetId", orderEt.getText().toString().trim()));
                    } else {
                        JSONObject error = object.getJSONObject("error");
                        ToastUtils.show(mContext, error.getString("message"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(mContext, "解析错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response) {
                ToastUtils.show(mContext, response);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }
}
