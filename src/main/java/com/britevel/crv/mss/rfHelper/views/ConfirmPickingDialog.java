/*
 * Shows a one-line confirmation message whose text and buttons depend on the num passed in, with
 * the id inserted into the message. Mode 0 shows the single button. Modes 1, 2 and 3 show the
 * two-button row. The constructor inflates and fills the view before calling show(), because
 * show() runs onCreate, which sets that view. All three buttons report to onClick. The single and
 * right buttons close the dialog and call onConfirm, and the left button only closes it.
 */
package com.britevel.crv.mss.rfHelper.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.britevel.crv.mss.R;

public class ConfirmPickingDialog extends Dialog implements View.OnClickListener {
	private View mContentView;
	private Context context;
	private TextView singleTv, txtTv;
	/**
	 * flag chooses the mode: 0, 1, 2 or 3. Any other value leaves the message and button
	 * visibility as the layout defines them.
	 */
	private int flag;
	private String orderId;
	private onConfirmClickListener listener;

	public interface onConfirmClickListener {
		void onConfirm();
	}

	public ConfirmPickingDialog(Context context, String id, int num) {
		super(context, R.style.Dialog);
		this.context = context;
		this.orderId = id;
		this.flag = num;
		initView();
		this.setCanceledOnTouchOutside(false);
		this.show();
	}

	public void setListener(onConfirmClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(mContentView);
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		mContentView = inflater.inflate(R.layout.confirm_dialog_layout, null);
		txtTv = (TextView) mContentView.findViewById(R.id.dialog_txt_tv);
		singleTv = (TextView) mContentView.findViewById(R.id.dialog_singleTv);
		// For example, flag 1 with id "A1" puts A1 into the cancel-order question and reveals the
		// two-button row.
		if (flag == 0) {
			txtTv.setText("订单" + orderId + "已缺货重发，请等待生成新拣货单");
			singleTv.setVisibility(View.VISIBLE);
			singleTv.setText("返回缺货列表");
		} else if (flag == 1) {
			txtTv.setText("确认取消订单" + orderId + "？");
			mContentView.findViewById(R.id.dialog_doubleTv).setVisibility(View.VISIBLE);
		} else if (flag == 2) {
			txtTv.setText("确认拨打电话" + orderId + "？");
			mContentView.findViewById(R.id.dialog_doubleTv).setVisibility(View.VISIBLE);
		} else if (flag == 3) {
			txtTv.setText("确定注销此次登陆？");
			mContentView.findViewById(R.id.dialog_doubleTv).setVisibility(View.VISIBLE);
		}
		// Click handlers go on all three buttons whichever ones are visible, so onClick must
		// handle each id.
		mContentView.findViewById(R.id.dialog_singleTv).setOnClickListener(this);
		mContentView.findViewById(R.id.dialog_leftTv).setOnClickListener(this);
		mContentView.findViewById(R.id.dialog_rightTv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, every click is ignored, including the left button, so the dialog
		// stays open.
		if (listener == null)
			return;
		switch (v.getId()) {
		case R.id.dialog_singleTv:
			// The dialog is dismissed before onConfirm runs.
			dismiss();
			listener.onConfirm();
			break;
		case R.id.dialog_leftTv:
			dismiss();
			break;
		case R.id.dialog_rightTv:
			dismiss();
			listener.onConfirm();
			break;
		}
	}
}
