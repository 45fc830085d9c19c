/*
 * Drives the build cross menu on free tiles: FIRE, a direction and FIRE build the kind that
 * direction picks and take its price from the cash. A build that the cash cannot cover leaves both
 * the cash and the tower list as they were. A tower that is still building opens no menu on FIRE
 * until its wait ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BuildTest {
    @Test
    public void eachDirectionBuildsItsKindForItsCost() {
        Game.newGame(1);
        int[][] tiles = {{5, 5}, {5, 4}, {6, 4}};
        int[] dirs = {Game.UP, Game.DOWN, Game.LEFT};
        String[] kinds = {"300", "100", "200"};
        for (int i = 0; i < 3; i++) {
            Game.cursorTo(tiles[i][0], tiles[i][1]);
            Game.build(dirs[i]);
            // Cash starts at 200 and each of these three kinds costs 50, so the checks read 150,
            // 100 and then 50.
            assertEquals(150 - 50 * i, Game.num("cash"));
            // towerAt moves the cursor onto the tile, so curTower indexes the tower just built
            // there.
            assertEquals(kinds[i], Game.call(Game.towerAt(tiles[i][0], tiles[i][1]), "getName"));
        }
        // the ice tower costs 70: with 50 nothing is built and nothing is taken
        Game.cursorTo(6, 5);
        Game.build(Game.RIGHT);
        assertEquals(50, Game.num("cash"));
        assertEquals(3, Game.towers().size());
        // With 200 the same RIGHT build goes through: 200 - 70 leaves 130.
        Game.set("cash", 200);
        Game.build(Game.RIGHT);
        assertEquals(130, Game.num("cash"));
        assertEquals("400", Game.call(Game.towerAt(6, 5), "getName"));
    }

    @Test
    public void centreCancelsAndANewTowerBuildsBeforeItIsReady() {
        Game.newGame(1);
        Game.cursorTo(5, 5);
        // The first FIRE opens the cross menu and the second, on its centre, closes it without
        // building.
        Game.keys(Game.FIRE, Game.FIRE);
        assertEquals(0, Game.towers().size());
        // Stepping UP then DOWN inside the menu and pressing FIRE on the centre still builds
        // nothing and leaves the cash at 200.
        Game.keys(Game.FIRE, Game.UP, Game.DOWN, Game.FIRE);
        assertEquals(0, Game.towers().size());
        assertEquals(200, Game.num("cash"));
        Game.build(Game.DOWN);
        Object tower = Game.towerAt(5, 5);
        assertTrue((Boolean) Game.call(tower, "isWaiting"));
        // a building tower has no menu
        Game.key(Game.FIRE);
        assertFalse(((Boolean) Game.field(Game.get("towerMenu"), "open")));
        // Polls until the build wait is over; only after that does FIRE open the tower menu.
        Game.waitFor(() -> !(Boolean) Game.call(tower, "isWaiting"));
        Game.key(Game.FIRE);
        assertTrue(((Boolean) Game.field(Game.get("towerMenu"), "open")));
    }
}
