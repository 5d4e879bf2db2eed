/*
 * Builds a patient picker list inside a bare Robolectric activity, fills it with two patients,
 * then checks what the second row shows and what tapping it reports. The adapter binds each
 * PatientVo into item_choose_patient. A row's click comes back through the listener's
 * onItemViewClick with that row's item, which is collected in a list and compared by identity.
 */
package com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.ChooseSimplePatientAdapter;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A list on the shared adapter base, as the patient picker shows it: rows bound from the items, a row's tap handed on with its item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonAdapterTest {

    @After
    public void clearSetting() {
        // The test points picture loading at a local address through this system property;
        // clearing it keeps the setting from reaching later tests in the same JVM.
        System.clearProperty("upload.url");
    }

    private static PatientVo patient(String name, String certificateNo, String certified) {
        PatientVo p = new PatientVo();
        p.setPersonName(name);
        p.setCertified(certified);
        CertificateVo c = new CertificateVo();
        c.certificateNo = certificateNo;
        p.setCertificate(c);
        return p;
    }

    @Test
    public void rowsShowTheirPatientsAndReportTaps() {
        // pictures go to this machine (nothing listens there, so the placeholders stay)
        System.setProperty("upload.url", "http://127.0.0.1:9/");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        // The list is made the activity's content so it is attached to a window and can be
        // measured and laid out.
        activity.setContentView(list);
        RecyclerViewUtil.initLinearV(activity, list, R.color.white, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        ChooseSimplePatientAdapter adapter = new ChooseSimplePatientAdapter(activity, R.layout.item_choose_patient);
        list.setAdapter(adapter);
        final List<Object> tapped = new ArrayList<>();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<PatientVo>() {
            // Left empty: the assertions read only what onItemViewClick below collects.
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<PatientVo> datas, int position) {
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, PatientVo item, int position, int tPos) {
                tapped.add(item);
            }
        });
        PatientVo second = patient("李四", "330102199001011234", "0");
        // Arrays.asList is fixed-size, so its contents are copied into an ArrayList before being
        // handed to the adapter.
        adapter.setDatas(new ArrayList<>(Arrays.asList(patient("张三", "110105194912310021", "1"), second)));
        // The assertions below read laid-out children, so the list is laid out first.
        MyPlatform.layout(list);

        assertEquals(2, list.getChildCount());
        ViewHolder row = (ViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("李四", ((TextView) row.getView(R.id.tvName)).getText().toString());
        assertEquals("未认证", ((TextView) row.getView(R.id.tvAuth)).getText().toString());
        // The 18-character number keeps its first three and last four characters, with the eleven
        // between masked: 330, then 11 stars, then 1234.
        assertEquals("330***********1234", ((TextView) row.getView(R.id.tvIdCardNum)).getText().toString());

        row.getConvertView().performClick();
        assertEquals(1, tapped.size());
        // assertSame: the listener must receive the very PatientVo that was passed in, not an
        // equal copy.
        assertSame(second, tapped.get(0));
    }
}
