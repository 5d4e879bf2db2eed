package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewTeamDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Finding a family-doctor team by a word of its name; a found team opens its details. */
@RunWith(RobolectricTestRunner.class)
public class SignDocSearchActivityTest {
    private PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        platform = PlatformServer.start("{\"pcn.teamService searchTeamDoctors\":["
                + "{\"teamId\":\"t1\",\"teamName\":\"幸福家医团队\",\"orgName\":\"东城社区卫生服务中心\",\"teamLeaderName\":\"李医生\"},"
                + "{\"teamId\":\"t2\",\"teamName\":\"健康守护团队\",\"orgName\":\"西城社区卫生服务中心\",\"teamLeaderName\":\"张医生\"},"
                + "{\"teamId\":\"t3\",\"teamName\":\"幸福二队\",\"orgName\":\"南城社区卫生服务中心\",\"teamLeaderName\":\"王医生\"}]}");
    }

    @After
    public void stopPlatform() throws Exception {
        MyPlatform.stop(platform);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aWordFindsTheTeamsWhoseNamesHoldItAndOpensOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignDocSearchActivity.class)
                .putExtra("flag", false).putExtra("Key2", 0).putExtra("Key1", 0);
        final SignDocSearchActivity search = Robolectric.buildActivity(SignDocSearchActivity.class, intent).setup().get();
        EditText box = search.findViewById(R.id.edt_appoint_search);
        box.setText("幸福");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView list = search.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        assertEquals("幸福家医团队", ((TextView) list.getChildAt(0).findViewById(R.id.tv_team_name)).getText().toString());
        assertEquals("幸福二队", ((TextView) list.getChildAt(1).findViewById(R.id.tv_team_name)).getText().toString());

        list.getChildAt(1).findViewById(R.id.ll_detail).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(NewTeamDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t3", ((TeamsBean) next.getSerializableExtra("item")).getTeamId());
    }
}
