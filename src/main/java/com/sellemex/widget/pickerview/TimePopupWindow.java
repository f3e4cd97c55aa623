/*
 * Wraps a DatePicker in the confirm popup and converts between it and java.util.Date through
 * Calendar. Confirming builds a Date from the picked year, month and day.
 */
package com.sellemex.widget.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A popup with a date picker and a 确定 button that reports the chosen date.
 */
public class TimePopupWindow extends ConfirmPopupWindow {

	public enum Type {
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final DatePicker mDatePicker;
	private OnTimeSelectListener mListener;

	public TimePopupWindow(Context context, Type type) {
		this(context, new DatePicker(context));
	}

	private TimePopupWindow(Context context, DatePicker datePicker) {
		super(context, datePicker);
		mDatePicker = datePicker;
	}

	@Override
	void onConfirm() {
		if (mListener != null) {
			Calendar calendar = Calendar.getInstance();
			// Calendar.set leaves the hour, minute and second of the current moment, so the Date
			// carries the current time of day on the picked date.
			calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
			mListener.onTimeSelect(calendar.getTime());
		}
	}

	public void setTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar months and DatePicker months are both zero-based, so the month passes through
		// unchanged.
		mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		mListener = listener;
	}

	/** Shows the popup with the given date chosen. */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		setTime(date);
		showAtLocation(parent, gravity, x, y);
	}
}
