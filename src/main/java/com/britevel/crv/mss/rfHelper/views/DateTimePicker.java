/*
 * Three NumberPickers select year (1984–2050), month (1–12) and day. The year, month and day
 * fields mirror them, with month 1-based. Each change sets the day spinner's maximum from the
 * month length, clamps the day to it, and reports the date to the listener. The long constructor
 * reads its start date by formatting it as "yyyy:MM:dd" and slicing out the parts. After a year
 * change, a month later than the month at construction time is pulled back to it.
 */
package com.britevel.crv.mss.rfHelper.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.britevel.crv.mss.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePicker extends FrameLayout {
	private Calendar mDate = Calendar.getInstance();

	/**
	 * These fields are the values passed to the listener. month runs 1–12, unlike Calendar's 0–11.
	 */
	private int year;
	private int month;
	private int day;

	private final NumberPicker yearSpinner;
	private final NumberPicker monthSpinner;
	private final NumberPicker daySpinner;

	private OnDateTimeChangedListener mOnDateTimeChangedListener;

	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(DateTimePicker view, int year, int month, int dayOfMonth);
	}

	/**
	 * mDate holds the time this picker was built, not the date passed in. If that year is chosen
	 * and the month is later than the build month, month drops to it, e.g. built in May, month 9
	 * becomes 5.
	 */
	private NumberPicker.OnValueChangeListener mOnYearChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			year = newVal;
			setDaySpinnerMax(year, month);
			if (year == mDate.get(Calendar.YEAR)) {
				if (month > mDate.get(Calendar.MONTH) + 1) {
					month = mDate.get(Calendar.MONTH) + 1;
					monthSpinner.setValue(month);
				}
				setDaySpinnerMax(year, month);
			} else {
				setDaySpinnerMax(year, month);
			}
			// Example: day 31 with a switch to February 2023 gives a maximum of 28, so day becomes
			// 28. Otherwise the current day is set back on the spinner.
			if (day > daySpinner.getMaxValue()) {
				daySpinner.setValue(daySpinner.getMaxValue());
				day = daySpinner.getMaxValue();
			} else {
				daySpinner.setValue(day);
			}
			onDateTimeChanged();
		}
	};

	private NumberPicker.OnValueChangeListener mOnMonthChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			month = monthSpinner.getValue();
			setDaySpinnerMax(year, month);

			setDaySpinnerMax(year, month);
			if (day > daySpinner.getMaxValue()) {
				daySpinner.setValue(daySpinner.getMaxValue());
				day = daySpinner.getMaxValue();
			} else {
				daySpinner.setValue(day);
			}
			onDateTimeChanged();
		}
	};

	private NumberPicker.OnValueChangeListener mOnDayChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			day = daySpinner.getValue();
			onDateTimeChanged();
		}
	};

	public DateTimePicker(Context context) {
		super(context);

		// Starts from the current time, adding 1 to Calendar's 0-based month.
		year = mDate.get(Calendar.YEAR);
		month = mDate.get(Calendar.MONTH) + 1;
		day = mDate.get(Calendar.DAY_OF_MONTH);
		inflate(context, R.layout.date_picker_select_layout, this);

		yearSpinner = (NumberPicker) findViewById(R.id.np_year);
		yearSpinner.setMinValue(1984);
		yearSpinner.setMaxValue(2050);
		yearSpinner.setValue(year);
		yearSpinner.setOnValueChangedListener(mOnYearChangedListener);

		monthSpinner = (NumberPicker) findViewById(R.id.np_month);
		monthSpinner.setMaxValue(12);
		monthSpinner.setMinValue(1);
		monthSpinner.setOnValueChangedListener(mOnMonthChangedListener);
		monthSpinner.setValue(month);

		daySpinner = (NumberPicker) findViewById(R.id.np_day);
		// NumberPicker keeps its value within min and max, so the day maximum must be set before
		// setValue(day), or a day like 31 would be cut short.
		setDaySpinnerMax(year, month);
		daySpinner.setMinValue(1);
		daySpinner.setValue(day);
		daySpinner.setOnValueChangedListener(mOnDayChangedListener);
	}

	public DateTimePicker(Context context, long date) {
		super(context);
		inflate(context, R.layout.date_picker_select_layout, this);
		yearSpinner = (NumberPicker) findViewById(R.id.np_year);
		monthSpinner = (NumberPicker) findViewById(R.id.np_month);
		daySpinner = (NumberPicker) findViewById(R.id.np_day);
		// init writes to the spinners, so they must be looked up first.
		init(date);
	}

	/**
	 * @param date
	 *            time in milliseconds
	 */
	public void init(long date) {
		// formatDate gives e.g. "2015:11:20". The substrings at 0–4, 5–7 and 8–10 yield 2015, 11
		// and 20.
		String d = formatDate(date);
		year = Integer.parseInt(d.substring(0, 4));
		month = Integer.parseInt(d.substring(5, 7));
		day = Integer.parseInt(d.substring(8, 10));
		yearSpinner.setMinValue(1984);
		yearSpinner.setMaxValue(2050);
		yearSpinner.setValue(year);
		yearSpinner.setOnValueChangedListener(mOnYearChangedListener);

		monthSpinner.setMinValue(1);
		monthSpinner.setMaxValue(12);
		monthSpinner.setValue(month);
		monthSpinner.setOnValueChangedListener(mOnMonthChangedListener);
		// The maximum comes from the new month before the day is set, so a day of 31 is not
		// clamped by an earlier, shorter month.
		setDaySpinnerMax(year, month);
		daySpinner.setMinValue(1);

		daySpinner.setValue(day);

		daySpinner.setOnValueChangedListener(mOnDayChangedListener);
	}

	/**
	 * month is 1-based. February gets 29 or 28, months 4, 6, 9 and 11 get 30, and every other
	 * month gets 31.
	 */
	private void setDaySpinnerMax(int year, int month) {
		if (month == 2) {
			if (isLeapYear(year)) {
				daySpinner.setMaxValue(29);
			} else {
				daySpinner.setMaxValue(28);
			}
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			daySpinner.setMaxValue(30);
		} else {
			daySpinner.setMaxValue(31);
		}

	}

	private void onDateTimeChanged() {
		if (mOnDateTimeChangedListener != null) {
			mOnDateTimeChangedListener.onDateTimeChanged(this, year, month, day);
		}
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
		mOnDateTimeChangedListener = callback;
	}

	public static boolean isLeapYear(int year) {
		// Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
		if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return 格式如 : 2015:11:20
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatDate(long date) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd");
		Date mDate = new Date();
		mDate.setTime(date);
		return simpleDateFormat.format(mDate);
	}

	/**
	 * @return 格式为2015-11-28
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatDate2(long date) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date mDate = new Date();
		mDate.setTime(date);
		return simpleDateFormat.format(mDate);
	}
}
