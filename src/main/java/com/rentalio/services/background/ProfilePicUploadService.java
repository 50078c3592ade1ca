/*
 * Runs one upload per start command. The start id is captured in the listener, so each callback
 * stops only its own start. The user object is read once before the call, updated in place from
 * the answer, saved to the database and then notified. On failure, the error is reduced to one
 * name/code pair before the registered screens are told.
 */
package com.rentalio.services.background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.Gravity;
import android.widget.Toast;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.UploadProfilePicResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.AbstractMap;
import java.util.Map;

/**
 * Uploads the signed-in user's new profile picture and/or names (extras "profilePicData" as Base64,
 * "firstName", "lastName"), stores what the server answers on the user (UserVO and the database) and tells
 * the screens registered on the user (UserVO.registerProfilePicStatus) how it ended. On failure the text of
 * "profilePicMessage" is shown when the caller gave one.
 */
public class ProfilePicUploadService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Without an intent there are no extras to send, so the start is ended at once.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String failedMessage = intent.getStringExtra("profilePicMessage");
		// getUserVO() must not return null here, because getToken() is read from it immediately
		// and both callbacks use it later.
		final UserVO user = UserController.getInstance(this).getUserVO();
		KitabooServiceAPI.getObject().getServiceAdapter().uploadProfilePic(intent.getStringExtra("profilePicData"),
				user.getToken(), intent.getStringExtra("firstName"), intent.getStringExtra("lastName"),
				new IServiceResponseListener() {
					@Override
					public void requestCompleted(IServiceResponse response) {
						// The cast assumes the adapter answers this call with an
						// UploadProfilePicResponse.
						UploadProfilePicResponse uploadResponse = (UploadProfilePicResponse) response;
						// Only the fields the server returned are copied. An answer with just a
						// picture URL therefore leaves the names as they were.
						if (uploadResponse.getProfilePicUrl() != null) {
							user.setProfilePic(uploadResponse.getProfilePicUrl());
						}
						if (uploadResponse.getFirstName() != null) {
							user.setFirstName(uploadResponse.getFirstName());
						}
						if (uploadResponse.getLastName() != null) {
							user.setLastName(uploadResponse.getLastName());
						}
						// The database is written after all three fields are applied, so it stores
						// what the in-memory user now holds.
						DBController.getInstance(ProfilePicUploadService.this).getManager().updateUser(user);
						user.notifyProfilePicStatus(true, null);
						// stopSelf(startId) stops the service only when startId is the most recent
						// start. An upload that finishes while a newer one is pending leaves the
						// service running.
						stopSelf(startId);
					}

					@Override
					public void requestErrorOccured(ServiceException exception) {
						Map.Entry<String, Integer> error = null;
						// When the server named invalid fields, the first entry of the HashMap is
						// used. With several entries, hash order decides which one that is.
						if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
							error = exception.getInvalidFields().entrySet().iterator().next();
						} else if (exception != null) {
							// Otherwise the exception's own message and code form the pair. A null
							// exception leaves error null, and that null is passed to the
							// listeners.
							error = new AbstractMap.SimpleEntry<String, Integer>(exception.getMessage(), exception.getCode());
						}
						// Without a profilePicMessage extra, the user sees nothing on failure
						// apart from the status notification.
						if (failedMessage != null) {
							DialogUtils.displayToast(ProfilePicUploadService.this, failedMessage, Toast.LENGTH_LONG, Gravity.CENTER);
						}
						user.notifyProfilePicStatus(false, error);
						stopSelf(startId);
					}
				});
		// With START_NOT_STICKY, a service killed mid-upload is not restarted to retry.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
