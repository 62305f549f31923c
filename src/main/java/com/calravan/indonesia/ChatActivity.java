/*
 * Adds nothing to Activity: with no content view set, it opens as a blank screen.
 */
package com.calravan.indonesia;

import android.app.Activity;

public class ChatActivity extends Activity {
}
