/*
 * Stand-in for the app's own web service (the .asmx services under URL.IP), which cannot be had:
 * a small working replacement on com.sun.net.httpserver, data in memory (Store), seed places in
 * places.json. It reads the parameters the app sends (form body or query) and answers JSON whose
 * keys are the app's field names. Run: main(port).
 */
package webservice;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import webservice.Store.User;

public class Server {
    private static final int PAGE_SIZE = 20;
    private static final String[] GOODS_FIELDS = {"province", "city", "county", "time", "address", "provinces_MDD",
            "citys_MDD", "countys_MDD", "address_MDD", "headline", "content", "phone", "latitude", "longitude",
            "latitude_MM", "longitude_MM"};

    public final Store store = new Store();
    private final HttpServer http;

    public Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("web service stand-in at " + server.address());
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            byte[] file = path.startsWith("/files/") ? store.files.get(path.substring(7)) : null;
            if (file != null) {
                send(ex, 200, "image/jpeg", file);
                return;
            }
            String page = path.startsWith("/page/") ? page(path.substring(6)) : null;
            Object answer = page == null ? answer(path.substring(path.lastIndexOf('/') + 1), p, base) : null;
            if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (answer != null) {
                send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to one service method, or null for a method it does not have. */
    private Object answer(String method, Map<String, String> p, String base) {
        Object places = places(method, p, base);
        if (places != null) {
            return places;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        synchronized (store) {
            // The caller is userid, sid or username where sent; phone otherwise (TJWDSC also sends the
            // goods' own phone).
            User u = store.user(p.getOrDefault("userid", p.getOrDefault("sid", p.getOrDefault("username", p.get("phone")))));
            switch (method) {
                case "Login":
                    boolean right = u != null && u.registered() && u.pwd.equals(p.get("pwd"));
                    r.put("messages", !right ? "-1" : u.disabled ? "3" : u.paid ? "0" : "2");
                    return r;
                case "SendYZM":
                    sms(p.get("phone"), store.newCode(p.get("phone")));
                    return ok(r, "0");
                case "SendYZM_ZHMM":
                    if (u != null && u.registered()) {
                        sms(u.phone, store.newCode(u.phone));
                        ok(r, "0");
                    }
                    return r;
                case "register":
                    return ok(r, u != null && u.registered() ? "2" : store.checkCode(p.get("phone"), p.get("yzm")) ? "0" : "1");
                case "ZhmmYZM":
                    return ok(r, u != null && u.registered() && store.checkCode(u.phone, p.get("yzm")) ? "0" : "1");
                case "regPwd":
                    if (u == null || !u.verified) {
                        return ok(r, "-1");
                    }
                    u.pwd = p.get("pwd");
                    u.verified = false;
                    return ok(r, "0");
                case "YZState":
                    return ok(r, u != null && u.disabled ? "1" : "0");
                case "TC":
                    r.put("messages", u != null ? "0" : "-1");
                    return r;
                case "disJsonInfo_Goods":
                    List<Map<String, String>> near = store.goodsNear(num(p, "latitude"), num(p, "longitude"));
                    int from = (Math.max(1, (int) num(p, "page")) - 1) * PAGE_SIZE;
                    r.put("data", near.subList(Math.min(from, near.size()), Math.min(from + PAGE_SIZE, near.size())));
                    return r;
                case "AddMySSJL":
                    r.put("data", store.search(p));
                    if (u != null) {
                        Map<String, String> h = pick(p, "province", "city", "county", "provinces_MDD", "citys_MDD", "countys_MDD");
                        u.history.remove(h);
                        u.history.add(0, h);
                    }
                    return r;
                case "MyHY":
                    List<Map<String, String>> mine = new ArrayList<>();
                    for (Map<String, String> g : store.goods) {
                        if (u != null && u.phone.equals(g.get("phone"))) {
                            mine.add(g);
                        }
                    }
                    r.put("data", mine);
                    return r;
                case "JBJK":
                case "JYJK":
                    if (p.getOrDefault("content", "").isEmpty()) {
                        r.put("messages", "-1");
                        return ok(r, "-1");
                    }
                    store.reports.add(pick(p, "phone", "content", "type"));
                    return ok(r, "0");
                default:
            }
            if (u == null) {
                return fail(r);
            }
            switch (method) {
                case "regTouXiang":
                    u.name = p.getOrDefault("name", "");
                    u.avatar = save(p.get("touxiang"));
                    return ok(r, "0");
                case "xgtx":
                    u.avatar = save(p.get("file"));
                    return ok(r, "0");
                case "regSFZ_ZM":
                case "regSFZ_FM":
                    save(p.get("file"));
                    return ok(r, "0");
                case "regZSXM":
                    u.realName = p.get("name");
                    u.idCard = p.get("IDcard");
                    return ok(r, "0");
                case "regCL_CT":
                    u.ct.add(car(p.get("cph_ct"), save(p.get("file_ct")), base));
                    return ok(r, "0");
                case "regCL_CW":
                    u.cw.add(car(p.get("cph_cw"), save(p.get("file_cw")), base));
                    return ok(r, "0");
                case "disJsonMyCard":
                    r.put("ct", u.ct);
                    r.put("cw", u.cw);
                    return r;
                case "disJsonUserInfo":
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("name", u.name);
                    info.put("time", u.time);
                    info.put("Hztype", u.hztype);
                    info.put("link", u.avatar.isEmpty() ? "" : base + "/files/" + u.avatar);
                    info.put("clsl", String.valueOf(u.ct.size() + u.cw.size()));
                    r.put("data", Collections.singletonList(info));
                    return r;
                case "xgname":
                    u.name = p.getOrDefault("name", "");
                    return ok(r, "0");
                case "xglb":
                    u.hztype = p.getOrDefault("Hztype", "");
                    return ok(r, "0");
                case "disJsonMySSJL":
                    r.put("data", u.history);
                    return r;
                case "DeleteMySSJL":
                    u.history.clear();
                    return ok(r, "0");
                case "wdsc":
                    r.put("data", u.favourites);
                    return r;
                case "TJWDSC":
                    Map<String, String> fav = pick(p, GOODS_FIELDS);
                    fav.put("link", p.get("url"));
                    u.favourites.removeIf(f -> f.get("link").equals(p.get("url")));
                    u.favourites.add(fav);
                    return ok(r, "0");
                case "DeleteWDSC":
                    return ok(r, u.favourites.removeIf(f -> f.get("link").equals(p.get("url"))) ? "0" : "-1");
                case "FHJK":
                    Map<String, String> g = pick(p, GOODS_FIELDS);
                    String id = store.newId();
                    g.put("id", id);
                    g.put("name", u.name);
                    g.put("link", base + "/page/goods/" + id);
                    store.goods.add(g);
                    return ok(r, "0");
                case "DeleteMyHY":
                    return ok(r, store.goods.removeIf(x -> x.get("link").equals(p.get("url"))
                            && u.phone.equals(x.get("phone"))) ? "0" : "-1");
                default:
                    return null;
            }
        }
    }

    /** The disJsonInfo_KIND and disJsonKIND methods: the seed places of that kind, nearest first. */
    private Object places(String method, Map<String, String> p, String base) {
        String kind = method.equals("disJsonInfo") ? "Hotel"
                : method.startsWith("disJsonInfo_") ? method.substring(12)
                : method.startsWith("disJson") ? method.substring(7) : null;
        List<Map<String, Object>> list = kind == null ? null
                : store.near(kind, num(p, "latitude"), num(p, "longitude"), base);
        if (list == null || list.isEmpty()) {
            return null;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("data", list);
        return r;
    }

    /** Stands in for the text message that carries a code to the phone: the code is printed, never answered. */
    private static void sms(String phone, String code) {
        System.out.println("code for " + phone + ": " + code);
    }

    /** An answer for a user the service does not know. */
    private static Object fail(Map<String, Object> r) {
        r.put("messages", "-1");
        r.put("data", Collections.emptyList());
        return ok(r, "-1");
    }

    private static Map<String, Object> ok(Map<String, Object> r, String retMessage) {
        r.put("retMessage", retMessage);
        return r;
    }

    private static Map<String, String> pick(Map<String, String> p, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, p.getOrDefault(k, ""));
        }
        return m;
    }

    private static double num(Map<String, String> p, String key) {
        return Store.num(p.get(key));
    }

    private static Map<String, String> car(String cph, String file, String base) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("cph", cph);
        m.put("link", base + "/files/" + file);
        return m;
    }

    /** Keeps an uploaded Base64 picture and gives its file name. */
    private String save(String base64) {
        String name = store.newId() + ".jpg";
        store.files.put(name, Base64.getMimeDecoder().decode(base64 == null ? "" : base64));
        return name;
    }

    /** The page a goods or place link shows. */
    private String page(String which) {
        Map<String, ?> item = null;
        synchronized (store) {
            if (which.startsWith("goods/")) {
                for (Map<String, String> g : store.goods) {
                    if (g.get("id").equals(which.substring(6))) {
                        item = g;
                    }
                }
            } else if (which.startsWith("place/")) {
                int i = Integer.parseInt(which.substring(6));
                item = i < store.places.size() ? store.places.get(i) : null;
            }
        }
        if (item == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><dl>");
        for (Map.Entry<String, ?> e : item.entrySet()) {
            html.append("<dt>").append(e.getKey()).append("</dt><dd>").append(e.getValue()).append("</dd>");
        }
        return html.append("</dl></body></html>").toString();
    }
}
