/*
 * Stand-in for the game's servers (they are not served here), on this machine: gRPC
 * proto.PlatformLogin/Login on PlatformPort and proto.Pay/BuildOrder on PayPort, and over HTTP the
 * pay callback POST /callback/<platformID> on port 80 (where NKUtil sends it) and the scan login
 * POST /nik/login/scan on ScanPort. Every answer is made from what it is sent and what it issued.
 */
package com.miririx.server;

import com.miririx.nano.PayGrpc;
import com.miririx.nano.PayProto;
import com.miririx.nano.PlatformLoginGrpc;
import com.miririx.nano.PlatformProto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.grpc.Server;
import io.grpc.Status;
import io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServers {
    /** The port the pay callback URL implies: NKUtil builds it without one. */
    static final int CALLBACK_PORT = 80;

    /** Platform account ("qq@<open_id>") to the game uuid issued for it. */
    private final Map<String, String> uuids = new ConcurrentHashMap<>();
    /** Game uuid to the token last issued with it. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Orders built, by order id. */
    public final Map<String, PayProto.Order> orders = new ConcurrentHashMap<>();
    /** Pay callback forms received for known orders, oldest first. */
    public final List<Map<String, String>> callbacks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Scan-login tickets issued and not used yet. */
    private final Set<String> tickets = ConcurrentHashMap.newKeySet();
    private final AtomicLong orderCount = new AtomicLong();

    private final List<Server> grpcServers = new ArrayList<>();
    private final List<HttpServer> httpServers = new ArrayList<>();

    /** Starts every server on the ports the app's config.properties names. */
    public static GameServers start(Properties config) throws IOException {
        GameServers servers = new GameServers();
        servers.grpcServers.add(NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1",
                Integer.parseInt(config.getProperty("PlatformPort")))).addService(servers.new Login()).build().start());
        servers.grpcServers.add(NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1",
                Integer.parseInt(config.getProperty("PayPort")))).addService(servers.new Pay()).build().start());
        for (int port : new TreeSet<>(List.of(CALLBACK_PORT, Integer.parseInt(config.getProperty("ScanPort"))))) {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/callback/", servers::payCallback);
            http.createContext("/nik/login/scan", servers::scanLogin);
            http.start();
            servers.httpServers.add(http);
        }
        return servers;
    }

    public void stop() throws InterruptedException {
        for (Server server : grpcServers) {
            server.shutdownNow().awaitTermination(5, TimeUnit.SECONDS);
        }
        for (HttpServer http : httpServers) {
            http.stop(0);
        }
    }

    /** A fresh scan-login ticket, as the page that shows a login QR code gets one. */
    public String issueTicket() {
        String ticket = UUID.randomUUID().toString();
        tickets.add(ticket);
        return ticket;
    }

    private class Login extends PlatformLoginGrpc.PlatformLoginImplBase {
        @Override
        public void login(PlatformProto.LoginRequest request, StreamObserver<PlatformProto.LoginReply> observer) {
            PlatformProto.LoginReply reply = new PlatformProto.LoginReply();
            if (!request.uUID.isEmpty() && !request.token.isEmpty()) {
                reply.uUID = uuids.computeIfAbsent(request.uUID, account -> UUID.randomUUID().toString());
                reply.token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(reply.uUID, reply.token);
                reply.extra = "{\"cert_state\":false}";
                reply.result = true;
            }
            observer.onNext(reply);
            observer.onCompleted();
        }
    }

    private class Pay extends PayGrpc.PayImplBase {
        @Override
        public void buildOrder(PayProto.Order request, StreamObserver<PayProto.OrderReply> observer) {
            if (!tokens.containsKey(request.uUID)) {
                observer.onError(Status.PERMISSION_DENIED.withDescription("unknown uuid").asRuntimeException());
                return;
            }
            PayProto.OrderReply reply = new PayProto.OrderReply();
            reply.orderID = String.format("NK%d%06d", System.currentTimeMillis(), orderCount.incrementAndGet());
            reply.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            reply.preOrderID = UUID.randomUUID().toString().replace("-", "");
            reply.random = UUID.randomUUID().toString().substring(0, 8);
            reply.sign = sha256(reply.orderID + "&" + request.amount + "&" + reply.timestamp + "&" + reply.random);
            orders.put(reply.orderID, request);
            observer.onNext(reply);
            observer.onCompleted();
        }
    }

    private void payCallback(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : read(exchange).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        boolean known = "POST".equals(exchange.getRequestMethod()) && orders.containsKey(String.valueOf(form.get("orderID")));
        if (known) {
            callbacks.add(form);
        }
        answer(exchange, known ? 200 : 404, known ? "success" : "unknown order");
    }

    private void scanLogin(HttpExchange exchange) throws IOException {
        String body = read(exchange);
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = new JSONObject(body);
            String uuid = request.optString("uuid");
            String ticket = request.optString("ticket");
            if (uuid.isEmpty() || !request.optString("token").equals(tokens.get(uuid))) {
                reply.put("state", 1).put("code", "0x000020").put("message", "登录状态无效");
            } else if (!tickets.remove(ticket)) {
                reply.put("state", 1).put("code", "0x000021").put("message", "二维码无效或已使用");
            } else {
                reply.put("state", 0);
            }
        } catch (JSONException e) {
            answer(exchange, 400, "bad request");
            return;
        }
        answer(exchange, 200, reply.toString());
    }

    private static String read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
