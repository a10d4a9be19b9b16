/*
 * Pins down FileSizeUtils' text. Zero and negative sizes show 0B. Otherwise the value is divided
 * by 1024 per unit up to TB and shown with at most two decimals and no trailing zeros. The helper
 * methods return the parts of the same result.
 */
package com.kc.clean.imobile.fileutils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileSizeUtilsTest {
    private final FileSizeUtils utils = FileSizeUtils.INSTANCE;

    @Test
    public void showsTheFirstUnitThatBringsTheNumberBelow1024() {
        assertEquals("0B", utils.formatSize(0L));
        assertEquals("0B", utils.formatSize(-5L));
        assertEquals("1023B", utils.formatSize(1023L));
        assertEquals("1KB", utils.formatSize(1024L));
        assertEquals("1.5KB", utils.formatSize(1536));
        // 1048575 bytes is 1023.999KB, which rounds to 1024 at two decimals, so 1MB is expected.
        assertEquals("1MB", utils.formatSize(1024L * 1024 - 1));
        assertEquals("1MB", utils.formatSize(1024L * 1024));
        assertEquals("10.25MB", utils.formatSize(10L * 1024 * 1024 + 256 * 1024));
        assertEquals("1023.99MB", utils.formatSize(1073731339L));
        assertEquals("1GB", utils.formatSize(1024L * 1024 * 1024));
        assertEquals("2048TB", utils.formatSize(2048L * 1024 * 1024 * 1024 * 1024));

        assertEquals("1.5", utils.getSizeValue(1536L));
        assertEquals("KB", utils.getSizeUnit(1536L));
        assertEquals(1.5, utils.formatSizeNumber(1536L), 0.0);
        assertEquals("1.5KB", utils.formatFileSize(1536L));
    }
}
