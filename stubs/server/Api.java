// Stand-in for the tracking platform's server (local runs and tests only): the endpoints, computed from the data file.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import server.StubServer.Reply;
import server.StubServer.Req;
import server.StubServer.Session;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Endpoint handlers. Every handler runs under the server's lock. Replies use the shapes the app's parsers
 * expect: {"res":bool, "result":..., "desc":"..."} ("res" first: the older app looks keys up with Jackson's
 * findValue, which searches nested objects too), raw JSON where ApiService declares a bare type, XML for the
 * update files, and image bytes.
 */
final class Api {

    /** Endpoints that need a logged-in session; without one they get the empty 200 reply ("session expired"). */
    private static final Set<String> SESSION_ENDPOINTS = new HashSet<>(Arrays.asList(
            "accountAction!getData.do", "carAction!getPositionByID.do", "carAction!getCarByID.do",
            "historyAction!findHistory.do", "carAction!getHistoryAlarmList.do", "carAction!getOnLineByUser.do",
            "carAction!getLocation.do", "userPermissionAction!getSwitchCar.do", "userPermissionAction!setSwitchCar.do",
            "foalCarPolicyAction!findByCarId.do", "foalCarPolicyAction!addOrUpdate.do", "appPushAction!bound.do",
            "appPushAction!del.do", "appPushAction!getAutoPush.do", "appPushAction!setAutoPush.do",
            "carAction!sendCommand.do", "carAction!getCarMessage.do", "simSmsAction!sendSms.do",
            "bellApplyAction!apply.do", "customersAction!appAddIndent.do", "customersAction!appAuthorizeBiz.do",
            "customersAction!appGetGoodsByBizNo.do", "customersAction!getBizExpireItems.do", "userAccountAction!get.do",
            "rechargeAppAction!create.do", "userAccountLogAction!get.do", "noticeAction!getAll.do",
            "customersAction!appgetIndent.do", "systemNoticeAction!getAll.do", "systemNoticeAction!updateReadCount.do",
            "carImageAction!getByCarId.do", "carImageAction!addOrUpdate.do", "loadingPageAdAction!getAd.do",
            "carAction!checkVersionCode.do", "feedbackAction!addFeedback.do", "applyServlet",
            "offlineOrderAction!query.do", "offlineOrderAction!add.do", "offlineOrderAction!del.do",
            "offlineOrderAction!edit.do", "historyAction!offLineStat.do", "historyAction!alarmStat.do",
            "historyAction!mileageStat.do", "carAction!modify.do", "carAction!getCarBLEKey.do",
            "wcbAction!findPictureBoundByCarId.do",
            // older app only
            "historyAction!allStat.do", "historyAction!overspeedStat.do", "carAction!convert.do",
            "historyAction!getAlarmHistory.do", "carAction!unChainAlarmByID.do", "carAction!unChainAlarmByID.dodo",
            "simAction!getTelFare.do", "simSmsAction!getFareFeedBack.do", "accountAction!getToken.do",
            "contactsAction!uploadContacts.do", "wifiAction!uploadWifiData.do", "wifiAction!getLonLatByMac.do",
            "cityAction!getCTNameByCTId.do", "functionAction!getFunction.do", "functionAction!setFunction.do",
            "functionAction!getBranchFunction.do", "functionAction!setBranchFunction.do"));

    /** String fields of the car detail (CarAllInfo); all are always sent, "" when unknown. */
    private static final String[] CAR_TEXT = {"batteryNO", "brand", "businessPerson", "buyTime", "carType", "color",
            "driver", "driver2", "driverAddress", "driverCompany", "driverEmail", "driverFax", "driverMobile",
            "driverMobile2", "driverRemark", "driverTel", "driverTel2", "iDNo", "installPerson", "installPlace",
            "insuranceNO", "invoiceNO", "joinTime", "machineNO", "no", "overServiceTime", "password", "remark", "sim",
            "specialRequest", "simTime"};
    private static final String[] CAR_INT = {"firmId", "stoped", "type"};

    static final class Image {
        final String contentType;
        final byte[] bytes;

        Image(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One stored position with its time and the distance driven since the car's first position. */
    private static final class Pos {
        final JsonObject o;
        final long t;
        final double lat, lng;
        double cum;

        Pos(JsonObject o) {
            this.o = o;
            t = Geo.parse(o.get("gpstime").getAsString());
            lat = o.get("lat").getAsDouble();
            lng = o.get("lng").getAsDouble();
        }
    }

    private final StubServer srv;
    private final JsonObject d;
    final Map<String, Image> images = new HashMap<>();
    private Map<Integer, List<Pos>> tracks;
    private int nextId = 100000;

    Api(StubServer srv, JsonObject data) {
        this.srv = srv;
        this.d = data;
        for (JsonElement e : arr("images")) {
            JsonObject im = e.getAsJsonObject();
            images.put(str(im, "id"), new Image(str(im, "contentType", "image/png"), Base64.getMimeDecoder().decode(str(im, "base64"))));
        }
        for (JsonElement e : arr("alarms")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.has("id")) a.addProperty("id", nextId++);
        }
    }

    // ================================================================== dispatch

    Reply handle(Req r) {
        if (r.name.endsWith(".apk")) return apk(r.name);
        switch (r.name) {
            case "accountAction!loginNoType.do": return login(r, true);
            case "accountAction!login.do": return login(r, false);
            case "accountAction!exit.do":
                srv.endSession(r.session);
                return Reply.json(200, new JsonPrimitive("ok"));
            case "hostAction!getServerList.do": return serverList(r);
            case "version.xml": case "version_Google.xml": return versionXml();
            case "GPSUser_update_explain_new.xml": case "GPSUser_update_google_explain.xml": return descXml();
            case "uploadImage.do": return uploadImage(r);
            case "getImage.do": return image(r.s("imageId"));
            case "wcbAction!findByPictureId.do": return image(r.s("pictureId"));
            default:
        }
        if (!SESSION_ENDPOINTS.contains(r.name)) {
            JsonObject o = new JsonObject();
            o.addProperty("res", false);
            o.addProperty("desc", "Unknown path " + r.path);
            return Reply.json(404, o);
        }
        if (r.session == null) return Reply.empty();
        Session s = r.session;
        JsonObject acc = s.account;
        switch (r.name) {
            case "accountAction!getData.do": return getData(acc);
            case "carAction!getPositionByID.do": return lastPositions(r, s);
            case "carAction!getCarByID.do": return carInfo(r, acc);
            case "historyAction!findHistory.do": return history(r, acc);
            case "carAction!getHistoryAlarmList.do": return historyAlarmList(s);
            case "carAction!getOnLineByUser.do": return online(acc);
            case "carAction!getLocation.do": return location(r);
            case "userPermissionAction!getSwitchCar.do": return getPermissions(r, acc);
            case "userPermissionAction!setSwitchCar.do": return setPermission(r, acc);
            case "foalCarPolicyAction!findByCarId.do": return getPolicy(r, acc);
            case "foalCarPolicyAction!addOrUpdate.do": return setPolicy(r, acc);
            case "appPushAction!bound.do": return bindPush(r, acc);
            case "appPushAction!del.do": return unbindPush(r);
            case "appPushAction!getAutoPush.do": return getAutoPush(r);
            case "appPushAction!setAutoPush.do": return setAutoPush(r);
            case "carAction!sendCommand.do": return sendCommand(r, s);
            case "carAction!getCarMessage.do": return carMessage(s);
            case "simSmsAction!sendSms.do": return sendSms(r, acc);
            case "bellApplyAction!apply.do": return applyAlarm(r, acc);
            case "customersAction!appAddIndent.do": return addIndent(r, acc);
            case "customersAction!appAuthorizeBiz.do": return authorizeBiz(r, acc);
            case "customersAction!appGetGoodsByBizNo.do": return goodsByBizNo(r);
            case "customersAction!getBizExpireItems.do": return bizExpireItems(acc);
            case "userAccountAction!get.do": return fundAccount(acc);
            case "rechargeAppAction!create.do": return createRecharge(r, acc);
            case "userAccountLogAction!get.do": return Reply.json(200, arr(acc, "fundRecords"));
            case "noticeAction!getAll.do": return notices(r, acc);
            case "customersAction!appgetIndent.do": return indents(r, acc);
            case "systemNoticeAction!getAll.do": return ok(arr("activities"));
            case "systemNoticeAction!updateReadCount.do": return readCount(r);
            case "carImageAction!getByCarId.do": return carImage(r, acc);
            case "carImageAction!addOrUpdate.do": return setCarImage(r, acc);
            case "loadingPageAdAction!getAd.do": return Reply.json(200, d.has("ad") ? d.get("ad") : new JsonObject());
            case "carAction!checkVersionCode.do": return checkDevice(r, acc);
            case "feedbackAction!addFeedback.do": return feedback(r, acc);
            case "applyServlet": return applyServlet(r, acc);
            case "offlineOrderAction!query.do": return queryOffline(r, acc);
            case "offlineOrderAction!add.do": return addOffline(r, acc);
            case "offlineOrderAction!del.do": return delOffline(r, acc);
            case "offlineOrderAction!edit.do": return editOffline(r, acc);
            case "historyAction!offLineStat.do": return offlineStat(r, acc);
            case "historyAction!alarmStat.do": return alarmStat(r, acc);
            case "historyAction!mileageStat.do": return mileageStat(r, acc);
            case "carAction!modify.do": return modifyCar(r, acc);
            case "carAction!getCarBLEKey.do": return bleKey(r, acc);
            case "wcbAction!findPictureBoundByCarId.do": return boundPictures(r, acc);
            case "historyAction!allStat.do": return allStat(r, acc);
            case "historyAction!overspeedStat.do": return overspeedStat(r, acc);
            case "carAction!convert.do": return convert(r);
            case "historyAction!getAlarmHistory.do": return alarmHistory(r, s);
            case "simAction!getTelFare.do": return telFare(r, acc);
            case "simSmsAction!getFareFeedBack.do": return fareFeedback(r, acc);
            case "accountAction!getToken.do": return token(acc);
            case "contactsAction!uploadContacts.do": return uploadContacts(r, acc);
            case "wifiAction!uploadWifiData.do": return uploadWifi(r);
            case "wifiAction!getLonLatByMac.do": return wifiByMac(r);
            case "cityAction!getCTNameByCTId.do": return cityName(r);
            case "functionAction!getFunction.do": return getFunction(r, acc);
            case "functionAction!setFunction.do": return setFunction(r, acc);
            case "functionAction!getBranchFunction.do": return getBranches(r, acc);
            case "functionAction!setBranchFunction.do": return setBranch(r, acc);
            default: return unchainAlarms(r, acc); // carAction!unChainAlarmByID.do(do)
        }
    }

    // ================================================================== reply helpers

    private static Reply ok(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("res", true);
        if (result != null) o.add("result", result);
        o.addProperty("desc", "");
        return Reply.json(200, o);
    }

    private static Reply ok() {
        return ok(null);
    }

    private static Reply fail(String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("res", false);
        o.addProperty("desc", desc);
        return Reply.json(200, o);
    }

    private String msg(String key, String def) {
        JsonObject m = d.has("messages") ? d.getAsJsonObject("messages") : null;
        return m != null && m.has(key) ? m.get(key).getAsString() : def;
    }

    private Reply noCar() {
        return fail(msg("noCar", "No such vehicle, or no permission for it"));
    }

    private Reply missing(String field) {
        return fail(msg("missingField", "Missing or invalid field") + ": " + field);
    }

    // ================================================================== data helpers

    private JsonArray arr(String key) {
        return arr(d, key);
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            o.add(key, e);
        }
        return e.getAsJsonArray();
    }

    private static String str(JsonObject o, String k) {
        return str(o, k, null);
    }

    private static String str(JsonObject o, String k, String def) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    private static int num(JsonObject o, String k, int def) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    private static double dbl(JsonObject o, String k, double def) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsDouble();
    }

    private static boolean bool(JsonObject o, String k, boolean def) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsBoolean();
    }

    private static boolean truthy(String s) {
        return s != null && (s.equalsIgnoreCase("true") || s.equals("1"));
    }

    private long now() {
        return srv.nowEpoch();
    }

    private int newId() {
        return nextId++;
    }

    private JsonObject account(String name) {
        for (JsonElement e : arr("accounts"))
            if (name != null && name.equals(str(e.getAsJsonObject(), "name"))) return e.getAsJsonObject();
        return null;
    }

    private JsonObject car(int id) {
        for (JsonElement e : arr("cars")) if (num(e.getAsJsonObject(), "id", -1) == id) return e.getAsJsonObject();
        return null;
    }

    private int type(JsonObject acc) {
        return num(acc, "type", 3);
    }

    /** Team ids of the account's team and all teams below it. */
    private Set<Integer> teamTree(JsonObject acc) {
        Set<Integer> ids = new HashSet<>();
        if (!acc.has("teamId")) return ids;
        ids.add(num(acc, "teamId", -1));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonElement e : arr("teams")) {
                JsonObject t = e.getAsJsonObject();
                if (ids.contains(num(t, "parentId", -1)) && ids.add(num(t, "teamId", -1))) grew = true;
            }
        }
        return ids;
    }

    /** Cars the account sees: its listed cars, plus for a team account (type 2) every car of its team tree. */
    private List<JsonObject> visibleCars(JsonObject acc) {
        Set<Integer> listed = new HashSet<>();
        for (JsonElement e : arr(acc, "cars")) listed.add(e.getAsInt());
        Set<Integer> teams = type(acc) == 2 ? teamTree(acc) : new HashSet<>();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr("cars")) {
            JsonObject c = e.getAsJsonObject();
            if (listed.contains(num(c, "id", -1)) || teams.contains(num(c, "teamId", -1))) out.add(c);
        }
        return out;
    }

    private JsonObject visibleCar(JsonObject acc, Integer id) {
        if (id == null) return null;
        for (JsonObject c : visibleCars(acc)) if (num(c, "id", -1) == id) return c;
        return null;
    }

    private JsonObject carParam(Req r, JsonObject acc, String field) {
        return visibleCar(acc, r.i(field));
    }

    /** 1 (out of service) when the car's service end date is before the server's date, else 0; data may fix it. */
    private int serviceStatus(JsonObject car) {
        if (car.has("serviceStatus")) return num(car, "serviceStatus", 0);
        String end = str(car, "overServiceTime");
        if (end == null || end.isEmpty()) return 0;
        return Geo.date(Geo.parse(end.length() > 10 ? end.substring(0, 10) : end)).isBefore(Geo.date(now())) ? 1 : 0;
    }

    // ------------------------------------------------------------------ positions

    private List<Pos> track(int carId) {
        if (tracks == null) {
            tracks = new HashMap<>();
            for (JsonElement e : arr("positions")) {
                Pos p = new Pos(e.getAsJsonObject());
                tracks.computeIfAbsent(num(p.o, "carId", -1), k -> new ArrayList<>()).add(p);
            }
            for (List<Pos> l : tracks.values()) {
                l.sort((a, b) -> Long.compare(a.t, b.t));
                for (int i = 1; i < l.size(); i++)
                    l.get(i).cum = l.get(i - 1).cum + Geo.distance(l.get(i - 1).lat, l.get(i - 1).lng, l.get(i).lat, l.get(i).lng);
            }
        }
        return tracks.getOrDefault(carId, new ArrayList<>());
    }

    void addPosition(JsonObject p) {
        if (!p.has("gpstime")) p.addProperty("gpstime", Geo.format(now()));
        arr("positions").add(p);
        tracks = null;
    }

    void addAlarm(JsonObject a) {
        if (!a.has("id")) a.addProperty("id", newId());
        if (!a.has("time")) a.addProperty("time", Geo.format(now()));
        arr("alarms").add(a);
    }

    /** The latest position reported up to now (or the first one if all lie ahead of the server clock). */
    private Pos lastPos(int carId) {
        List<Pos> l = track(carId);
        Pos best = null;
        for (Pos p : l) if (p.t <= now()) best = p;
        return best != null ? best : (l.isEmpty() ? null : l.get(0));
    }

    /** Offline at t when an offline record covers t (a record without endTime lasts until further notice). */
    private boolean onlineAt(JsonObject car, long t) {
        if (car.has("online")) return bool(car, "online", true);
        int id = num(car, "id", -1);
        if (track(id).isEmpty()) return false;
        for (JsonElement e : arr("offline")) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "carId", -1) != id) continue;
            long s = Geo.parse(str(o, "startTime"));
            String end = str(o, "endTime");
            if (s <= t && (end == null || end.isEmpty() || t < Geo.parse(end))) return false;
        }
        return true;
    }

    /** Status code "x:a:b:..." with the armed (0/1) and oil-cut (7) flags replaced by the car's commanded state. */
    private static String liveScode(JsonObject car, String scode) {
        JsonObject st = car.has("state") ? car.getAsJsonObject("state") : null;
        if (st == null || st.size() == 0) return scode;
        String[] f = (scode == null || scode.isEmpty() ? "0" : scode).split(":");
        List<Integer> codes = new ArrayList<>();
        for (int i = 1; i < f.length; i++) {
            try {
                int c = Integer.parseInt(f[i].trim());
                boolean replaced = (st.has("armed") && (c == 0 || c == 1)) || (st.has("oilCut") && c == 7);
                if (!replaced) codes.add(c);
            } catch (NumberFormatException ignored) {
            }
        }
        if (st.has("armed")) codes.add(st.get("armed").getAsBoolean() ? 0 : 1);
        if (st.has("oilCut") && st.get("oilCut").getAsBoolean()) codes.add(7);
        codes.sort(Integer::compare);
        StringBuilder sb = new StringBuilder(f[0]);
        for (int c : codes) sb.append(':').append(c);
        return sb.toString();
    }

    /** Position JSON (the app's Position bean); live = the car's current state at the server clock. */
    private JsonObject pos(JsonObject car, Pos p, int mapType, boolean live) {
        List<Pos> l = track(num(car, "id", -1));
        int idx = l.indexOf(p);
        long lastMove = l.isEmpty() ? p.t : l.get(0).t;
        for (int i = idx; i >= 0; i--)
            if (num(l.get(i).o, "speed", 0) > 0) {
                lastMove = l.get(i).t;
                break;
            }
        int speed = num(p.o, "speed", 0);
        int dir = p.o.has("direction") ? num(p.o, "direction", 0)
                : idx > 0 ? Geo.bearing(l.get(idx - 1).lat, l.get(idx - 1).lng, p.lat, p.lng) : 0;
        double[] m = Geo.forMap(mapType, p.lat, p.lng);
        JsonObject o = new JsonObject();
        o.addProperty("carId", num(car, "id", -1));
        o.addProperty("gpstime", Geo.format(p.t));
        o.addProperty("pointed", num(p.o, "pointed", 1));
        o.addProperty("lo", Geo.r6(p.lng));
        o.addProperty("la", Geo.r6(p.lat));
        o.addProperty("lng", Geo.r6(m[1]));
        o.addProperty("lat", Geo.r6(m[0]));
        o.addProperty("speed", speed);
        o.addProperty("direction", dir);
        o.addProperty("scode", live ? liveScode(car, str(p.o, "scode", "0")) : str(p.o, "scode", "0"));
        o.addProperty("acode", str(p.o, "acode", ""));
        o.addProperty("mileage", (int) Math.round(dbl(car, "odometer", 0) + p.cum / 1000));
        long stop = speed > 0 ? 0 : (live ? Math.max(now(), p.t) : p.t) - lastMove;
        o.addProperty("stopTime", (int) Math.min(Integer.MAX_VALUE, Math.max(0, stop)));
        o.addProperty("strGGPV", str(p.o, "strGGPV", ""));
        o.addProperty("addressDesc", address(p.lat, p.lng));
        o.addProperty("online", live ? onlineAt(car, now()) : true);
        return o;
    }

    /** An alarm record as a Position (the app shows real-time and history alarms as positions). */
    private JsonObject alarmPos(JsonObject a, int mapType) {
        JsonObject car = car(num(a, "carId", -1));
        long t = Geo.parse(str(a, "time"));
        Pos near = null;
        for (Pos p : track(num(a, "carId", -1))) if (p.t <= t) near = p;
        double lat = a.has("lat") ? dbl(a, "lat", 0) : near != null ? near.lat : 0;
        double lng = a.has("lng") ? dbl(a, "lng", 0) : near != null ? near.lng : 0;
        double[] m = Geo.forMap(mapType, lat, lng);
        JsonObject o = new JsonObject();
        o.addProperty("carId", num(a, "carId", -1));
        o.addProperty("gpstime", Geo.format(t));
        o.addProperty("pointed", num(a, "pointed", 1));
        o.addProperty("lo", Geo.r6(lng));
        o.addProperty("la", Geo.r6(lat));
        o.addProperty("lng", Geo.r6(m[1]));
        o.addProperty("lat", Geo.r6(m[0]));
        o.addProperty("speed", num(a, "speed", near != null ? num(near.o, "speed", 0) : 0));
        o.addProperty("direction", num(a, "direction", near != null ? num(near.o, "direction", 0) : 0));
        o.addProperty("scode", str(a, "scode", near != null ? str(near.o, "scode", "0") : "0"));
        o.addProperty("acode", str(a, "acode", ""));
        o.addProperty("mileage", (int) Math.round(dbl(car, "odometer", 0) + (near != null ? near.cum / 1000 : 0)));
        o.addProperty("stopTime", 0);
        o.addProperty("strGGPV", str(a, "strGGPV", near != null ? str(near.o, "strGGPV", "") : ""));
        o.addProperty("addressDesc", address(lat, lng));
        o.addProperty("online", true);
        return o;
    }

    /**
     * Nearest named place of the data file, with distance and direction, plus the coordinates. The input may be
     * raw GPS, GCJ-02 or BD-09; each place is compared in all three systems and the closest match wins.
     */
    private String address(double lat, double lng) {
        String best = null;
        double bestDist = Double.MAX_VALUE;
        int bestBearing = 0;
        for (JsonElement e : arr("places")) {
            JsonObject pl = e.getAsJsonObject();
            for (int mt = -1; mt <= 1; mt++) {
                double[] c = Geo.forMap(mt, dbl(pl, "lat", 0), dbl(pl, "lng", 0));
                double dist = Geo.distance(c[0], c[1], lat, lng);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = str(pl, "name");
                    bestBearing = Geo.bearing(c[0], c[1], lat, lng);
                }
            }
        }
        String coords = String.format("(%.5f, %.5f)", lat, lng);
        if (best == null) return coords;
        if (bestDist < 30) return best + " " + coords;
        String dist = bestDist < 1000 ? Math.round(bestDist) + "m" : String.format("%.1fkm", bestDist / 1000);
        return best + " " + Geo.compass(bestBearing) + " " + dist + " " + coords;
    }

    // ================================================================== account

    private Reply login(Req r, boolean noType) {
        JsonObject acc = account(r.s("name"));
        if (acc == null || !str(acc, "password", "").equals(r.s("password")))
            return fail(msg("loginFailed", "Wrong user name or password"));
        if (!noType && r.i("type") != null && r.i("type") != type(acc))
            return fail(msg("loginWrongType", "This account is not of the chosen type"));
        Session s = srv.newSession(acc);
        r.session = s;
        r.setCookie = "JSESSIONID=" + s.id + "; Path=/";
        return ok(noType ? new JsonPrimitive(type(acc)) : new JsonPrimitive(String.valueOf(type(acc))));
    }

    private Reply serverList(Req r) {
        String lang = r.s("lang", "en");
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("servers")) {
            JsonObject s = e.getAsJsonObject();
            String host = str(s, "host", "");
            // The older app appends "/" itself (and fetches the list with GET); the newer one needs it (POST).
            if (r.method.equals("GET") && host.endsWith("/")) host = host.substring(0, host.length() - 1);
            JsonElement n = s.get("name");
            String name = n == null ? host : !n.isJsonObject() ? n.getAsString()
                    : n.getAsJsonObject().has(lang) ? str(n.getAsJsonObject(), lang)
                    : n.getAsJsonObject().has("en") ? str(n.getAsJsonObject(), "en")
                    : n.getAsJsonObject().entrySet().iterator().next().getValue().getAsString();
            JsonObject o = new JsonObject();
            o.addProperty("host", host);
            o.addProperty("name", name);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("ServerList", list);
        return Reply.json(200, o);
    }

    private Reply getData(JsonObject acc) {
        JsonArray cars = new JsonArray();
        for (JsonObject c : visibleCars(acc)) {
            Pos p = lastPos(num(c, "id", -1));
            JsonObject o = new JsonObject();
            o.addProperty("carIcon", num(c, "carIcon", 0));
            o.addProperty("carId", num(c, "id", -1));
            o.addProperty("carNO", str(c, "no", ""));
            o.addProperty("machineNO", str(c, "machineNO", ""));
            o.addProperty("serviceStatus", serviceStatus(c));
            o.addProperty("serviceTime", str(c, "overServiceTime", ""));
            o.addProperty("teamId", num(c, "teamId", 0));
            o.addProperty("online", p != null && onlineAt(c, now()));
            cars.add(o);
        }
        JsonArray teams = new JsonArray();
        if (type(acc) == 2) {
            Set<Integer> ids = teamTree(acc);
            for (JsonElement e : arr("teams")) {
                JsonObject t = e.getAsJsonObject();
                if (!ids.contains(num(t, "teamId", -1))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("teamId", num(t, "teamId", -1));
                o.addProperty("parentId", num(t, "parentId", 0));
                o.addProperty("teamName", str(t, "teamName", ""));
                teams.add(o);
            }
        }
        JsonObject res = new JsonObject();
        res.add("cars", cars);
        // A person's account has no team tree: the reply leaves "teams" out.
        if (type(acc) == 2) res.add("teams", teams);
        res.addProperty("serverCurrentTime", Geo.format(now()));
        return ok(res);
    }

    private Reply fundAccount(JsonObject acc) {
        JsonObject f = acc.has("fund") ? acc.getAsJsonObject("fund") : new JsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("id", num(f, "id", 0));
        o.addProperty("type", num(f, "type", 0));
        o.addProperty("account", dbl(f, "account", 0));
        o.addProperty("createTime", str(f, "createTime", ""));
        o.addProperty("updateTime", str(f, "updateTime", ""));
        return ok(o);
    }

    private Reply createRecharge(Req r, JsonObject acc) {
        Double money = r.d("money");
        if (money == null || money <= 0) return missing("money");
        JsonObject o = new JsonObject();
        int id = newId();
        o.addProperty("id", id);
        o.addProperty("orderNo", "RC" + Geo.format(now()).replaceAll("\\D", "") + id);
        o.addProperty("money", money);
        o.addProperty("remark", r.s("remark", ""));
        o.addProperty("status", 0); // unpaid: the balance changes only when paid, which never happens here
        o.addProperty("createTime", Geo.format(now()));
        o.addProperty("account", str(acc, "name"));
        arr("recharges").add(o);
        return Reply.json(200, o);
    }

    private Reply notices(Req r, JsonObject acc) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (n.has("account") && !str(acc, "name").equals(str(n, "account"))) continue;
            JsonObject o = n.deepCopy();
            o.remove("account"); // addressing only; not a field of the app's message bean
            out.add(o);
        }
        // Declared as a bare list in ApiService; the older app reads {"res", "result"}.
        return r.okhttp() ? Reply.json(200, out) : ok(out);
    }

    private Reply readCount(Req r) {
        Integer id = r.i("systemNoticeId");
        for (JsonElement e : arr("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (id != null && num(a, "systemNoticeId", -1) == id) {
                a.addProperty("ReadCount", num(a, "ReadCount", 0) + 1);
                return ok(new JsonPrimitive(true));
            }
        }
        return fail(msg("noNotice", "No such notice"));
    }

    private Reply feedback(Req r, JsonObject acc) {
        String text = r.s("describe", "").trim();
        if (text.isEmpty()) return missing("describe");
        JsonObject o = new JsonObject();
        o.addProperty("id", newId());
        o.addProperty("account", str(acc, "name"));
        o.addProperty("phone", r.s("phone", ""));
        o.addProperty("describe", text);
        o.addProperty("submitWay", r.i("submitWay", 2));
        o.addProperty("time", Geo.format(now()));
        arr("feedbacks").add(o);
        return ok(new JsonPrimitive(true));
    }

    // ================================================================== cars and positions

    private Reply lastPositions(Req r, Session s) {
        s.mapType = r.i("mapType", 1);
        Set<Integer> ids = new HashSet<>();
        for (String id : r.s("carId", "").split(",")) {
            try {
                ids.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : visibleCars(s.account)) {
            if (!ids.contains(num(c, "id", -1))) continue;
            Pos p = lastPos(num(c, "id", -1));
            if (p != null) out.add(pos(c, p, s.mapType, true));
        }
        return ok(out);
    }

    private Reply carInfo(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return noCar();
        JsonObject o = new JsonObject();
        o.addProperty("id", num(c, "id", -1));
        o.addProperty("teamId", num(c, "teamId", 0));
        for (String k : CAR_TEXT) o.addProperty(k, str(c, k, ""));
        for (String k : CAR_INT) o.addProperty(k, num(c, k, 0));
        o.addProperty("price", dbl(c, "price", 0));
        o.addProperty("serviceStatus", serviceStatus(c));
        return ok(o);
    }

    private Reply modifyCar(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "id");
        if (c == null) return noCar();
        if (r.params.containsKey("no") && r.s("no").trim().isEmpty()) return missing("no");
        for (String k : CAR_TEXT)
            if (r.params.containsKey(k) && !k.equals("machineNO") && !k.equals("overServiceTime")) c.addProperty(k, r.s(k));
        for (String k : CAR_INT) if (r.i(k) != null) c.addProperty(k, r.i(k));
        return ok(new JsonPrimitive(""));
    }

    /** The asked startTime and endTime, or null when either is missing or unreadable. */
    private static long[] times(Req r) {
        try {
            return new long[] {Geo.parse(r.s("startTime")), Geo.parse(r.s("endTime"))};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Reply history(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return noCar();
        long[] times = times(r);
        if (times == null) return missing("startTime/endTime");
        long from = times[0], to = times[1];
        if (from > to) return fail(msg("badRange", "The start time is after the end time"));
        JsonArray out = new JsonArray();
        long until = Math.min(to, now());
        for (Pos p : track(num(c, "id", -1))) if (p.t >= from && p.t <= until) out.add(pos(c, p, r.i("mapType", 1), false));
        return ok(out);
    }

    private Reply online(JsonObject acc) {
        JsonArray out = new JsonArray();
        for (JsonObject c : visibleCars(acc)) {
            Pos p = lastPos(num(c, "id", -1));
            boolean on = p != null && onlineAt(c, now());
            JsonObject o = new JsonObject();
            o.addProperty("carId", num(c, "id", -1));
            o.addProperty("online", on);
            o.addProperty("speed", on ? num(p.o, "speed", 0) : 0);
            o.addProperty("scode", p == null ? "0" : liveScode(c, str(p.o, "scode", "0")));
            out.add(o);
        }
        return ok(out);
    }

    private Reply location(Req r) {
        Double lat = r.d("lat"), lng = r.d("lng");
        if (lat == null || lng == null) return missing("lat/lng");
        return ok(new JsonPrimitive(address(lat, lng)));
    }

    private Reply convert(Req r) {
        int mapType = r.i("mapType", 1);
        JsonArray out = new JsonArray();
        for (String pair : r.s("lngLats", "").split(";")) {
            String[] xy = pair.split(",");
            if (xy.length < 2) continue;
            double[] m = Geo.forMap(mapType, Double.parseDouble(xy[1].trim()), Double.parseDouble(xy[0].trim()));
            JsonObject o = new JsonObject();
            o.addProperty("lon", String.valueOf(Geo.r6(m[1])));
            o.addProperty("lat", String.valueOf(Geo.r6(m[0])));
            out.add(o);
        }
        return ok(out);
    }

    private Reply checkDevice(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return noCar();
        return ok(new JsonPrimitive(str(c, "deviceCode", "").equalsIgnoreCase(r.s("versionCode", ""))));
    }

    private Reply bleKey(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return noCar();
        String key = str(c, "bleKey");
        if (key == null || key.isEmpty()) {
            long h = 1125899906842597L;
            for (char ch : (str(c, "machineNO", "") + ":ble").toCharArray()) h = 31 * h + ch;
            key = String.format("%016X", h);
        }
        return ok(new JsonPrimitive(key));
    }

    // ================================================================== alarms, commands, messages

    private boolean handled(JsonObject a) {
        return bool(a, "handled", false);
    }

    private List<JsonObject> alarmsOf(Set<Integer> carIds, long from, long to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr("alarms")) {
            JsonObject a = e.getAsJsonObject();
            long t = Geo.parse(str(a, "time"));
            if (carIds.contains(num(a, "carId", -1)) && t >= from && t <= to) out.add(a);
        }
        out.sort((a, b) -> str(a, "time").compareTo(str(b, "time")));
        return out;
    }

    private Set<Integer> ids(List<JsonObject> cars) {
        Set<Integer> s = new HashSet<>();
        for (JsonObject c : cars) s.add(num(c, "id", -1));
        return s;
    }

    private Reply historyAlarmList(Session s) {
        List<JsonObject> list = alarmsOf(ids(visibleCars(s.account)), Long.MIN_VALUE, now());
        JsonArray out = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) if (!handled(list.get(i))) out.add(alarmPos(list.get(i), s.mapType));
        return ok(out);
    }

    private Reply alarmHistory(Req r, Session s) {
        JsonObject c = carParam(r, s.account, "carId");
        if (c == null) return noCar();
        long[] times = times(r);
        if (times == null) return missing("startTime/endTime");
        long from = times[0], to = times[1];
        JsonArray out = new JsonArray();
        for (JsonObject a : alarmsOf(ids(Collections.singletonList(c)), from, Math.min(to, now()))) out.add(alarmPos(a, s.mapType));
        return ok(out);
    }

    private Reply unchainAlarms(Req r, JsonObject acc) {
        Set<Integer> wanted = new HashSet<>();
        for (String id : r.s("carId", "").split(",")) {
            try {
                wanted.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        wanted.retainAll(ids(visibleCars(acc)));
        if (wanted.isEmpty()) return noCar();
        for (JsonObject a : alarmsOf(wanted, Long.MIN_VALUE, now())) a.addProperty("handled", true);
        return ok();
    }

    /**
     * Pending alarms (marked "pending" in the data, or reported after the session began) of the account's
     * cars that this session has not had yet, and the device replies to its commands.
     */
    private Reply carMessage(Session s) {
        JsonArray alarms = new JsonArray();
        for (JsonObject a : alarmsOf(ids(visibleCars(s.account)), Long.MIN_VALUE, now())) {
            int id = num(a, "id", -1);
            boolean fresh = bool(a, "pending", false) || Geo.parse(str(a, "time")) >= s.since;
            if (fresh && !handled(a) && s.deliveredAlarms.add(id)) alarms.add(alarmPos(a, s.mapType));
        }
        JsonArray replies = new JsonArray();
        for (String m : s.pendingReplies) replies.add(m);
        s.pendingReplies.clear();
        JsonObject o = new JsonObject();
        o.add("respCommands", replies);
        o.add("alarms", alarms);
        return ok(o);
    }

    private static String commandLabel(int type, String name, String value) {
        if (type == 0) return "query " + name;
        if (type == 1) return "set " + name + "=" + value;
        switch (name + "/" + value) {
            case "0/1": return "arm";
            case "0/0": return "disarm";
            case "1/1": return "restore oil/power";
            case "1/0": return "cut oil/power";
            default:
        }
        if ("2".equals(name)) return "restart";
        if ("3".equals(name)) return "locate now";
        return "command " + name + (value == null ? "" : "=" + value);
    }

    /** Runs a command on the stand-in tracker: changes its state and returns the text the tracker answers. */
    private String execute(JsonObject car, int type, String name, String value) {
        String plate = str(car, "no", "");
        JsonObject params = car.has("params") ? car.getAsJsonObject("params") : new JsonObject();
        car.add("params", params);
        if (type == 0) {
            return params.has(name) ? plate + ": " + name + "=" + str(params, name) : plate + ": " + name + " not set";
        }
        if (type == 1) {
            params.addProperty(name, value == null ? "" : value);
            return plate + ": " + name + " set to " + (value == null ? "" : value);
        }
        JsonObject st = car.has("state") ? car.getAsJsonObject("state") : new JsonObject();
        car.add("state", st);
        String label = commandLabel(type, name, value);
        switch (label) {
            case "arm": st.addProperty("armed", true); break;
            case "disarm": st.addProperty("armed", false); break;
            case "restore oil/power": st.addProperty("oilCut", false); break;
            case "cut oil/power": st.addProperty("oilCut", true); break;
            case "locate now": {
                Pos p = lastPos(num(car, "id", -1));
                if (p == null) return plate + ": no fix";
                JsonObject np = p.o.deepCopy();
                np.addProperty("gpstime", Geo.format(Math.max(now(), p.t + 1)));
                np.addProperty("speed", 0);
                addPosition(np);
                return plate + ": located at " + address(p.lat, p.lng);
            }
            default:
        }
        return plate + ": " + label + " OK";
    }

    private Reply sendCommand(Req r, Session s) {
        JsonObject car = carParam(r, s.account, "carId");
        if (car == null) return noCar();
        String name = r.s("commandName");
        if (name == null || name.isEmpty()) return missing("commandName");
        int type = r.i("commandType", 2);
        String value = r.s("commandValue");
        String label = commandLabel(type, name, value);
        boolean on = lastPos(num(car, "id", -1)) != null && onlineAt(car, now());
        JsonObject rec = new JsonObject();
        rec.addProperty("id", newId());
        rec.addProperty("time", Geo.format(now()));
        rec.addProperty("account", str(s.account, "name"));
        rec.addProperty("carId", num(car, "id", -1));
        rec.addProperty("commandType", type);
        rec.addProperty("commandName", name);
        rec.addProperty("commandValue", value);
        rec.addProperty("label", label);
        arr("commands").add(rec);
        if (!on) {
            rec.add("reply", JsonNull.INSTANCE);
            rec.addProperty("sent", false);
            return fail(str(car, "no", "") + ": " + msg("deviceOffline", "device offline, command not sent"));
        }
        String reply = execute(car, type, name, value);
        rec.addProperty("sent", true);
        rec.addProperty("reply", reply);
        s.pendingReplies.add(reply);
        String ack = str(car, "no", "") + ": " + label + " " + msg("commandSent", "sent");
        JsonObject o = new JsonObject();
        JsonArray lines = new JsonArray();
        lines.add(ack);
        o.add("respCommands", lines);
        o.add("alarms", new JsonArray());
        JsonObject res = new JsonObject();
        res.addProperty("res", true);
        res.add("result", o);
        res.addProperty("desc", ack);
        return Reply.json(200, res);
    }

    private Reply sendSms(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return Reply.json(200, new JsonPrimitive(msg("noCar", "No such vehicle, or no permission for it")));
        JsonObject o = new JsonObject();
        o.addProperty("id", newId());
        o.addProperty("carId", num(c, "id", -1));
        o.addProperty("sim", str(c, "sim", ""));
        o.addProperty("time", Geo.format(now()));
        arr("smsQueries").add(o);
        return Reply.json(200, new JsonPrimitive(Geo.format(now())));
    }

    /** The balance of each asked SIM (comma-separated) of the account's cars, in the asked order. */
    private Reply telFare(Req r, JsonObject acc) {
        JsonArray out = new JsonArray();
        for (String asked : r.s("sims", "").split(",")) {
            String sim = asked.trim();
            for (JsonObject c : visibleCars(acc))
                if (!sim.isEmpty() && sim.equals(str(c, "sim")) && c.has("telFare")) {
                    JsonObject o = c.getAsJsonObject("telFare").deepCopy();
                    o.addProperty("phone", sim);
                    out.add(o);
                }
        }
        return ok(out);
    }

    /** The operator's replies to the car's fare queries within [startTime, endTime]: a bare list (ApiService's type). */
    private Reply fareFeedback(Req r, JsonObject acc) {
        JsonArray out = new JsonArray();
        long[] times = times(r);
        if (times == null) return Reply.json(200, out);
        for (JsonObject c : visibleCars(acc)) {
            if (!str(c, "machineNO", "").equals(r.s("machineNO"))) continue;
            for (JsonElement e : arr("fareReplies")) {
                JsonObject f = e.getAsJsonObject();
                long t = Geo.parse(str(f, "dateTime"));
                if (num(f, "carId", -1) != num(c, "id", -1) || t < times[0] || t > times[1]) continue;
                JsonObject o = f.deepCopy();
                o.addProperty("carNO", str(c, "no", ""));
                o.addProperty("machineNO", str(c, "machineNO", ""));
                o.addProperty("simNO", str(c, "sim", ""));
                o.addProperty("driverTel", str(c, "driverTel", ""));
                out.add(o);
            }
        }
        return Reply.json(200, out);
    }

    private Reply token(JsonObject acc) {
        if (!acc.has("token")) acc.addProperty("token", "TK" + newId());
        return ok(acc.get("token"));
    }

    private Reply uploadContacts(Req r, JsonObject acc) {
        if (r.s("contactsNum", "").isEmpty()) return missing("contactsNum");
        JsonObject o = new JsonObject();
        o.addProperty("account", str(acc, "name"));
        o.addProperty("contactsNum", r.s("contactsNum"));
        o.addProperty("contactsName", r.s("contactsName", ""));
        o.addProperty("time", Geo.format(now()));
        arr("contacts").add(o);
        return ok();
    }

    private JsonObject wifi(String mac) {
        for (JsonElement e : arr("wifis"))
            if (mac != null && mac.equalsIgnoreCase(str(e.getAsJsonObject(), "mac"))) return e.getAsJsonObject();
        return null;
    }

    /** An access point's location: a new one is stored, a known one moves. */
    private Reply uploadWifi(Req r) {
        if (r.s("mac", "").isEmpty()) return missing("mac");
        JsonObject w = wifi(r.s("mac"));
        if (w == null) {
            w = new JsonObject();
            w.addProperty("mac", r.s("mac"));
            arr("wifis").add(w);
        }
        w.addProperty("lon", r.s("lon", ""));
        w.addProperty("lat", r.s("lat", ""));
        return ok();
    }

    private Reply wifiByMac(Req r) {
        JsonObject w = wifi(r.s("mac"));
        return w == null ? fail(msg("noWifi", "No location known for this access point")) : ok(w.deepCopy());
    }

    private Reply cityName(Req r) {
        for (JsonElement e : arr("cities"))
            if (r.i("cityId") != null && num(e.getAsJsonObject(), "cityId", -1) == r.i("cityId")) return ok(e.getAsJsonObject().get("name"));
        return fail(msg("noCity", "No such city"));
    }

    /** The account's function switch of that code: the account keeps its own copy of the data's list, made on first use. */
    private JsonObject function(JsonObject acc, String code) {
        if (!acc.has("functions")) acc.add("functions", arr("functions").deepCopy());
        for (JsonElement e : arr(acc, "functions"))
            if (str(e.getAsJsonObject(), "funCode", "").equals(code)) return e.getAsJsonObject();
        return null;
    }

    private Reply getFunction(Req r, JsonObject acc) {
        JsonObject f = function(acc, r.s("funCode"));
        if (f == null) return fail(msg("noFunction", "No such function"));
        JsonObject o = f.deepCopy();
        o.remove("branches");
        return ok(o);
    }

    private Reply setFunction(Req r, JsonObject acc) {
        JsonObject f = function(acc, r.s("switchCode"));
        if (f == null) return fail(msg("noFunction", "No such function"));
        f.addProperty("isStart", truthy(r.s("isOpen")));
        return ok();
    }

    private Reply getBranches(Req r, JsonObject acc) {
        JsonObject f = function(acc, r.s("funCode"));
        return f == null ? fail(msg("noFunction", "No such function")) : ok(arr(f, "branches").deepCopy());
    }

    private Reply setBranch(Req r, JsonObject acc) {
        JsonObject f = function(acc, r.s("funCode"));
        if (f != null) for (JsonElement e : arr(f, "branches"))
            if (str(e.getAsJsonObject(), "funCode", "").equals(r.s("branchCode"))) {
                e.getAsJsonObject().addProperty("isStart", truthy(r.s("isStart")));
                return ok();
            }
        return fail(msg("noFunction", "No such function"));
    }

    private Reply applyAlarm(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return noCar();
        for (String k : new String[]{"contacts", "phone", "reason"})
            if (r.s(k, "").trim().isEmpty()) return missing(k);
        JsonObject o = new JsonObject();
        o.addProperty("id", newId());
        o.addProperty("account", str(acc, "name"));
        o.addProperty("carId", num(c, "id", -1));
        for (String k : new String[]{"contacts", "phone", "reason", "remark"}) o.addProperty(k, r.s(k));
        o.addProperty("time", Geo.format(now()));
        arr("alarmReports").add(o);
        return ok();
    }

    // ================================================================== permissions, policy, push

    private Reply getPermissions(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return noCar();
        JsonArray out = new JsonArray();
        for (int type = 0; type <= 8; type++) {
            JsonObject p = permission(acc, num(c, "id", -1), type);
            JsonObject o = new JsonObject();
            o.addProperty("id", p != null ? num(p, "id", 0) : 0);
            o.addProperty("isOpen", p != null ? bool(p, "isOpen", true) : defaultPermission(type));
            o.addProperty("permissionType", type);
            o.addProperty("type", type(acc));
            out.add(o);
        }
        return ok(out);
    }

    private boolean defaultPermission(int type) {
        JsonObject dp = d.has("defaultPermissions") ? d.getAsJsonObject("defaultPermissions") : null;
        return bool(dp, String.valueOf(type), true);
    }

    private JsonObject permission(JsonObject acc, int carId, int type) {
        for (JsonElement e : arr("permissions")) {
            JsonObject p = e.getAsJsonObject();
            if (str(acc, "name").equals(str(p, "account")) && num(p, "carId", -1) == carId && num(p, "permissionType", -1) == type)
                return p;
        }
        return null;
    }

    private Reply setPermission(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return noCar();
        Integer type = r.i("permissionType");
        if (type == null) return missing("permissionType");
        if (r.s("isOpen") == null) return missing("isOpen");
        JsonObject p = permission(acc, num(c, "id", -1), type);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("id", newId());
            p.addProperty("account", str(acc, "name"));
            p.addProperty("carId", num(c, "id", -1));
            p.addProperty("permissionType", type);
            arr("permissions").add(p);
        }
        p.addProperty("isOpen", truthy(r.s("isOpen")));
        return ok();
    }

    private static final String[] POLICY_TEXT = {"carBrand", "carModel", "dynamoNO", "name", "idCard", "phone", "simNO",
            "carNO", "frameNO", "masterAddress", "carColor", "buyTime", "insuranceValidTime", "insuranceExpireTime",
            "policyNO", "remark"};

    private Reply getPolicy(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return noCar();
        JsonElement p = c.get("policy");
        if (p == null || !p.isJsonObject()) return fail(msg("policyNotExists", "The policy does not exist"));
        JsonObject o = p.getAsJsonObject().deepCopy();
        o.addProperty("carId", num(c, "id", -1));
        o.addProperty("machineNO", str(c, "machineNO", ""));
        return ok(o);
    }

    private Reply setPolicy(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return noCar();
        Double carFee = r.d("carFee");
        if (carFee == null) return missing("carFee");
        JsonObject p = c.has("policy") && c.get("policy").isJsonObject() ? c.getAsJsonObject("policy") : new JsonObject();
        for (String k : POLICY_TEXT) if (r.params.containsKey(k)) p.addProperty(k, r.s(k));
        p.addProperty("carFee", carFee);
        if (r.d("policyFee") != null) p.addProperty("policyFee", r.d("policyFee"));
        p.addProperty("updateTime", Geo.format(now()));
        c.add("policy", p);
        return ok();
    }

    private JsonObject binding(String clientId) {
        for (JsonElement e : arr("pushBindings"))
            if (clientId != null && clientId.equals(str(e.getAsJsonObject(), "clientId"))) return e.getAsJsonObject();
        return null;
    }

    private Reply bindPush(Req r, JsonObject acc) {
        String clientId = r.s("clientId", "");
        if (clientId.isEmpty()) return missing("clientId");
        JsonObject b = binding(clientId);
        if (b == null) {
            b = new JsonObject();
            b.addProperty("clientId", clientId);
            b.addProperty("autoPush", true);
            arr("pushBindings").add(b);
        }
        b.addProperty("account", str(acc, "name"));
        b.addProperty("carIds", r.s("carIds", ""));
        b.addProperty("language", r.s("language", ""));
        b.addProperty("platformCode", r.i("platformCode", 0));
        b.addProperty("clientType", r.i("clientType", 1));
        b.addProperty("time", Geo.format(now()));
        return ok();
    }

    private Reply unbindPush(Req r) {
        JsonObject b = binding(r.s("clientId"));
        if (b != null) arr("pushBindings").remove(b);
        return ok();
    }

    private Reply getAutoPush(Req r) {
        JsonObject b = binding(r.s("clientId"));
        boolean auto = b != null && bool(b, "autoPush", true);
        // ApiService posts and reads a bare Boolean; the older app GETs and reads {"res", "result"}.
        return r.method.equals("POST") ? Reply.json(200, new JsonPrimitive(auto)) : ok(new JsonPrimitive(auto));
    }

    private Reply setAutoPush(Req r) {
        JsonObject b = binding(r.s("clientId"));
        if (b == null) return r.okhttp() ? Reply.json(200, new JsonPrimitive(false)) : fail(msg("noBinding", "Client not bound"));
        b.addProperty("autoPush", truthy(r.s("autoPush")));
        return r.okhttp() ? Reply.json(200, new JsonPrimitive(true)) : ok(new JsonPrimitive(true));
    }

    // ================================================================== shop: goods, business items, orders

    private Reply goodsByBizNo(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "bizNo", "").equals(r.s("bizNo")) && num(g, "goodsStatus", 1) == 1) out.add(g);
        }
        return ok(out);
    }

    private List<JsonObject> bizItems(Set<Integer> carIds) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr("bizItems")) if (carIds.contains(num(e.getAsJsonObject(), "carId", -1))) out.add(e.getAsJsonObject());
        return out;
    }

    private Reply authorizeBiz(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return noCar();
        for (JsonObject b : bizItems(ids(Collections.singletonList(c))))
            if (str(b, "bizNo", "").equals(r.s("bizNo")) && Geo.parse(str(b, "expireTime")) >= now()) return ok();
        return fail(msg("bizNotAuthorized", "This service is not active for the vehicle"));
    }

    private Reply bizExpireItems(JsonObject acc) {
        JsonArray out = new JsonArray();
        long limit = now() + 30L * 86400;
        for (JsonObject b : bizItems(ids(visibleCars(acc)))) {
            if (Geo.parse(str(b, "expireTime")) > limit) continue;
            JsonObject o = b.deepCopy();
            o.addProperty("machineNO", str(car(num(b, "carId", -1)), "machineNO", ""));
            out.add(o);
        }
        return ok(out);
    }

    private Reply addIndent(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return noCar();
        JsonObject g = null;
        for (JsonElement e : arr("goods")) if (num(e.getAsJsonObject(), "goodsId", -1) == r.i("goodsId", -2)) g = e.getAsJsonObject();
        if (g == null) return fail(msg("noGoods", "No such goods"));
        int id = newId();
        String orderNo = "SO" + Geo.format(now()).replaceAll("\\D", "") + id;
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("orderId", id);
        o.addProperty("orderNo", orderNo);
        o.addProperty("bizId", num(g, "bizId", 0));
        o.addProperty("bizNo", str(g, "bizNo", ""));
        o.addProperty("goodsId", num(g, "goodsId", 0));
        o.addProperty("goodsNo", str(g, "goodsNo", ""));
        o.addProperty("orderTitle", str(g, "goodsName", ""));
        o.addProperty("orderDetails", str(g, "goodsInfo", "") + " / " + str(c, "no", ""));
        o.addProperty("orderRemark", "carId=" + num(c, "id", -1));
        o.addProperty("orderTime", Geo.format(now()));
        o.addProperty("partnerId", 0);
        o.addProperty("payStatus", 0);
        o.addProperty("payType", 1);
        o.addProperty("payedAmount", 0);
        o.addProperty("type", 1);
        o.addProperty("price", num(g, "goodsPrice", 0));
        o.addProperty("account", str(acc, "name"));
        o.addProperty("carId", num(c, "id", -1));
        arr("orders").add(o);
        // Order text for the payment SDK (a stand-in; no payment provider is involved).
        String payInfo = "out_trade_no=" + orderNo + "&subject=" + str(g, "goodsName", "") + "&total_amount="
                + String.format("%.2f", num(g, "goodsPrice", 0) / 100.0);
        return ok(new JsonPrimitive(payInfo));
    }

    private Reply indents(Req r, JsonObject acc) {
        int page = Math.max(1, r.i("currentPage", 1)), size = Math.max(1, r.i("pageSize", 10));
        String vague = r.s("vague", "").trim();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : arr("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!str(acc, "name").equals(str(o, "account"))) continue;
            if (!vague.isEmpty() && !(str(o, "orderNo", "") + " " + str(o, "orderTitle", "")).contains(vague)) continue;
            mine.add(o);
        }
        mine.sort((a, b) -> str(b, "orderTime", "").compareTo(str(a, "orderTime", "")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) list.add(mine.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("currentPage", page);
        o.addProperty("recordCount", mine.size());
        o.add("recordList", list);
        o.addProperty("pageSize", size);
        return ok(o);
    }

    // ================================================================== images

    private Reply image(String id) {
        Image im = id == null ? null : images.get(id);
        if (im == null) {
            JsonObject o = new JsonObject();
            o.addProperty("res", false);
            o.addProperty("desc", "No image " + id);
            return Reply.json(404, o);
        }
        return new Reply(200, im.contentType, im.bytes);
    }

    private String storeImage(Multipart.Part p) {
        String id = "img" + newId();
        images.put(id, new Image(Multipart.sniff(p.data, p.contentType), p.data));
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("fileName", p.filename);
        o.addProperty("size", p.data.length);
        o.addProperty("time", Geo.format(now()));
        arr("uploads").add(o);
        return id;
    }

    private Reply uploadImage(Req r) {
        Multipart.Part file = null;
        if (r.parts != null) for (Multipart.Part p : r.parts) if (p.filename != null && p.data.length > 0) file = p;
        JsonObject o = new JsonObject();
        if (file == null) {
            o.addProperty("ret", 0);
            o.addProperty("data", "");
            o.addProperty("desc", "No image file in the request");
        } else {
            o.addProperty("ret", 1);
            o.addProperty("data", storeImage(file));
        }
        return Reply.json(200, o);
    }

    private Reply carImage(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return noCar();
        String url = str(c, "imageURL");
        if (url == null || url.isEmpty()) return fail(msg("noCarImage", "No image set for this vehicle"));
        JsonObject o = new JsonObject();
        o.addProperty("imageURL", url);
        return ok(o);
    }

    private Reply setCarImage(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return noCar();
        if (r.s("imageURL", "").isEmpty()) return missing("imageURL");
        c.addProperty("imageURL", r.s("imageURL"));
        return ok();
    }

    private Reply applyServlet(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return noCar();
        JsonArray ids = new JsonArray();
        if (r.parts != null) for (Multipart.Part p : r.parts) if (p.filename != null && p.data.length > 0) ids.add(storeImage(p));
        if (ids.size() == 0) return fail(msg("noImages", "No pictures uploaded"));
        JsonObject o = new JsonObject();
        o.addProperty("id", newId());
        o.addProperty("account", str(acc, "name"));
        o.addProperty("carId", num(c, "id", -1));
        o.add("images", ids);
        o.addProperty("time", Geo.format(now()));
        arr("applications").add(o);
        arr(c, "pictures").addAll(ids);
        return ok();
    }

    private Reply boundPictures(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return noCar();
        return ok(arr(c, "pictures").deepCopy());
    }

    // ================================================================== offline instructions

    private JsonObject instruction(Integer recordId) {
        for (JsonElement e : arr("offlineInstructions"))
            if (recordId != null && num(e.getAsJsonObject(), "recordID", -1) == recordId) return e.getAsJsonObject();
        return null;
    }

    private Reply queryOffline(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carID");
        if (c == null) return noCar();
        int id = num(c, "id", -1);
        boolean on = lastPos(id) != null && onlineAt(c, now());
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("offlineInstructions")) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "carID", -1) != id) continue;
            // An online tracker picks up waiting instructions: they complete now.
            if (on && (str(o, "completeDt") == null || str(o, "completeDt").isEmpty())) {
                execute(c, num(o, "paramType", 1) == 2 ? 1 : 0, str(o, "paramName", ""), str(o, "paramValue", ""));
                o.addProperty("completeDt", Geo.format(now()));
                o.addProperty("paramRet", 1);
            }
            out.add(o);
        }
        return ok(out);
    }

    private Reply addOffline(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carID");
        if (c == null) return noCar();
        if (r.s("paramName", "").isEmpty()) return missing("paramName");
        JsonObject o = new JsonObject();
        int id = newId();
        o.addProperty("recordID", id);
        o.addProperty("carID", num(c, "id", -1));
        fillInstruction(o, r);
        arr("offlineInstructions").add(o);
        return ok(new JsonPrimitive(String.valueOf(id)));
    }

    private static void fillInstruction(JsonObject o, Req r) {
        o.addProperty("paramType", r.i("paramType", 1));
        o.addProperty("paramTimes", r.i("paramTimes", 1));
        o.addProperty("paramName", r.s("paramName", ""));
        o.addProperty("paramValue", r.s("paramValue", ""));
        o.add("completeDt", JsonNull.INSTANCE);
        o.add("paramRet", JsonNull.INSTANCE);
    }

    private Reply delOffline(Req r, JsonObject acc) {
        JsonObject o = instruction(r.i("recordID"));
        if (o == null || visibleCar(acc, num(o, "carID", -1)) == null) return fail(msg("noInstruction", "No such instruction"));
        arr("offlineInstructions").remove(o);
        return ok(new JsonPrimitive(String.valueOf(num(o, "recordID", -1))));
    }

    private Reply editOffline(Req r, JsonObject acc) {
        JsonObject o = instruction(r.i("recordID"));
        if (o == null || visibleCar(acc, num(o, "carID", -1)) == null) return fail(msg("noInstruction", "No such instruction"));
        JsonObject c = carParam(r, acc, "carID");
        if (c != null) o.addProperty("carID", num(c, "id", -1));
        fillInstruction(o, r);
        return ok(new JsonPrimitive(String.valueOf(num(o, "recordID", -1))));
    }

    // ================================================================== statistics

    /** A statistics range; a range of one day at most is counted per hour or listed in detail, else per day. */
    private static final class Range {
        long from, to, until;
        boolean oneDay;
        List<LocalDate> days = new ArrayList<>();
    }

    /** The asked range, or null when its dates are missing or unreadable. */
    private Range range(Req r) {
        Range g = new Range();
        try {
            g.from = Geo.parse(r.s("startDate"));
            g.to = Geo.parse(r.s("endDate"));
        } catch (RuntimeException e) {
            return null;
        }
        g.until = Math.min(g.to, now());
        // A day long at most: a phone outside GMT+8 asks for its own day, which spans two days here.
        g.oneDay = g.to - g.from < 86400;
        for (LocalDate x = Geo.date(g.from); !x.isAfter(Geo.date(g.to)) && g.days.size() < 400; x = x.plusDays(1)) g.days.add(x);
        return g;
    }

    private static JsonObject stat(String count, int dimension) {
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        o.addProperty("dimension", String.valueOf(dimension));
        return o;
    }

    /** Bucket of a time: hour of day (one-day range) or day of month. */
    private static int bucket(Range g, long t) {
        return g.oneDay ? Geo.local(t).getHour() : Geo.local(t).getDayOfMonth();
    }

    private double[] mileageBuckets(Range g, int carId, Map<Integer, Double> into) {
        List<Pos> l = track(carId);
        double total = 0;
        for (int i = 1; i < l.size(); i++) {
            Pos p = l.get(i), q = l.get(i - 1);
            if (p.t < g.from || p.t > g.until || q.t < g.from) continue;
            double km = (p.cum - q.cum) / 1000;
            total += km;
            if (into != null) into.merge(bucket(g, p.t), km, Double::sum);
        }
        return new double[]{total};
    }

    private Reply mileageStat(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return noCar();
        Range g = range(r);
        if (g == null) return missing("startDate/endDate");
        Map<Integer, Double> b = new LinkedHashMap<>();
        mileageBuckets(g, num(c, "id", -1), b);
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, Double> e : b.entrySet())
            if (e.getValue() >= 0.05) out.add(stat(String.format("%.1f", e.getValue()), e.getKey()));
        return ok(out);
    }

    private Reply alarmStat(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return noCar();
        Range g = range(r);
        if (g == null) return missing("startDate/endDate");
        List<JsonObject> alarms = alarmsOf(ids(Collections.singletonList(c)), g.from, g.until);
        JsonArray out = new JsonArray();
        if (g.oneDay) {
            for (JsonObject a : alarms) {
                JsonObject p = alarmPos(a, -1);
                JsonObject o = new JsonObject();
                o.addProperty("desc", str(a, "acode", ""));
                o.addProperty("lo", p.get("lo").getAsDouble());
                o.addProperty("la", p.get("la").getAsDouble());
                o.addProperty("time", str(a, "time"));
                out.add(o);
            }
        } else {
            Map<Integer, Integer> b = new LinkedHashMap<>();
            for (JsonObject a : alarms) b.merge(bucket(g, Geo.parse(str(a, "time"))), 1, Integer::sum);
            for (Map.Entry<Integer, Integer> e : b.entrySet()) out.add(stat(String.valueOf(e.getValue()), e.getKey()));
        }
        return ok(out);
    }

    /** Offline periods of a car clipped to [from, to]: {start, end} pairs in epoch seconds. */
    private List<long[]> offlineSpans(int carId, long from, long to) {
        List<long[]> out = new ArrayList<>();
        for (JsonElement e : arr("offline")) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "carId", -1) != carId) continue;
            long s = Geo.parse(str(o, "startTime"));
            String endText = str(o, "endTime");
            long en = endText == null || endText.isEmpty() ? Long.MAX_VALUE : Geo.parse(endText);
            long a = Math.max(s, from), b = Math.min(en, to);
            if (b > a) out.add(new long[]{a, b});
        }
        out.sort((x, y) -> Long.compare(x[0], y[0]));
        return out;
    }

    private Reply offlineStat(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return noCar();
        Range g = range(r);
        if (g == null) return missing("startDate/endDate");
        int id = num(c, "id", -1);
        JsonArray out = new JsonArray();
        if (g.oneDay) {
            for (long[] s : offlineSpans(id, g.from, g.until)) {
                JsonObject o = new JsonObject();
                o.addProperty("startTime", Geo.format(s[0]));
                o.addProperty("endTime", Geo.format(s[1]));
                o.addProperty("time", s[1] - s[0]);
                out.add(o);
            }
        } else {
            // One value per day of the range (seconds offline), in order: the app labels them by position.
            for (LocalDate day : g.days) {
                long a = Math.max(Geo.dayStart(day), g.from), b = Math.min(Geo.dayStart(day.plusDays(1)), g.until + 1);
                long sum = 0;
                for (long[] s : offlineSpans(id, a, b)) sum += s[1] - s[0];
                out.add(sum);
            }
        }
        return ok(out);
    }

    private Reply overspeedStat(Req r, JsonObject acc) {
        JsonObject c = carParam(r, acc, "carId");
        if (c == null) return noCar();
        Range g = range(r);
        if (g == null) return missing("startDate/endDate");
        int limit = r.i("speed", 80);
        Map<Integer, Integer> b = new LinkedHashMap<>();
        for (Pos p : track(num(c, "id", -1)))
            if (p.t >= g.from && p.t <= g.until && num(p.o, "speed", 0) > limit) b.merge(bucket(g, p.t), 1, Integer::sum);
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, Integer> e : b.entrySet()) out.add(stat(String.valueOf(e.getValue()), e.getKey()));
        return ok(out);
    }

    private Reply allStat(Req r, JsonObject acc) {
        Range g = range(r);
        if (g == null) return missing("startDate/endDate");
        int limit = r.i("speed", 80);
        JsonArray out = new JsonArray();
        for (String idText : r.s("carId", "").split(",")) {
            JsonObject c;
            try {
                c = visibleCar(acc, Integer.parseInt(idText.trim()));
            } catch (NumberFormatException e) {
                continue;
            }
            if (c == null) continue;
            int id = num(c, "id", -1);
            int speeding = 0;
            for (Pos p : track(id)) if (p.t >= g.from && p.t <= g.until && num(p.o, "speed", 0) > limit) speeding++;
            long offline = 0;
            for (long[] s : offlineSpans(id, g.from, g.until)) offline += s[1] - s[0];
            JsonObject o = new JsonObject();
            o.addProperty("alarmCount", alarmsOf(ids(Collections.singletonList(c)), g.from, g.until).size());
            o.addProperty("carID", id);
            o.addProperty("mileage", (int) Math.round(mileageBuckets(g, id, null)[0]));
            o.addProperty("offLineCount", offline);
            o.addProperty("speedCount", speeding);
            out.add(o);
        }
        return ok(out);
    }

    // ================================================================== update files (XML)

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Reply versionXml() {
        JsonObject u = d.has("update") ? d.getAsJsonObject("update") : new JsonObject();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>\n");
        sb.append("  <v>").append(num(u, "version", 0)).append("</v>\n");
        if (str(u, "apk") != null) sb.append("  <u>").append(xml(str(u, "apk"))).append("</u>\n");
        sb.append("</update>\n");
        return new Reply(200, "text/xml;charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The package named by the update's "apk" URL: a zip holding the version (the app only saves and installs it).
     * The older app asks for the latest package under a fixed name, GPSUser.apk.
     */
    private Reply apk(String name) {
        JsonObject u = d.has("update") ? d.getAsJsonObject("update") : new JsonObject();
        String url = str(u, "apk", "");
        if (!url.substring(url.lastIndexOf('/') + 1).equals(name) && !name.equals("GPSUser.apk")) {
            JsonObject o = new JsonObject();
            o.addProperty("res", false);
            o.addProperty("desc", "No package " + name);
            return Reply.json(404, o);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write(String.valueOf(num(u, "version", 0)).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "application/vnd.android.package-archive", out.toByteArray());
    }

    private Reply descXml() {
        JsonObject u = d.has("update") ? d.getAsJsonObject("update") : new JsonObject();
        JsonObject desc = u.has("desc") ? u.getAsJsonObject("desc") : new JsonObject();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>\n");
        for (Map.Entry<String, JsonElement> e : desc.entrySet()) {
            sb.append("  <language value=\"").append(xml(e.getKey())).append("\">\n");
            for (JsonElement line : e.getValue().getAsJsonArray()) sb.append("    <d>").append(xml(line.getAsString())).append("</d>\n");
            sb.append("  </language>\n");
        }
        sb.append("</update>\n");
        return new Reply(200, "text/xml;charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }
}
