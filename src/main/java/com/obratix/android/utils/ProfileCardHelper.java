/*
 * show builds a new ListView of the country names each time it opens, so the list shows
 * ConfigRegistry.countryList as it is at that moment. toggle opens or closes the popup, and
 * release dismisses it and clears the field. The popup field is the only state, and it holds at
 * most one window.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obratix.android.model.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The country/area picker: a popup list of ConfigRegistry.countryList under the anchor view.
 * Picking an entry sets ConfigRegistry.selectedCountryIndex and the area label.
 */
public class ProfileCardHelper {
    private final Context context;
    private final TextView areaNameText;
    private final View anchor;
    private final View rootView;
    private PopupWindow popup;

    public ProfileCardHelper(Context context, TextView areaNameText, View anchor, View rootView, View panel) {
        this.context = context;
        this.areaNameText = areaNameText;
        // When no anchor is given, the panel view serves as the drop-down anchor.
        this.anchor = anchor != null ? anchor : panel;
        this.rootView = rootView;
    }

    public void show() {
        // Returns early so that a second call does not stack another window over the open one.
        if (popup != null && popup.isShowing()) {
            return;
        }
        List<String> names = new ArrayList<String>();
        for (ChannelInfo info : ConfigRegistry.countryList) {
            names.add(info.getName());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes names, which was built in countryList order, so it is also the
                // index of the picked ChannelInfo.
                ConfigRegistry.selectedCountryIndex = position;
                areaNameText.setText(ConfigRegistry.countryList.get(position).getName());
                release();
            }
        });
        // Half the root width once the root has been laid out, for example 1080 px gives 540;
        // before layout the width is 0, so the popup wraps its content.
        int width = rootView != null && rootView.getWidth() > 0 ? rootView.getWidth() / 2 : ViewGroup.LayoutParams.WRAP_CONTENT;
        // The last argument makes the popup focusable, so it takes key input and can be closed
        // with Back.
        popup = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Gives the popup a white background; together with outside-touchable, a tap outside
        // closes it.
        popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    public void toggle() {
        if (popup != null && popup.isShowing()) {
            release();
        } else {
            show();
        }
    }

    public void release() {
        if (popup != null) {
            popup.dismiss();
            // Cleared so that toggle and show see no popup and build a fresh one next time.
            popup = null;
        }
    }
}
