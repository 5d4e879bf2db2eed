/*
 * Opens a package detail screen for a given sign application and checks its heading, its period
 * and the service it lists. It then taps the service and inspects the intent that opens its
 * records. The package comes from a PlatformServer answering the pack-detail request. The
 * application id reaches the screen only through the intent's "item" extra.
 */
package com.dallavan.hcn.pub.activity.my.myservice;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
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

/** A signed service package read from the platform stand-in; a tapped service opens its records. */
@RunWith(RobolectricTestRunner.class)
public class MyPackageDtailActivityTest {
    private PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        // Started directly with a full JSON object, unlike the MyPlatform.start fragments used
        // elsewhere.
        platform = PlatformServer.start("{\"pcn.pcnSignPackService queryPackDetail\":{\"packName\":\"老年人服务包\","
                + "\"beginDate\":\"2026-01-01 00:00:00\",\"endDate\":\"2026-12-31 00:00:00\","
                + "\"serviceList\":[{\"spServiceId\":7,\"spPackId\":3,\"serviceName\":\"上门随访\",\"times\":4,\"remainTimes\":1}]}}");
    }

    @After
    public void stopPlatform() throws Exception {
        MyPlatform.stop(platform);
    }

    @Test
    public void showsThePackageAndOpensATappedService() throws Exception {
        ServicePackageBean item = new ServicePackageBean();
        // Only the application id and flag are set; the rest of the package comes from the server.
        item.applyId = "11";
        item.specialFlag = "0";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPackageDtailActivity.class).putExtra("item", item);
        MyPackageDtailActivity activity = Robolectric.buildActivity(MyPackageDtailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_service_name);
        // Waits at most 250 rounds of 20 ms, about five seconds. Each round runs the main looper
        // so the response's callbacks are delivered.
        for (int i = 0; i < 250 && name.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("老年人服务包", name.getText().toString());
        // The period keeps only the date part of each time stamp, joined by a hyphen after the
        // label.
        assertEquals("服务周期 2026-01-01-2026-12-31", ((TextView) activity.findViewById(R.id.tv_service_date)).getText().toString());

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The RecyclerView needs a layout pass before it has a child to click.
        MyPlatform.layout(list);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        ServicePackageBean opened = (ServicePackageBean) next.getSerializableExtra("item");
        assertEquals(MyServiceDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, opened.spServiceId);
        assertEquals(3, opened.spPackId);
        // The opened service merges the row's service and pack ids with the application id from
        // the intent.
        assertEquals("11", opened.applyId);
    }
}
