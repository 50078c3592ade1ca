/*
 * Collects crop settings through chainable setters and turns them into an intent with the standard
 * crop action; the caller starts it, and the crop activity writes the result to the save address.
 */
package com.rentalio.kitaboo.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the intent that asks the device's crop activity to cut a picture (the new profile
 * picture) to a square of the given size and write it to the output address.
 */
public class CropImageIntentBuilder {

    public static final String ACTION_CROP = "com.android.camera.action.CROP";

    private final int mOutputX;
    private final int mOutputY;
    private final Uri mSaveUri;
    private Uri mSourceImage;
    private int mOutlineColor;
    /**
     * True by default, so the extra sent is noFaceDetection=false unless setDoFaceDetection(false)
     * is called.
     */
    private boolean mDoFaceDetection = true;

    public CropImageIntentBuilder(int outputX, int outputY, Uri saveUri) {
        mOutputX = outputX;
        mOutputY = outputY;
        mSaveUri = saveUri;
    }

    public CropImageIntentBuilder setSourceImage(Uri sourceImage) {
        mSourceImage = sourceImage;
        return this;
    }

    public CropImageIntentBuilder setOutlineColor(int color) {
        mOutlineColor = color;
        return this;
    }

    public CropImageIntentBuilder setDoFaceDetection(boolean doFaceDetection) {
        mDoFaceDetection = doFaceDetection;
        return this;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent(ACTION_CROP);
        if (mSourceImage != null) {
            // Without a source image the intent carries no data or type.
            intent.setDataAndType(mSourceImage, "image/*");
        }
        intent.putExtra("crop", "true");
        // The aspect ratio equals the output size, so for 300 by 200 the crop frame keeps a 3:2
        // shape and the output asked for is 300 by 200.
        intent.putExtra("aspectX", mOutputX);
        intent.putExtra("aspectY", mOutputY);
        intent.putExtra("outputX", mOutputX);
        intent.putExtra("outputY", mOutputY);
        intent.putExtra("scale", true);
        intent.putExtra("outlineColor", mOutlineColor);
        intent.putExtra("noFaceDetection", !mDoFaceDetection);
        // No bitmap comes back in the result extras; the picture goes only to the EXTRA_OUTPUT
        // address.
        intent.putExtra("return-data", false);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mSaveUri);
        // Lets the crop activity read the source and write the output through content addresses
        // this app grants access to.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
