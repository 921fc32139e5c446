/*
 * Drives the login screen and the home screen it leads to, using Robolectric and the
 * request-recording server provided by AppTest. Covered steps are the settings-code dialog, saving
 * the server address, logging in, the version check at start-up and from home, the about screen
 * and logout. Each test starts its own activity and works it through the base-class helpers
 * (start, click, type, next, waitToast, login, setServer). Results are read back from the UI, from
 * the server's request log, and from static state such as RequestInternet.getBaseUrl() and
 * RFApplication.userAuthCodeList.
 */
package com.britevel.crv.mss.rfHelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.britevel.crv.mss.AppTest;
import com.britevel.crv.mss.R;
import com.britevel.crv.mss.ShopSysActivity;
import com.britevel.crv.mss.rfHelper.RFApplication;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTest {

    /**
     * Taps the system-setting row and takes the newest dialog as the code prompt. It then types
     * the code into the EditText found in the dialog's view tree and presses the positive button.
     * idle() runs last, so the caller can check the toast or the started activity straight away.
     */
    private AlertDialog settingDialog(LoginActivity login, String code) {
        click(login, R.id.system_setting_layout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText et = find(dialog.getWindow().getDecorView(), EditText.class);
        et.setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void settingsCodeOpensSettingsAndSavedValuesMakeTheUrl() {
        LoginActivity login = start(LoginActivity.class);
        // "123" must be refused with a toast. "666" is the code this test expects to open
        // SystemSetActivity.
        settingDialog(login, "123");
        waitToast("请输入正确的修改码");
        settingDialog(login, "666");
        SystemSetActivity set = next(login, SystemSetActivity.class);
        type(set, R.id.system_set_ip_et, "127.0.0.1");
        type(set, R.id.system_set_port_et, "8123");
        type(set, R.id.system_set_app_name_et, "rf");
        click(set, R.id.system_set_save_btn);
        assertTrue(set.isFinishing());
        assertEquals("http://127.0.0.1:8123/rf", RequestInternet.getBaseUrl());
    }

    @Test
    public void loginReachesHomeWithFunCodes() {
        ShopSysActivity home = login("admin", "123456");
        assertEquals("admin", text(home, R.id.shop_userNameTv));
        // containsAll only requires these three codes to be among the user's codes, so any extra
        // codes from the server do not fail the test.
        assertTrue(RFApplication.userAuthCodeList.containsAll(Arrays.asList("13", "123", "107")));
        // Only the first recorded request is checked: it must be the app-info query.
        assertTrue(server.requests().get(0).startsWith("/MDM_SERVICE/appInfoDetail/getAppInfo"));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndNoServerOpensSettings() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_et_userName, "admin");
        type(login, R.id.login_et_password, "x");
        click(login, R.id.login_btn_ok);
        // With no server address saved, the expected toast text includes literal quote marks. The
        // login button then opens the settings screen instead of logging in.
        waitToast("\"请先设置服务器地址和端口号\"");
        next(login, SystemSetActivity.class);

        // Once setServer has stored an address, the same click reaches the server, which rejects
        // password "x" and leaves the login screen open.
        setServer();
        click(login, R.id.login_btn_ok);
        waitToast("用户名或密码错误");
        assertTrue(!login.isFinishing());
    }

    @Test
    public void newerVersionAtLoginOffersUpgradeFromTheStandIn() {
        // Setting the server's appVersion to 1.0.1 is what makes the start-up check show an
        // upgrade dialog. That dialog is the framework android.app.AlertDialog, not the support
        // one used elsewhere.
        server.data.getAsJsonObject("appInfo").addProperty("appVersion", "1.0.1");
        setServer();
        start(LoginActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda keep the found intent, because captured locals must
        // be effectively final.
        Intent[] install = new Intent[1];
        waitUntil(() -> {
            // Each poll drains every intent started from the application and keeps any ACTION_VIEW
            // one. The other started activities are skipped.
            for (Intent i; (i = shadowOf(RFApplication.getInstance()).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) {
                    install[0] = i;
                }
            }
            return install[0] != null;
        });
        // The install intent must carry the APK MIME type, and the APK download must appear in the
        // server's request log.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/download/mobileShopSys.apk")));
    }

    @Test
    public void sameVersionFromHomeIsTheLatest() {
        ShopSysActivity home = login("admin", "123456");
        click(home, R.id.shop_update_layout);
        waitToast("已经是最新版本");
    }

    @Test
    public void aboutShowsQrCodeAndLogoutReturnsToLogin() {
        ShopSysActivity home = login("admin", "123456");
        click(home, R.id.shop_about_layout);
        AboutActivity about = next(home, AboutActivity.class);
        // A non-null drawable shows the about screen has set an image on mms_icon.
        assertNotNull(((android.widget.ImageView) about.findViewById(R.id.mms_icon)).getDrawable());

        // Logout is clicked on home, not on AboutActivity. It must finish home and start
        // LoginActivity.
        click(home, R.id.shop_logout_layout);
        assertTrue(home.isFinishing());
        next(home, LoginActivity.class);
    }
}
