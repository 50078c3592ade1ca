/*
 * Fills a caller-supplied dialog with an enlarged book image, a caption and a close button. The
 * constructor dims the window behind the dialog; buildView must be called next. buildView inflates
 * the layout, shows or hides the caption, wires the close button to dismiss the dialog, and
 * decodes the image. It then adds the image to the layout with a PdfiumRenderer attached, or
 * dismisses the dialog when no image could be built. getView returns the inflated root.
 */
package com.rentalio.epubreader.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import java.io.File;

import renderer.PdfiumRenderer;

public class ImageViewer {
    private RelativeLayout mView;
    private Context mContext;
    private Dialog mDialog;
    private ImageView mImage;
    private RelativeLayout mImageLayout;
    private Button mClose;
    private Typeface typeFace;
    private String mImagePath,_isbn;
    private PdfiumRenderer mAttacher;
    private TextView mTvCaption;

    public ImageViewer(Context context, Dialog dialog) {
        mContext = context;
        mDialog = dialog;
        // Assumes the dialog already has a window; getWindow would return null otherwise and this
        // line would throw.
        WindowManager.LayoutParams lp = mDialog.getWindow()
                .getAttributes();
        // 0.8 darkens the content behind the dialog to 80% when FLAG_DIM_BEHIND is set below.
        lp.dimAmount = 0.8f;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void buildView(int layout, String imagePath, String _isbn, String caption) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = (RelativeLayout) inflater.inflate(layout, null);
        this._isbn = _isbn;
        mImagePath = imagePath;
        mImageLayout = mView.findViewById(R.id.imagelayout);
        mTvCaption = mView.findViewById(R.id.mtvcaption);
        // A null or empty caption makes the caption view GONE, so it takes no space in the layout.
        if (caption != null && !TextUtils.isEmpty(caption)) {
            mTvCaption.setVisibility(View.VISIBLE);
            mTvCaption.setText(caption);
        }else {
            mTvCaption.setVisibility(View.GONE);
        }

        mClose = mView.findViewById(R.id.mclose);
        mClose.setBackground(mContext.getResources().getDrawable(R.drawable.close_bg));
        // Clicking the close button dismisses the dialog.
        loadImageView(mClose);
        String fontFilePath = Utils.getFontFilePath();
        if (fontFilePath != null && !fontFilePath.isEmpty()) {
            typeFace = Typefaces.get(mContext, fontFilePath);
        } else {
            typeFace = Typefaces.get(mContext, "kitabooread.ttf");
        }

        mClose.setAllCaps(false);
        mClose.setTypeface(typeFace);
        mClose.setText("2");
        mClose.setVisibility(View.VISIBLE);
try {
    File f = null;
        // The cache name passed is the isbn followed by the image's base name; for example, isbn
        // "123" and path "a/b/fig.png" give "123fig.png". If this throws or returns null, the
        // catch below leaves mImage null and the fallback path runs.
        f =  (File) ConversionUtils.getAssetFromPath(mContext,mImagePath, 4,_isbn+ new File(mImagePath).getName());

    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inJustDecodeBounds = false;
    // A sample size of 2 halves each dimension, so the bitmap holds a quarter of the pixels.
    opts.inSampleSize = 2;
    if (mImagePath.endsWith(".png")) {
        Bitmap myBitmap = BitmapFactory.decodeFile(f.getPath(), opts);
        mImage = new ImageView(mContext);
        Drawable d = new BitmapDrawable(myBitmap);
        mImage.setImageDrawable(d);
    }
} catch(Exception e){
    e.printStackTrace();
}
        // Fallback path: a .png path is loaded straight from mImagePath, and other types are
        // resolved through getAssetFromPath.
        if(mImage==null) {
            mImage = new ImageView(mContext);
            if (mImagePath.endsWith(".png")) {
                // createFromPath yields a null drawable for an unreadable file, but mImage stays
                // non-null, so the dialog stays open with an empty image.
                mImage.setImageDrawable(Drawable.createFromPath(mImagePath));
            } else {
                File f = null;
                try {
                    f = (File) ConversionUtils.getAssetFromPath(mContext, mImagePath, 4, _isbn + new File(mImagePath).getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = 2;

                if (f != null) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(f.getPath(), opts);
                    // Replaces the ImageView created at the start of this fallback with one
                    // holding the decoded bitmap.
                    mImage = new ImageView(mContext);
                    Drawable d = new BitmapDrawable(myBitmap);
                    mImage.setImageDrawable(d);
                } else {
                    // If getAssetFromPath failed above, no image view is built and the dialog is dismissed.
                    mImage = null;
                }
            }
        }
        if (mImage != null) {
            // The PdfiumRenderer instance is held in a field so it stays alive as long as this viewer.
            mAttacher = new PdfiumRenderer(mImage);
            // The image fills the container both ways.
            mImageLayout.addView(mImage, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            if (mDialog != null) {
                // The dialog is dismissed when there is no image to show.
                mDialog.dismiss();
            }
        }

    }

    @SuppressWarnings("deprecation")
    public ImageView getImage() {
        return mImage;
    }

    public View getView() {
        return mView;
    }

    public void loadImageView(Button mButton) {
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
    }

    public void setData() {
    }

    /**
     * Only swaps the field; the new view is not added to the layout and gets no PdfiumRenderer.
     */
    public void setImage(ImageView image) {
        this.mImage = image;
    }


}
