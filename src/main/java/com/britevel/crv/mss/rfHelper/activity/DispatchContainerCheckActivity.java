/*
 * Locks a container for acceptance when the screen opens, shows its item count and total quantity,
 * and lets the user submit the container check. The lock request is sent first from initData with
 * import type "3". On a successful reply it fills the two count views, and those views are what
 * unlock the check button. A 5001 reply with the matching prompt asks the user yes or no and
 * re-sends the lock with type "6" or "5". The check request posts the same business number,
 * container number and account, and closes the screen when the flag is "Y". One loading dialog is
 * shared by both requests: it is shown before each request and dismissed in each callback.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.DispatchContainerBean;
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
import java.util.HashMap;
import java.util.Map;

public class DispatchContainerCheckActivity extends BaseActivity {
    private Context context;
    private LoadingDialog loadingDialog;
    private SharePreferencesUtils sharePreferencesUtils;

    /**
     * Read once from the launching intent extras in initData and sent unchanged with every
     * request, so they stay null if the launcher omitted them.
     */
    private String busiNo;
    private String containerNo;
    private String account;

    /**
     * Filled only by a successful lock reply, so an empty itemNumTv means the container was never
     * locked and the check is refused.
     */
    private TextView itemNumTv;
    private TextView sumQtyTv;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_dispatch_container_check);
        initTitleBar("rf");
        setMidTxt("容器审核");
        // Runs after setContentView so the $ lookups find views, and it ends by firing the lock
        // request, whose callback writes to itemNumTv and sumQtyTv.
        initData();
        initListener();
    }

    private void initData() {
        context = this;
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        // Must exist before LockingContainer is called on the last step of initData, because that
        // call shows it at once.
        loadingDialog = createLoadingDialog(context, "loading...");
        busiNo = getIntent().getStringExtra("busiNo");
        containerNo = getIntent().getStringExtra("containerNo");
        account = sharePreferencesUtils.getStringValue(context, Constants.SPSaveKey.USERNAME_KEY);
        itemNumTv = $(R.id.container_itemNum);
        sumQtyTv = $(R.id.container_sumQty);
        // Import type "3" is used for the first lock; showDialog re-sends with "6" or "5"
        // depending on the user's answer.
        LockingContainer("3");
    }

    private void initListener() {
        $(R.id.container_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //审核容器接口
                if (TextUtils.isEmpty(itemNumTv.getText())) {
                    ToastUtils.show(context, "请先确保该容器存在，再进行审核");
                } else {
                    loadingDialog.show();
                    Map<String, String> map = new HashMap<>();
                    map.put("busiNo", busiNo);
                    map.put("containerNo", containerNo);
                    map.put("account", account);
                    RequestInternet.requestPost(Constants.RequestUrl.DISPATCH_ACCEPTANCE_CHECKCONTAINER_URL, map, new OnResponseListener() {
                        @Override
                        public void onSuccess(String string) {
                            loadingDialog.dismiss();
                            LogUtils.i("配送验收-容器审核: " + string);
                            Type type = new TypeToken<BaseBean>() {
                            }.getType();
                            BaseBean baseBean = new Gson().fromJson(string, type);
                            // The reply carries only the flag and error; on "Y" the screen closes
                            // and returns to the previous activity.
                            if (TextUtils.equals(baseBean.flag, "Y")) {
                                ToastUtils.show(context, "审核成功");
                                finish();
                            } else {
                                // Any other flag shows the server's error message and keeps the
                                // screen open, so the user can press check again.
                                ToastUtils.show(context, baseBean.error.message);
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
        });
    }

    //锁定容器并返回容器信息
    private void LockingContainer(String importType) {
        // Every call, including the re-sends from the dialog buttons, shows the dialog again; both
        // callbacks dismiss it.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("busiNo", busiNo);
        map.put("containerNo", containerNo);
        // The only parameter that changes between calls: "3" on entry, "6" after the user answers
        // yes, "5" after no.
        map.put("importType", importType);
        map.put("account", account);
        RequestInternet.requestPost(Constants.RequestUrl.DISPATCH_ACCEPTANCE_LOCKCONTAINER_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String string) {
                loadingDialog.dismiss();
                LogUtils.i("配送验收-锁定容器: " + string);
                Type type = new TypeToken<DispatchContainerBean>() {
                }.getType();
                DispatchContainerBean bean = new Gson().fromJson(string, type);
                if (TextUtils.equals(bean.flag, "Y")) {
                    // The counts are set as text straight from the reply strings; an empty itemNum
                    // here would still leave the check button refused.
                    itemNumTv.setText(bean.itemNum);
                    sumQtyTv.setText(bean.sumQty);
                } else {
                    // Code 5001 goes to showDialog, which only opens the yes/no prompt when the
                    // message also contains the expected text; otherwise nothing is shown for this
                    // reply.
                    if (TextUtils.equals(bean.error.code, "5001")) {
                        showDialog(bean.error);
                    } else if (bean.error.message.contains("该容器已被验收确认,不能再验收")) {
                        ToastUtils.show(context, bean.error.message);
                        finish();
                    } else {
                        ToastUtils.show(context, bean.error.message);
                    }
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.show(context, "请求错误");
            }
        });
    }

    //弹窗提示
    private void showDialog(BaseBean.Error error) {
        // Both the code and the message text must match. For example, code 5001 with a different
        // message leaves the screen unchanged and shows no toast.
        if (TextUtils.equals(error.code, "5001") && error.message.contains("该容器已有用户验收或正在验收,您确定要进入验收")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("该容器已有用户验收或正在验收,您确定要进入验收?");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes and No both re-send the lock request; only the import type differs ("6"
                    // or "5"). The reply is handled by the same code, so another 5001 can open the
                    // prompt again.
                    LockingContainer("6");
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LockingContainer("5");
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else if (TextUtils.equals(error.code, "5002")) {
            if (error.message.contains("商品临期，需要授权")) {

            }
        }
    }
}
