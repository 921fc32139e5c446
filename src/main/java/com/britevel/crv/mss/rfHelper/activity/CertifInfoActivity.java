/*
 * Shows the certificate records returned for one product one at a time, with first, previous, next
 * and last paging. initView binds the views and starts getCertifInfo, which posts the vendor,
 * barcode and two dates taken from the launching intent. On success the parsed records fill
 * certifList, sumNum takes their count, and setShowingData renders the record at index. onClick
 * moves index within 0..sumNum-1 and renders again. certifList, index and sumNum are the shared
 * state that keeps these steps in line with each other.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.bean.CertifListBean;
import com.britevel.crv.mss.rfHelper.internet.OnResponseListener;
import com.britevel.crv.mss.rfHelper.internet.RequestInternet;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertifInfoActivity extends BaseActivity {
    @BindView(R.id.certif_goodName) TextView goodName;
    @BindView(R.id.certif_barcode) TextView barcode;
    @BindView(R.id.certif_vendorCode) TextView vendorCode;
    @BindView(R.id.certif_certifName) TextView certifName;
    @BindView(R.id.certif_certifCode) TextView certifCode;
    @BindView(R.id.certif_codeId) TextView codeId;
    @BindView(R.id.certif_dateTime) TextView dateTime;
    @BindView(R.id.certif_countNum) TextView countNum;

    /**
     * Filled once by getCertifInfo from the server reply and read by setShowingData.
     */
    private List<CertifListBean.CertifBean> certifList;
    /**
     * Zero-based position of the record on screen, kept within 0..sumNum-1 while certifList is
     * non-empty.
     */
    private int index = 0;
    /**
     * Copy of certifList.size(), taken when data arrives; every paging bound is checked against
     * it.
     */
    private int sumNum = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.direct_certifi_layout);
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("证照信息");
        $(R.id.certif_infoLayout).setVisibility(View.VISIBLE);

        // Created before the request, so onClick's guard and the later addAll see an empty list
        // rather than null.
        certifList = new ArrayList<>();
        getCertifInfo();
    }

    @OnClick({R.id.certif_prePage, R.id.certif_nextPage,R.id.certif_firstPage,R.id.certif_lastPage})
    public void onClick(View v) {
        // Until a successful reply arrives there is nothing to page, so each of the four buttons
        // does nothing.
        if (certifList==null||certifList.size() == 0) {
            return;
        }

        switch (v.getId()){
            case R.id.certif_prePage:
                if (index == 0) {
                    ToastUtils.show("已经是第一页");
                    return;
                }
                index--;
                setShowingData();
                break;

            case R.id.certif_nextPage:
                // Example: with 3 records sumNum is 3 and the last page is index 2, so next at
                // index 2 only shows the toast and leaves index unchanged.
                if (index == sumNum - 1) {
                    ToastUtils.show("已经是最后一页");
                    return;
                }
                index++;
                setShowingData();
                break;

            case R.id.certif_firstPage:
                if(index==0){
                    ToastUtils.show("已经是第一页");
                    return;
                }
                index = 0;
                setShowingData();
                break;

            case R.id.certif_lastPage:
                if(index == sumNum -1){
                    ToastUtils.show("已经是最后一页");
                    return;
                }
                // Jumps straight to the final record; with sumNum 5, index becomes 4 and the
                // counter reads 5/5.
                index = sumNum - 1;
                setShowingData();
                break;
        }

    }

    private void getCertifInfo() {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        // Each query value is read from the launching intent's extras; a missing extra is put into
        // the map as null.
        map.put("vendorId", getIntent().getStringExtra("vendorId"));
        map.put("barcode", getIntent().getStringExtra("barcode"));
        map.put("productDate", getIntent().getStringExtra("productDate"));
        map.put("inureDate", getIntent().getStringExtra("inureDate"));

        RequestInternet.post(Constants.RequestUrl.GOODS_QUERY_CERTIF_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("商品查询：" + result);
                Type type = new TypeToken<CertifListBean>() {
                }.getType();
                CertifListBean bean = new Gson().fromJson(result, type);

                // An absent or empty list closes the screen, since there is no record to page
                // through.
                if (bean.getDataInfo() != null && bean.getDataInfo().size() > 0) {
                    certifList.addAll(bean.getDataInfo());
                    // index is reset to 0 together with the count, so the first record shows and
                    // the bounds match the new list.
                    sumNum = certifList.size();
                    index = 0;
                    setShowingData();

                } else {
                    ToastUtils.show("查询不到相关证照");
                    finish();
                }

            }

            @Override
            public void onError(String error) {
                // An error text equal to "infoError" is not shown; any other error is shown with
                // its text.
                if (!TextUtils.equals("infoError",error)){
                    ToastUtils.show("请求错误" + error);
                }

            }

            @Override
            public void onFinished() {
                // Paired with the show() at the start of getCertifInfo.
                loadingDialog.dismiss();
            }
        }, false);
    }

    private void setShowingData(){
        // Reads certifList at index, so callers must keep index in bounds; the counter is
        // one-based, e.g. index 0 of 4 records shows 1/4.
        CertifListBean.CertifBean bean = certifList.get(index);
        goodName.setText(bean.getGOODSNAME());
        barcode.setText(bean.getBARCODE());
        vendorCode.setText(bean.getVENDERID());
        certifName.setText(bean.getCERTNAME());
        certifCode.setText(bean.getCERTIFICATEID());
        codeId.setText(bean.getAPPROVALNUM());
        dateTime.setText(bean.getEXPIRYDATE());
        countNum.setText((index+1)+"/"+sumNum);
    }
}
