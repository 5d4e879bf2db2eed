/*
 * Keeps one process-wide dialog built from a caller-chosen layout, puts text and a shared click
 * listener on TextViews named by a map, and clears it when the owning activity is destroyed.
 * initDialog builds the dialog; showDialog and dimissDialog then act on it. showDialog casts the
 * stored context to Activity, so initDialog must be given an activity for the dialog to show.
 */
package com.dallavan.hcn.pub.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;

import java.util.Iterator;
import java.util.Map;

/**
 *用户身份验证，未登陆用户弹出该诊两个dialog
 *  初始化 IsVisitor.getIsVisitroInstance().initDialog()
 *  显示 IsVisitor.getIsVisitroInstance().showDialog()
 *  消失 IsVisitor.getIsVisitroInstance().dimissDialog()
 */
public class IsVisitor {
        private Context context;
        private Dialog dialog;
        private View viewDialog;
        private int lastResId;
        private View.OnClickListener isVisitorOnclick;
        private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

        /**
         * Holder class: the instance is created when getIsVisitroInstance first loads the holder.
         */
        private  static class SingleInstance{
                private static IsVisitor isVisitor=new IsVisitor();
        }


        public static IsVisitor getIsVisitroInstance(){
            return SingleInstance.isVisitor;
        }

        /**
         * 传入上下文，并且符合id字段说明的map，以及onclick事件
         */
        public IsVisitor initDialog(Context context, int resId, Map<String,String> idExpalinString, View.OnClickListener isVisitorOnclick){
            // Returns null rather than the instance for a missing context or layout id, so chained
            // calls need a null check.
            if (context == null||resId==0)
                return null;
            // While the dialog is on screen, a new call leaves it untouched and ignores the new
            // context, layout and map.
            if(dialog!=null&&dialog.isShowing()){
                return SingleInstance.isVisitor;
            }
            this.context = context;
            // Any callback left from an earlier context is removed before the new one is
            // registered.
            releaseOnDestroy(context);
           dialog = new Dialog(context, R.style.alertDialogTheme);
            viewDialog = LayoutInflater.from(context).inflate(resId,null);
            this.isVisitorOnclick=isVisitorOnclick;
            // Width is 85 percent of the screen width from AppApplication; for example, 1080
            // pixels gives 918.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels()*85/100, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(viewDialog,layoutParams);
            Iterator<Map.Entry<String, String>> iterator = idExpalinString.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, String> next = iterator.next();
                filterId(next.getKey(), next.getValue());
            }
            return SingleInstance.isVisitor;
        }


        /**
         * id字段说明符, 只规定 id附近必须  : (冒号)作为分割， 冒号左边为id号，没有数据类型说明，右边 例如tv_yuyue,tv代表数据类型为TextView，yuyue为id说明-用来区分该id具体是干什么的
         * 特殊情况  id 右边没有 弄 _ ，即是 id：意味着该id后续再作说明，该方法暂时不处理
         * */
        private void filterId(String idString,String explain){
            // Example: the key "12:tv_login" splits into id 12 and type tv, and the TextView with
            // id 12 gets the map value as its text, 12 as its tag and the shared listener.
            String[] tempArray = idString.split(":");
            if(tempArray!=null&&tempArray.length>1){
                String[] array = tempArray[1].split("_");
                // The left part must parse as an int, or parseInt throws NumberFormatException;
                // keys without a colon part and prefixes other than tv are ignored.
                int id = Integer.parseInt(tempArray[0]);
                switch (array[0]){
                    case "tv":
                        TextView textView= (TextView) viewDialog.findViewById(id);
                        textView.setText(explain);
                        // The tag lets the one shared listener tell which TextView was clicked.
                        textView.setTag(id);
                        textView.setOnClickListener(isVisitorOnclick);
                        break;
                }
            }
        }


        /**
         * 显示dialog
         */
        public void showDialog(){
            // Skips showing once the activity is finishing, or after cleanup has set the fields to
            // null.
            if(context!=null&&!((Activity)context).isFinishing()&&dialog!=null){
                dialog.show();
            }
        }

        private void releaseOnDestroy(Context context) {
            final Application app = (Application) context.getApplicationContext();
            if (lifecycleCallbacks != null) {
                app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                lifecycleCallbacks = null;
            }
            if (!(context instanceof Activity)) {
                return;
            }
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
                @Override public void onActivityStarted(Activity activity) {}
                @Override public void onActivityResumed(Activity activity) {}
                @Override public void onActivityPaused(Activity activity) {}
                @Override public void onActivityStopped(Activity activity) {}
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
                @Override public void onActivityDestroyed(Activity activity) {
                    // Only the destruction of the activity held in context triggers cleanup; other
                    // activities are ignored.
                    if (activity != IsVisitor.this.context) {
                        return;
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    IsVisitor.this.context = null;
                    dialog = null;
                    viewDialog = null;
                    isVisitorOnclick = null;
                    // Unregisters itself after one cleanup, so a later initDialog starts with no
                    // callback left over.
                    app.unregisterActivityLifecycleCallbacks(this);
                    lifecycleCallbacks = null;
                }
            };
            app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        /**
         * 隐藏dialog
         */
        public void dimissDialog(){
            if(dialog!=null){
                dialog.dismiss();
            }
        }
}
