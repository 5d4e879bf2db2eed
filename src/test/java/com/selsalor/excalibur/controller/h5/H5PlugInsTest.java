/*
 * Exercises the H5 plug-ins end to end under Robolectric: each test wraps a plug-in around a plain
 * host activity, calls execute with a JSON argument array, and collects whatever the plug-in sends
 * back through its callback. Network actions go to a local PlatformServer started with canned
 * records, and the plug-ins read keys and the user from the LseaOftenData singleton, which setUp
 * refills before every test because some tests clear it. Answers may arrive from another thread or
 * through the main looper, so answer() runs the looper and waits until exactly one has come.
 */
package com.selsalor.excalibur.controller.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.platform.PlatformServer;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.model.LSeaAclVo;
import com.selsalor.excalibur.model.LSeaSdkVo;
import com.selsalor.excalibur.model.user.LSeaUserVo;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.view.ui.activity.medicalrecords.LSeaAddMActivity;
import com.selsalor.excalibur.view.ui.activity.problem.LSeaProblemBackActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The H5 plug-ins called as Cordova calls them: execute(action, args, callback), on a page hosted by a screen. */
@RunWith(RobolectricTestRunner.class)
public class H5PlugInsTest {
    /**
     * Started per test from a JSON map of service path to records and stopped in tearDown;
     * records() reads back the parameters each path was sent.
     */
    private PlatformServer server;
    private Activity host;
    /**
     * Every callback result in arrival order; tests drain it with answer() or clear it, and some
     * assert how many are left.
     */
    private final List<PluginResult> answers = new ArrayList<>();
    /**
     * Counts calls so each CallbackContext gets a distinct id.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start("{\"lsea/myh/health/records\":[{\"date\":\"2026-12-01\",\"item\":\"体温\",\"value\":\"36.5\"}]}");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        LSeaAclVo acl = new LSeaAclVo();
        acl.appKey = "app-1";
        acl.secret = "s3cret";
        LseaOftenData.getInstance().setLSeaAclVo(acl);
        LseaOftenData.getInstance().setAcl("t0k3n");
        LSeaSdkVo sdk = new LSeaSdkVo();
        sdk.appKey = "app-1";
        LseaOftenData.getInstance().setlSeaSdkVo(sdk);
        LseaOftenData.getInstance().setUserVo(null);
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    private <T extends CordovaPlugin> T plugIn(T plugIn) {
        // The host activity is all the plug-ins get from Cordova here; the web view passed to
        // initialize is null.
        CordovaInterface cordova = () -> host;
        plugIn.initialize(cordova, null);
        return plugIn;
    }

    /** One page call; its answer, if any, lands in answers. */
    private boolean call(CordovaPlugin plugIn, String action, Object... args) throws Exception {
        // The varargs become the positional JSON arguments, so call(p, "a", x, y) sends [x, y];
        // the return value is execute's own, which tests compare per plug-in.
        return plugIn.execute(action, new JSONArray(args), new CallbackContext("call" + (++calls), (result, id) -> answers.add(result)));
    }

    private PluginResult answer() throws InterruptedException {
        // Polls at most 300 times, each advancing the main looper by 100 ms of its clock and
        // sleeping 10 ms of real time so background threads can finish; the loop stops as soon as
        // one answer exists.
        for (int i = 0; i < 300 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Exactly one answer must have arrived, so a second reply for the same call fails here;
        // removing it keeps the next answer() from seeing it.
        assertEquals(1, answers.size());
        return answers.remove(0);
    }

    @Test
    public void aPageOpensANativePageAndFetchesItsData() throws Exception {
        assertTrue(call(plugIn(new MYHOpenPagePlugin()), "medicalRecords"));
        // The open-page answer is checked in place before answer() removes it.
        assertEquals(PluginResult.Status.OK, answers.get(0).getStatus());
        assertEquals("success", answer().getMessage());
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(LSeaAddMActivity.class.getName(), opened.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(LSeaAddMActivity.class, opened).setup().get();
        assertTrue(MyPlatform.shown(page.getWindow().getDecorView()).contains("添加病历"));

        // The relative url is sent under lsea/myh/, the path the canned records sit at, and the
        // empty acl parameter goes out carrying the token from setUp, as the last assertion reads
        // back.
        assertTrue(call(plugIn(new LSeaH5PlugIn()), "httpReq", "{\"method\":\"GET\",\"url\":\"health/records?acl=\"}", ""));
        PluginResult data = answer();
        assertEquals(PluginResult.Status.OK, data.getStatus());
        org.json.JSONObject reply = (org.json.JSONObject) data.getMessage();
        assertEquals(0, reply.getJSONObject("head").getInt("errcode"));
        assertEquals("36.5", reply.getJSONArray("data").getJSONObject(0).getString("value"));
        assertEquals("t0k3n", server.records("lsea/myh/health/records").getJSONObject(0).getString("acl"));
    }

    @Test
    public void dataCallsEncryptWhatTheySendAndAnswerFailures() throws Exception {
        LSeaH5PlugIn h5 = plugIn(new LSeaH5PlugIn());
        // Encrypted post: the body's data decrypts under the ACL's secret; a path the service lacks answers its head.
        call(h5, "httpReq", "{\"method\":\"post\",\"url\":\"health/add?acl=\",\"data\":\"{\\\"value\\\":\\\"37.1\\\"}\"}", "1");
        PluginResult missing = answer();
        assertEquals(PluginResult.Status.OK, missing.getStatus());
        assertEquals("404", ((org.json.JSONObject) missing.getMessage()).getJSONObject("head").getString("errcode"));
        String sent = server.records("lsea/myh/health/add").getJSONObject(0).getString("data");
        // The stored data arrives URL-encoded, so it is decoded before being decrypted with the
        // ACL object's secret.
        assertEquals("{\"value\":\"37.1\"}", LSeaDataUtils.getDecrypt(URLDecoder.decode(sent, "utf-8"), "s3cret"));

        // No service behind the address: an error answer.
        call(h5, "httpReq", "{\"method\":\"delete\",\"url\":\"http://127.0.0.1:1/health/1?acl=\"}", "");
        assertEquals(PluginResult.Status.ERROR, answer().getStatus());
    }

    @Test
    public void encryptionKeysAndUserFollowWhatTheSdkHolds() throws Exception {
        LSeaH5PlugIn h5 = plugIn(new LSeaH5PlugIn());
        call(h5, "getEncrypt", "血压 120/80");
        String cipher = (String) answer().getMessage();
        // getEncrypt's answer is URL-encoded, so it is decoded before lsdecode, which gives back
        // the original text.
        call(h5, "lsdecode", URLDecoder.decode(cipher, "utf-8"));
        assertEquals("血压 120/80", answer().getMessage());
        call(h5, "getAppKey");
        assertEquals("app-1", answer().getMessage());
        // getSecretKey answers with the token set through setAcl, not the secret held by the ACL
        // object.
        call(h5, "getSecretKey");
        assertEquals("t0k3n", answer().getMessage());

        call(h5, "getUserInfo", "");
        // With no user, getUserInfo answers an object holding only an empty head; with a field
        // name it answers that field's value, and with an empty name the whole user as JSON text.
        assertEquals("{\"head\":{}}", answer().getMessage().toString());
        LSeaUserVo user = new LSeaUserVo();
        user.name = "张三";
        user.phone = "13800000001";
        LseaOftenData.getInstance().setUserVo(user);
        call(h5, "getUserInfo", "phone");
        assertEquals("13800000001", answer().getMessage());
        call(h5, "getUserInfo", "");
        assertEquals("张三", JSONObject.parseObject((String) answer().getMessage()).getString("name"));

        // Clearing both the token and the ACL object turns the key and encryption calls into ERROR
        // answers.
        LseaOftenData.getInstance().setAcl(null);
        LseaOftenData.getInstance().setLSeaAclVo(null);
        call(h5, "getSecretKey");
        assertEquals(PluginResult.Status.ERROR, answer().getStatus());
        call(h5, "getEncrypt", "x");
        assertEquals(PluginResult.Status.ERROR, answer().getStatus());
        // An unknown action makes LSeaH5PlugIn return false without calling back, so answers stays
        // empty.
        assertFalse(call(h5, "noSuchAction"));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void pageActionsBroadcastShowLoadingAndRefuseUnknownOnes() throws Exception {
        MYHOpenPagePlugin pages = plugIn(new MYHOpenPagePlugin());
        call(pages, "changeColor");
        // Without an argument changeColor broadcasts a default color; with one it passes that
        // color through.
        call(pages, "changeColor", "#ff0000");
        call(pages, "HomeLodingHidden");
        // Broadcasts are read from the application in the order they were sent.
        List<Intent> sent = shadowOf(host.getApplication()).getBroadcastIntents();
        assertEquals("com.selsalor.saber.chagecolor", sent.get(0).getAction());
        assertEquals("#35b46f", sent.get(0).getStringExtra("color"));
        assertEquals("#ff0000", sent.get(1).getStringExtra("color"));
        assertEquals("com.selsalor.saber.hiddenloading", sent.get(2).getAction());
        assertEquals(3, answers.size());
        for (PluginResult r : answers) assertEquals("success", r.getMessage());
        answers.clear();

        call(pages, "LodingShow");
        // The loading dialog is found as the latest dialog Robolectric saw, and the hide call must
        // close that same one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        call(pages, "LodingHidden");
        assertFalse(loading.isShowing());
        answers.clear();

        assertTrue(call(pages, "feedback"));
        assertEquals("success", answer().getMessage());
        assertEquals(LSeaProblemBackActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Unlike LSeaH5PlugIn, an unknown page both returns false and answers "error", and starts
        // no activity.
        assertFalse(call(pages, "noSuchPage"));
        assertEquals("error", answer().getMessage());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** One page call made as the page makes it, on the bridge's own thread; what it threw, if anything. */
    private Throwable callFromPage(CordovaPlugin plugIn, String action) throws Exception {
        // A one-slot array lets the lambda hand back what it caught, since captured locals must be
        // effectively final; join waits for the call to return before the slot is read.
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call(plugIn, action);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        bridge.join();
        return thrown[0];
    }

    @Test
    public void theLoadingDialogShowsAndHidesOnTheScreensThreadWhenThePageAsks() throws Exception {
        MYHOpenPagePlugin pages = plugIn(new MYHOpenPagePlugin());
        assertNull(callFromPage(pages, "LodingShow"));
        // The dialog is checked only after the main looper has run its queue, since the call came
        // from another thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Shown and hidden at once: the hide finds the dialog that the show made.
        assertNull(callFromPage(pages, "LodingShow"));
        assertNull(callFromPage(pages, "LodingHidden"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void analyticsCallsCheckTheirArguments() throws Exception {
        // Each malformed call gets its own error message; onEventValue needs a value alongside
        // eventId and content before it answers OK.
        MobclickAgent agent = plugIn(new MobclickAgent());
        call(agent, "setDebugMode", "yes please");
        assertEquals("参数不正确", answer().getMessage());
        call(agent, "onEvent");
        assertEquals("参数错误", answer().getMessage());
        call(agent, "onEventValue", new org.json.JSONObject("{\"eventId\":\"buy\",\"content\":{\"k\":\"v\"}}"));
        assertEquals("参数错误", answer().getMessage());
        call(agent, "onPageStart");
        assertEquals("参数不能为null", answer().getMessage());
        call(agent, "onEventValue", new org.json.JSONObject("{\"eventId\":\"buy\",\"content\":{\"k\":\"v\"},\"value\":3}"));
        assertEquals(PluginResult.Status.OK, answer().getStatus());
        // MobclickAgent, unlike the other plug-ins, returns true for an unknown event and sends no
        // answer.
        assertTrue(call(agent, "noSuchEvent"));
        assertTrue(answers.isEmpty());
    }
}
