/*
 * Builds the content for a dialog that shows a linked image with a caption and a close button. The
 * six-argument constructor dims the window, stores the image path and isbn, and calls buildView
 * itself. buildView inflates the layout and wires the close button for dismissal and
 * accessibility. It then loads the image with Glide, either from a File resolved by
 * ConversionUtils or directly from the path on the UI thread. getView returns the inflated root.
 */
package com.rentalio.epubreader.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.commons.AccessibilityHelper;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;

import java.io.File;

public class LinkImagePopupView {
    private LinearLayout mView;
    private Context mContext;
    private Dialog mDialog;
    private ImageView mImageLayout;
    private TextView mClose,mImgCaption;
    private String mImagePath,_isbn;

    public LinkImagePopupView(Context context, String imagePath, int layoutId, Dialog dialog, String caption,String isbn) {
        mContext = context;
        mDialog = dialog;
        WindowManager.LayoutParams lp = mDialog.getWindow()
                .getAttributes();
        // 0.8 sets the darkness used for the window behind this dialog.
        lp.dimAmount = 0.8f;
        mDialog.getWindow().setAttributes(lp);
        mImagePath = imagePath;
        _isbn=isbn;
        buildView(layoutId, caption);
    }

    /**
     * This constructor sets only the context and the dialog, so buildView before other setup
     * would fail on the image-loading paths.
     */
    public LinkImagePopupView(Context context, Dialog dialog) {
        mContext = context;
        mDialog = dialog;
    }

    public void buildView(int layout, String caption) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mView = (LinearLayout) inflater.inflate(layout, null);
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        mImageLayout = mView.findViewById(R.id.imagelayoutepubreflow);
        mClose = mView.findViewById(R.id.close);
        mImgCaption= mView.findViewById(R.id.imgCaption);
        // A null caption shows as empty text.
        mImgCaption.setText(caption);

        // The icon typeface name is read from a string resource.
        Typeface iconTypeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_font_file_name));
        mClose.setAllCaps(false);
        mClose.setTypeface(iconTypeface);
        mClose.setText("2");
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        // The content description is what screen readers announce for the close button.
        mClose.setContentDescription(mContext.getResources().getString(R.string.close_talk_back));

        AccessibilityHelper.applyAccessibility(mClose);

        try {
            // The file route is used only when an isbn is given and the reader type is not
            // FIXEDEPUB; all other cases load mImagePath directly.
            if (!TextUtils.isEmpty(_isbn) && SDKManager.getInstance().getReaderType() != EBookType.FIXEDEPUB) {
                // The cache name is the isbn followed by the image's base name; for example, isbn
                // "123" and path "a/b/fig.png" give "123fig.png".
                File f = (File) ConversionUtils.getAssetFromPath(mContext, mImagePath, 4, _isbn + new File(mImagePath).getName());
                Glide.with(mContext).load(f).into(mImageLayout);
            }
            else {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The setResource override only calls super, so the bitmap is shown
                        // exactly as the stock BitmapImageViewTarget would show it.
                        Glide.with(mContext)
                                .asBitmap()
                                .load(mImagePath)
                                .into(new BitmapImageViewTarget(mImageLayout) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        super.setResource(resource);
                                    }
                                });
                    }
                });

            }

        } catch(Exception e){
            // Exceptions are printed and the popup remains open without an image.
            e.printStackTrace();
        }
        // mImageLayout is null only when the inflated layout lacks the image id; in that case the
        // dialog is dismissed.
        if (mImageLayout == null) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

    }



    @SuppressWarnings("deprecation")
    public ImageView getImage() {
        return mImageLayout;
    }

    /**
     * Derives a MIME type from the URL's extension; for example, "a/b/fig.png" gives "image/png",
     * and an unknown or missing extension gives null.
     */
    public String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = null;
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public View getView() {
        return mView;
    }

    /**
     * Only swaps the field; the new view is not placed in the layout.
     */
    public void setImage(ImageView image) {
        this.mImageLayout = image;
    }


}
