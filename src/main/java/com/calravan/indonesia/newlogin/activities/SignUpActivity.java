/*
 * Collects a name and an email and saves them as the signed-in user, then closes. One button press
 * builds a User from both fields, hands it to SharedPrefManager.userLogin and finishes the
 * Activity. There is no validation, so empty fields still store a user.
 */
package com.calravan.indonesia.newlogin.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.calravan.indonesia.R;
import com.calravan.indonesia.newlogin.helper.SharedPrefManager;
import com.calravan.indonesia.newlogin.models.User;

public class SignUpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Declared final so the anonymous click listener below can read the fields when it is
        // pressed.
        final EditText editTextName = (EditText) findViewById(R.id.editTextName);
        final EditText editTextEmail = (EditText) findViewById(R.id.editTextEmail);

        findViewById(R.id.buttonSignUp).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Text is read at click time, not at creation, so whatever was typed last is
                // stored; an empty name becomes "" and still counts as signed in for isLoggedIn.
                User user = new User(editTextName.getText().toString(), editTextEmail.getText().toString());
                SharedPrefManager.getInstance(SignUpActivity.this).userLogin(user);
                // Closes without a result, so callers learn of the sign-up only by reading
                // SharedPrefManager again.
                finish();
            }
        });
    }
}
