/*
 * Opens the region database before every test and asks AdministrativeRegionsHandle for the
 * children, parents and full names of known codes. The codes helper reduces each returned Fileds
 * list to its code strings so that membership can be checked.
 */
package com.nd.rj.common.administrativeregions.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Region lookups over the database built from the shipped region file.
 */
@RunWith(RobolectricTestRunner.class)
public class AdministrativeRegionsHandleTest {

    @Before
    public void open() {
        // Opened before each test because every lookup below reads from the region database.
        SQLiteHandle.INSTANCE.openDatabase(RuntimeEnvironment.getApplication());
    }

    private static List<String> codes(List<Fileds> list) {
        List<String> codes = new ArrayList<String>();
        for (Fileds f : list) {
            codes.add(f.getCode());
        }
        return codes;
    }

    @Test
    public void childrenAreOnlyTheNextLevelDown() {
        // A null code asks for the top level, so provinces appear and cities do not.
        List<String> provinces = codes(AdministrativeRegionsHandle.INSTANCE.getDirectChildrenByCode(null));
        assertTrue(provinces.contains("350000"));
        assertTrue(!provinces.contains("350200"));

        List<String> cities = codes(AdministrativeRegionsHandle.INSTANCE.getDirectChildrenByCode("350000"));
        assertTrue(cities.contains("350200"));
        assertTrue(!cities.contains("350000"));
        // A province's children include neither the province itself nor its grandchildren, such as
        // the district under 350200.
        assertTrue(!cities.contains("350203"));

        List<String> districts = codes(AdministrativeRegionsHandle.INSTANCE.getDirectChildrenByCode("350200"));
        assertTrue(districts.contains("350203"));
        // A district has no children, which gives an empty list rather than null.
        assertTrue(AdministrativeRegionsHandle.INSTANCE.getDirectChildrenByCode("350203").isEmpty());
    }

    @Test
    public void parentsAndFullNameOfADistrict() {
        Map<Level, Fileds> parents = AdministrativeRegionsHandle.INSTANCE.getAllParentByCode("350203");
        assertEquals("350000", parents.get(Level.LEVEL_1).getCode());
        assertEquals("350200", parents.get(Level.LEVEL_2).getCode());
        // A province has no parents, so its map is empty.
        assertTrue(AdministrativeRegionsHandle.INSTANCE.getAllParentByCode("350000").isEmpty());

        assertEquals("福建省厦门市思明区", AdministrativeRegionsHandle.INSTANCE.getFullName("350203", true));
        // With false the short form drops each level's suffix. An unknown code gives an empty name
        // rather than null.
        assertEquals("福建厦门思明", AdministrativeRegionsHandle.INSTANCE.getFullName("350203", false));
        assertEquals("", AdministrativeRegionsHandle.INSTANCE.getFullName("999999", true));
    }
}
