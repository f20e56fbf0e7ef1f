package com.sydelix.lcm.socialprovider.cellphone.cellphone;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Area spinner adapter; each row is the layout's TextView showing AreaBean.toString().
 */
public class AreaAdapter extends ArrayAdapter<AreaBean> {

    public AreaAdapter(Activity activity, int layoutId, List<AreaBean> list) {
        super(activity, layoutId, list);
    }
}
