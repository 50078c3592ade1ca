/*
 * Dispatches a tap on one of a book's interactive links, by its LinkType, to a screen: the web,
 * video, image and slideshow activities of this package, a dialog, an audio popup, an external
 * viewer app, or the YouTube standalone player. Internal links share one global "any popup
 * visible" flag. Before opening, a link sets the flag. It is cleared again when a dialog or popup
 * is dismissed, when opening fails, or when LinkImageActivity goes back. While the flag is set,
 * further internal clicks are ignored. setBookInfo has to be called before any click that builds a
 * book-folder path or an external URL. The context has to be an Activity, because the handlers
 * cast it.
 */
package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.LinkVO.LinkType;
import com.rentalio.commons.listener.PopUpVisibilityListener;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.epubreader.R;

import java.io.File;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import host.AlertDialogHelper;

/**
 * Manager for handling the interactive links of a book by their type:<br>
 * - Audio, Video, Slideshow <br>
 * - Website Address <br>
 * - Document Viewer <br>
 * - Comments <br>
 * - Images <br>
 * - Survey <br>
 */


public class LinkManager implements OnDismissListener, PopUpVisibilityListener
        , AlertDialogHelper.OnOkClickListener
{

    /**
     * Held as a plain Context but cast to Activity for scene transitions and
     * startActivityForResult, and to AudioAutoPlayControlListener for audio links.
     */
    private Context context;
    /**
     * Shared by the comments dialog and the grouped-image dialog. Each assignment replaces the
     * previous dialog reference.
     */
    private Dialog commentsDialog;
    private PopupWindow popUp;
    /**
     * Kept so handleClickByType can skip a new audio link while this player popup is still
     * showing.
     */
    private PopupWindow audioPopup;
    /**
     * Supplies the book id and ISBN that locate the book folder and go into external-link tokens.
     * It stays null until setBookInfo is called.
     */
    private KitabooFixedBook bookInfo;
    private final String instructionTag = "instruction";

    /**
     * The parameter is named activity because later casts need an Activity; any other Context
     * fails at the first such cast.
     */
    public LinkManager(Context activity) {
        this.context = activity;
    }

    /**
     * Compares a typed answer with the link's stored answer. The answer must not be null, because
     * its own equals method is called. In every mode, surrounding whitespace in the typed answer
     * is kept, so "Paris " does not match "Paris".
     */
    public boolean checkAnswer(LinkVO linkVO, String answer) {
        if (linkVO.IsCaseSensitive()) {
            if (!linkVO.isMultipleAnswer()) {
                return answer.equals(linkVO.getUserCorrectAnswer());
            }
            // several accepted answers are separated by "##"
            List<String> answers = Arrays.asList(linkVO.getUserCorrectAnswer().split("\\s*##\\s*"));
            for (int i = 0; i < answers.size(); i++) {
                if (answers.get(i).equals(answer)) {
                    return true;
                }
            }
            return false;
        }
        // Same matching as above, except that case is ignored, so "PARIS" matches a stored
        // "paris".
        if (!linkVO.isMultipleAnswer()) {
            return answer.equalsIgnoreCase(linkVO.getUserCorrectAnswer());
        }
        List<String> answers = Arrays.asList(linkVO.getUserCorrectAnswer().split("\\s*##\\s*"));
        for (int i = 0; i < answers.size(); i++) {
            if (answers.get(i).equalsIgnoreCase(answer)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void closePopUp() {
        // The reference is cleared only when the popup was showing; a popup that exists but is
        // hidden stays referenced.
        if (popUp != null) {
            if (popUp.isShowing()) {
                popUp.dismiss();
                popUp = null;
            }
        }
    }

    /**
     * handle the interactive links according to its type.
     */
    public void handleClickByType(LinkVO linkVO, LinkView view, int position) {

        LinkType myLinkType = linkVO.getType();

        // External links are checked first and never consult or set the popup flag, so they open
        // even while another popup is up.
        if (linkVO.isExternal()) {
            String preparedPath = buildExternalUrl(linkVO);
            if (linkVO.isOpenByDefault()) {
                launchWebViewAt(preparedPath, linkVO.getX(), linkVO.getY(), linkVO.isOpenByDefault(), linkVO, view);
            } else {
                launchWebViewAt(preparedPath, linkVO.getX(), linkVO.getY(), linkVO.isOpenByDefault(), linkVO, view);
            }
        } else {
            // Any inline video playing on the page is stopped before an internal link opens its
            // own player or view.
            if (InlineVideoHelper.getVideoInstance(context).getPlayerRef() != null
                    && InlineVideoHelper.getVideoInstance(context).getPlayerRef().getPlayerHelper() != null) {
                InlineVideoHelper.getVideoInstance(context).getPlayerRef().getPlayerHelper().stop();
            }

            // Internal links are dropped entirely while the flag is set. Each branch below sets it
            // before opening something, and the screen or dialog that opens is what clears it
            // later.
            if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                if (myLinkType == LinkType.COMMENTS) {
                    if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                        GlobalDataManager.getInstance().setAnyPopupVisible(true);
                        showComments(linkVO);
                    }

                } else if (myLinkType == LinkType.AUDIO) {
                    if (linkVO.getUrl() != null && !linkVO.getUrl().isEmpty()) {
                        // A second audio link is ignored while the audio popup from the last one
                        // is still showing.
                        if (null == audioPopup || !audioPopup.isShowing()) {
                            if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                                GlobalDataManager.getInstance().setAnyPopupVisible(true);
                                playAudio(linkVO, view);
                            }
                        }
                    } else {
                        // An empty link only shows an alert; the flag stays unset, so nothing has
                        // to reset it.
                        AlertDialogHelper.showAlertDialog(view, 0, context, context.getResources()
                                .getString(R.string.alert_error), context.getResources().getString(
                                R.string.alert_tor_no_resources_found), this);
                    }

                } else if (myLinkType == LinkType.VIDEO) {
                    if (linkVO.getUrl() != null && !linkVO.getUrl().isEmpty()) {
                        if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                            GlobalDataManager.getInstance().setAnyPopupVisible(true);
                            playVideo(linkVO, view);
                        }
                    } else {
                        AlertDialogHelper.showAlertDialog(view, 0, context, context.getResources().getString(
                                R.string.alert_error), context.getResources().getString(R.string
                                .alert_tor_no_resources_found), this);
                    }
                } else if (myLinkType == LinkType.WEB_ADDRESSES) {
                    if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                        GlobalDataManager.getInstance().setAnyPopupVisible(true);
                        openWebView(linkVO, view);
                    }

                } else if (myLinkType == LinkType.SURVEY) {
                    if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                        GlobalDataManager.getInstance().setAnyPopupVisible(true);

                        openWebView(linkVO, view);
                    }
                } else if (myLinkType == LinkType.HTML_WRAP || myLinkType == LinkType.KITABOO_WIDGET) {

                    if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {

                        GlobalDataManager.getInstance().setAnyPopupVisible(true);
                        String preparedPath = Utils.getBookFolderPathCompat(bookInfo.getBookID() + "",
                                bookInfo.getIsbnNO()) + File.separator + linkVO.getUrl();

                        preparedPath = "file://" + preparedPath;
                        launchWebViewAt(preparedPath, linkVO.getX(), linkVO.getY(), linkVO.isOpenByDefault(), linkVO, view);

                    }

                } else if (myLinkType == LinkType.IMAGE) {

                    if (linkVO.getUrl() != null && !linkVO.getUrl().isEmpty()) {
                        if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                            GlobalDataManager.getInstance().setAnyPopupVisible(true);

                            // Grouped images open in a dialog inside this screen; single images
                            // open LinkImageActivity.
                            if (linkVO.isGrouped()) {
                                showGroupedImage(linkVO);
                            } else {
                                openImage(linkVO, view);
                            }
                        }
                    } else {
                        AlertDialogHelper.showAlertDialog(view, 0, context, context.getResources().getString(
                                R.string.alert_error), context.getResources().getString(R.string
                                .alert_tor_no_resources_found), this);
                    }

                } else if (myLinkType == LinkType.DOCUMENTS) {

                    // External documents get the same token query as other external links.
                    // Internal ones open from the book folder, handed on through the app's FileProvider
                    // (a file URI given to another app throws from Android 7 on).
                    if (linkVO.isExternal()) {
                        if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                            GlobalDataManager.getInstance().setAnyPopupVisible(true);
                            String preparedUrl = buildExternalUrl(linkVO);
                            openDocument(preparedUrl);
                        }
                    } else {
                        if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                            GlobalDataManager.getInstance().setAnyPopupVisible(true);

                            // The URI authority comes from a string resource, so it has to match
                            // the FileProvider declared for the app.
                            String bookPath = FileProvider.getUriForFile(context, context.getString(R.string.account_provider),
                                    new File(Utils.getBookFolderPathCompat(bookInfo.getBookID() + "",
                                    bookInfo.getIsbnNO()) + File.separator + linkVO.getUrl())).toString();
                            openDocument(bookPath);
                        }
                    }
                } else if (myLinkType == LinkType.SLIDESHOW) {
                    if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                        GlobalDataManager.getInstance().setAnyPopupVisible(true);
                        startSlideShow(linkVO, view);
                    }
                } else if (myLinkType == LinkType.YOUTUBESTREAMING) {
                    if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                        GlobalDataManager.getInstance().setAnyPopupVisible(true);
                        playYouTube(linkVO);
                    }
                } else if (myLinkType == LinkType.KALTURASTREAMING) {
                    if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                        GlobalDataManager.getInstance().setAnyPopupVisible(true);
                        startVideoPlayer(linkVO, view);
                    }

                } else if (myLinkType == LinkType.VIMEO_VIDEO) {
                    if (linkVO.getUrl() != null && !linkVO.getUrl().isEmpty()) {
                        // This branch goes to playVideo, which treats the link as an online
                        // stream.
                        GlobalDataManager.getInstance().setAnyPopupVisible(true);
                        playVideo(linkVO, view);
                    } else {
                        AlertDialogHelper.showAlertDialog(view, 0, context, context.getResources().getString(
                                R.string.alert_error), context.getResources().getString(R.string
                                .alert_tor_no_resources_found), this);
                    }
                }
            }
        }
    }

    private void showComments(LinkVO linkVO) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();

        // The translucent theme with no title lets the dialog float over the page at the size set
        // below.
        commentsDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams wmlp = commentsDialog.getWindow().getAttributes();
        // For example, a 1080x1920 device gives a 540-pixel-wide, 768-pixel-high dialog (1920 /
        // 2.5).
        wmlp.width = Utils.getDeviceWidth(context) / 2;
        wmlp.height = (int) (Utils.getDeviceHeight(context) / 2.5);
        commentsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        commentsDialog.getWindow().setAttributes(wmlp);
        commentsDialog.setContentView(R.layout.commentsmarkup);

        String comment = linkVO.getUrl();

        LinearLayout layout = commentsDialog.findViewById(R.id.commentsLayout);

        // Text without "/" is also shown in the comments view in black; the description view below
        // gets the text in every case.
        if (!comment.contains("/")) {

            TextView textView = layout.findViewById(R.id.comments);
            textView.setText(linkVO.getUrl());
            textView.setTextColor(Color.BLACK);
        }
        TextView textView1 = layout.findViewById(R.id.commentsdescription);
        textView1.setText(comment);

        Button button = commentsDialog.findViewById(R.id.closebutton);

        commentsDialog.show();
        // The dismiss listener clears the popup flag whichever way the dialog is closed, including
        // by the back key.
        commentsDialog.setOnDismissListener(this);

        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // The flag is also cleared here directly, on top of the dismiss listener.
                commentsDialog.dismiss();
                GlobalDataManager.getInstance().setAnyPopupVisible(false);
            }
        });
    }

    /**
     * Plays the link's audio file of the book folder in a small player popup (play/pause, seek
     * bar, times, drag handle, close); the popup flag is released when the popup is dismissed.
     */
    private void playAudio(LinkVO linkVO, LinkView view) {
        // The audio file is resolved inside the book folder, so bookInfo has to be set.
        String filePath = Utils.getBookFolderPathCompat(bookInfo.getBookID() + "",
                bookInfo.getIsbnNO()) + File.separator + linkVO.getUrl();
        LinkAudioView audioView = new LinkAudioView(context, filePath, linkVO, 0, "", linkVO.getFolioID(),
                true, true, true, 4, EBookType.FIXEDKITABOO);
        // Throws ClassCastException unless the hosting context implements
        // AudioAutoPlayControlListener.
        audioView.setAudioControlListener((AudioAutoPlayControlListener) context);
        audioView.setLinkView(view);
        audioView.buildView(R.layout.link_audio_player);
        // The popup is created here but not shown in this method; it is handed to the audio view,
        // together with the link view, before setAudioPlayerPosition is called.
        audioPopup = new PopupWindow(audioView.getView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        audioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                GlobalDataManager.getInstance().setAnyPopupVisible(false);
            }
        });
        audioView.setAudioPlayerPopup(audioPopup);
        audioView.setAudioPlayerPosition();
    }

    private void playVideo(LinkVO linkVO, LinkView view) {

        String fileString = null;
        String srtfileString = "";
        // Online link types go to the player with a stream flag; every other type plays a local
        // file from the book folder along with its subtitle path.
        if (linkVO.getType() == LinkType.KALTURASTREAMING || linkVO.getType() == LinkType.VIMEO_VIDEO) {
            Intent intent = new Intent(context, LinkVideoPlayer.class);
            Bundle bundle = new Bundle();

            if (linkVO.getType() == LinkType.VIMEO_VIDEO) {
                if (!TextUtils.isEmpty(linkVO.getUrl())) {
                    // The whole URL is used as a path, so only the part after the last "/" is
                    // kept. For example, "videos/76543" becomes "/76543".
                    Uri uri = new Uri.Builder()
                            .path(linkVO.getUrl()).build();

                    String filename = uri.getLastPathSegment();
                    fileString = "/" + filename;
                    bundle.putBoolean("isOnline", true);
                    bundle.putString("streamType", linkVO.getType().toString());
                }
            } else {
                fileString = Utils.getBookFolderPathCompat(bookInfo.getBookID() + "",
                        bookInfo.getIsbnNO())
                        + File.separator + linkVO.getUrl();
            }

            bundle.putString("classID", "0");
            bundle.putBoolean("isOriantationLocked", false);
            bundle.putString("videopath", fileString);
            intent.putExtras(bundle);
            ((Activity) this.context).startActivityForResult(intent, 1004);

        } else {

            fileString = Utils.getBookFolderPathCompat(bookInfo.getBookID() + "",
                    bookInfo.getIsbnNO())
                    + File.separator + linkVO.getUrl();
            srtfileString = Utils.getBookFolderPathCompat(bookInfo.getBookID() + "",
                    bookInfo.getIsbnNO())
                    + File.separator + linkVO.getSrtUrl();
            File fileAudio = new File(fileString);

            // The player is started only when the local video file exists.
            if (fileAudio.exists()) {
                try {
                    Intent intent = new Intent(context, LinkVideoPlayer.class);
                    Bundle bundle = new Bundle();
                    String vidPath = fileString;
                    bundle.putBoolean("isOriantationLocked", false);
                    bundle.putString("videopath", vidPath);
                    bundle.putString("srtpath", srtfileString);
                    bundle.putString("classID", "0");
                    intent.putExtras(bundle);

                    ((Activity) this.context).startActivityForResult(intent, 1004);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A missing file opens no screen that would clear the flag, so it is cleared here
                // before the toast.
                GlobalDataManager.getInstance().setAnyPopupVisible(false);
                AlertDialogHelper.showToast(context
                        , context.getResources().getString(R.string
                        .msg_unable_to_play_video), 0, Gravity.CENTER);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called for the comments and grouped-image dialogs that register this listener; it frees
        // the flag for the next link.
        if (dialog != null) {
            GlobalDataManager.getInstance().setAnyPopupVisible(false);
        }
    }

    /**
     * handle interactive link clicks of fixed layout book.
     */

    public void onLinkClick(LinkVO linkVO) {
        // A null view makes openImage, startSlideShow and launchWebViewAt use basic activity
        // options instead of a shared-element transition.
        handleClickByType(linkVO, null, 0);
    }

    public void openDocument(String url) {

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // Lets the receiving viewer read a content URI from the FileProvider, which internal
        // documents use.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.parse(url).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (!extension.equalsIgnoreCase("") && mimeType != null) {
            // if there is an "extension"
            intent.setDataAndType(Uri.parse(url), mimeType);
        } else {
            // Do a generic check:
            intent.setDataAndType(Uri.parse(url), "text/*");

        }

        PackageManager packageManager = context.getPackageManager();

        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        // With no app able to view the file, nothing would clear the flag later, so the toast path
        // clears it here.
        if (list.size() == 0) {
            AlertDialogHelper.showToast(context, context.getResources().getString(
                    R.string.no_application_available), 1, Gravity.CENTER);
            GlobalDataManager.getInstance().setAnyPopupVisible(false);
        } else {
            ((Activity) context).startActivityForResult(intent, 1003);
        }
    }

    private void playYouTube(LinkVO linkVO) {

        // Used only when the link's URL is blank after trimming. The URL must not be null, because
        // trim is called on it.
        String videoId = "avP5d16wEp0";
        if (!TextUtils.isEmpty(linkVO.getUrl().trim())) {
            videoId = linkVO.getUrl().trim();
        }
        Intent intent = null;
        if (linkVO.IsPlayListEnabled()) {
            // Arguments after the playlist id are start index 0, start time 0 ms, the link's
            // autoplay setting, and lightbox mode on.
            intent = YouTubeStandalonePlayer.createPlaylistIntent((Activity) this.context, context
                            .getResources()
                            .getString(R.string.youtubeDeveloperKey),
                    videoId, 0, 0, linkVO.IsAutoplayEnabled(), true);

        } else {
            // Arguments after the video id are start time 0 ms, the link's autoplay setting, and
            // lightbox mode on.
            intent = YouTubeStandalonePlayer.createVideoIntent((Activity) this.context, context
                    .getResources().getString(R.string.youtubeDeveloperKey), videoId, 0,
                    linkVO.IsAutoplayEnabled(), true);
        }
        if (intent != null) {
            // When no activity can handle the player intent, the library's service-missing dialog
            // is shown instead and the flag is cleared.
            if (Utils.canResolveIntent(intent, this.context)) {
                ((Activity) this.context).startActivityForResult(intent, 1);
            } else {
                // Could not resolve the intent - must need to install or update the YouTube
                // API service.
                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog((Activity) this.context,
                        2).show();
                GlobalDataManager.getInstance().setAnyPopupVisible(false);
            }
        }
    }

    private void startVideoPlayer(LinkVO linkVO, LinkView view) {
        // A blank URL opens nothing here.
        if (!TextUtils.isEmpty(linkVO.getUrl())) {

            Intent intent = new Intent(context, LinkVideoPlayer.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOriantationLocked", false);
            // The URL is passed trimmed as an online stream, with the enum name of the type as the
            // stream type.
            bundle.putString("videopath", linkVO.getUrl().trim());
            bundle.putBoolean("isOnline", true);
            bundle.putString("streamType", linkVO.getType().toString());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Builds the link URL plus "?bat=" plus an encrypted, URL-encoded token
     * "bookId|currentMillis|random". For example, book 42, time 1234567890 and a random value of 7
     * encrypt "42|1234567890|7". bookInfo has to be set.
     */
    private String buildExternalUrl(LinkVO linkVO) {
        SecureRandom random = new SecureRandom();
        String forTbid = bookInfo.getBookID() + "";
        String forTvd = System.currentTimeMillis() + "";

        String tbkid = forTbid;
        String tokenValidityTime = forTvd;
        // nextInt(1000) gives a value from 0 to 999.
        String randomNumber = random.nextInt(1000) + "";

        String preparedPath = linkVO.getUrl() + "?bat=";

        String encodedString = tbkid + "|" + tokenValidityTime + "|" + randomNumber;

        try {
            // The key is set on ConversionUtils right before each encryption.
            ConversionUtils.setKey("ENCRYPTION_KEY_PLACEHOLDER");
            String encrypt = ConversionUtils.encrypt_external_link(encodedString);
            encrypt = URLEncoder.encode(encrypt);
            if (preparedPath.contains(".pdf") || preparedPath.contains(".doc")) {
                preparedPath += encrypt;
            } else {
                preparedPath += encrypt;
            }
        } catch (Exception e) {
            // If encryption throws, the URL is returned ending in "?bat=" with no token.
            e.printStackTrace();
        }

        return preparedPath;
    }

    private void openWebView(LinkVO linkVO, View view) {
        Intent intent = new Intent(context, LinkWebViewPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        // The link URL goes to the web player unchanged, without the token query that external
        // links get.
        bundle.putString("path", linkVO.getUrl());
        if (linkVO.getSecureUrlType() != null) {
            bundle.putString("streamType", linkVO.getSecureUrlType().toString());
        } else {
            // An empty stream type is sent when the link has no secure URL type, so the extra is
            // always present.
            bundle.putString("streamType", "");
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void showGroupedImage(LinkVO linkVO) {

        commentsDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        commentsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                0xFF000000);
        commentsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Dismissing this dialog runs onDismiss, which clears the popup flag set before this call.
        commentsDialog.setOnDismissListener(this);
        commentsDialog.show();
    }

    private void openImage(LinkVO linkVO, View view) {
        Intent intent = new Intent(context, LinkImageActivity.class);
        // The path is absolute, so LinkImageActivity can read the file without knowing the book
        // folder.
        String imagePath = Utils.getBookFolderPathCompat(bookInfo.getBookID() + "",
                bookInfo.getIsbnNO())
                + File.separator + linkVO.getUrl();
        Bundle bundle = new Bundle();
        bundle.putString("imagepath", imagePath);
        bundle.putString("imagecaption", linkVO.getImageCaption());
        // Key names here have to match what LinkImageActivity reads: "imagepath", "imagecaption",
        // "bookId" and "isbnNo".
        bundle.putLong("bookId", bookInfo.getBookID());
        bundle.putString("isbnNo", bookInfo.getIsbnNO());
        intent.putExtras(bundle);
        ActivityOptionsCompat options = view == null ? ActivityOptionsCompat.makeBasic()
                : ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                view, context.getResources().getString(R.string.player_transition_name));
        ActivityCompat.startActivity(context, intent, options.toBundle());
    }

    private void startSlideShow(LinkVO linkVO, View view) {
        Intent intent = new Intent(context, LinkSlideShowActivity.class);
        Bundle bundle = new Bundle();
        // Semicolon-separated entries become the image list. For example, "a.jpg;b.jpg" gives
        // ["a.jpg", "b.jpg"]. The entries stay relative, and the book id and ISBN go along under
        // the keys "bookid" and "isbn".
        bundle.putStringArray("imagelist", linkVO.getUrl().split("\\;"));
        bundle.putString("imagecaption", linkVO.getImageCaption());
        bundle.putLong("bookid", bookInfo.getBookID());
        bundle.putString("isbn", bookInfo.getIsbnNO());
        intent.putExtras(bundle);
        ActivityOptionsCompat options = view == null ? ActivityOptionsCompat.makeBasic()
                : ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                view,
                context.getResources().getString(R.string.player_transition_name));
        ActivityCompat.startActivity(context, intent, options.toBundle());
    }

    @Override
    public void onOKClick(View v) {

    }

    private void launchWebViewAt(String path, float pdfX, float pdfY, boolean isOpenByDefault
            , LinkVO linkVO, View view) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        // The player receives the prepared URL and the link's x and y page coordinates under
        // "Xval" and "Yval".
        bundle.putString("path", path);
        bundle.putFloat("Xval", pdfX);
        bundle.putFloat("Yval", pdfY);

        Intent intent = new Intent(context, LinkWebViewPlayer.class);
        intent.putExtras(bundle);
        ActivityOptionsCompat options = view == null ? ActivityOptionsCompat.makeBasic()
                : ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                view,
                context.getResources().getString(R.string.player_transition_name));
        // When a view was tapped, the shared element named by player_transition_name animates into
        // the player.
        ActivityCompat.startActivity(context, intent, options.toBundle());
    }

    /**
     * Has to be called before any link that builds a book-folder path or an external token is
     * clicked; otherwise those handlers dereference a null bookInfo.
     */
    public void setBookInfo(KitabooFixedBook b) {
        this.bookInfo = b;
    }


}
