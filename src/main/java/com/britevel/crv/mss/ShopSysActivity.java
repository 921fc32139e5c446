/*
 * Home screen after login. It shows the stored user name and sends four tap targets to the RF
 * helper screen, an update check, the about screen and logout. initView points every target at
 * this activity's onClick, which picks the action by view id. update and logout are also this
 * class's implementations of CommonInterface.settingInter.
 */
package com.britevel.crv.mss;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.britevel.crv.mss.rfHelper.Callback.CommonInterface;
import com.britevel.crv.mss.rfHelper.activity.AboutActivity;
import com.britevel.crv.mss.rfHelper.activity.BaseActivity;
import com.britevel.crv.mss.rfHelper.activity.LoginActivity;
import com.britevel.crv.mss.rfHelper.activity.RFActivity;
import com.britevel.crv.mss.rfHelper.utils.CheckUpdateUtils;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;

/**
 * 首页：RF助手、检查更新、关于、退出登录
 */
public class ShopSysActivity extends BaseActivity implements View.OnClickListener, CommonInterface.settingInter {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shop_sys_layout);
        initTitleBar("rf");
        setMidTxt(R.string.app_name);
        $(R.id.title_ib_back).setVisibility(View.GONE);
        TextView userTv = $(R.id.shop_userNameTv);
        // The name shown is the value saved under USERNAME_KEY in shared preferences, so it is the
        // last stored login name.
        userTv.setText(SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        $(R.id.shop_rf_layout).setOnClickListener(this);
        $(R.id.shop_update_layout).setOnClickListener(this);
        $(R.id.shop_about_layout).setOnClickListener(this);
        $(R.id.shop_logout_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_rf_layout:
                toIntent(RFActivity.class);
                break;
            case R.id.shop_update_layout:
                update();
                break;
            case R.id.shop_about_layout:
                toIntent(AboutActivity.class);
                break;
            case R.id.shop_logout_layout:
                logout();
                break;
            default:
                break;
        }
    }

    @Override
    public void update() {
        // Each tap builds a new CheckUpdateUtils from this activity's context and the argument 1,
        // then starts the check with getApkInfo.
        new CheckUpdateUtils(mContext, 1).getApkInfo();
    }

    @Override
    public void logout() {
        // Opens the login screen and finishes this one, so pressing back on the login screen does
        // not return here.
        startActivity(new Intent(mContext, LoginActivity.class));
        finish();
    }
}
