/*
 * Declares an Android activity that adds nothing to the platform's Activity.
 */
package com.calravan.indonesia.profile;

import android.app.Activity;

public class Activity_Profile_New extends Activity {
}
