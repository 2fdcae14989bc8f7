/*
 * Inserts four tracks into the local track database, one of them null, under two user names, one
 * of which appears in two letter cases, then reads them back for the logged-in demo user. The
 * asserts expect the null insert and the other user's row to be left out, and the DEMO row to
 * count as the same user as demo. They also expect the latest insert to come first.
 */
package com.tordalia.tracks;

import static org.junit.Assert.assertEquals;

import com.tordalia.StubServerRule;
import com.tordalia.app.db.TrackDBHelper;
import com.tordalia.app.db.TrackInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** E4: tracks kept in the local database are read back for the logged user, newest first. */
@RunWith(RobolectricTestRunner.class)
public class TrackDBHelperTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void insertsAndReadsBackTheUsersTracks() {
        server.login("demo");
        TrackDBHelper db = new TrackDBHelper();
        db.insert(new TrackInfo("demo", "R1"));
        db.insert(new TrackInfo("zhangwei", "R2"));
        db.insert(null);
        db.insert(new TrackInfo("DEMO", "R3"));
        ArrayList<TrackInfo> all = db.getAllTrack();
        assertEquals(2, all.size());
        assertEquals("R3", all.get(0).recuid);
        assertEquals("R1", all.get(1).recuid);
        db.close();
    }
}
