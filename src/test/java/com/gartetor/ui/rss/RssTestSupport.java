/*
 * Helpers shared by the RSS and settings tests. They clear static singletons between tests, poll a
 * condition while driving the main looper, and register a service's binder so that the screens'
 * bindService calls receive it.
 */
package com.gartetor.ui.rss;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** What the RSS and settings tests share: fresh singletons, waiting, and services to bind. */
public class RssTestSupport {
    /**
     * Sets the static "instance" field of each named class to null by reflection, so the next
     * getInstance builds a fresh object. A listed class without that field makes this throw and
     * fail the test's setup.
     */
    public static void resetSingletons() throws Exception {
        for (String name : new String[] { "com.gartetor.dao.RssDatabase", "com.gartetor.dao.RssCollectionsDao",
                "com.gartetor.dao.RssSubscriptionDao", "com.gartetor.dao.FontLevelDao", "com.gartetor.dao.DownloadConfigDao",
                "com.gartetor.data.CacheManager", "com.gartetor.data.DataManager", "com.gartetor.data.ChannelDao" }) {
            java.lang.reflect.Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Polls up to 400 times, idling the main looper and then sleeping 20 ms each round (about 8
     * seconds plus the condition's own time). It then checks once more, so a timeout fails with
     * "condition not reached".
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.call());
    }

    /** The binder that bindService hands to the screens, from a service made as the system would. */
    public static IBinder bindable(Application app, Class<? extends android.app.Service> type) {
        // The service is created through Robolectric and onBind(null) supplies its binder, which
        // is registered for that component so bindService calls for it receive this binder.
        IBinder binder = Robolectric.buildService(type).create().get().onBind(null);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), binder);
        return binder;
    }

}
