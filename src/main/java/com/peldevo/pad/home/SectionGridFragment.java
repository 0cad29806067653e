/*
 * Fragment showing one page of section tiles on the home screen. onCreate takes the page index
 * from the arguments, onCreateView inflates the grid with a column count for the host, and
 * onActivityCreated binds a PadSectionAdapter for that page to the shared SectionManager. A tap on
 * a NULL-type tile opens the subscription center, and any other tile is recorded in
 * CollectionCache and opened through HomeActivity. A long press picks an options menu. refresh and
 * refreshItem do nothing until the grid exists.
 */
package com.peldevo.pad.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.HomeActivity;
import com.peldevo.pad.adapter.PadSectionAdapter;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.stats.CollectionCache;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;

public class SectionGridFragment extends Fragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private HomeActivity homeActivity;
    private GridView gridView;
    private SectionManager userManager;
    private int sectionIndex;

    public static Fragment newInstance(HomeActivity homeActivity, int sectionIndex) {
        Bundle args = new Bundle();
        args.putInt("index", sectionIndex);
        Fragment f = Fragment.instantiate(homeActivity, SectionGridFragment.class.getName(), args);
        return f;
    }

    // Keeps a reference to the host activity.
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        homeActivity = (HomeActivity) activity;
    }

    // Reads the page index from the fragment arguments.
    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        userManager = SectionManager.getInstance();
        Bundle args = getArguments();
        // Without arguments the fragment shows page 0.
        sectionIndex = args != null ? args.getInt("index") : 0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gridView = (GridView) inflater
                .inflate(R.layout.home_grid_fragment, container, false);
        // The column count is set each time the view is created, so a recreated view follows the
        // current screen layout.
        gridView.setNumColumns(ScreenLayoutUtil.getColumnNum(homeActivity));
        return gridView;
    }

    // Binds the adapter and click listeners to the grid.
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onAttach and onCreateView, so both the host and the grid exist here.
        PadSectionAdapter gridAdapter = new PadSectionAdapter(homeActivity,
                userManager, sectionIndex);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
    }

    // Releases the host activity.
    @Override
    public final void onDetach() {
        super.onDetach();
        homeActivity = null;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v,
            int position, long id) {
        PadSectionAdapter adapter = (PadSectionAdapter) gridView.getAdapter();
        Section section = (Section) adapter.getItem(position);
        if (section.getSectionType() == SectionType.GROUP) {
            homeActivity.showGroupOptions(section);
        } else if (section.getSectionType() != SectionType.NULL) {
            // Top-section options appear only while App.initState is 0 and the tile is at position
            // 0, or at position 1 when the hot section comes first. Example: initState 0, position
            // 1 and hot first gives top options, while the same tile with hot not first, or any
            // initState other than 0, gives normal options.
            if (App.initState != 0
                    || (position != 0 && (position != 1 || !userManager.isHotSectionFirst()))) {
                homeActivity.showSectionOptions(section);
            } else {
                homeActivity.showTopSectionOptions(section);
            }
        }
        // The press counts as handled for every tile except a NULL one, GROUP tiles included.
        return section.getSectionType() != SectionType.NULL;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
        PadSectionAdapter adapter = (PadSectionAdapter) gridView.getAdapter();
        Section section = (Section) adapter.getItem(position);
        if (section.getSectionType() == SectionType.NULL) {
            IntentLauncher.openSubscriptionCenter(homeActivity);
        } else {
            // The view is logged with the type value as a string and the section id before the
            // section opens.
            CollectionCache.recordSectionView(
                    String.valueOf(section.getSectionType().getValue()), section.getId());
            homeActivity.openSection(section);
        }
    }

    public final void refresh() {
        if (null != gridView) {
            PadSectionAdapter adapter = (PadSectionAdapter) gridView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The cells take their colours and drawables from the theme when bound, so rebinding them
     * restyles the page.
     */
    public final void onThemeChanged() {
        refresh();
    }

    public final void refreshItem(int position) {
        if (null != gridView) {
            PadSectionAdapter adapter = (PadSectionAdapter) gridView.getAdapter();
            // getChildAt counts only the child views now on screen, so position is used as an
            // index among those.
            adapter.bindTag(position, gridView.getChildAt(position));
        }
    }

}
