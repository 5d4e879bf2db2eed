/*
 * Shows a full-width, bottom-anchored single-choice dialog built from a list of DialogVo items.
 * The constructors store the list, title and starting index, then initData inflates one row per
 * item and wires a click handler to each row. Each row's check icon is kept in viewList at the
 * same position as its item, so a click can flip both the item's check flag and the icon's
 * selected state for the new index and the previous one. After a pick, the optional SureOrCancel
 * listener receives the index and the dialog closes; the cancel text only closes it.
 */
package com.dallavan.hcn.pub.view.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.view.wheelview.SureOrCancel;

import java.util.ArrayList;
import java.util.List;

public class CustomButtomDialog extends Dialog {
    private Context context;
    private Activity activity;
    private View view;
    private LinearLayout ll_main;
    private TextView tv_cancel;
    private TextView tv_title;
    private LayoutInflater layoutInflater;
    /**
     * Index of the current selection; it starts at defaultIndex and must be a valid position in
     * list, because a click on another row reads list.get(lastIndex).
     */
    private int lastIndex;//原来选中的
    private List<DialogVo> list;
    private String title;
    /**
     * Check icons in the same order as list, so position i in both refers to the same row.
     */
    private List<View> viewList;
    private SureOrCancel sureOrCancel;

    public CustomButtomDialog(Context context, List<DialogVo> list, String title, int defaultIndex) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        // The cast needs an Activity context; showDialog later asks this activity whether it is
        // finishing.
        this.activity = (Activity) context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.title = title;
        lastIndex = defaultIndex;
        initData();
    }

    /**
     * Same as the other constructor, but title stays null, so the layout's own title text is kept.
     */
    public CustomButtomDialog(Context context, List<DialogVo> list, int defaultIndex) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        this.activity = (Activity) context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        lastIndex = defaultIndex;
        initData();
    }


    private void initData() {
        viewList = new ArrayList<>();
        view = layoutInflater.inflate(R.layout.dialog_pay_type, null);
        setContentView(view);
        //设置是底部弹入,
        getWindow().setWindowAnimations(R.style.AnimBottom);
        // 对话框显示在底部
        getWindow().setGravity(Gravity.BOTTOM);
        // 设置窗口的大小和位置
        Window dialogWindow = getWindow();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 宽度铺满屏幕
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Window width becomes the display width in pixels, e.g. 1080 on a 1080-pixel-wide screen,
        // so the sheet spans edge to edge.
        lp.width = d.widthPixels;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        if (!StringUtils.isEmpty(title))
            tv_title.setText(title);
        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        for (int i = 0; i < list.size(); i++) {
            View childView = View.inflate(context, R.layout.item_custom_dialog, null);
            TextView tv_name = (TextView) childView.findViewById(R.id.tv_name);
            ImageView iv_check = (ImageView) childView.findViewById(R.id.iv_check);
            final int index = i;
            viewList.add(iv_check);
            childView.findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //更新list的数据
                    if (lastIndex != index) {
                        // Runs only on a change: the new item and icon are marked before the old
                        // ones are cleared. When the indexes are equal the block is skipped, since
                        // setting and then clearing the same row would leave nothing selected.
                        // Example: lastIndex 1, click on row 3 checks 3 and unchecks 1.
                        list.get(index).setCheck(true);
                        viewList.get(index).setSelected(true);
                        list.get(lastIndex).setCheck(false);
                        viewList.get(lastIndex).setSelected(false);
                    }
                    if (sureOrCancel != null)
                        sureOrCancel.sure(index);
                    lastIndex = index;
                    dismiss();
                }
            });
            // The icon's first state follows each item's own check flag, not defaultIndex; the
            // first click clears whichever row lastIndex names.
            if (list.get(i).isCheck())//默认选中的
                iv_check.setSelected(true);
            else
                iv_check.setSelected(false);
            tv_name.setText(list.get(i).getName());
            ll_main.addView(childView);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setSureOrCancel(SureOrCancel sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    public void showDialog() {
        // show() is skipped while the activity is finishing, so no window is added for an activity
        // that is going away.
        if (!activity.isFinishing())
            show();
    }
}
