/*
 * Walks a hospital's navigation screens against a local platform server that setUp loads with
 * buildings, floors, departments and clinic guides for two hospitals. Every screen opens with the
 * intent from forHospital, which names org1. Each test waits for the server rows to show before
 * asserting. The building test follows one chain: expand a building, tap a department on a floor,
 * then build the floor screen from the intent that tap started.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A hospital's navigation: its buildings and floors, a department's floor, the department search, the clinic guide. */
@RunWith(RobolectricTestRunner.class)
public class HospitalNavigationTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // org1 has two buildings, the first with floors 1F and 2F and the second with one floor.
        // org2's only building has a 内科 that shares a name with org1's, so the search shows
        // whether rows are filtered by hospital.
        server = MyPlatform.start("\"hcn.hospitalGuideService queryConstructNavigationList\":["
                + "{\"orgId\":\"org1\",\"abstractName\":\"门诊楼\",\"floorList\":["
                + "{\"floorName\":\"1F\",\"fileId\":11,\"deptList\":[{\"id\":1,\"deptName\":\"内科\"},{\"id\":2,\"deptName\":\"外科\"}]},"
                + "{\"floorName\":\"2F\",\"fileId\":12,\"deptList\":[{\"id\":3,\"deptName\":\"神经内科\"}]}]},"
                + "{\"orgId\":\"org1\",\"abstractName\":\"住院楼\",\"floorList\":[{\"floorName\":\"3F\",\"fileId\":13,\"deptList\":[{\"id\":4,\"deptName\":\"产科\"}]}]},"
                + "{\"orgId\":\"org2\",\"abstractName\":\"别院\",\"floorList\":[{\"floorName\":\"1F\",\"fileId\":21,\"deptList\":[{\"id\":5,\"deptName\":\"内科\"}]}]}],"
                + "\"hcn.hospitalGuideService queryConsultGuideList\":[{\"id\":7,\"orgId\":\"org1\",\"guideName\":\"门诊流程\",\"guideFileId\":\"g7\"},"
                + "{\"id\":8,\"orgId\":\"org1\",\"guideName\":\"住院须知\",\"guideFileId\":\"g8\"},{\"id\":9,\"orgId\":\"org2\",\"guideName\":\"别院指南\"}]");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    private static Intent forHospital(Class<?> screen) {
        HotHospitalVo hospital = new HotHospitalVo();
        hospital.orgId = "org1";
        hospital.fullName = "市第一医院";
        hospital.navigatorField = 31;
        return new Intent().setClassName("com.dallavan.hcn.pub", screen.getName()).putExtra("vo", hospital);
    }

    /**
     * Unlike the helper in the department test, this casts without a null check, so every row of
     * the list must contain the view with the given id.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void aDepartmentOfABuildingOpensItsFloor() throws Exception {
        HospitalNavigationActivity navigation = Robolectric.buildActivity(HospitalNavigationActivity.class,
                forHospital(HospitalNavigationActivity.class)).setup().get();
        RecyclerView buildings = navigation.findViewById(R.id.recyclerview);
        // Only org1's two buildings are expected, in the order of the canned rows.
        waitUntil(() -> buildings.getChildCount() == 2);
        assertEquals("[门诊楼, 住院楼]", texts(buildings, R.id.tv_name).toString());
        RecyclerView floors = buildings.getChildAt(0).findViewById(R.id.recyclerView_group);
        // A building's floor list starts hidden until its header is tapped.
        assertEquals(View.GONE, floors.getVisibility());

        buildings.getChildAt(0).findViewById(R.id.groupView).performClick();
        // Looks the nested list up again from the row on each poll instead of reusing floors, so
        // the wait reads the view the row holds after the tap.
        waitUntil(() -> ((RecyclerView) buildings.getChildAt(0).findViewById(R.id.recyclerView_group)).getChildCount() == 2);
        RecyclerView opened = buildings.getChildAt(0).findViewById(R.id.recyclerView_group);
        assertEquals(View.VISIBLE, opened.getVisibility());
        assertEquals("[1F, 2F]", texts(opened, R.id.tv_item_name).toString());
        // The second floor row holds a single department tile, since 2F has one department.
        ViewGroup secondFloor = opened.getChildAt(1).findViewById(R.id.hosInfo_layApp);
        assertEquals("神经内科", ((TextView) secondFloor.getChildAt(0)).getText().toString());
        secondFloor.getChildAt(0).performClick();

        Intent next = shadowOf(navigation).getNextStartedActivity();
        // The tapped department must open the floor screen and no other.
        assertEquals(HospitalFoorActivity.class.getName(), next.getComponent().getClassName());
        HospitalFoorActivity floor = Robolectric.buildActivity(HospitalFoorActivity.class, next).setup().get();
        // The floor screen shows the department's building name; the test waits for it rather than
        // reading it straight after setup.
        waitUntil(() -> "门诊楼".equals(((TextView) floor.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("2F", ((TextView) floor.findViewById(R.id.tv_item_name)).getText().toString());
        TextView chosen = (TextView) ((ViewGroup) floor.findViewById(R.id.hosInfo_layApp)).getChildAt(0);
        assertEquals("神经内科", chosen.getText().toString());
        // The chosen department is marked in the actionbar_bg colour, resolved through
        // ContextCompat against this screen.
        assertEquals(ContextCompat.getColor(floor, R.color.actionbar_bg), chosen.getCurrentTextColor());
    }

    @Test
    public void theDepartmentSearchFindsThoseThatMatch() throws Exception {
        HosNavigtionSearchActivity search = Robolectric.buildActivity(HosNavigtionSearchActivity.class,
                forHospital(HosNavigtionSearchActivity.class)).setup().get();
        EditText key = search.findViewById(R.id.edt_appoint_search);
        RecyclerView found = search.findViewById(R.id.recyclerview);
        key.setText("内科");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> found.getChildCount() == 2);
        // 内科 matches org1's 内科 and 神经内科 but not 外科 or 产科, and org2's 内科 must not add a third row.
        assertEquals("[内科, 神经内科]", texts(found, R.id.tv_name).toString());

        key.setText("眼科");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With 眼科 nothing matches, so the wait is on the adapter's item count, since an empty
        // result has no rows to count.
        waitUntil(() -> found.getAdapter().getItemCount() == 0);
        TextView empty = (TextView) search.viewHelper.getStateView();
        assertEquals("暂无数据", empty.getText().toString());
        // The empty-state view sits under the same parent as the lay_his view, not inside the
        // list.
        assertEquals(search.findViewById(R.id.lay_his).getParent(), empty.getParent());
    }

    @Test
    public void theClinicGuideHasATabPerCategory() throws Exception {
        ClinicGuideAcitivty guide = Robolectric.buildActivity(ClinicGuideAcitivty.class,
                forHospital(ClinicGuideAcitivty.class)).setup().get();
        TabLayout tabs = guide.findViewById(R.id.mTabLayout);
        // org1 has two guides and org2 one, so two tabs are expected, titled in the order of the
        // canned rows.
        waitUntil(() -> tabs.getTabCount() == 2);
        assertEquals("门诊流程", tabs.getTabAt(0).getText().toString());
        assertEquals("住院须知", tabs.getTabAt(1).getText().toString());
    }
}
