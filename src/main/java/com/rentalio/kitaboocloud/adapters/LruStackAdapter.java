/*
 * Serves a ViewPager with exactly one page: an ImageView filled by LrImageLoader from the stored
 * book id and cover address, with the placeholder drawable as a fallback. The loader is created
 * once per adapter. The pager's calls add each page to the container and later remove it.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;

/**
 * The preview pager of a book with no preview pages of its own: one page, the book's cover,
 * loaded (and cached) by LrImageLoader from the cover address.
 */
public class LruStackAdapter extends PagerAdapter {

    private final long mBookId;
    private final String mThumbUri;
    private final Context mContext;
    private final LrImageLoader mImageLoader;

    public LruStackAdapter(long bookId, String thumbUri, Context context) {
        mBookId = bookId;
        mThumbUri = thumbUri;
        mContext = context;
        mImageLoader = new LrImageLoader(context);
    }

    @Override
    public int getCount() {
        // Always one page, whatever the address holds.
        return 1;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The loader receives the book id, the address, the target view and the placeholder;
        // loading and caching are left to it.
        mImageLoader.display(mBookId, mThumbUri, imageView, R.drawable.placeholder);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the ImageView itself, so matching is by identity.
        return view == object;
    }
}
