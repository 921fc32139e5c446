/*
 * Shows the item count and total quantity of one sheet, identified by the "sheetid" intent extra.
 * initView inflates and binds the layout, relabels the check button as "确定", and only when the
 * extra is present does it post the summary request and make that button close the screen.
 * getSummart sends type "3" with the sheet id. On a "Y" flag it fills the three bound text views
 * from data.species and data.allQty; otherwise it toasts the server's error message. The loading
 * dialog shown before the request is dismissed in onFinished.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 补货单小结信息
 */
public class ReplenishApplySummaryActivity extends BaseActivity {
    /**
     * Bound by ButterKnife.bind in initView; it receives the sheet id only after a successful
     * response.
     */
    @BindView(R.id.sheetid)
    TextView sheetidTv;
    @BindView(R.id.container_itemNum)
    TextView itemNum;
    @BindView(R.id.container_sumQty)
    TextView sumQty;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_replenish_apply_summary);
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("补货单小结信息");
        $(R.id.sheetid_layout).setVisibility(View.VISIBLE);
        ((TextView)$(R.id.container_check)).setText("确定");

        // Without the extra there is nothing to query, so the method returns before the request is
        // sent and before the check button gets its listener.
        if (!getIntent().hasExtra("sheetid")){
            return;
        }
        final String sheetid = getIntent().getStringExtra("sheetid");

        getSummart(sheetid);

        $(R.id.container_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getSummart(final String sheetid) {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("type","3");
        map.put("sheetId",sheetid);

        RequestInternet.requestPost(Constants.RequestUrl.SERVICE_CALL_SUMMARY_ORDER_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("补货单明细-小结信息查询："+s);
                try {
                    JSONObject object = new JSONObject(s);
                    // getString throws if "flag" or the nested keys are missing; the catch turns
                    // that, and any other parse failure, into a "解析错误" toast instead of a crash.
                    if (object.getString("flag").equals("Y")){
                        sheetidTv.setText(sheetid);
                        itemNum.setText(object.getJSONObject("data").getString("species"));
                        sumQty.setText(object.getJSONObject("data").getString("allQty"));
                    }else {
                        JSONObject jsonObject = object.getJSONObject("error");
                        ToastUtils.show(mContext,jsonObject.getString("message"));
                    }
                }catch (Exception e){
                    ToastUtils.show(mContext,"解析错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String s) {
                ToastUtils.show(mContext,s);
            }

            @Override
            public void onFinished() {
                // Dismisses the dialog that getSummart showed before posting.
                loadingDialog.dismiss();
            }
        });
    }
}
