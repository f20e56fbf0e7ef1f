package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.model.UNamePwdMap;
import com.obratix.android.widget.UserAutoViewAdapter;

class Login_RegActivity$60 implements UserAutoViewAdapter.DelOnClickListener{

	Login_RegActivity$60( final Login_RegActivity activity) {
		super();
		this.activity = activity;
	}
	private final Login_RegActivity activity;
	@Override
	public void delOnClick(View v, int position) {
		if( position < activity.userAutoAdapter.mList.size() )
		{
			final String username = activity.userAutoAdapter.mList.get(position);
			UNamePwdMap unamepwdMap = activity.unamePwdStore.loadUNamePwdMap();
			unamepwdMap.mUNamepwdMap.remove(username);
			activity.unamePwdStore.saveUNamePwdMap(unamepwdMap);
			activity.userAutoAdapter.mList.remove(username);
			activity.userAutoAdapter.notifyDataSetChanged();
			activity.userListPopup.update();
		}
	}

}
