/*
 * Shows the totals for one sheet whose id arrives in the launching intent. On start it posts type
 * "5" and that id to the summary endpoint. A reply with flag "Y" fills three text views with the
 * id, the "species" value and the "allQty" value; any other flag shows the server's error message
 * in a toast. A loading dialog covers the request, and the bottom button only closes the screen.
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

public class ServiceCallBuildSummaryActivity extends BaseActivity {
    @BindView(R.id.sheetid)
    TextView sheetidTv;
    @BindView(R.id.container_itemNum)
    TextView itemNum;
    @BindView(R.id.container_sumQty)
    TextView sumQty;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_dispatch_container_check);
        // Binding has to follow setContentView, because the three annotated fields are looked up
        // in the layout that call inflates; before it they stay null.
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("报损单小结信息");

        $(R.id.sheetid_layout).setVisibility(View.VISIBLE);
        ((TextView) $(R.id.container_check)).setText("确定");

        // Without a "sheetid" extra no request is sent, and the three views keep whatever text the
        // layout gives them.
        if (getIntent().hasExtra("sheetid")) {
            // The id is passed on as given; an empty string is still sent to the server.
            getSummart(getIntent().getStringExtra("sheetid"));
        }
        $(R.id.container_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getSummart(final String sheetid) {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("type", "5");
        map.put("sheetid", sheetid);
        RequestInternet.requestPost(Constants.RequestUrl.SERVICE_CALL_BUILD_SUMMARY_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(final String response) {
                LogUtils.i("报损单明细-小结信息查询：" + response);
                try {
                    JSONObject dataObject = new JSONObject(response);
                    // A reply with no "flag", or a non-"Y" reply with no "error" object, throws
                    // here or on the next branch and ends in the generic parse-error toast below.
                    if (dataObject.getString("flag").equals("Y")) {
                        // The id shown is the one that was requested, not a value read from the
                        // reply.
                        sheetidTv.setText(sheetid);
                        itemNum.setText(dataObject.getString("species"));
                        sumQty.setText(dataObject.getString("allQty"));
                    } else {
                        JSONObject errorJ = dataObject.getJSONObject("error");
                        ToastUtils.show(mContext, errorJ.getString("message"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(mContext, "解析错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(mContext, error);
            }

            @Override
            public void onFinished() {
                // The dialog is dismissed here and not in onSuccess or onError, so both outcomes
                // rely on this callback to take it down.
                loadingDialog.dismiss();
            }
        });
    }
}
