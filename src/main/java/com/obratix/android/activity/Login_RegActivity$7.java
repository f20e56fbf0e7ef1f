package com.obratix.android.activity;

import android.view.View;

class Login_RegActivity$7 implements View.OnClickListener{
	Login_RegActivity$7( final Login_RegActivity activity ) {
		super();
		this.activity = activity;
	}

	private final Login_RegActivity activity;
	@Override
	public void onClick(View v) {
		activity.phoneEdit.setText("");
	}

}
