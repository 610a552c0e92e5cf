// Plain stand-in for the Baidu map SDK (not the real SDK): offline city maps. The catalogue is a small fixed list
// (id 1 = the country base map, a few cities and provinces). Downloads asked for with start() are kept for the whole
// process (as the SDK keeps them on disk) and advance 10 % every 200 ms on the main thread while some MKOfflineMap is
// alive; each step is reported to the live instances' listeners as TYPE_DOWNLOAD_UPDATE with the city id.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;

    private static final long STEP_MS = 200;
    private static final int STEP_RATIO = 10;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** city id -> download state, in the order downloads were asked for. */
    private static final Map<Integer, MKOLUpdateElement> DOWNLOADS = new LinkedHashMap<>();
    private static final List<MKOfflineMap> LIVE = new ArrayList<>();
    private static boolean ticking;

    private static final Runnable TICK = new Runnable() {
        @Override
        public void run() {
            ticking = false;
            if (LIVE.isEmpty()) return;
            List<Integer> changed = new ArrayList<>();
            boolean active = false;
            for (MKOLUpdateElement e : DOWNLOADS.values()) {
                if (e.status == MKOLUpdateElement.WAITING) {
                    e.status = MKOLUpdateElement.DOWNLOADING;
                }
                if (e.status == MKOLUpdateElement.DOWNLOADING) {
                    e.ratio = Math.min(100, e.ratio + STEP_RATIO);
                    if (e.ratio >= 100) {
                        e.status = MKOLUpdateElement.FINISHED;
                    } else {
                        active = true;
                    }
                    changed.add(e.cityID);
                }
            }
            for (int id : changed) {
                for (MKOfflineMap m : new ArrayList<>(LIVE)) {
                    if (m.listener != null) m.listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, id);
                }
            }
            if (active) scheduleTick();
        }
    };

    private MKOfflineMapListener listener;

    public MKOfflineMap() {
    }

    /** Registers the listener (the last one given wins) and makes this instance live. */
    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        if (!LIVE.contains(this)) LIVE.add(this);
        scheduleTick();
        return true;
    }

    public void destroy() {
        LIVE.remove(this);
        listener = null;
    }

    /** The fixed catalogue: the country base map, two municipalities and two provinces with cities. */
    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<>();
        for (MKOLSearchRecord r : catalogue()) list.add(r);
        return list;
    }

    /** Starts (or resumes) downloading a city of the catalogue; false for an unknown id. */
    public boolean start(int cityId) {
        MKOLSearchRecord r = find(catalogue(), cityId);
        if (r == null) return false;
        MKOLUpdateElement e = DOWNLOADS.get(cityId);
        if (e == null) {
            e = new MKOLUpdateElement(r.cityID, r.cityName, r.size);
            DOWNLOADS.put(cityId, e);
        }
        if (e.status != MKOLUpdateElement.FINISHED) {
            e.status = MKOLUpdateElement.WAITING;
        }
        scheduleTick();
        return true;
    }

    public boolean pause(int cityId) {
        MKOLUpdateElement e = DOWNLOADS.get(cityId);
        if (e == null || e.status == MKOLUpdateElement.FINISHED) return false;
        e.status = MKOLUpdateElement.SUSPENDED;
        return true;
    }

    public boolean remove(int cityId) {
        return DOWNLOADS.remove(cityId) != null;
    }

    /** Copies of all download states (an empty list when nothing was downloaded). */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        ArrayList<MKOLUpdateElement> list = new ArrayList<>();
        for (MKOLUpdateElement e : DOWNLOADS.values()) list.add(e.copy());
        return list;
    }

    public MKOLUpdateElement getUpdateInfo(int cityId) {
        MKOLUpdateElement e = DOWNLOADS.get(cityId);
        return e == null ? null : e.copy();
    }

    private static void scheduleTick() {
        if (ticking || LIVE.isEmpty()) return;
        for (MKOLUpdateElement e : DOWNLOADS.values()) {
            if (e.status == MKOLUpdateElement.DOWNLOADING || e.status == MKOLUpdateElement.WAITING) {
                ticking = true;
                MAIN.postDelayed(TICK, STEP_MS);
                return;
            }
        }
    }

    private static MKOLSearchRecord find(List<MKOLSearchRecord> records, int id) {
        if (records == null) return null;
        for (MKOLSearchRecord r : records) {
            if (r.cityID == id) return r;
            MKOLSearchRecord c = find(r.childCities, id);
            if (c != null) return c;
        }
        return null;
    }

    private static List<MKOLSearchRecord> catalogue() {
        List<MKOLSearchRecord> list = new ArrayList<>();
        list.add(new MKOLSearchRecord(1, "全国基础包", 4_200_000, null));
        list.add(new MKOLSearchRecord(131, "北京市", 52_000_000, null));
        list.add(new MKOLSearchRecord(289, "上海市", 48_000_000, null));
        list.add(new MKOLSearchRecord(6, "广东省", 150_000_000, cities(
                new MKOLSearchRecord(257, "广州市", 45_000_000, null),
                new MKOLSearchRecord(340, "深圳市", 41_000_000, null),
                new MKOLSearchRecord(138, "佛山市", 22_000_000, null))));
        list.add(new MKOLSearchRecord(15, "浙江省", 120_000_000, cities(
                new MKOLSearchRecord(179, "杭州市", 38_000_000, null),
                new MKOLSearchRecord(180, "宁波市", 24_000_000, null))));
        return list;
    }

    private static ArrayList<MKOLSearchRecord> cities(MKOLSearchRecord... records) {
        ArrayList<MKOLSearchRecord> list = new ArrayList<>();
        for (MKOLSearchRecord r : records) list.add(r);
        return list;
    }
}
