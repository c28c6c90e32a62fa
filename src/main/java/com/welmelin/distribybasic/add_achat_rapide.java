package com.welmelin.distribybasic;

import android.app.Activity;

// Pending: written by its area's issue.
public class add_achat_rapide extends Activity {
}
