package com.sydelix.lcm.store;

import android.app.Application;

/**
 * Base application of the store layer; LCMApplication extends it.
 */
public class StoreProviderApplication extends Application {
}
