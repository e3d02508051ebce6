/*
 * A stand-in for Google's licence-list screen of play-services-oss-licenses, which no package
 * registry serves. Like Google's screen it is started as an activity, takes its title from
 * setActivityTitle and lists the open-source libraries the app uses; it shows them as plain text.
 */
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class OssLicensesMenuActivity extends Activity {

  private static final String[] LIBRARIES = {
      "AndroidX (AppCompat, Core, Fragment, RecyclerView, ViewPager, SwipeRefreshLayout, LocalBroadcastManager) – Apache License 2.0",
      "Android Support Library Percent – Apache License 2.0",
      "Material Components for Android – Apache License 2.0",
      "Glide – BSD, MIT and Apache License 2.0",
      "OkHttp – Apache License 2.0",
      "Okio – Apache License 2.0",
      "Kotlin Standard Library – Apache License 2.0",
      "ZXing – Apache License 2.0",
      "Firebase Components – Apache License 2.0",
  };

  private static String activityTitle;

  public static void setActivityTitle(String title) {
    activityTitle = title;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (activityTitle != null) {
      setTitle(activityTitle);
    }
    ListView list = new ListView(this);
    list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LIBRARIES));
    setContentView(list);
  }
}
