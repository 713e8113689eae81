/*
 * Drives QR login from the game. QRScanFun opens CaptureActivity for a result, the decoded text
 * comes back through onActivityResult, and the game sends its verdict as QRScanCallBack, "0" or
 * "-1". Tickets come from the servers WithServers starts, so a test can use one, reuse one, invent
 * one or make the server unreachable. scanned skips the camera by handing the game the result
 * CaptureActivity would return. frame builds the NV21 preview a camera would deliver, and results
 * reads back the codes QRScanTool logged.
 */
package com.miririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.miririx.scanner.CaptureActivity;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScanTest extends WithServers {
    /**
     * Preview size for the camera and for every frame. An NV21 frame holds WIDTH * HEIGHT luma
     * bytes plus half as many chroma bytes: 320 * 240 * 3 / 2 = 115200.
     */
    private static final int WIDTH = 320;
    private static final int HEIGHT = 240;

    @Test
    public void scannedQrOfAnIssuedTicketLogsIn() throws Exception {
        Harness.logIn(game);
        game.QRScanFun();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // Both the request code and, later, the result code are 1000.
        assertEquals(1000, started.requestCode);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();

        // The preview surface comes up, then the camera shows a QR code the login page made.
        SurfaceView preview = scanner.findViewById(NKUtil.getResourceId(scanner, "preview_view", "id"));
        // Every registered callback is told the surface exists, so the scanner carries on as if
        // its preview had appeared.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera comes from the scanner's private field, so its preview size can be set to
        // match the frames.
        Camera camera = (Camera) Harness.field(scanner, "camera");
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(parameters);
        // An all-zero frame carries no code, so the scanner must stay open.
        shadowOf(camera).invokePreviewCallback(new byte[WIDTH * HEIGHT * 3 / 2]);
        assertFalse(scanner.isFinishing());
        // About one code in a hundred zxing misreads in a clean synthetic frame: the login page
        // then shows a fresh one, as it does when a player refreshes it.
        String qr = null;
        // Each try issues a new ticket, so a misread never retries a ticket already shown. The
        // loop stops after five tries or as soon as the scanner finishes, and qr then holds the
        // text the scanner accepted.
        for (int codes = 0; codes < 5 && !scanner.isFinishing(); codes++) {
            qr = ticket(servers.issueTicket(), "");
            shadowOf(camera).invokePreviewCallback(frame(qr));
        }
        assertTrue(scanner.isFinishing());
        // The scanner returns 1000 rather than RESULT_OK, with the decoded text in the "result"
        // extra. The test passes both on to the game.
        assertEquals(1000, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals(qr, result.getStringExtra("result"));
        shadowOf(game).callOnActivityResult(started.requestCode, 1000, result);
        Harness.await(() -> !Harness.sent("QRScanCallBack").isEmpty());
        assertEquals(List.of("0"), Harness.sent("QRScanCallBack"));
    }

    @Test
    public void usedOrUnknownTicketIsRefusedWithTheServersCode() throws Exception {
        Harness.logIn(game);
        game.QRScanFun();
        String ticket = servers.issueTicket();
        // The same ticket is scanned twice: the first scan logs in ("0") and the second is
        // refused. The second scan's login_host is also changed.
        scanned(ticket(ticket, ""));
        scanned(ticket(ticket, "http://127.0.0.1"));
        scanned(ticket("never-issued", ""));
        assertEquals(List.of("0", "-1", "-1"), Harness.sent("QRScanCallBack"));
        // Both refusals, of the reused ticket and of the never-issued one, log the code 0x000021.
        assertEquals(2, results().stream().filter(message -> message.contains("0x000021")).count());
    }

    @Test
    public void loginDataGoesOnlyToTheConfiguredScanServer() throws Exception {
        Harness.logIn(game);
        game.QRScanFun();
        // Port 0 picks a free port. The QR names localhost and that port, yet the login must still
        // succeed while nothing connects there, so accept must time out after 300 ms.
        try (ServerSocket other = new ServerSocket(0)) {
            other.setSoTimeout(300);
            scanned(new JSONObject(ticket(servers.issueTicket(), "http://localhost"))
                    .put("login_port", "" + other.getLocalPort()).toString());
            assertEquals(List.of("0"), Harness.sent("QRScanCallBack"));
            assertThrows(SocketTimeoutException.class, other::accept);
        }
    }

    @Test
    public void badQrTextEmptyTicketAndNoServerEachFail() throws Exception {
        Harness.logIn(game);
        game.QRScanFun();
        // Non-JSON text, an empty ticket, and a ticket scanned with the servers stopped each give
        // -1. The logged codes are 0x000034, 0x000010 and 0x000035, in that order.
        scanned("not json");
        scanned(ticket("", ""));
        servers.stop();
        scanned(ticket("t", ""));
        assertEquals(List.of("-1", "-1", "-1"), Harness.sent("QRScanCallBack"));
        List<String> results = results();
        assertTrue(results.get(0).contains("0x000034"));
        assertTrue(results.get(1).contains("0x000010"));
        assertTrue(results.get(2).contains("0x000035"));
    }

    @Test
    public void scanBeforeLoginAlertsAndStartsNoScanner() {
        game.QRScanFun();
        // Before login, the alert asks the player to log in first and no scanner is started.
        assertEquals("请先登录再扫码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void cancelEndsTheScannerWithoutAResult() {
        // Built without the game's intent; cancel must finish it with RESULT_CANCELED.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        scanner.findViewById(NKUtil.getResourceId(scanner, "scanner_cancel", "id")).performClick();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }

    /** The scanner's answer to the game, as CaptureActivity gives it; waits for its verdict. */
    private void scanned(String text) throws InterruptedException {
        // Counting first makes the wait end only on a verdict for this result, not on an earlier
        // one.
        int count = Harness.sent("QRScanCallBack").size();
        shadowOf(game).callOnActivityResult(1000, 1000, new Intent().putExtra("result", text));
        Harness.await(() -> Harness.sent("QRScanCallBack").size() > count);
    }

    private static String ticket(String ticket, String host) throws Exception {
        // login_port is a string, and type is "pc" in every ticket.
        return new JSONObject().put("ticket", ticket).put("login_host", host).put("login_port", "8091")
                .put("type", "pc").toString();
    }

    /** The scan results QRScanTool logged, oldest first. */
    private static List<String> results() {
        // Only lines that start with "扫描二维码结果" are kept, which separates the scan results from the
        // game's other log lines.
        return ShadowLog.getLogsForTag("UnityGame_Android").stream().map(log -> log.msg)
                .filter(message -> message.startsWith("扫描二维码结果")).collect(java.util.stream.Collectors.toList());
    }

    /** A camera preview frame (NV21) showing the text as a QR code. */
    private static byte[] frame(String text) throws Exception {
        // The code is drawn HEIGHT by HEIGHT, the largest square that fits in the frame.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, HEIGHT, HEIGHT);
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        // 128 stays in the chroma half, from byte WIDTH * HEIGHT on, which leaves the image
        // colourless; the luma half is overwritten below.
        Arrays.fill(nv21, (byte) 128);
        // left = (320 - 240) / 2 = 40 centres the code, so columns 40 to 279 carry it and the side
        // bands stay light.
        int left = (WIDTH - HEIGHT) / 2;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                boolean dark = x >= left && x < left + HEIGHT && qr.get(x - left, y);
                // Dark modules get luma 16 and everything else 235, the video-range black and
                // white.
                nv21[y * WIDTH + x] = (byte) (dark ? 16 : 235);
            }
        }
        return nv21;
    }
}
