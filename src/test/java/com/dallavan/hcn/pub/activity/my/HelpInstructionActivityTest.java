/*
 * Robolectric tests for the help screen reached from the "my" tab, its answer screen, and the
 * feedback screen. setUp seeds one help entry, a feedback-classification dictionary with two
 * items, and feedbacks from two owners, of which only the signed-in user's is expected to be
 * listed. pickSecondType drives QuestionTypeActivity for real and hands its result back to
 * FeedbackActivity, standing in for the system's result delivery. The picture test registers
 * MediaStorePictures under MediaStore.AUTHORITY and inserts three PNG files, so the album screen
 * lists those files. Server records for "feedback" and "upload" are then checked to confirm the
 * pictures were uploaded before the feedback, and that their file ids travel with it.
 */
package com.dallavan.hcn.pub.activity.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.util.multiphotopicker.AblumDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;

/**
 * Help, from the "my" tab: the stand-in's entries and one's answer; feedback's question types from
 * the dictionary, feedback sent with pictures and the user's feedbacks listed.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpInstructionActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // The first feedback's content is stored percent-encoded; the second has another owner,
        // which is why the feedback list waits for a count of 1.
        server = MyPlatform.start("\"pcn.pcnHelpService getPcnHelpListForApp\":[{\"id\":\"7\",\"content\":\"如何添加家人\",\"description\":\"在我的家人中点添加\"}],"
                + "\"pcn-core/hcn.base.dictionary.HCN_feedbackClassify.dic\":{\"items\":[{\"key\":\"1\",\"text\":\"功能建议\"},{\"key\":\"2\",\"text\":\"程序错误\"}]},"
                + "\"hcn.feedbackService getMyFeedbacks\":[{\"owner\":\"13800000001\",\"content\":\"%E6%97%A0%E6%B3%95%E7%99%BB%E5%BD%95\","
                + "\"createDt\":\"2026-12-01 09:00:00\",\"statusType\":\"1\",\"replyContent\":\"已修复\"},"
                + "{\"owner\":\"13900000002\",\"content\":\"other\"}]");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    /**
     * MyPlatform.next asserts that the tap on rl_feedback started HelpInstructionActivity before
     * building it.
     */
    private static HelpInstructionActivity help() {
        MainTabActivity tabs = MyPlatform.myTab();
        tabs.findViewById(R.id.rl_feedback).performClick();
        return MyPlatform.next(tabs, HelpInstructionActivity.class);
    }

    /** The feedback's question type as the user picks it in QuestionTypeActivity (the dictionary's second). */
    private static void pickSecondType(FeedbackActivity feedback) throws Exception {
        feedback.findViewById(R.id.tv_type).performClick();
        // The type screen is started for a result, so its intent is read from
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        Intent typesIntent = shadowOf(feedback).getNextStartedActivityForResult().intent;
        QuestionTypeActivity types = Robolectric.buildActivity(QuestionTypeActivity.class, typesIntent).setup().get();
        ListView typeList = types.findViewById(R.id.lv_listview);
        MyPlatform.waitUntil(() -> typeList.getAdapter() != null && typeList.getAdapter().getCount() == 2);
        // Position 1 is the dictionary's second item, key "2" with text 程序错误.
        MyPlatform.tap(typeList, 1);
        // Delivers the result code and intent that QuestionTypeActivity set, as the system would;
        // without this step tv_type keeps its earlier text.
        shadowOf(feedback).receiveResult(typesIntent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
    }

    /** The device's media store: the pictures put in it, listed back by their files. */
    public static class MediaStorePictures extends ContentProvider {
        /**
         * A single DATA column holding file paths; rows stay in insert order, so a.png, b.png and
         * c.png appear as positions 0, 1 and 2.
         */
        private final MatrixCursor pictures = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only the DATA value is kept; the given uri is returned unchanged rather than a row
            // uri.
            pictures.addRow(new Object[]{values.getAsString(MediaStore.Images.Media.DATA)});
            return uri;
        }

        /**
         * Every query gets the same cursor whatever its uri, projection, selection or order, so
         * each query sees all inserted pictures.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return pictures; }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /** A picture taken on the device: its file, put in the media store. */
    private static void photo(String name) throws Exception {
        // Each picture is a 40x30 bitmap written as a real PNG file in the app's cache directory,
        // so the file path stored in the media store exists on disk.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // Goes through the content resolver to whichever provider holds MediaStore.AUTHORITY,
        // which is MediaStorePictures once it is registered.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void anEntryOpensItsAnswerAndFeedbackTakesAQuestionType() throws Exception {
        HelpInstructionActivity help = help();
        ListView list = help.findViewById(R.id.listview);
        MyPlatform.waitUntil(() -> list.getAdapter().getCount() == 1);
        MyPlatform.tap(list, 0);
        Intent detail = shadowOf(help).getNextStartedActivity();
        HelpInstructionDetailsActivity answer = Robolectric.buildActivity(HelpInstructionDetailsActivity.class, detail).setup().get();
        // The answer screen is expected to show the entry's description, not its content text.
        assertEquals("在我的家人中点添加", ((TextView) answer.findViewById(R.id.tv_des)).getText().toString());

        help.findViewById(R.id.ll_yjfk).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        pickSecondType(feedback);
        assertEquals("程序错误", ((TextView) feedback.findViewById(R.id.tv_type)).getText().toString());
    }

    /**
     * Feedback lists the user's earlier ones; an empty text is refused; a type, a text and two
     * pictures from the album go in (the pictures uploaded first) and the new one heads the list.
     */
    @Test
    public void aFeedbackWithTwoPicturesIsSentAndListedAndAnEmptyOneIsRefused() throws Exception {
        // Registered before any photo() call, because each insert needs a provider for the
        // authority.
        Robolectric.buildContentProvider(MediaStorePictures.class).create(MediaStore.AUTHORITY);
        photo("a.png");
        photo("b.png");
        photo("c.png");
        HelpInstructionActivity help = help();
        help.findViewById(R.id.ll_yjfk).performClick();
        FeedbackActivity feedback = MyPlatform.next(help, FeedbackActivity.class);
        ListView list = feedback.findViewById(R.id.lv_feedbacks);
        MyPlatform.waitUntil(() -> list.getAdapter().getCount() == 1);
        View earlier = MyPlatform.row(list, 0);
        // The stored percent-encoded content is expected to appear decoded in the row.
        assertEquals("无法登录", ((TextView) earlier.findViewById(R.id.tv_suggest_content)).getText().toString());
        assertEquals("已修复", ((TextView) earlier.findViewById(R.id.tv_answer_content)).getText().toString());

        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // No feedback record on the server shows the empty text was refused before any request was
        // sent.
        assertEquals(0, server.records("feedback").size());

        pickSecondType(feedback);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("预约后没有收到短信");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GridView pictures = feedback.findViewById(R.id.gridView);
        MyPlatform.tap(pictures, 0);
        // Item 1 of the dialog's list is the choice that opens the album, which the next line
        // expects to have been started.
        MyPlatform.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
        Intent album = shadowOf(feedback).getNextStartedActivity();
        assertEquals(3, album.getIntExtra("selectedPhotoCount", 0));
        // the album shows the device's three pictures; the first and the third are chosen
        AblumDetailActivity ablum = Robolectric.buildActivity(AblumDetailActivity.class, album).setup().get();
        GridView grid = ablum.findViewById(R.id.gridview);
        // The grid has no children until it is laid out; at 1080x1920 all three pictures fit, as
        // the count check confirms.
        MyPlatform.layout(grid);
        assertEquals(3, grid.getChildCount());
        // Cells 0 and 2 are a.png and c.png, following the provider's insert order.
        grid.getChildAt(0).findViewById(R.id.selected).performClick();
        grid.getChildAt(2).findViewById(R.id.selected).performClick();
        ablum.findViewById(R.id.tv_confirm).performClick();
        shadowOf(feedback).receiveResult(album, shadowOf(ablum).getResultCode(), shadowOf(ablum).getResultIntent());
        // Two chosen pictures give three cells, so the grid holds one cell beyond the pictures.
        assertEquals(3, pictures.getAdapter().getCount());

        feedback.findViewById(R.id.tv_submit).performClick();
        // The new feedback is expected to join the list, bringing the count from one to two.
        MyPlatform.waitUntil(() -> list.getAdapter().getCount() == 2);
        JSONObject sent = server.records("feedback").getJSONObject(0);
        // "2" is the dictionary key of 程序错误, the type chosen by pickSecondType.
        assertEquals("2", sent.getString("feedbackClassify"));
        // The content is sent URL-encoded, so it is decoded as UTF-8 before comparison.
        assertEquals("预约后没有收到短信", URLDecoder.decode(sent.getString("content"), "UTF-8"));
        JSONArray uploads = server.records("upload");
        // avatar must be the two upload file ids joined by a comma in upload order, so both
        // uploads have to finish before the feedback is sent.
        assertEquals(uploads.getJSONObject(0).getString("fileId") + "," + uploads.getJSONObject(1).getString("fileId"), sent.getString("avatar"));
        View row = MyPlatform.row(list, 0);
        assertEquals("预约后没有收到短信", ((TextView) row.findViewById(R.id.tv_suggest_content)).getText().toString());
        // With two pictures the second picture view shows and the third stays gone.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_pic2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_pic3).getVisibility());
    }
}
