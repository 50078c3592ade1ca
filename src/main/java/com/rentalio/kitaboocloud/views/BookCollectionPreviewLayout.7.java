package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.ScormActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.ltpmSDKRenderer.LTPMPlayerActivity;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This is the book preview panel on the bookshelf. openBookFunctionality routes a selected book to
 * the SCORM, streaming-media, local-media, playlist or reader activity based on its asset type,
 * source and files on disk.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener,
        DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {

    /**
     * This is the book acted on by the open flow. It must be set before openBookFunctionality,
     * which dereferences it without a null check.
     */
    private IBook mCurrBookSelected;

    private Context mContext;
    /**
     * This is set once an open starts, so callers can tell the host activity is about to be
     * covered.
     */
    private boolean activityWillClose;
    private boolean startDownload =false;
    private SharedPreferences _sharedpreferences;
    /**
     * This value is forwarded unchanged as "currentTime" to the SCORM and reader activities, next
     * to the book's expiry date.
     */
    long currentTime;

    private MediaTocParser mediaTocParser;
     /**
      * These are callbacks for the more-info dialog hosting this view. onBookOpen fires at the
      * very start of an open, before permissions are checked.
      */
     public interface MoreInfoDialogActionListener {
        public void onBookThumbnailClicked();
        public void changeBookFavouriteState();
        public void downloadInBookshelfSearchCompleted(IBook book);
        public void onBookOpen();
        public void onMoreInfoDialogBookStatus();
        public void searchMoreInfoDownloadIntrrupted(IDownloadable book);
        public void favouriteBookStatus(String status);
        public void bookFromSearchMoreInfoDeleted();
    }

    private MoreInfoDialogActionListener mListener;
    private BookShelfActivity mKitabooCorporateListener;
    private final BookShelfTabFragment mBookShelfFragmentListner;
    /**
     * This opens mCurrBookSelected in the matching activity. It needs mContext to be an Activity,
     * because several branches cast it. mKitabooCorporateListener must be non-null for the
     * permission request and the streaming launches. _sharedpreferences must be non-null, because
     * isBookOpen is written on exit.
     */
    private void openBookFunctionality() {
        // The listener is told first, so the dialog can react even if the open later stops at the
        // permission request.
        if(mListener != null)
            mListener.onBookOpen();
        activityWillClose = true;
        final String erorString = getResources().getString(R.string.error_in_open_book_hash1);
        // The recent-book marker and the selected book are updated before any branch runs, even if
        // no activity ends up starting.
        setBookAsRecentlyViewedBook(mCurrBookSelected);
        UserController.getInstance(mContext).setSelectedBook(mCurrBookSelected);
        Bundle extras = new Bundle();
        // The reader opens only if at least one of the two storage permissions is granted. Both
        // checks read index 1 of their arrays, but the request always asks for the full
        // PERMISSIONS_STORAGE set with request code 2. Nothing in this method waits for the
        // result, so the user has to trigger the open again after granting.
        if ((ContextCompat.checkSelfPermission(mContext,
                Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED)  && (ContextCompat.checkSelfPermission(mContext,
                Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(mKitabooCorporateListener,
                    Constants.PERMISSIONS_STORAGE,
                    2);
        } else {
            // isReaderOpen is set before routing. Only the reader path below clears it again. The
            // SCORM and media branches leave it true.
            BaseActivity.isReaderOpen = true;
            File bookFolder = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "",
                    mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()));
            // This marker file decides isLMSOpen. Only its presence matters; its content is not
            // read here.
            File file = new File(bookFolder.getAbsolutePath() + "/time-index.json");

           // isLMSOpen is true only when the book folder contains time-index.json. When it is
           // true, video and audio books skip the two direct player branches below and fall
           // through to the AudioBookActivity playlist at the end.
           final boolean isLMSOpen = file.exists();
            // SCORM routing needs the book downloaded and an asset type of "scorm" in any case. An
            // online SCORM book falls through to the media and reader checks below.
            if ((mCurrBookSelected.isBookDownloaded()) && (mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookAssetType().equalsIgnoreCase("scorm"))) {
                Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "",
                        mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded());
                String filePath = Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "",
                        mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()) + File.separator + "index.html";

                File indexFile = new File(filePath);
                String filePath1 = indexFile.getParent();

                File destinationFolder = new File(filePath1);
                // The manifest is looked up next to index.html in the book folder, not in a
                // subfolder.
                String fileUrl = filePath1 + "/imsmanifest.xml";

                File imsmanifest = new File(fileUrl);
                // With a manifest, the launch file comes from its resource href. Without one,
                // index.html itself is launched (see the else branch below).
                if (imsmanifest.getAbsoluteFile().exists()){
                    // The link and popup flags are raised before ScormActivity starts, and on both
                    // the manifest and the no-manifest path.
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    DocumentBuilder dBuilder = null;
                    Document doc = null;
                    DocumentBuilderFactory.newInstance();
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    // keep external entities out of the manifest where the parser supports these features
                    try {
                        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                    // This repeats the enclosing existence check, so this block always runs when
                    // reached.
                    if(  imsmanifest.getAbsoluteFile().exists())
                    {
                        try {
                            dBuilder = dbFactory.newDocumentBuilder();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                        try {
                            // If newDocumentBuilder failed above, dBuilder is still null here. A
                            // parse failure leaves doc null, and evaluate then runs on a null
                            // document.
                            doc = dBuilder.parse(imsmanifest);
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        XPathFactory xpathFactory = XPathFactory.newInstance();
                        XPath xpath = xpathFactory.newXPath();
                        XPathExpression expr = null;
                        try {
                            expr = xpath.compile("//manifest/resources/resource[@href]");
                        } catch (XPathExpressionException e) {
                            e.printStackTrace();
                        }
                        NodeList nl = null;
                        try {
                            nl =  (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
                        } catch (XPathExpressionException e) {
                            e.printStackTrace();
                        }
                        // the last resource href in the manifest becomes the index file
                        String scormData = null;
                        // Every matching resource overwrites scormData, so the last href in
                        // document order wins. If the manifest has no resource with an href,
                        // scormData stays null, and new File(null) below throws a
                        // NullPointerException.
                        for (int i=0; i<nl.getLength(); i++) {
                            scormData =nl.item(i).getAttributes().getNamedItem("href").getNodeValue();
                        }

                        // scormData is a manifest-relative href, so file1 holds only that relative
                        // path. It is not resolved against destinationFolder.
                        File file1 = new File(scormData);

                        // imsmanifest's path always ends in imsmanifest.xml, so this test passes
                        // unless the book folder path itself contains kitabooscormplayer.html.
                        if(!imsmanifest.getPath().contains("kitabooscormplayer.html")) {
                            // Player assets are copied into the book folder before ScormActivity
                            // is pointed at it.
                            copyAssets(destinationFolder);
                            Intent intent = new Intent(mContext, ScormActivity.class);
                            intent.putExtra("destinationFolder", destinationFolder);
                            intent.putExtra("indexFile", file1);
                            intent.putExtra("scormID", mCurrBookSelected.getCourseID());
                            intent.putExtra("isSynced", true);
                            intent.putExtra("bookID", mCurrBookSelected.getBookID());
                            // This requires a non-empty class list. Only the first class's ID is
                            // sent.
                            intent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                            intent.putExtra("userId", UserController.getInstance(mContext).getUserVO().getUserID());
                            // The extra key is spelled "usetToken". Renaming it means changing
                            // ScormActivity's read of it too.
                            intent.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
                            intent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                            intent.putExtra("firstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                            intent.putExtra("lastName", UserController.getInstance(mContext).getUserVO().getLastName());
                            intent.putExtra("currentTime", currentTime);

                            ((Activity) mContext).startActivityForResult(intent, 1011);
                        }
                    }
                }else {
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    if(!imsmanifest.getPath().contains("kitabooscormplayer.html")) {
                        copyAssets(destinationFolder);
                        Intent intent = new Intent(mContext, ScormActivity.class);
                        intent.putExtra("destinationFolder", destinationFolder);
                        intent.putExtra("indexFile", indexFile);
                        intent.putExtra("scormID", mCurrBookSelected.getCourseID());
                        intent.putExtra("isSynced", true);
                        intent.putExtra("bookID", mCurrBookSelected.getBookID());
                        intent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                        intent.putExtra("userId", UserController.getInstance(mContext).getUserVO().getUserID());
                        intent.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
                        intent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                        intent.putExtra("firstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                        intent.putExtra("lastName", UserController.getInstance(mContext).getUserVO().getLastName());
                        intent.putExtra("currentTime", currentTime);
                        ((Activity) mContext).startActivityForResult(intent, 1011);
                    }
                }


            } else if (Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.getBookAssetType() != null &&
                    (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                            || mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()))&& !isLMSOpen) {
                // Online, not yet downloaded audio or video without time-index.json opens as a
                // playlist of same-category books of the same asset type.
                Intent intent = new Intent(mContext, AudioBookActivity.class);
                // The playlist holds this user's books that share the selected book's category
                // name and asset type. The database decides the order.
                ArrayList<IBook> data = DBController.getInstance(mContext).getManager().getBookByCategoryID(UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(),mCurrBookSelected.getBookAssetType());
                ArrayList<MediaBookItem> listData = new ArrayList<>();
                // pos stays 0 if the selected book is not in the query result, so playback then
                // starts at the first item.
                int pos = 0;
                for (int i = 0; i < data.size(); i++) {
                    IBook book = data.get(i);
                    if (book.getBookID() == mCurrBookSelected.getBookID())
                        pos = i;
                    // The boolean marks audio items. Every book in the list must have a non-null
                    // asset type.
                    MediaBookItem mediaItemZoo = new MediaBookItem(book.getBookID(), book.getBookTitle(), book.getPreviousBookVersion(), book.getBookISBN(),book.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()),book.getThumbURI());
                    listData.add(mediaItemZoo);
                }
                extras.putParcelableArrayList("MediaPlayList", listData);
                extras.putInt("MediaPosition", pos);
                extras.putString("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                intent.putExtra("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                intent.putExtras(extras);
                ((Activity) mContext).startActivityForResult(intent, 1002);
                // The bookshelf progress bar is hidden only on this path, after the playlist
                // activity starts.
                if(mBookShelfFragmentListner!=null)mBookShelfFragmentListner.setProgressBar(false);
            } else if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())&& !isLMSOpen) {
                Intent intent = new Intent(mContext, LinkVideoPlayer.class);

                extras.putBoolean("isOriantationLocked", false);
                extras.putBoolean("isBookshelfLaunch", true);
                extras.putBoolean("isInline", false);
                extras.putBoolean("isPlaying", true);
                extras.putSerializable("videoTocDataContent", mediaTocParser);
                extras.putString("bookTitle", mCurrBookSelected.getBookTitle());
                // This put is replaced by the next line. The effective value is true for a book
                // that is not downloaded.
                extras.putBoolean("isOnline", false);
                extras.putBoolean("isOnline",!mCurrBookSelected.isBookDownloaded());
                // Online-mode videos stream from Youtube, Kaltura or Vimeo. Any other source in
                // this mode starts nothing.
                if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equals("Online")) {
                    String classID = null;
                    // classID is "0" when the first class has a null or empty ID. It stays null
                    // when the class list is null. get(0) still throws on an empty list.
                    if (mCurrBookSelected.getClassList() != null && mCurrBookSelected.getClassList().get(0) != null) {

                        classID = ((IClass) mCurrBookSelected.getClassList().get(0)).getID();
                        if (classID == null || classID.isEmpty())
                            classID = "0";
                    }

                    if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
                        // This captures the text after "watch?v=", "/videos/" or "embed/" up to
                        // the next #, & or ?. For example, "watch?v=abc123&t=5" yields "abc123".
                        Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                        Matcher matcher = compiledPattern.matcher(mCurrBookSelected.getBookFilePath());
                        // Only the first match is used; the break ends the loop. A path with no
                        // match starts nothing.
                        while (matcher.find()) {

                            Intent youtubeActivity = new Intent(mContext, YoutubeViewActivity.class);
                            youtubeActivity.putExtra("VideoID", matcher.group());
                            youtubeActivity.putExtra("classID", classID);
                            youtubeActivity.putExtras(extras);
                            mContext.startActivity(youtubeActivity);
                            break;
                        }
                    } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {

                        // Kaltura receives the stored path unchanged and is forced online,
                        // overriding the earlier isOnline extra.
                        extras.putString("videopath", mCurrBookSelected.getBookFilePath());
                        extras.putBoolean("isOnline", true);
                        extras.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                        extras.putString("classID", classID);
                        intent.putExtras(extras);
                        mKitabooCorporateListener.startActivityForResult(intent, 1);

                    } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {

                        // Vimeo receives only the last path segment with a leading slash. For
                        // example, "videos/12345" becomes "/12345".
                        extras.putString("videopath", "/" + new Uri.Builder().path(mCurrBookSelected.getBookFilePath()).build().getLastPathSegment());
                        extras.putBoolean("isOnline", true);
                        extras.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                        extras.putString("classID", classID);
                        intent.putExtras(extras);
                        mKitabooCorporateListener.startActivityForResult(intent, 1);
                    }

                } else {
                    // This is offline or downloaded video read from the local book folder.
                    final File file1 = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "",
                            mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()));
                    // listFiles returns null when the path is not a readable directory. The loop
                    // below then throws.
                    File[] videoFiles = file1.listFiles();
                    File mediaFile = null;
                    // The first audio or video file by MIME type is used. The listing order is not
                    // sorted, so with several media files the choice is not fixed.
                    for (File videofile : videoFiles) {
                        String mediaType = Utils.getMimeType(videofile.getAbsolutePath());
                        if (mediaType != null && (mediaType.contains("audio") || mediaType.contains("video"))) {
                            mediaFile = videofile;
                            break;
                        }
                    }
                    if (mediaFile != null) {
                        extras.putBoolean("isOnline", false);
                        extras.putString("mediathumbnail", file1.getAbsolutePath());
                        extras.putString("mediapath", mediaFile.getAbsolutePath());
                        // The asset type was already checked as VIDEO, so the audio branch here is
                        // not reached from this path. intent keeps LinkVideoPlayer if neither test
                        // matches.
                        if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase(com.rentalio.commons.Constants.EBookType.VIDEO.toString())) {
                            intent = new Intent(mContext, VideoMediaPlayer.class);
                        } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) {
                            intent = new Intent(mContext, AudioMediaPlayer.class);
                        }
                        extras.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                        intent.putExtras(extras);
                        mContext.startActivity(intent);
                    } else {
                        // With no media file in the folder, LinkVideoPlayer starts without the
                        // extras built above.
                        mKitabooCorporateListener.startActivity(intent);
                    }
                }
            } else if (!mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString()) && !mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio") || !isLMSOpen)
            {

                String path = Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded());
                Log.e("path",Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()));
                    // The book type is read from eBook.xml before the folder's existence is
                    // checked. type.toString() below assumes this returned non-null.
                    final EBookType type = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(path + "/assets/xml-bin/eBook.xml");
                // A background sync is requested only for an existing folder that is neither EPUB
                // nor prepacked. It uses the view's getContext, not mContext.
                if (new File(path).exists() && !mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && !mCurrBookSelected.IsPrepackedBook()) {
                    KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID());
                }
                // The path is copied into a final local so the Runnable can capture it.
                final String finalPath = path;
                final Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        final Rect scrollBounds = new Rect();
                        if (new File(finalPath).exists()) {
                            File file = new File(finalPath);
                            SDKManager.getInstance().setBookPath(finalPath);
                            // Utils.mCount and Utils.lastModifiedFile are static scan state read
                            // by getTotalFiles. They are cleared first so an earlier scan of
                            // another book cannot leak into this result.
                            Utils.mCount = 0;
                            Utils.lastModifiedFile = null;
                            File finalFile = Utils.getTotalFiles(file);

                            if (finalFile == null) {
                                BaseActivity.isReaderOpen = false;
                                // A null result from the scan means no usable file was found. The
                                // reader is not opened, and the alert shows the hash error message
                                // captured at the start.
                                DialogUtils.showAlert(new View(getContext()), 1, mContext, getContext().getResources().getString(R.string.book_error_hash), erorString, null);
                            }
                            else {
                                // This fingerprint is the newest file's name followed by its
                                // lastModified millis. For example, "page1.xhtml" modified at 1234
                                // gives "page1.xhtml1234". Touching or replacing that file changes
                                // the value.
                                String finalPathString = finalFile.getName() + finalFile.lastModified();
                                String allHashValues = DBController.getInstance(getContext()).getManager().getHashingValue((int) UserController.getInstance(getContext()).getUserVO().getUserID(), mCurrBookSelected.getBookID());
                                // This is the first open of a V2-encrypted EPUB that is not
                                // FIXED_EPUB_IMAGE and has no stored hash for this user and book.
                                // The fingerprint is stored Blowfish-encrypted with the ISBN
                                // before launching. getHashingValue must return non-null, or
                                // isEmpty throws.
                                if (allHashValues.isEmpty() && (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && mCurrBookSelected.isBookEncrypt() && mCurrBookSelected.getEpubEncryptionType().equals("V2") && !mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE"))) {
                                    Utils.mCount = 0;
                                    Utils.lastModifiedFile = null;
                                    DBController.getInstance(getContext()).getManager().insertHashingValue((int) UserController.getInstance(getContext()).getUserVO().getUserID(), mCurrBookSelected.getBookID(), Utils.encryptBlowfish(finalPathString, mCurrBookSelected.getBookISBN()));
                                    BaseActivity.isReaderOpen = false;
                                    // The SDK model gets the current user's ID and tokens before
                                    // the reader starts. All three launch branches repeat this.
                                    KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                    KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                    KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO().getClientAuth());
                                    KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
                                    Intent bookIntent;
                                    // LTPM builds launch LTPMPlayerActivity instead of
                                    // PlayerActivity, with the same extras.
                                    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                                        bookIntent = new Intent(mContext, LTPMPlayerActivity.class);
                                    } else {
                                        bookIntent = new Intent(mContext, PlayerActivity.class);
                                    }
                                    Log.e("expiryDate",currentTime+"");
                                    Log.e("expiryDate",mCurrBookSelected.getExpiryDate()+"");
                                    bookIntent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                    bookIntent.putExtra("currentTime", currentTime);
                                    bookIntent.putExtra("media_path", finalPath);
                                    bookIntent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                    bookIntent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                    // type comes from eBook.xml and must be non-null here.
                                    bookIntent.putExtra("booktype", type.toString());
                                    bookIntent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                    bookIntent.putExtra("book_id", mCurrBookSelected.getBookID());
                                    bookIntent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                    bookIntent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                    bookIntent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                    bookIntent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                    bookIntent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                    bookIntent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                    bookIntent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                    bookIntent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                                    // The reader needs a non-empty class list. The class ID and
                                    // last synced page come from the first class only.
                                    bookIntent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                                    bookIntent.putExtra("lastPageSync", ((IClass) mCurrBookSelected.getClassList().get(0)).getLastPageSync());
                                    bookIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                    bookIntent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                    bookIntent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                                    // This repeats the classAssociated put two lines above with
                                    // the same value.
                                    bookIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                    bookIntent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                                    bookIntent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                                    bookIntent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                                    bookIntent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                                    bookIntent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                    // A null asset type is sent as "DEFAULT", but the branch
                                    // conditions above have already called methods on it.
                                    bookIntent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null ? "DEFAULT" : mCurrBookSelected.getBookAssetType());
                                    ((Activity) mContext).startActivityForResult(bookIntent, 1002);
                                    ((Activity) mContext).overridePendingTransition(0, 0);
                                } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && mCurrBookSelected.isBookEncrypt() && mCurrBookSelected.getEpubEncryptionType().equals("V2") && mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE")) {
                                    Utils.convertBlowFishToBaseString(allHashValues, mCurrBookSelected.getBookISBN());
                                    BaseActivity.isReaderOpen = false;
                                    KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                    KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                    KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO().getClientAuth());
                                    KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
                                    Intent bookIntent;
                                    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                                        bookIntent = new Intent(mContext, LTPMPlayerActivity.class);
                                    } else {
                                        bookIntent = new Intent(mContext, PlayerActivity.class);
                                    }
                                    bookIntent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                    bookIntent.putExtra("currentTime", currentTime);
                                    bookIntent.putExtra("media_path", finalPath);
                                    bookIntent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                    bookIntent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                    bookIntent.putExtra("booktype", type.toString());
                                    bookIntent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                    bookIntent.putExtra("book_id", mCurrBookSelected.getBookID());
                                    bookIntent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                    bookIntent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                    bookIntent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                    bookIntent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                    bookIntent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                    bookIntent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                    bookIntent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                    bookIntent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                                    bookIntent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                                    bookIntent.putExtra("lastPageSync", ((IClass) mCurrBookSelected.getClassList().get(0)).getLastPageSync());
                                    bookIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                    bookIntent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                    bookIntent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                                    bookIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                    bookIntent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                                    bookIntent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                                    bookIntent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                                    bookIntent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                                    bookIntent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                    bookIntent.putExtra("pageNumber",GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                                    bookIntent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null ? "DEFAULT" : mCurrBookSelected.getBookAssetType());
                                    ((Activity) mContext).startActivityForResult(bookIntent, 1002);
                                    ((Activity) mContext).overridePendingTransition(0, 0);
                                } else {
                                    BaseActivity.isReaderOpen = false;
                                    KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                    KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                    KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO().getClientAuth());
                                    KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
                                    Intent bookIntent;
                                    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                                        bookIntent = new Intent(mContext, LTPMPlayerActivity.class);
                                    } else {
                                        bookIntent = new Intent(mContext, PlayerActivity.class);
                                    }
                                    bookIntent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                    bookIntent.putExtra("currentTime", currentTime);
                                    bookIntent.putExtra("media_path", finalPath);
                                    bookIntent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                    bookIntent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                    bookIntent.putExtra("booktype", type.toString());
                                    bookIntent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                    bookIntent.putExtra("book_id", mCurrBookSelected.getBookID());
                                    bookIntent.putExtra("pageNumber",GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                                    bookIntent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                    bookIntent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                    bookIntent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                    bookIntent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                    bookIntent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                    bookIntent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                    bookIntent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                    bookIntent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                                    bookIntent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                                    bookIntent.putExtra("lastPageSync", ((IClass) mCurrBookSelected.getClassList().get(0)).getLastPageSync());
                                    bookIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                    bookIntent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                    bookIntent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                                    bookIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                    bookIntent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                                    bookIntent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                                    bookIntent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                                    bookIntent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                                    bookIntent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                    bookIntent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null ? "DEFAULT" : mCurrBookSelected.getBookAssetType());
                                    ((Activity) mContext).startActivityForResult(bookIntent, 1002);
                                    ((Activity) mContext).overridePendingTransition(0, 0);
                                }
                            }
                            // This is set to true even when finalFile was null and the error alert
                            // was shown instead of a reader.
                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
                        } else {
                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                            // A missing book folder offers a reload. The positive action sets
                            // startDownload and calls onDeleteFinish, so the book goes through the
                            // delete-finished flow. The negative action only restores the book's
                            // state. Both actions clear isReaderOpen and the launch flag.
                            DialogUtils.showYesNoAlert(mCurrBookSelected, getContext(), getContext().getResources().getString(R.string.book_error), getContext().getResources().getString(R.string.error_in_open_book), new OnDialogYesNoActionListner() {
                                @Override
                                public void onPostiveClick(Object object) {
                                    IBook book = (IBook) object;
                                    BaseActivity.isReaderOpen = false;
                                    startDownload =  true;
                                    restoreBookState(book);
                                    onDeleteFinish(book);
                                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                                }

                                @Override
                                public void onNegativeClick(Object object) {
                                    IBook book = (IBook) object;
                                    BaseActivity.isReaderOpen = false;
                                    restoreBookState(book);
                                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                }
                            });
                        }
                    }
                };
                    // The Runnable runs synchronously on the calling thread. It is not posted, so
                    // the file scan and database reads block this thread.
                    r.run();

            }else{
                // Video or audio books with time-index.json open in the playlist activity. pos
                // falls back to 0 when the book is not in the category query.
                int pos = 0;
                Intent intent = new Intent(mContext, AudioBookActivity.class);
                // bookPageNumber is set both as a direct extra and inside extras with the same
                // value.
                intent.putExtra("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                ArrayList<IBook> data = DBController.getInstance(mContext).getManager().getBookByCategoryID(UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(),mCurrBookSelected.getBookAssetType());
                ArrayList<MediaBookItem> listData = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    IBook book = data.get(i);
                    if (book.getBookID() == mCurrBookSelected.getBookID())
                        pos = i;
                    MediaBookItem mediaItemZoo = new MediaBookItem(book.getBookID(), book.getBookTitle(), book.getPreviousBookVersion(), book.getBookISBN(),book.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()),book.getThumbURI());
                    listData.add(mediaItemZoo);
                }
                extras.putParcelableArrayList("MediaPlayList", listData);
                extras.putInt("MediaPosition", pos);
                extras.putString("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                intent.putExtras(extras);
                ((Activity) mContext).startActivityForResult(intent, 1002);
            }

        }
        // commit writes synchronously. This runs on every path, including the branch that only
        // requested permissions and opened nothing.
        SharedPreferences.Editor editor = _sharedpreferences.edit();
        editor.putBoolean("isBookOpen", true);
        editor.commit();

    }
}
