/*
 * Launches one activity from another, copying any Serializable extras from a map into the intent
 * and optionally finishing the caller; the shorter overload passes a null map, and finishActivity
 * simply finishes the given activity.
 */
package com.zendevo.cloudipc.util2;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public class ActivityUtil {

    public static void startActivity(Activity activity_from, Class<? extends Activity> activity_to, boolean finish, Map<String, Serializable> extrasMap) {
        Intent intent = new Intent(activity_from, activity_to);
        // A null map means no extras; otherwise each map entry becomes one extra under the same
        // key.
        if (extrasMap != null) {
            Iterator it = extrasMap.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                Serializable value = extrasMap.get(key);
                intent.putExtra(key, value);
            }
        }

        activity_from.startActivity(intent);
        // Finishing comes after startActivity, so the caller is removed only once the new activity
        // has been requested.
        if (finish) {
            activity_from.finish();
        }
    }


    public static void startActivity(Activity activity_from, Class<? extends Activity> activity_to, boolean finish) {
        startActivity(activity_from, activity_to, finish, null);
    }

    public static void finishActivity(Activity activity_from) {
        activity_from.finish();
    }

}
