package com.superlib;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.gartetor.ui.Logo;
import com.superlib.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program in Robolectric as the launcher does, lets the splash hand over, and writes a
 * screenshot of what shows to target/screens/. -Dscreen=a.b.SomeActivity starts that screen
 * instead, with -Dextras=name=value,... as string extras.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer.start();
        bindServices();
        String screen = System.getProperty("screen", "");
        Activity shown;
        if (screen.isEmpty()) {
            shown = handOn(Robolectric.buildActivity(Logo.class, launcherIntent()).setup().get());
        } else {
            Intent intent = new Intent().setClassName("com.superlib", screen);
            for (String pair : System.getProperty("extras", "").split(",")) {
                if (pair.contains("=")) {
                    intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
            shown = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup().get();
            idle(2000);
        }
        File file = shot(shown);
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /**
     * Binds each of the program's services as the system does: the service is made once and its
     * binder handed to whoever binds it (a service not in the build yet is left out).
     */
    public static void bindServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo service : info.services == null ? new ServiceInfo[0] : info.services) {
            try {
                Intent intent = new Intent().setClassName(app, service.name);
                Class<? extends Service> type = Class.forName(service.name).asSubclass(Service.class);
                IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
                Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
            } catch (ClassNotFoundException e) {
                System.out.println("service not bound: " + service.name + ": " + e);
            }
        }
    }

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.superlib", Logo.class.getName());
    }

    /** Runs the screen's work until it starts another screen, and starts that one as the system would. */
    static Activity handOn(Activity from) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle(50);
            Intent next = Shadows.shadowOf(from).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type;
                try {
                    type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    System.out.println("not in the build yet: " + e.getMessage());
                    return from;
                }
                Activity started = Robolectric.buildActivity(type, next).setup().get();
                idle(1000);
                return started;
            }
        }
        return from;
    }

    /** Lets background work and the main looper run for about ms milliseconds. */
    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    static File shot(Activity activity) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
