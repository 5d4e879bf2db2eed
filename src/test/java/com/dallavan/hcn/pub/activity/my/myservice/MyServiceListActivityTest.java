/*
 * Opens the service list with a logged-in user and a server answering the family and
 * pack-and-service requests. It checks the member strip, the chosen member's current items, and
 * that tapping an item opens its records. The screen starts on the user's own entry and reloads
 * the item list when another member is tapped. Each reload replaces the children of laySignItem,
 * which is what the waits watch.
 */
package com.dallavan.hcn.pub.activity.my.myservice;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.servicerecord.ServicePackageBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * My service packages: the signed family members (the user first, unsigned ones left out), the
 * chosen member's current packages and services, a service opening its records.
 */
@RunWith(RobolectricTestRunner.class)
public class MyServiceListActivityTest {
    private PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        // Three members: one signed, one unsigned, and the signed user, listed last. The user has
        // a current pack, and the other signed member a current service.
        platform = PlatformServer.start("{\"fds.residentSignService queryFamily\":["
                + "{\"mpiId\":\"m2\",\"personName\":\"王强\",\"signed\":true},"
                + "{\"mpiId\":\"m3\",\"personName\":\"李四\",\"signed\":false},"
                + "{\"mpiId\":\"m1\",\"personName\":\"王芳\",\"signed\":true,\"mySelf\":true}],"
                + "\"pcn.pcnSignPackService queryPackAndService\":["
                + "{\"mpiId\":\"m1\",\"currentPacks\":[{\"applyId\":\"11\",\"spPackId\":3,\"serviceName\":\"老年人服务包\","
                + "\"beginDate\":\"2026-01-01 00:00:00\",\"endDate\":\"2026-12-31 00:00:00\"}]},"
                + "{\"mpiId\":\"m2\",\"currentServices\":[{\"applyId\":\"12\",\"spPackId\":4,\"spServiceId\":8,\"serviceName\":\"血压测量\","
                + "\"beginDate\":\"2026-02-01 00:00:00\",\"endDate\":\"2027-01-31 00:00:00\"}]}]}");
        // The screen reads the logged-in user from this static field. It is cleared after each
        // test so later tests don't see it.
        AppApplication.loginUserVo = new LoginUserVo();
        AppApplication.loginUserVo.userId = "u1";
    }

    @After
    public void stopPlatform() throws Exception {
        MyPlatform.stop(platform);
        AppApplication.loginUserVo = null;
    }

    /**
     * Text of the TextView with the given id inside a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSignedMembersPackagesAndOpensAService() throws Exception {
        final MyServiceListActivity activity = Robolectric.buildActivity(MyServiceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyServiceListActivity.class)).setup().get();
        final ViewGroup current = activity.findViewById(R.id.laySignItem);
        MyPlatform.waitUntil(() -> current.getChildCount() > 0);
        RecyclerView family = activity.findViewById(R.id.familyRecyclerView);
        // The unsigned member is left out, leaving two.
        assertEquals(2, family.getAdapter().getItemCount());
        MyPlatform.layout(family);
        // The user's own entry comes first though it was last in the response, and it shows as "我"
        // rather than a name.
        assertEquals("我", text(family.getChildAt(0), R.id.tv_name));
        assertEquals("王强", text(family.getChildAt(1), R.id.tv_name));
        // The user's pack is shown under the pack label.
        assertEquals("服务包", text(current.getChildAt(0), R.id.tv_status));
        assertEquals("老年人服务包", text(current.getChildAt(0), R.id.tv_service_name));
        assertEquals("2026-01-01-2026-12-31", text(current.getChildAt(0), R.id.tv_service_date));

        // Tapping the other signed member replaces the list with that member's items.
        family.getChildAt(1).performClick();
        // Waits on the label too, since the list is not empty while the old pack row is still
        // there.
        MyPlatform.waitUntil(() -> current.getChildCount() > 0 && "服务项".equals(text(current.getChildAt(0), R.id.tv_status)));
        assertEquals(1, current.getChildCount());
        assertEquals("血压测量", text(current.getChildAt(0), R.id.tv_service_name));
        current.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyServiceDetailActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the tapped service's own id.
        assertEquals(8, ((ServicePackageBean) next.getSerializableExtra("item")).spServiceId);
    }
}
