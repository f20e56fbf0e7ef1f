package com.obratix.android.activity;

class Login_RegActivity$58 implements Runnable   {
	Login_RegActivity$58(final Login_RegActivity activity){
		super();
		this.activity=activity;
	}
	private final Login_RegActivity activity;
	@Override
	public void run() {
		activity.showLoginAuthSubmit(2);
	}
}
