// Stand-in for the comScore analytics SDK (not served on Maven Central): the measured FragmentActivity base class; it measures nothing.
package com.comscore.instrumentation;

import android.support.v4.app.FragmentActivity;

public class InstrumentedFragmentActivity extends FragmentActivity {
}
