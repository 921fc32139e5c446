/*
 * Supplies the shared setup for the app's screens. onCreate records the activity as mContext,
 * registers it with AppManager, builds a loading dialog and then hands layout work to the
 * subclass's initView. onDestroy drops any EventBus subscription and removes the registration.
 * Subclasses call initTitleBar inside initView before setMidTxt, and use the $ helpers for typed
 * view lookups.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.utils.AppManager;
import com.britevel.crv.mss.rfHelper.utils.CommonUtils;
import com.britevel.crv.mss.rfHelper.views.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {
    protected Activity mContext;
    protected LoadingDialog loadingDialog; //进度框
    protected ImageView titleRBtn;
    private TextView titleMidTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext and loadingDialog are set before initView runs, so subclasses may use both
        // while building their views.
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        loadingDialog = createLoadingDialog(this, getString(R.string.loading));
        initView();
    }

    protected abstract void initView();

    /**
     * 标题栏：返回键、右侧按钮
     */
    protected void initTitleBar(String type) {
        // titleMidTv and titleRBtn are assigned only here, so calling setMidTxt before
        // initTitleBar dereferences a null field.
        titleMidTv = $(R.id.title_tv_title);
        titleRBtn = $(R.id.title_rightBtn);
        $(R.id.title_ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setMidTxt(String txt) {
        titleMidTv.setText(txt);
    }

    protected void setMidTxt(int resId) {
        titleMidTv.setText(resId);
    }

    /**
     * 得到自定义的progressDialog
     */
    public static LoadingDialog createLoadingDialog(Context context, String msg) {
        // Static, so other classes can build the same dialog from any Context; the width comes
        // from that context's screen.
        LoadingDialog loadingDialog = new LoadingDialog(context, R.style.Dialog, msg);
        loadingDialog.setScreenW(CommonUtils.getScreenW(context));
        return loadingDialog;
    }

    public static LoadingDialog createLoadingDialog(Context context, int msg) {
        LoadingDialog loadingDialog = new LoadingDialog(context, R.style.Dialog, msg);
        loadingDialog.setScreenW(CommonUtils.getScreenW(context));
        return loadingDialog;
    }

    /**
     * 页面跳转
     */
    protected void toIntent(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 网络类型，空为无网络
     */
    protected String getNetworkType() {
        return CommonUtils.getNetworkType(this);
    }

    /**
     * Unchecked cast whose type is inferred from the assignment target. A wrong id or view class
     * fails with ClassCastException at the caller, and an id not in the layout gives null.
     */
    public <T extends View> T $(int resId) {
        return (T) findViewById(resId);
    }

    public <T extends View> T $(View view, int resId) {
        return (T) view.findViewById(resId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check lets subclasses that never subscribed share this teardown.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AppManager.getAppManager().removeActivity(this);
    }
}
