/*
 * Entry screen for shelf stock collection: the operator types a shelf number and confirms to open
 * StorageDetailActivity for that shelf.
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;

/**
 * 储位货架库存采集页面
 */
public class StorageMangerActivity extends BaseActivity {
    //声明布局
    @BindView(R.id.storage_no_et)
    EditText storage_no_et;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_storage_manger);
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("储位货架库存采集");
        titleRBtn.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.title_ib_back, R.id.storage_confirm_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            //title返回按钮点击事件
            case R.id.title_ib_back:
                mContext.finish();
                break;
            case R.id.storage_confirm_tv:
                String storageNo = storage_no_et.getText().toString().trim();
                // Only a trimmed, non-blank number opens the detail screen, passed as the
                // "storageNo" extra that the detail screen reads. Otherwise a toast asks for the
                // shelf code and this screen stays open.
                if (!TextUtils.isEmpty(storageNo)) {
                    LogUtils.i("确认了");
                    startActivity(new Intent(mContext, StorageDetailActivity.class).putExtra("storageNo", storageNo));
                    return;
                }

                ToastUtils.show("请输入货架编码");
                break;
        }
    }
}
