/*
 * Checks that UDBAreaCode turns a city code into its dialling zone and province: "755" gains a
 * leading 0 but "010" stays as it is, an unknown code or null input gives null, and two Shanxi
 * codes each map to their own zone.
 */
package com.cyrovio.cloudcontacts.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** City code to area code and province. */
public class UDBAreaCodeTest {

    @Test
    public void cityCodeGivesZoneAndProvince() {
        UDBAreaCode codes = new UDBAreaCode();
        assertEquals("0755", codes.getCityZone("755"));
        assertEquals("广东", codes.getProvinceName4CityId("755"));
        assertEquals("010", codes.getCityZone("010"));
        assertNull(codes.getCityZone("000"));
        assertNull(codes.getProvinceName4CityId(null));
    }

    @Test
    public void shanxiCitiesGetTheirOwnZones() {
        UDBAreaCode codes = new UDBAreaCode();
        assertEquals("0356", codes.getCityZone("356"));
        assertEquals("0359", codes.getCityZone("359"));
    }
}
