/*
 * Pins CommonUtils' number, date and version helpers to fixed input and output pairs; Robolectric
 * runs them with no screen or server.
 */
package com.britevel.crv.mss.rfHelper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void numbersAreCheckedAndShownWithAtMostTwoDecimals() {
        assertTrue(CommonUtils.ifNum("12.5"));
        assertTrue(CommonUtils.ifNum("-3"));
        assertFalse(CommonUtils.ifNum("1.2.3"));
        assertFalse(CommonUtils.ifNum("abc"));
        assertFalse(CommonUtils.ifNum(""));
        // to2Float rounds to two decimals (12.345 gives 12.35) and drops trailing zeros; null
        // gives "", and text that is not a number comes back unchanged.
        assertEquals("0", CommonUtils.to2Float("0.00"));
        assertEquals("12.35", CommonUtils.to2Float("12.345"));
        assertEquals("10", CommonUtils.to2Float("10.0"));
        assertEquals("", CommonUtils.to2Float(null));
        assertEquals("abc", CommonUtils.to2Float("abc"));
    }

    @Test
    public void datesAreValidatedAndShelfLifeAddedOrTaken() {
        // ifDate accepts only yyyyMMdd and answers yyyy-MM-dd, or "" for a date that cannot exist,
        // such as 2023-02-29.
        assertEquals("2024-02-29", CommonUtils.ifDate("20240229"));
        assertEquals("", CommonUtils.ifDate("20230229"));
        assertEquals("", CommonUtils.ifDate("2024-01-01"));
        // Days are added or taken across the year end: 20241231 + 10 gives 2025-01-10;
        // calculateDateStr answers in yyyyMMdd.
        assertEquals("2025-01-10", CommonUtils.calculateDate("20241231", 10, true));
        assertEquals("2024-12-31", CommonUtils.calculateDate("20250110", 10, false));
        assertEquals("20250110", CommonUtils.calculateDateStr("20241231", 10, true));
        assertEquals("", CommonUtils.calculateDate("20241332", 10, true));
    }

    @Test
    public void onlyANewerServerVersionIsAnUpdate() {
        // Versions compare part by part as numbers, so 10 beats 9; 1.0.0 against 1.0 is not an
        // update.
        assertTrue(CommonUtils.checkUpdate("1.0.10", "1.0.9"));
        assertTrue(CommonUtils.checkUpdate("2.0", "1.9.9"));
        assertFalse(CommonUtils.checkUpdate("1.0.0", "1.0"));
        assertFalse(CommonUtils.checkUpdate("1.0.0", "1.0.1"));
    }
}
