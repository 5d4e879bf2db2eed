/*
 * Books services of signed packages for family members through 我的家医. MyPlatform.start receives the
 * service entries, and signIn follows each start. bookingOf taps a member row's 预约 on
 * MyDoctorNewActivity and builds the NewestServiceAppointActivity that gets started. packages()
 * renders that screen's first package as text, and tapService() taps its first service and returns
 * whatever screen started. The tests cover each member's own services, and a booking through the
 * confirm form that then shows on MyServiceDetailActivity and is refused a second time. They also
 * cover a member listed without a doctor, and the date range the form's picker allows.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.MyDoctorNewActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceAppointConfirmActivity;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.hcn.pub.activity.my.myservice.MyServiceDetailActivity;
import com.dallavan.hcn.pub.model.servicerecord.ServicePackageBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Booking a service of a signed package, as "my doctor" (我的家医) opens it for a family member: that
 * member's packages and their services, a
 * tapped one's booking form (a day is required), the booking kept by the platform and shown among
 * the service's records with its day; a second booking of the same service is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class NewestServiceAppointActivityTest {
    private PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        // These are bare key/value entries, without the enclosing braces that PlatformServer.start
        // takes elsewhere. Member m1's only service has 4 of 4 times left, and m2's has 1 of 2.
        platform = MyPlatform.start("\"fds.renewSignService queryFamilyAndDocInfo\":["
                + "{\"owner\":\"13800000001\",\"mpiId\":\"m1\",\"personName\":\"王芳\",\"status\":\"13\",\"docInfo\":{\"teamId\":\"t1\",\"teamName\":\"李医生团队\",\"orgId\":\"o1\",\"name\":\"李医生\"}},"
                + "{\"owner\":\"13800000001\",\"mpiId\":\"m2\",\"personName\":\"张小明\",\"status\":\"13\",\"docInfo\":{\"teamId\":\"t2\",\"teamName\":\"赵医生团队\",\"orgId\":\"o1\",\"name\":\"赵医生\"}}],"
                + "\"pcn.pcnSignPackService queryServiceByQrCode\":["
                + "{\"mpiId\":\"m1\",\"packList\":[{\"spPackName\":\"老年人服务包\",\"list\":[{\"signServiceId\":\"51\",\"spServiceId\":7,\"spPackId\":3,"
                + "\"serviceName\":\"上门随访\",\"times\":4,\"remainTimes\":4,\"spPackName\":\"老年人服务包\",\"signPackId\":\"9\"}]}]},"
                + "{\"mpiId\":\"m2\",\"packList\":[{\"spPackName\":\"儿童服务包\",\"list\":[{\"signServiceId\":\"61\",\"spServiceId\":8,\"spPackId\":4,"
                + "\"serviceName\":\"儿童体检\",\"times\":2,\"remainTimes\":1,\"spPackName\":\"儿童服务包\",\"signPackId\":\"10\"}]}]}],"
                + "\"pcn.pcnSignPackService queryServiceDetail\":[{\"spServiceId\":7,\"spPackId\":3,\"serviceName\":\"上门随访\",\"times\":4,\"remainTimes\":4}]");
        // Runs after each start, including the restart in aMemberWithoutADoctorIsListed.
        MyPlatform.signIn();
    }

    @After
    public void stopPlatform() throws Exception {
        MyPlatform.stop(platform);
    }

    /** From 我的家医, the booking screen of the family member on row {@code member} (its 预约), its packages loaded. */
    private static NewestServiceAppointActivity bookingOf(int member) throws Exception {
        MyDoctorNewActivity mine = Robolectric.buildActivity(MyDoctorNewActivity.class).setup().get();
        final ListView members = mine.findViewById(R.id.listview);
        // Both members must be listed before a row can be tapped. member is a list position: 0 is
        // 王芳 (m1) and 1 is 张小明 (m2).
        MyPlatform.waitUntil(() -> members.getAdapter().getCount() == 2);
        MyPlatform.layout(members);
        members.getChildAt(member).findViewById(R.id.tv_yuyue).performClick();
        // getNextStartedActivity removes the intent from the queue. The booking screen is then
        // built from it, so it gets the extras MyDoctorNewActivity set.
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals(NewestServiceAppointActivity.class.getName(), intent.getComponent().getClassName());
        final NewestServiceAppointActivity appoint = Robolectric.buildActivity(NewestServiceAppointActivity.class, intent).setup().get();
        final RecyclerView packages = appoint.findViewById(R.id.recyclerView);
        MyPlatform.waitUntil(() -> packages.getAdapter().getItemCount() > 0);
        MyPlatform.layout(packages);
        return appoint;
    }

    /** The package and its services as the booking screen shows them: "package: service (left), ...". */
    private static String packages(NewestServiceAppointActivity appoint) {
        // Only child 0 is read, because each member's packList in the server answer holds one
        // package.
        View pack = ((RecyclerView) appoint.findViewById(R.id.recyclerView)).getChildAt(0);
        StringBuilder shown = new StringBuilder(((TextView) pack.findViewById(R.id.tv_name)).getText()).append(":");
        ViewGroup services = pack.findViewById(R.id.layitem);
        // Each child of layitem is one service row. The count is read as displayed, for example
        // 剩余4次.
        for (int i = 0; i < services.getChildCount(); i++) {
            View s = services.getChildAt(i);
            shown.append(' ').append(((TextView) s.findViewById(R.id.tv_name)).getText())
                    .append(" (").append(((TextView) s.findViewById(R.id.tv_count)).getText()).append(')');
        }
        return shown.toString();
    }

    @Test
    public void eachFamilyMemberBooksFromTheirOwnPackages() throws Exception {
        // The counts shown are remainTimes (4 and 1), not times (4 and 2).
        assertEquals("老年人服务包: 上门随访 (剩余4次)", packages(bookingOf(0)));
        assertEquals("儿童服务包: 儿童体检 (剩余1次)", packages(bookingOf(1)));
    }

    /** From 我的家医, 王芳's booking screen with the package's first service tapped; the next started screen. */
    private Intent tapService() throws Exception {
        // Always member 0, 王芳, whose single service is 上门随访.
        final NewestServiceAppointActivity appoint = bookingOf(0);
        View service = ((ViewGroup) ((RecyclerView) appoint.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.layitem))
                .getChildAt(0).findViewById(R.id.mainView);
        assertEquals("上门随访", ((TextView) service.findViewById(R.id.tv_name)).getText().toString());
        service.performClick();
        // Either outcome ends the wait: a started screen on a first booking, or a toast on
        // refusal. In the refusal case getNextStartedActivity returns null.
        MyPlatform.waitUntil(() -> shadowOf(appoint).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(appoint).getNextStartedActivity();
    }

    @Test
    public void aBookedServiceShowsWithItsDayAndCannotBeBookedAgain() throws Exception {
        Intent form = tapService();
        assertEquals(NewServiceAppointConfirmActivity.class.getName(), form.getComponent().getClassName());
        final NewServiceAppointConfirmActivity confirm = Robolectric.buildActivity(NewServiceAppointConfirmActivity.class, form).setup().get();
        assertEquals("老年人服务包", ((TextView) confirm.findViewById(R.id.servicePackage)).getText().toString());
        // MyPlatform.field looks the field up by its hint. The assertion ties that hint to
        // edit_remark.
        assertEquals(confirm.findViewById(R.id.edit_remark), MyPlatform.field(confirm, "请输入备注（选填）"));

        // With no service day chosen, submit only raises the 请选择服务时间~ toast.
        confirm.findViewById(R.id.submit).performClick();
        assertEquals("请选择服务时间~", ShadowToast.getTextOfLatestToast());

        assertEquals("选择服务时间", MyPlatform.shown(confirm.findViewById(R.id.ll_choose_time)));
        confirm.findViewById(R.id.ll_choose_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Two days ahead falls inside the allowed range, which runs from tomorrow to at most 15
        // days on.
        day.add(Calendar.DAY_OF_YEAR, 2);
        // Calendar.MONTH and updateDate both count months from 0, so the month passes through
        // without adjustment.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Calling onClick with the positive button applies the date as if the dialog's OK were
        // pressed.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        // %tF gives yyyy-MM-dd. serviceDate and the later record row show the same form.
        String chosen = String.format("%tF", day);
        assertEquals(chosen, ((TextView) confirm.findViewById(R.id.serviceDate)).getText().toString());
        confirm.findViewById(R.id.submit).performClick();
        MyPlatform.waitUntil(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // After a successful booking, the form moves on to the booking history screen.
        assertEquals(AppointHistroyActivityV2.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        ServicePackageBean item = new ServicePackageBean();
        item.applyId = "11";
        // spServiceId 7 and spPackId 3 match the booked 上门随访 in the queryServiceDetail answer.
        item.spServiceId = 7;
        item.spPackId = 3;
        item.specialFlag = "0";
        final MyServiceDetailActivity records = Robolectric.buildActivity(MyServiceDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyServiceDetailActivity.class).putExtra("item", item)).setup().get();
        final ListView list = records.findViewById(R.id.listview);
        MyPlatform.waitUntil(() -> list.getAdapter().getCount() > 0);
        View row = MyPlatform.row(list, 0);
        assertEquals(chosen, ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        // The row's doctor text is the team name from docInfo, not the doctor's name.
        assertEquals("李医生团队", ((TextView) row.findViewById(R.id.tv_doctor)).getText().toString());

        // Clearing toasts means the next toast assertion can only see the refusal raised by the
        // second tap.
        ShadowToast.reset();
        // The service now has a booking in progress, so tapping it starts no screen.
        assertNull(tapService());
        assertEquals("预约中的服务请勿重复选择!", ShadowToast.getTextOfLatestToast());
    }

    /** A member whose sign has no doctor yet is listed with the others on 我的家医. */
    @Test
    public void aMemberWithoutADoctorIsListed() throws Exception {
        // The @Before server is stopped before a second one starts with a single member. That
        // member has status 11 and no docInfo.
        platform.stop();
        platform = MyPlatform.start("\"fds.renewSignService queryFamilyAndDocInfo\":["
                + "{\"owner\":\"13800000001\",\"mpiId\":\"m3\",\"personName\":\"王芳\",\"status\":\"11\"}]");
        // Signing in again binds the session to the new server.
        MyPlatform.signIn();
        ListView members = Robolectric.buildActivity(MyDoctorNewActivity.class).setup().get().findViewById(R.id.listview);
        MyPlatform.waitUntil(() -> members.getAdapter().getCount() == 1);
        assertEquals("王芳", ((TextView) MyPlatform.row(members, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    /** The days offered: from tomorrow to 15 days on, or to the package's end when that is sooner. */
    @Test
    public void theBookingDayRunsFromTomorrowToTheEarlierOfFifteenDaysAndThePackageEnd() throws Exception {
        // An end 40 days out exceeds the 15-day cap, so late's maximum is day 15. An end 5 days
        // out is sooner, so soon's maximum is day 5.
        long[] late = pickerRange(day(40) + " 00:00:00"), soon = pickerRange(day(5) + " 00:00:00");
        // getMinDate and getMaxDate are milliseconds. Formatting with %tF compares only the
        // calendar day, not the time.
        assertEquals(day(1), String.format("%tF", late[0]));
        assertEquals(day(15), String.format("%tF", late[1]));
        assertEquals(day(5), String.format("%tF", soon[1]));
    }

    /**
     * Returns the date fromToday days from now as yyyy-MM-dd. Calendar.add rolls over month and
     * year ends.
     */
    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, fromToday);
        return String.format("%tF", c);
    }

    /** The booking form for a service ending on endDate: the picker's first and last day. */
    private static long[] pickerRange(String endDate) {
        ServiceVo service = new ServiceVo();
        service.serviceName = "上门随访";
        // The end date carries a midnight time, and the picker's maximum is compared by day only.
        service.setEndDate(endDate);
        Intent form = new Intent(RuntimeEnvironment.getApplication(), NewServiceAppointConfirmActivity.class).putExtra("item", service);
        NewServiceAppointConfirmActivity confirm = Robolectric.buildActivity(NewServiceAppointConfirmActivity.class, form).setup().get();
        // The form is built straight from a ServiceVo, so opening the picker here needs no
        // platform answer.
        confirm.findViewById(R.id.ll_choose_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        return new long[]{picker.getDatePicker().getMinDate(), picker.getDatePicker().getMaxDate()};
    }
}
