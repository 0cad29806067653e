package com.peldevo.pad.model;

import static org.junit.Assert.*;

import org.junit.Test;

public class SectionTypeTest {

    @Test
    public void codesMapBackToTheirKind() {
        assertSame(SectionType.SINA_DEFINED, SectionType.getSectionType(41));
        assertSame(SectionType.NOVEL, SectionType.getSectionType(35));
    }

    @Test
    public void weiboKindsAreTheFourSocialSites() {
        assertTrue(SectionType.SINA.isWeibo());
        assertTrue(SectionType.RENREN.isWeibo());
        assertFalse(SectionType.SINA_DEFINED.isWeibo());
        assertFalse(SectionType.NORMAL.isWeibo());
    }
}
