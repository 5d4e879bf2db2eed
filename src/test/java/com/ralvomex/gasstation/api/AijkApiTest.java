/*
 * Exercises AijkApi's entry points from a plain host activity. Registration and argument checks
 * throw AijkApiException before any screen starts; the index intent opens the index; and the
 * barcode capture leads to LoginActivity and its success broadcast. Each started intent is read
 * from a shadow and then built by Robolectric, which does not start activities itself. The index
 * part needs the platform server, stopped in a finally block so a failing assertion still stops
 * it.
 */
package com.ralvomex.gasstation.api;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dalroro.healthy.view.index.detect.DetectingGridActivity;
import com.ralvomex.barcode.zxing.BaseCaptureActivity;
import com.ralvomex.barcode.zxing.decoding.BarcodeUtils;
import com.ralvomex.healthylib.R;
import com.ralvomex.loginlib.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The gas-station library's entry points and the barcode login they lead to. */
@RunWith(RobolectricTestRunner.class)
public class AijkApiTest {

    /**
     * A complete user: each check blanks one field of a fresh copy, so that only that field fails.
     */
    private static UserBean user() {
        UserBean user = new UserBean();
        user.setName("张三");
        user.setSex("1");
        user.setIdcard("330100199001010033");
        user.setMobile("13800000001");
        return user;
    }

    @Test
    public void checksRefuseTheAppAndUserBeforeTheIndexListsThePersonsItems() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            // An empty key makes registration fail with the invalid-app code.
            AijkApi.registApi("app", "");
            fail();
        } catch (AijkApiException e) {
            assertEquals(AijkApi.INVALID_APP_ERROR_CODE, e.getCode());
        }
        // Once registered with a key, later calls pass the app check, and the index intent carries
        // this key as secret_key.
        AijkApi.registApi("app", "key");
        UserBean noCard = user();
        noCard.setIdcard("");
        try {
            AijkApi.openGasstationIndex(host, noCard);
            fail();
        } catch (AijkApiException e) {
            assertEquals(AijkApi.PARAMS_ERROR_CODE, e.getCode());
            assertEquals("用户身份证信息不能为空", e.getMessage());
        }
        try {
            AijkApi.barcodeLogin(host, user(), "");
            fail();
        } catch (AijkApiException e) {
            assertEquals("二维码内容不能为空", e.getMessage());
        }
        // No failing call started a screen, so the checks come before any start.
        assertNull(shadowOf(host).getNextStartedActivity());

        AijkApi.openGasstationIndex(host, user());
        Intent index = shadowOf(host).getNextStartedActivity();
        assertEquals(DetectingGridActivity.class.getName(), index.getComponent().getClassName());
        assertEquals("key", index.getStringExtra("secret_key"));
        // The sex code 1 reaches the index as the word 男.
        assertEquals("男", index.getStringExtra("sex"));

        String items = "[{\"sn\":\"SYS\",\"title\":\"收缩压\",\"classifySn\":\"001\"},{\"sn\":\"DIA\",\"title\":\"舒张压\","
                + "\"classifySn\":\"001\"},{\"sn\":\"STEP\",\"title\":\"步数\",\"classifySn\":\"013\"}]";
        PlatformServer server = MyPlatform.start("\"jkjc restMdcItemService\":" + items + ",\"jkjc restMdcListService\":[{\"cardNo\":"
                + "\"330100199001010033\",\"classify_sn\":\"001\",\"measure_date\":\"2026-12-16 09:00:00\",\"data\":{\"SYS\":\"131\",\"DIA\":\"85\"}}]");
        try {
            // The index is built from the captured intent, so it gets the extras AijkApi put
            // there.
            GridView grid = Robolectric.buildActivity(DetectingGridActivity.class, index).setup().get().findViewById(R.id.detect_grid);
            waitUntil(() -> grid.getCount() == 3);
            // The first two cells show each pressure item's title and the person's value on
            // separate lines.
            assertEquals("收缩压\n131 舒张压\n85", MyPlatform.shown(MyPlatform.row(grid, 0)) + " " + MyPlatform.shown(MyPlatform.row(grid, 1)));
        } finally {
            MyPlatform.stop(server);
        }
    }

    @Test
    public void aQrCodePickedInTheCaptureLogsInByItsText() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AijkApi.registApi("app", "key");
        AijkApi.openBarcodeCapture(host, user());
        Intent capture = shadowOf(host).getNextStartedActivity();
        assertEquals(BaseCaptureActivity.class.getName(), capture.getComponent().getClassName());

        Bitmap qr = BarcodeUtils.cretaeBitmap("login:20261217-42");
        // The bitmap decodes back to its text before it is saved, so the file carries exactly that
        // text.
        assertEquals("login:20261217-42", BarcodeUtils.scanningImage(qr).getText());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BaseCaptureActivity scanner = Robolectric.buildActivity(BaseCaptureActivity.class, capture).setup().get();
        ((android.view.ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Clicking the capture's first content view starts an activity for a result, which the
        // test answers with the saved picture's URI.
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // Decoding the picture makes the capture start LoginActivity with the QR text as identify
        // and the user's mobile as mobile.
        Intent login = shadowOf(scanner).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login:20261217-42", login.getStringExtra("identify"));
        assertEquals("13800000001", login.getStringExtra("mobile"));

        final List<String> answers = new ArrayList<>();
        // The receiver is registered before the login screen is built, so the broadcast is not
        // missed.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent.getStringExtra("identify"));
            }
        }, new IntentFilter(AijkApi.BROADCAST_LOGIN_SUCCESS));
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(1).performClick();
        // Idling the main looper delivers the broadcast sent by the click.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("[login:20261217-42]", answers.toString());
    }
}
