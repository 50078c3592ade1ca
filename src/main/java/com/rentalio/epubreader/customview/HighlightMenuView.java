/*
 * Builds its nine text buttons in code, in a horizontal row whose left-to-right order is the order
 * of the addAction calls, and sends every tap through the single onClick. updateActions sets the
 * visibility of two groups and setOnEditMode sets delete on its own. The pen marking and
 * highlightedText are local state that the caller feeds in before showing the menu. Copy is the
 * one action handled here as well as reported.
 */
package com.rentalio.epubreader.customview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.epubreader.R;

/**
 * The menu shown over a text selection or a tapped highlight in the reader: highlight (plain or
 * important), note, delete, and the selection actions copy, share, search, look up and read aloud.
 * Each action is handed to the MenuListener.
 */
public class HighlightMenuView extends LinearLayout implements View.OnClickListener {

   public interface MenuListener {
      void onHighlight(boolean isImportant);

      void onAddNote();

      void onDeleteHighlight();

      void onCopySelection();

      void onShareSelection();

      void onSearchSelection();

      void onLookupSelection();

      void onReadAloud();
   }

   /**
    * Parsed once when the class loads; only the highlight and important buttons ever get it, as a
    * background.
    */
   private static final int SELECTED_COLOR = Color.parseColor("#FFD54F");
   private static final int NORMAL_COLOR = Color.TRANSPARENT;

   /**
    * May be null, in which case every tap is ignored, copy included.
    */
   private final MenuListener listener;
   private final TextView highlightAction;
   private final TextView importantAction;
   private final TextView noteAction;
   private final TextView deleteAction;
   private final TextView copyAction;
   private final TextView shareAction;
   private final TextView searchAction;
   private final TextView lookupAction;
   private final TextView readAloudAction;
   private String highlightedText = "";
   private boolean editMode = false;

   public HighlightMenuView(Context context, MenuListener listener) {
      super(context);
      this.listener = listener;
      setOrientation(HORIZONTAL);
      setBackgroundColor(Color.DKGRAY);
      // The order of these calls is the order on screen.
      highlightAction = addAction(R.string.hl_menu_highlight);
      importantAction = addAction(R.string.hl_menu_important);
      noteAction = addAction(R.string.hl_menu_note);
      deleteAction = addAction(R.string.hl_menu_delete);
      copyAction = addAction(R.string.hl_menu_copy);
      shareAction = addAction(R.string.hl_menu_share);
      searchAction = addAction(R.string.hl_menu_search);
      lookupAction = addAction(R.string.hl_menu_lookup);
      readAloudAction = addAction(R.string.hl_menu_read_aloud);
      // Delete starts hidden; every other button stays visible until updateActions hides it.
      setOnEditMode(false);
   }

   private TextView addAction(int textId) {
      TextView action = new TextView(getContext());
      action.setText(textId);
      action.setTextColor(Color.WHITE);
      action.setGravity(Gravity.CENTER);
      // 8 dp converted to pixels and truncated: density 2.625 gives 21 px and density 1.5 gives 12
      // px.
      int padding = (int) (8 * getResources().getDisplayMetrics().density);
      action.setPadding(padding, padding, padding, padding);
      action.setOnClickListener(this);
      addView(action, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      return action;
   }

   /**
    * In edit mode the menu belongs to an existing highlight, so delete is offered.
    */
   public void setOnEditMode(boolean editMode) {
      this.editMode = editMode;
      // Only this method touches delete, so updateActions never shows or hides it.
      deleteAction.setVisibility(editMode ? VISIBLE : GONE);
   }

   public boolean isOnEditMode() {
      return editMode;
   }

   /**
    * Shows or hides the highlight actions (highlight, important, note) and the actions on a fresh
    * selection (copy, share, search, look up, read aloud).
    */
   public void updateActions(boolean highlightActions, boolean selectionActions) {
      int highlightVisibility = highlightActions ? VISIBLE : GONE;
      highlightAction.setVisibility(highlightVisibility);
      importantAction.setVisibility(highlightVisibility);
      noteAction.setVisibility(highlightVisibility);
      int selectionVisibility = selectionActions ? VISIBLE : GONE;
      copyAction.setVisibility(selectionVisibility);
      shareAction.setVisibility(selectionVisibility);
      searchAction.setVisibility(selectionVisibility);
      lookupAction.setVisibility(selectionVisibility);
      readAloudAction.setVisibility(selectionVisibility);
   }

   /**
    * Marks the pen the current highlight uses: the important one or the plain one.
    */
   public void setPenUISelection(boolean important) {
      // Exactly one of the two buttons is marked at a time; the transparent one shows the row's
      // dark grey.
      importantAction.setBackgroundColor(important ? SELECTED_COLOR : NORMAL_COLOR);
      highlightAction.setBackgroundColor(important ? NORMAL_COLOR : SELECTED_COLOR);
   }

   public void setHighlightedText(String text) {
      // Null is stored as "", so copy never puts null on the clipboard.
      this.highlightedText = text == null ? "" : text;
   }

   public String getHighlightedText() {
      return highlightedText;
   }

   @Override
   public void onClick(View view) {
      if (listener == null) {
         return;
      }
      // Compares identity with the stored button views; a view that is none of them does nothing.
      if (view == highlightAction) {
         // The pen mark changes before the listener is told, so the menu already shows the chosen
         // pen when the callback runs.
         setPenUISelection(false);
         listener.onHighlight(false);
      } else if (view == importantAction) {
         setPenUISelection(true);
         listener.onHighlight(true);
      } else if (view == noteAction) {
         listener.onAddNote();
      } else if (view == deleteAction) {
         listener.onDeleteHighlight();
      } else if (view == copyAction) {
         // The clipboard gets whatever setHighlightedText last stored, or "" if it was never
         // called; when no clipboard service comes back the copy is skipped, but onCopySelection
         // is still called.
         ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
         if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("selection", highlightedText));
         }
         listener.onCopySelection();
      } else if (view == shareAction) {
         listener.onShareSelection();
      } else if (view == searchAction) {
         listener.onSearchSelection();
      } else if (view == lookupAction) {
         listener.onLookupSelection();
      } else if (view == readAloudAction) {
         listener.onReadAloud();
      }
   }
}
