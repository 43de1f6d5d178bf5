/*
 * Builds a bottom popup with a single grid of a fixed emoji list, drawn by the system font, and
 * inserts a tapped emoji over the edit text's selection. After ShowEmojIcon the button toggles
 * between the panel and the soft keyboard, and its icon follows the panel's state. Unlike the
 * library's panel, this one has no category tabs, no recent emoji and no backspace key.
 */
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the supernova emoji library's EmojIconActions: an emoji panel shown in a popup at
 * the bottom of the root view. A tapped emoji is inserted into the edit text at the cursor. Once
 * the panel has been shown, the emoji button toggles between the panel (button shows the keyboard
 * icon) and the soft keyboard (panel closed, button shows the smiley icon). Emoji are always
 * drawn by the system font.
 */
public class EmojIconActions {
    private static final int[] EMOJI = {
            0x1F600, 0x1F601, 0x1F602, 0x1F923, 0x1F603, 0x1F604, 0x1F605, 0x1F606,
            0x1F609, 0x1F60A, 0x1F60B, 0x1F60E, 0x1F60D, 0x1F618, 0x1F642, 0x1F917,
            0x1F914, 0x1F610, 0x1F634, 0x1F622, 0x1F62D, 0x1F621, 0x1F44D, 0x1F44E,
            0x1F44F, 0x1F64F, 0x1F4AA, 0x1F499, 0x1F525, 0x1F389,
    };

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private final int iconPressedColor;
    private final int tabsColor;
    private final int backgroundColor;
    private int keyboardIconId;
    private int smileyIconId;
    private PopupWindow popup;

    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton,
                           String iconPressedColor, String tabsColor, String backgroundColor) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
        this.iconPressedColor = Color.parseColor(iconPressedColor);
        this.tabsColor = Color.parseColor(tabsColor);
        this.backgroundColor = Color.parseColor(backgroundColor);
    }

    public void setIconsIds(int keyboardIconId, int smileyIconId) {
        this.keyboardIconId = keyboardIconId;
        this.smileyIconId = smileyIconId;
    }

    /** The emoji are always drawn by the system font, so there is nothing to switch. */
    public void setUseSystemEmoji(boolean useSystemEmoji) {
    }

    /** Opens the panel, and makes the emoji button switch between the panel and the keyboard. */
    public void ShowEmojIcon() {
        emojiButton.setOnClickListener(v -> {
            if (popup != null && popup.isShowing()) {
                closePanelAndShowKeyboard();
            } else {
                openPanel();
            }
        });
        openPanel();
    }

    private void openPanel() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (popup == null) {
            popup = new PopupWindow(buildPanel(), ViewGroup.LayoutParams.MATCH_PARENT, dp(250), false);
            // However the panel closes, the button goes back to the smiley icon.
            popup.setOnDismissListener(() -> setButtonIcon(smileyIconId));
        }
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        setButtonIcon(keyboardIconId);
    }

    private void closePanelAndShowKeyboard() {
        popup.dismiss();
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private View buildPanel() {
        List<String> emoji = new ArrayList<>();
        for (int codePoint : EMOJI) {
            emoji.add(new String(Character.toChars(codePoint)));
        }

        TextView tab = new TextView(context);
        tab.setText(emoji.get(0));
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(iconPressedColor);
        tab.setBackgroundColor(tabsColor);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        GridView grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(dp(44));
        grid.setGravity(Gravity.CENTER);
        grid.setBackgroundColor(backgroundColor);
        grid.setSelector(new ColorDrawable(iconPressedColor));
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, emoji) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = (TextView) super.getView(position, convertView, parent);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> insert(emoji.get(position)));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(backgroundColor);
        panel.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
        panel.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return panel;
    }

    private void insert(String emoji) {
        Editable text = editText.getText();
        if (text == null) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    private void setButtonIcon(int iconId) {
        if (iconId != 0) {
            emojiButton.setImageResource(iconId);
        }
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
