package com.dallavan.hcn.pub.activity.base;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

/**
 * The base of the search screens: a search field over a list. The keyboard's search key takes the
 * typed key and calls search; emptying the field calls clear. initData runs once the views are there.
 */
public abstract class BaseSearchActivity extends BaseActivity {
    public EditText et_search;
    public ListView listView;
    /** The list's empty view, for the screen to set when a search finds nothing. */
    public View empty;
    /** The key last searched for. */
    public String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_search);
        et_search = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.listView);
        empty = findViewById(R.id.empty);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setSingleLine(true);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    key = et_search.getText().toString().trim();
                    search();
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    key = "";
                    clear();
                }
            }
        });
        initData();
    }

    public abstract void initData();

    public abstract void search();

    public abstract void clear();

    public void GONE(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    public void VISIBLE(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }
}
