package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.utils.FormUtils;

class Login_RegActivity$8 implements View.OnClickListener{
	
	Login_RegActivity$8(Login_RegActivity activity) {
		super();
		this.activity = activity;
	}
	private final Login_RegActivity activity;
	@Override
	public void onClick(View v) {
		boolean publicMaxtPassed = FormUtils.checkRegisterForm(
    			activity.context,
    			activity.registerAccountEdit,
    			activity.phoneEdit,
    			activity.registerPasswordEdit,
    			activity.registerAgreementLayout.isChecked()
        );
    	
    	if(publicMaxtPassed) {
    		activity.submitRegistration();
    	}
		
	}
    	

}
