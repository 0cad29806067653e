/*
 * A variant of the item list whose back press closes the activity with a transition.
 */
package com.peldevo.pad.activity;

import com.peldevo.pad.util.IntentLauncher;

public class ItemList2Activity extends ItemListActivity {
	
	@Override
	public void onBackPressed() {
		IntentLauncher.closeActivityWithTransition(this);
	}
}
