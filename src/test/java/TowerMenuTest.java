/*
 * Drives the tower menu with key presses on a tower built at cell (5, 5). One FIRE opens the menu
 * and shows a hint, and a second FIRE carries out the chosen action. LEFT picks sell and RIGHT
 * picks info. The tests check the hint, cash, the tower's name as its level code, and the game
 * state after each step.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TowerMenuTest {
    /**
     * Fetches the tower at (5, 5) again, which the tests do after each change before the next key.
     */
    private static Object tower() {
        return Game.readyTower(5, 5);
    }

    private static String name() {
        return (String) Game.call(tower(), "getName");
    }

    @Test
    public void upgradeGoesToTheNextLevelForItsCostUntilTheTop() {
        Game.newGame(1);
        Game.cursorTo(5, 5);
        Game.build(Game.DOWN);
        tower();
        Game.key(Game.FIRE);
        // After one FIRE the hint shows the upgrade cost of 60.
        assertEquals("升级 60G", Game.get("hint"));
        Game.key(Game.FIRE);
        // 90 left after paying 60 means the build left 150.
        assertEquals(90, Game.num("cash"));
        assertEquals("101", Game.call(Game.towers().elementAt(0), "getName"));
        assertTrue((Boolean) Game.call(Game.towers().elementAt(0), "isWaiting"));
        // Right after the upgrade the tower waits, and its y is 140.
        assertEquals(140, Game.call(Game.towers().elementAt(0), "getY"));
        // 80 for the next level, with 79 nothing happens
        Game.set("cash", 79);
        tower();
        Game.keys(Game.FIRE, Game.FIRE);
        assertEquals("101", name());
        assertEquals(79, Game.num("cash"));
        Game.set("cash", 1000);
        // Each round opens the menu, upgrades once and then fetches the tower again. The three
        // upgrades cost 310 in all, the first of them 80, leaving 1000 - 310 = 690.
        for (int i = 0; i < 3; i++) {
            Game.keys(Game.FIRE, Game.FIRE);
            tower();
        }
        assertEquals("104", name());
        assertEquals(690, Game.num("cash"));
        // At level 104 the hint reports the top level, and a further FIRE changes neither name nor
        // cash.
        Game.key(Game.FIRE);
        assertEquals("已是最高级", Game.get("hint"));
        Game.key(Game.FIRE);
        assertEquals("104", name());
        assertEquals(690, Game.num("cash"));
    }

    @Test
    public void sellRefundsEightyPercentInfoShowsTheTextAndCentreCancels() {
        Game.newGame(1);
        Game.cursorTo(5, 5);
        Game.build(Game.RIGHT);
        tower();
        // DOWN then FIRE sells nothing, so the count stays 1.
        Game.keys(Game.FIRE, Game.DOWN, Game.FIRE);
        assertEquals(1, Game.towers().size());
        // Info switches to state 1 and puts the tower's own text into the info screen's scroll
        // text.
        Game.keys(Game.FIRE, Game.RIGHT, Game.FIRE);
        assertEquals(1, Game.state());
        Object text = Game.field(Game.get("infoScreen"), "scrollText");
        assertEquals(Game.call(tower(), "getText"), Game.field(text, "text"));
        assertTrue(((String) Game.field(text, "text")).startsWith("冰冻塔 1级"));
        Game.key(Game.FIRE);
        assertEquals(2, Game.state());
        Game.keys(Game.FIRE, Game.LEFT);
        // A refund of 56 at eighty percent means 70 was spent on this tower.
        assertEquals("变卖:56", Game.get("hint"));
        Game.key(Game.FIRE);
        assertEquals(0, Game.towers().size());
        // After the sale, cash is the 130 held before it plus the refund, and curTower is reset to
        // -1.
        assertEquals(130 + 56, Game.num("cash"));
        assertEquals(-1, Game.num("curTower"));
    }
}
