/*
 * Opens each page reachable from About against a server answering the copywriter, version and
 * product requests, and checks what each page shows. fromAbout builds a new About screen for each
 * page, clicks the given view and takes the screen it started. Two tests replace the server midway
 * to change what the version or product request returns.
 */
package com.dallavan.hcn.pub.activity.my.set;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.MyPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** About's pages: the two legal texts, the update notes and the feature text from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AboutPagesTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // Each legal text has its own configuration id. Three versions are offered, and one of
        // them is newer than the app.
        server = MyPlatform.start("\"hcn.baseLevelConfigService getCopywriterByCode\":["
                + "{\"configurationId\":\"0120-02\",\"content\":\"<p>服务协议正文</p>\"},"
                + "{\"configurationId\":\"0120-03\",\"content\":\"<p>隐私政策正文</p>\"}],"
                + "\"hcn.version findVersions\":[{\"version\":\"0.9\",\"content\":\"第一版\"},{\"version\":\"1.0\",\"content\":\"家人管理\"},"
                + "{\"version\":\"1.1\",\"content\":\"未发布\"}],"
                + "\"hcn.tenantProductsService getProductTenantByTenantPCode\":\"预约挂号、报告查询\"");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    /** The page that About's link or row {@code id} opens. */
    private static <T extends android.app.Activity> T fromAbout(int id, Class<T> type) {
        // A fresh About screen each time, so pages opened earlier don't change which intent comes
        // next.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(id).performClick();
        return MyPlatform.next(about, type);
    }

    @Test
    public void theLegalTextsShowTheirOwnText() throws Exception {
        TextView privacy = fromAbout(R.id.tv_yszc, ConfigActivity.class).findViewById(R.id.tv_content);
        // Each link must fetch the text for its own id; mixing them up would show the other text.
        MyPlatform.waitUntil(() -> privacy.getText().toString().contains("隐私政策正文"));
        TextView terms = fromAbout(R.id.tv_fwxy, ConfigActivity.class).findViewById(R.id.tv_content);
        MyPlatform.waitUntil(() -> terms.getText().toString().contains("服务协议正文"));
    }

    @Test
    public void updateNotesLeaveOutVersionsNewerThanTheApp() throws Exception {
        UpdateExplainActivity notes = fromAbout(R.id.ll_explain, UpdateExplainActivity.class);
        ListView list = notes.findViewById(R.id.lv_listview);
        MyPlatform.waitUntil(() -> list.getAdapter() != null);
        // Of the three versions, the newest is left out.
        assertEquals(2, list.getAdapter().getCount());

        // Row 1 is the second kept version, so rows keep the order of the response.
        MyPlatform.tap(list, 1);
        ExplainActivity one = MyPlatform.next(notes, ExplainActivity.class);
        assertEquals("家人管理", ((TextView) one.findViewById(R.id.tv_textview)).getText().toString());
    }

    @Test
    public void updateNotesReadVersionsOfThreeParts() throws Exception {
        // The server started in setUp is stopped and replaced, and tearDown stops the replacement.
        server.stop();
        server = MyPlatform.start("\"hcn.version findVersions\":[{\"version\":\"0.9.5\",\"content\":\"修复\"},"
                + "{\"version\":\"1.0.1\",\"content\":\"未发布\"}]");
        ListView list = fromAbout(R.id.ll_explain, UpdateExplainActivity.class).findViewById(R.id.lv_listview);
        MyPlatform.waitUntil(() -> list.getAdapter() != null);
        // Three-part versions are compared part by part: the lower one is kept and the higher one
        // dropped.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void theFeatureTextShowsAndItsAbsenceIsSaid() throws Exception {
        TextView text = fromAbout(R.id.ll_function, FunctionActivity.class).findViewById(R.id.tv_textview);
        MyPlatform.waitUntil(() -> "预约挂号、报告查询".equals(text.getText().toString()));

        server.stop();
        // An empty answer, so the product request returns nothing.
        server = MyPlatform.start("");
        fromAbout(R.id.ll_function, FunctionActivity.class);
        // With no text, the screen reports its absence in a toast.
        MyPlatform.waitUntil(() -> "暂无功能介绍说明".equals(ShadowToast.getTextOfLatestToast()));
    }
}
