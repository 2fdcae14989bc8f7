package com.tordalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.tordalia.app.Constants;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Starts the app in its host (Robolectric): the server stand-in on a free localhost port, the app
 * pointed at it, a location fix (-Dlat, -Dlng; Beijing by default), optionally a saved account
 * (-Daccount=13800000001, see stubs/server/data/start.json), then the manifest's LAUNCHER activity
 * with the manifest's Application. Like Android it grants the permissions a screen asks for, runs
 * the services and opens the activities a screen starts, and writes a PNG of each screen reached to
 * target/screens/, printing its name. Not a test: the normal test run leaves it out.
 * Run: mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Daccount=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer().start();
        Constants.setServer(server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        String account = System.getProperty("account", "");
        if (!account.isEmpty()) {
            JsonObject u = server.findUser(account);
            UserPrefenrence.getSharedPreferences(app).edit()
                    .putString("username", u.get("userName").getAsString())
                    .putString("password", u.get("password").getAsString()).commit();
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(System.getProperty("lat", "39.9087")));
        fix.setLongitude(Double.parseDouble(System.getProperty("lng", "116.3975")));
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        Intent next = new Intent(main).setClassName(app, launchers.get(0).activityInfo.name);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int step = 1; next != null && step <= 8; step++) {
            Activity a = open(next);
            String name = a.getClass().getSimpleName();
            File png = new File(dir, step + "-" + name + ".png");
            draw(a, png);
            System.out.println("[start] screen " + step + ": " + name + (a.isFinishing() ? " (finished)" : "")
                    + " -> " + png.getPath());
            next = shadowOf(a).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next != null && next.getComponent() == null) {
                System.out.println("[start] left to the system: " + next);
                next = null;
            }
        }
        server.stop();
    }

    /** Creates and shows the activity, then plays the host until the screen is quiet. */
    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            StubServerRule.settle();
            if (!grantRequested(a) && !runServices()) {
                break;
            }
        }
        return a;
    }

    private ShadowActivity.PermissionsRequest handled;

    /** Grants the permissions the activity asked for, as a user would in Android's dialog. */
    private boolean grantRequested(Activity a) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        if (r == null || r == handled) {
            return false;
        }
        handled = r;
        shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
        int[] results = new int[r.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        return true;
    }

    /** Runs the services the app started. */
    @SuppressWarnings("unchecked")
    private boolean runServices() throws Exception {
        Intent s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (s == null) {
            return false;
        }
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(s.getComponent().getClassName());
        Robolectric.buildService(cls, s).create().startCommand(0, 1);
        System.out.println("[start] service " + cls.getSimpleName());
        return true;
    }

    private void draw(Activity a, File png) throws IOException {
        View v = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels;
        int h = a.getResources().getDisplayMetrics().heightPixels;
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        FileOutputStream out = new FileOutputStream(png);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
