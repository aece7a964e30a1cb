package com.tapsdk.tapad.stub.activity;

import android.app.Activity;

/** An ad page of the module. */
public final class Stub_Portrait_Activity extends Activity {
}
