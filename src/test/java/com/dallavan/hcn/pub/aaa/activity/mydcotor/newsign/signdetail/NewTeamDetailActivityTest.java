/*
 * Exercises the team detail page that the team chooser opens. Before each test a PlatformServer
 * answers family, team search, region dictionary and doctor queries. It also returns four packages
 * (three for spId t1, one for t2) and two add-on services. teamPage builds the launch intent for
 * team t1 and a resident with region codes. The first test checks two packages, reads the bottom
 * bar totals, submits through NewestSignDetailActivity, then opens the history list and record to
 * find both packages. The second test filters packages by group through a popup, and the third
 * opens the certificate viewer with no pictures. AppApplication.userInfoVo is a static that
 * @Before sets and @After clears.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.layout;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignHistoryListActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignResultActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewViewpagerWaterImageActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.my.UserInfoVo;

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
 * A team's page as the team chooser opens it: the team's own packages with their prices; two of
 * them chosen and applied for reach the result and show in 签约记录 with both packages.
 */
@RunWith(RobolectricTestRunner.class)
public class NewTeamDetailActivityTest {
    private PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        // Package 5 has spId t2, so team t1's page lists 3 of the 4 packages. The suitableObject
        // values 01 and 06 are what the group filter in aTappedGroupFiltersThePackages works on.
        platform = PlatformServer.start("{\"pcn.pcnBaseParamService queryPayByParamType\":{\"KTZF\":\"0\"},"
                + "\"fds.residentSignService queryFamily\":[{\"mpiId\":\"m2\",\"personName\":\"王强\",\"sex\":\"1\"}],"
                + "\"pcn.teamService searchTeamDoctors\":[{\"teamId\":\"t1\",\"teamName\":\"幸福家医团队\",\"teamLeaderName\":\"李医生\"}],"
                + "\"pcn-core/hcn.base.dictionary.region.dic\":[{\"key\":\"15070201\",\"text\":\"正阳街道\",\"parent\":\"150702\"}],"
                + "\"fds.residentSignService getDoctorDetail\":[{\"teamLeaderId\":\"d1\",\"docInfo\":{\"doctorId\":\"d1\"},"
                + "\"teamInfo\":[{\"teamId\":\"t1\",\"teamLeaderId\":\"d1\",\"teamLeaderName\":\"李医生\",\"teamName\":\"幸福家医团队\",\"info\":\"社区家庭医生\"}]}],"
                + "\"fds.residentSignService querySignDoctor\":[{\"teamId\":\"t1\",\"doctorId\":\"d1\",\"name\":\"李医生\"}],"
                + "\"pcn.pcnSpPackService querySpPackList\":{\"suitableObject\":\"01,06\",\"spPackList\":["
                + "{\"spId\":\"t1\",\"spPackId\":3,\"spPackName\":\"老年人服务包\",\"price\":120,\"discountPrice\":100,\"suitableObject\":\"01\"},"
                + "{\"spId\":\"t1\",\"spPackId\":4,\"spPackName\":\"慢病服务包\",\"price\":80,\"discountPrice\":80,\"suitableObject\":\"01\"},"
                + "{\"spId\":\"t1\",\"spPackId\":6,\"spPackName\":\"儿童服务包\",\"price\":50,\"discountPrice\":50,\"suitableObject\":\"06\"},"
                + "{\"spId\":\"t2\",\"spPackId\":5,\"spPackName\":\"孕产妇服务包\",\"price\":60,\"discountPrice\":60,\"suitableObject\":\"01\"}],\"specialServiceList\":["
                + "{\"spId\":\"t1\",\"spServiceId\":11,\"spServiceName\":\"上门服务\",\"price\":30,\"discountPrice\":30,\"suitableObject\":\"01\"},"
                + "{\"spId\":\"t1\",\"spServiceId\":12,\"spServiceName\":\"家庭病床\",\"price\":200,\"discountPrice\":200,\"suitableObject\":\"01\"}]}}");
        // A static shared across screens in the run. It gets mpiId m1 here and is reset to null in
        // @After, so it does not leak into later tests.
        AppApplication.userInfoVo = new UserInfoVo();
        AppApplication.userInfoVo.mpiId = "m1";
    }

    @After
    public void stopPlatform() throws Exception {
        MyPlatform.stop(platform);
        AppApplication.userInfoVo = null;
    }

    /**
     * Reads text under a row view, such as a list child. The Activity overload below reads from a
     * whole screen.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The words of the page's bottom bar's view (not a row's) of that id, as the window shows them. */
    private static String bottomBar(Activity screen, int id) {
        // Looking inside ll_butom matters because package rows also contain tv_money and
        // tv_discount_price. A search from the activity root could return a row's view instead of
        // the bar's.
        return MyPlatform.shown(screen.findViewById(R.id.ll_butom).findViewById(id));
    }

    /** Team t1's page as the team chooser opens it for 王强. */
    private static NewTeamDetailActivity teamPage() {
        TeamsBean team = new TeamsBean();
        team.setTeamId("t1");
        team.setTeamName("幸福家医团队");
        team.setTeamLeaderId("d1");
        FamilymenberVo resident = new FamilymenberVo();
        resident.setMpiId("m2");
        resident.setPersonName("王强");
        resident.address = "幸福路1号";
        resident.province = "150000";
        resident.city = "150700";
        resident.district = "150702";
        // The street code 15070201 resolves through the dictionary answer to 正阳街道, so the apply
        // screen's address ends with 正阳街道幸福路1号.
        resident.street = "15070201";
        SignApplyVo sign = new SignApplyVo();
        sign.setFamilymenberVo(resident);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewTeamDetailActivity.class)
                .putExtra("item", team).putExtra("signVo", sign).putExtra("flag", false).putExtra("Key2", 0).putExtra("Key1", 0);
        return Robolectric.buildActivity(NewTeamDetailActivity.class, intent).setup().get();
    }

    @Test
    public void twoPackagesWithTheirPricesAreAppliedForAndShowInTheHistory() throws Exception {
        NewTeamDetailActivity detail = teamPage();
        final RecyclerView packages = detail.findViewById(R.id.recyclerView_service);
        // Waiting for any item first lets the next assertion fail with a count rather than time
        // out if the t2 package were wrongly included.
        MyPlatform.waitUntil(() -> packages.getAdapter().getItemCount() > 0);
        assertEquals(3, packages.getAdapter().getItemCount());
        assertEquals("全部", MyPlatform.shown(detail.findViewById(R.id.tv_choose)));
        layout(packages);
        View elderly = packages.getChildAt(0), chronic = packages.getChildAt(1);
        assertEquals("老年人服务包", text(elderly, R.id.tv_name));
        // Package 3 shows discountPrice 100 in tv_price and list price 120 in tv_discount_price,
        // in that order of ids.
        assertEquals("¥ 100", text(elderly, R.id.tv_price));
        assertEquals("¥ 120", text(elderly, R.id.tv_discount_price));
        assertEquals("慢病服务包", text(chronic, R.id.tv_name));
        // Package 4 has price and discountPrice both 80, and its row shows that single amount in
        // tv_money instead.
        assertEquals("¥ 80", text(chronic, R.id.tv_money));
        assertEquals(View.VISIBLE, chronic.findViewById(R.id.tv_money).getVisibility());

        elderly.findViewById(R.id.iv_check).performClick();
        chronic.findViewById(R.id.iv_check).performClick();
        // The bar totals the checked rows: 100 + 80 = 180 from discount prices, and 120 + 80 = 200
        // from list prices.
        assertEquals("¥ 180.00", bottomBar(detail, R.id.tv_money));
        assertEquals("¥ 200.00", bottomBar(detail, R.id.tv_discount_price));
        detail.findViewById(R.id.tv_confirm_sign).performClick();
        NewestSignDetailActivity apply = MyPlatform.next(detail, NewestSignDetailActivity.class);
        // The address text fills in after the region lookup, so the test waits for its ending
        // rather than reading it at once.
        MyPlatform.waitUntil(() -> text(apply, R.id.tv_address).endsWith("海拉尔区正阳街道幸福路1号"));
        assertEquals("共2个", text(apply, R.id.tv_service_num));
        // The agreement must be ticked first, or submitting only prompts, as
        // NewestSignDetailActivityTest shows.
        apply.findViewById(R.id.ll_agreement).performClick();
        apply.findViewById(R.id.tv_submit_sign).performClick();
        MyPlatform.waitUntil(() -> shadowOf(apply).peekNextStartedActivity() != null);
        assertEquals(NewSignResultActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());

        // Built with no intent. The list loads from the platform's kept sign, which the submit
        // above created.
        NewSignHistoryListActivity history = Robolectric.buildActivity(NewSignHistoryListActivity.class).setup().get();
        final RecyclerView list = history.findViewById(R.id.recyclerview);
        MyPlatform.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        layout(list);
        list.getChildAt(0).performClick();
        // The row opens its detail with startActivityForResult, so the intent is taken from the
        // for-result record and passed to a newly built detail activity.
        Intent opened = shadowOf(history).getNextStartedActivityForResult().intent;
        NewestSignHistoryDetailsActivity record = Robolectric.buildActivity(NewestSignHistoryDetailsActivity.class, opened).setup().get();
        final GridView signed = record.findViewById(R.id.mgv_service);
        // Both packages of the submitted sign must be kept, so the record's grid holds two.
        MyPlatform.waitUntil(() -> signed.getAdapter().getCount() == 2);
        assertEquals("老年人服务包", text(MyPlatform.row(signed, 0), R.id.tv_name));
        assertEquals("慢病服务包", text(MyPlatform.row(signed, 1), R.id.tv_name));
    }

    /**
     * With three packages and two add-ons the page scrolls: 全部, 非重合项 and every row get room. A
     * group tapped in 全部 checks (a second tap unchecks it), and 确定 lists that group's packages.
     */
    @Test
    public void aTappedGroupFiltersThePackages() throws Exception {
        NewTeamDetailActivity detail = teamPage();
        final RecyclerView packages = detail.findViewById(R.id.recyclerView_service), addOns = detail.findViewById(R.id.recyclerView_add_service);
        // Both lists must be loaded: the three t1 packages and the two add-ons, 上门服务 and 家庭病床.
        MyPlatform.waitUntil(() -> packages.getAdapter().getItemCount() == 3 && addOns.getAdapter().getItemCount() == 2);
        // MyPlatform.row reads rows that may be off screen. Row 2 is the third t1 package, 儿童服务包.
        assertEquals("儿童服务包", text(MyPlatform.row(packages, 2), R.id.tv_name));
        assertEquals("家庭病床", text(MyPlatform.row(addOns, 1), R.id.tv_name));
        assertEquals("非重合项", MyPlatform.shown(detail.findViewById(R.id.tv_add_choose)));
        // Tapping 全部 opens a popup window. Its content view, not the activity, holds the group
        // words tapped next.
        MyPlatform.tapWord(packages, "全部");
        View groups = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Tapping 本市居民 twice checks and then unchecks it, so only 0-6岁儿童 is checked when 确定 is
        // tapped.
        MyPlatform.tapWord(groups, "本市居民");
        MyPlatform.tapWord(groups, "本市居民");
        MyPlatform.tapWord(groups, "0-6岁儿童");
        MyPlatform.tapWord(groups, "确定");
        // After filtering, only the t1 package whose suitableObject is 06 remains, which is 儿童服务包.
        MyPlatform.waitUntil(() -> packages.getAdapter().getItemCount() == 1);
        assertEquals("儿童服务包", text(MyPlatform.row(packages, 0), R.id.tv_name));
        // The header word changes from 全部 to 筛选 once a group filter applies.
        assertEquals("筛选", MyPlatform.shown(detail.findViewById(R.id.tv_choose)));
    }

    @Test
    public void theCertificateViewerOpenedWithoutPicturesShowsNoPage() {
        // An empty picture array is the edge case checked here. It must give an adapter with zero
        // pages rather than a failure.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewViewpagerWaterImageActivity.class)
                .putExtra("key1", new String[0]).putExtra("key3", 0);
        NewViewpagerWaterImageActivity viewer = Robolectric.buildActivity(NewViewpagerWaterImageActivity.class, intent).setup().get();
        assertEquals(0, ((ViewPager) viewer.findViewById(R.id.viewPager)).getAdapter().getCount());
    }
}
