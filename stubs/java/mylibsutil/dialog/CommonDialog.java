// Stand-in for the maker's utility library: plain confirm and info dialogs on android.app.AlertDialog.
package mylibsutil.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class CommonDialog {

    // Two buttons; onNegative may be null (the dialog then just closes)
    public static void showDialogConfirm(Activity activity, int messageRes, String positiveText, String negativeText,
                                         DialogInterface.OnClickListener onPositive,
                                         DialogInterface.OnClickListener onNegative) {
        if (activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setPositiveButton(positiveText, onPositive)
                .setNegativeButton(negativeText, onNegative)
                .show();
    }

    // One button and no way to dismiss it otherwise
    public static void showInfoDialog(Activity activity, int messageRes, String buttonText,
                                      DialogInterface.OnClickListener onClick) {
        if (activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(buttonText, onClick)
                .show();
    }
}
