package com.obratix.android.activity;

import android.view.View;
import android.widget.AdapterView;

class Login_RegActivity$59 implements AdapterView.OnItemClickListener{

	Login_RegActivity$59( final Login_RegActivity activity ) {
		super();
		this.activity = activity;
	}
	private final Login_RegActivity activity;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final String username = activity.userAutoAdapter.mList.get(position);
		activity.accountEdit.setText(""+username);
		final String pwd = activity.unamePwdStore.loadUNamePwdMap().mUNamepwdMap.get(username);
		activity.passwordEdit.setText(""+pwd);
		activity.dismissAccountDropdown();
	}

}
