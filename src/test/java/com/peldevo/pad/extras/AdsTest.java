/*
 * Checks the ad flow from start to end. Starting the cover fetches the ad list and caches the
 * cover picture. A later cover start shows that picture, and the phone list screens show a banner
 * only for the section the ad names. The ad state is held by the app and by Advertisement statics,
 * so coverFetchesTheAds must run before nextCoverShowsTheAd and before any list check. A direct
 * parse test covers time windows and unusable answers, and a last test covers the splash with no
 * ad.
 */
package com.peldevo.pad.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.AdsShowActivity;
import com.peldevo.pad.activity.CoverPageActivity;
import com.peldevo.pad.activity.HomeMobileActivity;
import com.peldevo.pad.activity.ItemBrowserActivity;
import com.peldevo.pad.activity.ItemListActivity;
import com.peldevo.pad.adapter.ItemAdapter2;
import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.model.AdType;
import com.peldevo.pad.model.Advertisement;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ConfigPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Ads: fetched by the cover from the stand-in, shown on the next cover and in the list they name; the splash. */
public class AdsTest extends ExtrasTestBase {

    /**
     * The parse test also puts this URL into the running coverlist entry, so both paths expect the
     * same picture.
     */
    static final String COVER_AD = "http://static.example/ads/cover-reading.png";

    /**
     * Id 1289851 is the section the banner targets, as the getTargetBannerAdDetail calls show.
     */
    static final Section HUXIU = section("1289851", SectionType.NORMAL, "虎嗅网");

    /** Starts the app at the cover, whose load fetches the ads, and waits for them and the cover ad's picture. */
    static void coverFetchesTheAds() {
        // Subscribing two sections lets the list test compare a section with a banner against one
        // without.
        subscribe(section("1767051", SectionType.NORMAL, "南都周刊"), HUXIU);
        Robolectric.buildActivity(CoverPageActivity.class).setup();
        // Both the stored list and the cached picture are needed before a later cover can show the
        // ad.
        waitUntil(() -> app().getAdList() != null && BitmapCache.getInstance().hasCachedImage(COVER_AD));
    }

    /** The cover ad (480x800) rather than the bundled square picture, and no cover words. */
    static void nextCoverShowsTheAd() {
        // A fresh cover activity reads the stored ad rather than reusing the first one's state.
        CoverPageActivity cover = Robolectric.buildActivity(CoverPageActivity.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) cover.findViewById(R.id.cover)).getDrawable()).getBitmap();
        // Checks a 3:5 shape: 480 × 5 = 2400 = 800 × 3, while a square picture gives w·5 ≠ w·3.
        assertEquals(shown.getWidth() * 5, shown.getHeight() * 3);
        assertEquals("", ((TextView) cover.findViewById(R.id.cover_text)).getText().toString());
    }

    /**
     * Opens the section from home, builds the list activity that home started, and unwraps the
     * header adapter to reach ItemAdapter2.
     */
    static ItemAdapter2 openList(HomeMobileActivity home, Section section) {
        home.openSection(section);
        ItemListActivity list = open(ItemListActivity.class);
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.refresh_view)).getRefreshableView();
        return (ItemAdapter2) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void phoneStoresTheAdsShowsTheCoverAdAndTheBannerOfItsSection() {
        coverFetchesTheAds();
        // the ended campaign and the other market's are not offered
        assertEquals(1, ConfigPrefs.getIntOrDefault("ads_coverpage_num", 0, app()));
        nextCoverShowsTheAd();

        HomeMobileActivity home = Robolectric.buildActivity(HomeMobileActivity.class).setup().get();
        // A headerPosition of -1 means this section's list has no banner row, while 0 for HUXIU
        // puts the banner at the top.
        assertEquals(-1, openList(home, section("1767051", SectionType.NORMAL, "南都周刊")).headerPosition);
        ItemAdapter2 huxiu = openList(home, HUXIU);
        assertEquals(0, huxiu.headerPosition);
        // The banner row's tag is the picture URL it shows.
        ImageView banner = (ImageView) huxiu.getView(0, null, null);
        assertEquals("http://static.example/ads/banner-reading.png", banner.getTag());
        // A tap opens the ad's link in ItemBrowserActivity.
        banner.performClick();
        assertEquals("http://static.example/ads/reading.html", started(ItemBrowserActivity.class).getStringExtra("url"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padShowsTheCoverAdButNoListBanner() {
        coverFetchesTheAds();
        nextCoverShowsTheAd();
        // With the xlarge-land qualifier there is no banner detail at all, not even a NULL-typed
        // one.
        assertNull(Advertisement.getTargetBannerAdDetail(app().getAdList(), "1289851", 0));
    }

    @Test
    public void aCoverAdShowsOnlyInItsWindowAndAnUnusableAnswerGivesNoBanner() {
        // Times are whole seconds, as the start_time and end_time strings expect.
        long now = System.currentTimeMillis() / 1000;
        String ended = "{\"start_time\":\"" + (now - 100) + "\",\"end_time\":\"" + (now - 10) + "\",\"img\":\"http://static.example/ads/old.png\"}";
        String running = "{\"start_time\":\"" + (now - 10) + "\",\"end_time\":\"" + (now + 100) + "\",\"img\":\"" + COVER_AD + "\"}";
        // Example: with now = 1000, the ended window is 900–990 and the running one is 990–1100,
        // so only the running entry's img qualifies.
        Advertisement ads = Advertisement.parseAdvertisementFromJson("{\"cover_full\":\"xgself\",\"coverlist\":[" + ended + "," + running
                + "],\"list_banner\":\"xgself\",\"adlist\":{\"img\":\"\",\"link\":\"http://static.example/ads/reading.html\"}}");
        // getTargetCoverAds reads stored state rather than the parsed object, which is why it
        // still answers after the broken parse below.
        assertEquals(COVER_AD, Advertisement.getTargetCoverAds());
        // An adlist whose img is empty yields a banner detail of type NULL.
        assertEquals(AdType.NULL, Advertisement.getTargetBannerAdDetail(ads, "1289851", 0).adType);
        // a broken answer keeps the stored covers and has no banner
        ads = Advertisement.parseAdvertisementFromJson("<html>");
        assertEquals(COVER_AD, Advertisement.getTargetCoverAds());
        assertEquals(AdType.NULL, Advertisement.getTargetBannerAdDetail(ads, "1289851", 0).adType);
    }

    @Test
    public void splashWithNoAdGoesHome() {
        Robolectric.buildActivity(AdsShowActivity.class).setup();
        // Idling runs the splash's posted work, which starts home when there is no ad.
        ShadowLooper.idleMainLooper();
        started(HomeMobileActivity.class);
    }
}
