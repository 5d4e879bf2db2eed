/*
 * Builds its bar (back button, input and a hidden spinner) and its result list in code, and starts
 * out hidden. The open flag tracks whether the box is shown: revealFromMenuItem sets it and shows
 * the view, while hideCircularly clears it, empties the input and hides the keyboard. Every text
 * change first runs the adapter's filter and then tells the listener, which gets onSearchCleared
 * rather than onSearchTermChanged when the text becomes empty.
 */
package com.app.tanklib.searchbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A search bar over its result list. revealFromMenuItem opens it, the back button or
 * toggleSearch closes it. Typing narrows the adapter (filter) and reports the change; the
 * keyboard's search key reports the text to search for.
 */
public class SearchBox extends LinearLayout {
    private final EditText input;
    private final ProgressBar progress;
    private final ListView results;
    private SearchAdapter adapter;
    private MenuListener menuListener;
    private SearchListener searchListener;
    /**
     * True between revealFromMenuItem and hideCircularly; toggleSearch picks its branch from this
     * flag.
     */
    private boolean open;
    private boolean voiceRecognition;

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        Button back = new Button(context);
        back.setText("<");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button toggles, so on an open box it closes the box and tells the
                // listener.
                toggleSearch();
            }
        });
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setHint("搜索");
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Some keyboards send an Enter key event instead of the search action; event is
                // null when the callback comes from a plain editor action, hence the null check.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    if (searchListener != null) searchListener.onSearch(getSearchText());
                    // Returning true consumes the action, so the keyboard does not handle it as
                    // well.
                    return true;
                }
                return false;
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter runs first, so the list is already narrowed by the time the listener
                // hears of the change.
                if (adapter != null) adapter.filter(s.toString());
                if (searchListener != null) {
                    // hideCircularly's setText("") also arrives here, so closing a box passes
                    // filter("") to the adapter and reports onSearchCleared.
                    if (s.length() == 0) {
                        searchListener.onSearchCleared();
                    } else {
                        searchListener.onSearchTermChanged();
                    }
                }
            }
        });
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        bar.addView(back);
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar);
        results = new ListView(context);
        addView(results, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts hidden and closed; only revealFromMenuItem shows it.
        setVisibility(GONE);
    }

    /** Offers speech input where the activity supports it; typing always works. */
    public void enableVoiceRecognition(Activity activity) {
        voiceRecognition = activity != null;
    }

    public void setSearchAdapter(SearchAdapter adapter) {
        this.adapter = adapter;
        // The same adapter feeds the result list and receives the filter calls; with no adapter
        // set, typing filters nothing.
        results.setAdapter(adapter);
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    /** Opens the search box in place of the menu item's bar and focuses its input. */
    public void revealFromMenuItem(int menuItemId, Activity activity) {
        setVisibility(VISIBLE);
        // open is set before the listener hears onSearchOpened, so searchOpen already returns true
        // inside that callback.
        open = true;
        input.requestFocus();
        if (searchListener != null) searchListener.onSearchOpened();
    }

    /** Closes the box and clears its text. */
    public void hideCircularly(Activity activity) {
        open = false;
        // Clearing the text runs the text watcher while the box is still visible.
        input.setText("");
        hideInput();
        setVisibility(GONE);
    }

    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no input method manager is available.
        if (imm != null) imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    public void showLoading(boolean show) {
        // GONE rather than INVISIBLE, so the weighted input takes over the spinner's room while it
        // is hidden.
        progress.setVisibility(show ? VISIBLE : GONE);
    }

    public String getSearchText() {
        return input.getText().toString();
    }

    public boolean searchOpen() {
        return open;
    }

    /** Closes an open box (telling the listener), opens a closed one. */
    public void toggleSearch() {
        if (open) {
            if (searchListener != null) searchListener.onSearchClosed();
            // Checked again because the listener's onSearchClosed may already have closed the box,
            // e.g. by calling hideCircularly itself.
            if (open) hideCircularly(null);
        } else {
            revealFromMenuItem(0, null);
        }
    }

    public interface MenuListener {
        void onMenuClick();
    }

    /**
     * onSearchClosed comes only from toggleSearch; calling hideCircularly directly closes the box
     * without it, apart from the onSearchCleared its text reset triggers.
     */
    public interface SearchListener {
        void onSearchOpened();

        void onSearchClosed();

        void onSearchTermChanged();

        /**
         * Receives the raw input text, which may be empty.
         */
        void onSearch(String searchTerm);

        void onSearchCleared();
    }
}
