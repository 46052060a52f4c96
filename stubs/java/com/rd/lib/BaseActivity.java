package com.rd.lib;

import android.app.Activity;

/**
 * Stand-in for the maker's base activity library, which is not served: a plain Activity that
 * the app's screens extend.
 */
public class BaseActivity extends Activity {
}
