/*
 * Compound view that inflates a password EditText and an ImageButton into this RelativeLayout and
 * sets the field's hint from a custom XML attribute. setText writes into the inflated field.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obratix.android.utils.ResourceIds;

public class PasswordLayout extends RelativeLayout {

	private EditText passwordEditText;
	private ImageButton visibilityButton;

	public PasswordLayout(Context context) {
		this(context, null);
	}

	public PasswordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		View rootView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.obratixCustomPwd, this);
		passwordEditText = (EditText) rootView.findViewById(ResourceIds.ViewIds.obratixEditPasswordLogin);// 密码输入框
		visibilityButton = (ImageButton) rootView.findViewById(ResourceIds.ViewIds.obratixLoginPwdDel);

		// The one-entry attribute array means index 0 below refers to that attribute; when it is
		// absent getString returns null and the field shows no hint.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{ResourceIds.AttrIds.obratixPasswordLayoutEditText});

		String hintText = a.getString(0);
		// The TypedArray is recycled once the string is read.
		a.recycle();
		passwordEditText.setHint(hintText);
	}

	/**
	 * 设置密码
	 */
	public void setText(String text) {
		// The null guard only matters if initView did not complete.
		if (passwordEditText != null)
			passwordEditText.setText(text);
	}
}
