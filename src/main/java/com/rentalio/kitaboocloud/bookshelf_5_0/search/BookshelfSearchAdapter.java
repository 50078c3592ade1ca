/*
 * Turns a list of UserBookVO search hits into bookshelf result cards, highlights each match of the
 * query in the title, topic and description, and shows a match count for server-side results. A
 * tap on a card or its more-info icon opens a copy already stored locally for the user. When there
 * is no such copy, it fetches the book by its ID from the search service, parses the returned
 * bookList JSON into UserBookVO objects, stores them and opens the first. Call setData before
 * binding, because a null searchQuery leaves each row's texts and click handlers unset.
 * mSearchBook remembers the last fetched book so a token refresh can retry the fetch, and a flag
 * allows one fetch at a time. On tablets the preview is a MoreInfoDialogFragment held in a field,
 * so download and delete events can be forwarded to it.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.MobilePreviewActivity;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchFetchBookByBookIdResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recycler view adapter for bookshelf search results.
 * Each search_item element shows the book title, category name, description and book thumbnail image.
 */
public class BookshelfSearchAdapter extends RecyclerView.Adapter<BookshelfSearchAdapter.BookshelfSearchHolder> implements IServiceResponseListener {

    //declared for the book fetched from server
    public static final String HAS_PREVIEW = "hasPreview";
    public static final String HAS_PRINT = "hasPrint";
    public static final String FAVOURITE = "favourite";
    public static final String BOOK_ACTIVE = "bookActive";
    public static final String TEST_MODE = "testMode";
    public static final String REFLOW = "reflow";
    public static final String PUBLISHER_LOGO = "publisherLogo";
    public static final String KEYWORDS = "keywords";
    public static final String ASSIGNED_ON = "assignedOn";
    public static final String BOOK_CODE = "bookCode";
    public static final String EBOOK_ID = "ebookID";

    /**
     * The preview dialog currently shown on tablets. Only the tablet branch of openPreview assigns
     * it, so on phones it stays null and the forwarding methods near the end of the class do
     * nothing.
     */
    private MoreInfoDialogFragment dialogFragment;

    /**
     * The book behind the last click that needed a server fetch. requestCompleted re-sends the
     * fetch for this book after a token refresh, so it has to be assigned before any fetch starts,
     * as both click handlers do.
     */
    private UserBookVO mSearchBook;
    /**
     * Rebuilt with the client ID from resources each time a fetch is sent, whether from a click or
     * from the retry after a token refresh.
     */
    private ServiceHandler mServicehandler;

    /**
     * Keys that getBookListVo reads from each element of the fetched bookList array, from its
     * nested book object, and from that object's clientBookMetaData and collectionMetaData
     * objects.
     */
    private final String BOOKLIST_MAIN_TAG				= "bookList";
    private final String BOOKLIST_BOOK_TAG				= "book";
    private final String BOOKLIST_ID_TAG				= "id";
    private final String BOOKLIST_ISBN_TAG				= "isbn";
    private final String BOOKLIST_CATEGORY_TAG			= "category";
    private final String BOOKLIST_TITLE_TAG				= "title";
    private final String BOOKLIST_DESCRIPTION_TAG		= "description";
    private final String BOOKLIST_THUMBNAIL_TAG			= "thumbURL";
    private final String BOOKLIST_PAGES_TAG				= "pages";
    private final String RECENTLY_VIEWED_TIMESTAMP  	= "timestamp";
    private final String BOOKLIST_CLASSASSOCIATION_TAG	= "classAssociation";
    private final String BOOKLIST_ENCRYPTION_TAG		= "encryption";
    private final String BOOKLIST_PREVIEWURL_TAG		= "previewURL";
    private final String COLLECTION_META_DATA           = "collectionMetaData";

    private final String BOOKLIST_VERSION_TAG			= "version";
    private final String BOOKLIST_TYPE_TAG				= "type";
    /**
     * Values of the book object's type field. 1 clears the prepacked flag and 2 sets it; any other
     * number leaves the UserBookVO default in place.
     */
    private final int BOOK_TYPE_PREPACKED			= 2;
    private final int  BOOK_TYPE_LICENCED			= 1;
    private final String BOOKLIST_AUTHOR_NAME_TAG			= "author";
    private final String BOOKLST_META_DETA = "clientBookMetaData";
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
    private final String userTkn = "";
    private final String EPUB_ENCR_TYPE = "epubEncryptionType";

    private final Context context;
    /**
     * Held by reference rather than copied. onBindViewHolder, getItemCount and every click
     * listener read from this same list, so the caller must notify the adapter after changing it.
     */
    private final List<UserBookVO> searchBookList;
    /**
     * Text that is highlighted in each row. While it is null, onBindViewHolder sets no texts and
     * no row-specific click listeners.
     */
    private String searchQuery;
    /**
     * Decides the click path. When true, a tap opens the tapped item directly. When false, the
     * book is first looked up in the database and fetched from the server if it is missing. This
     * flag also hides the match count and clears the search text stored on the opened book.
     */
    private boolean isFromLocalSearch;
    /**
     * Replaced with a new loader on every bind. Each row's thumbnail is keyed by the book's ebook
     * ID.
     */
    private LrImageLoader mLrImageLoader;
    /**
     * Shared by all holders and reassigned whenever a holder is constructed. The font choice
     * depends only on constant resource flags, so every holder ends up with the same typeface.
     */
    Typeface mTypeface;
    /**
     * Guards against overlapping fetches. It is set just before a request is sent and cleared when
     * the request completes or fails. While it is set, further taps on rows without a local copy
     * are ignored without any message.
     */
    private boolean isServiceFetchBookForElasticSearchOn = false;
    /**
     * A fresh fragment created by this adapter. Its only use here is as an argument when a
     * MoreInfoDialogFragment is created.
     */
    private final BookShelfTabFragment bookShelfTabFragment;

    /**
     * Stores the context and list as given. The context is later cast to BookShelfActivity to open
     * books, start the mobile preview and show the dialog, so it must be that activity.
     */
    public BookshelfSearchAdapter(Context context, ArrayList<UserBookVO> searchBookList) {
        this.context = context;
        this.searchBookList = searchBookList;
        this.bookShelfTabFragment = new BookShelfTabFragment();
    }

    /**
     * Sets the search mode and query that the next binds and taps use. Callers normally follow
     * this with a data-set-changed notification so rows are redrawn with the new highlighting.
     */
    public void setData(boolean isFromLocalSearch, String searchQuery) {
        this.isFromLocalSearch = isFromLocalSearch;
        this.searchQuery = searchQuery;
    }

    /**
     * Looks up the card's views once per inflated row and applies styling that does not depend on
     * the bound book: font, border, text direction, match-count gravity, theme colors and the icon
     * font.
     */
    public class BookshelfSearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final LinearLayout ll_search_item_container;
        private final TextView tvMoreInfo;
        private final ImageView ivBookThumb;
        private final ImageView ivBookThumb_1;
        private final TextView tvBookTitle;
        private final TextView tvNoOfInstances;
        private final TextView tvTopicName;
        private final TextView tvBookDetails;

        /**
         * The font comes from bundled assets and is chosen by resource flags in order. The
         * native-English flag uses a fixed Gibson font, the castle flag uses a font path from
         * resources, and every other client uses the default font path string.
         */
        public BookshelfSearchHolder(View itemView) {
            super(itemView);

            if (context.getResources().getBoolean(R.bool.is_native_english)) {
                mTypeface = Typeface.createFromAsset(context.getAssets(), "font/Gibson_Regular.ttf");
            } else if (context.getResources().getBoolean(R.bool.is_castle_client)) {
                mTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.text_font_style_castle));
            } else {
                mTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.text_font_style));
            }
            ll_search_item_container = (LinearLayout) itemView.findViewById(R.id.ll_search_item_container);
            tvMoreInfo = (TextView) itemView.findViewById(R.id.moreInfo);
            // A rectangle background with a one-pixel border for the card container, filled white.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setStroke(1,
                    Color.parseColor("#4d000000"));

            // setCornerRadii takes an x and a y radius for each of the four corners, so eight
            // equal values round every corner alike: 8 pixels on phones and 3 on tablets.
            if (Utils.isMobile(context)) {
                gradientDrawable.setCornerRadii(new float[]{8f, 8f, 8f, 8f, 8f, 8f, 8f, 8f});
            } else {
                gradientDrawable.setCornerRadii(new float[]{3f, 3f, 3f, 3f, 3f, 3f, 3f, 3f});
            }
            gradientDrawable.setColor(Color.parseColor("#ffffff"));
            ll_search_item_container.setBackground(gradientDrawable);

            LinearLayout ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layou);
            Utils.setCustomRTLDirection(context, ll_layout);

            ivBookThumb = (ImageView) itemView.findViewById(R.id.iv_book_thumb);
            ivBookThumb_1 = (ImageView) itemView.findViewById(R.id.iv_book_thumb_1);

            tvBookTitle = (TextView) itemView.findViewById(R.id.tv_book_title);
            // The holder itself handles taps on the more-info icon and the container.
            // onBindViewHolder replaces both listeners whenever searchQuery is non-null.
            tvMoreInfo.setOnClickListener(this);

            tvNoOfInstances = (TextView) itemView.findViewById(R.id.tv_no_of_instances);

            // The more-info icon is shown only when the worldbook resource flag is set; otherwise
            // it takes no space.
            if (context.getResources().getBoolean(R.bool.is_it_worldbook)) {
                tvMoreInfo.setVisibility(View.VISIBLE);
            } else {
                tvMoreInfo.setVisibility(View.GONE);
            }

            Utils.setCustomTextDirectionAndAlignment(context, tvNoOfInstances);

            tvTopicName = (TextView) itemView.findViewById(R.id.tv_topic_name);

            tvBookDetails = (TextView) itemView.findViewById(R.id.tv_book_details);

            Utils.setCustomRTLDirection(context, ll_search_item_container);

            ll_search_item_container.setOnClickListener(this);

            // Reads the saved locale code from the myPrefs preferences; an empty default means the
            // extra language codes below never match.
            String selectedLang = Utils.getSharedPreferenceStringValue(context, "myPrefs", LOCALE, "");

            // For Arabic, Hebrew, or a saved locale of ur, dr or fa, the match count sits at the
            // start of its line; for every other language it sits at the end.
            if (Utils.isArabicLanguage(context) || Utils.isHebrewLanguage(context) || selectedLang.equalsIgnoreCase("ur") || selectedLang.equalsIgnoreCase("dr") || selectedLang.equalsIgnoreCase("fa")) {
                tvNoOfInstances.setGravity(Gravity.START);
            } else {
                tvNoOfInstances.setGravity(Gravity.END);
            }

            Utils.setCustomTextDirection(context, tvBookTitle);
            Utils.setCustomTextDirection(context, tvTopicName);
            Utils.setCustomTextDirection(context, tvBookDetails);

            // Both calls rely on mTypeface and the views already being set above, so they must
            // stay at the end of the constructor.
            setThemeColor();
            setTypeface();
        }

        //set color for textview and background
        public void setThemeColor() {
            // Every theme value here goes through Color.parseColor, so it must be a color string
            // that method accepts, such as #RRGGBB. Otherwise parseColor throws while the holder
            // is being constructed.
            tvBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearchResult().getSearchResultCard().getTitleTextColor()));
            tvTopicName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearchResult().getSearchResultCard().getMetadataTextColor()));
            // Clients with the IFSTA flag color the match count from the app's main color resource
            // instead of the theme's result text color.
            if (context.getResources().getBoolean(R.bool.is_IFSTA_client)) {
                tvNoOfInstances.setTextColor(context.getResources().getColor(R.color.kitaboo_main_color));
            } else {
                tvNoOfInstances.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearchResult().getResultTextColor()));
            }
            tvBookDetails.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearchResult().getSearchResultCard().getDescriptionTextColor()));
            ll_search_item_container.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getPopupBackground()));
        }

        /**
         * Applies the shared text font to title, description and topic. It also turns the
         * more-info view into an icon by giving it the icon font and the glyph text from
         * ShelfUIConstants.
         */
        public void setTypeface() {
            tvBookTitle.setTypeface(mTypeface, Typeface.NORMAL);
            tvBookDetails.setTypeface(mTypeface, Typeface.NORMAL);
            tvTopicName.setTypeface(mTypeface, Typeface.NORMAL);

            Typeface iconifyTextTypeface = Typefaces.get(context, context.getString(R.string.kitaboo_font_file_name));
            tvMoreInfo.setText(ShelfUIConstants.SHELF_BOOK_MOREINFO_IC_TEXT);
            tvMoreInfo.setTypeface(iconifyTextTypeface);
        }

        /**
         * Only marks in GlobalDataManager that a search item was clicked. Rows bound with a
         * non-null query replace this handler, so it runs only for rows bound while searchQuery
         * was null.
         */
        @Override
        public void onClick(View v) {
            UserBookVO bookVO = searchBookList.get(getAdapterPosition());
            GlobalDataManager.getInstance().setSearchItemClicked(true);
        }
    }

    /**
     * Inflates the phone layout or the tablet layout, chosen by Utils.isMobile. Both layouts must
     * contain every view ID the holder looks up.
     */
    @NonNull
    @Override
    public BookshelfSearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v1 = null;
        boolean isMobile = Utils.isMobile(context);

        if (isMobile) {
            v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookshelf_search_item_mobile, parent, false);
        } else {
            v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookshelf_search_item, parent, false);
        }

        return new BookshelfSearchHolder(v1);
    }

    /**
     * Fills a recycled row for the given position. It sets the margins, highlights the query in
     * the texts, shows or hides the match count, and sets listeners that send the tap to the local
     * or server path. The thumbnails are loaded last.
     */
    @Override
    public void onBindViewHolder(@NonNull BookshelfSearchHolder holder, final int position) {

        UserBookVO bookVO = searchBookList.get(position);

        // Only the last row gets the bottom margin dimension; every other row gets a bottom margin
        // of 0. This adds space only at the end of the list. Both branches reset all four margins,
        // because a recycled view may still carry the other branch's values.
        if (searchBookList.size() - 1 == position) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.ll_search_item_container.getLayoutParams();
            params.setMargins((int) context.getResources().getDimension(R.dimen.search_container_left_right_margin), (int) context.getResources().getDimension(R.dimen.search_container_top_margin), (int) context.getResources().getDimension(R.dimen.search_container_left_right_margin), (int) context.getResources().getDimension(R.dimen.search_container_bottom_margin));
            holder.ll_search_item_container.setLayoutParams(params);

        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.ll_search_item_container.getLayoutParams();
            params.setMargins((int) context.getResources().getDimension(R.dimen.search_container_left_right_margin), (int) context.getResources().getDimension(R.dimen.search_container_top_margin), (int) context.getResources().getDimension(R.dimen.search_container_left_right_margin), 0);
            holder.ll_search_item_container.setLayoutParams(params);
        }

        if (bookVO != null) {
            if (searchQuery != null) {
                // Matches are wrapped in colored font tags by replaceAllIgnoreCase, then rendered
                // by Html.fromHtml. A null title becomes an empty string instead of throwing.
                holder.tvBookTitle.setText(Html.fromHtml(replaceAllIgnoreCase(bookVO.getBookTitle(), searchQuery)));
                // The topic line is the localized topic prefix followed by the category name. The
                // whole line is passed through highlighting, so a query that matches the prefix is
                // colored too.
                String topicName = context.getResources().getString(R.string.topic) + bookVO.getCategoryName();

                holder.tvTopicName.setText(Html.fromHtml(replaceAllIgnoreCase(topicName, searchQuery)));

                // Clients with the OUP flag hide the description entirely; all others show it with
                // matches highlighted.
                if (!context.getResources().getBoolean(R.bool.is_Oup_client)) {
                    holder.tvBookDetails.setText(Html.fromHtml(replaceAllIgnoreCase(bookVO.getDescription(), searchQuery)));
                } else {
                    holder.tvBookDetails.setVisibility(View.GONE);
                }
                // Local results show no count. Server results show the count and hide the topic
                // line, because the count takes that slot in the card.
                if (isFromLocalSearch) {
                    holder.tvNoOfInstances.setVisibility(View.GONE);
                } else {
                    holder.tvNoOfInstances.setVisibility(View.VISIBLE);
                    holder.tvTopicName.setVisibility(View.GONE);
                    // A positive count is written with the singular string when it is 1 and the
                    // plural otherwise. For example, 3 gives "(3 " + matches + " )" for
                    // right-to-left languages and "( " + matches + " 3 )" for the rest.
                    if (bookVO.getNoOfInstances() != 0) {
                        String selectedLang = Utils.getSharedPreferenceStringValue(context, "myPrefs", LOCALE, "");

                        if (Utils.isArabicLanguage(context) || Utils.isHebrewLanguage(context) || selectedLang.equalsIgnoreCase("ur") || selectedLang.equalsIgnoreCase("dr") || selectedLang.equalsIgnoreCase("fa")) {
                            String instanceStr = context.getResources().getString(R.string.matches);
                            holder.tvNoOfInstances.setText("(" + bookVO.getNoOfInstances() + " " + (bookVO.getNoOfInstances() == 1 ? context.getResources().getString(R.string.match) : context.getResources().getString(R.string.matches)) + " )");
                        } else {
                            holder.tvNoOfInstances.setText("(" + " " + (bookVO.getNoOfInstances() == 1 ? context.getResources().getString(R.string.match) : context.getResources().getString(R.string.matches)) + " " + bookVO.getNoOfInstances() + " )");

                        }
                    } else if ((bookVO.getNoOfInstances() == 0) && (holder.tvBookTitle.getText().toString().contains(searchQuery.substring(0, 1).toUpperCase() + searchQuery.substring(1)) ||
                            holder.tvBookTitle.getText().toString().contains(searchQuery.substring(0, 1).toLowerCase() + searchQuery.substring(1)))) {
                        holder.tvNoOfInstances.setVisibility(View.VISIBLE);
                        // Clients with the Sadan flag running in Hebrew put the number before the
                        // word; all other cases put the word first.
                        if (context.getResources().getBoolean(R.bool.is_sadan_publishing) && Utils.isHebrewLanguage(context)) {
                            holder.tvNoOfInstances.setText("(" + "1" + " " + context.getResources().getString(R.string.match) + " )");
                        } else {
                            holder.tvNoOfInstances.setText("(" + context.getResources().getString(R.string.match) + " " + "1" + " )");
                        }
                    } else {
                        holder.tvNoOfInstances.setVisibility(View.GONE);
                    }
                }

                // Looks up the book again from the bound position when tapped. A local result
                // opens at once through onSearchItemClick; a server result may first need a
                // database lookup and a fetch.
                holder.ll_search_item_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserBookVO bookVO = searchBookList.get(position);
                        GlobalDataManager.getInstance().setSearchItemClicked(true);
                        if (isFromLocalSearch) {
                             onSearchItemClick(bookVO);
                        } else {
                            onSearchItemClickFromElasticSearch(bookVO);
                        }
                    }
                });

                // Same dispatch as the card tap, except that server results go to the more-info
                // path. That path shows the preview for a locally stored book instead of opening
                // it when it is downloaded.
                holder.tvMoreInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserBookVO bookVO = searchBookList.get(position);
                        GlobalDataManager.getInstance().setSearchItemClicked(true);
                        if (isFromLocalSearch) {
                            onSearchItemClick(bookVO);
                        } else {
                            onSearchItemMoreInfoClick(bookVO);
                        }
                    }
                });
            }
        }


        // Both thumbnail views get the same image from the book's thumbnail URI, with the
        // placeholder drawable shown until it loads. The phone and tablet layouts each declare
        // both IDs.
        mLrImageLoader = new LrImageLoader(context);
        mLrImageLoader.display(bookVO.getEbookID(), bookVO.getThumbURI(), holder.ivBookThumb, R.drawable.placeholder);
        mLrImageLoader.display(bookVO.getEbookID(), bookVO.getThumbURI(), holder.ivBookThumb_1, R.drawable.placeholder);

    }

    /**
     * Used when a server result's card is tapped. A locally stored copy for the current user goes
     * straight to openPreviewOrOpenBook. Otherwise one fetch is sent, and its response is parsed,
     * saved and opened in elasticSearchRequestSuccess.
     */
    private void onSearchItemClickFromElasticSearch(UserBookVO bookVO) {
        this.mSearchBook = bookVO;
        final String erorString = context.getResources().getString(R.string.error_in_api_hash1);

        // Looks up the database row for the current user and this ebook ID. The result is not
        // checked for null; a book ID of 0 is taken to mean no stored copy exists.
        IBook iBook = DBController.getInstance(context).getManager().getBooksByUserAndeBookID(UserController.getInstance(context).getUserVO().getUserID(), bookVO.getEbookID());
        if (iBook.getBookID() != 0) {
            openPreviewOrOpenBook(iBook);
        } else {
            if (!isServiceFetchBookForElasticSearchOn) {
                //Check for internet availability, if not prompt alert using Toast
                if (Utils.isOnline(context)) {
                    // Set before the request is sent, so a second tap during the round trip does
                    // not start another fetch. Both callbacks below clear it.
                    isServiceFetchBookForElasticSearchOn = true;
                    //Initialize the ServiceHandler
                    mServicehandler = new ServiceHandler(context, context.getString(R.string.clientid));

                    //Call the ServiceHandler service to fetch the book details to show the preview.
                    mServicehandler.elasticSearchFetchBookByBookIdRequest(mSearchBook.getEbookID(), mSearchBook.getBookAssetType(), UserController.getInstance(context).getUserVO().getToken(), context.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                        // A null response shows the generic book-error alert. A response of the
                        // expected request type has its raw JSON passed on for parsing and
                        // opening; a response of any other type is ignored.
                        @Override
                        public void requestCompleted(IServiceResponse response) {
                            isServiceFetchBookForElasticSearchOn = false;
                            if (response == null) {
                                DialogUtils.showAlert(new View(context), 1, context, context.getResources().getString(R.string.book_error_hash), erorString, null);
                            } else {
                                if (response.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST)) {
                                    ElasticSearchFetchBookByBookIdResponse response2 = (ElasticSearchFetchBookByBookIdResponse) response;
                                    String booklistJsonString = response2.getmBookResponse();
                                    elasticSearchRequestSuccess(booklistJsonString, erorString);
                                }
                            }
                        }

                        @SuppressLint("WrongConstant")
                        @Override
                        public void requestErrorOccured(ServiceException exception) {
                            isServiceFetchBookForElasticSearchOn = false;
                            // Checks for session expiry first, then picks a message by request
                            // type. A token-refresh failure shows the session-expired toast, a
                            // book-list failure is handed to the book manager, and any other
                            // failure shows the message for error 400.
                            if (exception != null) {
                                if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                    Iterator<Map.Entry<String, Integer>> iterator =
                                            exception.getInvalidFields().entrySet().iterator();
                                    // Only the first entry of the invalid-fields map is examined;
                                    // its value is the error code compared with the session-expiry
                                    // constant.
                                    Map.Entry<String, Integer> entry = iterator.next();

                                    // The logout alert appears only when auto log-off is enabled
                                    // for the user and the code equals
                                    // Constants.SESSION_EXPIRE_ERRORCODE. Even then, the
                                    // request-type branch below still runs and may show a toast as
                                    // well.
                                    if (UserController.getInstance(context).getUserSettings().getIsAutoLogOffEnabled()) {

                                        if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                            showSessionExpiredAlert();
                                        }
                                    }
                                }

                                if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast(context, context.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.BOOKLISTREQUEST)) {
                                    UserController.getInstance(context).getBookManager().requestErrorOccured(Constants.SERVICETYPES.BOOKLISTREQUEST, exception);
                                } else {
                                    String errorMsg = Utils.getMessageForError(context, 400);
                                    DialogUtils.displayToast(context, errorMsg, Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            } else {
                                // A failure with no exception object is reported as an expired
                                // session.
                                DialogUtils.displayToast(context, context.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                        }
                    });
                } else {
                    // With no network nothing is sent and the flag stays clear, so a later tap can
                    // try again.
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Same lookup-then-fetch flow as the card tap, but a locally stored copy goes to openMoreInfo.
     * There, apart from the online-video case, it gets the preview rather than being opened from
     * disk. A fetched book still ends in elasticSearchRequestSuccess and so in
     * openPreviewOrOpenBook.
     */
    private void onSearchItemMoreInfoClick(UserBookVO bookVO) {
        this.mSearchBook = bookVO;
        final String erorString = context.getResources().getString(R.string.error_in_api_hash1);
        IBook iBook = DBController.getInstance(context).getManager().getBooksByUserAndeBookID(UserController.getInstance(context).getUserVO().getUserID(), bookVO.getEbookID());
        if (iBook.getBookID() != 0) {
            openMoreInfo(iBook);
        } else {
            if (!isServiceFetchBookForElasticSearchOn) {
                //Check for internet availability, if not prompt alert using Toast
                if (Utils.isOnline(context)) {
                    isServiceFetchBookForElasticSearchOn = true;
                    //Initialize the ServiceHandler
                    mServicehandler = new ServiceHandler(context, context.getString(R.string.clientid));

                    //Call the ServiceHandler service to fetch the book details to show the preview.
                    mServicehandler.elasticSearchFetchBookByBookIdRequest(mSearchBook.getEbookID(), mSearchBook.getBookAssetType(), UserController.getInstance(context).getUserVO().getToken(), context.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse response) {
                            isServiceFetchBookForElasticSearchOn = false;
                            if (response == null) {
                                DialogUtils.showAlert(new View(context), 1, context, context.getResources().getString(R.string.book_error_hash), erorString, null);
                            } else {
                                if (response.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST)) {
                                    ElasticSearchFetchBookByBookIdResponse response2 = (ElasticSearchFetchBookByBookIdResponse) response;
                                    String booklistJsonString = response2.getmBookResponse();
                                    elasticSearchRequestSuccess(booklistJsonString, erorString);
                                }
                            }
                        }

                        @SuppressLint("WrongConstant")
                        @Override
                        public void requestErrorOccured(ServiceException exception) {
                            isServiceFetchBookForElasticSearchOn = false;
                            if (exception != null) {
                                if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                    Iterator<Map.Entry<String, Integer>> iterator =
                                            exception.getInvalidFields().entrySet().iterator();
                                    Map.Entry<String, Integer> entry = iterator.next();

                                    if (UserController.getInstance(context).getUserSettings().getIsAutoLogOffEnabled()) {

                                        if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                            showSessionExpiredAlert();
                                        }
                                    }
                                }

                                if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast(context, context.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.BOOKLISTREQUEST)) {
                                    UserController.getInstance(context).getBookManager().requestErrorOccured(Constants.SERVICETYPES.BOOKLISTREQUEST, exception);
                                } else {
                                    String errorMsg = Utils.getMessageForError(context, 400);
                                    DialogUtils.displayToast(context, errorMsg, Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            } else {
                                DialogUtils.displayToast(context, context.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                        }
                    });
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Builds one UserBookVO per element of the bookList array. Fields come from each element, its
     * nested book object and that object's metadata, and optional keys are read only when present.
     * A JSONException at any point ends the loop in the catch below, and the books built before it
     * are still returned. Without a bookList key the list comes back empty.
     */
    private ArrayList<IBook> getBookListVo(JSONObject jsonObj) {

        ArrayList<IBook> list = new ArrayList<IBook>();
        try {
            if (jsonObj.has(BOOKLIST_MAIN_TAG)) {
                // bookList is read with getString and parsed again. This accepts an array sent
                // either as a JSON array or as a string that holds one.
                String booklistString = jsonObj.getString(BOOKLIST_MAIN_TAG);
                JSONArray jsonArray = new JSONArray(booklistString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    UserBookVO bookVO = new UserBookVO();
                    // A timestamp at the top level of the response, not of the element, is copied
                    // onto every book in the list.
                    if (jsonObj.has(RECENTLY_VIEWED_TIMESTAMP)) {
                        bookVO.setBookTimestamp(jsonObj.getString(RECENTLY_VIEWED_TIMESTAMP));
                    }

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // The element-level encryption flag is set first. The book object's own
                    // encryption key, read further down, overwrites it when present.
                    if (jsonObject.has(BOOKLIST_ENCRYPTION_TAG)) {
                        bookVO.setBookEncrypt(jsonObject.getBoolean(BOOKLIST_ENCRYPTION_TAG));
                    }

                    // Every element must contain a book object; without one getJSONObject throws
                    // and parsing stops for the rest of the array.
                    JSONObject bookJSONObject = jsonArray.getJSONObject(i).getJSONObject(BOOKLIST_BOOK_TAG);
                    if (bookJSONObject.has(BOOKLIST_ID_TAG)) {
                        bookVO.setId(bookJSONObject.getLong(BOOKLIST_ID_TAG));
                    }

                    if (bookJSONObject.has(BOOKLIST_ISBN_TAG)) {
                        bookVO.setBookISBN(bookJSONObject.getString(BOOKLIST_ISBN_TAG));
                    }

                    if (bookJSONObject.has(BOOKLIST_TITLE_TAG)) {
                        bookVO.setBookTitle(bookJSONObject.getString(BOOKLIST_TITLE_TAG));
                    }

                    if (bookJSONObject.has(BOOKLIST_THUMBNAIL_TAG)) {
                        bookVO.setThumbURI(bookJSONObject.getString(BOOKLIST_THUMBNAIL_TAG));
                    }


                    if (bookJSONObject.has(BOOKLIST_PAGES_TAG)) {
                        bookVO.setBookPages(bookJSONObject.getInt(BOOKLIST_PAGES_TAG));
                    }

                    if (bookJSONObject.has(BOOKLIST_AUTHOR_NAME_TAG)) {
                        bookVO.setAuthorName(bookJSONObject.getString(BOOKLIST_AUTHOR_NAME_TAG));
                    }

                    if (bookJSONObject.has(EPUB_ENCR_TYPE)) {
                        bookVO.setEpubEncryptionType(bookJSONObject.getString(EPUB_ENCR_TYPE));
                    }

                    // Only the first entry of formats is read. A name matching an EBookType
                    // constant, such as "VIDEO", gives that type. An unknown name, a missing name
                    // or a missing formats key gives DEFAULT. The literal text "null" leaves the
                    // type unset.
                    if (bookJSONObject.has("formats")) {
                        JSONArray formatArray = bookJSONObject.getJSONArray("formats");
                        JSONObject formatJSONObject = formatArray.getJSONObject(0);

                        if (formatJSONObject.has("name")) {
                            if (!formatJSONObject.getString("name").equals("null")) {
                                // A name that matches no EBookType constant gives DEFAULT.
                                try {
                                    EBookType type = EBookType.valueOf(formatJSONObject.getString("name"));
                                    bookVO.setBookType(type);
                                } catch (IllegalArgumentException e) {
                                    bookVO.setBookType(EBookType.DEFAULT);
                                }
                            }
                        } else {
                            bookVO.setBookType(EBookType.DEFAULT);
                        }
                    } else {
                        bookVO.setBookType(EBookType.DEFAULT);
                    }

                    if (bookJSONObject.has(BOOKLIST_DESCRIPTION_TAG)) {
                        bookVO.setDescription(bookJSONObject.getString(BOOKLIST_DESCRIPTION_TAG));
                    }

                    if (bookJSONObject.has(BOOKLIST_CATEGORY_TAG)) {
                        bookVO.setCategoryName(bookJSONObject.getString(BOOKLIST_CATEGORY_TAG));
                    }

                    // Both the updated and the previous version get the same value, so a freshly
                    // parsed book always compares equal in openPreviewOrOpenBook's version check.
                    if (bookJSONObject.has(BOOKLIST_VERSION_TAG)) {
                        bookVO.setUpdatedBookVersion(bookJSONObject.getString(BOOKLIST_VERSION_TAG));
                        bookVO.setPreviousBookVersion(bookJSONObject.getString(BOOKLIST_VERSION_TAG));
                    }
                    if (bookJSONObject.has(BOOKLIST_TYPE_TAG)) {

                        int type = bookJSONObject.getInt(BOOKLIST_TYPE_TAG);
                        if (type == BOOK_TYPE_LICENCED) {
                            bookVO.setPrepackedBook(false);
                        } else if (type == BOOK_TYPE_PREPACKED) {
                            bookVO.setPrepackedBook(true);
                        }
                    }

                    // The raw classList JSON is kept as a string on the book alongside the parsed
                    // UserClassVO list. An empty array stores the string but leaves the class list
                    // unset.
                    if (bookJSONObject.has("classList")) {
                        JSONArray classJArray = bookJSONObject.getJSONArray("classList");
                        bookVO.setClassJsonList(classJArray.toString());
                        ArrayList<IClass> classVoList = new ArrayList<IClass>();

                        for (int j = 0; j < classJArray.length(); j++) {
                            UserClassVO userClassVO = new UserClassVO();
                            if (classJArray.getJSONObject(j).has("classID")) {
                                userClassVO.setID(classJArray.getJSONObject(j).getString("classID"));
                            }

                            if (classJArray.getJSONObject(j).has("roleID")) {
                                userClassVO.setRoleID(classJArray.getJSONObject(j).getString("roleID"));
                            }

                            if (classJArray.getJSONObject(j).has("roleName")) {
                                userClassVO.setRoleName(classJArray.getJSONObject(j).getString("roleName"));
                            }

                            if (classJArray.getJSONObject(j).has("suspendData")) {
                                userClassVO.setSuspendData(classJArray.getJSONObject(j).getString("suspendData"));
                            }

                            classVoList.add(userClassVO);
                        }

                        if (classVoList.size() > 0) {
                            bookVO.setClassList(classVoList);
                        }
                    }

                    if (bookJSONObject.has(BOOKLIST_ASSET_TYPE)) {
                        bookVO.setBookAssetType(bookJSONObject.getString(BOOKLIST_ASSET_TYPE));
                    }
                    if (bookJSONObject.has(BOOKLIST_BOOK_COLLECTIONTYPE)) {
                        bookVO.setBookCollectionType((bookJSONObject.getString(BOOKLIST_BOOK_COLLECTIONTYPE)));
                    }
                    // Without a collectionID the book's own ID, as returned by getBookID, is
                    // narrowed to int and used instead. That ID must already be set by the id key
                    // above for the fallback to carry it.
                    if (bookJSONObject.has(BOOKLIST_BOOK_COLLECTIONID)) {
                        bookVO.setBookCollectionID(bookJSONObject.getInt(BOOKLIST_BOOK_COLLECTIONID));
                    } else {
                        bookVO.setBookCollectionID((int) bookVO.getBookID());
                    }
                    if (bookJSONObject.has(BOOKLIST_BOOK_COLLECTIONTITLE)) {
                        bookVO.setBookCollectionTitle(bookJSONObject.getString(BOOKLIST_BOOK_COLLECTIONTITLE));
                    }
                    if (bookJSONObject.has(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL)) {
                        bookVO.setBookCollectionThumbnail(bookJSONObject.getString(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL));
                    }

                    if (bookJSONObject.has(BOOKLST_META_DETA)) {
                        JSONObject jsonObjectMetaData = bookJSONObject.getJSONObject(BOOKLST_META_DETA);
                        if (jsonObjectMetaData.has(MAX_HIGHLIGHT)) {
                            // These metadata values arrive as strings and are parsed to int here; a
                            // non-numeric value leaves the limit unset.
                            try {
                                bookVO.setMaxHighlight(Integer.parseInt(jsonObjectMetaData.getString(MAX_HIGHLIGHT)));
                            } catch (NumberFormatException e) {
                            }
                        }

                        if (jsonObjectMetaData.has(MAX_WORDS)) {
                            try {
                                bookVO.setMaxWords(Integer.parseInt(jsonObjectMetaData.getString(MAX_WORDS)));
                            } catch (NumberFormatException e) {
                            }
                        }

                        // Unlike the two limits above, these metadata values are stored as the
                        // strings received.
                        if (jsonObjectMetaData.has("book_cbm")) {
                            bookVO.setBookCbm(jsonObjectMetaData.getString("book_cbm"));
                        }
                        if (jsonObjectMetaData.has("sort_index")) {
                            bookVO.setSortIndex(jsonObjectMetaData.getString("sort_index"));
                        }
                        if (jsonObjectMetaData.has("publication_date")) {
                            bookVO.setPublicationDate(jsonObjectMetaData.getString("publication_date"));
                        }

                    }

                    // The collection order is read only when both the OUP and the Lions Club
                    // resource flags are set, because the second check is nested inside the first.
                    if (context.getResources().getBoolean(R.bool.is_Oup_client))
                        if (context.getResources().getBoolean(R.bool.is_LionsClub_Client)) {
                            if (bookJSONObject.has(COLLECTION_META_DATA)) {
                                JSONObject jsonObjectCollectionMetaData = bookJSONObject.getJSONObject(COLLECTION_META_DATA);
                                if (jsonObjectCollectionMetaData.has("collectionOrder")) {
                                    bookVO.setCollectionOrder(jsonObjectCollectionMetaData.getString("collectionOrder"));
                                }
                            }
                        }

                    // classAssociation is read without a has check, so an element lacking it
                    // throws and stops parsing at that point.
                    bookVO.setClassAssociated(jsonArray.getJSONObject(i).getBoolean(BOOKLIST_CLASSASSOCIATION_TAG));

                    if (bookJSONObject.has(BOOKLIST_ENCRYPTION_TAG)) {
                        bookVO.setBookEncrypt(bookJSONObject.getBoolean(BOOKLIST_ENCRYPTION_TAG));
                    }
                    // Book code and ebook ID arrive as strings and are turned into longs with
                    // Long.parseLong, so each must be a plain decimal number string.
                    if (bookJSONObject.has(BOOK_CODE)) {
                        bookVO.setBookCode(Long.parseLong(bookJSONObject.getString(BOOK_CODE)));
                    }
                    if (bookJSONObject.has(EBOOK_ID)) {
                        bookVO.setEbookID(Long.parseLong(bookJSONObject.getString(EBOOK_ID)));
                    }
                    if (bookJSONObject.has(HAS_PREVIEW)) {
                        bookVO.setHasPreview(bookJSONObject.getBoolean(HAS_PREVIEW));
                    }
                    if (bookJSONObject.has(HAS_PRINT)) {
                        bookVO.setHasPrint(bookJSONObject.getBoolean(HAS_PRINT));
                    }

                    if (bookJSONObject.has(FAVOURITE)) {
                        bookVO.setFavourite(bookJSONObject.getString(FAVOURITE));
                    }
                    if (bookJSONObject.has(BOOK_ACTIVE)) {
                        bookVO.setBookActive(bookJSONObject.getBoolean(BOOK_ACTIVE));
                    }

                    if (bookJSONObject.has(TEST_MODE)) {
                        bookVO.setTestMode(bookJSONObject.getString(TEST_MODE));

                    }

                    if (bookJSONObject.has(REFLOW)) {
                        bookVO.setReflow(bookJSONObject.getString(REFLOW));
                    }

                    if (bookJSONObject.has(PUBLISHER_LOGO)) {
                        bookVO.setPublisherLogo(bookJSONObject.getString(PUBLISHER_LOGO));
                    }
                    if (bookJSONObject.has(KEYWORDS)) {
                        bookVO.setKeywords(bookJSONObject.getString(KEYWORDS));
                    }
                    if (bookJSONObject.has(ASSIGNED_ON)) {
                        bookVO.setAssignedOn(bookJSONObject.getString(ASSIGNED_ON));
                    }
                    // The book object's own timestamp is stored as the recently-viewed time,
                    // separate from the top-level timestamp stored earlier as the book timestamp.
                    if (bookJSONObject.has("timestamp")) {
                        bookVO.setRecentlyViewTimeStamp(bookJSONObject.getString("timestamp"));
                    }
                    // Every parsed book is marked as coming from the search service and as not
                    // recently viewed, whatever the JSON contained.
                    bookVO.setIsRecentlyViewed(false);
                    bookVO.setIsFromElasticSearch(true);
                    list.add(bookVO);
                }
            }

        } catch (JSONException se) {
            se.printStackTrace();
        }

        return list;
    }

    /**
     * Stores the search text on the book: empty for local searches and the current query
     * otherwise. It then shows the preview, unless the book is an online video, which opens
     * directly. Nothing happens while a reader is open.
     */
    private void openMoreInfo(IBook iBook) {
        if (isFromLocalSearch) {
            iBook.setBookshelfSearchText("");
        } else {
            iBook.setBookshelfSearchText(searchQuery);
        }

        if (!BaseActivity.isReaderOpen) {
            // The book opens directly only when the asset type equals EBookType.VIDEO's name and
            // the mode is "Online" in any case. A null in either field, or any other combination,
            // leads to the preview.
            if (iBook.getBookAssetType() == null || iBook.getBookMode() == null || !iBook.getBookAssetType().equals(EBookType.VIDEO.toString()) || !iBook.getBookMode().equalsIgnoreCase("Online")) {
                openPreview((UserBookVO) iBook);
            } else {
                ((BookShelfActivity) context).openBookFromSearch((UserBookVO) iBook);
            }
        }
    }

    /**
     * Decides between preview and reader for a book found locally or just fetched. An online video
     * opens directly. A downloaded book opens directly only when its previous and updated versions
     * match, and gets the preview when they differ. A book not yet downloaded always gets the
     * preview.
     */
    private void openPreviewOrOpenBook(IBook iBook) {
        if (isFromLocalSearch) {
            iBook.setBookshelfSearchText("");
        } else {
            iBook.setBookshelfSearchText(searchQuery);
        }

        if (!BaseActivity.isReaderOpen) {
            if (iBook.getBookAssetType() == null || iBook.getBookMode() == null || !iBook.getBookAssetType().equals(EBookType.VIDEO.toString()) || !iBook.getBookMode().equalsIgnoreCase("Online")) {
                if (iBook.isBookDownloaded()) {
                    // For example, a downloaded book whose previous version is "1" and updated
                    // version "2" gets the preview, while matching versions open it in the reader.
                    if (!iBook.getPreviousBookVersion().equalsIgnoreCase(iBook.getUpdatedBookVersion())) {
                        openPreview((UserBookVO) iBook);
                    } else {
                        ((BookShelfActivity) context).openBookFromSearch((UserBookVO) iBook);
                    }
                } else {
                    openPreview((UserBookVO) iBook);
                }
            } else {
                ((BookShelfActivity) context).openBookFromSearch((UserBookVO) iBook);
            }
        }
    }

    /**
     * Local search results are opened as they are, with no database lookup and no server fetch.
     */
    private void onSearchItemClick(UserBookVO bookVO) {
        openPreviewOrOpenBook(bookVO);
    }

    /**
     * On phones a full preview activity is started; on tablets a dialog is shown. Either way the
     * context must be a BookShelfActivity, because it is cast to one.
     */
    private void openPreview(UserBookVO bookVO) {
        if (Utils.isMobile(context)) {
            Intent intent = new Intent(context, MobilePreviewActivity.class);
            intent.putExtra("bookID", bookVO.getBookID());
            intent.putExtra("isFromSearch", true);
            // The activity gets only the book ID and a from-search flag as extras; the book itself
            // is handed over through the book manager. The activity is started with request code
            // 1002, so its result returns to BookShelfActivity.
            UserController.getInstance(context).getBookManager().setBookFromCategoryToPreview(bookVO);


            ((BookShelfActivity) context).startActivityForResult(intent, 1002);
        } else {
            // An earlier dialog is dismissed first, so the field, and therefore the forwarding
            // methods, always point at the dialog on screen.
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }

            // The adapter's own BookShelfTabFragment is passed in, and the dialog is shown through
            // the activity's fragment manager with an empty tag.
            dialogFragment = new MoreInfoDialogFragment(context, bookVO, "", bookShelfTabFragment);

            dialogFragment.show(((BookShelfActivity) context).getFragmentManager(), "");
        }
    }

    /**
     * Returns HTML for Html.fromHtml in which every case-insensitive occurrence of the query is
     * wrapped in a font tag colored from the theme's result text color. The matched text keeps its
     * original case.
     */
    protected String replaceAllIgnoreCase(String title, String searchQuery) {
        StringBuffer result = null;

        // This returns "" when either argument is null.
        if (title == null || searchQuery == null) {
            return "";
        }

        // A quick check with no match returns the title unchanged, so titles without the query
        // skip the buffer work.
        if (title.toUpperCase().contains(searchQuery.toUpperCase())) {

            int start = 0;
            result = new StringBuffer(title);

            // Wrap every match in a colored font tag, keeping the original text's case
            while (true) {
                // Both sides are lowercased with Locale.ENGLISH, so matching does not depend on
                // the device locale. The scan resumes from start, which always lies after the last
                // inserted tag.
                int index = result.toString().toLowerCase(Locale.ENGLISH).indexOf(searchQuery.toLowerCase(Locale.ENGLISH), start);
                if (index <= -1) {
                    break;
                }
                // The color is Color.parseColor's integer result written into the tag's color
                // attribute. The text inside the tag is cut from the buffer, so a title "Sea"
                // searched with "sea" keeps "Sea".
                String replacement = "<font color='" + Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearchResult().getResultTextColor()) + "'>" + result.substring(index, index + searchQuery.length()) + "</font>";
                result.replace(index, index + searchQuery.length(), replacement);
                // Moving start past the whole replacement keeps the scan from matching inside the
                // tag it just inserted. For example, title "Sea and SEA" with query "sea" wraps
                // "Sea" at 0, then resumes after that tag and wraps "SEA".
                start = index + replacement.length();
            }
            return result.toString();
        }
        return title;
    }

    @Override
    public int getItemCount() {
        return searchBookList.size();
    }

    /**
     * Tells the open tablet preview dialog that a download finished, so it can update; without a
     * dialog the call does nothing.
     */
    public void downloadCompleted(IBook iBook) {
        if (dialogFragment != null) {
            dialogFragment.downloadInBookshelfSearchCompleted(iBook);
        }
    }

    /**
     * Forwards a deletion of the previewed book to the open tablet dialog, if there is one.
     */
    public void bookFromSearchMoreInfoDeleted() {
        if (dialogFragment != null) {
            dialogFragment.bookFromSearchMoreInfoDeleted();
        }
    }

    /**
     * Forwards an interrupted download to the open tablet dialog, if there is one.
     */
    public void searchMoreInfoDownloadIntrrupted(IDownloadable iBook) {
        if (dialogFragment != null) {
            dialogFragment.searchMoreInfoDownloadIntrrupted(iBook);
        }
    }


    /**
     * Listener for calls made through KitabooServiceAPI with this adapter as the callback; the
     * token refresh sent from requestErrorOccured is one of them. A fetch response is parsed and
     * opened. A refresh response stores the new token in the SDK model and the database, then
     * re-sends the fetch for mSearchBook.
     */
    @Override
    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {
        final String erorString = context.getResources().getString(R.string.error_in_api_hash1);

        // Cleared for every response type, including a token refresh that is followed at once by a
        // new fetch.
        isServiceFetchBookForElasticSearchOn = false;
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST)) {
            ElasticSearchFetchBookByBookIdResponse response2 = (ElasticSearchFetchBookByBookIdResponse) response;
            String booklistJsonString = response2.getmBookResponse();
            elasticSearchRequestSuccess(booklistJsonString, erorString);
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

            // The response is cast without a type check beyond the request type. The new token is
            // written to the SDK model and the stored user before the retried fetch reads it from
            // UserController.
            RefreshUserTokenResponse tokenResponse = (RefreshUserTokenResponse) response;
            KitabooSDKModel.getInstance().setUserToken(tokenResponse.getUserVO().getToken());
            DBController.getInstance(context).getManager().updateUserToken(tokenResponse.getUserVO());

            //Initialize the ServiceHandler
            mServicehandler = new ServiceHandler(context, context.getString(R.string.clientid));

            //Call the ServiceHandler service to fetch the book details to show the preview.
            mServicehandler.elasticSearchFetchBookByBookIdRequest(mSearchBook.getEbookID(), mSearchBook.getBookAssetType(), UserController.getInstance(context).getUserVO().getToken(), context.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse response) {
                    // Clears the guard once the retried fetch completes. A null response shows the
                    // error alert, and a fetch response is parsed and opened as on a first
                    // attempt.
                    isServiceFetchBookForElasticSearchOn = false;
                    if (response == null) {
                        DialogUtils.showAlert(new View(context), 1, context, context.getResources().getString(R.string.book_error_hash), erorString, null);
                    } else if (response.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST)) {
                        ElasticSearchFetchBookByBookIdResponse response2 = (ElasticSearchFetchBookByBookIdResponse) response;
                        String booklistJsonString = response2.getmBookResponse();
                        elasticSearchRequestSuccess(booklistJsonString, erorString);
                    }
                }

                @SuppressLint("WrongConstant")
                @Override
                public void requestErrorOccured(ServiceException exception) {
                    // Handles a failed retry the same way as a failed first fetch, by error code
                    // first and then by request type. Unlike the click paths, this handler does
                    // not clear the fetch flag.
                    if (exception != null) {
                        if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                            Iterator<Map.Entry<String, Integer>> iterator =
                                    exception.getInvalidFields().entrySet().iterator();
                            Map.Entry<String, Integer> entry = iterator.next();

                            if (UserController.getInstance(context).getUserSettings().getIsAutoLogOffEnabled()) {

                                if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                    showSessionExpiredAlert();
                                }
                            }
                        }

                        if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(context, context.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.BOOKLISTREQUEST)) {
                            UserController.getInstance(context).getBookManager().requestErrorOccured(Constants.SERVICETYPES.BOOKLISTREQUEST, exception);
                        } else {
                            String errorMsg = Utils.getMessageForError(context, 400);
                            DialogUtils.displayToast(context, errorMsg, Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    } else {
                        DialogUtils.displayToast(context, context.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            });
        }
    }

    /**
     * Turns the raw fetch response into books. A null string shows the book-error alert.
     * Unparseable JSON leaves an empty list and so ends at the not-found toast. Otherwise the
     * parsed books are saved as recently viewed and mapped to the current user, and the first one
     * is opened.
     */
    private void elasticSearchRequestSuccess(String booklistJsonString, final String erorString) {
        if (booklistJsonString != null) {
            ArrayList<IBook> bookList = new ArrayList<IBook>();
            try {
                JSONObject obj = new JSONObject(booklistJsonString);
                bookList = getBookListVo(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only the first parsed book is opened, but every parsed book is saved first, so a
            // later tap on any of them finds a stored copy.
            if (bookList != null && bookList.size() > 0) {
                DBController.getInstance(context).getManager().insertRecentlyViewedBooks(bookList);
                DBController.getInstance(context).getManager().insertUserBookMapping(UserController.getInstance(context).getUserVO().getUserID(), bookList, false);
                openPreviewOrOpenBook(bookList.get(0));

            } else {
                // Clients with the Navneet flag show their own not-found string; every other
                // client uses the generic one.
                if (context.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                    Toast.makeText(context, context.getResources().getString(R.string.navneet_book_not_found), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.book_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // A response with no JSON body is treated as an API error and shown in an alert, not a
            // toast.
            DialogUtils.showAlert(new View(context), 1, context, context.getResources().getString(R.string.book_error_hash), erorString, null);
        }
    }

    /**
     * Error side of the KitabooServiceAPI listener, keyed on the first invalid-field code, where
     * 103 is the code compared against. With auto log-off enabled, 103 brings up the logout alert.
     * Without it, 103 on any request other than a token refresh asks for a new token, and this
     * adapter receives the result in requestCompleted. A failed refresh shows the session-expired
     * toast.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {

        isServiceFetchBookForElasticSearchOn = false;

        // A null exception or an empty invalid-fields map leads straight to the generic
        // fetch-error toast.
        if (exception != null && !(exception.getInvalidFields().isEmpty())) {

            Iterator<Map.Entry<String, Integer>> iterator =
                    exception.getInvalidFields().entrySet().iterator();
            Map.Entry<String, Integer> entry = iterator.next();

            // Both conditions are needed. With auto log-off disabled, a 103 code falls through to
            // the token refresh instead of logging the user out.
            if (UserController.getInstance(context).getUserSettings().getIsAutoLogOffEnabled() && (entry.getValue() == 103)) {
                showSessionExpiredAlert();
            } else {
                if ((entry.getValue() == 103) && !exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    // The failed request's type is passed as text along with the current token,
                    // and this adapter is given as the listener so the refreshed token comes back
                    // to requestCompleted.
                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(context).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
                } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    DialogUtils.displayToast(context, context.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.alert_search_fetch_book_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a modal OK alert. Pressing OK logs the user out in the database by their server ID and
     * then returns the app to its launcher activity, so this should be called only when the
     * session is to end.
     */
    public void showSessionExpiredAlert() {
        DialogUtils.showOKAlert(new View(context), 1, context, context.getResources().getString(R.string.alert_title), context.getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View v) {
                DBController.getInstance(context).getManager().logoutUserByID(UserController.getInstance(context).getUserVO().getUserServerID());
                Utils.startLauncherActivity(context);
            }
        });
    }
}
