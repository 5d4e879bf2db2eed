package com.dallavan.hcn.pub.activity.consultation;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;

import com.dallavan.hcn.pub.activity.my.MyPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A remote consultation opened from the my tab's 咨询记录: its question, then the doctor's reply. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationInfoActTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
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
        return ((TextView) MyPlatform.row(list, row).findViewById(R.id.tv_chatcontent)).getText().toString();
    }

    @Test
    public void aConsultationShowsItsQuestionThenTheDoctorsReply() throws Exception {
        MainTabActivity tabs = MyPlatform.myTab();
        tabs.findViewById(R.id.rl_consultation).performClick();
        ConsultationTabAct records = MyPlatform.next(tabs, ConsultationTabAct.class);
        RecyclerView all = (RecyclerView) records.getSupportFragmentManager().findFragmentByTag("fragmentAll").getView();
        MyPlatform.waitUntil(() -> all.getAdapter().getItemCount() == 1);
        MyPlatform.layout(all);
        all.getChildAt(0).performClick();

        ConsultationInfoAct info = MyPlatform.next(records, ConsultationInfoAct.class);
        ListView messages = ((com.app.tanklib.pulltorefresh.PullToRefreshListView) info.findViewById(R.id.listView)).getRefreshableView();
        MyPlatform.waitUntil(() -> messages.getAdapter().getCount() == 2);
        assertEquals("头痛三天", text(messages, 0));
        assertEquals("多喝水，按时休息", text(messages, 1));
    }
}
