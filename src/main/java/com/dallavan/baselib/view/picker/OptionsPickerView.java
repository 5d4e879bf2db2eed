/*
 * Builds a picker dialog in code: a bar of cancel, title and confirm texts above one NumberPicker
 * wheel, whose displayed values are the items' string forms. The wheel's value is the item index.
 * Confirm closes the dialog and passes that index as the first argument. setPicker fills the wheel
 * with items, and show() docks the dialog's window at the bottom at full width.
 */
package com.dallavan.baselib.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A bottom dialog with a title, cancel and confirm, and one wheel of options; confirm hands the
 * chosen position to the listener (the second and third positions are always 0).
 */
public class OptionsPickerView<T> {
    private final Context mContext;
    private final Dialog mDialog;
    private final TextView mTitleTv;
    private final TextView mConfirmTv;
    private final NumberPicker mWheel;
    /**
     * Held as given. The wheel shows only the String.valueOf form of each item, taken when
     * setPicker runs.
     */
    private ArrayList<T> mItems;
    private OnOptionsSelectListener mListener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        // This must come before setContentView, since Android requires window features to be
        // requested before content is added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancelTv = text("取消");
        mTitleTv = text("");
        mTitleTv.setGravity(Gravity.CENTER);
        mConfirmTv = text("确定");
        bar.addView(cancelTv);
        // Zero width with weight 1 lets the title take all the room between the two buttons.
        bar.addView(mTitleTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mConfirmTv);
        root.addView(bar);
        mWheel = new NumberPicker(context);
        root.addView(mWheel);
        mDialog.setContentView(root);
        cancelTv.setOnClickListener(v -> mDialog.dismiss());
        mConfirmTv.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs.
            mDialog.dismiss();
            if (mListener != null) {
                mListener.onOptionsSelect(mWheel.getValue(), 0, 0);
            }
        });
    }

    private TextView text(String text) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextSize(16);
        // 12dp in pixels; at density 2 that is 24.
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    /** Colour of the confirm button. */
    public void setSelectedColor(int color) {
        mConfirmTv.setTextColor(color);
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public void setPicker(ArrayList<T> items) {
        mItems = items;
        // The array has at least one entry. A null or empty list gives a single blank entry, so
        // the wheel range is 0 to 0 and confirm reports 0.
        String[] names = new String[Math.max(1, items == null ? 0 : items.size())];
        names[0] = "";
        for (int i = 0; items != null && i < items.size(); i++) {
            names[i] = String.valueOf(items.get(i));
        }
        // The old displayed values are cleared before the range changes, so they are not read
        // against a new range. The new values are set once min and max are in place.
        mWheel.setDisplayedValues(null);
        mWheel.setMinValue(0);
        mWheel.setMaxValue(names.length - 1);
        mWheel.setDisplayedValues(names);
    }

    public void setCyclic(boolean cyclic) {
        mWheel.setWrapSelectorWheel(cyclic);
    }

    public void setSelectOptions(int option1) {
        // Clamped into the range: with 5 items, 9 selects 4 and -1 selects 0.
        mWheel.setValue(Math.max(0, Math.min(option1, mWheel.getMaxValue())));
    }

    public void show() {
        // The window gravity and layout are set after show() and dock the dialog at the bottom, at
        // full screen width and the height of its content.
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
