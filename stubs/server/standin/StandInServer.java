// Stand-in for the app's own server (not the real one, which can't be had here); see the class comment.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's own server, which can't be had here. An HTTPS server on 127.0.0.1:443
 * that answers every host the app names by path alone. It reads its starting data (companies with
 * their products, discovery products, page addresses) from stubs/server/data.json and keeps logins,
 * SMS codes, policies and photos in memory while it runs. The SMS gateway is not rebuilt: a code is
 * "sent" by printing it on this server's console.
 *
 * Settings (JVM system properties): standin.keystore (PKCS12, password changeit), standin.data.
 */
public class StandInServer {

    private static StandInServer running;

    private final JSONObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> loginKeys = new HashMap<>();
    private final Map<String, List<JSONObject>> contracts = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private int nextId = 1000;

    private StandInServer(JSONObject data) {
        this.data = data;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[stand-in] serving on https://127.0.0.1:443");
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (running != null) {
            return;
        }
        String dataFile = System.getProperty("standin.data", "stubs/server/data.json");
        StandInServer server = new StandInServer(JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        https.createContext("/", server::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        // Sets up the JDK's TLS now, with one whole request, while its own providers come first:
        // a test JVM later puts Conscrypt in front of them.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);
        try (SSLSocket socket = (SSLSocket) clientContext.getSocketFactory().createSocket("127.0.0.1", 443)) {
            socket.getOutputStream().write("GET /warm-up HTTP/1.1\r\nHost: api.example\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.ISO_8859_1));
            readAll(socket.getInputStream());
        }
        running = server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/photo/")) {
                byte[] photo;
                synchronized (this) {
                    photo = photos.get(path.substring("/photo/".length()));
                }
                send(exchange, photo == null ? 404 : 200, "image/jpeg", photo == null ? new byte[0] : photo);
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            readParams(exchange, params, files);
            JSONObject reply;
            synchronized (this) {
                reply = answer(path, params, files);
            }
            send(exchange, reply == null ? 404 : 200, "application/json;charset=UTF-8",
                    (reply == null ? fail("no such path") : reply).toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json;charset=UTF-8", fail(e.toString()).toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The reply for a request, or null for a path this server does not serve. */
    private JSONObject answer(String path, Map<String, String> params, Map<String, byte[]> files) {
        String loginId = params.get("loginId");
        boolean needsLogin = path.contains("/cl/") || path.endsWith("/insurancePhotoUpload.do");
        if (needsLogin && (isBlank(loginId) || isBlank(params.get("loginKey")) || !params.get("loginKey").equals(loginKeys.get(loginId)))) {
            return fail("not logged in");
        }
        switch (path) {
            case "/login/sendSmsCheckCode.do":
                return sendSmsCode(loginId);
            case "/login/loginCheck.do":
                return loginCheck(loginId, params.get("verifyCode"));
            case "/api/insuranceCompany/ucl/insuranceCompanyList.do":
                return companyList(false);
            case "/api/insuranceCompany/ucl/insuranceCompanyForPhoneList.do":
                return companyList(true);
            case "/api/insuranceProduct/cl/insuranceProductList.do":
                return productList(params.get("insuranceCompanyCode"));
            case "/api/insurance/cl/manualAddInsurance.do":
                return manualAdd(loginId, params);
            case "/api/insurance/cl/modifyInsurance.do":
                return modify(loginId, params);
            case "/api/insurance/cl/deleteInsuranceContract.do":
                return delete(loginId, params.get("insuranceContractId"));
            case "/api/insurance/insurancePhotoUpload.do":
                return photoUpload(loginId, files.get("insurancePhotoUpload"));
            case "/api/insurance/cl/insuranceContractList.do":
                return contractList(loginId, params.get("page"));
            case "/api/ucl/weiZhangUrl.do":
                return page("weiZhangUrl");
            case "/api/ucl/shareAppUrl.do":
                return page("shareAppUrl");
            case "/api/ucl/touGaoUrl.do":
                return page("touGaoUrl");
            case "/api/zx/ucl/productList.do":
                return ok(new JSONObject().fluentPut("modelList", data.getJSONArray("discovery")));
            default:
                return null;
        }
    }

    private JSONObject sendSmsCode(String loginId) {
        if (isBlank(loginId)) {
            return fail("no phone number");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(loginId, code);
        System.out.println("[stand-in SMS] to " + loginId + ": code " + code);
        return ok(null);
    }

    private JSONObject loginCheck(String loginId, String verifyCode) {
        if (isBlank(loginId) || isBlank(verifyCode) || !verifyCode.equals(smsCodes.get(loginId))) {
            return fail("wrong code");
        }
        smsCodes.remove(loginId);
        String loginKey = UUID.randomUUID().toString().replace("-", "");
        loginKeys.put(loginId, loginKey);
        return ok(new JSONObject().fluentPut("loginId", loginId).fluentPut("loginKey", loginKey));
    }

    private JSONObject companyList(boolean phonesOnly) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < companies().size(); i++) {
            JSONObject company = companies().getJSONObject(i);
            JSONObject item = new JSONObject().fluentPut("fangLogo", company.get("fangLogo"))
                    .fluentPut("telephoneList", company.get("telephoneList"));
            if (!phonesOnly) {
                item.fluentPut("code", company.get("code")).fluentPut("fullName", company.get("fullName"));
            }
            list.add(item);
        }
        return ok(new JSONObject().fluentPut("modelList", list));
    }

    private JSONObject productList(String companyCode) {
        JSONObject company = company(companyCode);
        if (company == null) {
            return fail("no such company");
        }
        return ok(new JSONObject().fluentPut("modelList", company.getJSONArray("products")));
    }

    /** Makes a policy from the product and the chosen riders; the premium is their sum. */
    private JSONObject manualAdd(String loginId, Map<String, String> params) {
        JSONObject company = company(params.get("insuranceCompanyCode"));
        JSONObject product = company == null ? null : byId(company.getJSONArray("products"), params.get("insuranceProductId"));
        if (product == null || isBlank(params.get("insurerName")) || isBlank(params.get("benefiterName"))) {
            return fail("incomplete policy");
        }
        long premium = product.getLongValue("payableAmount");
        String riders = params.get("addtionalProductStr");
        if (!isBlank(riders)) {
            for (String riderId : riders.split("\\^")) {
                JSONObject rider = byId(product.getJSONArray("addtionalInsuranceProductJsonList"), riderId);
                if (rider == null) {
                    return fail("no such rider " + riderId);
                }
                premium += rider.getLongValue("payableAmount");
            }
        }
        Date now = new Date();
        JSONObject contract = newContract(loginId, "manual")
                .fluentPut("insuranceCompanyCode", company.get("code"))
                .fluentPut("fangLogo", company.get("fangLogo"))
                .fluentPut("insuranceProductName", product.get("title"))
                .fluentPut("addtionalProductStr", riders)
                .fluentPut("insurerName", params.get("insurerName"))
                .fluentPut("benefiterName", params.get("benefiterName"))
                .fluentPut("payableAmount", "￥" + premium)
                .fluentPut("insuranceAmount", "￥" + product.getLongValue("insuranceAmount"))
                .fluentPut("startDate", new SimpleDateFormat("yyyy-MM-dd").format(now))
                .fluentPut("payableDate", "交费日期：" + new SimpleDateFormat("M月d日").format(now))
                .fluentPut("payablePeriod", product.get("payablePeriod"))
                .fluentPut("insurancePeriod", product.get("insurancePeriod"))
                .fluentPut("payableType", product.get("payableType"))
                .fluentPut("payStatus", "1");
        return ok(new JSONObject().fluentPut("model", contract));
    }

    private JSONObject modify(String loginId, Map<String, String> params) {
        JSONObject contract = contract(loginId, params.get("insuranceContractId"));
        String payStatus = params.get("payStatus");
        if (contract == null) {
            return fail("no such policy");
        }
        if (payStatus != null) {
            if (!payStatus.equals("1") && !payStatus.equals("2")) {
                return fail("payStatus is 1 or 2");
            }
            contract.put("payStatus", payStatus);
            return ok(null);
        }
        if (isBlank(params.get("bankName")) || isBlank(params.get("bankCarkNo"))) {
            return fail("nothing to change");
        }
        contract.put("bankName", params.get("bankName"));
        contract.put("bankCarkNo", params.get("bankCarkNo"));
        return ok(null);
    }

    private JSONObject delete(String loginId, String contractId) {
        JSONObject contract = contract(loginId, contractId);
        if (contract == null) {
            return fail("no such policy");
        }
        contracts.get(loginId).remove(contract);
        photos.remove(contractId + ".jpg");
        return ok(null);
    }

    private JSONObject photoUpload(String loginId, byte[] photo) {
        if (photo == null || photo.length == 0) {
            return fail("no photo");
        }
        JSONObject contract = newContract(loginId, "photo").fluentPut("photoDealStatus", "待处理");
        String name = contract.getString("id") + ".jpg";
        photos.put(name, photo);
        contract.put("insurancePhotoUrl", data.getString("photoUrl") + name);
        return ok(new JSONObject().fluentPut("model", contract));
    }

    private JSONObject contractList(String loginId, String page) {
        List<JSONObject> all = contracts.getOrDefault(loginId, new ArrayList<>());
        int pageSize = 10;
        int from = Math.max(0, (page == null || !page.matches("\\d+") ? 1 : Integer.parseInt(page)) - 1) * pageSize;
        JSONArray list = new JSONArray();
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            list.add(all.get(i));
        }
        return ok(new JSONObject().fluentPut("totalCount", all.size()).fluentPut("modelList", list));
    }

    private JSONObject page(String name) {
        return ok(new JSONObject().fluentPut("url", data.getJSONObject("pages").getString(name)));
    }

    private JSONObject newContract(String loginId, String type) {
        String id = String.valueOf(nextId++);
        JSONObject contract = new JSONObject().fluentPut("id", id).fluentPut("insuranceType", type)
                .fluentPut("insuranceDetailUrl", data.getString("detailUrl") + "?insuranceContractId=" + id);
        contracts.computeIfAbsent(loginId, k -> new ArrayList<>()).add(contract);
        return contract;
    }

    private JSONObject contract(String loginId, String contractId) {
        for (JSONObject contract : contracts.getOrDefault(loginId, new ArrayList<>())) {
            if (contract.getString("id").equals(contractId)) {
                return contract;
            }
        }
        return null;
    }

    private JSONArray companies() {
        return data.getJSONArray("companies");
    }

    private JSONObject company(String code) {
        for (int i = 0; i < companies().size(); i++) {
            if (companies().getJSONObject(i).getString("code").equals(code)) {
                return companies().getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject byId(JSONArray list, String id) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.getJSONObject(i).getString("id").equals(id)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject ok(JSONObject data) {
        JSONObject reply = new JSONObject().fluentPut("success", true);
        return data == null ? reply : reply.fluentPut("data", data);
    }

    private static JSONObject fail(String message) {
        return new JSONObject().fluentPut("success", false).fluentPut("msg", message);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- HTTP: form, query and multipart parameters ----

    private static void readParams(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""), params, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            String name = attribute(headers, "name");
            if (name != null) {
                if (attribute(headers, "filename") != null) {
                    files.put(name, content);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) {
            key = ";" + name + "=\"";
            at = headers.indexOf(key);
        }
        return at < 0 ? null : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
