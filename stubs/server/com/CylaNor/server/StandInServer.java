// Stand-in for the app's servers (the retailer API, the money-transfer API and the bill fetch):
// an HTTP server on a free loopback port, run in-process by the tests and the start. It reads the
// form field "Request" (JSON with MethodName), keeps its state in memory, seeded from the .json
// files beside this file (their top-level keys merged), and computes each reply from the request
// and that state.
package com.CylaNor.server;

import com.CylaNor.Controller.AppController;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StandInServer {

    /** One API method: the parsed "Request" JSON (or, for plain URLs, the form and query fields) in, the reply body out. */
    public interface Method {
        String handle(JSONObject request) throws JSONException;
    }

    public final JSONObject data;
    /** What the server would have sent by SMS: "number: text". */
    public final List<String> smsLog = new ArrayList<>();
    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, Method> paths = new HashMap<>();
    private HttpServer http;

    public StandInServer() throws IOException, JSONException {
        data = new JSONObject();
        try (DirectoryStream<Path> seeds = Files.newDirectoryStream(Paths.get("stubs/server"), "*.json")) {
            for (Path seed : seeds) {
                JSONObject part = new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
                for (Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, part.get(key));
                }
            }
        }
        data.put("transactions", new JSONArray());
        AccountMethods.register(this);
        ProfileMethods.register(this);
        RechargeMethods.register(this);
        TransferMethods.register(this);
        PanMethods.register(this);
        ReportMethods.register(this);
    }

    public void method(String name, Method method) {
        methods.put(name, method);
    }

    public void path(String path, Method method) {
        paths.put(path, method);
    }

    /** Starts on a free loopback port and points the app's server settings at it. */
    public StandInServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        AppController.domainName = base + "/api/AndroidServices.aspx?";
        AppController.DMR_Url = base + "/api/DMR_AndroidServices.aspx?";
        AppController.domainName_base_retrofit = base;
        AppController.billFetchUrl = base + "/api/billFetch.aspx";
        AppController.planApiUrl = base + "/API/";
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String reply;
        String path = exchange.getRequestURI().getPath();
        try {
            JSONObject fields = new JSONObject();
            readForm(exchange.getRequestURI().getRawQuery(), fields);
            readForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), fields);
            Method method;
            JSONObject request = fields;
            if (path.endsWith("AndroidServices.aspx")) {
                request = new JSONObject(fields.optString("Request", "{}"));
                method = methods.get(request.optString("MethodName"));
            } else {
                method = paths.get(path);
            }
            reply = method == null ? error("Unknown request " + path + " " + request.optString("MethodName")) : method.handle(request);
        } catch (Exception e) {
            reply = error(String.valueOf(e.getMessage()));
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (path.endsWith(".html") ? "text/html" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readForm(String form, JSONObject into) throws IOException, JSONException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The retailer whose UserID and Password the request carries, or null. */
    public JSONObject member(JSONObject request) throws JSONException {
        JSONObject member = memberById(request.optString("UserID"));
        return member != null && member.getString("Password").equals(request.optString("Password")) ? member : null;
    }

    public JSONObject memberById(String userId) throws JSONException {
        JSONArray members = data.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("UserID").equals(userId)) {
                return members.getJSONObject(i);
            }
        }
        return null;
    }

    /** The time as the server writes it in its records: dd/MM/yyyy HH:mm:ss. */
    public static String now() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Takes the amount from the retailer's balance and records it in data.transactions
     * (MemberID, TransID, Type, Amount, Narration, DateTime, Balance); returns the TransID, or
     * null when the balance is short and nothing was taken.
     */
    public String debit(JSONObject member, double amount, String narration) throws JSONException {
        double balance = member.getDouble("Balance");
        if (amount <= 0 || amount > balance) {
            return null;
        }
        member.put("Balance", balance - amount);
        JSONArray transactions = data.getJSONArray("transactions");
        String transId = "TXN" + (100001 + transactions.length());
        transactions.put(new JSONObject().put("MemberID", member.getString("MemberID")).put("TransID", transId)
                .put("Type", "Debit").put("Amount", amount).put("Narration", narration).put("DateTime", now())
                .put("Balance", balance - amount));
        return transId;
    }

    /** The retailer API's reply shape: a one-element array. */
    public static String reply(JSONObject object) {
        return new JSONArray().put(object).toString();
    }

    public static String error(String description) {
        try {
            return reply(new JSONObject().put("Status", "1").put("Error Description", description));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
