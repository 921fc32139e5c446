/*
 * Scans one barcode with the camera and returns its text to the caller as the string extra
 * "result" with RESULT_OK, then closes. decodeSingle stops after the first decode, so the callback
 * runs once. The camera view is resumed and paused together with the activity.
 */
package com.britevel.crv.mss.rfHelper.zxing;

import android.content.Intent;
import android.os.Bundle;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.activity.BaseActivity;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

/**
 * 摄像头扫码，结果以 "result" 返回
 */
public class MipcaActivityCapture extends BaseActivity {
    private DecoratedBarcodeView barcodeView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_capture);
        initTitleBar("rf");
        setMidTxt("扫一扫");
        barcodeView = $(R.id.capture_barcodeView);
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                Bundle bundle = new Bundle();
                bundle.putString("result", result.getText());
                // Finishing right after setResult delivers the text to the caller's
                // onActivityResult. Leaving with back instead gives RESULT_CANCELED and no data.
                setResult(RESULT_OK, new Intent().putExtras(bundle));
                finish();
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera opens only while the screen is resumed and is released in onPause, so it is
        // not held while hidden.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }
}
