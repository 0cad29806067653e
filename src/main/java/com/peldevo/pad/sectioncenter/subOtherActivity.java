/*
 * Screen that lists one type of SubscriptionCenter entries, taken from the "type" intent extra,
 * through SubscriptionListAdapter. It uses a ListView on most screens and a GridView on
 * extra-large ones. Tapping an entry starts a sign-in, opens account registration, or opens a
 * subscription search; if the user is already signed in, it loads the section with SectionTask and
 * opens a preview. A Weibo sign-in keeps its authorizer in weiboAuth so onActivityResult can hand
 * it the result; otherwise, for type 6, the returned section type selects a search screen. Theme
 * colors and backgrounds are applied again on creation, resume and theme change.
 */
package com.peldevo.pad.sectioncenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevo.image.ImageLoader2;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.activity.ItemGridActivity;
import com.peldevo.pad.activity.ItemListActivity;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.loader.SectionTask;
import com.peldevo.pad.loader.SuccessCallback;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.SubscriptionCenter;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.SectionAuthUtils;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public class subOtherActivity extends BaseActivity implements AdapterView.OnItemClickListener {
  SubscriptionListAdapter adapter;
  private ListView listView;
  /**
   * Set only while a Weibo SDK sign-in is pending; while it is set, the next activity result goes
   * to it.
   */
  com.weibo.sdk.android.a.a_2 weiboAuth;
  int type;
  private ThemeManager theme;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sub_subscription);
    theme = this.themeManager;
    Bundle extras = getIntent().getExtras();
    type = extras.getInt("type");
    TextView title = (TextView) findViewById(R.id.pageTitle);
    // type 5 lists the social networks, the others are personal subscriptions
    if (type == 5) {
      title.setText("我的社交网络");
    } else {
      title.setText("个性订阅");
    }
    // Without the list there is nothing to show, so the activity closes at once.
    ArrayList data = app.getOtherSubscriptionList();
    if (data == null) {
      finish();
    } else {
      View backButton = (View) findViewById(R.id.backButton);
      backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onBackPressed();
        }
      });

      adapter = new SubscriptionListAdapter(data, type);
      listView = (ListView) findViewById(R.id.list);
      GridView gridView = (GridView) findViewById(R.id.gridview);
      // Only one of the two views is shown and given the adapter; either one reports taps to
      // onItemClick.
      if (ScreenUtil.getScreenSize(this) != ScreenSize.XLARGE) {
        gridView.setVisibility(View.GONE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
      } else {
        listView.setVisibility(View.GONE);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
      }
      applyOrientation();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    SectionType sectionType = ((SubscriptionCenter) adapter.getItem(position))
        .getSectionType();
    // Type 5 path: a signed-in entry loads its section, a signed-out PELDEVO entry goes to
    // registration, and any other signed-out entry goes to sign-in.
    if (type == 5) {
      if (sectionType != SectionType.PELDEVO) {
        if (SectionAuthUtils.isLoggedIn(sectionType)) {
          loadSection(sectionType);
        } else {
          openSection(sectionType);
        }
      } else {
        if (SectionAuthUtils.isLoggedIn(sectionType)) {
          loadSection(sectionType);
        } else {
          IntentLauncher.openRegisterAccount(subOtherActivity.this, "OtherFragment");
        }
      }
    } else {
      // Other types: only signed-out SINA or QQ entries need sign-in; everything else, signed in
      // or not, goes to search.
      if (!SectionAuthUtils.isLoggedIn(sectionType)
          && (sectionType == SectionType.SINA || sectionType == SectionType.QQ)) {
        openSection(sectionType);
      } else {
        IntentLauncher.openSubscriptionSearch(subOtherActivity.this, sectionType);
      }
    }
  }

  /**
   * Called when the Weibo sign-in is cancelled. The authorizer is dropped, so a later activity
   * result is not routed to it.
   */
  static void onAuthCancelled(subOtherActivity activity) {
    activity.weiboAuth = null;
  }

  private void openSection(final SectionType type) {
    // The Weibo SDK flow is used only when the Weibo service is available; otherwise the generic
    // OAuth login starts with the type's numeric value.
    if (type == SectionType.SINA && SystemUtil.isWeiboServiceAvailable(this)) {
      com.weibo.sdk.android.e weibo = com.weibo.sdk.android.e.a("YOUR_WEIBO_APP_KEY",
          "http://callback.example/static/sina/callback.php");
      weiboAuth = new com.weibo.sdk.android.a.a_2(this, weibo);
      weiboAuth.a(new SinaAuthListener(this));
    } else {
      SectionAuthUtils.startOAuthLogin(subOtherActivity.this, type.value);
    }
  }

  private void loadSection(final SectionType type) {
    Section section = SectionAuthUtils.buildSection(type);
    // Navigation happens only after the task reports success.
    SectionTask task = new SectionTask(this, section, new SuccessCallback() {
      @Override
      public void onSuccess() {
        if (type.isWeibo()) {
          // Weibo types open the item grid or list directly in preview mode, with ImageLoader2
          // reset first; other types use the generic preview screen.
          ImageLoader2.reset();
          Intent intent = new Intent();
          if (ScreenUtil.isXLargeScreen(subOtherActivity.this)) {
            intent.setClass(subOtherActivity.this, ItemGridActivity.class);
          } else {
            intent.setClass(subOtherActivity.this, ItemListActivity.class);
          }
          intent.putExtra("isPreview", true);
          subOtherActivity.this.startActivity(intent);
          overridePendingTransition(R.anim.push_left_in_highspeed, R.anim.stay);
        } else {
          IntentLauncher.openSubscriptionPreview(subOtherActivity.this);
        }
      }
    });
    task.execute();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Rebinds the rows on return so the action icons reflect sign-ins and subscription changes
    // made on other screens.
    adapter.notifyDataSetChanged();
    onThemeChanged();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A pending Weibo authorizer takes the result and is then dropped, so it handles exactly one
    // result.
    if (weiboAuth != null) {
      weiboAuth.a(requestCode, resultCode, data);
      weiboAuth = null;
    } else if (type == 6) {
      if (data != null) {
        // A missing extra reads as 0; any value other than SINA's opens the QQ search.
        int sectionType = data
            .getIntExtra("section_type_value", 0);
        if (sectionType == SectionType.SINA.value) {
          IntentLauncher.openSubscriptionSearch(subOtherActivity.this, SectionType.SINA);
        } else {
          IntentLauncher.openSubscriptionSearch(subOtherActivity.this, SectionType.QQ);
        }
      }
    }
  }

  @Override
  public void onBackPressed() {
    // The back button also routes here, so both ways out use the same slide-out animation.
    finish();
    overridePendingTransition(R.anim.push_right_in_highspeed, R.anim.push_right_out_highspeed);
  }

  /**
   * On extra-large screens the page background is themed; on other screens the list's own
   * background is themed.
   */
  private void applyOrientation() {
    this.theme.setTextColorById(this, R.id.pageTitle, R.color.subscription_center_title_color);
    theme.setBackgroundById(this, R.id.btn_back, R.drawable.subscription_background);
    theme.applyTheme(this);
    if ((ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE)){
      theme.setBackgroundById(this, R.id.edit_bg, R.drawable.subscription_center_xlarge_background);
    } else {
      theme.setBackground(listView, R.drawable.subscription_background);
    }
  }

  @Override
  public final void onThemeChanged() {
    super.onThemeChanged();
    applyOrientation();
  }
}
