/*
 * Adds nothing to Activity, so it shows no content of its own when opened.
 */
package com.calravan.indonesia;

import android.app.Activity;

public class HomeActivity extends Activity {
}
