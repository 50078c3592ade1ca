/*
 * newInstance stores the anchor and the mobile flag in static fields as well as in the arguments,
 * and the list layout is built from the static flag. The view holds a ViewFlipper whose child 0 is
 * the list. Child 1, when present, is the single secondary screen: it is replaced each time
 * another screen opens and removed on return. Callbacks from the list drive this fragment.
 * Settings and share open secondary screens, accept or reject updates the item's status and
 * refreshes the list, and picking an item notifies the listener and dismisses the dialog.
 */
package com.rentalio.customui.mydata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;

import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.note.NoteView;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.sharingSetting.UGCEnterpriseItemSharingScreen;
import com.rentalio.customui.sharingSetting.UGCSharingSettingsScreen;
import com.rentalio.epubreader.R;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IClass;

import java.util.ArrayList;

/**
 * The My Data dialog of the reader: the list of the user's highlights and notes (MyDataLayout)
 * as the first screen of a flipper, with the sharing settings, the sharing of one item and the
 * comments of one note as the second screen. Picking an item is handed to the listener, which
 * takes the reader to the item's page.
 */
public class MyDataFragment extends DialogFragment implements MyDataLayout.MydataLayoutCallback, IDestroyable {

	/**
	 * Static, so it is shared by every instance and outlives the dialog; each call to newInstance
	 * overwrites it.
	 */
	public static View mAnchor;
	/**
	 * Also static and overwritten by newInstance; onCreateView reads this field, not the argument.
	 */
	public static boolean isMobile;

	private ViewFlipper flipper;
	private MyDataLayout layout;
	/**
	 * Starts empty, so a dialog shown without setData lists nothing.
	 */
	private ArrayList<HighlightVO> data = new ArrayList<HighlightVO>();
	/**
	 * Empty unless setClasses runs; both sharing screens receive this list.
	 */
	private ArrayList<IClass> classes = new ArrayList<IClass>();
	private UGCBaseDataFragment.MydataitemClickListner listener;
	private Animation inFromLeftAnim, inFromRightAnim, outToLeftAnim, outToRightAnim;

	public static MyDataFragment newInstance(String pFrom, View anchor, boolean isMobile) {
		mAnchor = anchor;
		MyDataFragment.isMobile = isMobile;
		MyDataFragment frag = new MyDataFragment();
		Bundle args = new Bundle();
		args.putString("data", pFrom);
		args.putBoolean("ismobile", isMobile);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Must be called before the view is built, as buildView hands the data to the layout.
	 */
	public void setData(ArrayList<HighlightVO> data) {
		// Keeps the caller's list, not a copy, and if the view already exists the layout gets it
		// at once.
		this.data = data;
		if (layout != null) {
			layout.setData(data);
		}
	}

	public void setClasses(ArrayList<IClass> classes) {
		this.classes = classes;
	}

	public void setListener(UGCBaseDataFragment.MydataitemClickListner listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.CustomDialogFragment);
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
		View rootView = pInflater.inflate(R.layout.mydata_main_screen, pContainer, false);
		flipper = (ViewFlipper) rootView.findViewById(R.id.viewFlipper);
		// Loaded once per view: a secondary screen slides in from the right, and returning slides
		// the list back in from the left.
		inFromLeftAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_left);
		outToRightAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.out_to_right);
		inFromRightAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_right);
		outToLeftAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.out_to_left);

		// Built anew each time the view is created and given the stored data, so data set earlier
		// still appears.
		layout = new MyDataLayout(getActivity(), isMobile, getThemeSettings());
		layout.setListner(this);
		layout.setData(data);
		// the sharing setting and the tab of what others shared with the user
		layout.enableSetting(View.VISIBLE);
		// The list is always child 0; the other screens come in as child 1.
		flipper.addView(layout);
		return rootView;
	}

	private ThemeUserSettingVo getThemeSettings() {
		return SDKManager.getInstance().getmThemeUserSettingVo();
	}

	private void showSecondScreen(View view) {
		// Only one secondary screen exists at a time: any earlier one is removed before the new
		// one is inserted at index 1.
		if (flipper.getChildCount() > 1) {
			flipper.removeViewAt(1);
		}
		flipper.addView(view, 1);
		// The animations are set before switching, so the new screen slides in from the right and
		// the list leaves to the left.
		flipper.setInAnimation(inFromRightAnim);
		flipper.setOutAnimation(outToLeftAnim);
		flipper.setDisplayedChild(1);
	}

	/**
	 * Refreshes the list and shows it again in place of the second screen.
	 */
	public void openMainScreen() {
		// Refreshes the list before showing it, so changes made on the secondary screen appear.
		if (layout != null) {
			layout.update();
			layout.enableSetting(View.VISIBLE);
		}
		flipper.setInAnimation(inFromLeftAnim);
		flipper.setOutAnimation(outToRightAnim);
		// Switching first and removing afterwards leaves the list as the only child, ready for the
		// next secondary screen.
		flipper.setDisplayedChild(0);
		if (flipper.getChildCount() > 1) {
			flipper.removeViewAt(1);
		}
	}

	/**
	 * With no signed-in user, the id is 0 and the role is empty, so the sharing screens still
	 * receive values.
	 */
	private long currentUserId() {
		UserVO user = GlobalDataManager.getInstance().getUserVO();
		return user != null ? user.getUserID() : 0L;
	}

	private String currentUserRole() {
		UserVO user = GlobalDataManager.getInstance().getUserVO();
		return user != null ? user.getRoleName() : "";
	}

	@Override
	public void onAcceptRejectBtnClicked(boolean isClickedoStatusAccepted, HighlightVO clickedUgcNoteShare) {
		// "Y" means accepted and "N" rejected. The status is set on the item object itself, so the
		// list shows it after update.
		clickedUgcNoteShare.setActionTakenStatus(isClickedoStatusAccepted ? "Y" : "N");
		if (layout != null) {
			layout.update();
		}
	}

	@Override
	public void settingsClicked() {
		UGCSharingSettingsScreen screen = new UGCSharingSettingsScreen(getActivity(), this, getThemeSettings());
		// Passes the classes given through setClasses together with the current user's id and
		// role.
		screen.setData(classes, currentUserId(), currentUserRole());
		showSecondScreen(screen);
	}

	@Override
	public void onItemClickListener(HighlightVO highlightVO) {
		// The listener may be unset; the dialog still closes.
		if (listener != null) {
			listener.onMydataItemClick(highlightVO);
		}
		// Allowing state loss lets the dismissal go through even after the activity has saved its
		// state.
		dismissAllowingStateLoss();
	}

	@Override
	public void openUgcItemCommentScreen(HighlightVO ugcHighlightMstVO) {
		// The comments open in a separate NoteView rather than in the flipper, so the list stays
		// as it is.
		NoteView noteView = new NoteView(getActivity(), getThemeSettings());
		// The chapter id and name are taken from the item itself.
		noteView.setHighlightObj(ugcHighlightMstVO, ugcHighlightMstVO.getChapterId(), ugcHighlightMstVO.getChapterName());
		noteView.show();
	}

	@Override
	public void onSharebtnClick(HighlightVO highlightVO) {
		UGCEnterpriseItemSharingScreen screen = new UGCEnterpriseItemSharingScreen(getActivity(), this, getThemeSettings());
		screen.setUgcItemData(highlightVO, classes, currentUserId(), currentUserRole());
		// The sharing screen is shown first, and then the listener, if one is set, is told.
		showSecondScreen(screen);
		if (listener != null) {
			listener.onSharebtnClick(highlightVO);
		}
	}

	@Override
	public void destroy() {
		// Only the layout is released, and before onCreateView this does nothing.
		if (layout != null) {
			layout.destroy();
		}
	}
}
