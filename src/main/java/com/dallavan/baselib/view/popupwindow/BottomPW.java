/*
 * Builds a bottom popup in code as a column of centred text rows: an optional title, one tappable
 * row per string in the list, then a cancel row. The setters only store values and return this for
 * chaining. create() turns them into a PopupWindow, and show() calls create() first only when no
 * window exists yet. Settings changed after the window is built take effect only through another
 * create(). A tapped item dismisses the popup before the listener gets the item's index in the
 * list.
 */
package com.dallavan.baselib.view.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup at the bottom of the screen: an optional title, one row per item and a cancel row. A
 * tapped item closes it and goes to the listener by its position.
 */
public class BottomPW {
    private final Activity mActivity;
    private boolean mShowTitle;
    private String mTitleStr = "";
    /**
     * In sp, the unit TextView.setTextSize(int) uses.
     */
    private int mTitleSize = 14;
    /**
     * 0 means the title keeps the default text colour.
     */
    private int mTitleColorRes;
    /**
     * Empty by default, which leaves only the title and cancel rows.
     */
    private List<String> mList = new ArrayList<>();
    private OnPwItemClickListener mListener;
    private PopupWindow mPopupWindow;

    public interface OnPwItemClickListener {
        void onItemClick(int position);
    }

    public BottomPW(Activity activity) {
        mActivity = activity;
    }

    public BottomPW showTitle(boolean showTitle) {
        mShowTitle = showTitle;
        return this;
    }

    public BottomPW setTitleStr(String titleStr) {
        mTitleStr = titleStr;
        return this;
    }

    public BottomPW setTitleSize(int sp) {
        mTitleSize = sp;
        return this;
    }

    /** The title's colour resource. */
    public BottomPW setTitleColor(int colorRes) {
        mTitleColorRes = colorRes;
        return this;
    }

    public BottomPW setList(List<String> list) {
        mList = list;
        return this;
    }

    public BottomPW setOnPwItemClickListener(OnPwItemClickListener listener) {
        mListener = listener;
        return this;
    }

    public BottomPW create() {
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (mShowTitle) {
            TextView title = row(mTitleStr);
            title.setTextSize(mTitleSize);
            if (mTitleColorRes != 0) {
                title.setTextColor(ContextCompat.getColor(mActivity, mTitleColorRes));
            }
            root.addView(title);
        }
        for (int i = 0; i < mList.size(); i++) {
            // Copied into a final local so each click listener reports its own row index; the
            // third string, for example, reports 2.
            final int position = i;
            TextView item = row(mList.get(i));
            item.setOnClickListener(v -> {
                dismiss();
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            });
            root.addView(item);
        }
        TextView cancel = row("取消");
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel);
        // Focusable, so the popup takes key and touch input while it is shown.
        mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with setOutsideTouchable lets a tap outside the popup
        // close it. The transparent colour leaves the white root as the visible background.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        return this;
    }

    private TextView row(String text) {
        TextView view = new TextView(mActivity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        // 14dp in pixels; at density 3 that is 42.
        int pad = (int) (14 * mActivity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public void show() {
        if (mPopupWindow == null) {
            create();
        }
        // Anchored on the activity's decor view so the popup sits at the bottom of the whole
        // window.
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        // Does nothing before create() or when the popup is already closed, so the item and cancel
        // rows can call it at any time.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }
}
