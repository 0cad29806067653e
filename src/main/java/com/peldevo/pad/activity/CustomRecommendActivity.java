/*
 * Builds a fixed, grouped catalogue of recommended sections and shows it in a list, then turns the
 * flagged entries into subscribed sections when the user taps done. onCreate fills the mixed list
 * of category titles and four-entry rows, stores it in sectionGroups, and only then creates the
 * adapter and attaches it to the list. onClick reads the same sectionGroups list back, registers a
 * hot section plus every flagged entry with SectionManager, clears the first-use preference and
 * opens home. onBackPressed chooses between finishing first use and returning to the cover page,
 * based on an intent extra read in onCreate.
 */
package com.peldevo.pad.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.RecommendSection;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.IntentLauncher;

import java.util.ArrayList;

/**
 * Screen that acts as its own click listener for the done button and hands itself to the adapter
 * twice, both as context and as listener.
 */
public class CustomRecommendActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * List that shows the category titles and section rows, with a fixed-height spacer footer
	 * added after them.
	 */
	private ListView listView;
	private RecommendAdapter adapter;
	/**
	 * Not private, so other classes in this package can reach it; it holds 20 items, 9 String
	 * titles and 11 RecommendSection arrays, and onClick depends on it being set before the user
	 * can tap done.
	 */
	ArrayList sectionGroups;
	/**
	 * Copied from the intent once in onCreate and only read in onBackPressed to pick where back
	 * navigation goes.
	 */
	private boolean fromRegister;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customize_recommend);

		// A missing "isRegister" extra gives false, so a plain launch makes back go to the cover
		// page.
		fromRegister = getIntent().getBooleanExtra("isRegister", false);

		// Category titles (String) alternate with rows of four sections (RecommendSection[])
		ArrayList items = new ArrayList();
		// Each row is a fixed array of exactly four entries, so every row built below fills
		// indices 0 to 3 and no slot is left null for the later loops to meet.
		RecommendSection[] sections1 = new RecommendSection[] { new RecommendSection(), new RecommendSection(),
				new RecommendSection(), new RecommendSection() };
		// The id string is reused in onClick as the section id, as the beings id and inside the
		// avatar URL, so a change here changes all three.
		sections1[0].setId("1767051");
		sections1[0].setTitle("南都周刊");
		sections1[0].setAvatar(R.drawable.recommend_nandu);
		sections1[0].setSelectedAvatarRes(R.drawable.recommend_nandu_selected);
		// Only five entries in the whole catalogue call setDefaultSelected(true): the four in this
		// first row and the first entry of the next row.
		sections1[0].setDefaultSelected(true);
		sections1[0].setSectionType(SectionType.NORMAL);

		sections1[1].setId("1289851");
		sections1[1].setTitle("虎嗅网");
		sections1[1].setAvatar(R.drawable.recommend_huxiu);
		sections1[1].setSelectedAvatarRes(R.drawable.recommend_huxiu_selected);
		sections1[1].setDefaultSelected(true);
		sections1[1].setSectionType(SectionType.NORMAL);

		sections1[2].setId("1185664");
		sections1[2].setTitle("FT中文网");
		sections1[2].setAvatar(R.drawable.recommend_ft);
		sections1[2].setSelectedAvatarRes(R.drawable.recommend_ft_selected);
		sections1[2].setDefaultSelected(true);
		sections1[2].setSectionType(SectionType.NORMAL);

		sections1[3].setId("1146855");
		sections1[3].setTitle("中国新闻网");
		sections1[3].setAvatar(R.drawable.recommend_china_news);
		sections1[3].setSelectedAvatarRes(R.drawable.recommend_china_news_selected);
		sections1[3].setDefaultSelected(true);
		sections1[3].setSectionType(SectionType.NORMAL);

		// Titles are added as plain Strings so onClick can skip them with its instanceof check; a
		// title may be followed by more than one row, as here, where two rows follow it.
		items.add("编辑推荐");
		items.add(sections1);
		// This second row is added with no title in front of it, so it stays under the first
		// category; only its first entry is explicitly flagged.
		RecommendSection[] sections2 = new RecommendSection[] { new RecommendSection(), new RecommendSection(),
				new RecommendSection(), new RecommendSection() };
		sections2[0].setId("1116054");
		sections2[0].setTitle("南都娱乐周刊");
		sections2[0].setAvatar(R.drawable.recommend_nandu_entertainment);
		sections2[0].setSelectedAvatarRes(R.drawable.recommend_nandu_entertainment_selected);
		sections2[0].setDefaultSelected(true);
		sections2[0].setSectionType(SectionType.NORMAL);

		sections2[1].setId("1206866");
		sections2[1].setTitle("译言-体育");
		sections2[1].setAvatar(R.drawable.recommend_yiyan);
		sections2[1].setSelectedAvatarRes(R.drawable.recommend_yiyan_selected);
		// No setDefaultSelected call here, so this entry's flag is whatever RecommendSection
		// starts with.
		sections2[1].setSectionType(SectionType.NORMAL);

		sections2[2].setId("1148992");
		sections2[2].setTitle("美文日赏");
		sections2[2].setAvatar(R.drawable.recommend_beautiful_daily);
		sections2[2].setSelectedAvatarRes(R.drawable.recommend_beautiful_daily_selected);
		sections2[2].setSectionType(SectionType.NORMAL);

		sections2[3].setId("1085969");
		sections2[3].setTitle("嘉人");
		sections2[3].setAvatar(R.drawable.recommend_jiaren);
		sections2[3].setSelectedAvatarRes(R.drawable.recommend_jiaren_selected);
		sections2[3].setSectionType(SectionType.NORMAL);

		items.add(sections2);

		// From here on no entry calls setDefaultSelected, so none of these rows add anything in
		// onClick unless their flags are changed after this method.
		items.add("新闻");
		RecommendSection[] sections4 = new RecommendSection[] { new RecommendSection(), new RecommendSection(),
				new RecommendSection(), new RecommendSection() };
		sections4[0].setId("1000023");
		sections4[0].setTitle("南方周末");
		sections4[0].setAvatar(R.drawable.recommend_nanfang_weekend);
		sections4[0].setSelectedAvatarRes(R.drawable.recommend_nanfang_weekend_selected);
		sections4[0].setSectionType(SectionType.NORMAL);

		sections4[1].setId("1057820");
		sections4[1].setTitle("网易有态度");
		sections4[1].setAvatar(R.drawable.recommend_netease_tendency);
		sections4[1].setSelectedAvatarRes(R.drawable.recommend_netease_tendency_selected);
		sections4[1].setSectionType(SectionType.NORMAL);

		sections4[2].setId("1057813");
		sections4[2].setTitle("中国周刊");
		sections4[2].setAvatar(R.drawable.recommend_china_weekly);
		sections4[2].setSelectedAvatarRes(R.drawable.recommend_china_weekly_selected);
		sections4[2].setSectionType(SectionType.NORMAL);

		sections4[3].setId("1271257");
		sections4[3].setTitle("网事联播");
		sections4[3].setAvatar(R.drawable.recommend_internet_sequence);
		sections4[3].setSelectedAvatarRes(R.drawable.recommend_internet_sequence_selected);
		sections4[3].setSectionType(SectionType.NORMAL);

		items.add(sections4);

		// This category is followed by two rows, sections5 and sections6, with no title between
		// them; there is no sections3 array.
		items.add("科技");
		RecommendSection[] sections5 = new RecommendSection[] { new RecommendSection(), new RecommendSection(),
				new RecommendSection(), new RecommendSection() };

		sections5[0].setId("1199167");
		sections5[0].setTitle("知乎每日精选");
		sections5[0].setAvatar(R.drawable.recommend_zhihu);
		sections5[0].setSelectedAvatarRes(R.drawable.recommend_zhihu_selected);
		sections5[0].setSectionType(SectionType.NORMAL);

		sections5[1].setId("1410319");
		sections5[1].setTitle("钛媒体");
		sections5[1].setAvatar(R.drawable.recommend_titan_media);
		sections5[1].setSelectedAvatarRes(R.drawable.recommend_titan_media_selected);
		sections5[1].setSectionType(SectionType.NORMAL);

		sections5[2].setId("1379576");
		sections5[2].setTitle("PingWest");
		sections5[2].setAvatar(R.drawable.recommend_ping_west);
		sections5[2].setSelectedAvatarRes(R.drawable.recommend_ping_west_selected);
		sections5[2].setSectionType(SectionType.NORMAL);

		sections5[3].setId("1116069");
		sections5[3].setTitle("果壳网");
		sections5[3].setAvatar(R.drawable.recommend_gooker);
		sections5[3].setSelectedAvatarRes(R.drawable.recommend_gooker_selected);
		sections5[3].setSectionType(SectionType.NORMAL);
		items.add(sections5);

		// Added straight after sections5 with no title, so its four entries belong to the same
		// category as the row above.
		RecommendSection[] sections6 = new RecommendSection[] { new RecommendSection(), new RecommendSection(),
				new RecommendSection(), new RecommendSection() };
		sections6[0].setId("1000806");
		sections6[0].setTitle("爱范儿");
		sections6[0].setAvatar(R.drawable.recommend_ifanr);
		sections6[0].setSelectedAvatarRes(R.drawable.recommend_ifanr_selected);
		sections6[0].setSectionType(SectionType.NORMAL);

		sections6[1].setId("1353469");
		sections6[1].setTitle("腾讯数码");
		sections6[1].setAvatar(R.drawable.recommend_tencent_digital);
		sections6[1].setSelectedAvatarRes(R.drawable.recommend_tencent_digital_selected);
		sections6[1].setSectionType(SectionType.NORMAL);

		sections6[2].setId("1057676");
		sections6[2].setTitle("36氪");
		sections6[2].setAvatar(R.drawable.recommend_36kr);
		sections6[2].setSelectedAvatarRes(R.drawable.recommend_36kr_selected);
		sections6[2].setSectionType(SectionType.NORMAL);

		sections6[3].setId("1218328");
		sections6[3].setTitle("i天下网商");
		sections6[3].setAvatar(R.drawable.recommend_i_world);
		sections6[3].setSelectedAvatarRes(R.drawable.recommend_i_world_selected);
		sections6[3].setSectionType(SectionType.NORMAL);

		items.add(sections6);

		items.add("财经");
		RecommendSection[] sections7 = new RecommendSection[] { new RecommendSection(), new RecommendSection(),
				new RecommendSection(), new RecommendSection() };
		sections7[0].setId("1250579");
		sections7[0].setTitle("和讯财经");
		sections7[0].setAvatar(R.drawable.recommend_hexun_money);
		sections7[0].setSelectedAvatarRes(R.drawable.recommend_hexun_money_selected);
		sections7[0].setSectionType(SectionType.NORMAL);

		sections7[1].setId("1000303");
		sections7[1].setTitle("华尔街日报");
		sections7[1].setAvatar(R.drawable.recommend_hr_journal);
		sections7[1].setSelectedAvatarRes(R.drawable.recommend_hr_journal_selected);
		sections7[1].setSectionType(SectionType.NORMAL);

		sections7[2].setId("1122600");
		sections7[2].setTitle("财新网");
		sections7[2].setAvatar(R.drawable.recommend_caixin);
		sections7[2].setSelectedAvatarRes(R.drawable.recommend_caixin_selected);
		sections7[2].setSectionType(SectionType.NORMAL);

		sections7[3].setId("1377295");
		sections7[3].setTitle("全球新闻眼");
		sections7[3].setAvatar(R.drawable.recommend_world_eye);
		sections7[3].setSelectedAvatarRes(R.drawable.recommend_world_eye_selected);
		sections7[3].setSectionType(SectionType.NORMAL);

		items.add(sections7);

		items.add("体育");
		RecommendSection[] sections8 = new RecommendSection[] { new RecommendSection(), new RecommendSection(),
				new RecommendSection(), new RecommendSection() };
		sections8[0].setId("1001530");
		sections8[0].setTitle("虎扑足球");
		sections8[0].setAvatar(R.drawable.recommend_hupu_football);
		sections8[0].setSelectedAvatarRes(R.drawable.recommend_hupu_football_selected);
		sections8[0].setSectionType(SectionType.NORMAL);

		sections8[1].setId("1122589");
		sections8[1].setTitle("体坛周报");
		sections8[1].setAvatar(R.drawable.recommend_external_sports_news);
		sections8[1].setSelectedAvatarRes(R.drawable.recommend_external_sports_news_selected);
		sections8[1].setSectionType(SectionType.NORMAL);

		sections8[2].setId("1057927");
		sections8[2].setTitle("网易体育日评");
		sections8[2].setAvatar(R.drawable.recommend_netease_sports);
		sections8[2].setSelectedAvatarRes(R.drawable.recommend_netease_sports_selected);
		sections8[2].setSectionType(SectionType.NORMAL);

		sections8[3].setId("1424537");
		sections8[3].setTitle("USPORTNEWS");
		sections8[3].setAvatar(R.drawable.recommend_uisport);
		sections8[3].setSelectedAvatarRes(R.drawable.recommend_uisport_selected);
		sections8[3].setSectionType(SectionType.NORMAL);

		items.add(sections8);

		items.add("娱乐");
		RecommendSection[] sections9 = new RecommendSection[] { new RecommendSection(), new RecommendSection(),
				new RecommendSection(), new RecommendSection() };
		sections9[0].setId("1313603");
		sections9[0].setTitle("中国娱乐网");
		sections9[0].setAvatar(R.drawable.recommend_china_entertainment);
		sections9[0].setSelectedAvatarRes(R.drawable.recommend_china_entertainment_selected);
		sections9[0].setSectionType(SectionType.NORMAL);

		sections9[1].setId("1399532");
		sections9[1].setTitle("中新网明星八卦");
		sections9[1].setAvatar(R.drawable.recommend_xinhua_star_rumor);
		sections9[1].setSelectedAvatarRes(R.drawable.recommend_xinhua_star_rumor_selected);
		sections9[1].setSectionType(SectionType.NORMAL);

		sections9[2].setId("1000035");
		sections9[2].setTitle("糗事百科");
		sections9[2].setAvatar(R.drawable.recommend_qiushibaike);
		sections9[2].setSelectedAvatarRes(R.drawable.recommend_qiushibaike_selected);
		sections9[2].setSectionType(SectionType.NORMAL);

		sections9[3].setId("1000003");
		sections9[3].setTitle("有意思吧");
		sections9[3].setAvatar(R.drawable.recommend_you_idea);
		sections9[3].setSelectedAvatarRes(R.drawable.recommend_you_idea_selected);
		sections9[3].setSectionType(SectionType.NORMAL);

		items.add(sections9);

		items.add("人文");
		RecommendSection[] sections10 = new RecommendSection[] { new RecommendSection(), new RecommendSection(),
				new RecommendSection(), new RecommendSection() };
		sections10[0].setId("1146882");
		sections10[0].setTitle("南方人物周刊");
		sections10[0].setAvatar(R.drawable.recommend_nanfang_figure_weekly);
		sections10[0].setSelectedAvatarRes(R.drawable.recommend_nanfang_figure_weekly_selected);
		sections10[0].setSectionType(SectionType.NORMAL);

		sections10[1].setId("1241483");
		sections10[1].setTitle("读书频道");
		sections10[1].setAvatar(R.drawable.recommend_reading_channel);
		sections10[1].setSelectedAvatarRes(R.drawable.recommend_reading_channel_selected);
		sections10[1].setSectionType(SectionType.NORMAL);

		sections10[2].setId("1199201");
		sections10[2].setTitle("豆瓣九点-文化");
		sections10[2].setAvatar(R.drawable.recommend_douban);
		sections10[2].setSelectedAvatarRes(R.drawable.recommend_douban_selected);
		sections10[2].setSectionType(SectionType.NORMAL);

		sections10[3].setId("1021418");
		sections10[3].setTitle("意林杂志");
		sections10[3].setAvatar(R.drawable.recommend_yilin);
		sections10[3].setSelectedAvatarRes(R.drawable.recommend_yilin_selected);
		sections10[3].setSectionType(SectionType.NORMAL);

		items.add(sections10);

		items.add("生活");
		RecommendSection[] sections11 = new RecommendSection[] { new RecommendSection(), new RecommendSection(),
				new RecommendSection(), new RecommendSection() };
		sections11[0].setId("1057806");
		sections11[0].setTitle("生活周刊");
		sections11[0].setAvatar(R.drawable.recommend_live_weekly);
		sections11[0].setSelectedAvatarRes(R.drawable.recommend_live_weekly_selected);
		sections11[0].setSectionType(SectionType.NORMAL);

		sections11[1].setId("1399078");
		sections11[1].setTitle("心灵咖啡");
		sections11[1].setAvatar(R.drawable.recommend_mind_coffee);
		sections11[1].setSelectedAvatarRes(R.drawable.recommend_mind_coffee_selected);
		sections11[1].setSectionType(SectionType.NORMAL);

		sections11[2].setId("1001422");
		sections11[2].setTitle("爱稀奇");
		sections11[2].setAvatar(R.drawable.recommend_ixiqi);
		sections11[2].setSelectedAvatarRes(R.drawable.recommend_ixiqi_selected);
		sections11[2].setSectionType(SectionType.NORMAL);

		sections11[3].setId("1352584");
		sections11[3].setTitle("悦旅行杂志");
		sections11[3].setAvatar(R.drawable.recommend_journey);
		sections11[3].setSelectedAvatarRes(R.drawable.recommend_journey_selected);
		sections11[3].setSectionType(SectionType.NORMAL);

		items.add(sections11);

		items.add("美图");
		RecommendSection[] sections12 = new RecommendSection[] { new RecommendSection(), new RecommendSection(),
				new RecommendSection(), new RecommendSection() };
		sections12[0].setId("1000220");
		sections12[0].setTitle("Leica中文摄影杂志");
		sections12[0].setAvatar(R.drawable.recommend_leica);
		sections12[0].setSelectedAvatarRes(R.drawable.recommend_leica_selected);
		sections12[0].setSectionType(SectionType.NORMAL);

		sections12[1].setId("1071254");
		sections12[1].setTitle("摄影之友");
		sections12[1].setAvatar(R.drawable.recommend_photo_friend);
		sections12[1].setSelectedAvatarRes(R.drawable.recommend_photo_friend_selected);
		sections12[1].setSectionType(SectionType.NORMAL);

		sections12[2].setId("1295581");
		sections12[2].setTitle("米堆网");
		sections12[2].setAvatar(R.drawable.recommend_milesapart);
		sections12[2].setSelectedAvatarRes(R.drawable.recommend_milesapart_selected);
		sections12[2].setSectionType(SectionType.NORMAL);

		sections12[3].setId("1200289");
		sections12[3].setTitle("妹子图");
		sections12[3].setAvatar(R.drawable.recommend_meizitu);
		sections12[3].setSelectedAvatarRes(R.drawable.recommend_meizitu_selected);
		sections12[3].setSectionType(SectionType.NORMAL);

		items.add(sections12);

		// Assigned before the adapter is constructed, so the list is already complete when the
		// adapter is created.
		sectionGroups = items;

		listView = (ListView) findViewById(R.id.listView);

		// This activity is the listener, so onClick handles the done button through the switch on
		// view id.
		findViewById(R.id.iBtn_done).setOnClickListener(this);

		// The footer is an empty, non-clickable View; it only adds space with a background below
		// the last row.
		View footer = new View(this);
		// Height is the footer dimension minus 5 pixels; for example, a dimension that resolves to
		// 60 px gives a 55 px footer, and the width fills the parent.
		footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, getResources()
				.getDimensionPixelSize(R.dimen.recommend_listview_footer_height) - 5));
		footer.setBackgroundResource(R.drawable.bg_basewidth);
		footer.setClickable(false);
		// The footer is added before setAdapter is called.
		listView.addFooterView(footer);

		// The activity is passed in both constructor slots, once as context and once as listener.
		adapter = new RecommendAdapter(this, this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iBtn_done:
			// The event name, the field and its value all come from string resources, so the
			// logged text follows the app's resources.
			FlurryTracker.logEventWithParam(getString(R.string.flurry_welcome_jump_to_home),
					getString(R.string.flurry_welcome_jump_to_home_field_method),
					getString(R.string.flurry_welcome_jump_to_home_value_normal));
			SectionManager sectionManager = SectionManager.getInstance();
			// Add hot section
			Section hotSection = new Section();
			// The hot section is registered before any recommended entry, so it is the first
			// addSection call on every done tap.
			hotSection.setId("100");
			hotSection.setTitle("今日热点");
			hotSection.setSectionType(SectionType.HOT_SECTION);
			// Marked for update like the recommended sections added below.
			hotSection.setToUpdate(true);
			sectionManager.addSection(hotSection);
			// Add selected sections
			for (Object obj : sectionGroups) {
				// Skips the String titles; only the four-entry arrays hold sections to convert.
				if (obj instanceof RecommendSection[]) {
					RecommendSection[] recommendCats = (RecommendSection[]) obj;
					for (RecommendSection recommendSection : recommendCats) {
						// Only flagged entries are turned into sections; with the flags as set in
						// onCreate and left unchanged, the loop adds five sections, six addSection
						// calls in total including the hot section.
						if (recommendSection.isDefaultSelected()) {
							Section section = new Section();
							section.setId(recommendSection.getId());
							section.setTitle(recommendSection.getTitle());
							section.setSectionType(recommendSection.getSectionType());
							// The beings id is set to the same value as the section id, taken from
							// the recommendation.
							section.setBeingsId(recommendSection.getId());
							section.setToUpdate(true);
							// The avatar URL is made by putting the section id between the fixed
							// avatar prefix and a "/120/" suffix, so each id gives its own URL.
							section.setAvatar("http://static.example/avatar/" + section.getId() + "/120/");

							sectionManager.addSection(section);
						}
					}
				}
			}
			// Clearing the first-use flag before opening home means this setup screen's follow-up
			// is already recorded when home starts.
			ConfigPrefs.putBoolean("app_first_use", false, this);
			// Same first-in-home marking as the register branch of onBackPressed, so both ways out
			// of first use leave the app in the same state.
			App.getInstance().markFirstInHome();
			// Navigation is the last step, after sections and flags are recorded.
			IntentLauncher.openHome(this);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// When reached from registration, back finishes first use the same way as done
		// (first-in-home mark, first-use flag cleared, home opened) but adds no sections, not even
		// the hot section.
		if (fromRegister) {
			App.getInstance().markFirstInHome();
			ConfigPrefs.putBoolean("app_first_use", false, this);
			IntentLauncher.openHome(this);
		} else {
			// Outside registration the first-use preference is left unchanged and the cover page
			// is opened instead.
			IntentLauncher.openCoverPage(this);
		}
	}
}
