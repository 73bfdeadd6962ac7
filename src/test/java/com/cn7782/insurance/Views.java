package com.cn7782.insurance;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds views of screens built in code (the EaseUI stand-in's screens), which have no ids to look up. */
public final class Views {

	private Views() {
	}

	/** The first view of the type under root, root included. */
	public static <T extends View> T find(View root, Class<T> type) {
		return find(root, type, null);
	}

	/** The first view of the type under root, root included, that shows this text (any text when null). */
	public static <T extends View> T find(View root, Class<T> type, String text) {
		if (type.isInstance(root)
				&& (text == null || root instanceof TextView && text.equals(((TextView) root).getText().toString()))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
