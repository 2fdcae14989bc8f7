/*
 * Shared setup for the home tab tests. open logs an account in through StubServerRule, builds
 * MainTabActivity, and keeps the activity, its MainHomeFragment and the home list's first row in
 * fields that find, click, text, started and next then use. open must run before those helpers,
 * and calling it again rebuilds all three fields. Helpers that start work end with
 * StubServerRule.settle, so pending replies are applied before the test asserts.
 */
package com.tordalia.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.StubServerRule;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.fragment.MainHomeFragment;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.fitcar.R;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Logs a user in, opens the main tabs against the server stand-in and finds the home tab. */
public abstract class HomeTestBase {
    @Rule
    public StubServerRule server = new StubServerRule();
    /**
     * Set by open; started and next read the intents this activity starts.
     */
    MainTabActivity tab;
    MainHomeFragment home;
    /**
     * The home list's first row, built by the adapter outside the list; find searches it before
     * the fragment's own views.
     */
    View head;

    /** A fix that LocManager turns into a city. */
    static void locate(double lat, double lng) {
        // The permission is granted and LocManager is started before the location is simulated,
        // because the shadow delivers a location only to listeners that are already registered.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocManager.getInstance().intLocationOption();
        LocManager.getInstance().startLocation();
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        StubServerRule.settle();
    }

    /**
     * Logs in first, then copies the stub user's userName into the default preferences under
     * ChatConfiguration.USERNAME, before the tab is built.
     */
    void open(String account) {
        server.login(account);
        // the chat account, as the login keeps it
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ChatConfiguration.USERNAME, server.stub.findUser(account).get("userName").getAsString())
                .commit();
        tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Settled so that the tab's startup requests are answered before the fragment is looked
        // up.
        StubServerRule.settle();
        // If the manager lists more than one MainHomeFragment, the last one in the list is kept.
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainHomeFragment) {
                home = (MainHomeFragment) f;
            }
        }
        ListView list = (ListView) home.getView().findViewById(R.id.lv_home);
        // getView with a null convertView builds a new header row on each open.
        head = list.getAdapter().getView(0, null, list);
    }

    <T extends View> T find(int id) {
        // Looks in the header row first and falls back to the fragment's root, so an id present in
        // both resolves to the header. The unchecked cast leaves a wrong view type to fail at the
        // caller.
        View v = head.findViewById(id);
        return (T) (v != null ? v : home.getView().findViewById(id));
    }

    void click(int id) {
        find(id).performClick();
        StubServerRule.settle();
    }

    /** The message of the last OFAlertDialog. */
    static String dialogText() {
        // Walks the shown dialogs from newest to oldest and returns the first message found.
        // Dialogs without of_alert_message, such as list choices, are skipped, and null comes back
        // when none has one.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView message = (TextView) shown.get(i).findViewById(R.id.of_alert_message);
            if (message != null) {
                return message.getText().toString();
            }
        }
        return null;
    }

    String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** The next screen started, of class c. */
    Intent started(Class<?> c) {
        // Removes the intent from the queue, so two calls check two successive starts.
        Intent i = shadowOf(tab).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static View page(PagerAdapter adapter, int i) {
        // Instantiates the page into a throwaway FrameLayout and returns its new_pic view. Each
        // call builds a new page from the adapter's current data.
        return ((View) adapter.instantiateItem(new FrameLayout(RuntimeEnvironment.getApplication()), i))
                .findViewById(R.id.new_pic);
    }

    Intent next() {
        // Returns null once the queue is empty, which tests use to show that a tap started
        // nothing.
        return shadowOf(tab).getNextStartedActivity();
    }
}
