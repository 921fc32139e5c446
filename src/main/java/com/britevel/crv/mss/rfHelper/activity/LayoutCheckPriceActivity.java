/*
 * Runs a price check on an RF handheld. The user enters or scans a product barcode, and queryInfo
 * asks the server for the goods. setShowingData then shows the result and sets ifQuery. Next the
 * user enters or scans a price-tag code, and checkCode posts both codes. A "Y" flag, or a
 * confirmed 5001 warning, leads to saveData, which posts the codes with tid, versionId and rtype.
 * tid is fetched at start-up and fetched again on demand if it is empty at save time. Hardware
 * Enter and SysRq keys act on whichever of the two fields has focus.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.Callback.CommonInterface;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.CommonShowStrDialog;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LayoutCheckPriceActivity extends BaseActivity {
    @BindView(R.id.layout_check_price_barcodeEt)
    EditText barcodeEt;  //条码/编码
    @BindView(R.id.layout_check_price_goodIdTv)
    TextView goodIdTv;  //商品编码
    @BindView(R.id.layout_check_price_goodSpecTv)
    TextView goodSpecTv;  //商品规格
    @BindView(R.id.layout_check_price_goodNameTv)
    TextView goodNameTv;  //商品名称
    @BindView(R.id.layout_check_price_tagEt)
    EditText priceTagEt;  //价签码/条码

    /**
     * Fetched by getTid(false) in initView. If it is still empty when saveData runs, a fresh one
     * is requested and the save resumes. It is never cleared after a successful save, so later
     * saves reuse it.
     */
    private String tid;  //提交的时候传的唯一标识
    /**
     * Filled from the query response and sent as currentVersionID. setShowingData with empty data
     * resets it to "".
     */
    private String versionId;
    /**
     * Taken from the check response when present and forwarded on save. setShowingData with empty
     * data resets it to "".
     */
    private String rtype;
    /**
     * Gates checkCode. It becomes true only after a query response parses in setShowingData, and
     * the barcode TextWatcher clears it.
     */
    private boolean ifQuery=false;  //是否已经查询

    @Override
    protected void initView() {
        setContentView(R.layout.layout_check_price_activity);
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("价格检查");
        // The right title button is the clear action handled in onClick.
        titleRBtn.setVisibility(View.VISIBLE);
        barcodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit to the barcode after a successful query invalidates that query. The
                // flag drops, and the shown goods and the tag field are wiped, so a new barcode
                // cannot be submitted against old goods data. setShowingData(null) does not touch
                // barcodeEt, so the watcher does not fire again.
                if (ifQuery){
                    ifQuery=!ifQuery;
                    setShowingData(null);
                }
            }
        });
        getTid(false);
    }

    @OnClick({R.id.layout_check_price_scanIv, R.id.layout_check_price_queryIv,
            R.id.layout_check_price_tagScanIv, R.id.title_rightBtn, R.id.layout_check_price_saveTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_check_price_scanIv:  //商品扫描
                // The request codes 6 and 7 tell onActivityResult which field receives the scanned
                // text.
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 6);
                break;
            case R.id.layout_check_price_queryIv:  //商品查询
                queryInfo();
                break;
            case R.id.layout_check_price_tagScanIv:  //标签扫描
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 7);
                break;
            case R.id.layout_check_price_saveTv:  //保存提交
                checkCode();
                break;
            case R.id.title_rightBtn:  //清空
                setShowingData(null);
                barcodeEt.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled scan leaves both fields as they were. The
        // scanned text is read from the "result" extra.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            switch (requestCode) {
                case 6:
                    // A product scan fills the barcode, moves the cursor to the end and queries at
                    // once. A tag scan (case 7) only fills its field and waits for the user to
                    // submit.
                    barcodeEt.setText(scanResult);
                    barcodeEt.setSelection(scanResult.length());
                    queryInfo();
                    break;
                case 7:
                    priceTagEt.setText(scanResult);
                    priceTagEt.setSelection(scanResult.length());
                    break;
            }
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // This check runs before any focus test. With a query done and a non-empty tag, Enter
        // key-down submits from either field and returns false without reaching super or the
        // per-field branches below.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (ifQuery&&!TextUtils.isEmpty(priceTagEt.getText().toString().trim())){//已经查询出内容，直接提交
                checkCode();
                return false;
            }
        }

        // In the barcode field, SysRq key-down clears the text and Enter key-up queries. In the
        // tag field, both actions happen on key-down. In these branches the event still goes on to
        // super.
        if (barcodeEt.isFocused()) {  //商品扫描
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_SYSRQ) {  //清屏
                barcodeEt.setText("");
            } else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {  //扫描结束
                LogUtils.i("扫码结果是:" + barcodeEt.getText().toString());
                queryInfo();
            }
        } else if (priceTagEt.isFocused()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_SYSRQ) {  //清屏
                priceTagEt.setText("");
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {  //扫描结束
                checkCode();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * With ifSave true, saveData is called once a tid has been parsed, so an interrupted save
     * continues. A result equal to "infoError" produces no toast here, and the loading dialog
     * closes in onFinished whatever the outcome.
     */
    private void getTid(final boolean ifSave) {  //获取Tid
        loadingDialog.show();
        RequestInternet.post(Constants.RequestUrl.LAYOUT_CHECKPRICE_GETTID_URL, new HashMap<String, String>(), new OnResponseListener() {
            @Override
            public void onSuccess(final String result) {
                LogUtils.i("价格检查-获得Tid：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    tid = jsonObject.getString("tid");
                    if (ifSave) saveData();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("解析错误");
                }
            }

            @Override
            public void onError(String result) {
                if (!TextUtils.equals("infoError", result))
                    ToastUtils.show("请求错误" + result);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        }, false);
    }

    private void queryInfo() {  //条码查询
        // Blank or whitespace-only input gets a toast, and the barcode field regains focus after
        // 200 ms. The request itself sends the untrimmed text.
        if (TextUtils.isEmpty(barcodeEt.getText().toString().trim())) {
            ToastUtils.show("请输入条码/编码");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    barcodeEt.requestFocus();
                }
            }, 200);
            return;
        }

        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("barcode", barcodeEt.getText().toString());
        RequestInternet.post(Constants.RequestUrl.LAYOUT_CHECKPRICE_QUERY_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("价格检查-查询：" + result);
                // setShowingData only sets ifQuery when the JSON parses, so a malformed body
                // leaves the check step blocked.
                setShowingData(result);
            }

            @Override
            public void onError(String result) {
                // An "infoError" result returns focus to the barcode instead of showing a toast.
                if (TextUtils.equals("infoError", result))
                    barcodeEt.requestFocus();
                else
                    ToastUtils.show("请求错误" + result);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        }, false);
    }

    private void checkCode() {  //条码检查
        // Two preconditions apply in order: first a query must be done, then the tag field must be
        // non-blank. Each failure shows a toast and focuses the field to fix.
        if (!ifQuery){
            ToastUtils.show("请先进行查询操作");
            barcodeEt.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(priceTagEt.getText().toString().trim())) {
            ToastUtils.show("请输入价签码/条码");
            priceTagEt.requestFocus();
            return;
        }

        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("fristGoodId", barcodeEt.getText().toString());
        params.put("secondGoodId", priceTagEt.getText().toString());
        RequestInternet.post(Constants.RequestUrl.LAYOUT_CHECKPRICE_CHECK_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("价格检查-条码检查：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // rtype is only overwritten when the key is present. Otherwise the value from
                    // earlier stays, which is "" after any clear.
                    if (jsonObject.has("rtype"))
                        rtype = jsonObject.getString("rtype");
                    // A "Y" flag saves at once. Otherwise the error object decides: code "5001"
                    // opens a dialog whose confirm callback saves, and any other code shows the
                    // server message. A missing key throws and lands in the parse-error toast.
                    if (jsonObject.getString("flag").equals("Y"))
                        saveData();
                    else {
                        JSONObject error = jsonObject.getJSONObject("error");
                        if (error.getString("code").equals("5001"))
                            new CommonShowStrDialog(mContext, error.getString("message"), true, new CommonInterface.confirmInter() {
                                @Override
                                public void confirm() {
                                    saveData();
                                }
                            });
                        else
                            ToastUtils.show(error.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("解析错误");
                }
            }

            @Override
            public void onError(String result) {
                if (!TextUtils.equals("infoError", result))
                    ToastUtils.show("请求错误" + result);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        }, true);
    }

    private void saveData() {  //保存数据
        // With no tid yet, getTid(true) fetches one and calls saveData again on success. This call
        // returns so the save is not posted without a tid.
        if (TextUtils.isEmpty(tid)) {
            getTid(true);
            return;
        }
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("fristGoodId", barcodeEt.getText().toString());
        params.put("secondGoodId", priceTagEt.getText().toString());
        params.put("tid", tid);
        params.put("currentVersionID", versionId);
        params.put("rtype", rtype);
        RequestInternet.post(Constants.RequestUrl.LAYOUT_CHECKPRICE_SAVE_URL, params, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Success resets the screen for the next item: setShowingData("") clears the goods
                // fields, versionId and rtype. Clearing the barcode text then fires the watcher,
                // which resets ifQuery.
                LogUtils.i("价格检查-保存：" + result);
                ToastUtils.show("保存成功");
                setShowingData("");
                barcodeEt.setText("");
                barcodeEt.requestFocus();
            }

            @Override
            public void onError(String result) {
                if (!TextUtils.equals("infoError", result))
                    ToastUtils.show("请求错误" + result);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        }, false);
    }

    private void setShowingData(String data) {  //设置界面数据
        // Empty data (null or "") clears the display and refocuses the barcode, but it leaves
        // ifQuery as it is. Otherwise goodId, goodName and versionId are parsed and focus moves to
        // the tag field. ifQuery is set last, so a missing key leaves it unchanged and only shows
        // the parse-error toast.
        if (TextUtils.isEmpty(data)) {
            goodIdTv.setText("");
            goodSpecTv.setText("");
            goodNameTv.setText("");
            priceTagEt.setText("");
            barcodeEt.requestFocus();
            versionId = "";
            rtype = "";
        } else {
            try {
                JSONObject jsonObject = new JSONObject(data);
                goodIdTv.setText(jsonObject.getString("goodId"));
                goodNameTv.setText(jsonObject.getString("goodName"));
                versionId = jsonObject.getString("versionId");
                priceTagEt.requestFocus();
                ifQuery=true;
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("解析错误");
            }
        }
    }
}
