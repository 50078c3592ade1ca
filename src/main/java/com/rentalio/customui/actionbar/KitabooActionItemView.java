package com.rentalio.customui.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.rentalio.customui.interfaces.ITheme;

/**
 * A button used as an action bar item. It keeps its own id, unique name, left margin and gravity;
 * the action bar reads these when it lays out items and fills the overflow menu.
 */
public class KitabooActionItemView extends Button implements ITheme {
    /**
     * Starts at -1 until setId(int) or setId(int, View) is called. getId() returns this field rather than the
     * view's own id.
     */
    private int id = -1;
    private int leftMargin;
    private String uniqueName;
    private Gravity viewGravity;
    private Drawable iconDrawable;
    private Color backgroundColor;

    public KitabooActionItemView(Context context) {
        super(context);
        // Only this one-argument constructor sets the 50 px height and transparent background. The
        // XML constructors leave both to attributes and styles.
        initView();
        setHeight(50);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public KitabooActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public KitabooActionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

    }

    @Override
    public void applyTheme() {

    }

    /**
     * Overrides View.getId() to return the stored field. The action bar's lookup and relative
     * placement rules see this value, which stays -1 unless setId(int) or setId(int, View) was used.
     */
    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        this.id = id;
    }

    /**
     * Writes the id to the given view and to this item, so the two agree only when the caller
     * passes this view itself.
     */
    public void setId(int id, View view) {
        view.setId(id);
        this.id = id;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    /**
     * Sets the button text. The overflow menu copies this text into each OverflowItem.
     */
    public void setCharatorManningChar(String name) {
        this.setText(name);
    }

    /**
     * This function sets the value of uniqueName
     *
     * @param uniqueName - A unique string which identifies the view.
     */
    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    /**
     * this function returns the unique name associated with view
     *
     * @return String - returns unique name associated with view
     */
    public String getUniqueName() {
        return uniqueName;
    }


    /**
     * This function sets the left Margin of the View
     *
     * @param margin - represents the left margin value in px.
     */
    public void setLeftMargin(int margin) {
        leftMargin = margin;
    }

    /**
     * This function returns leftMargin
     *
     * @return int - returns leftMargin for the view
     */
    public int getLeftMargin() {
        return leftMargin;
    }

    /**
     * This function sets the gravity for the view
     *
     * @param gravity - represents Gravity of type Android SDK.
     */
    public void setGravity(Gravity gravity) {
        viewGravity = gravity;
    }

    /**
     * This function returns Gravity of the view
     *
     * @return Gravity - returns Gravity of the view of type Android SDK
     */
    public Gravity getViewGravity() {
        return viewGravity;
    }

    @Override
    public void setTheme() {

    }

    /**
     * Only stores the Color object. It does not repaint the view, unlike the int overload called
     * in the constructor.
     */
    public void setBackgroundColor(Color backgroundColor){
        this.backgroundColor = backgroundColor;
    }
}
