package org.torvitia.lifeline.ui.activities;

import android.os.Bundle;

import java.util.Date;

/**
 * A base activity for activities showing publications.
 */
public abstract class PublicationBaseActivity extends BaseActivity {

  public long startTime;
  public long elapsedTime = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stats are sent once, when the activity is destroyed, with the time summed over all
    // start/stop cycles.
    if (!shouldTrackStats()) {
      reportStats();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Reset on every start so each visible period is measured on its own.
    startTime = new Date().getTime();
  }

  @Override
  public void onStop() {
    super.onStop();
    if (!shouldTrackStats()) {
      // Adds only the latest visible period, e.g. 2 visits of 30 s and 15 s give 45 000 ms.
      elapsedTime += new Date().getTime() - startTime;
    }
  }

  /**
   * @return the master page id of the shown publication, or -1 if it has none
   */
  public abstract int getMasterPageId();

  /**
   * @return true if no viewing time should be gathered and reported for the publication,
   * false otherwise
   */
  public abstract boolean shouldTrackStats();

  /**
   * Submits the gathered stats.
   */
  public abstract void reportStats();

}
