/*
 * Drives the inpatient services page under Robolectric against a local PlatformServer that setUp
 * seeds with canned answers for the hospital lookup, the hospitalization records, a one-day bill
 * and the yearly bed fees. Each test builds InHosServiceMainActivity and taps an entry. It takes
 * the Intent the shadow recorded, builds the target activity from it, and polls with waitUntil
 * until the asynchronous answers are on screen. The server is started before and stopped after
 * every test, so each test sees the same data. The bill's dates are computed from the run's own
 * day, so the stay always begins one day after the bill screen's first day.
 */
package com.dallavan.hcn.pub.activity.home.activity.oneday;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.layout;
import static com.dallavan.hcn.pub.activity.my.MyPlatform.shown;
import static com.dallavan.hcn.pub.activity.my.MyPlatform.tapWord;
import static com.dallavan.hcn.pub.activity.my.MyPlatform.tasksIdle;
import static com.dallavan.hcn.pub.activity.home.activity.PaymentPlatform.text;
import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.InHosServiceMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.PaymentPlatform;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.HospitalizationCostDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.OutFeeMainActivity;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.CostListBean;
import com.dallavan.hcn.pub.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * The inpatient cost lists, opened from the inpatient services page: the daily bill of the
 * patient's stay at the nearest hospital offering it, and the year's inpatient costs.
 */
@RunWith(RobolectricTestRunner.class)
public class InpatientCostsTest {
    /**
     * The current calendar year as text, written into both getBedFee records' "time", so the
     * yearly records carry the year of the run instead of a fixed one.
     */
    private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // Today as yyyy-MM-dd becomes the bill's costBeginDate and the start of inDate. The first
        // test relies on this to find yesterday empty and today filled.
        String today = DateUtil.getDateTime("yyyy-MM-dd", System.currentTimeMillis());
        // Two hospitals with one service code each, and two stays for the same certificate. Only
        // h1's stay R1 has a bill: one day of 130, split into a group of 100 (60 = 30 × 2 and 40 =
        // 40 × 1) and a bed group of 30. getBedFee returns an empty executionType 2 record and an
        // executionType 1 record of 5000, which is 1200 self-paid plus 3800 reimbursed, with one
        // invoice, INV7.
        server = PaymentPlatform.start("\"hcn.serviceOpen queryOrgByServiceCode\":[{\"orgId\":\"h2\",\"fullName\":\"眼科医院\",\"serviceCodes\":[\"0103\"]},"
                + "{\"orgId\":\"h1\",\"fullName\":\"市一医院\",\"serviceCodes\":[\"0115\"]}],"
                + "\"hcn.inpatientQueue listHospitalizationRecord\":["
                + "{\"orgId\":\"h2\",\"certificateNo\":\"330102199001011234\",\"inHospitalRecordNumber\":\"R2\",\"totalFee\":10},"
                + "{\"orgId\":\"h1\",\"certificateNo\":\"330102199001011234\",\"inHospitalRecordNumber\":\"R1\",\"totalFee\":3800,\"selfFee\":1200}],"
                + "\"hcn.inpatientQueue oneDayBill\":[{\"orgId\":\"h1\",\"inHospitalRecordNumber\":\"R1\",\"costBeginDate\":\"" + today + "\","
                + "\"inHospitalRecordCode\":\"ZY001\",\"departmentName\":\"内科\",\"inDate\":\"" + today + " 08:00:00\","
                + "\"costDateList\":[{\"totalCost\":130,\"mainCostList\":[{\"chargeName\":\"西药费\",\"amount\":100,\"costList\":["
                + "{\"costName\":\"阿莫西林\",\"costUnitPrice\":\"30\",\"costQuantity\":\"2\",\"costUnit\":\"盒\",\"costSubtotal\":60},"
                + "{\"costName\":\"布洛芬\",\"costUnitPrice\":\"40\",\"costQuantity\":\"1\",\"costUnit\":\"盒\",\"costSubtotal\":40}]},"
                + "{\"chargeName\":\"床位费\",\"amount\":30,\"costList\":[{\"costName\":\"普通床位\",\"costUnitPrice\":\"30\",\"costQuantity\":\"1\",\"costUnit\":\"天\",\"costSubtotal\":30}]}]}]}],"
                + "\"hcn.feeInquiry getBedFee\":[{\"mpiid\":\"m1\",\"executionType\":\"2\",\"time\":\"" + YEAR + "\",\"costAmount\":\"0\",\"costList\":[]},"
                + "{\"mpiid\":\"m1\",\"executionType\":\"1\",\"time\":\"" + YEAR + "\",\"costAmount\":\"5000\",\"selfPayAmount\":\"1200\",\"reimburseAmount\":\"3800\","
                + "\"costList\":[{\"hospitalName\":\"市一医院\",\"departmentName\":\"内科\",\"invoiceNumber\":\"INV7\",\"patientCode\":\"P1\",\"amount\":\"5000\","
                + "\"costDate\":\"2026-12-05 10:00:00\"}]}]");
    }

    @After
    public void tearDown() throws InterruptedException {
        // Stopping here lets the next setUp start a fresh server with the same answers.
        PaymentPlatform.stop(server);
    }

    /** The icon gets room on the 1080x1920 screen and shows its picture. */
    private static boolean onScreen(ImageView icon) {
        // Runs measure and layout first, because an unlaid view reports a width and height of 0.
        layout(icon);
        // All four must hold: the view and its ancestors are visible, both sizes are non-zero, and
        // a drawable is set.
        return icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0 && icon.getDrawable() != null;
    }

    private static InHosServiceMainActivity services() {
        // setup() takes the activity through create, start and resume, so its views exist before a
        // test taps them.
        return Robolectric.buildActivity(InHosServiceMainActivity.class).setup().get();
    }

    @Test
    public void aStayBegunTodayOpensOnYesterdayWithoutABillAndTheRightArrowShowsTodaysBill() throws Exception {
        InHosServiceMainActivity services = services();
        // The started bill activity is only recorded by the shadow, not launched, so the next
        // lines take that Intent and build the screen from it with the extras the services page
        // put in.
        tapWord(services.getWindow().getDecorView(), "每日清单");
        Intent opened = shadowOf(services).getNextStartedActivity();
        OneDayInventoryActivity bill = Robolectric.buildActivity(OneDayInventoryActivity.class, opened).setup().get();
        View screen = bill.getWindow().getDecorView();
        // Yesterday, the first day shown, has no bill: 暂无数据 stands in for the day's data only, and
        // the person, the arrows and the date picker stay on the screen.
        waitUntil(() -> "市一医院".equals(text(screen, R.id.tv_hospital_name)) && tasksIdle()
                && !ShadowDialog.getLatestDialog().isShowing());
        // shown joins the visible texts in order: the hospital, the person, the switch label,
        // yesterday's date and the empty note. Yesterday is now minus 86400000 ms, one day back.
        assertEquals("市一医院张三切换就诊人" + DateUtil.getDateTime("yyyy-MM-dd", System.currentTimeMillis() - 86400000) + "暂无数据", shown(screen));
        ImageView left = screen.findViewById(R.id.ivLeft), pick = screen.findViewById(R.id.iv_choose_date), right = screen.findViewById(R.id.ivRight);
        // The date picker also needs the content description 选择日期, not just a picture and a size.
        assertTrue(onScreen(left) && onScreen(pick) && "选择日期".contentEquals(pick.getContentDescription()) && onScreen(right));
        // Steps one day forward to today, the day the stay and its bill begin.
        right.performClick();
        // The bill's part is in the hierarchy once the bill has come.
        waitUntil(() -> screen.findViewById(R.id.tv_hos_num) != null && text(screen, R.id.tv_hos_num).equals("住院号码  ZY001"));
        assertEquals("市一医院", text(screen, R.id.tv_hospital_name));
        // 3800 comes from R1's totalFee at h1. h2's record of 10 has no bill and does not show.
        assertEquals("¥3800.00", text(screen, R.id.tv_total_fee));
        // The day's total is the costDateList entry's totalCost, 130, printed with two decimals.
        assertEquals("¥130.00", text(screen, R.id.tvOneDayFee));
        RecyclerView groups = bill.findViewById(R.id.recyclerView);
        layout(groups);
        // Group rows follow the order of mainCostList: the 100 group first, then the bed group of
        // 30.
        assertEquals("西药费", text(groups.getChildAt(0), R.id.tv_name));
        assertEquals("¥100.00", text(groups.getChildAt(0), R.id.tv_price));
        assertEquals("¥30.00", text(groups.getChildAt(1), R.id.tv_price));

        // Clicking a group header expands it. The groups and the inner list are laid out again so
        // the new item rows exist as children.
        groups.getChildAt(0).findViewById(R.id.groupView).performClick();
        layout(groups);
        RecyclerView items = groups.getChildAt(0).findViewById(R.id.recyclerView_item);
        layout(items);
        assertEquals(2, items.getChildCount());
        // Item subtotals carry a space after ¥, unlike the group totals. For example, 30 × 2 gives
        // 60 and prints as "¥ 60.00".
        assertEquals("¥ 60.00", text(items.getChildAt(0), R.id.tv_fee));
        assertEquals("¥ 40.00", text(items.getChildAt(1), R.id.tv_fee));
    }

    @Test
    public void theNearestHospitalIsFoundWhenLocationIsSwitchedOnInTheSettings() throws Exception {
        // The opener goes through the services page exactly as in the first test. The second
        // argument reaches the bill screen's dialog, and the test then only needs h1's name to
        // appear.
        OneDayInventoryActivity bill = PaymentPlatform.backFromLocationSettings(() -> {
            InHosServiceMainActivity services = services();
            tapWord(services.getWindow().getDecorView(), "每日清单");
            return Robolectric.buildActivity(OneDayInventoryActivity.class, shadowOf(services).getNextStartedActivity()).setup().get();
        }, screen -> screen.dialog);
        waitUntil(() -> "市一医院".equals(text(bill.getWindow().getDecorView(), R.id.tv_hospital_name)));
    }

    @Test
    public void theYearsInpatientCostsOpenTheirDetail() throws Exception {
        InHosServiceMainActivity services = services();
        ((ViewGroup) services.findViewById(R.id.layTopThree)).getChildAt(2).performClick();
        // The third child of layTopThree (index 2) started the yearly fees page.
        Intent opened = shadowOf(services).getNextStartedActivity();
        OutFeeMainActivity fees = Robolectric.buildActivity(OutFeeMainActivity.class, opened).setup().get();
        View inpatient = null;
        // The fees page holds one fragment per type, and the inpatient list is the one whose
        // "type" argument is 1. If none matches, inpatient stays null and the findViewById below
        // throws.
        for (Fragment f : fees.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == 1) inpatient = f.getView();
        }
        View page = inpatient;
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // Only the executionType 1 record has a cost line, so the list settles at one row.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // The header shows the record's totals, where 5000 = 1200 self-paid + 3800 reimbursed.
        assertEquals("¥5000.00", text(page, R.id.tv_total));
        assertEquals("¥1200.00", text(page, R.id.tv_pay_fee));
        assertEquals("¥3800.00", text(page, R.id.tv_refund_fee));
        layout(list);
        assertEquals("¥5000.00", text(list.getChildAt(0), R.id.tv_fee));

        // Clicking the row starts the detail screen and passes the row's CostListBean as the
        // serializable extra "data".
        list.getChildAt(0).findViewById(R.id.mainView).performClick();
        Intent detail = shadowOf(fees).getNextStartedActivity();
        assertEquals(HospitalizationCostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("INV7", ((CostListBean) detail.getSerializableExtra("data")).getInvoiceNumber());
    }
}
