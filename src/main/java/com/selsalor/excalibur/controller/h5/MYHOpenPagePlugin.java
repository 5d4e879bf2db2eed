/*
 * Lets the web page drive native screens and UI state through Cordova. execute starts one of five
 * activities by action name, broadcasts a theme color or a hide-home-loading notice for other
 * components to handle, or shows and hides a loading dialog on the UI thread. Most actions answer
 * success at once, without waiting for the activity or receiver.
 */
package com.selsalor.excalibur.controller.h5;

import android.content.Intent;

import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.ui.activity.friends.LSeaRecordFActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaRecordIActivity;
import com.selsalor.excalibur.view.ui.activity.medicalrecords.LSeaAddMActivity;
import com.selsalor.excalibur.view.ui.activity.problem.LSeaProblemBackActivity;
import com.selsalor.excalibur.view.ui.activity.symptoms.LSeaRecordSActivity;
import com.selsalor.excalibur.view.ui.dialog.LSeaLoadingDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class MYHOpenPagePlugin extends CordovaPlugin {

    /**
     * The last loading dialog shown, set and read only inside runnables on the UI thread. A second
     * show before a hide replaces it, so a hide then dismisses only the newest dialog.
     */
    private LSeaLoadingDialog dialog = null;

    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        if ("medicalRecords".equals(action)) {
            Intent intent = new Intent(cordova
                    .getActivity(), LSeaAddMActivity.class);
            // Starts the screen from the Cordova activity and answers at once; the same pattern
            // serves the four branches below.
            cordova.getActivity().startActivity(intent);
            callbackContext.success("success");
            return true;
        } else if ("symptoms".equals(action)) {
            Intent intent = new Intent(cordova
                    .getActivity(), LSeaRecordSActivity.class);
            cordova.getActivity().startActivity(intent);
            callbackContext.success("success");
            return true;
        } else if ("friends".equals(action)) {
            Intent intent = new Intent(cordova
                    .getActivity(), LSeaRecordFActivity.class);
            cordova.getActivity().startActivity(intent);
            callbackContext.success("success");
            return true;
        } else if ("indicators".equals(action)) {
            Intent intent = new Intent(cordova
                    .getActivity(), LSeaRecordIActivity.class);
            cordova.getActivity().startActivity(intent);
            callbackContext.success("success");
            return true;
        } else if ("feedback".equals(action)) {
            Intent intent = new Intent(cordova
                    .getActivity(), LSeaProblemBackActivity.class);
            cordova.getActivity().startActivity(intent);
            callbackContext.success("success");
            return true;
        } else if ("changeColor".equals(action)) {

            LSeaLogUtils.e("h5传过来的颜色==" + args.optString(0));
            // With no argument the color defaults to #35b46f; otherwise the first argument is
            // passed on unchanged as the color extra.
            if (args.length() == 0) {
                Intent color = new Intent("com.selsalor.saber.chagecolor");
                color.putExtra("color", "#35b46f");
                cordova.getActivity().sendBroadcast(color);
            } else {
                Intent color = new Intent("com.selsalor.saber.chagecolor");
                color.putExtra("color", args.getString(0));
                cordova.getActivity().sendBroadcast(color);
            }
            callbackContext.success("success");
            return true;
        } else if ("LodingShow".equals(action)) {
            // execute runs on the page's bridge thread; the dialog is made and shown on the UI thread.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog = new LSeaLoadingDialog(cordova.getActivity());
                    dialog.show();
                }
            });
            callbackContext.success("success");
            return true;
        } else if ("LodingHidden".equals(action)) {
            // Queued after a show just asked for, so it finds that dialog.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Null when no show has run yet, so an early hide does nothing.
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
            callbackContext.success("success");
            return true;

        } else if ("HomeLodingShow".equals(action)) {

            // Only answers success and has no return of its own, so execution continues below.
            callbackContext.success("success");

        } else if ("HomeLodingHidden".equals(action)) {
            LSeaLogUtils.e("首页面加载完毕显示h5页面");
            Intent homelonding = new Intent("com.selsalor.saber.hiddenloading");
            cordova.getActivity().sendBroadcast(homelonding);
            callbackContext.success("success");
        }


        // Reached by unknown actions and by the two home-loading actions, which have no return of
        // their own; those then also call error and return false after their success.
        callbackContext.error("error");
        return false;
    }
}
