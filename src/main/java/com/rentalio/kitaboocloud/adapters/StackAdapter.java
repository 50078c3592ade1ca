/*
 * Serves a ViewPager with one page per ThumbTuple, each an ImageView decoded from the tuple's
 * thumbnail file path. Dummy tuples are never decoded; they, like files that fail to decode, show
 * the placeholder drawable. getCollection returns the same list the pager reads, so changes to it
 * change what getCount reports.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.model.ThumbTuple;

import java.util.ArrayList;

/**
 * The preview pager of a book: one page a preview page of the downloaded preview package, each
 * shown from its thumbnail file (the placeholder where the file is missing or a dummy entry).
 */
public class StackAdapter extends PagerAdapter {

    private final ArrayList<ThumbTuple> mCollection;
    private final Context mContext;

    public StackAdapter(ArrayList<ThumbTuple> collection, Context context) {
        mCollection = collection;
        mContext = context;
    }

    public ArrayList<ThumbTuple> getCollection() {
        return mCollection;
    }

    @Override
    public int getCount() {
        // The collection is never checked for null, so the constructor must be given a list.
        return mCollection.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ThumbTuple tuple = mCollection.get(position);
        // decodeFile returns null for a missing or unreadable file, which then falls back to the
        // placeholder. Decoding runs on the calling thread each time a page is created.
        Bitmap bitmap = tuple.isDummy() ? null : BitmapFactory.decodeFile(tuple.getThumb());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.placeholder);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages that leave the pager's window are removed, and they are decoded again when
        // recreated.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
