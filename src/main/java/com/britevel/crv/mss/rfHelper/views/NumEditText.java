/*
 * An EditText that reads a maxNum attribute, defaulting to 6, and checks each edit by parsing the
 * text as a float. With maxNum 3, a value above 999 shows a warning and the text is kept. With
 * maxNum 6, a value above 999999 shows a warning whose OK button clears the field. Other maxNum
 * values are not checked.
 */
package com.britevel.crv.mss.rfHelper.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.britevel.crv.mss.R;

public class NumEditText extends EditText {
	private int maxNum = 6;
	private Context context;

	public NumEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(
				attrs, R.styleable.NumEditText, 0, 0);
		// Only the values 3 and 6 lead to a check in afterTextChanged.
		maxNum = a.getInt(R.styleable.NumEditText_maxNum, 6);
		a.recycle();
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: typing "1000" with maxNum 3 gives 1000 > 999, so the warning appears
				// and the text stays.
				if (maxNum == 3 && parseNum(getText().toString()) > 999) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示");
					builder.setMessage("输入数量已经超过了999\n请核实");
					builder.setCancelable(false);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else if (maxNum == 6 && parseNum(getText().toString()) > 999999) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示");
					builder.setMessage("当前录入数据异常\n请重新录入");
					builder.setCancelable(false);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clearing the field runs afterTextChanged again. The empty text
							// parses to 0, so no second warning is shown.
							setText("");
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		});
	}

	/**
	 * Text that is not a number, such as "" or "-", returns 0 and so never exceeds either limit.
	 */
	private float parseNum(String num) {
		float value = 0;
		try {
			value = Float.parseFloat(num);
		} catch (NumberFormatException e) {
		}

		return value;
	}
}
