package com.dallavan.hcn.pub.cache;

import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The administrative regions (province, city, district) by code: provinceList, the cities of each
 * province and the districts of each city (keyed by the parent's regionCode), and every region by
 * its code. Filled with load() from the region records (each naming its parent's code).
 */
public class RegionCache {
    private static RegionCache instance;

    public List<BaseRegionVo> provinceList = new ArrayList<>();
    public HashMap<String, List<BaseRegionVo>> citysMap = new HashMap<>();
    public HashMap<String, List<BaseRegionVo>> districtsMap = new HashMap<>();
    public HashMap<String, BaseRegionVo> allMap = new HashMap<>();

    public static synchronized RegionCache getInstance() {
        if (instance == null) instance = new RegionCache();
        return instance;
    }

    /** Indexes the records: a region without a parent is a province, one under a province a city, one under a city a district. */
    public synchronized void load(List<BaseRegionVo> regions) {
        provinceList = new ArrayList<>();
        citysMap = new HashMap<>();
        districtsMap = new HashMap<>();
        allMap = new HashMap<>();
        if (regions == null) return;
        for (BaseRegionVo r : regions) if (r.regionCode != null) allMap.put(r.regionCode, r);
        for (BaseRegionVo r : regions) {
            BaseRegionVo parent = r.parent == null ? null : allMap.get(r.parent);
            if (parent == null) {
                provinceList.add(r);
            } else {
                BaseRegionVo grand = parent.parent == null ? null : allMap.get(parent.parent);
                HashMap<String, List<BaseRegionVo>> map = grand == null ? citysMap : districtsMap;
                List<BaseRegionVo> children = map.get(parent.regionCode);
                if (children == null) map.put(parent.regionCode, children = new ArrayList<>());
                children.add(r);
            }
        }
    }

    /** The city of that name; null when there is none. */
    public BaseRegionVo getCityVoByName(String name) {
        if (name == null) return null;
        for (List<BaseRegionVo> cities : citysMap.values())
            for (BaseRegionVo c : cities)
                if (name.equals(c.city) || c.city != null && c.city.startsWith(name)) return c;
        return null;
    }
}
