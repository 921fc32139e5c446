/*
 * Shows the About screen. It displays a QR code built from the stored APK download URL, or a fixed
 * picture when no URL is stored or encoding fails. It also shows the app version, a reinstall
 * button and two tap counters. Every third tap on the code image opens a dialog with the update
 * notes layout. The third showVersion call makes the version label include the version code.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.utils.CheckUpdateUtils;
import com.britevel.crv.mss.rfHelper.utils.CommonUtils;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.utils.ToolUtils;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {
    /**
     * Counts showVersion calls; any nonzero value makes getVersionInfo append the version code.
     */
    private int clickCount;
    private ImageView iconIv;
    private final int MAX_CLICK_COUNT = 3;
    /**
     * Counts taps on the QR image since the last notes dialog; it is reset to 0 when it reaches
     * MAX_CLICK_COUNT.
     */
    private int iconClickCount = 0;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_about);
        initTitleBar("rf");
        setMidTxt("关于");
        iconIv = $(R.id.mms_icon);
        // Read once here and reused by the reinstall button, so the button keeps this value for
        // the life of the screen.
        final String url = SharePreferencesUtils.getInstance().getStringValue(Constants.RequestUrl.APK_URL);
        try {
            if (!TextUtils.isEmpty(SharePreferencesUtils.getInstance().getStringValue(Constants.RequestUrl.APK_URL))) {
                LogUtils.i("下载APK地址：" + url);
                iconIv.setImageBitmap(ToolUtils.createBarcode(url, 400, 400, 2));
            } else {
                iconIv.setBackgroundResource(R.drawable.rf_code_pic);
            }
        } catch (Exception e) {
            ToastUtils.show(mContext, "二维码生成失败");
            iconIv.setBackgroundResource(R.drawable.rf_code_pic);
        }
        TextView tv = (TextView) this.findViewById(R.id.versionName);
        tv.setText("版本号 " + getVersionInfo());

        $(R.id.about_reinstall_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored URL, the update check fetches APK info; otherwise the download
                // starts straight from the stored URL.
                if (TextUtils.isEmpty(url)) {
                    new CheckUpdateUtils(mContext, 2).getApkInfo();
                } else {
                    CommonUtils.startUpdate(url, mContext);
                }
            }
        });

        iconIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iconClickCount++;
                if(iconClickCount == MAX_CLICK_COUNT){
                    AlertDialog.Builder AD = new AlertDialog.Builder(mContext);
                    AD.setMessage("本次修改事项：");
                    View layout = LayoutInflater.from(mContext).inflate(R.layout.update_layout,null);
                    AD.setView(layout);
                    AD.setPositiveButton("我已知晓", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AD.create().show();

                    iconClickCount = 0;
                }
            }
        });
    }

    public void showVersion(View v) {
        clickCount++;
        // Only the third call refreshes the label; clickCount is then 3, so the text gets the
        // version code appended, and later calls leave it alone.
        if(MAX_CLICK_COUNT == clickCount) {
            TextView tv = (TextView) this.findViewById(R.id.versionName);
            tv.setText("版本号 " + getVersionInfo());
        }
    }

    private String getVersionInfo() {
        String versionName = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            // With clickCount 0, as on first display, only versionName is shown; for example, name
            // 1.2 and code 5 give 1.2 at first and 1.2_5 after the third showVersion call.
            versionName = (clickCount == 0 ? info.versionName : (info.versionName + "_" + info.versionCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
