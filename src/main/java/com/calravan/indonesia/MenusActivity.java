/*
 * Adds nothing to Activity; without a content view it opens as a blank screen.
 */
package com.calravan.indonesia;

import android.app.Activity;

public class MenusActivity extends Activity {
}
