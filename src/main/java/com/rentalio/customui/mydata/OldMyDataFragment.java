/*
 * Opens the user's data screen as a dialog fragment. newInstance stores the anchor view and mobile
 * flag in static fields that onCreateView passes to the base class's buildView, so the most recent
 * newInstance call decides them for every instance. On mobile the dialog is stretched to full
 * screen with a side animation before it starts.
 */
package com.rentalio.customui.mydata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.epubreader.R;

public class OldMyDataFragment extends UGCBaseDataFragment implements
        IDestroyable {
    public static View mAnchor;
    /**
     * The values are also copied into the arguments bundle, but onCreateView reads the static
     * fields. A null pFrom throws on toString.
     */
    public static OldMyDataFragment newInstance(String pFrom, View anchor, boolean isMobile) {
        mAnchor=  anchor;
        OldMyDataFragment.isMobile = isMobile;
        OldMyDataFragment frag = new OldMyDataFragment();
        Bundle args = new Bundle();
        args.putString("data", pFrom.toString());
        args.putBoolean("ismobile", isMobile);
        frag.setArguments(args);
        return frag;
    }

    public static boolean isMobile;

    /**
     * Calls the base class onDestroy directly instead of going through the fragment lifecycle.
     */
    @Override
    public void destroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style must be set here, before the dialog is created, so that it takes effect
        // without a title bar.
        setStyle(STYLE_NO_TITLE, R.style.CustomDialogFragment);
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
                             Bundle pSavedInstanceState) {
        View rootView = pInflater.inflate(R.layout.mydata_main_screen, pContainer,
                false);
        super.buildView(rootView, mAnchor, isMobile);
        return rootView;
    }

    @Override
    public void onStart() {
        // Window size and animation are set before super.onStart shows the dialog; getDialog must
        // be non-null at this point.
        if (isMobile) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().getAttributes().windowAnimations = R.style.SideAnimation;
        }

        super.onStart();
    }
}
