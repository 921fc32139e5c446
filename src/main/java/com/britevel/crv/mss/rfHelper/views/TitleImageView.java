/*
 * Draws the view's content description as white, centred text on top of the normal image drawing.
 */
package com.britevel.crv.mss.rfHelper.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 标题栏按钮：图标是占位色块，在上面写出按钮的文字（contentDescription）
 */
public class TitleImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TitleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		// Twelve scaled pixels, so the label follows the user's font size setting.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getContentDescription() != null) {
			// Ascent is negative, so this centres the text box vertically: a height of 48 with
			// ascent -11 and descent 3 gives a baseline of (48 + 11 - 3) / 2 = 28.
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
					(getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
		}
	}
}
