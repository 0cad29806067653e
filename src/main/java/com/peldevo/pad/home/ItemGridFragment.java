package com.peldevo.pad.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.activity.ItemGridFragmentActivity;

import java.util.ArrayList;

public class ItemGridFragment extends Fragment {

    private ArrayList items;
    private LinearLayout layout;
    private ItemGridFragmentActivity gridActivity;

    public static Fragment newInstance(BaseActivity activity,
            int itemIndex) {
        Bundle args = new Bundle();
        args.putInt("index", itemIndex);
        Fragment f = Fragment.instantiate(activity, ItemGridFragment.class.getName(), args);
        return f;
    }

    public final void setItems(ArrayList items) {
        this.items = items;
    }

    // Keeps a reference to the host activity.
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        gridActivity = (ItemGridFragmentActivity) activity;
    }

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return layout;
    }

    // Releases the host activity.
    @Override
    public final void onDetach() {
        super.onDetach();
        gridActivity = null;
    }
}
