/*
 * RecyclerView adapter over a list of Content. Each bind sets the title and decodes the chapter
 * image from the book folder, or uses a placeholder. It also attaches a click handler that passes
 * the row's Content to the listener set by setListner. The listener is read when the click
 * happens, so it can be set or changed after rows are bound.
 */
package com.rentalio.bookreader.views.audiovideo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.epubreader.R;

import java.io.File;
import java.util.List;

/**
 * The chapter list of an audio or video book: one row per table-of-contents entry (image and
 * title). A click on a row asks the player to seek to the chapter's start.
 */
public class MediaMarkupAdapter extends RecyclerView.Adapter<MediaMarkupAdapter.MediaViewHolder> {

    private final List<Content> mContentList;
    private final String mBookFolderPath;
    private OnMediaListItemClickListener mListener;

    /**
     * @param contentList    chapters from the book's table of contents
     * @param bookFolderPath folder the chapter images are relative to (may be null)
     */
    public MediaMarkupAdapter(List<Content> contentList, String bookFolderPath) {
        // The list is kept as given, so later changes to it show only after a notify call.
        mContentList = contentList;
        mBookFolderPath = bookFolderPath;
    }

    public void setListner(OnMediaListItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_markup_row, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        final Content content = mContentList.get(position);
        holder.title.setText(content.getTitle());
        Bitmap bitmap = null;
        // The image path is the folder joined with the entry's relative URL; a null folder, a null
        // URL or a missing file skips decoding.
        if (content.getChapterImageURL() != null && mBookFolderPath != null) {
            File image = new File(mBookFolderPath, content.getChapterImageURL());
            if (image.exists()) {
                // Decoded on the calling thread during bind, without scaling options.
                bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
            }
        }
        // Every row gets an image, a 1x1 dark grey bitmap when none was decoded, so a recycled row
        // never keeps the image of the chapter it showed before.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.DKGRAY);
        }
        holder.image.setImageDrawable(new BitmapDrawable(holder.itemView.getResources(), bitmap));
        // A new listener is made on each bind and captures this row's Content, so a recycled view
        // reports the chapter it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.changeProgressOnMediaItemClick(content);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return mContentList == null ? 0 : mContentList.size();
    }

    static class MediaViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView image;

        MediaViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_media_title);
            image = itemView.findViewById(R.id.iv_media_image);
        }
    }
}
