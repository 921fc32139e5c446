/*
 * Shows the loading layout as its own screen; pressing back sets isBackClicked and then closes it.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.app.Activity;
import android.os.Bundle;

import com.britevel.crv.mss.R;

public class LoadingActivity extends Activity {
    private boolean isBackClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
    }


    //点击返回键时记录并关闭当前页面
    @Override
    public void onBackPressed() {
        this.isBackClicked = true;
        finish();
    }
}
