package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex;
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.response.ToCTimeIndexResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, OnDialogOkActionListner, DownloadCompleteListener, View.OnClickListener
{
	private Context mContext;
	private IBook mCurrBookSelected;
    private ArrayList<FolioTimeIndex> folioTimeIndex;
    private HDAudioBookModel hdAudioBookModel;
	private final Gson gson = new Gson();
    private String videoUrl;
    private HDVideoBookModel hdVideoBookModel;
    private String contentServerUrl;

    private void parseHDVideoToc(UserBookVO bookVO) {
        bookVO.getBookFilePath();
        // The TOC is read from the book's local folder, whose path depends on whether the book is
        // marked downloaded.
        File file = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID()+"",mCurrBookSelected.getBookISBN(),mCurrBookSelected.isBookDownloaded()) + "/toc.json");
        // getAbsolutePath never returns null, so this check always passes and parsing runs even
        // when the file is absent.
        if(file.getAbsolutePath()!=null)
            parseMediaBook(false,getAssetsJSON(file.getAbsolutePath()));

        // The time index is read after the TOC from the same folder.
        file = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID()+"",mCurrBookSelected.getBookISBN(),mCurrBookSelected.isBookDownloaded())+ "/time-index.json");
        if(file.getAbsolutePath()!=null)
            parseTimeIndex(getAssetsJSON(file.getAbsolutePath()));

    }

	private void parseAudioToc(UserBookVO bookVO) {
        File file = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID()+"",mCurrBookSelected.getBookISBN(),mCurrBookSelected.isBookDownloaded()) + "/toc.json");
        if(file.getAbsolutePath()!=null)
            parseMediaBook(true,getAssetsJSON(file.getAbsolutePath()));

        file = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID()+"",mCurrBookSelected.getBookISBN(),mCurrBookSelected.isBookDownloaded())+ "/time-index.json");
        if(file.getAbsolutePath()!=null)
            parseTimeIndex(getAssetsJSON(file.getAbsolutePath()));
    }

    /**
     * Only one model is set per call; the other keeps its previous value.
     */
    private void parseMediaBook( boolean isAudio, String data) {

        if(isAudio)
            hdAudioBookModel= gson.fromJson(data,HDAudioBookModel.class);
        else
            hdVideoBookModel= gson.fromJson(data,HDVideoBookModel.class);

    }

    private void parseTimeIndex(String data) {
	    // A TypeToken keeps the generic element type so Gson builds FolioTimeIndex items instead
	    // of untyped maps.
	    Type listType = new TypeToken<ArrayList<FolioTimeIndex>>(){}.getType();
        folioTimeIndex = gson.fromJson(data, listType);
    }

	/**
	 * Resets a book to a not-downloaded state in both the database and the VO, then deletes the
	 * user's UGC data for it. The cast assumes the book is a UserBookVO.
	 */
	public void restoreBookState(IBook book) {

		UserBookVO bookVO = (UserBookVO) book;

		//Resetting the last visited page
		DBController.getInstance(MobilePreviewActivity.this).getManager()
		.setLastVisitedPageID(1, (int)UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(), (int)bookVO.getBookID());

		//Marking the book as not downloaded in the database
		DBController.getInstance(MobilePreviewActivity.this).getManager()
		.setBookDownloaded(bookVO.getBookID(),UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(),false);

		//Resetting the download flags in the VO
		bookVO.setBookDownloaded(false);
		bookVO.setisBookDownloading(false);

		bookVO.setCurrentState(BookState.NOT_STARTED);

		// Category and physical-package flags are cleared along with the download state.
		bookVO.setCategoryID(0L);
		bookVO.setPhysicalPackageAvailable(false);

		DBController.getInstance(MobilePreviewActivity.this).getManager()
		.deleteBookUgcDataAfterBookDelete(UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(), bookVO.getBookID());
	}

    private void openLiveVideoBook() {
        // Cleared first so a URL from a previously opened book is never reused if this request
        // fails.
        videoUrl="";
        updateProgressBar(true);
        downloadBookwithPermission((UserBookVO)mCurrBookSelected);
    }


    /**
     * Requests an online html5 download URL for the book, then authorizes its content server
     * before fetching media metadata.
     */
    private void downloadBookwithPermission(UserBookVO userbookVo) {
        ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
        serviceHandler.getUserBookDownload(userbookVo.getBookID(), UserController.getInstance(MobilePreviewActivity.this).getUserVO().getToken(), "html5","online", new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {

                final BookDownloadServiceResponse bookDownloadServiceResponse = (BookDownloadServiceResponse) response;

                if (bookDownloadServiceResponse != null && !TextUtils.isEmpty(bookDownloadServiceResponse.getBookURL())) {

                        String bookStr = bookDownloadServiceResponse.getBookURL();
                        // The content server id is the last path segment of the book URL
                        Long serverId= Long.parseLong(bookStr.substring(bookStr.lastIndexOf("/")+1));
                        contentServerUrl = bookDownloadServiceResponse.getBookURL();
                        // For video the HLS playlist under the book URL is played; for audio this
                        // value is replaced once the TOC names the first track.
                        videoUrl=bookDownloadServiceResponse.getBookURL() + "/index.m3u8";
                        String timeIndexUrl= bookDownloadServiceResponse.getBookURL() + "/time-index.json";
                        String tocUrl= bookDownloadServiceResponse.getBookURL() + "/toc.json";

                        // The content server is authorized before TOC and time index are
                        // requested, since those are fetched from the same content server URL.
                        new ServiceHandler(mContext, getResources().getString(R.string.clientid)).authContentServer(serverId,UserController.getInstance(getApplicationContext()).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                                fetchTocAndTimeIndex(userbookVo.getBookAssetType().equalsIgnoreCase("audio"),tocUrl,timeIndexUrl,true);
                            }

                            @Override
                            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                                updateProgressBar(false);
                            }
                        });

                } else {
                        Toast.makeText(mContext,"Error loading book",Toast.LENGTH_SHORT).show();
                        updateProgressBar(false);
                }
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
				// Any exception while reporting the error is caught so the callback never throws;
				// it is printed only in debug builds.
				try {
                    updateProgressBar(false);
                    // A null exception ends handling after the progress bar is hidden, with no
                    // message shown.
                    if (serviceException == null ) {
						return;
					}
					if (serviceException.getInvalidFields() == null || serviceException.getInvalidFields().isEmpty()) {

						DialogUtils.displayToast(mContext, serviceException.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);

					} else {

						Iterator iterator = serviceException.getInvalidFields().entrySet().iterator();
						// Only the first invalid-field entry is inspected; its value is cast to
						// Integer, so a non-Integer value throws and is swallowed by the catch
						// below.
						Map.Entry pair = (Map.Entry) iterator.next();

						// 103: the user token is no longer valid
						if(UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && (Integer)pair.getValue() == 103){
							showSessionExpiredAlert();
						}else if ((Integer) pair.getValue() == 103) {
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), (IServiceResponseListener) MobilePreviewActivity.this);
						} else if ((Integer) pair.getValue() == 911) {
							// 911: the book is already downloaded
							userbookVo.setCurrentState(BookState.DOWNLOADED);
                            userbookVo.setBookDownloaded(true);

						} else {
							// A failure of the refresh request itself is reported as an expired
							// session instead of looking up an error message by code.
							if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
								DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
							}else {
								DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, (Integer) pair.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
							}
						}
					}
				} catch(Exception e) {
					if (Constants.IS_DEBUG_ENABLED) {
						e.printStackTrace();
					}
				}
            }
        });
    }

    private void fetchTocAndTimeIndex(final boolean isAudioBook, final String tocUrl, final String timeIndexUrl, final boolean isToc){
        ServiceHandler  serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
        // One request method serves both files; isToc picks which URL is requested.
        String timeIndexURL = isToc?tocUrl:timeIndexUrl;
        serviceHandler.tocTimeIndexRequest(timeIndexURL,new com.rentalio.service.Interface.IServiceResponseListener()

        {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                ToCTimeIndexResponse tocTimeIndexResponse = (ToCTimeIndexResponse) response;

                // Two-pass chain: the first call (isToc true) parses the TOC, then calls itself
                // with isToc false to load the time index, and only that second pass opens the
                // book.
                if (isToc){
                    parseMediaBook(isAudioBook,tocTimeIndexResponse.getData());
                    if(isAudioBook) {
                        String audioUrl=hdAudioBookModel.getToc().get(0).getUrl();
                        // The audio URL is cut at its first "#", so a TOC entry URL without "#"
                        // makes indexOf return -1 and substring throw; an empty TOC list fails
                        // earlier at get(0).
                        videoUrl=  contentServerUrl+"/"+audioUrl.substring(0,audioUrl.indexOf("#"));
                    }
                    // The time index is fetched once the table of contents has been parsed
                    fetchTocAndTimeIndex(isAudioBook,tocUrl,timeIndexUrl,false);
                }else {

                    parseTimeIndex(tocTimeIndexResponse.getData());
                    openBook();
                }
                Log.e("url", "response" + response.isSuccess());
            }
            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                updateProgressBar(false);
                if (serviceException!=null)
                    Log.e("url", "response" + serviceException.getMessage());
            }
        });
    }


}
