/*
 * Loads the preview section's items off the main thread through SectionDataLoader and shows them
 * in the activity's list, or a fixed message when nothing comes back.
 */
package com.peldevo.pad.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.ItemAdapter2;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.model.Advertisement;
import com.peldevo.pad.model.Advertisement.AdDetail;
import com.peldevo.pad.model.SectionData;

final class SubscriptionPreviewTask extends AsyncTask {
    final SubscriptionPreviewActivity activity;

    @Override
    protected final Object doInBackground(Object... params) {
        return loadSection();
    }

    @Override
    protected final void onPostExecute(Object result) {
        SectionData sectionData = (SectionData) result;
        // A failed load and an empty one look the same here: the progress bar is hidden and the
        // loading text is replaced by a fixed message.
        if (sectionData == null || sectionData.getItemCount() == 0) {
            ((ProgressBar) activity.findViewById(R.id.subscription_progressbar)).setVisibility(View.GONE);
            TextView nodateText = (TextView) activity.findViewById(R.id.subscription_loading_text);
            nodateText.setText("暂无内容");
        } else {
            activity.adapter = new ItemAdapter2(activity, sectionData);
            activity.listView.setAdapter(activity.adapter);
            activity.rootLayout.setVisibility(View.GONE);
        }
    }

    SubscriptionPreviewTask(SubscriptionPreviewActivity activity) {
        this.activity = activity;
    }

    private SectionData loadSection() {
        SectionData sectionData = null;
        try {
            sectionData = SectionDataLoader.loadSectionData(activity.previewSection);
            // The app-wide current data, section and banner ad are set only for a non-empty
            // result, so an empty preview leaves the previous values in place.
            if (sectionData != null && sectionData.getItemCount() != 0) {
                activity.app.setCurrentSectionData(sectionData);
                activity.app.setCurrentSection(activity.previewSection);
                Advertisement adList = activity.app.getAdList();
                if (adList != null) {
                    AdDetail adDetail = Advertisement.getTargetBannerAdDetail(adList,
                            activity.previewSection.getId(), activity.previewSection
                                    .getSectionType().value);
                    activity.app.setCurrentAd(adDetail);
                }
            }
        } catch (ApiException2 e) {
            // An API failure becomes null, which onPostExecute treats like an empty section.
            sectionData = null;
        }
        return sectionData;
    }
}
