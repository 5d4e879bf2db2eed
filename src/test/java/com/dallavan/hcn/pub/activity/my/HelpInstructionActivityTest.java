package com.dallavan.hcn.pub.activity.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help, from the "my" tab: the stand-in's entries and one's answer; feedback's question types from the dictionary. */
@RunWith(RobolectricTestRunner.class)
public class HelpInstructionActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = MyPlatform.start("\"pcn.pcnHelpService getPcnHelpListForApp\":[{\"id\":\"7\",\"content\":\"如何添加家人\",\"description\":\"在我的家人中点添加\"}],"
                + "\"pcn-core/hcn.base.dictionary.HCN_feedbackClassify.dic\":{\"items\":[{\"key\":\"1\",\"text\":\"功能建议\"},{\"key\":\"2\",\"text\":\"程序错误\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    @Test
    public void anEntryOpensItsAnswerAndFeedbackTakesAQuestionType() throws Exception {
        MainTabActivity tabs = MyPlatform.myTab();
        tabs.findViewById(R.id.rl_feedback).performClick();
        HelpInstructionActivity help = MyPlatform.next(tabs, HelpInstructionActivity.class);
        ListView list = help.findViewById(R.id.listview);
        MyPlatform.waitUntil(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(help).getNextStartedActivity();
        HelpInstructionDetailsActivity answer = Robolectric.buildActivity(HelpInstructionDetailsActivity.class, detail).setup().get();
        assertEquals("在我的家人中点添加", ((TextView) answer.findViewById(R.id.tv_des)).getText().toString());

        help.findViewById(R.id.ll_yjfk).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        feedback.findViewById(R.id.tv_type).performClick();
        Intent typesIntent = shadowOf(feedback).getNextStartedActivityForResult().intent;
        QuestionTypeActivity types = Robolectric.buildActivity(QuestionTypeActivity.class, typesIntent).setup().get();
        ListView typeList = types.findViewById(R.id.lv_listview);
        MyPlatform.waitUntil(() -> typeList.getAdapter() != null && typeList.getAdapter().getCount() == 2);
        shadowOf(typeList).performItemClick(1);
        shadowOf(feedback).receiveResult(typesIntent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("程序错误", ((TextView) feedback.findViewById(R.id.tv_type)).getText().toString());
    }
}
