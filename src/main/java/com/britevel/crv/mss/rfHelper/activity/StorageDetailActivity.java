/*
 * Lets an operator look up goods by barcode for one storage shelf and record a quantity for them
 * on that shelf. The shelf number arrives in the launching Intent. A barcode can come from typing
 * and pressing the query icon, from an Enter key while the barcode field has focus, or from the
 * camera scanner returned through onActivityResult, and every route ends in queryGoodsInfo. A
 * successful lookup fills the form through setShowingData, which also stores the result in
 * mGoodsBean. It then checks whether the goods exist on the shelf, or, when the save button
 * started it, posts the quantity. The form and mGoodsBean are the shared state, and both are reset
 * by passing null to setShowingData after a failed lookup and after a completed save.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.BaseBean;
import com.britevel.crv.mss.rfHelper.bean.GoodsBean;
import com.britevel.crv.mss.rfHelper.bean.GoodsResultBean;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.NumEditText;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class StorageDetailActivity extends BaseActivity {
    // 声明布局
    @BindView(R.id.goods_query_scan_et)
    EditText goods_query_scan_et;
    @BindView(R.id.storageno_tv)
    TextView storageno_tv;
    @BindView(R.id.goods_query_goodId_tv)
    TextView goods_query_goodId_tv;
    @BindView(R.id.goods_query_name_tv)
    TextView goods_query_name_tv;
    @BindView(R.id.goods_specification_tv)
    TextView goods_specification_tv;
    @BindView(R.id.sale_storage_stock_tv)
    TextView sale_storage_stock_tv;
    @BindView(R.id.save_storage_stock_tv)
    TextView save_storage_stock_tv;
    @BindView(R.id.total_stock_tv)
    TextView total_stock_tv;
    @BindView(R.id.goods_num_et)
    NumEditText goods_num_et;
    /**
     * Shelf number taken from the launching Intent under "storageNo" and sent as shelfId. If the
     * extra is absent, this is null, and both the label and the requests then carry the text
     * "null".
     */
    String storageNo = "";
    /**
     * Goods record currently shown, written only by setShowingData; null means the form is blank.
     * saveGoodsInfo and checkGoods read goodsId and pKNumber from here, so it must be set before
     * either of them runs.
     */
    GoodsBean mGoodsBean;

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind, otherwise the annotated views cannot be
        // found.
        setContentView(R.layout.activity_storage_detail);
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("储位货架库存采集");
        // 获取上个页面传递的数据
        storageNo = getIntent().getStringExtra("storageNo");
        storageno_tv.setText(storageNo
                + "");
    }

    @OnClick({R.id.title_ib_back, R.id.goods_query_query_iv, R.id.goods_query_scancode_iv, R.id.goods_save_btn, R.id.title_rightBtn, R.id.goods_finish_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            // title返回按钮点击事件
            case R.id.title_ib_back:
                mContext.finish();
                break;
            // 扫码查询按钮等
            case R.id.goods_query_query_iv:
                // A blank or whitespace-only entry is ignored without any message. Otherwise the
                // lookup runs, followed by the shelf check.
                String keyword = goods_query_scan_et.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    return;
                }
                queryGoodsInfo(keyword, false);
                break;
            case R.id.goods_query_scancode_iv:
                // 扫码，通过数据传递标志扫码内容的放置地方
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 3);
                break;
            case R.id.goods_save_btn:
                // Save does not post mGoodsBean directly. It re-queries the barcode in the field
                // with isSave true, so the quantity is saved against freshly fetched goods data.
                // Both fields must be non-blank, and the first empty one gets a toast and focus.
                String artBarcode = goods_query_scan_et.getText().toString().trim();
                String num = goods_num_et.getText().toString().trim();
                if (TextUtils.isEmpty(artBarcode)) {
                    ToastUtils.show("请输入商品编码");
                    goods_query_scan_et.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(num)) {
                    ToastUtils.show("请输入商品数量");
                    goods_num_et.requestFocus();
                    return;
                }
                queryGoodsInfo(artBarcode, true);
                break;
            case R.id.title_rightBtn:
                // Clears the form and mGoodsBean without sending any request.
                setShowingData(null);
                break;
            case R.id.goods_finish_btn:
                ToastUtils.show("功能未实现");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理二维码扫描结果
        if (resultCode == RESULT_OK) {
            // 处理扫描结果（在界面上显示）
            if (requestCode == 3) {
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("result");
                goods_query_scan_et.setText(scanResult);
                goods_query_scan_et.requestFocus();
                // The field receives the scanned text even when it is empty, but a lookup runs
                // only for non-empty text.
                if (!TextUtils.isEmpty(scanResult))
                    queryGoodsInfo(scanResult, false);
            }
        }
    }

    /**
     * 扫描器触发
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Fires for Enter on any action except key-up, so one press triggers the lookup on the
        // down event and not a second time on release. Unlike the click path, the text is not
        // trimmed. The event is still passed on to default handling.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() != KeyEvent.ACTION_UP)) {
            String artBarcode = goods_query_scan_et.getText().toString();
            if (goods_query_scan_et.isFocused() && !TextUtils.isEmpty(artBarcode)) {
                queryGoodsInfo(artBarcode, false);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 根据条码查询商品信息
     */
    private void queryGoodsInfo(String artBarcode, boolean isSave) {
        // Each callback dismisses this dialog. checkType is a fixed value, and account is the user
        // name stored in shared preferences, as in the other two requests.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        map.put("artBarcode", artBarcode + "");
        map.put("checkType", "2");
        RequestInternet.requestPost("/api/shelf/query", map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                LogUtils.i("储位商品信息：" + response);
                GoodsResultBean mBean = new Gson().fromJson(response, GoodsResultBean.class);
                // A reply counts as found only when it parses, flag equals "Y" and data is
                // non-null.
                if (mBean != null && "Y".equals(mBean.flag) && mBean.data != null) {
                    // setShowingData must run before the follow-up call, because saveGoodsInfo and
                    // checkGoods read mGoodsBean rather than the response. Filling a bean leaves
                    // the barcode and quantity fields untouched, so the quantity typed before
                    // saving is still there for upQty.
                    setShowingData(mBean.data);
                    if (isSave) {
                        saveGoodsInfo();
                    } else {
                        checkGoods();
                    }
                } else {
                    // Not found: the whole form, including the typed barcode, is cleared. The
                    // server's message is shown only when the body carried an error.
                    setShowingData(null);
                    if (mBean != null && mBean.error != null) {
                        ToastUtils.show(mContext, mBean.error.message);
                    }
                }
            }

            @Override
            public void onError(String errMsg) {
                // A network failure also clears the form and mGoodsBean.
                setShowingData(null);
                loadingDialog.dismiss();
                LogUtils.i(errMsg);
                ToastUtils.show(mContext, "请求错误:" + errMsg);
            }
        });
    }

    /**
     * 储位货架保存信息
     */
    private void saveGoodsInfo() {
        // Reached only from a successful lookup, so mGoodsBean holds the goods just fetched. upQty
        // is the trimmed text of the quantity field, sent as it is.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", mGoodsBean.goodsId + "");//商品编号
        map.put("pKNumber", mGoodsBean.pKNumber + "");//箱装数
        map.put("shelfId", storageNo + "");//储位编号
        map.put("upQty", goods_num_et.getText().toString().trim());//商品数量
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        RequestInternet.requestPost("/api/shelf/shelfManageSave", map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                LogUtils.i("储位货架-保存信息：" + response);
                BaseBean mBean = new Gson().fromJson(response, BaseBean.class);
                if (mBean != null && TextUtils.equals(mBean.flag, "Y")) {
                    ToastUtils.show(mContext, "保存成功");
                    // On success the form is cleared and focus returns to the barcode field, ready
                    // for the next item. On failure the form stays filled, so the save can be
                    // repeated.
                    setShowingData(null);
                } else {
                    ToastUtils.show(mContext, mBean != null && mBean.error != null ? mBean.error.message : "请求错误");
                }
            }

            @Override
            public void onError(String errMsg) {
                loadingDialog.dismiss();
                LogUtils.i(errMsg);
                ToastUtils.show(mContext, "请求错误");
            }
        });
    }

    // 界面显示数据
    private void setShowingData(GoodsBean data) {
        // Null clears all eight fields, including barcode and quantity, and refocuses the barcode
        // field. A bean fills only the six display labels: the specification label shows pKNumber
        // and the total label shows todaySaleQty. Each value is appended to "", so a null member
        // appears as "null".
        mGoodsBean = data;
        if (mGoodsBean == null) {
            goods_query_scan_et.setText("");
            goods_query_goodId_tv.setText("");
            goods_query_name_tv.setText("");
            sale_storage_stock_tv.setText("");
            save_storage_stock_tv.setText("");
            total_stock_tv.setText("");
            goods_specification_tv.setText("");
            goods_num_et.setText("");
            goods_query_scan_et.requestFocus();
        } else {
            goods_query_goodId_tv.setText(mGoodsBean.goodsId + "");
            goods_query_name_tv.setText(mGoodsBean.goodsName + "");
            goods_specification_tv.setText(mGoodsBean.pKNumber + "");
            sale_storage_stock_tv.setText(mGoodsBean.saleAreaQty + "");
            save_storage_stock_tv.setText(mGoodsBean.saveAreaQty + "");
            total_stock_tv.setText(mGoodsBean.todaySaleQty + "");
        }
    }

    /**
     * 储位货架核查商品信息
     */
    private void checkGoods() {
        // Skips the check when no goods are loaded or their goodsId is empty.
        if (mGoodsBean == null || TextUtils.isEmpty(mGoodsBean.goodsId))
            return;
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", mGoodsBean.goodsId + "");//商品编号
        map.put("shelfId", storageNo + "");//储位编号
        map.put("account", SharePreferencesUtils.getInstance().getStringValue(Constants.SPSaveKey.USERNAME_KEY));
        RequestInternet.requestPost("/api/shelf/queryIsExist", map, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                LogUtils.i("核查货架-保存信息：" + response);
                BaseBean mBean = new Gson().fromJson(response, BaseBean.class);
                // Only a flag other than "Y" prompts; with "Y" the goods simply stay shown. The
                // dialog shows the server's message. "是" closes it and keeps the goods loaded for
                // saving, while "否" clears the form.
                if (!TextUtils.equals(mBean.flag, "Y")) {
                    AlertDialog.Builder enterDialog = new AlertDialog.Builder(mContext);
                    enterDialog.setMessage(mBean.message + "");
                    enterDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    enterDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setShowingData(null);
                        }
                    });

                    // 显示此对话框
                    enterDialog.create().show();
                }
            }

            @Override
            public void onError(String errMsg) {
                loadingDialog.dismiss();
                LogUtils.i(errMsg);
                ToastUtils.show(mContext, "请求错误");
            }
        });
    }
}
