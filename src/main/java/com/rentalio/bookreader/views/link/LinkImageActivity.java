/*
 * Shows one book image full screen with an optional caption, started with the extras "imagepath",
 * "imagecaption", "bookId" and "isbnNo" that LinkManager.openImage puts in. onCreate first asks
 * ConversionUtils for an asset file for the path and decodes that. If that step throws before the
 * view exists, it decodes the plain path instead. The resulting ImageView is wrapped in a
 * PdfiumRenderer and added to the layout at full size. Going back clears the global popup flag
 * that LinkManager checks before opening another link.
 */
package com.rentalio.bookreader.views.link;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import java.io.File;

import renderer.PdfiumRenderer;

public class LinkImageActivity extends AppCompatActivity {

    /**
     * Absolute path in the book folder, built by LinkManager.openImage as the folder path plus the
     * link's relative URL.
     */
    private String imagePath;
    private ImageView imageView;
    private PdfiumRenderer imageAttacher;
    private TextView captionView;

    long bookId = 0;
    String isbnNo = "";
    String caption;

    private Typeface typeface;

    @Override
    public void onBackPressed() {
        // LinkManager set this flag before starting the screen and ignores internal link clicks
        // while it stays true, so it has to be cleared on the way out.
        GlobalDataManager.getInstance().setAnyPopupVisible(false);
        ActivityCompat.finishAfterTransition(this);
        super.onBackPressed();
    }


    private RelativeLayout imageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, so this call stays
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagelayout);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            caption = bundle.getString("imagecaption");
            imagePath = bundle.getString("imagepath");
            bookId = bundle.getLong("bookId");
            isbnNo = bundle.getString("isbnNo");
        }
        imageLayout = findViewById(R.id.imagelayout);
        captionView = findViewById(R.id.tvcaption);
        // A missing caption extra gives null, which TextUtils.isEmpty treats like "" and so hides
        // the caption view.
        if (TextUtils.isEmpty(caption))
            captionView.setVisibility(View.GONE);
        else {
            captionView.setVisibility(View.VISIBLE);
            captionView.setText(caption);
        }

        String fontPath = Utils.getFontFilePath();

        // With no configured font path, a bundled font file name is used.
        if (fontPath == null || fontPath.isEmpty()) {
            typeface = Typefaces.get(this, "kitabooread.ttf");
        } else {
            typeface = Typefaces.get(this, fontPath);
        }

        try {
            File filex = new File(imagePath);
            // 4 selects the image asset type
            File asset = (File) ConversionUtils.getAssetFromPath(this, imagePath, 4, isbnNo + filex.getName());
            // The asset key joins the ISBN and the bare file name; for example, ISBN "978" and
            // "fig1.png" give "978fig1.png".
            Bitmap bitmap = BitmapFactory.decodeFile(asset.getPath());
            imageView = new ImageView(this);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            imageView.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // imageView is still null only when the try block threw before creating it. A decode that
        // returns null without throwing still leaves a view, so in that case this fallback is
        // skipped.
        if (imageView == null) {
            imageView = new ImageView(this);
            if (imagePath.endsWith(".png")) {
                Drawable d = Drawable.createFromPath(imagePath);
                imageView.setImageDrawable(d);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Keeps every second pixel in each direction, so a 2000x1500 file loads as
                // 1000x750 in a quarter of the memory. The PNG branch above loads at full size.
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                imageView.setImageDrawable(drawable);
            }
        }
        if (null != imageView) {
            imageAttacher = new PdfiumRenderer(imageView);
            // The view is added only after the renderer has been built around it.
            imageLayout.addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }
}
