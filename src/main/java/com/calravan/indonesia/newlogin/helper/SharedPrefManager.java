/*
 * Keeps the signed-up user's name and email in the private preferences file "calravanpref".
 * getInstance builds a new wrapper on every call, not a singleton, so all state lives in the
 * preferences file. userLogin writes both keys, isLoggedIn checks only the name key, and getUser
 * reads both back.
 */
package com.calravan.indonesia.newlogin.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.calravan.indonesia.newlogin.models.User;

public class SharedPrefManager {

    private static final String SHARED_PREF_NAME = "calravanpref";
    private static final String KEY_NAME = "keyname";
    private static final String KEY_EMAIL = "keyemail";
    private SharedPreferences sharedPreferences;

    private SharedPrefManager(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPrefManager getInstance(Context context) {
        // A fresh object each time; instances agree only because they open the same named
        // preferences file.
        return new SharedPrefManager(context);
    }

    // menyimpan user yang mendaftar
    public void userLogin(User user) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an isLoggedIn right after this call already sees the user.
        sharedPreferences.edit()
                .putString(KEY_NAME, user.getName())
                .putString(KEY_EMAIL, user.getEmail())
                .apply();
    }

    public boolean isLoggedIn() {
        // Only the name key decides: a stored empty name counts as logged in, and a missing email
        // does not matter.
        return sharedPreferences.getString(KEY_NAME, null) != null;
    }

    // user kosong bila belum ada yang mendaftar
    public User getUser() {
        return new User(sharedPreferences.getString(KEY_NAME, ""), sharedPreferences.getString(KEY_EMAIL, ""));
    }
}
