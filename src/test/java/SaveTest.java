/*
 * Saves a hard-mode game and then a normal one, each in its own slot. Continue in one mode brings
 * back that mode's save even after a wave of the other mode has started. The restored map, cursor,
 * counters, speed, price and towers are checked, and the enemy table comes back empty.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SaveTest {
    /**
     * Chooses the mode and then the mode menu's second item, continue, which leads to play or to
     * state 5, and then presses FIRE.
     */
    private static void play(int mode) {
        Game.menu(mode - 1);
        Game.waitFor(() -> Game.state() == 12);
        Game.put(Game.get("startMenu"), "selectedItem", 0);
        Game.keys(Game.DOWN, Game.FIRE);
        Game.waitFor(() -> Game.state() == 2 || Game.state() == 5);
        Game.key(Game.FIRE);
    }

    /**
     * Pause menu item 1, save.
     */
    private static void save() {
        Game.keys(Game.SOFT_RIGHT, Game.DOWN, Game.FIRE);
    }

    /**
     * Kind and pixel position of a tower in one string, for comparing before and after.
     */
    private static String tower(int i) {
        Object t = Game.towers().elementAt(i);
        return Game.call(t, "getName") + "@" + Game.call(t, "getX") + "," + Game.call(t, "getY");
    }

    @Test
    public void continueRestoresTheSaveOfItsMode() {
        Game.start();
        play(2);
        assertEquals(103, Game.num("mapIndex"));
        assertEquals(200, Game.num("cash"));
        Game.set("cash", 77);
        save();

        Game.newGame(1);
        Game.cursorTo(5, 5);
        Game.build(Game.DOWN);
        Game.cursorTo(6, 4);
        Game.build(Game.UP);
        // Row 1, column 9 comes back as x 270, y 30.
        Game.cursorTo(1, 9);
        Game.set("cash", 123);
        Game.set("wave", 4);
        Game.set("escaped", 2);
        Game.set("kills", 5);
        Game.set("upgradePoints", 3);
        Game.set("speedIndex", 2);
        // priceIndex 3 is restored as a price of 14.
        Game.set("priceIndex", 3);
        String[] towers = {tower(0), tower(1)};
        save();
        // quit in the middle of a wave of the other mode
        play(2);
        // The hard-mode save comes back with its 77 cash.
        assertEquals(77, Game.num("cash"));
        assertEquals(0, Game.num("wave"));
        Game.releaseWave();
        Game.waveCame(1);

        play(1);
        assertEquals(2, Game.state());
        assertEquals(123, Game.num("cash"));
        assertEquals(100, Game.num("mapIndex"));
        // The save taken at wave 4 restores as wave 3, with no enemies.
        assertEquals(3, Game.num("wave"));
        assertEquals(270, Game.cursorX());
        assertEquals(30, Game.cursorY());
        assertEquals(20, Game.num("escapeLimit"));
        assertEquals(2, Game.num("escaped"));
        assertEquals(5, Game.num("kills"));
        assertEquals(3, Game.num("upgradePoints"));
        assertEquals(2, Game.num("speedIndex"));
        assertEquals(14, Game.num("price"));
        assertEquals(towers[0], tower(0));
        assertEquals(towers[1], tower(1));
        for (Object enemy : Game.enemies()) {
            assertNull(enemy);
        }
    }
}
