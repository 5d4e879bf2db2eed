/*
 * Drives the mall screens against a PlatformServer started with two accounts, three goods, three
 * orders, a hotline and a mall message. Each step reads the intent the previous screen started
 * from a shadow and builds the next activity from it; results between screens are handed back by
 * hand with receiveResult. Lists are RecyclerViews found by a tree search and read row by row, and
 * waitUntil covers loads that finish after a screen is built. setUp clears the stored person, so
 * each test starts signed out unless it signs in itself.
 */
package com.ralvomex.mall.view;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.TPreferences;
import com.app.tanklib.util.MD5;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.activity.my.address.MyAddressChooseActivity;
import com.dallavan.hcn.pub.activity.message.MessageDetailJKHDActivity;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.ralvomex.mall.databinding.ActAddNewGoodsAddressBinding;
import com.ralvomex.mall.databinding.ActMallOrderDetailBinding;
import com.ralvomex.mall.databinding.ActPaymentChooseBinding;
import com.ralvomex.mall.databinding.ActivityOrderConfirmBinding;
import com.ralvomex.mall.databinding.ItemGoodsAddressBinding;
import com.ralvomex.mall.view.order.MallOrderAct;
import com.ralvomex.mall.view.order.MallOrderDetailAct;
import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.widget.SearchBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The mall: a goods search, a goods' detail, buying without a mall account (the app's sign-in) and
 * the orders by state, against the stand-in's mall.
 */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {
    /**
     * Goods 11 has two specs, 39.9 and 69, which give a price range, plus no freight and one
     * review; goods 12 has a single price and no reviews; goods 11 and 14 share the search word in
     * their names.
     */
    private static final String GOODS = "\"mall/goods\":["
            + "{\"goodsId\":11,\"goodsCommonid\":101,\"goodsName\":\"维生素C片\",\"goodsPrice\":\"39.9\",\"goodsMarketprice\":\"59\","
            + "\"goodsSaleNum\":12,\"goodsFreight\":0,\"supplierName\":\"健康药房\",\"mobileBody\":\"<p>每日一片</p>\","
            + "\"goodsList\":[{\"goodsId\":11,\"goodsPrice\":\"39.9\",\"goodsMarketprice\":\"59\"},{\"goodsId\":13,\"goodsPrice\":\"69\",\"goodsMarketprice\":\"99\"}],"
            + "\"evaluationList\":[{\"buyerName\":\"李四\",\"evaluationInfo\":\"很好\",\"evaluationLevel\":5,\"evaluationTime\":\"2026-12-01\"}]},"
            + "{\"goodsId\":12,\"goodsCommonid\":102,\"goodsName\":\"电子血压计\",\"goodsPrice\":\"199\",\"goodsSaleNum\":3},"
            + "{\"goodsId\":14,\"goodsCommonid\":104,\"goodsName\":\"维生素E软胶囊\",\"goodsPrice\":\"45\",\"goodsSaleNum\":0}]";
    /**
     * Order states 10 and 20 show as 待付款 and 待发货: order 1 is the only unpaid one, and orders 2 and
     * 3 wait for shipping.
     */
    private static final String ORDERS = "\"mall/orders\":["
            + "{\"orderId\":1,\"orderState\":10,\"orderAmount\":\"39.9\",\"companyName\":\"健康药房\",\"goods\":[{\"goodsName\":\"维生素C片\",\"goodsPrice\":\"39.9\",\"goodsNum\":1}]},"
            + "{\"orderId\":2,\"orderState\":20,\"orderAmount\":\"199\",\"companyName\":\"器械店\",\"goods\":[{\"goodsName\":\"电子血压计\",\"goodsPrice\":\"199\",\"goodsNum\":1}]},"
            + "{\"orderId\":3,\"orderState\":20,\"orderAmount\":\"90\",\"companyName\":\"健康药房\",\"goods\":[{\"goodsName\":\"维生素E软胶囊\",\"goodsPrice\":\"45\",\"goodsNum\":2}]}]";
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // With the stored person cleared, the detail screens see no signed-in user until a test
        // sets one.
        LocalDataUtil.getInstance().clearPersonInfo();
        // One account stores its password plainly and the other as its MD5; the message is owned
        // by the second account, and its extras point to the detail of goods 12.
        server = PlatformServer.start("{\"accounts\":[{\"loginName\":\"13800000001\",\"pwd\":\"123456\",\"id\":\"u1\",\"roleId\":\"patient\"},"
                + "{\"loginName\":\"13800000002\",\"pwd\":\"" + MD5.getMD5("123456") + "\",\"id\":\"u2\",\"roleId\":\"patient\"}],"
                + GOODS + "," + ORDERS + ",\"mall/service/hotline\":\"400-800-1234\","
                + "\"hcn.notification getNotificationList\":[{\"owner\":\"13800000002\",\"notificationId\":\"n1\",\"notificationType\":\"17\","
                + "\"businessType\":\"615\",\"title\":\"商城推荐\",\"extras\":\"{\\\"url\\\":\\\"mall/detail?id=12\\\"}\"}],"
                + "\"hcn.device getAppInfoByDevice\":[{\"owner\":\"13800000002\",\"user\":{\"personName\":\"李四\",\"mpiId\":\"m2\"}}]}");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    /** The texts of the view of the given id in each of the list's rows. */
    private static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the rows laid out as children are read, not every adapter item, so some tests
            // call MyPlatform.layout first.
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static RecyclerView findRecycler(View view) {
        // Searches depth-first in child order: the first RecyclerView met is returned, and null
        // when the tree has none.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aSearchListsTheMatchingGoodsAndATapShowsTheDetail() throws Exception {
        ShopSearchAct search = Robolectric.buildActivity(ShopSearchAct.class).setup().get();
        SearchBarLayout bar = search.findViewById(R.id.search_bar);
        bar.getEditText().setText("维生素");
        // The search action stores the word in the history as "word;" and starts the results
        // screen by action rather than by class.
        bar.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("维生素;", SessionData.getObject(search, ShopSearchAct.MALL_SEARCH_KEY, ""));
        Intent toResults = shadowOf(search).getNextStartedActivity();
        assertEquals(search.getString(R.string.action_mall_search_result), toResults.getAction());

        ShopSearchResultAct results = Robolectric.buildActivity(ShopSearchResultAct.class, toResults).setup().get();
        RecyclerView list = findRecycler(results.getWindow().getDecorView());
        // There are two rows because, of the three goods, only 11 and 14 have the word in their
        // names.
        waitUntil(() -> list.getChildCount() == 2);
        // the goods' name is the row's second line of text (after the picture)
        ViewGroup first = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        ViewGroup second = (ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(1);
        assertEquals("维生素C片", ((TextView) first.getChildAt(0)).getText().toString());
        // The price string 39.9 is shown with two decimals after the ￥ sign.
        assertEquals("￥39.90", ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals("维生素E软胶囊", ((TextView) second.getChildAt(0)).getText().toString());

        list.getChildAt(0).performClick();
        Intent toDetail = shadowOf(results).getNextStartedActivity();
        assertEquals(results.getString(R.string.action_mall_detail), toDetail.getAction());
        XMallDetailAct detail = Robolectric.buildActivity(XMallDetailAct.class, toDetail).setup().get();
        // The sale count becomes visible once the detail has loaded, which is what the wait keys
        // on.
        waitUntil(() -> detail.findViewById(R.id.sale_num).getVisibility() == View.VISIBLE);
        // The range runs from the lower spec price to the higher one, both with two decimals.
        assertEquals("￥39.90-69.00", ((TextView) detail.findViewById(R.id.good_price)).getText().toString());
        assertEquals("已售12", ((TextView) detail.findViewById(R.id.sale_num)).getText().toString());
        // the freight and the sale count, once, as the phone shows the row
        assertEquals("包邮已售12", MyPlatform.shown((View) detail.findViewById(R.id.sale_num).getParent()));
        assertEquals("李四", ((TextView) detail.findViewById(R.id.eva_name)).getText().toString());
        // The goods' mobile body is loaded into the WebView as data, unchanged.
        assertEquals("<p>每日一片</p>", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void myOrdersListEachStatesOrders() throws Exception {
        LocalDataUtil.getInstance().setLoginUserVo((LoginUserVo) MyPlatform.login().data);
        LocalDataUtil.getInstance().setUserInfo(JSON.parseObject("{\"personName\":\"张三\",\"mpiId\":\"m0\",\"sex\":\"1\"}", UserInfoVo.class));
        TPreferences.getInstance().setStringData("first", "1");
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Idling after switching to the my tab lets its work finish before the orders row is
        // clicked.
        tabs.findViewById(R.id.tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.findViewById(R.id.rl_myOrders).performClick();
        Intent toOrders = shadowOf(tabs).getNextStartedActivity();
        assertEquals(MallOrderAct.class.getName(), toOrders.getComponent().getClassName());

        MallOrderAct orders = Robolectric.buildActivity(MallOrderAct.class, toOrders).setup().get();
        RecyclerView all = findRecycler(orders.findViewById(R.id.mall_order_pager));
        waitUntil(() -> all.getChildCount() == 3);
        // All three orders from setUp appear in their listed order, with states 10 and 20 turned
        // into words.
        assertEquals("[待付款, 待发货, 待发货]", rows(all, R.id.order_state).toString());

        orders.findViewById(R.id.order_tab_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The third tab's page is the third fragment, whose RecyclerView holds only the two
        // state-20 orders.
        View page = ((android.support.v4.app.FragmentActivity) orders).getSupportFragmentManager().getFragments().get(2).getView();
        RecyclerView toShip = findRecycler(page);
        waitUntil(() -> toShip.getChildCount() == 2);
        assertEquals("[电子血压计, 维生素E软胶囊]", rows(toShip, R.id.order_shop_name).toString());
        // Quantities come from goodsNum, with an x in front.
        assertEquals("[x1, x2]", rows(toShip, R.id.order_shop_num).toString());

        toShip.getChildAt(0).performClick();
        // The detail is started for a result, so its intent is read from the for-result list, not
        // the plain one.
        Intent toDetail = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals(orders.getString(R.string.action_mall_order_detail), toDetail.getAction());
        MallOrderDetailAct detail = Robolectric.buildActivity(MallOrderDetailAct.class, toDetail).setup().get();
        ActMallOrderDetailBinding shown = DataBindingUtil.getBinding(((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0));
        waitUntil(() -> "待发货".equals(shown.orderState.getText().toString()));
        assertEquals("电子血压计", shown.orderShopName.getText().toString());
    }

    private MallOrderAct openOrders() {
        // Opens the orders directly with Key1 set to 0, without going through the tabs or signing
        // in.
        return Robolectric.buildActivity(MallOrderAct.class, new Intent().putExtra("Key1", 0)).setup().get();
    }

    @Test
    public void anUnpaidOrderIsCancelledThenDeletedEachOnceConfirmed() throws Exception {
        MallOrderAct orders = openOrders();
        RecyclerView all = findRecycler(orders.findViewById(R.id.mall_order_pager));
        waitUntil(() -> all.getChildCount() == 3);
        TextView cancel = all.getChildAt(0).findViewById(R.id.order_left_btn);
        // The unpaid order's left button offers cancelling.
        assertEquals("取消订单", cancel.getText().toString());
        cancel.performClick();
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Cancelling goes through a confirmation dialog; pressing its positive button sends the
        // change.
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "已取消".equals(((TextView) all.getChildAt(0).findViewById(R.id.order_state)).getText().toString()));
        // The server records the change as the order id with state 0, which the row shows as 已取消.
        assertEquals("[{\"orderId\":1,\"orderState\":0}]", server.records("mall/orders changed").toJSONString());

        // a cancelled order's right button deletes it
        all.getChildAt(0).findViewById(R.id.order_right_btn).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> all.getAdapter().getItemCount() == 2);
        // The delete is the second recorded change, and the list drops from three items to two.
        assertEquals(2, server.records("mall/orders changed").size());
    }

    @Test
    public void searchHistoryKeepsTenNewestFirstWithoutRepeats() throws Exception {
        ShopSearchAct search = Robolectric.buildActivity(ShopSearchAct.class).setup().get();
        // Ten stored terms, each ended by ';', newest first.
        SessionData.setObject(search, ShopSearchAct.MALL_SEARCH_KEY, "a;b;c;d;e;f;g;h;i;j;");
        // The screen was built before the history was stored, so its tags are redrawn here from
        // the stored string.
        search.showHisTags();
        search.done("c");
        // A repeated term moves to the front instead of being stored twice: c leaves third place,
        // and the length stays ten.
        assertEquals("c;a;b;d;e;f;g;h;i;j;", SessionData.getObject(search, ShopSearchAct.MALL_SEARCH_KEY, ""));

        ShopSearchAct again = Robolectric.buildActivity(ShopSearchAct.class).setup().get();
        assertEquals(10, ((ViewGroup) again.findViewById(R.id.search_tags)).getChildCount());
        again.done("k");
        // A new term goes first and the oldest, j, drops off, keeping ten.
        assertEquals("k;c;a;b;d;e;f;g;h;i;", SessionData.getObject(again, ShopSearchAct.MALL_SEARCH_KEY, ""));

        ShopSearchAct cleared = Robolectric.buildActivity(ShopSearchAct.class).setup().get();
        cleared.findViewById(R.id.mall_search_txt_clear).performClick();
        cleared.done("m");
        // Clearing empties the history, so the next search is the only entry.
        assertEquals("m;", SessionData.getObject(cleared, ShopSearchAct.MALL_SEARCH_KEY, ""));
    }

    @Test
    public void backFromOrdersOpenedOverADetailPopsTheMallStackToTheDetail() throws Exception {
        XMallDetailAct detail = Robolectric.buildActivity(XMallDetailAct.class, new Intent().putExtra("Key1", 12L)).setup().get();
        waitUntil(() -> detail.findViewById(R.id.sale_num).getVisibility() == View.VISIBLE);
        // Key1 is a boolean here, opening the orders over the detail; the app's ActivityManager
        // list then ends with the orders.
        MallOrderAct orders = Robolectric.buildActivity(MallOrderAct.class, new Intent().putExtra("Key1", true)).setup().get();
        List<android.app.Activity> stack = com.ralvomex.xlibs.core.cache.ActivityManager.getInstance().getAllActivity();
        assertEquals(orders, stack.get(stack.size() - 1));

        orders.onBackPressed();
        assertTrue(orders.isFinishing());
        assertTrue(!detail.isFinishing());
        // Back finishes only the orders, and the detail is again last in the same list.
        assertEquals(detail, stack.get(stack.size() - 1));
    }

    @Test
    public void aGoodsWithoutReviewsSaysSoAndItsHotlineIsOfferedToCall() throws Exception {
        XMallDetailAct detail = Robolectric.buildActivity(XMallDetailAct.class, new Intent().putExtra("Key1", 12L)).setup().get();
        waitUntil(() -> detail.findViewById(R.id.sale_num).getVisibility() == View.VISIBLE);
        // Goods 12 has no reviews, so the no-data view shows and the all-reviews entry is hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mall_eva_nodata).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.mall_eva_all).getVisibility());
        assertEquals("￥199.00", ((TextView) detail.findViewById(R.id.good_price)).getText().toString());

        // Tapping this view fetches the hotline and offers to call it.
        detail.findViewById(R.id.good_qr_code).performClick();
        // A ProgressDialog is an AlertDialog too, so the wait excludes it and ends only on the
        // call dialog.
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        android.app.AlertDialog call = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("拨打:400-800-1234", shadowOf(call).getMessage().toString());
        call.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // Confirming starts an intent with the tel: URI of the hotline.
        assertEquals("tel:400-800-1234", dial.getDataString());

        XMallDetailAct missing = Robolectric.buildActivity(XMallDetailAct.class, new Intent().putExtra("Key1", 99L)).setup().get();
        // An id the server lacks gives a toast and leaves the sale count hidden.
        waitUntil(() -> "商品不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, missing.findViewById(R.id.sale_num).getVisibility());
    }

    @Test
    public void buyingWithoutAMallAccountSignsInAndTheDetailGoesOn() throws Exception {
        // a business message of the mall, read by user 13800000002, opens the goods' detail
        LocalDataUtil.setAccessToken(server.signIn(server.account("13800000002", MD5.getMD5("123456"))));
        MessageVo vo = new MessageVo();
        vo.notificationType = "17";
        vo.businessType = "615";
        MessageDetailJKHDActivity messages = Robolectric.buildActivity(MessageDetailJKHDActivity.class,
                new Intent().putExtra("vo", vo)).setup().get();
        ListView list = messages.findViewById(R.id.listView);
        // The message list holds the one notification owned by this account, whose type and
        // business codes match the MessageVo's.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        MyPlatform.row(list, 0).performClick();
        // The row opens the detail of the goods named in the message's extras.
        XMallDetailAct detail = Robolectric.buildActivity(XMallDetailAct.class, shadowOf(messages).getNextStartedActivity()).setup().get();
        waitUntil(() -> detail.findViewById(R.id.sale_num).getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.buyNow).performClick();
        // With no stored login user, buying starts the sign-in screen, not the order.
        Intent toLogin = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.et_user)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // The login finishes itself on success; idling then delivers its broadcast and the
        // detail's reaction to it.
        waitUntil(login::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();

        // the sign-in told the detail, whose buy went on as the signed-in user to the order: no second sign-in
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> XMallDetailAct.ACTION_LOGIN.equals(sent.getAction())));
        assertEquals(OrderConfirmAct.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The detail stays open under the order confirmation it started.
        assertFalse(detail.isFinishing());
    }

    /** The screen that {@code from} started for a result, started; {@code request} gets its intent. */
    private static <T extends Activity> T nextForResult(Activity from, Class<T> type, Intent[] request) {
        // The array lets the caller keep the request intent, which is needed later to hand the
        // screen's result back with receiveResult.
        request[0] = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, request[0]).setup().get();
    }

    @Test
    public void aNewUserBuysFromTheDetailWithANewAddressAndFindsTheUnpaidOrderInTheOrders() throws Exception {
        LocalDataUtil.getInstance().setLoginUserVo((LoginUserVo) MyPlatform.login().data);
        XMallDetailAct detail = Robolectric.buildActivity(XMallDetailAct.class, new Intent().putExtra("Key1", 12L)).setup().get();
        waitUntil(() -> detail.findViewById(R.id.sale_num).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.buyNow).performClick();
        OrderConfirmAct confirm = MyPlatform.next(detail, OrderConfirmAct.class);
        ActivityOrderConfirmBinding order = DataBindingUtil.getBinding(((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("电子血压计", MyPlatform.shown(order.orderName));
        assertEquals("￥199.00", MyPlatform.shown(order.totalPrice));
        // No address is stored for this user, so the confirmation asks for one to be chosen.
        assertEquals("选择地址", MyPlatform.shown(order.selectAddress));

        // 选择地址 → 新增收货地址, the region picked down to the district
        order.selectAddress.performClick();
        Intent[] toList = new Intent[1], toAdd = new Intent[1];
        GoodsAddressAct list = nextForResult(confirm, GoodsAddressAct.class, toList);
        list.findViewById(R.id.goods_address_add).performClick();
        AddNewGoodsAddressAct add = nextForResult(list, AddNewGoodsAddressAct.class, toAdd);
        ActAddNewGoodsAddressBinding form = DataBindingUtil.getBinding(((ViewGroup) add.findViewById(android.R.id.content)).getChildAt(0));
        form.addGoodsAddressName.setText("张三");
        form.addGoodsAddressMobile.setText("13800000001");
        form.addGoodsAddressArea.performClick();
        ListView regions = MyPlatform.next(add, MyAddressChooseActivity.class).findViewById(R.id.listView);
        // Row 0 is tapped at each of three levels, province, city and district; the area text
        // joins the three names without separators.
        for (int level = 0; level < 3; level++) MyPlatform.tap(regions, 0);
        waitUntil(() -> "内蒙古自治区呼伦贝尔市海拉尔区".equals(form.addGoodsAddressArea.getText().toString()));
        form.addGoodsAddressDetail.setText("胜利街1号");
        add.findViewById(R.id.goods_address_save).performClick();
        // Saving finishes the form; its result goes back to the list by hand, since Robolectric
        // does not deliver results between built activities.
        waitUntil(add::isFinishing);
        shadowOf(list).receiveResult(toAdd[0], shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // On receiving the new address the list finishes itself, and the confirmation gets the
        // list's result the same way.
        assertTrue(list.isFinishing());
        shadowOf(confirm).receiveResult(toList[0], shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("收货人：张三", MyPlatform.shown(order.addressUserName));
        // The area and the street are joined by a space.
        assertEquals("内蒙古自治区呼伦贝尔市海拉尔区 胜利街1号", MyPlatform.shown(order.addressDetail));

        order.buyNow.performClick();
        // Placing the order finishes the confirmation; the server's placed record carries the
        // receiver's name under common.reciverName.
        waitUntil(confirm::isFinishing);
        JSONObject placed = server.records("mall/orders placed").getJSONObject(0);
        assertEquals("张三", placed.getJSONObject("common").getString("reciverName"));
        PaymentChooseAct payment = MyPlatform.next(confirm, PaymentChooseAct.class);
        ActPaymentChooseBinding pay = DataBindingUtil.getBinding(((ViewGroup) payment.findViewById(android.R.id.content)).getChildAt(0));
        // The payment screen shows the server's order number and the total with two decimals.
        assertEquals(placed.getString("orderSn"), MyPlatform.shown(pay.orderCode));
        assertEquals("199.00", MyPlatform.shown(pay.orderTotalPrice));

        // the Alipay stand-in cancels: the order stays unpaid and the orders open over the payment
        pay.payNow.performClick();
        waitUntil(() -> "支付已取消".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // A cancelled payment still opens the orders, started from the payment screen.
        MallOrderAct orders = MyPlatform.next(payment, MallOrderAct.class);
        RecyclerView all = findRecycler(orders.findViewById(R.id.mall_order_pager));
        // the new order first, then the data file's three (the first of them unpaid too)
        waitUntil(() -> all.getAdapter().getItemCount() == 4);
        MyPlatform.layout(all);
        // The two unpaid orders lead: first the new goods 12 order, then order 1.
        assertEquals("[待付款, 待付款]", rows(all, R.id.order_state).subList(0, 2).toString());
        assertEquals("[电子血压计, 维生素C片]", rows(all, R.id.order_shop_name).subList(0, 2).toString());

        // Back from these orders finishes them and the payment screen under them, leaving the
        // detail.
        orders.onBackPressed();
        assertTrue(orders.isFinishing());
        assertTrue(payment.isFinishing());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void theOrderTakesTheUsersDefaultAddressAndTheirListDeletesOneOnceConfirmed() throws Exception {
        LocalDataUtil.getInstance().setLoginUserVo((LoginUserVo) MyPlatform.login().data);
        // Each entry is openid, name and isDefault: u1 gets a non-default and a default address,
        // and u2 gets one default address.
        for (String kept : new String[]{"u1 李四 0", "u2 王五 1", "u1 张三 1"}) {
            String[] f = kept.split(" ");
            server.add("mall/addresses", JSON.parseObject("{\"openid\":\"" + f[0] + "\",\"name\":\"" + f[1] + "\",\"mobile\":\"13800000001\","
                    + "\"area\":\"内蒙古自治区呼伦贝尔市海拉尔区\",\"address\":\"胜利街1号\",\"isDefault\":" + f[2] + "}"), "addressId");
        }
        XMallDetailAct detail = Robolectric.buildActivity(XMallDetailAct.class, new Intent().putExtra("Key1", 12L)).setup().get();
        waitUntil(() -> detail.findViewById(R.id.sale_num).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.buyNow).performClick();
        OrderConfirmAct confirm = MyPlatform.next(detail, OrderConfirmAct.class);
        ActivityOrderConfirmBinding order = DataBindingUtil.getBinding(((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0));
        // With no choice made, the confirmation takes the user's default address.
        waitUntil(() -> "收货人：张三".equals(order.addressUserName.getText().toString()));

        // the user's two addresses (not 王五's), the chosen one checked and the default marked
        order.receiveAddress.performClick();
        GoodsAddressAct list = nextForResult(confirm, GoodsAddressAct.class, new Intent[1]);
        RecyclerView rows = list.findViewById(R.id.goods_address_list);
        // Only the two addresses with openid u1 are listed; the other user's default is not among
        // them.
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        MyPlatform.layout(rows);
        assertEquals("[李四, 张三]", rows(rows, R.id.goods_address_name).toString());
        ItemGoodsAddressBinding li = DataBindingUtil.getBinding(rows.getChildAt(0));
        ItemGoodsAddressBinding zhang = DataBindingUtil.getBinding(rows.getChildAt(1));
        // The first row is neither the chosen nor the default address; the second is both.
        assertEquals(View.GONE, li.goodsIschoosed.getVisibility());
        assertEquals(View.GONE, li.goodsAddressDefault.getVisibility());
        assertEquals(View.VISIBLE, zhang.goodsIschoosed.getVisibility());
        assertEquals(View.VISIBLE, zhang.goodsAddressDefault.getVisibility());

        li.itemDelete.performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        // The server removed only the confirmed row, leaving the other two addresses, the other
        // user's among them.
        assertEquals("[王五, 张三]", server.records("mall/addresses").stream()
                .map(a -> ((JSONObject) a).getString("name")).collect(java.util.stream.Collectors.toList()).toString());
    }
}
