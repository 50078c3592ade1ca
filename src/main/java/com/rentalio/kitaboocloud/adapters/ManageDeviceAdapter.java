/*
 * Lists the signed-in sessions from a FetchSessionServiceResponse, inflating manage_device_item
 * rows that show OS type, sign-in date and a sign-out control. Sign-out first checks for a
 * connection. It then disables the control and asks the service adapter to delete the session,
 * using the session's device id and the current user's token. The hosting Context is cast to
 * IServiceResponseListener to receive the answer, so that Context must implement it. Without a
 * connection, a centred toast is shown instead. Dates are formatted in the given locale, or the
 * device default when none is given.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.FetchSessionServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the active sessions on the session-limit screen (SessionLimitActivity): the device, when it signed in,
 * and a sign-out that ends that session (DeleteSessionServiceRequest); the answer goes to the screen.
 */
public class ManageDeviceAdapter extends RecyclerView.Adapter<ManageDeviceAdapter.SessionHolder> {

    private final Context mContext;
    /**
     * Read directly by position on every bind, so rows follow whatever this list holds at bind
     * time.
     */
    private final List<FetchSessionServiceResponse.Session> mSessionList;
    private final Locale mLocale;

    public ManageDeviceAdapter(Context context, List<FetchSessionServiceResponse.Session> sessionList, Locale locale) {
        mContext = context;
        mSessionList = sessionList;
        mLocale = locale == null ? Locale.getDefault() : locale;
    }

    @NonNull
    @Override
    public SessionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SessionHolder(LayoutInflater.from(mContext).inflate(R.layout.manage_device_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SessionHolder holder, int position) {
        final FetchSessionServiceResponse.Session session = mSessionList.get(position);
        holder.device.setText(session.getOsType());
        holder.date.setText(formatDate(session.getRegistertDate()));
        holder.signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                    // Disabled before the request so that further taps don't send more deletes
                    // while the first is pending.
                    v.setEnabled(false);
                    // the adapter hands its first argument on as the device id and its second as the user token
                    KitabooServiceAPI.getObject().getServiceAdapter().callDeleteSession(session.getDeviceId(),
                            UserController.getInstance(mContext).getUserVO().getToken(), (IServiceResponseListener) mContext);
                } else {
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg),
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        });
    }

    /**
     * The server sends the date as milliseconds or as "yyyy-MM-dd HH:mm:ss"; it is shown in the screen's locale.
     */
    private String formatDate(String registeredDate) {
        // A missing date shows as empty text.
        if (registeredDate == null) {
            return "";
        }
        Date date = null;
        try {
            // First tried as milliseconds since the epoch; surrounding whitespace is trimmed for
            // this attempt.
            date = new Date(Long.parseLong(registeredDate.trim()));
        } catch (NumberFormatException e) {
            try {
                // Then parsed with a fixed US locale, so the pattern reads the same on any device,
                // whatever its language.
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(registeredDate);
            } catch (ParseException ignored) {
            }
        }
        // If neither form parses, the server's raw text is shown unchanged; otherwise the result
        // is a medium date plus short time in mLocale.
        return date == null ? registeredDate : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, mLocale).format(date);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mSessionList == null ? 0 : mSessionList.size();
    }

    /**
     * Holds the three text views, looked up once per inflated row.
     */
    static class SessionHolder extends RecyclerView.ViewHolder {
        final TextView device;
        final TextView date;
        final TextView signOut;

        SessionHolder(View itemView) {
            super(itemView);
            device = itemView.findViewById(R.id.session_device);
            date = itemView.findViewById(R.id.session_date);
            signOut = itemView.findViewById(R.id.session_signout);
        }
    }
}
