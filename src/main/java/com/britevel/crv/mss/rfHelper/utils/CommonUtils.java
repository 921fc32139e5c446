/*
 * Static helpers for screen width, network type, number formatting, yyyyMMdd date checks and
 * shifts, version comparison and starting an update. Every date helper goes through parseDate,
 * which accepts only eight digits forming a real calendar day, so bad dates give an empty string.
 * ifNum guards BigDecimal in to2Float and Integer.parseInt for each segment in checkUpdate.
 */
package com.britevel.crv.mss.rfHelper.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenW(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 当前网络类型，无网络时返回空串
     */
    public static String getNetworkType(Context context) {
        // A missing service, no active network or one not yet connected all give an empty string.
        // Any type other than Wi-Fi or mobile gives OTHER.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
    }

    /**
     * 数字保留两位小数，去掉末尾的0；非数字原样返回
     */
    public static String to2Float(String num) {
        if (!ifNum(num)) {
            return num == null ? "" : num;
        }
        // Rounds half up to two places, then drops trailing zeros: "3.456" gives 3.46 and "2.50"
        // gives 2.5. "100" gives 100 because toPlainString avoids the 1E+2 form.
        BigDecimal b = new BigDecimal(num.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        // Any value that rounds to zero, such as "0.00" or "-0.004", returns plain 0, whatever
        // scale stripTrailingZeros leaves on it.
        if (b.signum() == 0) {
            return "0";
        }
        return b.toPlainString();
    }

    /**
     * 是否合法的数字
     */
    public static boolean ifNum(String num) {
        if (TextUtils.isEmpty(num)) {
            return false;
        }
        // Accepts an optional minus sign, digits, and an optional fraction with at least one
        // digit, ignoring outer spaces. "1.", ".5", "+1" and "1e3" are rejected.
        return num.trim().matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * 校验日期（yyyyMMdd），合法返回 yyyy-MM-dd，否则返回空串
     */
    public static String ifDate(String date) {
        Date d = parseDate(date);
        return d == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
    }

    /**
     * 由生产日期（forward 为 true）加保质期天数得到有效期，或由有效期减去天数得到生产日期，返回 yyyy-MM-dd，日期不合法返回空串
     */
    public static String calculateDate(String date, int days, boolean forward) {
        return addDays(date, days, forward, "yyyy-MM-dd");
    }

    /**
     * 同 calculateDate，返回 yyyyMMdd
     */
    public static String calculateDateStr(String date, int days, boolean forward) {
        return addDays(date, days, forward, "yyyyMMdd");
    }

    private static String addDays(String date, int days, boolean forward, String pattern) {
        Date d = parseDate(date);
        if (d == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // A negative days value reverses the direction. Calendar carries into months and years, so
        // one day after a month's last day is the next month's first.
        c.add(Calendar.DAY_OF_MONTH, forward ? days : -days);
        return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
    }

    private static Date parseDate(String date) {
        // Only exactly eight digits reach the parser; null, separators or other lengths give null
        // at once.
        if (date == null || !date.matches("\\d{8}")) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // With strict parsing, a month 13 or day 30 of February is rejected instead of being
        // rolled into a later date.
        format.setLenient(false);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 服务器版本是否比本地版本新（按点分段比较数字）
     */
    public static boolean checkUpdate(String serverVersion, String localVersion) {
        if (TextUtils.isEmpty(serverVersion) || TextUtils.isEmpty(localVersion)) {
            return false;
        }
        // Segments are compared as integers from the left, and a missing or non-numeric segment
        // counts as 0. "1.10" against "1.9" is newer, since 10 > 9; "1.2" against "1.2.0" is equal
        // and gives false.
        String[] s = serverVersion.split("\\.");
        String[] l = localVersion.split("\\.");
        for (int i = 0; i < Math.max(s.length, l.length); i++) {
            int sv = i < s.length && ifNum(s[i]) ? Integer.parseInt(s[i].trim()) : 0;
            int lv = i < l.length && ifNum(l[i]) ? Integer.parseInt(l[i].trim()) : 0;
            if (sv != lv) {
                return sv > lv;
            }
        }
        return false;
    }

    /**
     * 下载并安装新版本
     */
    public static void startUpdate(String url, Context context) {
        new VerUpdateTask(context).execute(url);
    }
}
