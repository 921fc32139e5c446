/*
 * Wraps a DateTimePicker in an AlertDialog and keeps mDate in step with the picker's year, month
 * and day, showing that date in the title. The positive button passes mDate's millisecond time to
 * the listener. show(long) re-initialises both the picker and mDate, so reusing the dialog starts
 * from the given date.
 */
package com.britevel.crv.mss.rfHelper.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;

import java.util.Calendar;

public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private DateTimePicker mDateTimePicker;

	private OnDateTimeSetListener mOnDateTimeSetListener;

	/**
	 * Only year, month and day are ever changed, so the time of day from the initial date carries
	 * through to the reported value.
	 */
	private Calendar mDate = Calendar.getInstance();

	public DatePickerDialog(Context context, long date) {
		super(context);

		mDateTimePicker = new DateTimePicker(context, date);

		setView(mDateTimePicker);

		init(date);
	}

	private void init(long date) {
		mDateTimePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
					@Override
					public void onDateTimeChanged(DateTimePicker view, int year, int month, int dayOfMonth) {
						mDate.set(Calendar.YEAR, year);
						// The picker uses months 1–12 and Calendar uses 0–11, so March (3) is
						// stored as 2.
						mDate.set(Calendar.MONTH, month-1);
						mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						updateTitle(mDate.getTimeInMillis());
					}
				});

		setButton(DialogInterface.BUTTON_POSITIVE, "设置", this);
		// The neutral button has no listener, so it only closes the dialog and the date is not
		// reported.
		setButton(DialogInterface.BUTTON_NEUTRAL, "取消", (OnClickListener) null);
		mDate.setTimeInMillis(date);
		updateTitle(mDate.getTimeInMillis());
	}

	public void show(long date) {
		/*
		 * a zero date would show 1970-01-01, so use the current time instead
		 */
		if (date == 0) {
			date = System.currentTimeMillis();
		}
		// The picker and mDate are reset together so the title, spinners and reported value agree.
		mDateTimePicker.init(date);
		mDate.setTimeInMillis(date);
		updateTitle(mDate.getTimeInMillis());
		super.show();
	}

	private void updateTitle(long date) {
		setTitle(DateUtils.formatDateTime(getContext(), date,
				DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button reaches here, because the neutral button has no listener.
		if (mOnDateTimeSetListener != null) {
			mOnDateTimeSetListener.OnDateTimeSet(this, mDate.getTimeInMillis());
		}
	}

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
		mOnDateTimeSetListener = callBack;
	}
}
