/*
 * Stand-in for appcompat-v7's ActionBarActivity, which no registry here serves.
 * InAppActionBarActivity extends it; here it is a plain FragmentActivity.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Empty body: no getSupportActionBar, unlike appcompat's ActionBarActivity.
 */
public class ActionBarActivity extends FragmentActivity {
}
