package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

/**
 * Bookshelf preview panel for a book collection or a single book. It is inflated hidden, and
 * callers must make it visible themselves.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements
        DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {


    private final boolean isPLAYING=false;
    private Context mContext;
    boolean checkFirstLaunch =false;


    private BookCollectionCategoryExpandableAdapter adapter;

    private IBook mCurrBookSelected;


    private MediaPlayer mMediaPlayer;

    private final Gson gson = new Gson();
    private final String BOOKLIST_MAIN_TAG = "bookList";
    private final String BOOKLIST_BOOK_TAG = "book";
    private final String BOOKLIST_ID_TAG = "id";
    private final String BOOKLIST_ISBN_TAG = "isbn";
    private final String BOOKLIST_CATEGORY_TAG = "category";
    private final String BOOKLIST_TITLE_TAG = "title";

    private final String BOOKLIST_DESCRIPTION_TAG = "description";
    private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";
    private final String BOOKLIST_PAGES_TAG = "pages";

    private final String FAVOURITE = "favourite";
    private final String EXPIRY_DATE = "expiryDate";

    private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
    private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
    private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
    private final String BOOKLIST_VERSION_TAG = "version";
    private final String BOOKLIST_TYPE_TAG = "type";

    private final int BOOK_TYPE_PREPACKED = 2;
    private final int BOOK_TYPE_LICENCED = 1;

    private final String BOOKLIST_AUTHOR_NAME_TAG = "author";
    private final String BOOKLST_META_DETA = "clientBookMetaData";
    private final String MATHKEYBOARD ="mathkeyboard";
    private final String PROTRACTOR ="protractor";
    private final String COURSE_ID ="courseId";
    public final String ENABLE_PRINT="Enableprint";
    public final String ENABLE_PRINT_REFLOW="Enableprint_reflow";
    public final String PRINT_QUOTA="PRINT_QUOTA";
    public final String TOTAL_PAGES_FOR_PRINT ="TOTAL_PAGES_FOR_PRINT";


    private final String BOOKLIST_DICT_ID = "dictionaryId";
    private final String BOOKLIST_READ_ITEM_ID = "readItemId";
    private final String BOOKLIST_CATEGORY_ID = "categoryId";
    private final String BOOKLIST_ASSET_TYPE = "assetType";
    private final String BOOKLIST_BOOK_MODE = "MODE";
    private final String BOOKLIST_BOOK_FILE_PATH = "FILE_PATH";
    private final String BOOKLIST_BOOK_SOURCE = "SOURCE";

    private final String BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType";
    private final String BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle";
    private final String BOOKLIST_BOOK_COLLECTIONID = "collectionID";
    private final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail";
    private final String BOOK_CHAPTER_ACCESS_LIST = "chapterAccessIdsList";

    private final String BOOK_FORMAT_NAME = "name";
    private final String MAX_HIGHLIGHT = "max-highlight";
    private final String MAX_WORDS = "max-selectable-words";
    private final String BOOK_CBM = "book_cbm";
    private final String SORT_INDEX = "sort_index";
    private final String COPYRIGHT_YEAR = "Copyright-Year";
    private final String Series_Title = "Series-Title";
    private final String DIRECTION = "direction";
    private final String LOCALE = "locale";
    private final String AR_Level = "AR-Level";
    private final String Lexile_Measure = "Lexile-Measure";
    private final String show_Folio = "showFolio";
    private final String Interest_Level = "Interest-Level";
    private final String PUBLISHER_NAME = "Publisher";
    private final String META_DATA_PAGES = "Pages";
    private final String NUMBER_OF_BOOKS = "numberOfBooks";
    private final String TIMESTAMP ="timestamp";
    private final String EPUB_ENCR_TYPE ="epubEncryptionType";
    private final String COLLECTION_META_DATA ="collectionMetaData";
    private final String ENCR_TYPEV2 ="V2";

    private MoreInfoDialogFragment dialog;
    private String videoUrl =  "";
    private String contentServerUrl = "";


    private final BookShelfTabFragment mBookShelfFragmentListner;

    /**
     * This initializer runs before either constructor body, and both constructors then overwrite
     * customBookID with their argument.
     */
    private String customBookID = Utils.getSharedPreferenceStringValue(mContext
            ,"myPrefs",Constants.customBookID,"");



    private String mIsAudioMuted;

    private boolean mIsAudioPlaying;



    long currentTime = 0;
    private boolean listMoved = false;

    /**
     * Collection-based constructor. It keeps the adapter, inflates the client-specific layout into
     * this view and starts hidden. It plays no audio.
     */
    public BookCollectionPreviewLayout(Context context,
                                       BookCollectionCategoryExpandableAdapter adapter,
                                       String customBookID,
                                       BookShelfTabFragment bookShelfFragmentListner) {
        super(context);

        this.customBookID = customBookID;
        this.adapter = adapter;
        this.mContext = context;
        this.mBookShelfFragmentListner = bookShelfFragmentListner;


        // The world flag is checked first, so if both resource flags are true the world layout
        // wins over the LTPM one.
        if (context.getResources().getBoolean( R.bool.world_bookcollection_previewlayout))
        {
            LayoutInflater.from(getContext()).inflate(R.layout.world_bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        }else if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)){
                LayoutInflater.from(getContext()).inflate(R.layout.ltpm_bookcollection_previewlayout, this);
                setVisibility(View.GONE);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        }
    }


    /**
     * Single-book constructor. It needs a non-null book, because on LTPM clients the book's audio
     * preview URL is read straight away.
     */
    public BookCollectionPreviewLayout(Context context, IBook book,
                                       String customBookID,
                                       BookShelfTabFragment bookShelfFragmentListner, MoreInfoDialogFragment dialog) {
        super(context);
        this.customBookID = customBookID;
        this.mCurrBookSelected = book;
        this.mContext = context;
        this.mBookShelfFragmentListner = bookShelfFragmentListner;
        this.dialog = dialog;
        // Same layout choice and order as the collection constructor.
        if (context.getResources().getBoolean( R.bool.world_bookcollection_previewlayout))
        {
            LayoutInflater.from(getContext()).inflate(R.layout.world_bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        }else if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)){
            LayoutInflater.from(getContext()).inflate(R.layout.ltpm_bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        }

        // LTPM client: play the preview audio unless the user muted it
        if(getResources().getBoolean(R.bool.is_ltpm_client)){

            // The mute setting is read for the current user. Both the user and their settings
            // record must exist, or this chain dereferences null.
            mIsAudioMuted = DBController.getInstance(mContext).getManager()
                    .getUserSettings(UserController.getInstance(mContext).getUserVO().getUserID()).getIsAudioMute();
            // Only the text "false", in any letter case, starts playback. Any other stored value
            // is treated as muted.
            if(mIsAudioMuted.equalsIgnoreCase("false")){
                PlayOrPauseAudio(true);
            }else {

                mIsAudioPlaying = false;
            }

        }


    }

    /**
     * Starts or resumes the preview audio when isPlay is true, and pauses it otherwise. Playing
     * with a null preview URL does nothing and leaves mIsAudioPlaying as it was.
     */
    private void PlayOrPauseAudio(boolean isPlay) {

        if (isPlay){
        if (mCurrBookSelected.getClientAudioPreviewUrl() != null ) {

            // Without a connection no player is created or started and a toast is shown instead.
            // The playing flag is still set below.
            if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)){
                // A player already created, for example after a pause, is resumed from where it
                // stopped rather than restarted.
                if (mMediaPlayer !=null){
                    mMediaPlayer.start();

                } else {
                    // MediaPlayer.create returns null when the source cannot be prepared. In that
                    // case nothing starts, and the next play attempt tries to create it again.
                    mMediaPlayer = MediaPlayer.create(mContext, Uri.parse(mCurrBookSelected.getClientAudioPreviewUrl()));
                    if(mMediaPlayer != null){
                        mMediaPlayer.start();
                    }
                }
            }else {
                DialogUtils.displayToast(mContext, getResources().getString(R.string.need_internet_to_play_audio), Toast.LENGTH_SHORT, Gravity.CENTER);
            }

            // This is set whenever a preview URL exists, regardless of whether playback actually
            // began.
            mIsAudioPlaying = true;

        }}else {
            // A pause request while nothing is playing changes neither the player nor the flag.
            // The player is kept, not released, so a later play resumes it.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()){
                mIsAudioPlaying = false;
                mMediaPlayer.pause();
            }
        }
    }




}
