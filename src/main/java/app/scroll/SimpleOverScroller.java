/*
 * An OverScrollHelper whose computeScroll just advances the inherited scroller once on each call.
 */
package app.scroll;

import android.content.Context;

public class SimpleOverScroller extends OverScrollHelper {
    public SimpleOverScroller(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean computeScroll() {
        return scroller.computeScrollOffset();
    }
}
