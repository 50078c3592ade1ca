/*
 * A dialog without a title whose three buttons each dismiss it and call one
 * CameraGalleryController method. The exception is the camera button without permission, which
 * leaves the dialog open and asks the activity for CAMERA. The activity receives that answer, so
 * it must pass it to updatePermissionInPreview while it still holds this dialog; only then is
 * cameraPicture called.
 */
package com.rentalio.kitaboocloud.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;

/**
 * The profile picture choices: take a photo (asking for the camera permission first when it is not
 * granted; the answer comes back through updatePermissionInPreview), pick one from the gallery, or
 * go back to the default picture. Each choice is handed to the CameraGalleryController.
 */
public class CameraGallery extends Dialog implements View.OnClickListener {

	/**
	 * Request code sent with the permission request; updatePermissionInPreview ignores results
	 * that carry any other code.
	 */
	public static final int REQUEST_CAMERA_PERMISSION = 201;

	private final Activity mActivity;
	private final CameraGalleryController mController;

	public CameraGallery(Activity activity, CameraGalleryController controller) {
		super(activity);
		mActivity = activity;
		mController = controller;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since asking for a window feature after content is
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera_gallery_dialog);
		findViewById(R.id.camera_gallery_camera).setOnClickListener(this);
		findViewById(R.id.camera_gallery_gallery).setOnClickListener(this);
		findViewById(R.id.camera_gallery_remove).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.camera_gallery_camera) {
			if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				// Dismissed before the controller is called, so the dialog is gone when the camera
				// opens.
				dismiss();
				mController.cameraPicture();
			} else {
				ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
			}
		} else if (v.getId() == R.id.camera_gallery_gallery) {
			dismiss();
			mController.galleryPicture();
		} else if (v.getId() == R.id.camera_gallery_remove) {
			dismiss();
			mController.defaultPicture();
		}
	}

	/**
	 * The answer to the camera permission asked for here: when granted, the photo is taken.
	 */
	public void updatePermissionInPreview(int requestCode, String[] permissions, int[] grantResults) {
		// A denial, an empty result array (a cancelled request) or another request code does
		// nothing, and the dialog stays open for another choice.
		if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults != null && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			dismiss();
			mController.cameraPicture();
		}
	}
}
