/*
 * Looks up one goods item by barcode or code and shows its code, name, spec, total stock and
 * location. The code can be typed and queried with the query icon, or scanned with the camera
 * (request code 6, which queries at once). It can also come from a scanner that ends with Enter.
 * queryDataByCode clears the shown fields and sends the trimmed input with the account. On flag
 * "Y" it passes the whole JSON object to setShowingData, which also rewrites the input with the
 * barcode the server returns.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.CommonUtils;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分货查询：按条码/编码查询商品
 */
public class SortGoodsQueryActivity extends BaseActivity implements View.OnClickListener {
    private EditText barcodeEt;
    private TextView goodIdTv, goodNameTv, specTv, stockTv, locateTv;
    private ImageView clearBtn;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_sortgoods_query_layout);
        initTitleBar("rf");
        setMidTxt("分货查询");

        barcodeEt = $(R.id.sortQuery_barcodeEt);
        goodIdTv = $(R.id.sortQuery_goodIdTv);
        goodNameTv = $(R.id.sortQuery_goodNameTv);
        specTv = $(R.id.sortQuery_specTv);
        stockTv = $(R.id.sortQuery_stockTv);
        locateTv = $(R.id.sortQuery_locateTv);
        clearBtn = $(R.id.title_rightBtn);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setImageResource(R.drawable.title_clear_ic);

        clearBtn.setOnClickListener(this);
        $(R.id.sortQuery_scanIv).setOnClickListener(this);
        $(R.id.sortQuery_queryIv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_rightBtn://清空
                // Passing null blanks the five result fields; the input is cleared separately on
                // the next line.
                setShowingData(null);
                barcodeEt.setText("");
                break;
            case R.id.sortQuery_scanIv://扫一扫
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 6);
                break;
            case R.id.sortQuery_queryIv://查询
                if (TextUtils.isEmpty(barcodeEt.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入条码/编码");
                    return;
                }
                queryDataByCode();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 comes only from the scan icon; the scanned text is read from the "result"
        // extra and queried immediately.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            barcodeEt.setText(bundle.getString("result"));
            barcodeEt.setSelection(barcodeEt.getText().length());
            queryDataByCode();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //扫码枪回车查询
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (barcodeEt.isFocused() && !TextUtils.isEmpty(barcodeEt.getText().toString().trim())) {
                queryDataByCode();
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == 164 || event.getKeyCode() == 120)) {
            barcodeEt.setText("");
        }
        // The event is always passed on, so the normal key handling still runs after the query or
        // clearing.
        return super.dispatchKeyEvent(event);
    }

    private void queryDataByCode() {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("barcode", barcodeEt.getText().toString().trim());
        params.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));

        // Clearing before the request keeps an earlier item's details from staying on screen if
        // this lookup fails.
        setShowingData(null);
        RequestInternet.requestGet(Constants.RequestUrl.SORT_GOODS_QUERY_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("分货查询：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("Y".equals(jsonObject.getString("flag")))
                        setShowingData(jsonObject);
                    else
                        ToastUtils.show(mContext, jsonObject.getJSONObject("error").getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(mContext, "解析错误");
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.show(mContext, errorMsg);
                LogUtils.i("请求失败:" + errorMsg);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * @param data 商品的信息，null 清空
     */
    private void setShowingData(JSONObject data) {
        if (data == null) {
            goodIdTv.setText("");
            goodNameTv.setText("");
            specTv.setText("");
            stockTv.setText("");
            locateTv.setText("");
        } else {
            try {
                // The input is replaced with the server's reArtBarcode, so a goods code typed in
                // shows as its barcode afterwards. If any key is missing, the fields set before it
                // keep their values and the later ones stay blank from the earlier clear.
                barcodeEt.setText(data.getString("reArtBarcode"));//条码
                barcodeEt.setSelection(barcodeEt.getText().length());
                goodIdTv.setText(data.getString("goodId"));//编码
                goodNameTv.setText(data.getString("goodName"));//名称
                specTv.setText(data.getString("pkNumber"));//规格
                // allQty is formatted through CommonUtils.to2Float before display.
                stockTv.setText(CommonUtils.to2Float(data.getString("allQty")));//总库存量
                locateTv.setText(data.getString("locateInfo"));//地点信息
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(mContext, "解析错误");
            }
        }
    }
}
