/*
 * Drives the game activity's SDKPay against the servers that WithServers starts, and checks each
 * outcome from outside the game. The outcomes are the orders the servers record, the server
 * callbacks, the PayCallback messages Harness saw sent, the YSDK and Unity log lines, and the
 * PayOrderID kept in NKDataCenter. The answer set with YSDKApi.setPayAnswer before a pay decides
 * how the recharge ends. pay() always sends the same purchase, and payResults reads the onPay
 * error codes back from the log in order. Each test starts in a fresh process with a launched
 * game, so a pending order lives only within one test.
 */
package com.miririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.miririx.nano.PayProto;
import com.tencent.ysdk.api.YSDKApi;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends WithServers {
    @Test
    public void payBeforeLoginOnlyAlerts() throws Exception {
        // No Harness.logIn comes first, so the pay must stop at the alert: an empty servers.orders
        // shows that no order was built.
        pay();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("错误", shadowOf(dialog).getTitle().toString());
        assertEquals("请先登录再支付", shadowOf(dialog).getMessage().toString());
        assertTrue(servers.orders.isEmpty());
    }

    @Test
    public void payBuildsTheOrderThenRechargesAndEndsUnpaid() throws Exception {
        // The uuid this login returns must come back as the order's uUID.
        String uuid = Harness.logIn(game).getString("uuid");
        // No setPayAnswer call here, so the recharge gets the answer in place after
        // Harness.newProcess; this test expects error code 1 from it.
        pay();
        Harness.await(() -> payResults().size() == 1);

        // This test builds only one order, so the first value is the one this pay made.
        PayProto.Order order = servers.orders.values().iterator().next();
        assertEquals(uuid, order.uUID);
        assertEquals("6.0", order.amount);
        assertEquals("Other", order.mODE);
        assertEquals("1", order.zoneID);
        // Channel "13" is the same value that RolesTest expects from SDKGetPlatformID.
        assertEquals("13", order.channel);
        assertEquals("YOUR_NK_APP_ID", order.gameID);
        assertEquals("android", order.oS);
        assertEquals("p1", order.productID);
        assertTrue(ShadowLog.getLogsForTag("YSDK").stream().anyMatch(log -> log.msg.startsWith("recharge zone 1 value 60 ")));
        assertEquals("1", payResults().get(0));
        // An unpaid end clears PayOrderID, so nothing is left pending, and neither Unity's
        // PayCallback nor the server callback is sent.
        assertEquals("", NKDataCenter.getInstance().getStringData("PayOrderID"));
        assertTrue(Harness.sent("PayCallback").isEmpty());
        assertTrue(servers.callbacks.isEmpty());
    }

    @Test
    public void paidRechargeNotifiesTheServerAndReachesUnity() throws Exception {
        Harness.logIn(game);
        // With the answer (0, 0, 0) the recharge is treated as paid, unlike the unset answer in
        // the test above.
        YSDKApi.setPayAnswer(0, 0, 0);
        pay();
        Harness.await(() -> Harness.sent("PayCallback").size() == 1 && servers.callbacks.size() == 1);

        String orderID = servers.orders.keySet().iterator().next();
        JSONObject paid = new JSONObject(Harness.sent("PayCallback").get(0));
        assertEquals(0, paid.getInt("result"));
        assertEquals(orderID, paid.getString("orderID"));
        // The server's form must carry the same order ID the servers issued, plus the login values
        // that Harness.logIn set up.
        Map<String, String> form = servers.callbacks.get(0);
        assertEquals(orderID, form.get("orderID"));
        assertEquals("wechat", form.get("loginType"));
        assertEquals("wx_m_android", form.get("pf"));
        assertFalse(form.get("openID").isEmpty());
        assertFalse(form.get("payToken").isEmpty());
        // PayOrderID may still be set when the callback lands, so the test waits for it to empty
        // instead of reading it once.
        Harness.await(() -> NKDataCenter.getInstance().getStringData("PayOrderID").isEmpty());
    }

    @Test
    public void eachRechargeAnswerMapsToItsResult() throws Exception {
        Harness.logIn(game);
        // Each row goes to setPayAnswer, and the recharge must end with the code at the same index
        // of results: for example {1, 0, 4001} gives 1, {1, 0, 9} gives -1 and {0, 7, 0} gives 0.
        int[][] answers = {{0, 2, 0}, {0, -1, 0}, {1, 0, 4001}, {1, 0, 9}, {0, 7, 0}};
        String[] results = {"-1", "-1", "1", "-1", "0"};
        for (int i = 0; i < answers.length; i++) {
            YSDKApi.setPayAnswer(answers[i][0], answers[i][1], answers[i][2]);
            pay();
            // count copies i + 1 because a lambda can only capture an effectively final local. The
            // logged codes pile up across rounds, so round i checks only entry i.
            int count = i + 1;
            Harness.await(() -> payResults().size() == count);
            assertEquals(results[i], payResults().get(i));
        }
        // An unknown state keeps the order pending, unnotified; the next pay notifies it.
        String pending = NKDataCenter.getInstance().getStringData("PayOrderID");
        assertFalse(pending.isEmpty());
        assertTrue(servers.callbacks.isEmpty());
        // This pay still runs under the last answer, {0, 7, 0}, so its new order is left pending
        // as well.
        pay();
        Harness.await(() -> servers.callbacks.size() == 1);
        assertEquals(pending, servers.callbacks.get(0).get("orderID"));
        // The old order's success leaves the new pending order's record in place.
        Harness.await(() -> ShadowLog.getLogsForTag("MiriRix").stream().anyMatch(log -> log.msg.equals("回调成功")));
        // The wait on the "回调成功" log line makes sure the old order's callback has finished before
        // newer is read.
        String newer = NKDataCenter.getInstance().getStringData("PayOrderID");
        assertTrue(servers.orders.containsKey(newer) && !newer.equals(pending));
    }

    @Test
    public void payAfterDestroyWhileATaskStillRunsNotifiesOnANewPool() throws Exception {
        Harness.logIn(game);
        // The latch keeps the single-thread pool's thread busy across onDestroy. The pay's
        // notification can then only go through if it runs on another pool.
        CountDownLatch running = new CountDownLatch(1);
        NKBrataDex.getInstance().getSingleThreadPool().execute(() -> {
            try {
                running.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        NKBrataDex.getInstance().onDestroy();
        YSDKApi.setPayAnswer(0, 0, 0);
        pay();
        Harness.await(() -> servers.callbacks.size() == 1);
        // Releases the blocked task so that its thread can end.
        running.countDown();
    }

    @Test
    public void pendingOrderIsNotifiedAtTheNextLogin() throws Exception {
        Harness.logIn(game);
        // {0, 7, 0} leaves the order pending, as in eachRechargeAnswerMapsToItsResult.
        YSDKApi.setPayAnswer(0, 7, 0);
        pay();
        Harness.await(() -> payResults().size() == 1);
        String pending = NKDataCenter.getInstance().getStringData("PayOrderID");

        // Clearing isLogged lets SDKLogin run a second full login. awaitLogin(2) waits for that
        // login, and the pending order's callback must follow it.
        NKBrataDex.getInstance().isLogged = false;
        game.SDKLogin("1", "Line 1");
        Harness.awaitLogin(2);
        Harness.await(() -> servers.callbacks.size() == 1);
        assertEquals(pending, servers.callbacks.get(0).get("orderID"));
    }

    @Test
    public void buildOrderFailingThreeTimesAlertsAndDoesNotRecharge() throws Exception {
        Harness.logIn(game);
        // With the servers down, every order request fails; the alert text asks the player to
        // restart the game process.
        servers.stop();
        pay();
        Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "未知错误，请重启游戏进程".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The null reply ends the flow once it reached the main thread.
        Thread.sleep(300);
        Harness.await(() -> true);
        // Once the alert is shown, no recharge may be logged and no onPay result reported.
        assertTrue(ShadowLog.getLogsForTag("YSDK").stream().noneMatch(log -> log.msg.startsWith("recharge")));
        assertTrue(payResults().isEmpty());
    }

    private void pay() {
        // Always the same purchase, 600 with 10 for product p1. The order test expects these
        // numbers to appear as amount "6.0" and as recharge value 60.
        game.SDKPay(600, 10, "钻石", "extra", "p1", "60钻石");
    }

    /** The error codes onPay reported, oldest first. */
    private static List<String> payResults() {
        // The regex keeps the signed integer after "pay errorCode:", so "...pay errorCode:-1..."
        // gives "-1". A line without that text comes back whole, because replaceAll then changes
        // nothing.
        return ShadowLog.getLogsForTag("UnityGame_Android").stream()
                .filter(log -> log.msg.startsWith("onPay()"))
                .map(log -> log.msg.replaceAll(".*pay errorCode:(-?\\d+).*", "$1"))
                .collect(Collectors.toList());
    }
}
