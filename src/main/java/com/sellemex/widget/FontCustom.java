package com.sellemex.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets an asset font on every TextView in a view tree.
 */
public class FontCustom {

	/** A null root, as for a view that isn't in the layout, is left alone. */
	public static void applyFont(Context context, View root, String fontPath) {
		if (root == null) {
			return;
		}
		applyFont(root, Typeface.createFromAsset(context.getAssets(), fontPath));
	}

	private static void applyFont(View view, Typeface typeface) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(typeface);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyFont(group.getChildAt(i), typeface);
			}
		}
	}
}
