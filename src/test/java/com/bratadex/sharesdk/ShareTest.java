/*
 * Robolectric tests of the share channels driven from the game activity. QuickShare and
 * ShareSDK.showShare select a channel. The tests read the intents the activity starts and feed
 * answers back through onActivityResult, onNewIntent or WXEntryActivity.onResp. They then check
 * the codes recorded as "ShareCallback" messages by Harness.sent. Another app counts as present
 * only once its package is registered with the shadow package manager. Each test starts from
 * Harness.newProcess and a launched game, and shares a blank 64x48 PNG from the cache directory.
 */
package com.bratadex.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.garratix.haxy.UnityPlayerActivity;
import com.garratix.haxy.wxapi.WXEntryActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.miririx.Harness;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private UnityPlayerActivity game;
    private String image;

    @Before
    public void setUp() throws Exception {
        Harness.newProcess();
        game = Harness.launch().get();
        image = writePng(new File(game.getCacheDir(), "share.png"), Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void quickShareToWeChatTypesEndsInAppMissingFromTheRealSdk() {
        // Every type, including an unknown one, selects the WeChat channel. With WeChat absent,
        // each share answers "2", which the test name ties to the app being missing.
        for (String type : new String[] {"weixin", "pengyouquan", "anything"}) {
            game.QuickShare(type, image, "title", "text", "https://game.example");
            assertTrue(ShareSDK.getInstance() instanceof ShareToWechat);
        }
        assertEquals(List.of("2", "2", "2"), Harness.sent("ShareCallback"));
    }

    @Test
    public void quickShareToWeiboEndsInWeibosAnswer() throws Exception {
        install("com.sina.weibo");
        game.QuickShare("weibo", image, "title", "text", "https://game.example");

        // Weibo authorizes first: the SSO intent is started for a result inside the Weibo package.
        // Answering it with a uid, token and expiry marks the channel initialized.
        ShadowActivity.IntentForResult sso = startedForResult("com.sina.weibo.action.SSO_AUTH");
        assertEquals("com.sina.weibo", sso.intent.getPackage());
        shadowOf(game).callOnActivityResult(sso.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("uid", "5001").putExtra("access_token", "t0k3n").putExtra("expires_in", 3600L));
        assertTrue(((ShareToWeibo) ShareSDK.getInstance()).initialized);

        Intent share = started("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY");
        assertEquals("text", share.getStringExtra("text"));
        assertNotNull(BitmapFactory.decodeByteArray(share.getByteArrayExtra("image"), 0, share.getByteArrayExtra("image").length));
        // The share's answer arrives as a new intent, and _weibo_resp_errcode 0 becomes callback
        // "0".
        game.onNewIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals(List.of("0"), Harness.sent("ShareCallback"));

        // A music-type message is sent as a list holding the image file's Uri instead of image
        // bytes.
        ShareSDK.getInstance().showShare("Weibo", message(ShareConstants.SHARE_TYPE_MUSIC));
        ArrayList<Uri> images = started("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY").getParcelableArrayListExtra("images");
        assertEquals(List.of(Uri.fromFile(new File(image))), images);
    }

    @Test
    public void quickShareToWeiboWithoutWeiboIsAppMissing() {
        game.QuickShare("weibo", image, "title", "text", "https://game.example");
        // With Weibo absent, an empty new intent after the share answers "2".
        game.onNewIntent(new Intent());
        assertEquals(List.of("2"), Harness.sent("ShareCallback"));

        // Weibo installed since: the QR share sets the channel up again and reaches it.
        install("com.sina.weibo");
        // image + ".none" names a file that does not exist; the QR image is still built and its
        // bytes reach Weibo.
        ShareSDK.getInstance().showShareWithQRCode("Weibo", "https://game.example/invite", 300, 300, image + ".none", game);
        assertNotNull(started("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY").getByteArrayExtra("image"));
    }

    @Test
    public void shareToAnUnknownChannelSendsNothing() {
        // An unknown channel name produces no callback at all, not an error code.
        ShareSDK.getInstance().showShare("Nowhere", message(ShareConstants.SHARE_TYPE_TEXT));
        assertTrue(Harness.sent("ShareCallback").isEmpty());
    }

    @Test
    public void weChatShareAnswersMapOncePerTransactionAndOthersGoToYsdk() {
        game.QuickShare("weixin", image, "title", "text", "https://game.example");
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).setup();

        // The expected list starts with the "2" from QuickShare itself. Then OK gives "0", the
        // repeated transaction img1 is dropped, cancel gives "1", and both denied and failed give
        // "-1".
        entry.get().onResp(shareResp(BaseResp.ErrCode.ERR_OK, "img1"));
        entry.get().onResp(shareResp(BaseResp.ErrCode.ERR_OK, "img1"));
        entry.get().onResp(shareResp(BaseResp.ErrCode.ERR_USER_CANCEL, "img2"));
        entry.get().onResp(shareResp(BaseResp.ErrCode.ERR_AUTH_DENIED, "img3"));
        entry.get().onResp(shareResp(BaseResp.ErrCode.ERR_SENT_FAILED, "img4"));
        assertEquals(List.of("2", "0", "1", "-1", "-1"), Harness.sent("ShareCallback"));
        assertTrue(entry.get().isFinishing());

        // A login response (SendAuth) finishes the entry activity without adding a share callback,
        // so the count stays at 5.
        ActivityController<WXEntryActivity> login = Robolectric.buildActivity(WXEntryActivity.class).setup();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        login.get().onResp(auth);
        assertTrue(login.get().isFinishing());
        assertEquals(5, Harness.sent("ShareCallback").size());
    }

    @Test
    public void qqAndQzoneMapShareTypesAndAnswerThroughHandleResultData() {
        install("com.tencent.mobileqq");
        // Each row holds: channel, share type, expected req_type extra, result string returned,
        // expected callback.
        Object[][] cases = {
                {"QQ", ShareConstants.SHARE_TYPE_IMAGE, 5, "complete", "0"},
                {"QQ", ShareConstants.SHARE_TYPE_MUSIC, 2, "cancel", "1"},
                {"QQ", ShareConstants.SHARE_TYPE_APP, 6, "error", "-1"},
                {"QQZone", ShareConstants.SHARE_TYPE_TEXT, 1, "complete", "0"},
                {"QQZone", ShareConstants.SHARE_TYPE_WEBPAGE, 0, "complete", "0"},
        };
        List<String> expected = new ArrayList<>();
        for (Object[] c : cases) {
            ShareSDK.getInstance().showShare((String) c[0], message((Integer) c[1]));
            ShadowActivity.IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
            assertEquals("com.tencent.mobileqq", share.intent.getPackage());
            // The default -9 makes a missing req_type extra fail instead of matching 0.
            assertEquals(c[2], share.intent.getIntExtra("req_type", -9));
            // Only QQ shares carry the local image path; QZone shares leave it out.
            assertEquals(c[0].equals("QQ") ? image : null, share.intent.getStringExtra("imageLocalUrl"));
            shadowOf(game).callOnActivityResult(share.requestCode, Activity.RESULT_OK, new Intent().putExtra("result", (String) c[3]));
            expected.add((String) c[4]);
        }
        assertEquals(expected, Harness.sent("ShareCallback"));
    }

    @Test
    public void qrCodeShareWritesADecodableQrOrAlerts() throws Exception {
        install("com.tencent.mobileqq");
        // One plain share first sets up the QQ channel. Its started activity is drained so the
        // next read sees the QR share.
        ShareSDK.getInstance().showShare("QQ", message(ShareConstants.SHARE_TYPE_TEXT));
        shadowOf(game).getNextStartedActivityForResult();

        // No logo: Robolectric's legacy canvas does not draw, so a logo would blank the image here.
        ShareSDK.getInstance().showShareWithQRCode("QQ", "https://game.example/invite?from=42", 300, 300, image + ".none", game);
        String path = shadowOf(game).getNextStartedActivityForResult().intent.getStringExtra("imageLocalUrl");
        assertTrue(path.startsWith(QrCodeUtils.getCacheDirPath(game)));
        Bitmap qr = BitmapFactory.decodeFile(path);
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The written file is read back as pixels and decoded, so the test checks the QR content
        // and not just that a file exists.
        assertEquals("https://game.example/invite?from=42", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        // Empty content must end in an alert dialog with exactly this message. Harness.await is
        // given the condition that the dialog exists.
        ShareSDK.getInstance().showShareWithQRCode("QQ", "", 300, 300, image, game);
        Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("生成二维码时发生错误，请重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void weChatImageShareSendsTheImageOrReportsAMissingFile() throws Exception {
        game.QuickShare("weixin", image, "title", "text", "https://game.example");
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        // wxApi is private, so it is replaced through reflection on the ShareToWechat instance
        // created by the QuickShare above.
        Field wxApi = ShareToWechat.class.getDeclaredField("wxApi");
        wxApi.setAccessible(true);
        ((ShareToWechat) ShareSDK.getInstance()).initialized = true;
        // WeChat is not installed here: this handle answers as if it were and keeps what is sent.
        wxApi.set(ShareSDK.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((SendMessageToWX.Req) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? true : null;
                }));

        game.QuickShare("pengyouquan", image, "title", "text", "https://game.example");
        // Harness.await is given the condition that one request was recorded before its fields are
        // checked.
        Harness.await(() -> sent.size() == 1);
        // pengyouquan maps to the timeline scene, and an image share's transaction starts with
        // "img".
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(0).scene);
        assertEquals("title", sent.get(0).message.title);
        assertTrue(sent.get(0).transaction.startsWith("img"));

        game.QuickShare("weixin", image + ".missing", "title", "text", "https://game.example");
        // The successful send adds no callback, so only the earlier "2" and the missing file's "3"
        // are recorded.
        assertEquals(List.of("2", "3"), Harness.sent("ShareCallback"));
    }

    /** The activity started for a result with this action, as the game started it. */
    private ShadowActivity.IntentForResult startedForResult(String action) {
        // Drains the queue of activities started for a result until one has this action; the
        // entries before it are discarded.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(game).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(started.intent.getAction())) {
                return started;
            }
        }
        throw new AssertionError("not started: " + action);
    }

    /**
     * The same search, over activities started without a result.
     */
    private Intent started(String action) {
        for (Intent intent; (intent = shadowOf(game).getNextStartedActivity()) != null; ) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + action);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering the package info is enough for the shadow package manager to report the app
        // as installed.
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    /**
     * Every message shares the same image, title, text and target URL; only the type differs.
     */
    private ShareMessage message(int type) {
        ShareMessage message = new ShareMessage();
        message.setShareType(type);
        message.setTitle("title");
        message.setText("text");
        message.setTargetUrl("https://game.example");
        message.setImageUrl(image);
        return message;
    }

    private static SendMessageToWX.Resp shareResp(int errCode, String transaction) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = transaction;
        return resp;
    }

    private static String writePng(File file, Bitmap bitmap) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
