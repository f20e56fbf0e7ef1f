package com.obratix.android.activity;

import android.view.View;

/**
 * Back arrow of the title bar on the sub-pages: goes back as the back key does.
 */
class TitleBackClickListener implements View.OnClickListener {

    final Login_RegActivity activity;

    TitleBackClickListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.onBackPressed();
    }

}
