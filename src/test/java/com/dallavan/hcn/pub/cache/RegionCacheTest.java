/*
 * Loads flat region records into RegionCache and checks the indexes it builds. Records without a
 * parent become provinces, the rest are listed under their parent code, every record is found by
 * its own code, and cities are found by name.
 */
package com.dallavan.hcn.pub.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import org.junit.Test;

import java.util.Arrays;

/** The region tree that the address and signing screens walk: provinces, their cities, the cities' districts. */
public class RegionCacheTest {

    private static BaseRegionVo region(String code, String parent, String city) {
        BaseRegionVo r = new BaseRegionVo();
        r.regionCode = code;
        r.parent = parent;
        r.city = city;
        return r;
    }

    @Test
    public void recordsAreIndexedByTheirParents() {
        RegionCache cache = RegionCache.getInstance();
        // Children come before their parents in this list, so the indexing must not depend on
        // order.
        cache.load(Arrays.asList(region("330100", "330000", "杭州市"), region("330000", null, null),
                region("330102", "330100", null), region("150700", "150000", "呼伦贝尔市"), region("150000", null, null)));
        assertEquals(2, cache.provinceList.size());
        assertEquals("330100", cache.citysMap.get("330000").get(0).regionCode);
        assertEquals("330102", cache.districtsMap.get("330100").get(0).regionCode);
        assertEquals("330102", cache.allMap.get("330102").regionCode);
        // The name is given without the 市 that the stored city name ends with.
        assertEquals("150700", cache.getCityVoByName("呼伦贝尔").regionCode);
        assertNull(cache.getCityVoByName("北京"));
    }
}
