/*
 * Builds a blocking dialog in code, with a title, a message and an OK button laid out top to
 * bottom. The constructor turns off dismissal by the back key and by touches outside, so OK is the
 * only way out. Pressing it signs the current user out in the database, closes the dialog and
 * starts the launcher activity.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;

/**
 * Shown on the bookshelf to a user whose subscription is not active. It can't be cancelled: its
 * only button signs the user out and goes back to the start screen.
 */
public class SubscriptionExpiredDialog extends Dialog {

    private final Context mContext;

    public SubscriptionExpiredDialog(Context context) {
        super(context);
        mContext = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 16 density-independent pixels to pixels: on a screen of density 2 this is 32,
        // and the message gets half of that, 16, above and below it.
        int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(mContext);
        title.setText(R.string.subscription_expired_title);
        title.setTextSize(18);
        layout.addView(title);
        TextView message = new TextView(mContext);
        message.setText(R.string.subscription_expired_message);
        message.setPadding(0, pad / 2, 0, pad / 2);
        layout.addView(message);
        Button ok = new Button(mContext);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            // Sign-out comes first and uses the server id of the user UserController holds at the
            // moment of the click; only then is the dialog dismissed and the launcher started from
            // the dialog's context.
            DBController.getInstance(mContext).getManager()
                    .logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
            dismiss();
            Utils.startLauncherActivity(mContext);
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        layout.addView(ok, params);
        setContentView(layout);
    }
}
