/*
 * An empty activity whose behaviour all comes from BaseWXEntryActivity; it only fixes the class
 * name and package.
 */
package com.sydelix.g10000002.bili.wxapi;

import com.obratix.android.activity.BaseWXEntryActivity;

public class WXPayEntryActivity extends BaseWXEntryActivity
{

}
