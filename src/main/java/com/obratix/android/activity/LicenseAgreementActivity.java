/*
 * Shows the licence, stores the answer for the passed uid and finishes with a result code that
 * depends on the flow that opened it.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obratix.android.model.LicenseAgreementStore;
import com.obratix.android.utils.ResourceIds;

/**
 * The user licence: agreeing keeps the agreement for the uid (extra UID) and answers the
 * starting screen with the agree code of its flow (extra IN_TYPE), refusing with the refuse code.
 */
public class LicenseAgreementActivity extends Activity {

    private String uid;
    private int agreeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.obratixActivityLicense);
        uid = getIntent().getStringExtra("UID");
        String inType = getIntent().getStringExtra("IN_TYPE");
        // Each flow gets its own agree code, and a missing or unknown IN_TYPE falls back to 1001.
        if ("IN_TYPE_TOUR_AUTO_LOGIN".equals(inType)) {
            agreeCode = 1003;
        } else if ("IN_TYPE_TOUR_LOGIN".equals(inType)) {
            agreeCode = 1005;
        } else if ("IN_TYPE_USER_AUTO_LOGIN".equals(inType)) {
            agreeCode = 1007;
        } else {
            agreeCode = 1001;
        }
        ((Button) findViewById(ResourceIds.ViewIds.obratixLicenseAgree)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                answer(true);
            }
        });
        ((Button) findViewById(ResourceIds.ViewIds.obratixLicenseDisagree)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                answer(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back counts as a refusal, so the agreement is stored as false and the refuse code is
        // returned instead of a plain cancel.
        answer(false);
    }

    private void answer(boolean agreed) {
        // The answer is stored before the result is set, so the starting screen can read it when
        // it gets the code.
        new LicenseAgreementStore(this).setAgreement(uid, agreed);
        // The refuse code is always the agree code plus one. For example, IN_TYPE_TOUR_LOGIN gives
        // 1005 on agree and 1006 on refuse.
        setResult(agreed ? agreeCode : agreeCode + 1);
        finish();
    }
}
