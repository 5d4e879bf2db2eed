/*
 * Runs the home search against a MyPlatform server whose single searchTypeResource reply holds
 * four groups: doctors (05), departments (03), hospitals (04) and a second doctor group typed 01.
 * The tests type a key into the search field, fire the keyboard's search action and read the
 * grouped list. The second test also opens one kind's full list on the more screen, checks it, and
 * then searches there for a key that nothing holds.
 */
package com.dallavan.hcn.pub.activity.home.activity.search;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.PaymentPlatform;

import com.dallavan.hcn.pub.activity.my.MyPlatform;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The home search: the hospitals, departments and doctors whose names hold the key word, a group per kind, and a kind's full list. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // MyPlatform.start is given only the inner JSON members, with no outer braces, unlike the
        // whole object that PlatformServer.start gets elsewhere. Each seeded item carries a
        // bizType equal to its group's type.
        server = MyPlatform.start("\"hcn.hospitalResourceManager searchTypeResource\":["
                + "{\"type\":\"05\",\"name\":\"医生\",\"data\":[{\"bizType\":\"05\",\"doctorId\":\"doc1\",\"doctorName\":\"王一\",\"hospitalName\":\"市第一医院\",\"departmentName\":\"心内科\"},"
                + "{\"bizType\":\"05\",\"doctorId\":\"doc2\",\"doctorName\":\"李二\",\"hospitalName\":\"市第一医院\",\"departmentName\":\"消化内科\"}]},"
                + "{\"type\":\"03\",\"name\":\"科室\",\"data\":[{\"bizType\":\"03\",\"departmentName\":\"心内科\",\"hospitalName\":\"市第一医院\",\"keyDeptCodeText\":\"重点专科\"},"
                + "{\"bizType\":\"03\",\"departmentName\":\"骨科\",\"hospitalName\":\"市第一医院\"},{\"bizType\":\"03\",\"departmentName\":\"普外科\",\"hospitalName\":\"市第一医院\"},"
                + "{\"bizType\":\"03\",\"departmentName\":\"胸外科\",\"hospitalName\":\"市第一医院\"},{\"bizType\":\"03\",\"departmentName\":\"神经外科\",\"hospitalName\":\"市第二医院\"}]},"
                + "{\"type\":\"04\",\"name\":\"医院\",\"data\":[{\"bizType\":\"04\",\"hospitalName\":\"心内专科医院\"}]},"
                + "{\"type\":\"01\",\"name\":\"医生\",\"data\":[{\"bizType\":\"01\",\"doctorName\":\"心内专家\"}]}]");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    @Test
    public void aSearchFindsTheDoctorsDepartmentsAndHospitalsThatMatch() throws Exception {
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        EditText key = search.findViewById(R.id.edt_appoint_search);
        RecyclerView groups = search.findViewById(R.id.recyclerview);
        key.setText("心内");
        // Fires the search the same way the keyboard's search key would.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // For 心内, one doctor, one department and one hospital match, which gives three groups. The
        // 01 group's item also holds the key but is not counted.
        waitUntil(() -> groups.getAdapter().getItemCount() == 3);
        MyPlatform.layout(groups);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < groups.getChildCount(); i++) {
            View group = groups.getChildAt(i);
            // Each group is flattened to its title, the total text in tv_total, and the number of
            // rows inside layApp.
            shown.add(((TextView) group.findViewById(R.id.tv_name)).getText() + " " + ((TextView) group.findViewById(R.id.tv_total)).getText()
                    + " " + ((ViewGroup) group.findViewById(R.id.layApp)).getChildCount());
        }
        // The administrative doctors (01) are not a kind that the home search asks for.
        assertEquals("[医生 共1条记录 1, 科室 共1条记录 1, 医院 共1条记录 1]", shown.toString());
        assertEquals("心内专科医院", ((TextView) groups.getChildAt(2).findViewById(R.id.tv_hos_name)).getText().toString());
        View department = ((ViewGroup) groups.getChildAt(1).findViewById(R.id.layApp)).getChildAt(0);
        assertEquals("心内科", ((TextView) department.findViewById(R.id.tv_depart)).getText().toString());
        // Rows follow the group order doctor, department, hospital. The department row shows its
        // keyDeptCodeText in tv_dtype.
        assertEquals("重点专科", ((TextView) department.findViewById(R.id.tv_dtype)).getText().toString());
    }

    @Test
    public void aKindsMoreListShowsAllThatMatch() throws Exception {
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        EditText key = search.findViewById(R.id.edt_appoint_search);
        RecyclerView groups = search.findViewById(R.id.recyclerview);
        key.setText("外科");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // For 外科, only the department group matches, with 普外科, 胸外科 and 神经外科; 骨科 lacks the key.
        waitUntil(() -> groups.getChildCount() == 1);
        TextView more = groups.getChildAt(0).findViewById(R.id.tv_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("查看更多", more.getText().toString());
        // 查看更多 opens HomeSearchMoreActivity for the department kind.
        more.performClick();

        HomeSearchMoreActivity departments = MyPlatform.next(search, HomeSearchMoreActivity.class);
        RecyclerView list = departments.findViewById(R.id.recyclerview);
        // The list must be the pull-to-refresh frame's content view.
        assertSame(list, ((PtrFrameLayout) departments.findViewById(R.id.ptrFrameLayout)).getContentView());
        List<String> shown = new ArrayList<>();
        waitUntil(() -> list.getChildCount() >= 3);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView department = list.getChildAt(i).findViewById(R.id.tv_depart);
            // Rows without tv_depart are skipped, so other row types in the list stay out of the
            // comparison.
            if (department != null) {
                shown.add(department.getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.tv_hos_name)).getText());
            }
        }
        // The more screen lists all three matching departments, across both hospitals.
        assertEquals("[普外科 市第一医院, 胸外科 市第一医院, 神经外科 市第二医院]", shown.toString());
        View screen = departments.getWindow().getDecorView();
        assertTrue(MyPlatform.shown(screen).startsWith("外科普外科")); // no 清空 above the list
        // Nothing holds 眼镜: its empty page stands where the list was.
        EditText again = MyPlatform.field(departments, "搜索");
        again.setText("眼镜");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> MyPlatform.shown(screen).contains("暂无您所需的信息"));
        // The whole shown text of the screen becomes just the key followed by the empty-page
        // message, so no list rows remain.
        assertEquals("眼镜暂无您所需的信息", MyPlatform.shown(screen));
    }
}
