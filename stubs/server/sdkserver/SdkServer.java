/*
 * Stand-in for the SDK server behind HttpHelper, which can't be had here. It runs in the tests'
 * and the start's process on 127.0.0.1, at the port of the manifest's sdk_url setting, and
 * answers from what it is sent: checklogin (who the user is, or a pay sign for gdtype
 * getpaysign), rewardAd?act=order (a new billno) and rewardAd?act=checkOrder. See README.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class SdkServer {

    private static final String SIGN_KEY = "stand-in-pay-key";
    private static final String[] SIGNED_FIELDS = {"accountId", "amount", "callbackInfo", "cpOrderId", "notifyUrl"};
    private static final String[] ORDER_FIELDS = {"cp_order_id", "notify_url", "player_id", "server_id", "uid", "tgid"};

    private static HttpServer server;

    private static final Map<String, Integer> uids = new HashMap<>();
    private static final Map<String, Map<String, String>> openOrders = new HashMap<>();
    private static int billnoCount;

    /** Starts the server once for this process. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                params.putAll(parse(body));
                String reply;
                try {
                    reply = answer(exchange.getRequestURI().getPath(), params).toString();
                } catch (JSONException e) {
                    reply = "{\"code\":400,\"msg\":\"bad data\"}";
                }
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static synchronized JSONObject answer(String path, Map<String, String> params) throws JSONException {
        JSONObject reply = new JSONObject();
        if ("/checklogin".equals(path)) {
            JSONObject data = new JSONObject(params.containsKey("data") ? params.get("data") : "{}");
            JSONObject jsonData = new JSONObject();
            if ("getpaysign".equals(data.optString("gdtype"))) {
                String sign = sign(data);
                if (sign != null) {
                    jsonData.put("sign", sign);
                }
            } else {
                // The channel's sid starts with the account id, up to the first dot.
                String sid = data.optString("sid");
                int dot = sid.indexOf('.');
                if (dot > 0) {
                    String accountId = sid.substring(0, dot);
                    if (!uids.containsKey(accountId)) {
                        uids.put(accountId, 10001 + uids.size());
                    }
                    jsonData.put("uid", uids.get(accountId));
                    jsonData.put("uname", "jy_" + accountId);
                }
            }
            reply.put("code", jsonData.length() > 0 ? 1 : 2);
            reply.put("jsonData", jsonData);
        } else if ("/rewardAd".equals(path) && "order".equals(params.get("act"))) {
            for (String field : ORDER_FIELDS) {
                String value = params.get(field);
                if (value == null || value.isEmpty() || "null".equals(value)) {
                    return reply.put("code", 1001).put("msg", field + " is missing");
                }
            }
            String billno = "RV" + System.currentTimeMillis() + (++billnoCount);
            openOrders.put(billno, params);
            reply.put("code", 0).put("data", new JSONObject().put("billno", billno));
        } else if ("/rewardAd".equals(path) && "checkOrder".equals(params.get("act"))) {
            reply.put("code", openOrders.remove(params.get("billno")) != null ? 0 : 1002);
        } else {
            reply.put("code", 404);
        }
        return reply;
    }

    /** The fields of an order that is not yet checked, as the server got them. */
    public static synchronized Map<String, String> order(String billno) {
        return openOrders.get(billno);
    }

    /** MD5 of the signed fields in a fixed order and the key, or null when one is missing. */
    public static String sign(JSONObject data) {
        StringBuilder text = new StringBuilder();
        for (String field : SIGNED_FIELDS) {
            String value = data.optString(field);
            if (value.isEmpty()) {
                return null;
            }
            text.append(field).append('=').append(value);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.append(SIGN_KEY).toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
