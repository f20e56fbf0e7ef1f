package com.obratix.android.activity;

import android.widget.PopupWindow;

import com.obratix.android.widget.SwitchImg;

class Login_RegActivity$61 implements PopupWindow.OnDismissListener{

	Login_RegActivity$61( final Login_RegActivity activity ) {
		super();
		this.activity = activity;
	}

	private final Login_RegActivity activity;
	@Override
	public void onDismiss() {
		activity.switchImage.setStatus(SwitchImg.HIDE);
	}

}
