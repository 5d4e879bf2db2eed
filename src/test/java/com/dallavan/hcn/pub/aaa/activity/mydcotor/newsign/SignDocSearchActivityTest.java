/*
 * Follows a resident through picking a family-doctor team against a PlatformServer that serves one
 * family member, one address and three teams. Tapping the first resident opens an address dialog.
 * The chosen address goes to the team chooser, which lists only the teams in the address's street.
 * The chooser's search icon opens a search by word, and a found team opens its details with the
 * team attached.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.layout;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewAddressVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewTeamDetailActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing a family-doctor team for a resident: the resident's address offers the teams of its
 * street, a word of a team's name finds it, and a found team opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class SignDocSearchActivityTest {
    /**
     * Started before each test and stopped after it.
     */
    private PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        // Teams t1 and t3 share the address's street code and t2 does not. The search service
        // returns all three teams, so any filtering by word is left to the screen.
        platform = PlatformServer.start("{\"fds.residentSignService queryFamily\":[{\"mpiId\":\"m2\",\"personName\":\"王强\"}],"
                + "\"pcn.addressService queryAddressByMpiId\":[{\"mpiId\":\"m1\",\"addressId\":1,\"address\":\"幸福路1号\",\"province\":\"150000\",\"city\":\"150700\","
                + "\"district\":\"150702\",\"street\":\"15070201\",\"cityText\":\"呼伦贝尔市\",\"districtText\":\"海拉尔区\",\"streetText\":\"正阳街道\"}],"
                + "\"pcn.teamService queryOrgVOForOrgQo\":[{\"teamId\":\"t1\",\"teamName\":\"幸福家医团队\",\"areaId\":\"15070201\"},"
                + "{\"teamId\":\"t2\",\"teamName\":\"健康守护团队\",\"areaId\":\"15070202\"},{\"teamId\":\"t3\",\"teamName\":\"幸福二队\",\"areaId\":\"15070201\"}],"
                + "\"pcn.teamService searchTeamDoctors\":["
                + "{\"teamId\":\"t1\",\"teamName\":\"幸福家医团队\",\"orgName\":\"东城社区卫生服务中心\",\"teamLeaderName\":\"李医生\"},"
                + "{\"teamId\":\"t2\",\"teamName\":\"健康守护团队\",\"orgName\":\"西城社区卫生服务中心\",\"teamLeaderName\":\"张医生\"},"
                + "{\"teamId\":\"t3\",\"teamName\":\"幸福二队\",\"orgName\":\"南城社区卫生服务中心\",\"teamLeaderName\":\"王医生\"}]}");
    }

    /**
     * Clears the static user and login set inside the test, so that neither leaks into other test
     * classes.
     */
    @After
    public void stopPlatform() throws Exception {
        MyPlatform.stop(platform);
        AppApplication.userInfoVo = null;
        AppApplication.loginUserVo = null;
    }

    @Test
    public void theAddressStreetsTeamsAreOfferedAndAWordFindsTeamsByName() throws Exception {
        // The mpiId matches the served address's mpiId, so the address dialog finds that address.
        AppApplication.userInfoVo = new UserInfoVo();
        AppApplication.userInfoVo.mpiId = "m1";
        AppApplication.loginUserVo = new LoginUserVo();
        AppApplication.loginUserVo.userId = "u1";
        NewChooseResidentActivity residents = Robolectric.buildActivity(NewChooseResidentActivity.class).setup().get();
        final GridView unsigned = residents.findViewById(R.id.gv_unsign);
        // Waits for the grid to hold more than one entry before tapping the first one.
        MyPlatform.waitUntil(() -> unsigned.getAdapter() != null && unsigned.getAdapter().getCount() > 1);
        MyPlatform.row(unsigned, 0).performClick();
        // Tapping the entry opens a dialog, and the test waits until the dialog's address list
        // exists.
        MyPlatform.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) != null);
        RecyclerView addresses = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // tapping the address's row chooses it and closes the dialog
        MyPlatform.tap(addresses, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        CHooseMyDoctorTeamActivity chooser = MyPlatform.next(residents, CHooseMyDoctorTeamActivity.class);
        // The chosen address travels to the chooser as the "item" extra.
        assertEquals("幸福路1号", ((NewAddressVo) chooser.getIntent().getSerializableExtra("item")).address);
        final RecyclerView teams = chooser.findViewById(R.id.recyclerview);
        MyPlatform.waitUntil(() -> teams.getAdapter().getItemCount() > 0);
        // Lays the list out so that getChildAt returns its rows.
        layout(teams);
        assertEquals("幸福家医团队", ((TextView) teams.getChildAt(0).findViewById(R.id.tv_team_name)).getText().toString());
        // t2 lies in another street and is left out, so t3 follows t1 directly.
        assertEquals("幸福二队", ((TextView) teams.getChildAt(1).findViewById(R.id.tv_team_name)).getText().toString());
        // the next row is the list's load-more footer: no other street's team
        assertEquals(null, teams.getChildAt(2).findViewById(R.id.tv_team_name));

        // the search icon beside the back arrow has room and its picture on a phone
        ImageView searchIcon = chooser.findViewById(R.id.iv_search);
        // Lays the icon out so that its width and height are measured.
        layout(searchIcon);
        assertTrue(searchIcon.isShown() && searchIcon.getWidth() > 0 && searchIcon.getHeight() > 0 && searchIcon.getDrawable() != null);
        searchIcon.performClick();
        final SignDocSearchActivity search = MyPlatform.next(chooser, SignDocSearchActivity.class);
        EditText box = MyPlatform.field(search, "搜索");
        box.setText("幸福");
        // Sending the keyboard's search action is what starts the search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView list = search.findViewById(R.id.recyclerview);
        MyPlatform.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // two teams and the list's load-more footer
        assertEquals(3, list.getAdapter().getItemCount());
        layout(list);
        assertEquals("幸福家医团队", ((TextView) list.getChildAt(0).findViewById(R.id.tv_team_name)).getText().toString());
        // Both teams with the word in their names are found, and the team without it is not.
        assertEquals("幸福二队", ((TextView) list.getChildAt(1).findViewById(R.id.tv_team_name)).getText().toString());

        // The second found row is t3, and its detail area opens the team's details.
        list.getChildAt(1).findViewById(R.id.ll_detail).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(NewTeamDetailActivity.class.getName(), next.getComponent().getClassName());
        // The details receive the tapped team as the "item" extra.
        assertEquals("t3", ((TeamsBean) next.getSerializableExtra("item")).getTeamId());
    }
}
