/*
 * Stand-in for xUtils' ViewUtils (no registry serves xUtils): sets each @ViewInject field of the
 * target's class to the view with that id found under the given view.
 */
package com.lidroid.xutils;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	/** A field whose id isn't under view keeps its value. */
	public static void inject(Object target, View view) {
		for (Field field : target.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View found = view.findViewById(inject.value());
			if (found == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(target, found);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
