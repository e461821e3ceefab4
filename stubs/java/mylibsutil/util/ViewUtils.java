// Stand-in for the maker's utility library: drops drawable callbacks and child views of a finished screen.
package mylibsutil.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class ViewUtils {

    public static void clearActivity(Activity activity) {
        clearRootView(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    public static void clearRootView(View view) {
        if (view == null) return;
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearRootView(group.getChildAt(i));
            }
            // An AdapterView does not support removeAllViews
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
