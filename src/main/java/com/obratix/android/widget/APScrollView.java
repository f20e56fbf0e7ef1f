/*
 * A ScrollView with no behaviour of its own; the three constructors pass straight through, so it
 * works from code or XML.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll container of the login and register forms.
 */
public class APScrollView extends ScrollView {

	public APScrollView(Context context) {
		super(context);
	}

	public APScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public APScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
