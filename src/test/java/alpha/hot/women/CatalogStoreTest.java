/*
 * Tests WallStore against the catalog database copied in before each test, and MyCustNetwork's raw
 * fetch from the local server. The assertions read queryWalls's arguments as a locked range, a
 * sort column, a direction, an offset and a count. The entry counts and the newest id of 120
 * depend on that copied catalog.
 */
package alpha.hot.women;

import alpha.hot.women.obj.ObjWallP;

import app.lib.core.common.data.WallStore;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CatalogStoreTest extends AppHarness {
    WallStore store;

    @Before
    public void copiedDatabase() {
        // Runs after the inherited freshApp, which has already cleared WallStore.instance.
        MyCustTool.getInstance().copyDatabase(app(), false, false);
        store = WallStore.getInstance(app());
    }

    static List<String> files(List<ObjWallP> walls) {
        List<String> names = new ArrayList<>();
        for (ObjWallP wall : walls) names.add(wall.file);
        return names;
    }

    @Test
    public void addStoresANewEntryAndUpdatesTheStarsOfAKnownOne() {
        // The newest id in the copied catalog.
        assertEquals(120, store.getNewestId());
        ObjWallP wall = new ObjWallP();
        wall._id = 200;
        wall.file = "hw0200";
        wall.votes = 7;
        // restricts -1 puts the entry in the locked -1 range that is queried below.
        wall.restricts = -1;
        store.add(wall);
        assertEquals(200, store.getNewestId());
        // Only locked -1, newest id first, with a window of one row.
        assertEquals(Arrays.asList("hw0200"), files(store.queryWalls(-1, -1, "_id", "DESC", 0, 1)));

        // A known file name with no id: add updates its stars without moving the newest id off
        // 200.
        ObjWallP known = new ObjWallP();
        known.file = "hw0003";
        known.votes = 1000;
        store.add(known);
        assertEquals(200, store.getNewestId());
        assertEquals(Arrays.asList("hw0003"), files(store.queryWalls(0, 0, "star", "DESC", 0, 1)));
    }

    @Test
    public void queryWallsKeepsTheLockedLimitsTheOrderAndTheWindow() {
        assertEquals(Arrays.asList("hw0005", "hw0006", "hw0008"), files(store.queryWalls(0, 0, "_id", "ASC", 3, 3)));
        assertEquals(Arrays.asList("hw0004", "hw0019", "hw0034"), files(store.queryWalls(-1, -1, "_id", "ASC", 0, 3)));
        assertEquals(Arrays.asList("hw0101", "hw0099", "hw0098"), files(store.queryWalls(-1, 1, "_id", "DESC", 19, 3)));
        // The range -3 to 2 with a window of 200 returns 116 rows.
        assertEquals(116, store.queryWalls(-3, 2, "_id", "DESC", 0, 200).size());
    }

    @Test
    public void isFavoriteWhenTheFavoriteColumnIsNotEmpty() {
        assertFalse(store.isFavorite("hw0009"));
        // Any non-empty value in the favourite column counts; here it is a long digit string.
        store.db.execSQL("UPDATE alphawm SET favorite=? WHERE name=?", new Object[]{"1700000000000", "hw0009"});
        assertTrue(store.isFavorite("hw0009"));
    }

    @Test
    public void connRemotePathReturnsTheBodyOrFailsWhenTheServerIsDown() throws Exception {
        assertTrue(MyCustNetwork.getInstance().connRemotePath(app(), "settings/settings.json", 1).contains("\"ok\": 1"));
        // Once the server is down the same fetch throws IOException instead of returning a body.
        stopServer();
        try {
            MyCustNetwork.getInstance().connRemotePath(app(), "settings/settings.json", 0);
            fail("no server answered");
        } catch (IOException expected) {
        }
    }
}
