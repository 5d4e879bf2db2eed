package com.app.tanklib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The screens' title bar: a back action on the left, the title in the middle (with a progress
 * mark while the screen refreshes) and actions or one text action on the right.
 */
public class DallavanActionBar extends RelativeLayout {

    /** One button of the bar: its icon (0 for none) and what a tap does. */
    public interface Action {
        int getDrawable();

        void performAction(View view);
    }

    private final ImageView backView;
    private final TextView titleView;
    private final ProgressBar titleProgress;
    private final LinearLayout actionsView;

    public DallavanActionBar(Context context) {
        this(context, null);
    }

    public DallavanActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = dp(48);
        backView = new ImageView(context);
        backView.setPadding(dp(12), 0, dp(12), 0);
        backView.setVisibility(GONE);
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, height));

        LinearLayout middle = new LinearLayout(context);
        middle.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        middle.addView(titleView);
        titleProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        titleProgress.setVisibility(GONE);
        middle.addView(titleProgress);
        LayoutParams middleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        middleParams.addRule(CENTER_IN_PARENT);
        addView(middle, middleParams);

        actionsView = new LinearLayout(context);
        actionsView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams actionsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        actionsParams.addRule(ALIGN_PARENT_RIGHT);
        addView(actionsView, actionsParams);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setBackGround(int color) {
        setBackgroundColor(color);
    }

    public void setBackAction(final Action action) {
        backView.setImageResource(action.getDrawable());
        backView.setVisibility(VISIBLE);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
    }

    /** The word that an action's icon shows beside it, or null: 搜索 for the search icons (each opens its screen's search), 添加 and 日历 for the medicine box's add and calendar. */
    public static String word(int drawable) {
        if (drawable == com.app.tanklib.R.drawable.btn_add) return "添加";
        if (drawable == com.app.tanklib.R.drawable.icon_calender) return "日历";
        return drawable == com.app.tanklib.R.drawable.icon_common_search
                || drawable == com.app.tanklib.R.drawable.btn_top_search ? "搜索" : null;
    }

    /** An action: its icon, with its word (if it has one) beside it; a tap on either does the action. */
    public void addAction(final Action action) {
        LinearLayout view = new LinearLayout(getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(dp(8), 0, dp(8), 0);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(action.getDrawable());
        view.addView(icon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        String label = word(action.getDrawable());
        if (label != null) {
            TextView word = new TextView(getContext());
            word.setText(label);
            view.addView(word);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        actionsView.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** A text button on the right, in place of the icon actions. */
    public void setRefreshTextView(String text, final Action action) {
        actionsView.removeAllViews();
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        actionsView.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void startTitleRefresh() {
        titleProgress.setVisibility(VISIBLE);
    }

    public void endTitleRefresh() {
        titleProgress.setVisibility(GONE);
    }
}
