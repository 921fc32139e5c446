/*
 * Second step of the return: it lists the case numbers passed in the comma-separated "caseNos"
 * extra, and the operator picks, scans or types one. The operator can then verify that case, which
 * opens the info screen, request a new case number, or print the current case or the last case.
 * Every request goes through RequestInternet.post with the "orderNo" extra and a final false
 * argument. Each shows loadingDialog until onFinished and skips the error toast when the message
 * equals "infoError".
 */
package com.britevel.crv.mss.rfHelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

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

/**异地退货-箱号信息*/
public class DeliveryAllopatryCaseActivity extends BaseActivity {

    /**
     * Read-only list of the case numbers received from the previous screen.
     */
    @BindView(R.id.case_listView)
    ListView listView;  //箱号列表
    /**
     * Case number that the verify and print requests send, filled by a tap, a scan or typing.
     */
    @BindView(R.id.case_caseNo)
    EditText caseEt;    //箱号信息

    /**
     * The same array backs the adapter, so a list position indexes straight into it.
     */
    private String[] caseList;
    private ArrayAdapter<String> adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_delivery_allop_case);
        ButterKnife.bind(this);
        initTitleBar("rf");
        setMidTxt("异地退货-箱号");
        titleRBtn.setVisibility(View.VISIBLE);

        initData();
    }

    /**
     * Needs the "caseNos" extra; if it is absent, getStringExtra yields null and split throws;
     * "A1,A2" gives two rows, while an empty string gives one empty row.
     */
    private void initData(){
        //初始化数组
        caseList = getIntent().getStringExtra("caseNos").split(",");
        // The adapter wraps the fixed array, so the list does not change while this screen is
        // open.
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, caseList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is valid in caseList because the adapter was built from this exact
                // array.
                caseEt.setText(caseList[i]);
                caseEt.setSelection(caseEt.getText().length());
            }
        });
    }

    @OnClick({R.id.title_rightBtn,R.id.case_scan,R.id.case_confirm,R.id.case_new,R.id.case_print,R.id.case_last})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_rightBtn: //清空
                caseEt.setText("");
                break;

            case R.id.case_scan: //扫一扫
                Intent openCameraIntent = new Intent(mContext,MipcaActivityCapture.class);
                startActivityForResult(openCameraIntent, 6);
                break;

            case R.id.case_confirm: //确认
                if (TextUtils.isEmpty(caseEt.getText().toString().trim())){
                    ToastUtils.show(mContext,"请输入箱号");
                    return;
                }
                checkCase(); //验证箱号
                break;

            case R.id.case_new: //新箱
                newACase(); //新建箱号
                break;

            case R.id.case_print: //打印
                // Type 1 prints the current case; printCase sends any value other than 2 to the
                // normal print URL.
                printCase(1);
                break;

            case R.id.case_last: //最后一箱
                // Type 2 selects the last-case URL, which marks the case being printed as the
                // final one.
                printCase(2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Same scan handling as the order screen: code 6 with RESULT_OK puts the result in the
        // case field.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            String scanResult = bundle.getString("result");
            caseEt.setText(scanResult);
            caseEt.setSelection(caseEt.getText().length());
        }
    }

    //新建箱号
    private void newACase(){
      loadingDialog.show();
      Map<String,String> map = new HashMap<>();
      // Only the order number is sent, because the new case number comes back in the response.
      map.put("orderNo",getIntent().getStringExtra("orderNo"));
      RequestInternet.post(Constants.RequestUrl.DELIVERY_ALLOT_NEWCASE_URL, map, new OnResponseListener() {
          @Override
          public void onSuccess(String json) {
              LogUtils.i("异地退货-新箱："+json);
              try {
                  JSONObject jsonObject = new JSONObject(json);
                  // Unlike the first screen, there is no flag check here; a response without
                  // "caseNo" throws and shows the parse-error toast.
                  final String caseNo = jsonObject.getString("caseNo");
                  // The field is filled only if the user confirms this dialog; dismissing it
                  // leaves the current case number in place.
                  new CommonShowStrDialog(mContext, "新箱号：【"+caseNo+"】", false, new CommonInterface.confirmInter() {
                      @Override
                      public void confirm() {
                          caseEt.setText(caseNo);
                          caseEt.setSelection(caseEt.getText().length());
                      }
                  });
              }catch (Exception e){
                  ToastUtils.show(mContext,"解析错误");
                  e.printStackTrace();
              }
          }

          @Override
          public void onError(String msg) {
              // A message equal to "infoError" produces no toast here; any other message is shown
              // prefixed with the request-error text.
              if (!TextUtils.equals("infoError", msg)) {
                  ToastUtils.show("请求错误" + msg);
              }
          }

          @Override
          public void onFinished() {
              loadingDialog.dismiss();
          }
      },false);
    }

    //验证箱号
    private void checkCase(){
        loadingDialog.show();
        Map<String,String> map = new HashMap<>();
        map.put("orderNo",getIntent().getStringExtra("orderNo"));
        map.put("caseNo",caseEt.getText().toString().trim());
        RequestInternet.post(Constants.RequestUrl.DELIVERY_ALLOT_CHECKCASE_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String json) {
                LogUtils.i("异地退货-验证箱号："+json);
                // The json is logged but not inspected: reaching onSuccess alone opens the info
                // screen for this order and the trimmed case number.
                startActivity(new Intent(mContext,DeliveryAllopatryInfoActivity.class)
                        .putExtra("orderNo",getIntent().getStringExtra("orderNo"))
                        .putExtra("caseNo",caseEt.getText().toString().trim())
                );
            }

            @Override
            public void onError(String msg) {
                if (!TextUtils.equals("infoError", msg)) {
                    ToastUtils.show("请求错误" + msg);
                }
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        },false);
    }

    //打印箱号
    private void printCase(int type){
        // The guard runs before the loading dialog is shown, so an empty case field never leaves a
        // dialog open.
        if (TextUtils.isEmpty(caseEt.getText().toString().trim())){
            ToastUtils.show("箱号不能为空");
            return;
        }
        loadingDialog.show();
        Map<String,String> map = new HashMap<>();
        map.put("orderNo",getIntent().getStringExtra("orderNo"));
        map.put("caseNo",caseEt.getText().toString().trim());
        // Picks the URL from type: printCase(2) uses the last-case URL, and printCase(1) uses the
        // print URL.
        RequestInternet.post(type==2?Constants.RequestUrl.DELIVERY_ALLOT_LASTCASE_URL:Constants.RequestUrl.DELIVERY_ALLOT_PRINTCASE_URL, map, new OnResponseListener() {
            @Override
            public void onSuccess(String json) {
                LogUtils.i("异地退货-打印："+json);
                // Success is reported for any onSuccess response, whatever the json contains.
                ToastUtils.show("打印成功");
            }

            @Override
            public void onError(String msg) {
                if (!TextUtils.equals("infoError", msg)) {
                    ToastUtils.show("请求错误" + msg);
                }
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        },false);
    }
}
