/*
 * A dialog with a spinning image and optional text. Text given to a constructor or to setText is
 * stored and applied in onCreate. After creation, setText also updates the view directly.
 * setScreenW must be called before onCreate, which sizes the loading box to a square half that
 * width. The rotation is attached each time the dialog is shown.
 */
package com.britevel.crv.mss.rfHelper.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevel.crv.mss.R;

public class LoadingDialog extends Dialog {

	private LinearLayout ll_loading;
	private ImageView iv_loading;
	private TextView tv_loading;
	private String text;
	/**
	 * width holds the screen width from setScreenW until onCreate halves it. If it was never set
	 * it stays 0.
	 */
	private int width;
	private Context context;

	public LoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener, String text) {
		super(context, cancelable, cancelListener);
		this.context = context;
		this.text = text;
	}

	public LoadingDialog(Context context, int theme, String text) {
		super(context, theme);
		this.context = context;
		this.text = text;
	}

	public LoadingDialog(Context context, int theme, int resString) {
		super(context, theme);
		this.context = context;
		// The resource string is looked up once, at construction.
		this.text = context.getResources().getString(resString);
	}

	public LoadingDialog(Context context, String text) {
		super(context);
		this.context = context;
		this.text = text;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		// Example: a screen width of 720 gives a 360 by 360 box.
		width = (int) (width * 0.5);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width);
		ll_loading.setLayoutParams(lp);

		// The animation is set in the show listener, so it starts again on each show.
		this.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				loadAnimation();
			}
		});

		// Null or empty text leaves the layout's own text in place.
		if (!TextUtils.isEmpty(text)) {
			tv_loading.setText(text);
		}
		this.setCanceledOnTouchOutside(false);
	}

	private void loadAnimation() {// 加载动画
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator interpolator = new LinearInterpolator();
		// The rotation repeats without end, a full turn every 1500 ms at constant speed, around
		// the image's centre.
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(interpolator);
		animation.setStartOffset(-1);
		animation.setDuration(1500);
		iv_loading.setAnimation(animation);
	}

	public void setText(int resString) {
		this.text = context.getResources().getString(resString);
		// Before onCreate, tv_loading is null, so only the field changes and onCreate applies it
		// later.
		if (tv_loading != null) tv_loading.setText(this.text);
	}

	public void setText(String text) {
		this.text = text;
		if (tv_loading != null) tv_loading.setText(text);
	}

	public void setScreenW(int screen_width) {
		this.width = screen_width;
	}
}
