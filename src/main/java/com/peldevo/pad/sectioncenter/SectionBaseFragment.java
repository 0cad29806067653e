/*
 * Abstract fragment base whose onInit hook does nothing unless a subclass overrides it.
 */
package com.peldevo.pad.sectioncenter;

import android.support.v4.app.Fragment;

public abstract class SectionBaseFragment extends Fragment {
  public SectionBaseFragment() {
  }

  protected void onInit() {

  }
}
