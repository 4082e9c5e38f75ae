/*
 * Toast with a custom inflated layout; its text view is found through HYGameRes. showToast sets
 * the text and a short duration, picks the gravity from the TOP, CENTER or BOTTOM constants, then
 * shows it.
 */
package com.nordevik.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nordevik.tools.HYGameRes;

public class HYGameAppToast extends Toast {

	private TextView nordevik_app_toast_tv;

	public static final int TOP = 1;
	public static final int CENTER = 2;
	public static final int BOTTOM = 3;

	public HYGameAppToast(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				HYGameRes.instance().getLayoutId(context, "nordevik_app_toast"),
				null);
		nordevik_app_toast_tv = view.findViewById(HYGameRes.instance()
				.getId(context, "nordevik_app_toast_tv"));
		this.setView(view);
	}

	public void setText(String txt) {
		nordevik_app_toast_tv.setText(txt);
	}

	/**
	 * TOP and BOTTOM sit 120 px from their edge. Any pos other than 1 to 3 leaves the gravity
	 * unchanged.
	 */
	public void showToast(String txt, int pos) {
		setText(txt);
		setDuration(Toast.LENGTH_SHORT);
		if (pos == TOP) {
			setGravity(Gravity.TOP, 0, 120);
		} else if (pos == CENTER) {
			setGravity(Gravity.CENTER, 0, 0);
		} else if (pos == BOTTOM) {
			setGravity(Gravity.BOTTOM, 0, 120);
		}
		show();
	}
}
