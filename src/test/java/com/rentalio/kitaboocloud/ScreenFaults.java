/*
 * Lists the controls and texts in a view tree that a user could not see or use, one line of text
 * per fault naming the view by class and id entry. collect puts the views in drawing order,
 * children sorted by Z with a stable sort that keeps child order when Z is equal, so a later view
 * in the list is drawn over an earlier one. of then checks each candidate in turn for zero size,
 * lying off the window, clipping, being drawn over, losing the touch on its middle, having nothing
 * to show and unreadable text colour. Views inside scrolling containers are spared the off-window
 * and clipping checks, since scrolling brings them into view.
 */
package com.rentalio.kitaboocloud;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds, on a window's views (or a part of them) as laid out, the controls and texts a user can't use: a shown view that code looks up
 * (it has an id) or a text, which is 0 px, lies off the window, is drawn over by another view, takes no finger's touch
 * (a touch on its middle goes to another view), has no word or picture, or has the colour of its background.
 */
public final class ScreenFaults {

    private ScreenFaults() {
    }

    public static List<String> of(View root) {
        List<View> order = new ArrayList<>();
        collect(root, order);
        List<String> out = new ArrayList<>();
        // The root's rectangle serves as the window bounds, with 1 px of slack allowed on each
        // side.
        Rect bounds = rect(root);
        for (int i = 0; i < order.size(); i++) {
            View v = order.get(i);
            boolean control = v.isClickable() && v.hasOnClickListeners();
            boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
            // Candidates are clickable views with listeners, non-empty texts and leaf views with
            // an id; containers and views without an id are skipped.
            if (!(control || text || (v.getId() > 0 && !(v instanceof ViewGroup)))) {
                continue;
            }
            String name = name(v);
            if (v.getWidth() <= 0 || v.getHeight() <= 0) {
                // A zero-size leaf is only reported when it would show something: a control, a
                // text or an image with a drawable.
                if (control || text || (v instanceof ImageView && ((ImageView) v).getDrawable() != null)) {
                    out.add(name + " is 0 px (" + v.getWidth() + "x" + v.getHeight() + ")");
                }
                continue;
            }
            Rect r = rect(v);
            if (!inScroller(v) && (r.left < bounds.left - 1 || r.top < bounds.top - 1 || r.right > bounds.right + 1 || r.bottom > bounds.bottom + 1)) {
                out.add(name + " is off the window at " + r.toShortString());
                continue;
            }
            Rect shown = new Rect();
            // Reported when no part is visible or under half the width shows; for example a 100 px
            // wide view with 49 px visible.
            if (!v.getGlobalVisibleRect(shown) || shown.width() * 2 < v.getWidth()) {
                if (!inScroller(v)) {
                    out.add(name + " is cut by its parents to " + shown.toShortString());
                }
                continue;
            }
            // The centre of the visible part is the point used for the drawn-over test and the
            // touch test.
            int cx = shown.centerX(), cy = shown.centerY();
            for (int j = i + 1; j < order.size(); j++) {
                View over = order.get(j);
                // Only views later in the order can be drawn over this one; its own descendants
                // belong to it, and views without an opaque background let it show through.
                if (isAncestor(v, over) || !opaque(over)) {
                    continue;
                }
                Rect o = rect(over);
                if (o.contains(cx, cy)) {
                    out.add(name + " is drawn over by " + name(over));
                    break;
                }
            }
            if (control) {
                View got = touched(v.getRootView(), cx, cy);
                // A fault only when an unrelated view takes the touch; the view itself, one of its
                // children or one of its parents taking it is fine.
                if (got != null && got != v && !isAncestor(v, got) && !isAncestor(got, v)) {
                    out.add(name + " does not get a touch on its middle: " + name(got) + " takes it");
                }
                if (v instanceof TextView && !text && v.getBackground() == null && noCompound((TextView) v)) {
                    out.add(name + " has no word and no picture");
                }
                if (v instanceof ImageView && ((ImageView) v).getDrawable() == null && v.getBackground() == null) {
                    out.add(name + " has no picture");
                }
            }
            if (text) {
                int fg = ((TextView) v).getCurrentTextColor();
                // With a picture under the text's middle the colour behind it is unknown, so only
                // the text's own alpha is judged.
                Integer bg = drawnOnPicture(v, order.subList(0, i), cx, cy) ? null : background(v);
                // Text alpha under 0x40 counts as unreadable on any background.
                if ((fg >>> 24) < 0x40 || (bg != null && close(fg, bg))) {
                    out.add(name + " has text in the colour of its background: " + Integer.toHexString(fg));
                }
            }
        }
        return out;
    }

    /** Whether a picture (an image, or a background that is not a plain colour) is drawn under the view's middle. */
    private static boolean drawnOnPicture(View v, List<View> before, int cx, int cy) {
        // Only views drawn earlier are looked at, and the text's ancestors are left to background,
        // which reads their colour.
        for (View under : before) {
            if (!isAncestor(under, v) && rect(under).contains(cx, cy) && (under instanceof ImageView && ((ImageView) under).getDrawable() != null
                    || under.getBackground() != null && !(under.getBackground() instanceof ColorDrawable))) {
                return true;
            }
        }
        return false;
    }

    private static boolean noCompound(TextView v) {
        for (Drawable d : v.getCompoundDrawables()) {
            if (d != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sums the absolute differences of the three colour bytes, ignoring alpha; for example
     * 0x333333 and 0x202020 differ by 19 on each byte, 57 in all, which is under 60, so they count
     * as the same.
     */
    private static boolean close(int a, int b) {
        int d = 0;
        for (int s = 0; s < 24; s += 8) {
            d += Math.abs(((a >> s) & 0xff) - ((b >> s) & 0xff));
        }
        return d < 60;
    }

    private static Integer background(View v) {
        // Walks up from the view itself: the first solid colour, with alpha above 0xc0, is the
        // answer, translucent colours are passed over, and a drawable that is not a plain colour
        // makes the colour unknown.
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
            Drawable d = ((View) p).getBackground();
            if (d instanceof ColorDrawable && (((ColorDrawable) d).getColor() >>> 24) > 0xc0) {
                return ((ColorDrawable) d).getColor();
            }
            if (d != null && !(d instanceof ColorDrawable)) {
                return null;
            }
        }
        return null;
    }

    private static boolean opaque(View v) {
        Drawable d = v.getBackground();
        // Opaque needs a background, view alpha above one half, and either a drawable that is not
        // a plain colour or a colour with alpha above 0x80.
        return d != null && v.getAlpha() > 0.5f && (!(d instanceof ColorDrawable) || (((ColorDrawable) d).getColor() >>> 24) > 0x80);
    }

    private static boolean inScroller(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            // Class name checks also catch scroll and list containers from other libraries.
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView
                    || p instanceof androidx.recyclerview.widget.RecyclerView || p instanceof androidx.viewpager.widget.ViewPager
                    || p instanceof androidx.core.widget.NestedScrollView || p instanceof android.webkit.WebView
                    || p.getClass().getSimpleName().contains("ScrollView") || p.getClass().getSimpleName().contains("ListView")) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAncestor(View ancestor, View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View v, List<View> out) {
        // Hidden, gone and fully transparent views are left out along with everything below them.
        if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0f) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            List<View> kids = new ArrayList<>();
            for (int i = 0; i < g.getChildCount(); i++) {
                kids.add(g.getChildAt(i));
            }
            kids.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
            for (View k : kids) {
                collect(k, out);
            }
        }
    }

    /**
     * Window coordinates for the view's full size, not only its visible part.
     */
    static Rect rect(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    static String name(View v) {
        String id = "";
        if (v.getId() > 0) {
            try {
                // The id's entry name; ids that have no resource entry fall back to "#" and the
                // number.
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "#" + v.getId();
            }
        }
        return v.getClass().getSimpleName() + (id.isEmpty() ? "" : "/" + id);
    }

    /** The view that takes a finger's touch at (x, y) of the window: a DOWN is sent, its target read, then a CANCEL. */
    static View touched(View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // When no view takes the DOWN, the result is null.
        boolean taken = root.dispatchTouchEvent(down);
        View got = null;
        if (taken) {
            View at = root;
            // Follows the chain of first touch targets down to the deepest view holding the touch.
            while (at instanceof ViewGroup) {
                View next = firstTarget((ViewGroup) at);
                if (next == null) {
                    break;
                }
                at = next;
            }
            got = at;
        }
        // The CANCEL ends the gesture, so the probe never fires a click.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_CANCEL, x, y, 0));
        return got;
    }

    /**
     * Reads the group's private first touch target and its child through reflection; any
     * reflective failure gives null, which stops the walk at this group.
     */
    private static View firstTarget(ViewGroup g) {
        try {
            Field f = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            f.setAccessible(true);
            Object target = f.get(g);
            if (target == null) {
                return null;
            }
            Field c = target.getClass().getDeclaredField("child");
            c.setAccessible(true);
            return (View) c.get(target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
