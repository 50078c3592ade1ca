package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.ScormActivity;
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
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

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

public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, OnDialogOkActionListner, DownloadCompleteListener, View.OnClickListener {

    private IBook book;
    private IBook mCurrBookSelected;
    private TextView mBtnBookStatus;
    private Context mContext;
    private MediaTocParser mediaTocParser;
    private boolean activityWillClose;
    private boolean startDownload = false;
    long currentTime;


    /*
     * Opens the selected book with the viewer that matches its asset type:
     * SCORM player, audio/video players or the standard reader.
     */
    private void openBookFunctionality() {

        // The launch flag and activityWillClose are set before the permission check, so they stay
        // set even when the only outcome is a permission request.
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
        activityWillClose = true;

        // The book is recorded as recently viewed and stored as the selected book before any
        // viewer is chosen, so every branch sees it as the current selection.
        setBookAsRecentlyViewedBook(mCurrBookSelected);
        Bundle bundle = new Bundle();
        UserController.getInstance(mContext).setSelectedBook(mCurrBookSelected);
        int permission = ActivityCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]);

        // Storage access counts as granted when either the legacy permission or the API 33
        // permission is held. Only when both are denied is a request made, with request code 2,
        // and in that case no viewer is opened on this call.
        if ((permission != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED)) {
            // Request permission from user if needed...
            ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 2);
        } else {
            File file_to_copy = new File(Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()));
            // The presence of time-index.json decides, for audio and video books, between the
            // audiobook playlist and the single-media player.
            File timeIndexFile = new File(file_to_copy.getAbsolutePath() + "/time-index.json");
            boolean fileTimeIndexExists = timeIndexFile.exists();
            // isReaderOpen is set before branching. The audiobook and reader branches reset it to
            // false just before launching.
            BaseActivity.isReaderOpen = true;
            // The SCORM viewer is used only for downloaded books, and the asset type is compared
            // without regard to case.
            if (mCurrBookSelected.isBookDownloaded() && (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equalsIgnoreCase("scorm"))) {

                Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded());

                String htmlFilePath = Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()) + File.separator + "index.html";
                File html = new File(htmlFilePath); // html path

                String parent = html.getParent(); // Gets the path of the parent
                File indexFile = new File(parent);
                File xml = new File(parent + "/imsmanifest.xml"); // xml Path

                // If the manifest exists, the SCORM entry file comes from its resource href.
                // Otherwise index.html in the book folder is used as the entry file.
                if (xml.getAbsoluteFile().exists()) {

                    // The link and popup flags are set before the SCORM player starts, whichever
                    // entry file is chosen.
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    DocumentBuilderFactory.newInstance();
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Keep the manifest parser from resolving external entities
                    try {
                        // Disabling general and parameter external entities stops the manifest
                        // parse from loading outside content. If the parser rejects a feature, the
                        // error is logged and parsing continues anyway.
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                    if (xml.getAbsoluteFile().exists()) {
                        DocumentBuilder builder = null;
                        try {
                            builder = factory.newDocumentBuilder();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                        Document doc = null;
                        try {
                            doc = builder.parse(xml);
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        XPath xpath = XPathFactory.newInstance().newXPath();
                        XPathExpression expr = null;
                        try {
                            expr = xpath.compile("//manifest/resources/resource[@href]");
                        } catch (XPathExpressionException e) {
                            e.printStackTrace();
                        }
                        NodeList nl = null;
                        try {
                            nl = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
                        } catch (XPathExpressionException e) {
                            e.printStackTrace();
                        }
                        String indexFileHref = null;
                        // Each matching resource overwrites the previous value, so the href of the
                        // last resource that has an href is the one used. If no resource matches,
                        // indexFileHref stays null.
                        for (int i = 0; i < nl.getLength(); i++) {
                            indexFileHref = nl.item(i).getAttributes().getNamedItem("href").getNodeValue();
                        }

                        File indexFilePath = new File(indexFileHref);
                        // The SCORM player is started only when the manifest path does not contain
                        // the player page name.
                        if (!xml.getPath().contains("kitabooscormplayer.html")) {

                            // The bundled player assets are copied into the book folder before
                            // ScormActivity is started, because the player reads them from that
                            // folder.
                            copyAssets(indexFile);

                            Intent i = new Intent(mContext, ScormActivity.class);
                            i.putExtra("destinationFolder", indexFile);
                            i.putExtra("indexFile", indexFilePath);
                            i.putExtra("scormID", mCurrBookSelected.getCourseID());
                            i.putExtra("isSynced", true);
                            i.putExtra("bookID", mCurrBookSelected.getBookID());
                            i.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                            i.putExtra("userId", UserController.getInstance(mContext).getUserVO().getUserID());
                            i.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
                            i.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                            i.putExtra("firstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                            i.putExtra("lastName", UserController.getInstance(mContext).getUserVO().getLastName());
                            i.putExtra("currentTime", currentTime);
                            // Request code 1011 marks a SCORM result. Reader and audiobook
                            // launches use 1002, and the single-video players use 1.
                            startActivityForResult(i, 1011);
                        }

                    }
                } else {

                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    if (!xml.getPath().contains("kitabooscormplayer.html")) {
                        copyAssets(indexFile);
                        Intent i = new Intent(mContext, ScormActivity.class);
                        i.putExtra("destinationFolder", indexFile);
                        i.putExtra("indexFile", html);
                        i.putExtra("scormID", mCurrBookSelected.getCourseID());
                        i.putExtra("isSynced", true);
                        i.putExtra("bookID", mCurrBookSelected.getBookID());
                        i.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                        i.putExtra("userId", UserController.getInstance(mContext).getUserVO().getUserID());
                        i.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
                        i.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                        i.putExtra("firstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                        i.putExtra("lastName", UserController.getInstance(mContext).getUserVO().getLastName());
                        i.putExtra("currentTime", currentTime);
                        ((Activity) mContext).startActivityForResult(i, 1011);

                    }

                }

            } else if (Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.getBookAssetType() != null && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()))) {
                Intent intent = new Intent(mContext, AudioBookActivity.class);
                ArrayList<IBook> bookList = DBController.getInstance(MobilePreviewActivity.this).getManager().
                        getBookByCategoryID(UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookAssetType());
                ArrayList<MediaBookItem> mediaBookList = new ArrayList<>();
                int currentIndex = 0;
                // currentIndex stays 0 when the selected book is not in the category list, so
                // playback would start at the first item.
                for (int i = 0; i < bookList.size(); i++) {
                    IBook book = bookList.get(i);
                    if (book.getBookID() == mCurrBookSelected.getBookID())
                        currentIndex = i;
                    mediaBookList.add(new MediaBookItem(book.getBookID(), book.getBookTitle(), book.getPreviousBookVersion(), book.getBookISBN(), book.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), book.getThumbURI()));
                }

                bundle.putParcelableArrayList("MediaPlayList", mediaBookList);
                bundle.putInt("MediaPosition", currentIndex);
                intent.putExtras(bundle);
                ((Activity) mContext).startActivityForResult(intent, 1002);
                updateProgressBar(false);
            } else if ((mCurrBookSelected.getBookAssetType() != null && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio"))) && !fileTimeIndexExists) {
                parseVideoToc((UserBookVO) mCurrBookSelected);
                Intent intent = new Intent(mContext, LinkVideoPlayer.class);
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("isOriantationLocked", false);
                bundle1.putBoolean("isBookshelfLaunch", true);
                bundle1.putBoolean("isInline", false);
                bundle1.putBoolean("isPlaying", true);
                bundle1.putSerializable("videoTocDataContent", mediaTocParser);
                bundle1.putString("bookTitle", mCurrBookSelected.getBookTitle());
                bundle1.putBoolean("isOnline", false);
                // This overrides the value set on the previous line: a downloaded book is sent as
                // offline and a book that is not downloaded as online. The Kaltura and Vimeo
                // branches set it to true again later.
                bundle1.putBoolean("isOnline", !mCurrBookSelected.isBookDownloaded());
                bundle1.putLong("bookID", mCurrBookSelected.getBookID());
                String classID = null;
                // classID stays null when there is no class list. An empty or null id of the first
                // class becomes "0".
                if (mCurrBookSelected.getClassList() != null && mCurrBookSelected.getClassList().get(0) != null) {
                    classID = ((IClass) mCurrBookSelected.getClassList().get(0)).getID();
                    if (classID == null || classID.isEmpty())
                        classID = "0";

                }
                // Only books in "Online" mode are routed by source (YouTube, Kaltura or Vimeo). An
                // unknown source in that mode launches nothing.
                if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equals("Online")) {
                    //Check if Video Type is youtube or other source
                    if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {//Youtube type
                        if (Utils.isOnline(this)) {
                            // The lookbehind keeps only the video id that follows "watch?v=",
                            // "/videos/" or "embed/", up to the first '#', '&' or '?'. For
                            // example, ".../watch?v=abc123&t=5" gives "abc123" and
                            // ".../embed/xyz?rel=0" gives "xyz".
                            Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                            Matcher matcher = compiledPattern.matcher(mCurrBookSelected.getBookFilePath());
                            // When the path holds no recognisable id, nothing is launched and no
                            // alert is shown.
                            if (matcher.find()) {

                                intent = new Intent(mContext, YoutubeViewActivity.class);
                                intent.putExtra("VideoID", matcher.group());
                                intent.putExtra("classID", classID);
                                intent.putExtra("bookID", mCurrBookSelected.getBookID());
                                startActivityForResult(intent, 1);
                            }
                        } else {
                            DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);

                        }
                    } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {//Kaltura type
                        if (Utils.isOnline(this)) {
                            bundle1.putString("videopath", mCurrBookSelected.getBookFilePath());
                            bundle1.putBoolean("isOnline", true);
                            bundle1.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                            bundle1.putString("classID", classID);
                            intent.putExtras(bundle1);
                            startActivityForResult(intent, 1);
                        } else {
                            DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
                        }


                    } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {//Vimeo type

                        if (Utils.isOnline(this)) {
                            Uri uri = new Uri.Builder().path(mCurrBookSelected.getBookFilePath()).build();
                            String vimeoID = uri.getLastPathSegment();

                            bundle1.putString("videopath", "/" + vimeoID);
                            bundle1.putBoolean("isOnline", true);
                            bundle1.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                            bundle1.putString("classID", classID);
                            intent.putExtras(bundle1);
                            startActivityForResult(intent, 1);
                        } else {
                            DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);

                        }

                    }
                } else {
                    File file = new File(Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()));
                    File[] files = file.listFiles(); // list all files of folder
                    File mediaFile = null;
                    // The first file whose MIME type mentions audio or video is used. The order
                    // comes from listFiles, which does not guarantee any ordering.
                    for (File currentFile : files) {
                        String mimeType = Utils.getMimeType(currentFile.getAbsolutePath());
                        if (mimeType != null && (mimeType.contains("audio") || mimeType.contains("video"))) {
                            mediaFile = currentFile;
                            break;
                        }
                    }
                    // When local media is found, the dedicated video or audio player is started
                    // without a result and the method returns. Otherwise LinkVideoPlayer is opened
                    // without a media path.
                    if (mediaFile != null) {
                        bundle1.putBoolean("isOnline", false);
                        bundle1.putString("mediathumbnail", file.getAbsolutePath());
                        bundle1.putString("mediapath", mediaFile.getAbsolutePath());

                        // The video check uses the commons EBookType constant and ignores case.
                        // Any other value matching "audio" selects the audio player.
                        if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase(com.rentalio.commons.Constants.EBookType.VIDEO.toString())) {
                            intent = new Intent(mContext, VideoMediaPlayer.class);
                        } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) {
                            intent = new Intent(mContext, AudioMediaPlayer.class);
                        }

                        bundle1.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                        intent.putExtras(bundle1);
                        mContext.startActivity(intent);
                        return;
                    }

                    bundle1.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                    intent.putExtras(bundle1);
                    startActivityForResult(intent, 1);
                    return;
                }


            } else if ((mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) && fileTimeIndexExists) {
                BaseActivity.isReaderOpen = false;
                Intent intent = new Intent(mContext, AudioBookActivity.class);
                ArrayList<IBook> bookList = DBController.getInstance(MobilePreviewActivity.this).getManager().
                        getBookByCategoryID(UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookAssetType());
                ArrayList<MediaBookItem> mediaBookList = new ArrayList<>();
                int currentIndex = 0;
                // currentIndex stays 0 when the selected book is not in the category list, so
                // playback would start at the first item.
                for (int i = 0; i < bookList.size(); i++) {
                    IBook book = bookList.get(i);
                    if (book.getBookID() == mCurrBookSelected.getBookID())
                        currentIndex = i;
                    mediaBookList.add(new MediaBookItem(book.getBookID(), book.getBookTitle(), book.getPreviousBookVersion(), book.getBookISBN(), book.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), book.getThumbURI()));
                }
                bundle.putParcelableArrayList("MediaPlayList", mediaBookList);
                bundle.putInt("MediaPosition", currentIndex);
                intent.putExtras(bundle);
                ((Activity) mContext).startActivityForResult(intent, 1002);

            } else {
                String bookFolderPath = Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded());
                // The reader type is read from the eBook.xml file under assets/xml-bin in the book
                // folder, and is passed to the player as "booktype".
                EBookType bookType = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(bookFolderPath + "/assets/xml-bin/eBook.xml");
                final File bookFolderPathFile = new File(bookFolderPath);
                // Background sync is requested only when the book folder exists, the asset is not
                // EPUB and the book is not prepacked.
                if (bookFolderPathFile.exists() && !mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && !mCurrBookSelected.IsPrepackedBook()) {
                    KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(this).getUserVO().getUserID());
                }
                EBookType finalBookType = bookType;
                final String path = bookFolderPath;

                Runnable bookRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File fileBook = new File(path);
                            // The folder is checked again at launch time. If it is missing, the
                            // user is offered a dialog to reload the book instead of opening the
                            // reader.
                            if (fileBook.exists()) {
                                BaseActivity.isReaderOpen = false;
                                Intent intent = new Intent(mContext, PlayerActivity.class);
                                intent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                intent.putExtra("currentTime", currentTime);
                                intent.putExtra("media_path", path);
                                intent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                intent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                intent.putExtra("booktype", finalBookType.toString());
                                intent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                intent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                intent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                intent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                intent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                intent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                intent.putExtra("book_id", mCurrBookSelected.getBookID());
                                intent.putExtra("ISBN", mCurrBookSelected.getBookISBN());

                                intent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                intent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                                intent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                                intent.putExtra("lastPageSync", ((IClass) mCurrBookSelected.getClassList().get(0)).getLastPageSync());
                                intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                intent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());

                                intent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                                intent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                                intent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                                intent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                                // A null asset type is sent as "DEFAULT".
                                intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null ? "DEFAULT" : mCurrBookSelected.getBookAssetType());

                                // Books of type "htmlwrap" are handed to openHtmlBook with the
                                // prepared intent rather than started here.
                                if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
                                    openHtmlBook(mCurrBookSelected, intent);
                                } else {
                                    ((Activity) mContext).startActivityForResult(intent, 1002);
                                    ((Activity) mContext).overridePendingTransition(0, 0);
                                }
                                if (fileBook.exists()) {
                                    com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext);
                                }

                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);

                            } else {
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                                // A client flag in the resources chooses which error message is
                                // shown. Both dialogs otherwise behave the same way.
                                if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                                    DialogUtils.showYesNoAlert(mCurrBookSelected, MobilePreviewActivity.this, getResources().getString(R.string.book_error), getResources().getString(R.string.navneet_error_in_open_book), new OnDialogYesNoActionListner() {
                                                @Override
                                                public void onPostiveClick(Object object) {
                                                    IBook bookVO = (IBook) object;
                                                    BaseActivity.isReaderOpen = false;
                                                    startDownload = true;

                                                    // On confirmation, startDownload is set first, then
                                                    // the book state is restored and the delete-finish
                                                    // flow is run for this book.
                                                    restoreBookState(bookVO);
                                                    onDeleteFinish(bookVO);
                                                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                                }

                                                @Override
                                                public void onNegativeClick(Object object) {
                                                    IBook bookVO = (IBook) object;
                                                    BaseActivity.isReaderOpen = false;
                                                    // Declining only restores the book state and clears
                                                    // the launch flag. No download is started.
                                                    restoreBookState(bookVO);
                                                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                                }
                                            }

                                    );
                                } else {
                                    DialogUtils.showYesNoAlert(mCurrBookSelected, MobilePreviewActivity.this, getResources().getString(R.string.book_error), getResources().getString(R.string.error_in_open_book), new OnDialogYesNoActionListner() {
                                                @Override
                                                public void onPostiveClick(Object object) {
                                                    // On confirmation, startDownload is set first, then
                                                    // the book state is restored and the delete-finish
                                                    // flow is run for this book.
                                                    IBook bookVO = (IBook) object;
                                                    BaseActivity.isReaderOpen = false;
                                                    startDownload = true;

                                                    restoreBookState(bookVO);
                                                    onDeleteFinish(bookVO);
                                                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                                }

                                                @Override
                                                public void onNegativeClick(Object object) {
                                                    IBook bookVO = (IBook) object;
                                                    BaseActivity.isReaderOpen = false;
                                                    // Declining only restores the book state and clears
                                                    // the launch flag. No download is started.
                                                    restoreBookState(bookVO);
                                                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                                }
                                            }

                                    );
                                }
                            }
                        } catch (Exception ee) {
                            // Any failure while building or starting the reader intent is only
                            // logged, and the user gets no feedback.
                            ee.printStackTrace();
                        }
                    }
                };

                // The runnable is run directly on the calling thread, so the reader launch happens
                // synchronously within this method.
                bookRunnable.run();

            }
        }

    }

}
