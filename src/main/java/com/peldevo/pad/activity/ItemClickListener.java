/*
 * Handles a tap on an Item by picking one of three paths. A topic item records a section view in
 * the collection cache and runs a SectionTask for its section. An item of the apps section type is
 * handed to the share launcher. Any other item that is not a topic head opens a detail screen at
 * its index within the app-wide current section data. Topic heads match no branch, so tapping one
 * does nothing.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.peldevo.pad.base.App;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.stats.CollectionCache;
import com.peldevo.pad.loader.SectionTask;
import com.peldevo.pad.util.IntentLauncher;

public final class ItemClickListener implements View.OnClickListener {

    private BaseActivity activity;
    private Item item;

    public ItemClickListener(final Item item, final BaseActivity activity) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(final View view) {
        // The topic check runs first, so a topic item opens its section even if its own section
        // type is apps.
        if (item.isTopic()) {
            final Section section = item.getTopicSection();
            // The section type value is turned into a string by concatenating it with an empty
            // string before it is recorded.
            CollectionCache.recordSectionView(section.getSectionType().getValue() + "", section.getId());
            new SectionTask(activity, section).execute();
        } else if (item.getSectionType() == SectionType.APPS) {
            IntentLauncher.shareItem(item, activity);
        } else if (!item.isTopicHead()) {
            final SectionData data = App.getInstance().getCurrentSectionData();
            // indexOf compares with equals and returns -1 when the item is not in the current
            // data; that -1 is passed on unchanged as the position.
            final int position = data.getItems().indexOf(item);
            if (activity instanceof ItemGridActivity) {
                final ItemGridActivity gridActivity = (ItemGridActivity) activity;
                final App app = App.getInstance();
                // The grid's own section and data replace the app-wide current ones before the
                // detail screen starts, but the position was already taken from the data read
                // before this swap.
                app.setCurrentSection(gridActivity.getSection());
                app.setCurrentSectionData(gridActivity.getSectionData());
                final Intent intent = new Intent();
                IntentLauncher.setDetailActivityClass(intent, gridActivity);
                final Bundle bundle = new Bundle();
                bundle.putInt("item_position", position);
                bundle.putString("from_source", "from_item_grid");
                intent.putExtras(bundle);
                // Started for a result with request code 1, so the grid activity gets a callback
                // when the detail screen closes.
                gridActivity.startActivityForResult(intent, 1);
                IntentLauncher.overrideItemTransition(gridActivity);
            } else {
                final App app = App.getInstance();
                app.setCurrentSection(App.getInstance().getCurrentSection());
                app.setCurrentSectionData(data);
                // Any other activity opens the favorite-item detail flow at the computed position,
                // with the flag passed as false.
                IntentLauncher.openFavoriteItemDetail(activity, position, false);
            }
        }
    }
}
