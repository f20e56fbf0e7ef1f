// Stand-in for the Android Support Library's android.support.v4.content.ContextCompat (support-compat),
// which the registries here do not serve. Hands on to the platform's own permission check.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
