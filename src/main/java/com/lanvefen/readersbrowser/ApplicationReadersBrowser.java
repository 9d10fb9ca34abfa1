/*
 * Application class built on MultiDexApplication; its onCreate only defers to the superclass.
 */
package com.lanvefen.readersbrowser;

import android.support.multidex.MultiDexApplication;

public class ApplicationReadersBrowser extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
