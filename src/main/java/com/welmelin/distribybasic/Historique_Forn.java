/*
 * Shows the activity_historique__forn layout and does nothing else.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.os.Bundle;

public class Historique_Forn extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historique__forn);
    }
}
