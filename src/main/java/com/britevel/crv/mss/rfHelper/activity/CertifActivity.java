/*
 * Shows the product passed in by the previous screen and requires a production date and an expiry
 * date. Once both are entered, it opens CertifInfoActivity with the barcode, vendor code and both
 * dates as extras.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;

/**
 * 查看检验报告单：显示商品，录入生产/到期日期后查询证照
 */
public class CertifActivity extends BaseActivity {
    @BindView(R.id.certif_goodName) TextView goodName;
    @BindView(R.id.certif_barcode) TextView barcode;
    @BindView(R.id.certif_vendorCode) TextView vendorCode;
    @BindView(R.id.certif_productDateEt) EditText productDateEt;
    @BindView(R.id.certif_inureDateEt) EditText inureDateEt;

    @Override
    protected void initView() {
        setContentView(R.layout.direct_certifi_layout);
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("检验报告单");

        // A missing extra yields null, which TextView shows as empty text, so the barcode or
        // vendor id forwarded later would be an empty string.
        goodName.setText(getIntent().getStringExtra("goodName"));
        barcode.setText(getIntent().getStringExtra("barcode"));
        vendorCode.setText(getIntent().getStringExtra("vendorId"));
        productDateEt.requestFocus();
    }

    @OnClick(R.id.certif_confirm)
    public void onClick(View v) {
        // Checks run in screen order: with both fields blank, only the production date prompt
        // appears and focus goes there. A value of only spaces counts as blank because it is
        // trimmed first.
        if (TextUtils.isEmpty(productDateEt.getText().toString().trim())) {
            ToastUtils.show("请输入生产日期");
            productDateEt.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(inureDateEt.getText().toString().trim())) {
            ToastUtils.show("请输入到期日期");
            inureDateEt.requestFocus();
            return;
        }
        // The forwarded dates are the untrimmed texts, so any surrounding spaces reach the next
        // screen.
        startActivity(
                new Intent(mContext, CertifInfoActivity.class)
                        .putExtra("barcode", barcode.getText().toString())
                        .putExtra("vendorId", vendorCode.getText().toString())
                        .putExtra("productDate", productDateEt.getText().toString())
                        .putExtra("inureDate", inureDateEt.getText().toString())
        );
    }
}
