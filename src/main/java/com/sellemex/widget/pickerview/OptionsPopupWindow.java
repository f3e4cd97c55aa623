/*
 * Fills up to three NumberPicker columns from nested string lists and, on confirm, reports the
 * index chosen in each column; a column that is absent reports 0. When linked, the second column
 * lists options2[choice 0] and the third lists options3[choice 0][choice 1]. Any value change
 * refills the columns to its right at index 0.
 */
package com.sellemex.widget.pickerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup with one to three option columns and a 确定 button that reports the chosen positions.
 * Linked columns show the items that belong to the choice in the column before.
 */
public class OptionsPopupWindow extends ConfirmPopupWindow {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final LinearLayout mColumns;
	private final NumberPicker[] mPickers = new NumberPicker[3];
	private ArrayList<String> mOptions1;
	private ArrayList<ArrayList<String>> mOptions2;
	private ArrayList<ArrayList<ArrayList<String>>> mOptions3;
	private boolean mLinked;
	private OnOptionsSelectListener mListener;

	public OptionsPopupWindow(Context context) {
		// Creates the column row here so the same instance is both the superclass's content and
		// mColumns.
		this(context, new LinearLayout(context));
	}

	private OptionsPopupWindow(Context context, LinearLayout columns) {
		super(context, columns);
		mColumns = columns;
	}

	@Override
	void onConfirm() {
		if (mListener != null) {
			mListener.onOptionsSelect(value(0), value(1), value(2));
		}
	}

	public void setPicker(ArrayList<String> options1) {
		setPicker(options1, null, null, false);
	}

	public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2, boolean linked) {
		setPicker(options1, options2, null, linked);
	}

	public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2,
			ArrayList<ArrayList<ArrayList<String>>> options3, boolean linked) {
		mOptions1 = options1;
		mOptions2 = options2;
		mOptions3 = options3;
		mLinked = linked;
		mColumns.removeAllViews();
		// The column count follows the deepest list given: non-null options3 gives 3 columns.
		int count = options3 != null ? 3 : options2 != null ? 2 : 1;
		for (int i = 0; i < count; i++) {
			mPickers[i] = new NumberPicker(getContentView().getContext());
			mPickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			mColumns.addView(mPickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		for (int i = 0; i < count - 1; i++) {
			final int column = i;
			mPickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					if (mLinked) {
						fill(column + 1, 0);
					}
				}
			});
		}
		fill(0, 0);
	}

	public void setSelectOptions(int option1) {
		fill(0, option1);
	}

	public void setSelectOptions(int option1, int option2) {
		fill(0, option1);
		fill(1, option2);
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		fill(0, option1);
		fill(1, option2);
		fill(2, option3);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		mListener = listener;
	}

	/** Shows the items of a column, those of the chosen items before it when linked, and selects one. */
	private void fill(int column, int selected) {
		NumberPicker picker = mPickers[column];
		if (picker == null) {
			return;
		}
		// Unlinked, the second and third columns always use the lists at index 0. Linked, they use
		// the lists under the current choices, so the columns to the left must be set first.
		List<String> items = column == 0 ? mOptions1
				: column == 1 ? mOptions2.get(mLinked ? value(0) : 0)
						: mOptions3.get(mLinked ? value(0) : 0).get(mLinked ? value(1) : 0);
		// Displayed values are cleared before the range changes, so the new range is never checked
		// against the old array. The new array is set only once the range matches its length.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		// An empty list gives a range of 0 to 0 with no labels, so value() still returns 0.
		picker.setMaxValue(Math.max(items.size() - 1, 0));
		picker.setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[items.size()]));
		picker.setValue(selected);
		if (column < 2 && mPickers[column + 1] != null && mLinked) {
			// Refilling cascades: column 0 refills 1, which refills 2. For example, linked
			// setSelectOptions(2, 1) sets column 0 to 2 and resets columns 1 and 2 to 0, then sets
			// column 1 to 1 and resets column 2.
			fill(column + 1, 0);
		}
	}

	private int value(int column) {
		return mPickers[column] == null ? 0 : mPickers[column].getValue();
	}
}
