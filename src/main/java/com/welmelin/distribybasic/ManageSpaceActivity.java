/*
 * Sets its layout and calls finish within onCreate, so the activity closes right after being
 * started.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.os.Bundle;

public class ManageSpaceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_space);
        finish();
    }
}
