package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.BrainspringLogin;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONException;

public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener,
        DrawableClickListener, View.OnClickListener,
        TextView.OnEditorActionListener,
        SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener {

    public boolean mIsLogin;
    public boolean FLAG_BOOK_NOT_AVAILABLE;

    protected SignoutDialog mSignOutPopup;

    private ActionBarDrawerToggle mDrawerToggle;
    private int mSelectedCategoryPosition;

    private Context mContext;

    private Toolbar toolbar;
    private ImageView mImgLogo;
    private Button mBtnSignout;
    private DrawerLayout mDrawerLayout;
    private BookshelfEditSerach mSearchBox;
    private Button mRefreshButton;
    private Button mBtnLoginAndAccessCode;
    private ExpandableListView mExpandedList;
    private int count;
    private ViewGroup footerView;
    protected ArrayList<UserCategoryVO> mUsercategoriesColl;

    private CalculateFileSize mCalculateFileSize;
    private PerformPostDownloadTask mPerformPostDownloadTask;
    private int position;
    private UserCategoryVO othersCategoryVO;
    private static int currentTabosition = 0;
    private static  String currentCategoryName = "All";

    protected List<IBook> mDownlodablebookColl;

    private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
    public BookShelfTabFragment getCuttrentFragment(){
        BookShelfTabFragment fragment = null;
            fragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(currentCategoryName);

        if (fragment == null && getActivity() != null) {
            String tabtitle;
            if (getActivity().getResources().getBoolean(R.bool.is_ltpm_client)) {
                tabtitle = getActivity().getResources().getString(R.string.favourites_book_tab);
            } else if (getActivity().getResources().getBoolean(R.bool.text_favorites)) {
                tabtitle = getActivity().getResources().getString(R.string.favorites);
            }else if (getActivity().getResources().getBoolean(R.bool.is_islamic_publication)) {
                tabtitle = getActivity().getResources().getString(R.string.My_Bookshelf);
            }  else {
                tabtitle = getActivity().getResources().getString(R.string.favourites);
            }
            fragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(tabtitle);
        }
        return fragment;
    }

    public void unmarkAsFavouite(MoreInfoDialogFragment moreInfoDialogFragment, final long bookID) {
        if(getActivity()!=null){
          if(currentCategoryName!= null && (
              currentCategoryName.equals(mContext.getResources().getString(R.string.favourites_book_tab)) ||
                  currentCategoryName.equals(mContext.getResources().getString(R.string.favourites)) ||
                  currentCategoryName.equals(mContext.getResources().getString(R.string.favorites)) ||
                  currentCategoryName.equalsIgnoreCase(getResources().getString(R.string.My_Bookshelf))
          )
          ) {

              if(moreInfoDialogFragment!=null)
                moreInfoDialogFragment.dismiss();

              ArrayList<UserCategoryVO> mUsercategoriesColl = BookShelfFragmentController.getInstance(mContext).getFavoriteAndRecentView(true);
              getCuttrentFragment().refreshCategoryAdapter(mUsercategoriesColl);
          }
      }

    }

    public void downloadCompleted(final IBook tmpBook) {
        BookExpiryUtils.setDownloadTime(getActivity(), tmpBook.getBookID());
        KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(
                UserController.getInstance(mContext).getUserVO().getToken(),
                tmpBook.getBookID(),
                (tmpBook.getBookType()!=null && !tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT")?
                        tmpBook.getBookType().toString():"ANDROID"), new IServiceResponseListener() {
            @Override
            public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {
                tmpBook.setCurrentState(BookState.UNZIPPED);
                mPerformPostDownloadTask = new PerformPostDownloadTask();
                mPerformPostDownloadTask.execute((UserBookVO)tmpBook);

                mCalculateFileSize = new CalculateFileSize(mContext, new CalculateSizeCompleteListener() {
                    @Override
                    public void filesSizeCalculated(String fileSize) {


                        if (mCategoryExpandableAdapter!=null){
                            mCategoryExpandableAdapter.invalidatePreviewLayout(fileSize);
                        }
                    }
                });
                mCalculateFileSize.execute((UserBookVO)tmpBook);

               if(exception!=null && exception.getInvalidFields()!=null && !exception.getInvalidFields().isEmpty()) {
                   Map.Entry<String, Integer> errorEntry=exception.getInvalidFields().entrySet().iterator().next();

                   if(UserController.getInstance(getActivity()).getUserSettings().getIsAutoLogOffEnabled() && errorEntry.getValue() == 103){
                        showSessionExpiredAlert();

                   }else if (errorEntry.getValue() == 103){
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getActivity()).getUserVO().getToken(),exception.getResponseRequestType().toString(), new IServiceResponseListener() {
                            @Override
                            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;

                                    KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                    DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

                                    KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(
                                            UserController.getInstance(mContext).getUserVO().getToken(),
                                            tmpBook.getBookID(),
                                            (tmpBook.getBookType()!=null &&
                                                    !tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT")?
                                                    tmpBook.getBookType().toString():"ANDROID"), this);
                                }
                            }

                            @Override
                            public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {

                            }
                        });

                    } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
                       DialogUtils.displayToast(getActivity(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                   }else{

                       if(errorEntry!=null && errorEntry.getValue()!=null){
                           DialogUtils.displayToast(getActivity(), Utils.getMessageForError(getActivity(), errorEntry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                       }
                       DialogUtils.displayToast(getActivity(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);

                   }
               }
            }

            @Override
            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {
                tmpBook.setCurrentState(BookState.UNZIPPED);
                mPerformPostDownloadTask = new PerformPostDownloadTask();
                mPerformPostDownloadTask.execute((UserBookVO)tmpBook);

                mCalculateFileSize = new CalculateFileSize(getActivity(), new CalculateSizeCompleteListener() {
                    @Override
                    public void filesSizeCalculated(String fileSize) {
                        updateEbookIdInGlobalCategoryList();
                        tmpBook.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(tmpBook.getBookID()));
                        DBController.getInstance(mContext).getManager().updateBookInfo(tmpBook);
                        BookShelfFragmentController.getInstance(getActivity()).updateDownloadStatus((UserBookVO) tmpBook, true, fileSize);

                        refrashLayoutAsPerTab(fileSize);
                    }

                    private void refrashLayoutAsPerTab(String fileSize) {
                        if (BookShelfTabFragment.this.getCuttrentFragment()!=null && Utils.isMobile(mContext)) {
                            BookShelfTabFragment.this.getCuttrentFragment().refreshAdaptersWithGroupPosition(mContext);
                        } else if(BookShelfTabFragment.this.getCuttrentFragment()!=null){
                            Utils.isMobile(mContext);
                        }
                    }
                });
                mCalculateFileSize.execute((UserBookVO)tmpBook);

                if(response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
                    RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                    DBController.getInstance(getActivity()).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                }
            }
        });
    }

    private void updateEbookIdInGlobalCategoryList() {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                Log.e("refresh", "updateEbookIdInGlobalCategoryList: Started");

                Iterator<UserCategoryVO> iterator = GlobalDataManager.getInstance()
                        .getCateList().iterator();
                while(iterator.hasNext()){
                    UserCategoryVO userCategoryVO = iterator.next();
                    List<UserBookVO> userBookVOS = userCategoryVO.getCategoryBooks();
                    for (UserBookVO userBookVO : userBookVOS) {
                        if (userBookVO.getBookCollections()==null || userBookVO.getBookCollections().isEmpty()) {
                            userBookVO.setEbookID(DBController.getInstance(mContext)
                                    .getManager().getEBookIdForBook(userBookVO.getBookID()));
                        } else {
                            for (int i = 0; i < userBookVO.getBookCollections().size(); i++) {
                                UserBookVO collVO = (UserBookVO) userBookVO.getBookCollections().get(i);
                                collVO.setEbookID(DBController.getInstance(mContext)
                                        .getManager().getEBookIdForBook(collVO.getBookID()));
                            }
                        }
                    }

                }

                Log.e("refresh", "updateEbookIdInGlobalCategoryList: Done");

            }
        };

        handler.post(runnable);
    }

    public void showSessionExpiredAlert() {
        GlobalDataManager.getInstance().setSessionExpired(true);
        Context tmpContext = null;
        if (getActivity() != null) {
            tmpContext = getActivity();
        } else if (mContext != null) {
            tmpContext = mContext;
        }
        final Context finalContext = tmpContext;
        if (finalContext == null) {
            return;
        }
        DialogUtils.showOKAlert(
                new View(finalContext),  1, finalContext,
                finalContext.getResources().getString(R.string.alert_title),
                finalContext.getResources().getString(R.string.alert_session_expired),
                new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {
                        DBController.getInstance(getActivity()).getManager().logoutUserByID(UserController.getInstance(finalContext).getUserVO().getUserServerID());
                        Utils.startLauncherActivity(finalContext);
                        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                    }
                });
    }

    private void setupActionBar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.my_awesome_toolbar);
    }

    private void setClientConfig() {
        if (getResources().getBoolean(R.bool.show_refresh_bookShelf)) {
            mRefreshButton.setVisibility(View.VISIBLE);
        }
    }

    public void clearBookshelfSearch() {

        mSearchBox.setFocusable(true);

        Utils.hideKeyboard(mContext, mSearchBox);
    }

    private void showdilogsync() {
        DialogUtils.showYesNoAlert(mBtnSignout, mContext, mBtnSignout.getResources()
                        .getString(R.string.alert_signout_title_while_data_sync_going),
                mContext.getResources()
                        .getString(R.string.alert_signout_message_data_syncing), new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object data) {
                        try {
                            DBController.getInstance(mContext).getManager().logoutUserByID(
                                    UserController.getInstance(mContext).getUserVO().getUserServerID());
                            onSignOut();
                            GlobalBookPositionManager.getInstance().clear();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNegativeClick(Object data) {

                    }
                });
    }

    private void onSignOut() {
        mSelectedCategoryPosition = 0;
        count = 0;
        othersCategoryVO = null;
        FLAG_BOOK_NOT_AVAILABLE = false;
        mIsLogin = false;
        userSetting(mIsLogin);

        mUsercategoriesColl.clear();

        mDownlodablebookColl.clear();
        mCategoryExpandableAdapter.clearSearchText();
        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.setData(new ArrayList<>(), mContext);
            mCategoryExpandableAdapter.setSelectedPosition(-1, null);
            mCategoryExpandableAdapter.notifyDataSetChanged();
        }

        if (mSignOutPopup != null) {
            mSignOutPopup.dismiss();
        }

        resetlogo();
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        openLoginActivity();
    }

    private void userSetting(boolean mIsLogin) {
        if (mIsLogin) {
            enableIconsOnLogin();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            disableIconsOnLogout();
        }
    }

    private void enableIconsOnLogin() {
        mBtnLoginAndAccessCode.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);
    }

    private void disableIconsOnLogout() {
        mBtnLoginAndAccessCode.setAllCaps(false);
        mBtnLoginAndAccessCode.setTextSize(28);
        mBtnLoginAndAccessCode.setText(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT);
    }

    private void openLoginActivity() {
        Intent intent = null;
        if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
            if(getResources().getBoolean(R.bool.is_Brainspring_client)){
                intent = new Intent(mContext, BrainspringLogin.class);
            }else {
                intent = new Intent(mContext, NewLoginScreen.class);
            }
        } else {
            intent = new Intent(mContext, LoginActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void resetlogo() {
        mImgLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        File logoFile = new File(Constants.CLIENT_LOGO_PATH);

        if (logoFile.exists()) {
            logoFile.delete();
        }
    }

    private int isVisible(int value) {
        if (!getResources().getBoolean(R.bool.show_access_code)) {
            value = View.GONE;
        }
        return value;
    }

    public void currentTabDetails(int position, String currentCategoryName) {
        this.position = position;
        this.currentTabosition = position;
        this.currentCategoryName = currentCategoryName;
        if (position != 0 && footerView != null && mExpandedList != null) {
            mExpandedList.removeFooterView(footerView);
            footerView = null;
        }
    }
    public void currentTab(String tabtitle){
        this.currentCategoryName = tabtitle;
        if (currentTabosition != 0 && footerView != null && mExpandedList != null) {
            mExpandedList.removeFooterView(footerView);
            footerView = null;
        }
    }
}
