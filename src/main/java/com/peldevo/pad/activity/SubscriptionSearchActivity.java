/*
 * Searches subscription sources of one type and lets the user open a result's preview. onCreate
 * picks the title, hint and token from the section type in the intent's "value" extra, and the
 * default type also starts SubscriptionSearchSetupTask. It then wires the search box, clear
 * button, result list with a load-more footer, and a back-fling detector. startSearch resets
 * paging and runs SearchResultsTask with the keyword, which load-more reruns. A tapped result is
 * copied into a SubscriptionCenter on the app before the preview screen opens.
 */
package com.peldevo.pad.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.SuggestionAdapter;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.SubscriptionCenter;
import com.peldevo.pad.sectioncenter.SectionGroupAdapter2;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.SectionAuthUtils;

import java.util.List;

public class SubscriptionSearchActivity extends BaseActivity
  implements View.OnClickListener, AdapterView.OnItemClickListener
{
  SuggestionAdapter adapter;
  SectionGroupAdapter2 sectionAdapter;
  ImageView clearButton;
  GestureDetector gestureDetector;
  private String hint;
  private String keyword;
  ListView resultList;
  /**
   * Holds the Sina or QQ token from SectionAuthUtils for those types and stays null for the
   * others.
   */
  String searchBaseUrl;
  AutoCompleteTextView searchInput;
  int sectionType;
  private String title;
  /**
   * startSearch resets both this and page before a fresh search; the load-more click leaves them.
   */
  List results;
  ProgressBar progressBar;
  View footerView;
  int page = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The theme is set before setContentView so the inflated views pick it up.
    setTheme(R.style.searchAutoCompleteTheme);
    // Defaults to -1 when the intent lacks the "value" extra.
    sectionType = getIntent().getIntExtra("value", -1);
    if (sectionType == SectionType.SINA.value)
    {
      this.title = "新浪微博";
      this.hint = getResources().getString(R.string.sina_account);
      this.searchBaseUrl = SectionAuthUtils.getSinaToken();
    }
    else if (sectionType == SectionType.QQ.value)
    {
      this.title = "腾讯微博";
      this.hint = getResources().getString(R.string.sina_account);
      this.searchBaseUrl = SectionAuthUtils.getQqToken();
    }
    else if (sectionType == SectionType.QQ_DEFINED.value)
    {
      this.title = "QQ空间";
      // No token is fetched here, so searchBaseUrl stays null.
      this.hint = getResources().getString(R.string.qqzone_account);
    }
    else
    {
      this.title = "搜索";
      this.hint = getResources().getString(R.string.feed_link);
      new SubscriptionSearchSetupTask(this).execute(new Void[0]);
    }
    setContentView(R.layout.subscription_search);
    this.clearButton = ((ImageView)findViewById(R.id.clear_button));
    this.clearButton.setOnClickListener(this);
    this.searchInput = ((AutoCompleteTextView)findViewById(R.id.search_autocomplete));
    this.searchInput.setHint(this.hint);
    this.searchInput.setOnKeyListener(new SubscriptionSearchActivity$2(this));
    this.searchInput.addTextChangedListener(new SubscriptionSearchActivity$3(this));
    ((TextView)findViewById(R.id.title_return_tv)).setText(this.title);
    ((ImageView)findViewById(R.id.search_tv)).setOnClickListener(this);
    this.resultList = ((ListView)findViewById(R.id.result_list_view));
    this.resultList.setOnItemClickListener(this);
    this.footerView = LayoutInflater.from(this).inflate(R.layout.click_load_more_list_item, null);
    ((TextView)this.footerView.findViewById(R.id.load_more)).setText(R.string.load_more);
    this.progressBar = ((ProgressBar)this.footerView.findViewById(R.id.loading_progress));
    this.footerView.setOnClickListener(this);
    this.resultList.addFooterView(this.footerView);
    // The detector is created once and used by dispatchTouchEvent.
    if (this.gestureDetector == null)
      this.gestureDetector = new GestureDetector(this, new SubscriptionSearchActivity$1(this));
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Redraws the shown results on return, skipping it when no adapter is set yet.
    if (sectionAdapter != null)
      sectionAdapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    default:
      return;
    case R.id.clear_button:
      searchInput.setText("");
      resultList.setVisibility(View.GONE);
      ((InputMethodManager)searchInput.getContext().getSystemService("input_method")).showSoftInput(searchInput, 0);
      return;
    case R.id.search_tv:
      startSearch();
      return;
    case R.id.load_more_layout:
      // Reuses the keyword stored by the last startSearch.
      new SearchResultsTask(this).execute(new String[] { this.keyword });
      return;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Copies every field the preview header reads into a new SubscriptionCenter and stores it as
    // the app's current section group, which the preview reads back in its onCreate.
    SectionGroup sectionGroup = (SectionGroup)sectionAdapter.getItem(position);
    SubscriptionCenter subscriptonCenter = new SubscriptionCenter();
    subscriptonCenter.setSectionId(sectionGroup.getSectionId());
    subscriptonCenter.setSectionType(sectionGroup.getSectionType());
    subscriptonCenter.setTitle(sectionGroup.getTitle());
    subscriptonCenter.setAvatar(sectionGroup.getAvatar());
    subscriptonCenter.setDescription(sectionGroup.getDescription());
    subscriptonCenter.setScore(sectionGroup.getScore());
    subscriptonCenter.setFansnum(sectionGroup.getFansnum());
    subscriptonCenter.setDoingsnum(sectionGroup.getDoingsnum());
    app.setCurrentSectionGroup(subscriptonCenter);
    IntentLauncher.openSubscriptionPreview(this);
  }

  final void startSearch() {
    results = null;
    page = 0;
    keyword = this.searchInput.getText().toString();
    // An empty box hides the results and shows input_search_hint followed by the type's hint
    // instead of searching.
    if ((keyword.equals("")) || (keyword == null)) {
      this.resultList.setVisibility(View.GONE);
      IntentLauncher.showToastText(getResources().getString(R.string.input_search_hint) + hint, this);
      return;
    }
    new SearchResultsTask(this).execute(new String[] { this.keyword });
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    // As in the preview screen, super's result is discarded and the detector decides the return
    // value.
    super.dispatchTouchEvent(ev);
    return this.gestureDetector.onTouchEvent(ev);
  }

  @Override
  public void onBackPressed()
  {
    finish();
    // The reverse entry animation pairs with the exit animation as this screen closes.
    overridePendingTransition(R.anim.reverse_activity_in, R.anim.activity_out);
  }

  @Override
  public final void onThemeChanged()
  {
    // Restyles the search box, its text, the footer text, the result list and the title after the
    // base class handles the theme switch.
    super.onThemeChanged();
    themeManager.setBackgroundById(this, R.id.seperator_six_dp, R.drawable.btn_six_corner_empty);
    themeManager.setBackgroundById(this, R.id.search_box, R.drawable.btn_six_corner_empty);
    themeManager.setTextColorById(this, R.id.search_autocomplete, R.color.X007);
    themeManager.setTextColor((TextView)this.footerView.findViewById(R.id.load_more), R.color.X024);
    themeManager.setBackgroundById(this, R.id.search_layout, R.drawable.btn_little_ml_big_mm);
    themeManager.setBackground(this.resultList, R.drawable.btn_six_corner_empty);
    themeManager.setListSelector(this.resultList, R.drawable.list_sectioncenter_email_border);
    themeManager.setTextColorById(this, R.id.title_return_tv, R.color.white);
  }
}
