/*
 * Checks the consultation evaluation screen against a PlatformServer whose only canned answer is
 * the evaluation form: two scored items and one label. The test fills OnLineGoEvaluateActivity one
 * step at a time and checks the toast each failed submit raises, in order. It then reads the saved
 * record from server.records and opens OnLineLookEvaluateActivity with that record's evaluationId.
 * The reading screen must show the same text and the same per-item scores.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.view.RatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A finished consultation is evaluated with a score per item and a text, and the evaluation then reads back. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateConsultTest {
    /**
     * A fresh server per test, started in setUp and stopped in tearDown.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        JSONObject form = new JSONObject();
        form.put("id", "7");
        // Two items, with itemId 1 and 2, which become two rating rows. The label list holds a
        // single label, with id 3.
        form.put("itemList", new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("itemId", 1).fluentPut("itemName", "服务态度"))
                .fluentAdd(new JSONObject().fluentPut("itemId", 2).fluentPut("itemName", "专业水平")));
        form.put("labelList", new JSONArray().fluentAdd(new JSONObject().fluentPut("id", 3).fluentPut("content", "耐心细致")));
        JSONObject data = new JSONObject();
        // The answer is keyed by service and method joined with a space, the same form the other
        // tests' canned answers use.
        data.put("pcn.baseEvaluationDefineService queryEvaluationDefineAndItemsByBussinessType", form);
        // Here the server gets a whole JSON object, braces included, built with fastjson.
        server = PlatformServer.start(data.toJSONString());
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    /**
     * Star n is child n - 1 of the RatingBar, so rate(item, 4) clicks index 3. stars must lie from
     * 1 up to the number of stars, or getChildAt yields null and the click throws.
     */
    private static void rate(ViewGroup item, int stars) {
        RatingBar bar = item.findViewById(R.id.ratingBar);
        bar.getChildAt(stars - 1).performClick();
    }

    @Test
    public void theScoresAndTextGoInAndReadBack() throws Exception {
        ConsultDetailVo consult = new ConsultDetailVo();
        // The consultId must come back as the saved record's businessId, checked after submitting.
        consult.setConsultId("3001");
        consult.setConsultType("imageAble");
        consult.setDoctorId("d1");
        consult.setDoctorName("李医生");
        // The consultation goes to the screen as the "item" extra. The screen only shows rows once
        // the form has loaded, hence the wait for two children.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnLineGoEvaluateActivity.class).putExtra("item", consult);
        OnLineGoEvaluateActivity go = Robolectric.buildActivity(OnLineGoEvaluateActivity.class, intent).setup().get();
        ViewGroup items = go.findViewById(R.id.layEvaluateItem);
        waitUntil(() -> items.getChildCount() == 2);
        assertEquals("服务态度", ((TextView) items.getChildAt(0).findViewById(R.id.tv_evaluate_name)).getText().toString());

        // The checks run in a fixed order: no score at all, then the first item still unscored
        // named in the message, then the missing text.
        go.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先评分", ShadowToast.getTextOfLatestToast());
        rate((ViewGroup) items.getChildAt(0), 4);
        go.findViewById(R.id.tv_submit).performClick();
        assertEquals("请对专业水平进行评分", ShadowToast.getTextOfLatestToast());
        rate((ViewGroup) items.getChildAt(1), 5);
        go.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写评价", ShadowToast.getTextOfLatestToast());

        MyPlatform.field(go, "请填写评价").setText("医生很耐心");
        go.findViewById(R.id.tv_submit).performClick();
        // A successful submit closes the screen. Waiting for that ensures the record was stored
        // before it is read.
        waitUntil(go::isFinishing);
        JSONArray saved = server.records("evaluation");
        // Exactly one record, so the three rejected submits stored nothing.
        assertEquals(1, saved.size());
        assertEquals("3001", saved.getJSONObject(0).getJSONObject("evaluationRecord").getString("businessId"));

        Intent look = new Intent(RuntimeEnvironment.getApplication(), OnLineLookEvaluateActivity.class)
                .putExtra("id", saved.getJSONObject(0).getIntValue("evaluationId"));
        OnLineLookEvaluateActivity shown = Robolectric.buildActivity(OnLineLookEvaluateActivity.class, look).setup().get();
        TextView content = shown.findViewById(R.id.tv_content);
        waitUntil(() -> content.getText().length() > 0);
        assertEquals("医生很耐心", content.getText().toString());
        ViewGroup rows = shown.findViewById(R.id.layEvaluateItem);
        assertEquals(2, rows.getChildCount());
        // Row order isn't assumed. Each row's stars are matched by its name: 4 for 服务态度 and 5 for
        // the other item.
        for (int i = 0; i < 2; i++) {
            String name = ((TextView) rows.getChildAt(i).findViewById(R.id.tv_evaluate_name)).getText().toString();
            float star = ((RatingBar) rows.getChildAt(i).findViewById(R.id.ratingBar)).getStar();
            assertEquals(name.equals("服务态度") ? 4f : 5f, star, 0f);
        }
    }
}
