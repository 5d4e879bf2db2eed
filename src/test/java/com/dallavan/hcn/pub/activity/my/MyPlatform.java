package com.dallavan.hcn.pub.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.TPreferences;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.fragment.ModuleFragment;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The "my" tests' stand-in: started on the test's data with user 13800000001 (123456) signed in. */
public final class MyPlatform {
    private static LoginUserVo signedIn;
    public static final String ACCOUNT = "{\"loginName\":\"13800000001\",\"pwd\":\"123456\",\"id\":\"u1\",\"userId\":\"u1\",\"roleId\":\"patient\"}";

    private MyPlatform() {
    }

    /** data: the data file's keys after "accounts" (may be empty). */
    public static PlatformServer start(String data) throws Exception {
        LocalDataUtil.setAccessToken("");
        PlatformServer server = PlatformServer.start("{\"accounts\":[" + ACCOUNT + "]" + (data.isEmpty() ? "" : "," + data) + "}");
        ResultModel<LoginUserVo> login = login();
        assertEquals(1, login.statue);
        signedIn = login.data;
        return server;
    }

    /** User 13800000001 signed in with password 123456, as the sign-in screen signs in (HttpApi2.login). */
    public static ResultModel<LoginUserVo> login() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tenantId", "hcn.hlbe");
        params.put("loginName", "13800000001");
        params.put("rid", "patient");
        params.put("forAccessToken", true);
        params.put("pwd", "123456");
        params.put("loginType", "1");
        return HttpApi2.login(LoginUserVo.class, "login", params);
    }

    /** Keeps the user that start() signed in as sign-in keeps them. */
    public static void signIn() {
        LocalDataUtil.getInstance().setLoginUserVo(signedIn);
    }

    /** The home tabs on the "my" tab for the user that start() signed in, kept as sign-in keeps them. */
    public static MainTabActivity myTab() {
        signIn();
        LocalDataUtil.getInstance().setUserInfo(JSON.parseObject("{\"personName\":\"张三\",\"mpiId\":\"m0\"}", UserInfoVo.class));
        TPreferences.getInstance().setStringData("first", "1");
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    /**
     * The home tabs on the module tab for a user signed in with {@code token}, 张三 (ID card 01
     * 330100199001011234) with no patient or hospital chosen and no location stored before; the
     * entry {@code name} tapped and the screen it opened, of {@code type}, started.
     */
    public static <T extends Activity> T module(String token, String name, Class<T> type) {
        LocalDataUtil.setAccessToken(token);
        LocalDataUtil.getInstance().setLoginUserVo(new LoginUserVo());
        LocalDataUtil.getInstance().setUserInfo(JSON.parseObject("{\"personName\":\"张三\",\"mpiId\":\"m0\",\"certificate\":"
                + "{\"certificateType\":\"01\",\"certificateNo\":\"330100199001011234\"}}", UserInfoVo.class));
        TPreferences.getInstance().setStringData("first", "1");
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        return entry(tabs, name, type);
    }

    /** On the home tabs' module tab, the entry {@code name} tapped and the screen it opened, of {@code type}, started. */
    public static <T extends Activity> T entry(MainTabActivity tabs, String name, Class<T> type) {
        tabs.findViewById(R.id.tab_module).performClick();
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ModuleFragment) {
                RecyclerView entries = (RecyclerView) fragment.getView();
                layout(entries);
                for (int i = 0; i < entries.getChildCount(); i++) {
                    if (name.equals(((TextView) entries.getChildAt(i).findViewById(R.id.indexText)).getText().toString())) {
                        entries.getChildAt(i).performClick();
                    }
                }
            }
        }
        return next(tabs, type);
    }

    /** On the hospital screen that {@code from} started, the first hospital found by {@code keyword} picked. */
    public static void pickHospital(Activity from, String keyword) throws InterruptedException {
        NewPMSelectHospitalActivity picker = next(from, NewPMSelectHospitalActivity.class);
        EditText key = field(picker, "输入医院搜索");
        key.setText(keyword);
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView hospitals = picker.findViewById(R.id.recyclerView);
        waitUntil(() -> hospitals.getChildCount() > 0 && hospitals.getChildAt(0).findViewById(R.id.mainView) != null);
        hospitals.getChildAt(0).findViewById(R.id.mainView).performClick();
    }

    /** On the patient screen that {@code from} started, the first family member picked. */
    public static void pickPatient(Activity from) throws InterruptedException {
        RecyclerView people = next(from, ChoosePatientPersonActivity.class).findViewById(R.id.recyclerview);
        waitUntil(() -> people.getChildCount() > 0);
        people.getChildAt(0).performClick();
    }

    /** The screen that {@code from} started last, of {@code type}, started. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Stops the stand-in once the screens' tasks have answered on the main thread, so that none
     * answers later into another test.
     */
    public static void stop(PlatformServer server) throws InterruptedException {
        waitUntil(MyPlatform::tasksIdle);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** No screen's task is running or waiting to run. */
    public static boolean tasksIdle() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
    }

    /**
     * Lays out the window that holds {@code v} as a 1080x1920 px phone does (the tests' display,
     * w360dp-h640dp-xxhdpi): its decor view measured as the window's size asks (an activity's
     * exactly 1080x1920, a dialog's wrap_content within it), so a view the screen gives no room
     * stays 0 px and a list shows only the rows that fit.
     */
    public static void layout(View v) {
        View root = v.getRootView();
        ViewGroup.LayoutParams window = root.getLayoutParams();
        root.measure(spec(1080, window == null ? ViewGroup.LayoutParams.MATCH_PARENT : window.width),
                spec(1920, window == null ? ViewGroup.LayoutParams.MATCH_PARENT : window.height));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /**
     * The row at {@code position} (headers counted) of a ListView or GridView as {@link #layout} lays
     * its window out: the list's child that shows it; fails when the screen gives that row no room.
     */
    public static View row(AbsListView list, int position) {
        layout(list);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " is not on the screen", row != null && row.isShown() && row.getHeight() > 0);
        return row;
    }

    /** The row at {@code position} of {@code list} tapped where the window shows it (see {@link #row}). */
    public static void tap(AbsListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** The row at {@code position} of a RecyclerView as {@link #layout} lays its window out; fails when it gets no room. */
    public static View row(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        View row = holder == null ? null : holder.itemView;
        assertTrue("row " + position + " is not on the screen", row != null && row.isShown() && row.getHeight() > 0);
        return row;
    }

    /** The row at {@code position} of a RecyclerView tapped in its middle, where the window shows it. */
    public static void tap(RecyclerView list, int position) {
        touch(row(list, position));
    }

    /** A finger's tap in the middle of {@code v} as the window lays it out: a touch down and up there, which the window hands on. */
    private static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The words that {@code entry} shows as {@link #layout} lays its window out: the texts of its
     * text views that get room on the screen, "" for an entry that gets none. The main looper runs
     * first, so that a dialog just shown has its window attached.
     */
    public static String shown(View entry) {
        shadowOf(Looper.getMainLooper()).idle();
        layout(entry);
        StringBuilder words = new StringBuilder();
        words(entry, words);
        return words.toString();
    }

    /**
     * The field of {@code screen} whose hint is {@code hint} (what it asks for: a text box, or a choice
     * that a picker fills), as {@link #layout} lays its window out; fails when no such field gets room on the screen.
     */
    @SuppressWarnings("unchecked")
    public static <T extends TextView> T field(Activity screen, String hint) {
        View root = screen.getWindow().getDecorView();
        layout(root);
        TextView found = find(root, hint, true);
        assertTrue("no field asks for " + hint, found != null);
        return (T) found;
    }

    /**
     * A finger's tap on {@code word} where {@link #layout} lays out the window of {@code inWindow}: a
     * touch down and up at the word's middle, which the window hands to the view under it (the entry
     * that the word labels); fails when the window shows no such word on the screen.
     */
    public static void tapWord(View inWindow, String word) {
        shadowOf(Looper.getMainLooper()).idle();
        layout(inWindow);
        View root = inWindow.getRootView();
        TextView shown = find(root, word, false);
        int[] at = new int[2];
        if (shown != null) shown.getLocationInWindow(at);
        assertTrue(word + " is not on the screen", shown != null && at[0] < root.getWidth() && at[1] < root.getHeight());
        touch(shown);
    }

    /** The first text view below {@code v} that gets room on the screen and shows {@code word} (as its hint, if {@code hint}). */
    private static TextView find(View v, String word, boolean hint) {
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) return null;
        if (v instanceof TextView && word.equals(String.valueOf(hint ? ((TextView) v).getHint() : ((TextView) v).getText()))) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), word, hint);
            if (found != null) return found;
        }
        return null;
    }

    private static void words(View v, StringBuilder words) {
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) return;
        if (v instanceof TextView) words.append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) words(((ViewGroup) v).getChildAt(i), words);
    }

    private static int spec(int screen, int size) {
        return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screen, size == ViewGroup.LayoutParams.WRAP_CONTENT
                ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY);
    }

    /** The camera that {@code capture} (an image capture) started takes its picture: a small JPEG written where the app's address points. */
    public static void takePicture(Intent capture) throws Exception {
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000; // a loaded machine answers late: 300 steps, or 20 s
        for (int i = 0; i < 300 || System.currentTimeMillis() < deadline; i++) {
            if (done.getAsBoolean()) {
                return; // asked once: a task that starts right after it was met (tasksIdle) must not fail it
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
