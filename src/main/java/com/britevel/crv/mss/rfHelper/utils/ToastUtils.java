/*
 * Static helpers that send every toast through the CharSequence overload. Along the way they fill
 * in a default duration, resolve string resources and apply String.format arguments. The overload
 * without a Context uses RFApplication.context. showUi posts the toast onto an Activity's UI
 * thread, so background threads can call it.
 */
package com.britevel.crv.mss.rfHelper.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.britevel.crv.mss.rfHelper.RFApplication;

public class ToastUtils {
    /**
     * Used as the duration argument wherever a caller supplies none.
     */
    private static int TIME = 2000;

    public static void show(String info) {
        show(RFApplication.context,info,TIME);
    }

    public static void show(Context context, String info) {
        show(context, info, TIME);
    }

    /**
     * Resolves resId to text first so resource ids and plain text share one display path.
     */
    public static void show(Context context, int resId, int duration) {
        show(context, context.getResources().getText(resId), duration);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, TIME);
    }

    public static void show(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }


    /**
     * Formats the resource string with args, e.g. a resource "%d items" with 3 shows "3 items".
     */
    public static void show(Context context, int resId, Object... args) {
        show(context, String.format(context.getResources().getString(resId), args), TIME);
    }

    public static void show(Context context, String message, Object... args) {
        show(context, String.format(message, args), TIME);
    }

    /**
     * A call with an int right after resId binds to the fixed-arity (context, resId, duration)
     * overload rather than this varargs one, because Java prefers non-varargs matches.
     */
    public static void show(Context context, int resId, int duration, Object... args) {
        show(context, String.format(context.getResources().getString(resId), args), duration);
    }

    public static void show(Context context, String message, int duration, Object... args) {
        show(context, String.format(message, args), duration);
    }

    public static void showUi(final Activity context, final String msg){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                        Toast.makeText(context, msg, TIME).show();


            }
        });
    }
}
