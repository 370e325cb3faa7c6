/*
 * Serves every path through one handler. Each JSON body is logged with its path for requests() and
 * answered with code 0 and data, or with code 1 when no branch matches, so registering a known
 * account is refused. A body that JSONObject cannot parse gets 400. User ids start at 10001 and
 * order numbers at NO100001, and UUID tokens find users as account names do.
 */
package server;

import com.sun.net.httpserver.*;

import org.json.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.*;

// Stand-in for the SDK's account and billing server on 127.0.0.1: users and orders in memory, an
// order unpaid until markPaid.
public class SdkServer implements HttpHandler {
    private final List<JSONObject> mRequests = new ArrayList<>();
    private final Map<String, String> mPasswords = new HashMap<>();
    private final Map<String, JSONObject> mUsers = new HashMap<>();
    private final Map<String, String> mOrders = new HashMap<>();

    public static SdkServer start(int port) throws IOException {
        SdkServer sdkServer = new SdkServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", sdkServer);
        server.start();
        return sdkServer;
    }

    public synchronized List<JSONObject> requests(String path) {
        List<JSONObject> bodies = new ArrayList<>();
        for (JSONObject body : mRequests) {
            if (path.equals(body.optString("path"))) bodies.add(body);
        }
        return bodies;
    }

    public synchronized void markPaid(String orderNo) { mOrders.put(orderNo, "paid"); }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
        try {
            byte[] answer = answer(exchange.getRequestURI().getPath().substring(1), new JSONObject(body)).toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
        }
        exchange.close();
    }

    private synchronized JSONObject answer(String path, JSONObject body) throws JSONException {
        mRequests.add(new JSONObject(body.toString()).put("path", path));
        String account = body.optString("account");
        String password = body.optString("password");
        String realName = body.optString("real_name", null);
        JSONObject user = mUsers.get(body.has("account") ? account : body.optString("access_token"));
        JSONObject data = new JSONObject();
        if (path.equals("user/register") && user == null && !account.isEmpty() && !password.isEmpty()) {
            String token = UUID.randomUUID().toString();
            data.put("user_id", "" + (10001 + mPasswords.size())).put("user_account", account).put("access_token", token);
            mPasswords.put(account, password);
            mUsers.put(account, data);
            mUsers.put(token, data);
        } else if (path.equals("user/login") && password.equals(mPasswords.get(account))) {
            data = user;
        } else if (path.equals("user/realname") && user != null
                && (realName == null || !realName.isEmpty() && body.optString("id_card").length() == 18)) {
            user.put("is_real", realName != null || user.optBoolean("is_real"));
            data.put("is_real", user.getBoolean("is_real"));
        } else if (path.equals("pay/order") && user != null) {
            String orderNo = "NO" + (100001 + mOrders.size());
            mOrders.put(orderNo, "unpaid");
            data.put("order_no", orderNo);
        } else if (path.equals("pay/query") && mOrders.containsKey(body.optString("order_no"))) {
            data.put("status", mOrders.get(body.optString("order_no")));
        } else if (!path.matches("user/heartbeat|role/report|trackapi/othersdk")) {
            return new JSONObject().put("code", 1).put("msg", "请求被拒绝: " + path);
        }
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
    }
}
