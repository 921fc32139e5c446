/*
 * Edits the connection settings and the Bluetooth scanner flag. initView fills the fields from the
 * shared preferences helper. The save button validates the input, writes all four values, confirms
 * and closes the screen.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;

/**
 * 系统设置：服务器地址、端口、应用名，蓝牙扫描枪开关
 */
public class SystemSetActivity extends BaseActivity {
    private EditText ipEt;
    private EditText portEt;
    private EditText appNameEt;
    private CheckBox useBtCb;
    private SharePreferencesUtils sp;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_system_set_layout);
        initTitleBar("rf");
        setMidTxt("系统设置");
        sp = SharePreferencesUtils.getInstance();
        ipEt = $(R.id.system_set_ip_et);
        portEt = $(R.id.system_set_port_et);
        appNameEt = $(R.id.system_set_app_name_et);
        useBtCb = $(R.id.system_set_useBt_cb);
        ipEt.setText(sp.getStringValue(this, Constants.SPSaveKey.SYSTEM_SET_IP_KEY));
        portEt.setText(sp.getStringValue(this, Constants.SPSaveKey.SYSTEM_SET_PORT_KEY));
        appNameEt.setText(sp.getStringValue(this, Constants.SPSaveKey.SYSTEM_SET_APP_NAME_KEY));
        // Defaults to unchecked when the flag has never been saved.
        useBtCb.setChecked(sp.getBooleanValue(this, Constants.IFUSEBT, false));
        $(R.id.system_set_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String ip = ipEt.getText().toString().trim();
        String port = portEt.getText().toString().trim();
        String appName = appNameEt.getText().toString().trim();
        // Address and port are required after trimming. The app name may be empty and is then
        // saved as an empty string. The port is kept as text, so any non-blank entry passes.
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
            ToastUtils.show(mContext, "请输入服务器地址和端口号");
            return;
        }
        // Values are stored trimmed, so reopening the screen shows them without surrounding
        // spaces.
        sp.save(mContext, Constants.SPSaveKey.SYSTEM_SET_IP_KEY, ip);
        sp.save(mContext, Constants.SPSaveKey.SYSTEM_SET_PORT_KEY, port);
        sp.save(mContext, Constants.SPSaveKey.SYSTEM_SET_APP_NAME_KEY, appName);
        sp.save(mContext, Constants.IFUSEBT, useBtCb.isChecked());
        ToastUtils.show(mContext, "保存成功");
        // finish runs only after all four writes and the confirmation toast.
        finish();
    }
}
