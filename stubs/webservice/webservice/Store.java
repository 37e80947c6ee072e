/*
 * Part of the stand-in for the app's own web service (see Server): the data it keeps, in memory.
 */
package webservice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {

    /** A phone that has asked for a code or registered. It is registered once pwd is set. */
    public static class User {
        public final String phone;
        public String code;
        public String pwd;
        public String name = "";
        public String time;
        public String hztype = "";
        public String avatar = "";
        public String realName, idCard;
        public boolean paid, disabled;
        /** Set by a right code, so that the next regPwd may set the password. */
        boolean verified;
        public final List<Map<String, String>> ct = new ArrayList<>(), cw = new ArrayList<>();
        public final List<Map<String, String>> favourites = new ArrayList<>();
        public final List<Map<String, String>> history = new ArrayList<>();

        User(String phone) {
            this.phone = phone;
        }

        public boolean registered() {
            return pwd != null;
        }
    }

    public final Map<String, User> users = new HashMap<>();
    /** Each place: kind, name, address, latitude, longitude, linkphone. */
    public final List<Map<String, Object>> places;
    /** Each goods: the fields FHJK was sent, with id and link. */
    public final List<Map<String, String>> goods = new ArrayList<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final List<Map<String, String>> reports = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 1;

    public Store() {
        places = new Gson().fromJson(new InputStreamReader(Store.class.getResourceAsStream("places.json"),
                StandardCharsets.UTF_8), new TypeToken<List<Map<String, Object>>>() {
        }.getType());
    }

    public synchronized User user(String phone) {
        return phone == null ? null : users.get(phone);
    }

    synchronized String newCode(String phone) {
        User u = users.computeIfAbsent(phone, User::new);
        u.code = String.format("%06d", random.nextInt(1000000));
        return u.code;
    }

    /** Marks the code used when it matches, so that it works once. */
    synchronized boolean checkCode(String phone, String code) {
        User u = user(phone);
        if (u == null || u.code == null || !u.code.equals(code)) {
            return false;
        }
        u.code = null;
        u.verified = true;
        if (u.time == null) {
            u.time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
        return true;
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** The places of a kind, nearest to the point first, each with its link. */
    synchronized List<Map<String, Object>> near(String kind, double lat, double lon, String base) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < places.size(); i++) {
            Map<String, Object> p = places.get(i);
            if (kind.equals(p.get("kind"))) {
                Map<String, Object> row = new LinkedHashMap<>(p);
                row.put("phone", p.get("linkphone"));
                row.put("link", base + "/page/place/" + i);
                list.add(row);
            }
        }
        list.sort(Comparator.comparingDouble(p -> distance(lat, lon, num(p.get("latitude")), num(p.get("longitude")))));
        return list;
    }

    synchronized List<Map<String, String>> goodsNear(double lat, double lon) {
        List<Map<String, String>> list = new ArrayList<>(goods);
        list.sort(Comparator.comparingDouble(g -> distance(lat, lon, num(g.get("latitude")), num(g.get("longitude")))));
        return list;
    }

    /** Goods leaving from the given region, and going to the destination when one is given. */
    synchronized List<Map<String, String>> search(Map<String, String> q) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> g : goods) {
            boolean match = true;
            for (String key : new String[]{"province", "city", "county", "provinces_MDD", "citys_MDD", "countys_MDD"}) {
                String want = q.get(key);
                if (want != null && !want.isEmpty() && !want.equals(g.get(key))) {
                    match = false;
                }
            }
            if (match) {
                list.add(g);
            }
        }
        return list;
    }

    static double num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
