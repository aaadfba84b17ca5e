/*
 * Declares an Activity subclass that adds no behavior of its own.
 */
package com.dormevo.sdk.activity;

import android.app.Activity;

public class BRMSDKActivity extends Activity {

}
