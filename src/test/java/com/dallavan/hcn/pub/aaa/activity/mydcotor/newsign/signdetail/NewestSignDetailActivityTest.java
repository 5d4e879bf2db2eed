/*
 * Applies to sign a resident with a team and packages. Before each test a PlatformServer answers
 * updateSign, family and team searches, a region dictionary with two streets under 150702, and a
 * team list with areaIds. open builds the launch intent, optionally as a change to an existing
 * application, and returns once the address is filled. The tests check that submitting needs the
 * agreement and leaves a pending history row, with the kept sign holding its package and contact.
 * They also check that an address edited through the region chooser is shown and filters the teams
 * offered, that an online-paid change totals every package time, and that an empty package list is
 * refused. AppApplication.userInfoVo is a static set in @Before and cleared in @After.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignInfo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.CHooseMyDoctorTeamActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewMyInfoAddarssActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignHistoryListActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignResultActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.activity.my.address.MyAddressChooseActivity;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.SignResultBean;
import com.dallavan.hcn.pub.model.my.UserInfoVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Applying to sign a resident with a team and its packages, as the team's page hands them on: the
 * agreement must be read first; the application then shows in the history for that resident,
 * waiting for the team, with its packages kept.
 */
@RunWith(RobolectricTestRunner.class)
public class NewestSignDetailActivityTest {
    private PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        // Team t1's areaId 15070202 is 靠山街道 and t2's areaId 15070201 is 正阳街道. After 靠山街道 is
        // picked, only t1 may be offered.
        platform = PlatformServer.start("{\"pcn.pcnBaseParamService queryPayByParamType\":{\"KTZF\":\"0\"},\"fds.residentSignService updateSign\":{},"
                + "\"fds.residentSignService queryFamily\":[{\"mpiId\":\"m2\",\"personName\":\"王强\",\"sex\":\"1\"}],"
                + "\"pcn.teamService searchTeamDoctors\":[{\"teamId\":\"t1\",\"teamName\":\"幸福家医团队\",\"teamLeaderName\":\"李医生\"}],"
                + "\"pcn-core/hcn.base.dictionary.region.dic\":[{\"key\":\"15070201\",\"text\":\"正阳街道\",\"parent\":\"150702\"},"
                + "{\"key\":\"15070202\",\"text\":\"靠山街道\",\"parent\":\"150702\"}],"
                + "\"pcn.teamService queryOrgVOForOrgQo\":[{\"teamId\":\"t1\",\"teamName\":\"幸福家医团队\",\"areaId\":\"15070202\"},"
                + "{\"teamId\":\"t2\",\"teamName\":\"健康守护团队\",\"areaId\":\"15070201\"}]}");
        // A static read across screens. It gets mpiId m1 here and is reset in @After so it does
        // not leak between tests.
        AppApplication.userInfoVo = new UserInfoVo();
        AppApplication.userInfoVo.mpiId = "m1";
    }

    @After
    public void stopPlatform() throws Exception {
        MyPlatform.stop(platform);
        AppApplication.userInfoVo = null;
    }

    /** The sign detail as the team's page opens it: 王强 with the team 幸福家医团队 and the given packages. */
    private static NewestSignDetailActivity open(ArrayList<ServicePackageBean> packs) throws Exception {
        // A null apply means a new application: flag is false and the resident gets no applyId.
        return open(packs, null);
    }

    /** The same, or with {@code apply} the change of that application, as its history detail's modify button opens it. */
    private static NewestSignDetailActivity open(ArrayList<ServicePackageBean> packs, SignInfo apply) throws Exception {
        TeamsBean team = new TeamsBean();
        team.setTeamId("t1");
        team.setTeamName("幸福家医团队");
        team.setTeamLeaderId("d1");
        team.setTeamLeaderName("李医生");
        team.setLeaderOrgId("o1");
        team.setLeaderOrgName("东城社区卫生服务中心");
        FamilymenberVo resident = new FamilymenberVo();
        resident.setMpiId("m2");
        resident.setPersonName("王强");
        resident.province = "150000";
        resident.address = "幸福路1号";
        // Only a change gives the resident applyId 7.
        if (apply != null) resident.setApplyId(7);
        SignApplyVo sign = new SignApplyVo();
        sign.setFamilymenberVo(resident);
        sign.setPcnApplyPack(packs);
        sign.setSignApply(apply);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewestSignDetailActivity.class)
                .putExtra("item", team).putExtra("signVo", sign).putExtra("flag", apply != null);
        NewestSignDetailActivity detail = Robolectric.buildActivity(NewestSignDetailActivity.class, intent).setup().get();
        final TextView address = detail.findViewById(R.id.tv_address);
        // The address text appears only after loading. Waiting here lets every caller read a
        // filled address.
        MyPlatform.waitUntil(() -> address.getText().toString().contains("幸福路1号"));
        return detail;
    }

    @Test
    public void anApplicationShowsInTheHistoryWithItsResidentAndPackages() throws Exception {
        ServicePackageBean pack = new ServicePackageBean();
        pack.spPackId = 3;
        pack.spPackName = "老年人服务包";
        pack.times = 1;
        ArrayList<ServicePackageBean> packs = new ArrayList<>();
        packs.add(pack);
        final NewestSignDetailActivity detail = open(packs);
        assertEquals("王强", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // The count reflects the packs list passed in, which holds one package.
        assertEquals("共1个", ((TextView) detail.findViewById(R.id.tv_service_num)).getText().toString());

        // Without the agreement ticked, submit only raises a toast and opens nothing.
        detail.findViewById(R.id.tv_submit_sign).performClick();
        assertEquals("请先阅读协议", ShadowToast.getTextOfLatestToast());
        assertEquals("我已阅读并同意", MyPlatform.shown(detail.findViewById(R.id.ll_agreement)));
        detail.findViewById(R.id.ll_agreement).performClick();
        // The field is found by its hint. The server later keeps this value as contactName.
        MyPlatform.field(detail, "紧急联系人").setText("王芳");
        detail.findViewById(R.id.tv_submit_sign).performClick();
        MyPlatform.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(NewSignResultActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        NewSignHistoryListActivity history = Robolectric.buildActivity(NewSignHistoryListActivity.class).setup().get();
        final RecyclerView list = history.findViewById(R.id.recyclerview);
        MyPlatform.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        MyPlatform.layout(list);
        View row = list.getChildAt(0);
        assertEquals("王强", ((TextView) row.findViewById(R.id.tv_residentname)).getText().toString());
        assertEquals("幸福家医团队", ((TextView) row.findViewById(R.id.tv_team)).getText().toString());
        // A newly submitted application shows as 待确认 in the history.
        assertEquals("待确认", ((TextView) row.findViewById(R.id.tv_statue)).getText().toString());
        com.alibaba.fastjson.JSONObject kept = platform.records("sign").getJSONObject(0);
        // The package is set as spPackName but kept by the server under serviceName in
        // pcnApplyPack.
        assertEquals("老年人服务包", kept.getJSONArray("pcnApplyPack").getJSONObject(0).getString("serviceName"));
        assertEquals("王芳", kept.getString("contactName"));
    }

    @Test
    public void anAddressEditedWhileSigningShowsAndItsStreetsTeamsAreOffered() throws Exception {
        // An empty package list is enough here, since this test never submits.
        NewestSignDetailActivity detail = open(new ArrayList<ServicePackageBean>());
        assertEquals("选择地址", MyPlatform.shown(detail.findViewById(R.id.rl_address)));
        detail.findViewById(R.id.rl_address).performClick();
        NewMyInfoAddarssActivity address = MyPlatform.next(detail, NewMyInfoAddarssActivity.class);
        address.findViewById(R.id.tv_region).performClick();
        MyAddressChooseActivity chooser = MyPlatform.next(address, MyAddressChooseActivity.class);
        final ListView regions = chooser.findViewById(R.id.listView);
        // Taps the first entry on each of three region levels. The fourth level then lists the two
        // streets under 150702 from the dictionary answer.
        for (int level = 0; level < 3; level++) MyPlatform.tap(regions, 0);
        MyPlatform.waitUntil(() -> regions.getAdapter().getCount() == 2);
        // Index 1 is 15070202, 靠山街道, the second street in the answer.
        MyPlatform.tap(regions, 1);
        // Runs the main looper's pending tasks so the chosen region reaches the address screen
        // before the street text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) address.findViewById(R.id.et_address)).setText("幸福路2号");
        address.findViewById(R.id.tv_next).performClick();
        // Idling again delivers the edited address back to the sign detail before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The shown address is the label, two spaces, the full region names and then the typed
        // street address.
        assertEquals("居住地址  内蒙古自治区呼伦贝尔市海拉尔区靠山街道幸福路2号", ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());

        assertEquals("选择团队", MyPlatform.shown(detail.findViewById(R.id.tv_doctor)));
        detail.findViewById(R.id.tv_doctor).performClick();
        CHooseMyDoctorTeamActivity teams = MyPlatform.next(detail, CHooseMyDoctorTeamActivity.class);
        final RecyclerView list = teams.findViewById(R.id.recyclerview);
        MyPlatform.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        MyPlatform.layout(list);
        assertEquals("幸福家医团队", ((TextView) list.getChildAt(0).findViewById(R.id.tv_team_name)).getText().toString());
        // the next row is the list's load-more footer: no other street's team
        assertEquals(null, list.getChildAt(1).findViewById(R.id.tv_team_name));
    }

    @Test
    public void aChangePaidOnlineChargesEveryTimeOfItsPackage() throws Exception {
        ServicePackageBean pack = new ServicePackageBean();
        pack.spPackId = 3;
        pack.spPackName = "老年人服务包";
        // discountPrice 50 times 2 gives the expected totalFee of 100.0 on the pay screen.
        pack.discountPrice = 50;
        pack.times = 2;
        ArrayList<ServicePackageBean> packs = new ArrayList<>();
        packs.add(pack);
        SignInfo apply = new SignInfo();
        // payType "2" sends the submitted change to NewSignPayActivity instead of the result
        // screen.
        apply.setPayType("2");
        final NewestSignDetailActivity detail = open(packs, apply);
        detail.findViewById(R.id.ll_agreement).performClick();
        detail.findViewById(R.id.tv_submit_sign).performClick();
        MyPlatform.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewSignPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(100.0, ((SignResultBean) pay.getSerializableExtra("vo")).totalFee, 0.001);
    }

    @Test
    public void noPackageIsRefused() throws Exception {
        NewestSignDetailActivity detail = open(new ArrayList<ServicePackageBean>());
        detail.findViewById(R.id.ll_agreement).performClick();
        detail.findViewById(R.id.tv_submit_sign).performClick();
        assertEquals("请选择服务包", ShadowToast.getTextOfLatestToast());
        // The refusal happens before anything is sent, so the server keeps no sign record.
        assertEquals(0, platform.records("sign").size());
    }
}
