/*
 * Opens a consultation the way a user reaches it, from the my tab through ConsultationTabAct to
 * ConsultationInfoAct. It runs against a server primed with one record and its messages, and
 * checks the message list and voice playback. messages walks that path and waits for a given row
 * count. voiceV1 replaces the message reply with a question and a voice row, makes the voice
 * download return 404, and can write a cached file. tapVoice taps the voice and joins any new
 * worker thread, so the outcome is settled before the assertions. Both voice tests call voiceV1
 * before messages, because the reply must be replaced before the screen asks for it.
 */
package com.dallavan.hcn.pub.activity.consultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;

import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.hyphenate.util.PathUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

/** A remote consultation opened from the my tab's 咨询记录: its question, then the doctor's reply; a voice message plays from its cached file, or, where it cannot be fetched, stops playing and says so. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationInfoActTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // The message reply holds rows for serviceRecordIds 7 and 8, yet only two messages are
        // expected. Row 0 is the record's displayText and row 1 the reply of record 7, so record
        // 8's row is not shown.
        server = MyPlatform.start("\"pcn.imChatService qryTargetData\":[{\"serviceRecordId\":7,\"targetId\":\"m0\",\"targetType\":\"041\","
                + "\"status\":\"02\",\"statusText\":\"已回复\",\"displayName\":\"张三\",\"displayText\":\"头痛三天\",\"dispayTime\":\"2026-12-01 09:00:00\"}],"
                + "\"pcn.imChatService qryMessageList\":[{\"serviceRecordId\":7,\"contentType\":\"01\",\"operaterType\":\"031\",\"content\":\"多喝水，按时休息\","
                + "\"operateUserName\":\"李医生\",\"operateTime\":\"2026-12-01 10:00:00\"},{\"serviceRecordId\":8,\"contentType\":\"01\",\"operaterType\":\"031\","
                + "\"content\":\"别的会诊\",\"operateTime\":\"2026-12-01 08:00:00\"}]");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    private static String text(ListView list, int row) {
        // Reads the tv_chatcontent view of the given row.
        return ((TextView) MyPlatform.row(list, row).findViewById(R.id.tv_chatcontent)).getText().toString();
    }

    /** The consultation opened from the my tab's 咨询记录: its list of messages, once it holds {@code count}. */
    private static ListView messages(int count) throws Exception {
        MainTabActivity tabs = MyPlatform.myTab();
        tabs.findViewById(R.id.rl_consultation).performClick();
        ConsultationTabAct records = MyPlatform.next(tabs, ConsultationTabAct.class);
        RecyclerView all = (RecyclerView) records.getSupportFragmentManager().findFragmentByTag("fragmentAll").getView();
        // The all tab must hold exactly one record before its row is tapped; the fixture supplies
        // one.
        MyPlatform.waitUntil(() -> all.getAdapter().getItemCount() == 1);
        // Layout is forced so the RecyclerView has a child view at position 0 to click.
        MyPlatform.layout(all);
        all.getChildAt(0).performClick();
        ConsultationInfoAct info = MyPlatform.next(records, ConsultationInfoAct.class);
        // The list sits inside a PullToRefreshListView, and its inner ListView holds the adapter.
        ListView messages = ((com.app.tanklib.pulltorefresh.PullToRefreshListView) info.findViewById(R.id.listView)).getRefreshableView();
        // The wait is for the exact count, so extra messages would make it time out rather than
        // pass.
        MyPlatform.waitUntil(() -> messages.getAdapter().getCount() == count);
        return messages;
    }

    /** The doctor's voice message v1, under the question, which the voice host (the stand-in) answers with 404; its file, cached (three bytes that play for a minute) when {@code cached} holds. */
    private File voiceV1(boolean cached) throws Exception {
        // Overrides the setUp reply for this test. Row 0 is a text question, and row 1 is a
        // contentType "02" message naming the voice file v1.
        server.on("pcn.imChatService qryMessageList", call -> JSON.parse("[{\"contentType\":\"01\",\"operaterType\":\"041\",\"content\":\"头痛三天\"},"
                + "{\"contentType\":\"02\",\"operaterType\":\"031\",\"voiceImageFile\":\"v1\",\"operateUserName\":\"李医生\"}]"));
        // The voice URL answers 404, so playback can only succeed from a cached file.
        server.on("upload/pcn-core/service/chat/voice/v1.amr", call -> new PlatformServer.Reply(404, "no such voice"));
        File file = new File(PathUtil.getInstance().getVoicePath(), "v1.amr");
        // Any file left by an earlier test is removed first, so the uncached case really starts
        // without one.
        file.delete();
        if (cached) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            // Registers a 60000 ms duration for that path; ShadowMediaPlayer rejects a data source
            // with no registered media info, so without this the three-byte file could not be
            // prepared.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        return file;
    }

    /** Taps the voice of row 1 and lets any download that the tap started (a thread of its own) end. */
    private static void tapVoice(ListView messages) throws Exception {
        // Live threads are snapshotted before the tap, so threads the tap starts can be told apart
        // afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MyPlatform.row(messages, 1).findViewById(R.id.iv_voice).performClick();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only new threads with default Thread- names are joined, each for up to 20 seconds.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(20000);
        }
        // The main looper is idled so callbacks those threads posted run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether row 1 shows its voice as playing (the animation). */
    private static boolean playing(ListView messages) {
        TextView voice = MyPlatform.row(messages, 1).findViewById(R.id.iv_voice);
        // Playing shows as an AnimationDrawable in compound drawable index 2, the right-hand slot.
        return voice.getCompoundDrawables()[2] instanceof AnimationDrawable;
    }

    @Test
    public void aCachedVoicePlaysWithoutFetchingItAgain() throws Exception {
        File file = voiceV1(true);
        ListView messages = messages(2);
        tapVoice(messages);
        // Playing with no toast, and the file still three bytes long, shows the cached copy was
        // used and not replaced by a download.
        assertTrue(playing(messages));
        assertNull(ShadowToast.getLatestToast());
        assertEquals(3, file.length());
        // Deleted so later tests start without the cached voice.
        file.delete();
    }

    @Test
    public void aVoiceThatCannotBeFetchedStopsPlayingAndSaysSo() throws Exception {
        voiceV1(false);
        ListView messages = messages(2);
        tapVoice(messages);
        // With no cached file, the 404 leaves the voice not playing and shows the 语音加载失败 toast.
        assertFalse(playing(messages));
        assertEquals("语音加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aConsultationShowsItsQuestionThenTheDoctorsReply() throws Exception {
        // Uses the setUp fixture unchanged, so the rows come from records 7 and 8 filtered as
        // described there.
        ListView messages = messages(2);
        assertEquals("头痛三天", text(messages, 0));
        assertEquals("多喝水，按时休息", text(messages, 1));
    }
}
