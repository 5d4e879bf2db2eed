/*
 * Lets the user type a shop search term or pick an earlier one, keeps a history of recent terms,
 * and opens the search result screen. The history is one ';'-separated string stored in
 * SessionData under MALL_SEARCH_KEY. showHisTags reads it into mSearchKeys and draws one tag per
 * entry, and done() rewrites it before navigating. Pressing the keyboard action and tapping a tag
 * both end in done(), which starts the result screen and finishes this activity. The clear button
 * empties both the stored string and mSearchKeys, so the next done() starts a fresh history.
 */
package com.ralvomex.mall.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.logger.Logger;
import com.ralvomex.xlibs.utils.ApiUtils;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.SearchBarLayout;
import com.ralvomex.xlibs.widget.TagsLineLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShopSearchAct extends MallBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_search);
        initUI();
    }

    private SearchBarLayout mSearchBar;

    private void initUI() {

        addClickEffect(R.id.search_close, this);
        addClickEffect(R.id.mall_search_txt_clear, this);


        mSearchBar = (SearchBarLayout) $(R.id.search_bar);
        // The transition name pairs the search bar with a shared-element transition of the same
        // name, which onBackPressed reverses through finishAfterTransition.
        ViewCompat.setTransitionName(mSearchBar, "mall_search");
        mSearchBar.setCancelVisible(View.GONE);
        mSearchBar.setBackgroundResource(R.drawable.btn_mall_search_bg);
        mSearchBar.getEditText().setBackgroundColor(Color.TRANSPARENT);
        mSearchBar.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning true consumes the editor action in every case, so an empty field does
                // nothing instead of falling back to default handling.
                String key = v.getText().toString();

                if (TextUtils.isEmpty(key)) return true;

                done(v.getText().toString());

                return true;
            }
        });

        // Posting runs the padding and focus changes after the current setup pass, once the edit
        // text is in the view hierarchy.
        mSearchBar.getEditText().post(new Runnable() {


            @Override
            public void run() {

                int padding = ViewUtil.dip2px(mContext, 5.0F);

                // Left padding is kept, top and bottom get 5dp, and right gets 10dp, each
                // converted to pixels by ViewUtil.dip2px.
                mSearchBar.getEditText().setPadding(mSearchBar.getEditText().getPaddingLeft(), padding, padding * 2, padding);
                mSearchBar.getEditText().setFocusable(true);
                mSearchBar.getEditText().setFocusableInTouchMode(true);
                mSearchBar.getEditText().requestFocus();
            }
        });

        showHisTags();

    }

    private String mSearchKeys;

    public static final String MALL_SEARCH_KEY = "MALL_SEARCH_KEY";

    public void showHisTags() {

        // mSearchKeys caches the raw history string so done() can merge a new term into it without
        // reading storage again.
        mSearchKeys = SessionData.getObject(mContext, MALL_SEARCH_KEY, "").toString();

        TagsLineLayout search_tags = $(R.id.search_tags);
        search_tags.removeAllViews();

        /**
         * 分割字符串
         */
        String[] mHistoryKey = mSearchKeys.split(";");

        // split drops trailing empty strings, so a stored "a;b;" yields [a, b]. An empty history
        // yields a single empty element, which is why the check below tests length 1 as well as
        // length 0.
        Logger.i(Arrays.toString(mHistoryKey));

        // mHistoryKey.length == 1 需要判断是否为空
        if (mHistoryKey.length == 0 || (mHistoryKey.length == 1 && TextUtils.isEmpty(mHistoryKey[0]))) {
            // 搜索历史数据为空
            GONE($(R.id.mall_search_txt));
            GONE(search_tags);
            GONE($(R.id.mall_search_txt_clear));
        }
        /**
         * 增加历史搜索标签
         */

        for (int i = 0; i < mHistoryKey.length; i++) {
            // Each tag is inflated against its parent for layout params but not attached, then
            // added explicitly. Its text view uses this activity as click listener, so taps arrive
            // in onClick as search_item_key.
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_search_items, search_tags, false);
            TextView t = (TextView) view.findViewById(R.id.search_item_key);
            t.setText(mHistoryKey[i]);
            search_tags.addView(view);
            t.setOnClickListener(this);

        }


    }


    @Override
    public void onBackPressed() {

        // The back press goes through the search bar's cancel control only while the edit text
        // holds focus; otherwise it is a normal back.
        if (mSearchBar.getEditText().isFocused()) {
            if (ApiUtils.isLolinpop()) {
                // Registers a cancel callback that finishes with the reverse shared-element
                // transition, then clicks the hidden cancel text view programmatically to start
                // the bar's cancel handling.
                mSearchBar.setCancelSearchLayout(new SearchBarLayout.OnCancelSearchLayout() {
                    @Override
                    public void OnCancel() {
                        ActivityCompat.finishAfterTransition(ShopSearchAct.this);
                    }
                });

                mSearchBar.getCancelTextView().performClick();
            } else {
                super.onBackPressed();

            }
        } else {
            super.onBackPressed();
        }


    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.search_close) {
            onBackPressed();
        } else if (i == R.id.search_item_key) {
            // isClick decides whether this tap is handled; when it returns false the tap is
            // ignored.
            if (!isClick(v)) return;

            String txt = ((TextView) v).getText().toString();
            // 搜素值保存

            done(txt);

        } else if (i == R.id.mall_search_txt_clear) {
            // An empty string is stored rather than the key being removed, so showHisTags later
            // reads "" and takes its empty-history branch.
            SessionData.setObject(mContext, MALL_SEARCH_KEY, "");
            mSearchKeys = "";
            GONE($(R.id.mall_search_txt));
            GONE($(R.id.mall_search_txt_clear));

            GONE($(R.id.search_tags));

        }
    }


    /**
     * Moves the key to the front of the history, removes any earlier copy, and keeps at most ten
     * entries, each followed by ';'. Example: history "a;b;c;" with key "b" gives [a, b, c], then
     * [a, c], then [b, a, c], saved as "b;a;c;". With ten stored entries and a new key, the oldest
     * entry is dropped.
     */
    public void done(String key) {
        // 搜素值保存
        StringBuilder newKeys = new StringBuilder();

        List<String> keyList = new ArrayList<>();

        if (!TextUtils.isEmpty(mSearchKeys)) {

            String[] mHistoryKey = mSearchKeys.split(";");

            keyList = new ArrayList<>(Arrays.asList(mHistoryKey));

        }

        // 去重&&最多保留10个数据
        if (keyList.contains(key)) {
            keyList.remove(key);

        }
        keyList.add(0, key);

        int size = keyList.size();
        if (size > 10) {
            size = 10;
        }

        for (int i = 0; i < size; i++) {
            newKeys.append(keyList.get(i));
            newKeys.append(";");
        }

        Logger.e(newKeys.toString());


        SessionData.setObject(mContext, MALL_SEARCH_KEY, newKeys.toString());

        // The anonymous MallIntent supplies the result screen's action string as its URI and
        // carries the search term as the "Key1" extra.
        MallIntent mallIntent = new MallIntent() {
            @Override
            public String createUri(Context mCtx) {
                return mCtx.getResources().getString(R.string.action_mall_search_result);
            }

            @Override
            public Intent createIntent() {
                return new Intent().putExtra("Key1", key);
            }
        };
        IntentHelper.openClass(mContext, mallIntent);
        // Finishing takes the search screen off the back stack, so going back from the results
        // does not return here.
        finish();

    }


}
