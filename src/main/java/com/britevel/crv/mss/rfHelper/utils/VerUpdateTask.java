/*
 * Downloads the URL given as the first execute argument into download/mobileShopSys.apk on
 * external storage, then opens the package installer on that file. onPreExecute shows a cancelable
 * spinner dialog. doInBackground streams the body in 4 KB chunks and publishes percent-and-size
 * text, which onProgressUpdate writes into the dialog. onPostExecute closes the dialog, returns at
 * once after a cancel, toasts on failure and otherwise starts the install. The dialog is created
 * in onPreExecute and used by the later callbacks, so the task has to be started with execute.
 */
package com.britevel.crv.mss.rfHelper.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VerUpdateTask extends AsyncTask<String, String, Boolean> {
    private ProgressDialog dlg;
    private Context context;
    private String apk;

    public VerUpdateTask(Context context) {
        this.context = context;
    }


    @Override
    protected Boolean doInBackground(String... params) {
        String url = params[0];
        // Stored in a field so onPostExecute opens the same file the download wrote.
        apk = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/mobileShopSys.apk";
        try {
            URL u = new URL(url);
            File file = new File(apk);
            // Creates the download directory when missing; an existing one is left as is.
            file.getParentFile().mkdirs();//创建目录
            HttpURLConnection con = (HttpURLConnection) u.openConnection();
            InputStream fin = con.getInputStream();
            // getContentLength returns -1 when the server sends no length; in that case no
            // progress text is published.
            int filesize = con.getContentLength();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 4];
            int length;
            int total = 0;
            while ((length = fin.read(buffer))!=-1){
                total += length;
                out.write(buffer, 0, length);
                // Checked after every chunk, so a cancel from the dialog stops the loop within one
                // 4 KB read and returns false; the partial file stays on disk.
                if (isCancelled()) {
                    out.close();
                    fin.close();
                    return false;
                }
                if (filesize > 0) {
                    // The 100L makes the product a long so large sizes cannot overflow int. For
                    // example, total 2,048,000 of filesize 4,096,000 gives "50%  共4096K", since
                    // the size is divided by 1000.
                    publishProgress(String.format("%d", total * 100L / filesize) + "%  共" + filesize / 1000 + "K");
                }
            }
            out.flush();
            out.close();
            fin.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The user may already have closed the dialog through its button, so it is cancelled only
        // while still showing.
        if (dlg.isShowing()) { // 查看dialog是否在显示状态
            dlg.cancel();// 将dialog关闭
        }
        if (isCancelled()) {
            return;
        }
        if (!result) {
            Toast.makeText(context, "下载失败。", Toast.LENGTH_SHORT).show();
        } else {
            // 打开文件
            File file = new File(apk);
            Uri uri;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                uri = FileProvider.getUriForFile(context, "com.britevel.crv.rf.fileprovider", file);
            }else {
                uri = Uri.fromFile(file);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(apk)),"application/vnd.android.package-archive");
            intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets startActivity work even when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the installer read the content Uri; without this grant it cannot open the
            // provider's file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dlg = new ProgressDialog(context);
        dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dlg.setTitle("提示");
        dlg.setMessage("下载中...");
        dlg.setIndeterminate(false);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(false);
        // Closes the dialog and cancels the task; cancel(true) also interrupts the worker thread.
        dlg.setButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                VerUpdateTask.this.cancel(true);
            }
        });
        // Consumes every key, Back included, so only the cancel button or the end of the task
        // closes the dialog.
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        dlg.show();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // values[0] is the percent-and-size string built in doInBackground.
        dlg.setMessage("下载中... " + values[0]);
    }
}
