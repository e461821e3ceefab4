// Stand-in for the maker's utility library: click from UtilLib's scale-on-touch helpers.
package mylibsutil.myinterface;

import android.view.MotionEvent;
import android.view.View;

public interface OnCustomClickListener {
    void OnCustomClick(View v, MotionEvent event);
}
