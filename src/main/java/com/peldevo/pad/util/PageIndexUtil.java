/*
 * Maps an item index within a section to a 1-based page number. It adds up the sizes of the
 * section's page lists until the running total passes the index. Missing data yields page 1, and
 * an index past the end yields the last page.
 */
package com.peldevo.pad.util;

import com.peldevo.pad.model.SectionData;

import java.util.List;

public final class PageIndexUtil {

    public static int findPageIndex(final SectionData sectionData, final int desiredIndex) {
        if (sectionData == null || sectionData.getPages() == null) {
            return 1;
        }

        int nextStartNo = 1;
        int start = 0;
        for (int i = 0; i < sectionData.getPages().size(); i++) {
            start += ((List<?>) sectionData.getPages().get(i)).size();
            // With page sizes 3 and 4, index 2 gives page 1, index 3 gives page 2, and index 7
            // falls through and gives page 2.
            if (start > desiredIndex) {
                return nextStartNo;
            }
            nextStartNo++;
        }

        // An empty page list skips the loop and returns 0 here.
        if (nextStartNo > sectionData.getPages().size()) {
            return sectionData.getPages().size();
        }
        return nextStartNo;
    }
}
