/*
 * A singleton that builds the customer-service dialog from layout resources looked up by name,
 * sets its title and wraps its display in the lifecycle listener's calls. showCS sends onPause
 * just before showing and onResume from the dismiss listener, so each pause is matched however the
 * dialog closes. The domain is only logged.
 */
package com.sydelix.lcm.customerserviceprovider;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.sydelix.lcm.common.LCMResource;
import com.sydelix.lcm.sdk.LCMLog;

/**
 * The customer-service screen (layout lcm_custom_main). While it is shown the game counts as
 * paused: the lifecycle listener hears onPause when it opens and onResume when it closes.
 */
public class CustomerServiceProvider {
    private static final String TAG = CustomerServiceProvider.class.getSimpleName();
    private static CustomerServiceProvider mInstance;
    private String domain;
    private LifeCycleListener lifeCycleListener;

    /**
     * The first call creates the instance and later calls return it, so a domain and listener set
     * once persist across calls.
     */
    public static CustomerServiceProvider getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new CustomerServiceProvider();
        }
        return mInstance;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setLifeCycleListener(LifeCycleListener lifeCycleListener) {
        this.lifeCycleListener = lifeCycleListener;
    }

    public void showCS(final Activity activity) {
        LCMLog.d(TAG, "showCS. domain: " + domain);
        // getInstance makes this activity the lookup context, so the layout inflates with its
        // theme.
        LCMResource res = LCMResource.getInstance(activity);
        // getLayoutForView returns null when the layout name is not found, and the next line then
        // has no view to search.
        View view = res.getLayoutForView("lcm_custom_main");
        TextView title = (TextView) view.findViewById(res.getId("custom_tv_title"));
        title.setText(res.getString("lcm_custom_title"));
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The listener is read when the dialog closes, so one set while it is open still
                // gets onResume.
                if (lifeCycleListener != null) {
                    lifeCycleListener.onResume(activity);
                }
            }
        });
        // onPause goes out before show, so the game is paused before the dialog appears.
        if (lifeCycleListener != null) {
            lifeCycleListener.onPause(activity);
        }
        dialog.show();
    }

    public interface LifeCycleListener {
        void onResume(Activity activity);

        void onPause(Activity activity);
    }
}
