package reader;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * What the fixed-page reader's page views report to the reader fragment: taps and touches on a
 * rendered page, a cancelled text selection, and page bitmaps made for the host.
 */
public interface ReaderCallback {

    void onBitMapReady(ArrayList<Bitmap> bitmaps);

    void onRendererTapped();

    void onRendererTouched(MotionEvent event);

    void onSelectionCancelled();
}
