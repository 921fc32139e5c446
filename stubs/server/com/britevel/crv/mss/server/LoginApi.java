/*
 * Stand-in store back-end (see StoreServer): login and the app's update information.
 */
package com.britevel.crv.mss.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class LoginApi {

    static void register(final StoreServer s) {
        // 登录：账号密码对照种子用户，返回其功能码
        s.route("/login", req -> {
            JsonObject user = s.find("users", "account", req.param("account"));
            if (user == null || !user.get("pwd").getAsString().equals(req.param("pwd"))) {
                return StoreServer.fail("用户名或密码错误");
            }
            return StoreServer.ok("funCode", user.get("funCode"));
        });
        // 应用信息：版本号与下载地址
        s.route("/MDM_SERVICE/appInfoDetail/getAppInfo", req -> {
            JsonObject app = s.data.getAsJsonObject("appInfo");
            if (!app.get("appPackageName").getAsString().equals(req.param("appPackageName"))) {
                return StoreServer.fail("应用不存在");
            }
            JsonObject o = new JsonObject();
            o.add("appInfo", app);
            return o;
        });
        s.route("/download/mobileShopSys.apk", req ->
                ("apk " + s.data.getAsJsonObject("appInfo").get("appVersion").getAsString()).getBytes(StandardCharsets.UTF_8));
    }
}
