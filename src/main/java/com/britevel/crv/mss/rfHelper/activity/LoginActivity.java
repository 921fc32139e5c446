/*
 * Login screen. onCreate asks for four runtime permissions but ignores the answers. initView
 * restores the saved username and password, starts an update check and opens the device scanner,
 * which is opened again on each resume. Login starts from the button or from ENTER. It checks the
 * network and the configured server address, then posts the lowercased account with the password.
 * A response with flag "Y" stores the granted function codes in RFApplication.userAuthCodeList,
 * saves the username and removes the stored password, then opens ShopSysActivity and finishes. A
 * settings dialog opens SystemSetActivity only after the right code is entered.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.device.ScanManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.ShopSysActivity;
import com.britevel.crv.mss.rfHelper.RFApplication;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.CheckUpdateUtils;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This field hides the inherited loadingDialog. initData fills it, so it stays null until
     * initView has run.
     */
    public LoadingDialog loadingDialog;
    private ScanManager mScanManager;
    @BindView(R.id.login_et_userName)
    EditText userName;
    @BindView(R.id.login_et_password)
    EditText password;

    private SharePreferencesUtils shareprefence;

    /**
     * Only the value "checked" makes initData restore the saved password.
     */
    private String isChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .requestEach(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_SETTINGS,
                        Manifest.permission.CAMERA)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // All three branches are empty, so granting or refusing a permission
                        // changes nothing on this screen.
                        if (permission.granted) {
                            //用户同意
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            //用户拒绝，没有选择"不再询问"
                        } else {
                            //用户拒绝，有选择"不再询问"
                        }
                    }
                });
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_login_layout);
        ButterKnife.bind(this);
        initData();
        initScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initScan();
    }

    private void initScan() {
        try {
            // A new ScanManager is created on every call, and that happens from both initView and
            // onResume. Failures are only logged, so the login screen still works if the scanner
            // cannot be opened.
            mScanManager = new ScanManager();
            mScanManager.openScanner();
            mScanManager.switchOutputMode(1);
        } catch (Exception e) {
            LogUtils.i("优博讯设备初始化扫码失败" + e.getMessage());
        }

    }

    private void initData() {
        loadingDialog = createLoadingDialog(this, R.string.dataing);
        shareprefence = SharePreferencesUtils.getInstance();
        isChecked = shareprefence.getStringValue(this, Constants.SPSaveKey.LOGIN_IS_CHECKED_KEY);
        userName.setText(shareprefence.getStringValue(this, Constants.SPSaveKey.USERNAME_KEY));
        // Puts the cursor after the restored username.
        userName.setSelection(userName.getText().length());

        //如果已保存了密码默认带入
        if (TextUtils.equals(isChecked, "checked")) {//记住密码
            String passwdWord = shareprefence.getStringValue(this, Constants.SPSaveKey.PASSWORD_KEY);
            // A successful login saves the checked marker but removes the stored password, so this
            // value may be missing. The try/catch keeps that from stopping the rest of initData.
            try {
                password.setText(passwdWord);
                password.setSelection(passwdWord.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            password.setText("");
        }

        CheckUpdateUtils checkUpdateUtils = new CheckUpdateUtils(mContext, 0);

        checkUpdateUtils.getApkInfo();
    }

    @OnClick({R.id.login_btn_ok, R.id.system_setting_layout})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_ok: //登入
                doLogin();
                break;
            case R.id.system_setting_layout:
                // 设置样式
                final EditText et = new EditText(mContext);
                // Limits what can be typed to the characters listed in R.string.inputDigits.
                et.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.inputDigits)));
                AlertDialog.Builder builderTwo = new AlertDialog.Builder(mContext);
                builderTwo.setMessage("如需修改系统设置，请输入修改码：");
                builderTwo.setView(et);
                builderTwo.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only an entry equal to this fixed code opens SystemSetActivity; anything
                        // else just shows a toast.
                        if (TextUtils.equals(et.getText().toString(), "666")) {
                            Intent intent = new Intent(mContext, SystemSetActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        } else {
                            ToastUtils.show("请输入正确的修改码");
                        }
                    }
                });
                builderTwo.setNegativeButton("否", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builderTwo.create().show();
                break;
            default:
                break;
        }
    }

    private void doLogin() {
        // An empty network type is treated as no network, and nothing is sent.
        if (TextUtils.isEmpty(getNetworkType())) {
            ToastUtils.show("当前网络不可用，请检查网络设置");
            return;
        }
        String hostIP = shareprefence.getStringValue(Constants.SPSaveKey.SYSTEM_SET_IP_KEY);
        String portNum = shareprefence.getStringValue(Constants.SPSaveKey.SYSTEM_SET_PORT_KEY);
        // Both the server IP and the port must be saved before login; if either is missing, the
        // user is sent to the settings screen.
        if (TextUtils.isEmpty(hostIP) || TextUtils.isEmpty(portNum)) {
            ToastUtils.show("\"请先设置服务器地址和端口号\"");
            startActivity(new Intent(mContext, SystemSetActivity.class));
            return;
        }

        loadingDialog.show();
        // The account is lowercased here, so both the request and the saved username use
        // lowercase.
        final String name = userName.getText().toString().toLowerCase();
        String pwd = password.getText().toString();
        Map<String, String> parsm = new HashMap<>();
        parsm.put("account", name);
        parsm.put("pwd", pwd);
        RequestInternet.requestPost(Constants.RequestUrl.LOGIN_URL, parsm, new OnResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.i("登录响应数据：" + result);
                        LogUtils.i("机型：" + Build.MODEL);
                        try {
                            loadingDialog.dismiss();
                            // An empty response closes the dialog and shows nothing else.
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);

                                if (TextUtils.equals("Y", jsonObject.optString("flag"))) {
                                    Type type = new TypeToken<List<String>>() {
                                    }.getType();
                                    // funCode is parsed as a list of strings into the
                                    // application-wide permission list that other screens can
                                    // read.
                                    RFApplication.userAuthCodeList = new Gson().fromJson(jsonObject.getJSONArray("funCode").toString(), type);

                                    shareprefence.save(mContext, Constants.SPSaveKey.LOGIN_IS_CHECKED_KEY, "checked");
                                    shareprefence.save(mContext, Constants.SPSaveKey.USERNAME_KEY, name);
                                    // The password is removed after each successful login, even
                                    // though the checked marker is saved with it.
                                    shareprefence.remove(mContext, Constants.SPSaveKey.PASSWORD_KEY);

                                    Intent intent = new Intent(mContext, ShopSysActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // If the response has no "error" object, optJSONObject returns
                                    // null and the call throws. The catch below then shows the
                                    // parse-error toast instead.
                                    ToastUtils.show(jsonObject.optJSONObject("error").optString("message"));
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show("解析错误");
                        }
                    }

                    @Override
                    public void onError(String failedMsg) {
                        loadingDialog.dismiss();
                        LogUtils.i("登录失败：" + failedMsg);
                        ToastUtils.show("请求数据出错:" + failedMsg);
                    }
                }
        );
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            // ENTER in the username field does not submit; it only moves the password field's
            // cursor to the end of its text.
            if (userName.isFocused()) {
                password.setSelection(password.getText().toString().length());
            } else if (!TextUtils.isEmpty(userName.getText().toString()) && !TextUtils.isEmpty(password.getText().toString())) {
                doLogin();
            }
        }
        // ENTER still reaches the normal dispatch after any login call.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public String getVersion() {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            // Returns the versionName of the installed package, or "1.0.0" if the lookup throws.
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0.0";
        }
    }
}
