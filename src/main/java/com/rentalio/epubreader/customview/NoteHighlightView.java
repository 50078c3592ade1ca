/*
 * Shows one chapter of an EPUB book in a web view and runs highlighting and note taking on top of
 * it. Page scripts report selections, ranges and taps through listener callbacks, and the
 * highlight menu and note views report user actions. Each action is turned into a numbered message
 * for a main-thread handler. The handler runs page scripts such as addHighlight, clearHighlight
 * and getSelectionRange, whose results lead to further steps. The shared highlight field holds the
 * one highlight being edited, from the first action until it is saved, cancelled or deleted, and
 * is then reset to null. Saving and deleting write the highlight through DatabaseManager and
 * adjust the per-page added, deleted and shared counters on the current PageData.
 */
package com.rentalio.epubreader.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import callback.SlideshowCallback;

import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.pulltorefresh.ReaderCallback;

import epub.content.BookContentReader;
import epub.content.JsBridge;

import app.crypto.FileCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import model.ClassInfo;
import model.PageData;

import notelistener.NoteActionListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.stickynote.NoteSharePopup;
import app.stickynote.StickyNoteFactory;
import app.stickynote.TabletNoteView;

public class NoteHighlightView extends LinearLayout implements ReaderCallback, EpubPaginationView.Listener, HighlightMenuView.MenuListener, NoteActionListener, SlideshowCallback {
   private String noteText;
   private boolean important;
   /**
    * Schedules the highlight menu after a selection change. It is replaced on each change because
    * a cancelled Timer cannot take new tasks.
    */
   private Timer selectionTimer;
   private View noteView;
   private int scrollState;
   private int layoutRight;
   private String searchQuery;
   private String searchContext;
   private boolean searchActive;
   /**
    * Bound to the main looper, so numbered steps sent from timer or script threads still run on
    * the UI thread in handleStep.
    */
   Handler handler;
   private EpubPaginationView paginationView;
   private ProgressBar progressBar;
   private Context context;
   /**
    * Position of this page in the pager; onPageChanged hides the progress bar once the reported
    * page equals it.
    */
   private int index;
   private int size;
   private View firstDivider;
   private View secondDivider;
   private RelativeLayout touchView;
   private RelativeLayout noteContainer;
   private PopupWindow popupWindow;
   /**
    * The highlight being created or edited in the current action. It is null between actions, and
    * saveHighlight, onCancelNote and the delete paths reset it.
    */
   private HighlightVO highlight;
   private JsBridge jsBridge;
   private PageData pageData;
   private Dialog noteDialog;
   private HighlightMenuView highlightMenu;
   /**
    * JSON text with "start" and "end" word ids as strings, read by step 400 to mark the page.
    */
   private String selectionRange;
   /**
    * Range key in the form start_end, for example 12_40, passed to clearHighlight by step 404.
    */
   private String clearedRange;
   /**
    * Menu position for a tapped highlight, in device pixels; step 402 shows the popup there.
    */
   private int menuX;
   private int menuY;
   /**
    * Bounds of the current selection in device pixels; step 409 places the menu at the left and
    * top values.
    */
   private int selectionLeft;
   private int selectionTop;
   private int selectionRight;
   private int selectionBottom;
   /**
    * Word ids of the current range; -1 means no range is set, and step 403 does nothing while the
    * start is -1.
    */
   private int startWordId;
   private int endWordId;
   /**
    * Last page number reported by the pagination view.
    */
   private int currentPage;

   // Reads the whole stream as text, line by line
   public String readStream(InputStream stream) throws Exception {
      // Uses the platform default charset. Every line, the last one included, is followed by "\n",
      // so any line endings come out as single newlines.
      BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
      StringBuilder builder = new StringBuilder();
      while(true) {
         String line = reader.readLine();
         if(line == null) {
            break;
         }
         builder.append(line);
         builder.append("\n");
      }
      // Closing the reader also closes the stream passed in, so callers need not close it.
      reader.close();
      return builder.toString();
   }

   @Override
   public void onHighlightSelected(final String rangeJson, final String text) {
      // Posting keeps the field updates and the dialog on the UI thread whichever thread delivers
      // the range.
      this.paginationView.post(new Runnable() {
         @Override
         public void run() {
            NoteHighlightView.this.selectionRange = rangeJson;
            try {
               JSONObject object = new JSONObject(rangeJson);
               // The ids arrive as strings: {"start":"12","end":"40"} gives startWordId 12 and
               // endWordId 40.
               NoteHighlightView.this.startWordId = Integer.parseInt(object.getString("start"));
               NoteHighlightView.this.endWordId = Integer.parseInt(object.getString("end"));
               NoteHighlightView.this.highlight.setStartWordId(NoteHighlightView.this.startWordId);
               NoteHighlightView.this.highlight.setEndWordId(NoteHighlightView.this.endWordId);
               NoteHighlightView.this.highlight.setHighlightedText(text);
               // The range is stored on the highlight before the dialog opens, so a note saved
               // from the dialog keeps these word ids.
               NoteHighlightView.this.showNoteDialog();
            } catch (JSONException exception) {
               exception.printStackTrace();
            }
         }
      });
   }

   @Override
   public void onHighlightRange(final String rangeJson) {
      // Same parsing as onHighlightSelected, but this path marks the page at once instead of
      // opening the note dialog.
      this.paginationView.post(new Runnable() {
         @Override
         public void run() {
            NoteHighlightView.this.selectionRange = rangeJson;
            try {
               JSONObject object = new JSONObject(rangeJson);
               NoteHighlightView.this.startWordId = Integer.parseInt(object.getString("start"));
               NoteHighlightView.this.endWordId = Integer.parseInt(object.getString("end"));
               NoteHighlightView.this.highlight.setStartWordId(NoteHighlightView.this.startWordId);
               NoteHighlightView.this.highlight.setEndWordId(NoteHighlightView.this.endWordId);
               // Step 400 marks the range with addHighlight. When the script returns, step 411
               // stores the highlight.
               NoteHighlightView.this.handler.sendEmptyMessage(400);
            } catch (JSONException exception) {
               exception.printStackTrace();
            }
         }
      });
   }

   @Override
   public void onSelectedText(String text) {
      // The trimmed text is stored only when a highlight is in progress. Step 403 is sent either
      // way and then re-marks and saves only if a range is known.
      if(this.highlight != null) {
         this.highlight.setHighlightedText(text.trim());
      }
      this.handler.sendEmptyMessage(403);
   }

   @Override
   public void onDeleteNote() {
      // Nothing changes unless the user confirms; the negative button leaves the highlight and the
      // dialog as they are.
      DialogUtils.showYesNoAlert(this.highlight, this.context, this.context.getResources().getString(R.string.delete_note_title),
            this.context.getResources().getString(R.string.delete_note_message), new OnDialogYesNoActionListner() {
         @Override
         public void onPostiveClick(Object object) {
            NoteHighlightView.this.dismissNoteDialog();
            // A local id of -1 is treated as a highlight that was never written, so no database
            // work is done for it.
            if(NoteHighlightView.this.highlight.getLocalID() != -1L) {
               NoteHighlightView.this.deleteHighlight();
            }
            NoteHighlightView.this.startWordId = NoteHighlightView.this.highlight.getStartWordId();
            NoteHighlightView.this.endWordId = NoteHighlightView.this.highlight.getEndWordId();
            // The key is built before the highlight is cleared below, because step 404 runs later
            // from the queue and reads only clearedRange.
            NoteHighlightView.this.clearedRange = NoteHighlightView.this.startWordId + "_" + NoteHighlightView.this.endWordId;
            NoteHighlightView.this.handler.sendEmptyMessage(404);
            // Cleared in the same click after step 404 is queued; the queued step does not need
            // the highlight.
            NoteHighlightView.this.highlight = null;
         }

         @Override
         public void onNegativeClick(Object object) {
         }
      });
   }

   @Override
   public void onReset() {
      // The highlight is flagged unsynced and its shared data as changed. Mode M is used when it
      // has a positive UGC id and mode N otherwise.
      this.highlight.setSyncStatus(false);
      this.highlight.setSharedDataChanged(true);
      if(this.highlight.getUGCID() > 0L) {
         this.highlight.setMode("M");
      } else {
         this.highlight.setMode("N");
      }
      // A highlight with no start word is inserted, and counted as a note, only while its local id
      // is 0. Any other highlight is updated and counted as shared.
      if(this.highlight.getStartWordId() == -1) {
         if(this.highlight.getLocalID() == 0L) {
            this.updateNoteCounts("add", this.highlight);
            DatabaseManager.getInstance(this.context)
                  .insertHighlight(this.highlight, GlobalDataHolder.getInstance().getBookVO().getBookID(),
                  GlobalDataHolder.getInstance().getUserVO().getUserID());
         }
      } else {
         this.updateNoteCounts("shared", this.highlight);
         DatabaseManager.getInstance(this.context).updateHighlight(this.highlight, GlobalDataHolder.getInstance().getUserVO().getUserID());
      }
      // Listeners are told to refresh before onSaveNote re-marks and saves the highlight with its
      // current note and importance.
      GlobalDataHolder.getInstance().broadcastRefresh();
      // onSaveNote ends by clearing the highlight through saveHighlight, so nothing below may read
      // it.
      this.onSaveNote(this.highlight.getNoteData(), this.highlight.isImportant());
      this.highlight = null;
      this.noteDialog = null;
   }

   @Override
   public void onDeleteHighlight() {
      // Unlike onDeleteNote, the popup menu is dismissed and the mark is removed right away by
      // script, not through step 404.
      DialogUtils.showYesNoAlert(this.highlight, this.context, this.context.getResources().getString(R.string.delete_note_title),
            this.context.getResources().getString(R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner() {
         @Override
         public void onPostiveClick(Object object) {
            // The null check covers a confirmation that arrives after the highlight was already
            // cleared.
            NoteHighlightView.this.dismissPopup();
            if(NoteHighlightView.this.highlight != null) {
               NoteHighlightView.this.startWordId = NoteHighlightView.this.highlight.getStartWordId();
               NoteHighlightView.this.endWordId = NoteHighlightView.this.highlight.getEndWordId();
               if(NoteHighlightView.this.highlight.getLocalID() != -1L) {
                  NoteHighlightView.this.deleteHighlight();
               }
               // The mark is removed by its start_end key, for example clearHighlight('12_40');
               // the script result is ignored.
               NoteHighlightView.this.paginationView.evaluateJavascript("clearHighlight('" + NoteHighlightView.this.startWordId + "_" + NoteHighlightView.this.endWordId + "')",
                     new ValueCallback<String>() {
                  @Override
                  public void onReceiveValue(String value) {
                  }
               });
               NoteHighlightView.this.highlight = null;
               // Resetting both ids to -1 stops step 403 from re-marking the removed range.
               NoteHighlightView.this.startWordId = -1;
               NoteHighlightView.this.endWordId = -1;
            }
         }

         @Override
         public void onNegativeClick(Object object) {
         }
      });
   }

   public int getIndex() {
      return this.index;
   }

   public RelativeLayout getTouchView() {
      return this.touchView;
   }

   @Override
   public void onDecorationApplied(String result) {
      this.handler.sendEmptyMessage(411);
   }

   @Override
   public void onAddNote() {
      // A fresh highlight for a new note starts as not important, with chapter data from the
      // current page, mode N and unsynced.
      if(this.highlight == null) {
         this.highlight = new HighlightVO();
         this.important = false;
         this.highlight.setImportant(false);
         this.highlight.setChapterId(this.pageData.getChapterID());
         this.highlight.setChapterName(this.pageData.getChaptertittle());
         this.highlight.setDateTime(Utils.getDateTime());
         this.highlight.setFolioID("" + this.pageData.getChapterID());
         this.highlight.setMode("N");
         this.highlight.setSyncStatus(false);
         this.highlight.setCreatedByUserVO(GlobalDataHolder.getInstance().getUserVO());
         this.highlight.setCommentVos(new ArrayList<>());
         this.highlight.setActionTakenStatus("Y");
         this.highlight.setSharedDataChanged(false);
         // Step 407 asks the page for the selection range. Its result reaches onHighlightSelected,
         // which opens the note dialog.
         this.handler.sendEmptyMessage(407);
      } else {
         // For an existing highlight, its saved range and note become the current state so the
         // dialog and a later re-marking use them.
         this.startWordId = this.highlight.getStartWordId();
         this.endWordId = this.highlight.getEndWordId();
         this.important = this.highlight.isImportant();
         this.noteText = this.highlight.getNoteData();
         JSONObject object = new JSONObject();
         try {
            object.put("start", "" + this.startWordId);
            object.put("end", "" + this.endWordId);
         } catch (JSONException exception) {
            exception.printStackTrace();
         }
         // Rebuilt from the stored ids in the same {"start":…,"end":…} form that the page scripts
         // send.
         this.selectionRange = object.toString();
         // Step 405 opens the note dialog directly, since the range is already known.
         this.handler.sendEmptyMessage(405);
      }
      // Set on both branches so that updateNoteCounts("shared") counts this note as added once, on
      // its first save.
      this.highlight.setFirstHighlightNote(true);
      this.dismissPopup();
   }

   public void hideNoteView() {
      // The animation is loaded even without a note view; it is only started when one exists.
      Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.out_to_right);
      if(this.noteView != null) {
         animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
               // 8 is View.GONE. The panel is hidden only after the slide-out ends, so the
               // animation stays visible.
               NoteHighlightView.this.noteContainer.setVisibility(8);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
         });
         this.noteView.startAnimation(animation);
      }
   }

   @Override
   protected void onCreateContextMenu(ContextMenu menu) {
      super.onCreateContextMenu(menu);
   }

   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // Keeps the right edge from the latest layout pass.
      this.layoutRight = right;
   }

   @Override
   public void onScriptResult(String result) {
      this.paginationView.post(new Runnable() {
         @Override
         public void run() {
         }
      });
   }

   public void dismissPopup() {
      if(this.popupWindow != null) {
         this.popupWindow.dismiss();
      }
   }

   public void dismissNoteDialog() {
      // The dialog reference is dropped only after it is dismissed, so the next showNoteDialog
      // builds a new one.
      if(this.noteDialog != null && this.noteDialog.isShowing()) {
         this.noteDialog.dismiss();
         this.noteDialog = null;
      }
   }

   /**
    * Builds the range JSON, for example {"start":"12","end":"40"}, from the current word ids and
    * the highlight's colour, and hands it to the handler to decorate the page.
    */
   public void applyHighlight() {
      JSONObject object = new JSONObject();
      try {
         object.put("start", "" + this.startWordId);
         object.put("end", "" + this.endWordId);
         if(this.highlight != null) {
            // A colour is set once, when the highlight has none: the important colour when the
            // current flag is set, else the first highlight colour.
            if(this.highlight.getColor() == null) {
               this.highlight.setColor("#" + this.context.getResources().getString(this.important ? R.string.updated_important_color : R.string.highlight_color_1));
            }
            object.put("backgroundColor", this.highlight.getColor());
         }
      } catch (JSONException exception) {
         exception.printStackTrace();
      }
      // The colour is written into selectionRange itself, so step 400 still has it even if the
      // highlight is cleared before the step runs.
      this.selectionRange = object.toString();
      this.handler.sendEmptyMessage(400);
   }

   public void setData(PageData data) {
      try {
         this.pageData = data;
         GlobalDataHolder.getInstance().setCurrentPageVO(this.pageData);
         // The chapter file path is the reader's base path followed by the chapter name.
         String path = BookContentReader.getInstance().getCallback().getBasePath() + data.getChapterName();
         // Used as the base URL so that relative links and resources in the chapter resolve next
         // to the file.
         String baseUrl = "file://" + path;
         File file = new File(path);
         String html = this.readStream(new FileInputStream(file));
         // For books flagged as encrypted, the HTML is passed through FileCipher with the chapter
         // name before display; others load as read.
         String content = GlobalDataHolder.getInstance().getBookVO().isEncrypt() ? FileCipher.decryptInlineSegments(html, data.getChapterName()) : html;
         // The "android" object is added before the content loads, so the page scripts can reach
         // the bridge.
         this.setupJsBridge();
         this.paginationView.loadDataWithBaseURL(baseUrl, content, "text/html", "UTF-8", null);
         // The chapter id goes to the pagination view with this listener, which then receives the
         // page and selection callbacks.
         this.paginationView.registerListener(this, this.pageData.getChapterID());
         GlobalDataHolder.getInstance().setCurrentView(this);
      } catch (Exception exception) {
         exception.printStackTrace();
      }
   }

   public void setIndex(int index) {
      this.index = index;
   }

   public void setPagerOrientation(int orientation) {
      // Global orientation 0 hides the two one-pixel dividers; any other value shows them (8 is
      // GONE, 0 is VISIBLE).
      if(Utils.READER_ORIENTATION == 0) {
         this.firstDivider.setVisibility(8);
         this.secondDivider.setVisibility(8);
      } else {
         this.firstDivider.setVisibility(0);
         this.secondDivider.setVisibility(0);
      }
   }

   public void setSize(int size) {
      this.size = size;
   }

   public void updateScrollMode() {
      // Orientation 0 turns vertical scrolling off in the pagination view; any other value turns
      // it on.
      if(Utils.READER_ORIENTATION == 0) {
         this.paginationView.setVerticleScroll(false);
      } else {
         this.paginationView.setVerticleScroll(true);
      }
   }

   public void showNoteView() {
      Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.in_from_right);
      animation.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationEnd(Animation animation) {
         }

         @Override
         public void onAnimationRepeat(Animation animation) {
         }

         @Override
         public void onAnimationStart(Animation animation) {
         }
      });
      // The note view is created once per container, for the current highlight. Later calls reuse
      // it and only rerun its setup.
      if(this.noteContainer.getChildCount() == 0) {
         this.noteView = new StickyNoteFactory().createView(this.context, this, this.highlight);
         this.noteContainer.addView(this.noteView);
      }
      // The stored player type picks the setup call. The view is cast to NoteSharePopup for
      // "mobile" and TabletNoteView for "tabenterprise", and other values skip setup.
      String playerType = Utils.getSharedPreferenceStringValue(this.context, "myPrefs", "player_type", "");
      if(playerType.equalsIgnoreCase("mobile")) {
         ((NoteSharePopup)this.noteView).setupClasses();
      } else if(playerType.equalsIgnoreCase("tabenterprise")) {
         ((TabletNoteView)this.noteView).setupView();
      }
      this.noteView.startAnimation(animation);
      // The panel is made visible (0) at the same time the slide-in starts.
      this.noteContainer.setVisibility(0);
   }

   public void saveHighlight() {
      // A local id of -1 means insert, and anything else means update.
      if(this.highlight.getLocalID() == -1L) {
         DatabaseManager.getInstance(this.context)
               .insertHighlight(this.highlight, GlobalDataHolder.getInstance().getBookVO().getBookID(),
               GlobalDataHolder.getInstance().getUserVO().getUserID());
         PageData page = this.pageData;
         // Expects non-null note data. A highlight with no note raises the important or highlight
         // added counter, and a note goes through updateNoteCounts("add").
         if(this.highlight.getNoteData().isEmpty()) {
            if(this.highlight.isImportant()) {
               page.setImportantAddedCount(page.getImportantAddedCount() + 1);
            } else {
               page.setHighlightAddedCount(page.getHighlightAddedCount() + 1);
            }
            // The class counters also rise only when a class list exists and its first class has a
            // non-empty id.
            if(GlobalDataHolder.getInstance().getClassList() != null
                  && GlobalDataHolder.getInstance().getClassList().size() > 0
                  && !((ClassInfo) GlobalDataHolder.getInstance().getClassList().get(0)).getClassId().isEmpty()) {
               if(this.highlight.isImportant()) {
                  page.setClassImportantCount(page.getClassImportantCount() + 1);
               } else {
                  page.setClassHighlightCount(page.getClassHighlightCount() + 1);
               }
            }
         } else {
            // A highlight saved with its note text is counted as an added note, and as shared when
            // it has share targets not yet shared.
            this.updateNoteCounts("add", this.highlight);
         }
      } else {
         // On update the time is refreshed and the row flagged unsynced. A positive UGC id
         // switches the mode to M; otherwise the mode is kept.
         this.highlight.setDateTime(Utils.getDateTime());
         this.highlight.setSyncStatus(false);
         if(this.highlight.getUGCID() > 0L) {
            this.highlight.setMode("M");
         }
         // An updated highlight that carries a note may count as shared, and as added if it is the
         // first note on that highlight.
         if(!this.highlight.getNoteData().isEmpty()) {
            this.updateNoteCounts("shared", this.highlight);
         }
         DatabaseManager.getInstance(this.context).updateHighlight(this.highlight, GlobalDataHolder.getInstance().getUserVO().getUserID());
      }
      // Ends the editing action, so a later step 411 or 403 finds no pending highlight and does
      // not save again.
      this.highlight = null;
   }

   public void setupJsBridge() {
      this.jsBridge = new JsBridge(this);
      // Must run before content loads so page scripts find the interface named "android".
      this.paginationView.addJavascriptInterface(this.jsBridge, "android");
   }

   public void showNoteDialog() {
      // Opened after 500 ms on a handler for the calling thread's looper. An open dialog is
      // dismissed first, so at most one note dialog is shown.
      new Handler().postDelayed(new Runnable() {
         @Override
         public void run() {
            try {
               if(NoteHighlightView.this.noteDialog != null && NoteHighlightView.this.noteDialog.isShowing()) {
                  NoteHighlightView.this.noteDialog.dismiss();
               }
               Context context = NoteHighlightView.this.context;
               // The context is cast to Activity, so this view must be built with an Activity.
               // Nothing is shown once that Activity is finishing.
               if(context != null && !((Activity) context).isFinishing()) {
                  NoteHighlightView.this.noteDialog = new StickyNoteFactory().createDialog(NoteHighlightView.this.context,
                        R.style.DialogThemeTransparent, NoteHighlightView.this, NoteHighlightView.this.highlight, false, true);
                  if(NoteHighlightView.this.noteDialog != null && !((Activity) NoteHighlightView.this.context).isFinishing()) {
                     NoteHighlightView.this.noteDialog.show();
                  }
               }
            } catch (Exception exception) {
               exception.printStackTrace();
            }
         }
      }, 500L);
   }

   @Override
   public void onReady() {
      this.paginationView.post(new Runnable() {
         @Override
         public void run() {
         }
      });
   }

   public void deleteHighlight() {
      // A highlight with a positive UGC id is kept as a row in mode D, unsynced and with a new
      // time. Any other highlight is removed through deleteUGCData.
      if(this.highlight.getUGCID() > 0L) {
         this.highlight.setDateTime(Utils.getDateTime());
         this.highlight.setSyncStatus(false);
         this.highlight.setMode("D");
         DatabaseManager.getInstance(this.context).updateHighlight(this.highlight, GlobalDataHolder.getInstance().getUserVO().getUserID());
         // Only a highlight without note text changes the deleted counters.
         if(this.highlight.getNoteData().isEmpty()) {
            if(this.highlight.isImportant()) {
               this.pageData.setImportantDeletedCount(this.pageData.getImportantDeletedCount() + 1);
            } else {
               this.pageData.setHighlightDeletedCount(this.pageData.getHighlightDeletedCount() + 1);
            }
            // Both class counters are lowered only while the class highlight count is above zero,
            // so neither goes below zero from here.
            if(this.highlight.isImportant()) {
               if(this.pageData.getClassHighlightCount() > 0) {
                  this.pageData.setClassImportantCount(this.pageData.getClassImportantCount() - 1);
               }
            } else if(this.pageData.getClassHighlightCount() > 0) {
               this.pageData.setClassHighlightCount(this.pageData.getClassHighlightCount() - 1);
            }
         }
      } else {
         DatabaseManager.getInstance(this.context).deleteUGCData(this.highlight);
      }
   }

   @Override
   public void onNoteTextSelected(String text) {
      // Expects a highlight in progress; the text is trimmed before it is stored, then the dialog
      // opens on the UI thread.
      this.highlight.setHighlightedText(text.trim());
      this.paginationView.post(new Runnable() {
         @Override
         public void run() {
            NoteHighlightView.this.showNoteDialog();
         }
      });
   }

   @Override
   public void onCancelNote() {
      // The flag is cleared so a later save of the same highlight is not counted as a first note.
      this.highlight.setFirstHighlightNote(false);
      this.dismissNoteDialog();
      this.highlight = null;
   }

   @Override
   public void onPageChanged(int page) {
      this.currentPage = page;
      if(this.searchActive) {
         // While a search is active, each page change runs findString again. JSONObject.quote
         // turns the query and context into quoted script strings.
         this.paginationView.evaluateJavascript("findString(" + JSONObject.quote(this.searchQuery) + "," + JSONObject.quote(this.searchContext) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
         });
      }
      this.updateScrollMode();
      // The progress bar goes once the pagination view reports this page's own index.
      if(this.index == page) {
         this.progressBar.setVisibility(8);
      }
   }

   @Override
   public void onPrepared() {
      // A new preparation of the page slides any open note panel out.
      this.hideNoteView();
   }

   // Adjusts the page's note counters for a note that was added, shared or deleted
   public void updateNoteCounts(String action, HighlightVO vo) {
      // Each counter is read once, changed locally and written back only on the branches below. An
      // action other than add, shared or deleted changes nothing.
      PageData page = this.pageData;
      int addedCount = page.getNoteAddedCount();
      int deletedCount = page.getNoteDeletedCount();
      int sharedCount = page.getNoteSharedCount();
      if(action.equals("add")) {
         addedCount++;
         page.setNoteAddedCount(addedCount);
         // A note counts as shared only when it is not yet marked shared and has at least one
         // share target.
         if(!vo.isNoteShared() && vo.getUserShareColl().size() > 0) {
            sharedCount++;
            page.setNoteSharedCount(sharedCount);
         }
      } else if(action.equals("shared")) {
         if(!vo.isNoteShared() && vo.getUserShareColl().size() > 0) {
            sharedCount++;
            page.setNoteSharedCount(sharedCount);
         }
         // The first-note flag adds to the added count once and is then cleared, so saving again
         // does not count again.
         if(vo.isFirstHighlightNote()) {
            addedCount++;
            page.setNoteAddedCount(addedCount);
            vo.setFirstHighlightNote(false);
         }
      } else if(action.equals("deleted") && addedCount >= 0) {
         sharedCount--;
         deletedCount++;
         page.setNoteDeletedCount(deletedCount);
         if(sharedCount > 0) {
            page.setNoteSharedCount(sharedCount);
         }
      }
   }

   @Override
   public void onPageScrollChanged(int first, int second) {
      this.scrollState = 113;
   }

   @Override
   public void onHighlightTapped(String id, final String start, final String end, final int x, final int y, int left, int top, int right, int bottom) {
      // Step 402 is queued first, but it runs only after this runnable returns, so it sees the
      // highlight and menu position set below.
      this.paginationView.post(new Runnable() {
         @Override
         public void run() {
            NoteHighlightView.this.highlightMenu.setOnEditMode(true);
            // If no stored highlight matches the tapped ids, the previous highlight value is kept.
            NoteHighlightView.this.handler.sendEmptyMessage(402);
            if(DatabaseManager.getInstance(NoteHighlightView.this.context)
                  .getHighlightByID(Integer.parseInt(start), Integer.parseInt(end),
                  GlobalDataHolder.getInstance().getBookVO().getBookID(),
                  GlobalDataHolder.getInstance().getUserVO().getUserID(), NoteHighlightView.this.pageData.getChapterID()).size() > 0) {
               NoteHighlightView.this.highlight = DatabaseManager.getInstance(NoteHighlightView.this.context)
                     .getHighlightByID(Integer.parseInt(start), Integer.parseInt(end),
                     GlobalDataHolder.getInstance().getBookVO().getBookID(),
                     GlobalDataHolder.getInstance().getUserVO().getUserID(), NoteHighlightView.this.pageData.getChapterID()).get(0);
            }
            // Page coordinates are scaled to device pixels, and the menu is raised by 15 pixels.
            // With density 2.0, x 100 and y 50 give menuX 200 and menuY 85.
            NoteHighlightView.this.menuX = (int) (x * NoteHighlightView.this.getResources().getDisplayMetrics().density);
            NoteHighlightView.this.menuY = (int) (y * NoteHighlightView.this.getResources().getDisplayMetrics().density) - 15;
         }
      });
   }

   @Override
   public void onHighlightClicked(final String start, final String end) {
      this.paginationView.post(new Runnable() {
         @Override
         public void run() {
            // Expects at least one stored row for these ids in this book, user and chapter. The
            // first row becomes the highlight shown in the dialog.
            ArrayList<HighlightVO> highlightByID = DatabaseManager.getInstance(NoteHighlightView.this.context)
                  .getHighlightByID(Integer.parseInt(start), Integer.parseInt(end),
                  GlobalDataHolder.getInstance().getBookVO().getBookID(),
                  GlobalDataHolder.getInstance().getUserVO().getUserID(), NoteHighlightView.this.pageData.getChapterID());
            NoteHighlightView.this.highlight = highlightByID.get(0);
            NoteHighlightView.this.showNoteDialog();
         }
      });
   }

   @Override
   public void onSelectionBoundsChanged(String text, final float left, final float top, float width, float height, final float right, final float bottom) {
      this.paginationView.post(new Runnable() {
         @Override
         public void run() {
            DisplayMetrics displayMetrics = NoteHighlightView.this.context.getResources().getDisplayMetrics();
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            // Selection reaching past the screen: fall back to the screen centre
            if(heightPixels < (int) (bottom * NoteHighlightView.this.getResources().getDisplayMetrics().density)) {
               // With bottom 1000 at density 2.0 on a 1080 x 1920 screen, 2000 exceeds 1920,
               // giving a 10-pixel box at 540, 960.
               NoteHighlightView.this.selectionLeft = widthPixels / 2;
               NoteHighlightView.this.selectionTop = heightPixels / 2;
               NoteHighlightView.this.selectionRight = NoteHighlightView.this.selectionLeft + 10;
               NoteHighlightView.this.selectionBottom = NoteHighlightView.this.selectionTop + 10;
            } else {
               // Otherwise the bounds are scaled to device pixels and the top is raised by 10:
               // left 50 and top 100 at density 2.0 give 100 and 190.
               NoteHighlightView.this.selectionLeft = (int) (left * NoteHighlightView.this.getResources().getDisplayMetrics().density);
               NoteHighlightView.this.selectionTop = (int) (top * NoteHighlightView.this.getResources().getDisplayMetrics().density) - 10;
               NoteHighlightView.this.selectionRight = (int) (right * NoteHighlightView.this.getResources().getDisplayMetrics().density);
               NoteHighlightView.this.selectionBottom = (int) (bottom * NoteHighlightView.this.getResources().getDisplayMetrics().density);
            }
            // Each change cancels the pending task, so the menu appears only 200 ms after the last
            // change in a burst of selection updates.
            NoteHighlightView.this.selectionTimer.cancel();
            NoteHighlightView.this.selectionTimer = new Timer();
            NoteHighlightView.this.selectionTimer.schedule(new SelectionTimerTask(), 200L);
         }
      });
   }

   @Override
   public void onHighlight(boolean isImportant) {
      // Starts a highlight with the chosen importance and the current chapter data. Step 408 then
      // fetches the page selection and marks it.
      if(this.highlight == null) {
         this.highlight = new HighlightVO();
         this.important = isImportant;
         this.highlight.setImportant(isImportant);
         this.highlight.setChapterId(this.pageData.getChapterID());
         this.highlight.setChapterName(this.pageData.getChaptertittle());
         this.highlight.setDateTime(Utils.getDateTime());
         this.highlight.setFolioID("" + this.pageData.getChapterID());
         this.highlight.setMode("N");
         this.highlight.setSyncStatus(false);
         this.highlight.setCreatedByUserVO(GlobalDataHolder.getInstance().getUserVO());
         this.highlight.setCommentVos(new ArrayList<>());
         this.highlight.setActionTakenStatus("Y");
         this.highlight.setSharedDataChanged(false);
         this.handler.sendEmptyMessage(408);
      } else {
         // For an existing highlight, only importance changes. Step 403 re-marks its stored range
         // and saves the row.
         this.startWordId = this.highlight.getStartWordId();
         this.endWordId = this.highlight.getEndWordId();
         this.highlight.setImportant(isImportant);
         this.important = isImportant;
         this.noteText = this.highlight.getNoteData();
         // Step 403 reads startWordId, which is set from the highlight just above.
         this.handler.sendEmptyMessage(403);
      }
      if(this.highlight != null) {
         // Puts the menu into edit mode whenever a highlight is now in progress.
         this.highlightMenu.setOnEditMode(true);
      }
   }

   @Override
   public void onShareNote(String note, RelativeLayout container) {
      // Whitespace-only notes are rejected with a toast, and nothing is stored on the highlight.
      if(!TextUtils.isEmpty(note.trim())) {
         this.highlight.setNoteData(note);
         if(!this.highlight.isImportant()) {
            // A non-important note gets the default highlight colour before it is shared.
            this.highlight.setColor("#" + this.context.getResources().getString(R.string.highlight_color_1));
         }
         // Sharing needs a class list. When the list is empty a toast is shown, and the note view
         // does not open.
         if(GlobalDataHolder.getInstance().getClassList().isEmpty()) {
            DialogUtils.displayToast(this.context, this.context.getResources().getString(R.string.server_token_expired_msg), 0, 17);
         } else {
            // The given container replaces the page's own panel, so the note view is added to and
            // shown in that container.
            this.noteContainer = container;
            this.showNoteView();
         }
      } else {
         DialogUtils.displayToast(this.context, this.context.getResources().getString(R.string.note_empty_msg), 0, 17);
      }
   }

   @Override
   public void onSaveNote(String text, boolean isImportant) {
      // The word ids come from the highlight, so applyHighlight marks that highlight's stored
      // range.
      this.startWordId = this.highlight.getStartWordId();
      this.endWordId = this.highlight.getEndWordId();
      this.highlight.setNoteData(text.trim());
      this.noteText = this.highlight.getNoteData();
      this.highlight.setImportant(isImportant);
      this.important = isImportant;
      // The colour is set and step 400 queued here. The row is written by saveHighlight at once,
      // before the queued mark runs.
      this.applyHighlight();
      this.dismissNoteDialog();
      // The highlight is cleared by this call, so the queued step 411 finds nothing to save again.
      this.saveHighlight();
   }

   @Override
   public void onEvent(String value) {
   }

   @Override
   public void onEvent(String value, int first, int second) {
   }

   @Override
   public void onTripleTextEvent(String first, String second, String third) {
   }

   @Override
   public void onEvent(boolean flag, long value) {
   }

   @Override
   public void onEvent(boolean flag, String value) {
   }

   @Override
   public void onSelectionCleared() {
   }

   @Override
   public void onPageSizeChanged(int width, int height) {
   }

   @Override
   public void onWordSelected(String value) {
   }

   @Override
   public void onLinkClicked(String value) {
   }

   @Override
   public void onImageClicked(String value) {
   }

   @Override
   public void onFootnoteClicked(String value) {
   }

   @Override
   public void onCopySelection() {
   }

   @Override
   public void onAudioClicked(String value) {
   }

   @Override
   public void onLookupSelection() {
   }

   @Override
   public void onVideoClicked(String value) {
   }

   @Override
   public void onShareSelection() {
   }

   @Override
   public void onSearchSelection() {
   }

   @Override
   public void onPageLoaded(String value) {
   }

   @Override
   public void onPageFinished() {
   }

   @Override
   public void onJsLog(String value) {
   }

   @Override
   public void onReadAloud() {
   }

   @Override
   public void onBookmarkToggled(String value) {
   }

   @Override
   public void onTocRequested(String value) {
   }

   @Override
   public void onMediaEvent(String value) {
   }

   @Override
   public void onPopupRequested(String value) {
   }

   @Override
   public void onHtmlReceived(String value) {
   }

   protected NoteHighlightView() {
      super(null);
   }

   /**
    * One chapter page of the reflowable reader: the chapter web view with its loading indicator,
    * the highlight menu shown over a selection or a tapped highlight, and the panel that holds the
    * note sharing view. The handler runs the steps of highlighting and note taking on the UI thread.
    */
   public NoteHighlightView(Context context) {
      super(context);
      this.context = context;
      // The page stacks vertically: top divider, content area filling the rest, bottom divider.
      this.setOrientation(VERTICAL);
      // Starts with a timer so the first selection change has one to cancel.
      this.selectionTimer = new Timer();
      this.startWordId = -1;
      this.endWordId = -1;
      this.firstDivider = new View(context);
      // The one-pixel dividers are shown or hidden by setPagerOrientation.
      this.addView(this.firstDivider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
      this.touchView = new RelativeLayout(context);
      // Weight 1 with zero height makes the content area take all space between the dividers.
      this.addView(this.touchView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
      this.paginationView = new EpubPaginationView(context);
      this.touchView.addView(this.paginationView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      this.progressBar = new ProgressBar(context);
      RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      this.touchView.addView(this.progressBar, progressParams);
      // The note panel overlays the web view and starts GONE (8) until showNoteView.
      this.noteContainer = new RelativeLayout(context);
      this.noteContainer.setVisibility(8);
      this.touchView.addView(this.noteContainer, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      this.secondDivider = new View(context);
      this.addView(this.secondDivider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
      this.highlightMenu = new HighlightMenuView(context, this);
      // The popup wraps the highlight menu and is placed by steps 402 and 409 in absolute window
      // coordinates.
      this.popupWindow = new PopupWindow(this.highlightMenu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // Every numbered step goes through handleStep on the main thread, whichever thread sent it.
      this.handler = new Handler(android.os.Looper.getMainLooper()) {
         @Override
         public void handleMessage(android.os.Message msg) {
            NoteHighlightView.this.handleStep(msg.what);
         }
      };
   }

   public EpubPaginationView getPaginationView() {
      return this.paginationView;
   }

   public HighlightVO getHighlight() {
      return this.highlight;
   }

   private void runScript(String script, ValueCallback<String> callback) {
      this.paginationView.evaluateJavascript(script, callback);
   }

   // A script result comes back JSON-encoded: a returned string arrives quoted.
   private static String scriptValue(String value) {
      // evaluateJavascript gives the text "null" for a null or undefined result, and both that and
      // a missing value become null.
      if(value == null || value.equals("null")) {
         return null;
      }
      // A returned string arrives as a JSON string literal. Parsing it as the one element of an
      // array removes the quotes and escapes: "\"abc\"" becomes abc.
      if(value.startsWith("\"")) {
         try {
            // Numbers, booleans and objects are not quoted and are returned as the raw text below.
            return new org.json.JSONArray("[" + value + "]").getString(0);
         } catch (JSONException exception) {
            return null;
         }
      }
      return value;
   }

   private void handleStep(int step) {
      switch(step) {
      case 400:
         // Marks the current range on the page in the highlight's colour
         if(this.highlight != null && this.highlight.getColor() == null) {
            this.highlight.setColor("#" + this.context.getResources().getString(this.important ? R.string.updated_important_color : R.string.highlight_color_1));
         }
         try {
            // Reads the JSON in selectionRange and adds page flags for importance and whether note
            // text exists.
            JSONObject range = new JSONObject(this.selectionRange);
            range.put("important", this.important);
            range.put("hasNote", this.noteText != null && !this.noteText.isEmpty());
            if(this.highlight != null) {
               range.put("backgroundColor", this.highlight.getColor());
            }
            // The whole range JSON goes as one quoted script string. When the script returns,
            // onDecorationApplied queues step 411.
            this.runScript("addHighlight(" + JSONObject.quote(range.toString()) + ")", new ValueCallback<String>() {
               @Override
               public void onReceiveValue(String value) {
                  NoteHighlightView.this.onDecorationApplied(value);
               }
            });
         } catch (JSONException exception) {
            exception.printStackTrace();
         }
         break;
      case 402:
         // Shows the menu for a tapped highlight at menuX/menuY, with the pen state matching its
         // importance.
         this.highlightMenu.updateActions(true, false);
         this.highlightMenu.setPenUISelection(this.highlight != null && this.highlight.isImportant());
         this.popupWindow.showAtLocation(this, android.view.Gravity.NO_GRAVITY, this.menuX, this.menuY);
         break;
      case 403:
         // A changed highlight is marked again and its row updated
         if(this.highlight != null && this.startWordId != -1) {
            this.applyHighlight();
            this.saveHighlight();
         }
         this.dismissPopup();
         break;
      case 404:
         // Removes the mark by the start_end key saved in clearedRange; no result is needed.
         this.runScript("clearHighlight('" + this.clearedRange + "')", null);
         break;
      case 405:
         this.showNoteDialog();
         break;
      case 407:
         // Asks the page for the selection to attach a note to. A null result, such as no
         // selection, ends the flow here.
         this.runScript("getSelectionRangeForNote()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
               String range = NoteHighlightView.scriptValue(value);
               if(range != null) {
                  NoteHighlightView.this.onHighlightSelected(range, NoteHighlightView.this.highlightMenu.getHighlightedText());
               }
            }
         });
         break;
      case 408:
         // Same request for a plain highlight. The decoded range goes to onHighlightRange, which
         // marks it.
         this.runScript("getSelectionRange()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
               String range = NoteHighlightView.scriptValue(value);
               if(range != null) {
                  NoteHighlightView.this.onHighlightRange(range);
               }
            }
         });
         break;
      case 409:
         // The menu is in edit mode only when a highlight is in progress, and is placed at the
         // scaled selection's left and top.
         this.highlightMenu.setOnEditMode(this.highlight != null);
         this.highlightMenu.updateActions(true, this.highlight == null);
         this.popupWindow.showAtLocation(this, android.view.Gravity.NO_GRAVITY, this.selectionLeft, this.selectionTop);
         break;
      case 411:
         // The page shows the new highlight: a highlight still pending is stored
         if(this.highlight != null) {
            this.saveHighlight();
         }
         this.dismissPopup();
         break;
      default:
         break;
      }
   }

   /**
    * Runs on the Timer's own thread, so it only queues step 409; the handler then shows the menu
    * on the UI thread.
    */
   private class SelectionTimerTask extends TimerTask {
      @Override
      public void run() {
         NoteHighlightView.this.handler.sendEmptyMessage(409);
      }
   }
}
