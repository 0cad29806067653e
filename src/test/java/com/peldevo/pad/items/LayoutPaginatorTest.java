package com.peldevo.pad.items;

import com.peldevo.pad.ProcessState;
import com.peldevo.pad.model.Box;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.LayoutPaginator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** How a section's items are cut into grid pages and placed on them (assets layouts_for_large/normal.json). */
@Config(qualifiers = "xlarge-land-mdpi")
public class LayoutPaginatorTest extends ItemsTestBase {

    /** Items of the given description lengths; a negative length is an item with an image and a short text. */
    private static SectionData data(SectionType type, int... lengths) {
        SectionData data = new SectionData();
        data.setSectionId("1300001");
        data.setSectionType(type);
        List<Item> items = new ArrayList<>();
        for (int length : lengths) {
            Item item = new Item();
            item.setItemId(String.valueOf(items.size()));
            item.setArticleDesc("文".repeat(Math.abs(length)));
            if (length < 0) {
                item.setOriginalImagePath("http://static.example/images/img01.png");
            }
            items.add(item);
        }
        data.setItems(items);
        return data;
    }

    private static int[] sizes(HashMap pages) {
        int[] out = new int[pages.size()];
        for (int i = 0; i < out.length; i++) {
            List<?> page = (List<?>) pages.get(i);
            out[i] = page.size();
            // every item gets a box of the page's layout, and the boxes tile the page
            float area = 0;
            for (Object o : page) {
                Box box = ((Item) o).getBox();
                area += box.getWidth() * box.getHeight();
            }
            assertEquals(1f, area, 0.01f);
        }
        return out;
    }

    /** The sizes of the pages the items make. */
    private static String pages(SectionType type, int... lengths) {
        return Arrays.toString(sizes(LayoutPaginator.getInstance().paginate(data(type, lengths))));
    }

    private static int[] repeat(int length, int count) {
        int[] out = new int[count];
        Arrays.fill(out, length);
        return out;
    }

    @Test
    public void pagesCloseAtFullScoreOrAFullCount() {
        // short texts: seven to a page, the two left over wait for more
        assertEquals("[7]", pages(SectionType.NORMAL, repeat(20, 9)));
        // pictures score 12: four fill a page
        assertEquals("[4, 4]", pages(SectionType.NORMAL, repeat(-20, 9)));
        // long texts score 18: three fill a page
        assertEquals("[3, 3]", pages(SectionType.NORMAL, repeat(1700, 7)));
        // a medium text scores 6: eight of them would pass seven first
        assertEquals("[7]", pages(SectionType.NORMAL, repeat(300, 8)));
        // a single page, and favourites, keep their rest
        assertEquals("[3]", pages(SectionType.NORMAL, 20, 20, 20));
        assertEquals("[7, 2]", pages(SectionType.LOCAL_FAVORITE, repeat(20, 9)));
        // a topic's first page holds two items beside its header
        assertEquals("[2, 7]", pages(SectionType.TOPIC, repeat(20, 10)));

        // normal screens count four to a page, whatever the score
        RuntimeEnvironment.setQualifiers("normal-port");
        ProcessState.reset();
        assertEquals("[4, 4]", pages(SectionType.NORMAL, repeat(20, 9)));
        assertEquals("[4, 4]", pages(SectionType.NORMAL, repeat(1700, 8)));
    }
}
