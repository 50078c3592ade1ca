package host;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;

/**
 * The reader's alerts and toasts: an OK alert (through DialogUtils) whose button goes to an
 * OK-click listener, and a toast at a given gravity.
 */
public class AlertDialogHelper {

    /** Told when the alert's OK button is clicked. */
    public interface OnOkClickListener extends OnDialogOkActionListner {
    }

    /** The same listener under the name some callers use. */
    public interface OkClickListener extends OnOkClickListener {
    }

    public static void showAlert(View view, int type, Context context, String title, String message,
                                 OnDialogOkActionListner listener) {
        DialogUtils.showAlert(view, type, context, title, message, listener);
    }

    public static void showAlertDialog(View view, int type, Context context, String title, String message,
                                       OnDialogOkActionListner listener) {
        DialogUtils.showAlert(view, type, context, title, message, listener);
    }

    /**
     * duration: 0 short, otherwise long.
     */
    public static void showToast(Context context, String message, int duration, int gravity) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, message, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void show(Context context, String message, int duration, int gravity) {
        showToast(context, message, duration, gravity);
    }
}
