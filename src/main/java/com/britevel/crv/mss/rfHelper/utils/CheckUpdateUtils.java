/*
 * Asks the update service for this app's package record, stores the download address it returns in
 * shared preferences, and then either offers an upgrade dialog or starts the update at once. The
 * constructor fixes a mode flag that each later step reads. With 0, the loading dialog, the
 * request-error toast and the already-latest toast are all suppressed. With 1, all three are
 * shown. With 2, the version comparison is skipped. Calling getApkInfo starts the flow, and its
 * success callback hands the server version to checkUpdate, which compares it with getVersion.
 */
package com.britevel.crv.mss.rfHelper.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.RFApplication;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.views.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateUtils {
    private Context context;
    private LoadingDialog loadingDialog;
    private int flag;


    public CheckUpdateUtils(Context context, int tip) {
        this.context = context;
        // The dialog is built once here and reused by every getApkInfo call on this instance; it
        // is only shown when the flag is 1.
        loadingDialog = new LoadingDialog(context, R.style.Dialog, "检查更新。。。");
        loadingDialog.setScreenW(CommonUtils.getScreenW(context));
        this.flag = tip;
    }

    public void getApkInfo() {
        // An empty network type is taken to mean no connection, so no request is sent and the
        // stored address is left as it was.
        if (TextUtils.isEmpty(CommonUtils.getNetworkType(RFApplication.context))) {
            ToastUtils.show(context, "网络不可用！请检查网络设置。");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("appPackageName", "com.britevel.crv.rf");
        map.put("devicefamily", "a");
        if (flag == 1) {
            loadingDialog.show();
        }
        RequestInternet.get(Constants.RequestUrl.UPDATE_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("检查更新响应数据：" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject appObject = obj.getJSONObject("appInfo");
                    String desc = appObject.getString("appName");
                    // The fixed host prefix in the returned address is replaced with the base URL
                    // the request layer is using, and this rewritten address is what gets stored
                    // and passed on.
                    String url = appObject.getString("url").replace("https://appstore.example", RequestInternet.getBaseUrl());
                    SharePreferencesUtils.getInstance().save(context, Constants.RequestUrl.APK_URL, url);
                    // Any flag other than 0, 1 or 2 stores the address and does nothing more.
                    if (flag == 0 || flag == 1) {
                        checkUpdate(url, appObject.getString("appVersion"), desc);
                    } else if (flag == 2) {
                        CommonUtils.startUpdate(url, context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show("解析失败");
                    // Parse and request failures both store an empty string, so a later read of
                    // APK_URL finds no address left over from an earlier check.
                    SharePreferencesUtils.getInstance().save(context, Constants.RequestUrl.APK_URL, "");
                }
            }

            @Override
            public void onError(String error) {
                if (flag != 0)
                    ToastUtils.show("请求失败：" + error);
                SharePreferencesUtils.getInstance().save(context, Constants.RequestUrl.APK_URL, "");
            }

            @Override
            public void onFinished() {
                // The check is needed because with flag 0 or 2 the dialog was never shown.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }, true);
    }


    private void checkUpdate(final String url, String version, String desc){
        // The dialog appears only when CommonUtils.checkUpdate(serverVersion, installedVersion)
        // returns true, and the server's appName becomes its message.
        if (CommonUtils.checkUpdate(version, getVersion())){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("发现新的版本："+version).setMessage(desc).setPositiveButton("升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommonUtils.startUpdate(url, context);
                }
            });
            builder.setNegativeButton("取消", null);
            builder.create();
            builder.show();
        }else {
            if (flag == 1)
                ToastUtils.show("已经是最新版本");
        }
    }


    public String getVersion() {
        try {
            //获取包管理器
            PackageManager packageManager = context.getPackageManager();
            //获取包信息
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if the package lookup threw, so a failed lookup compares as version 1.0.0.
        return "1.0.0";
    }

}
