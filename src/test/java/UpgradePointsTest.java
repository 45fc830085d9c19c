/*
 * Tests the upgrade-points screen, state 7, which SOFT_LEFT opens from play. UP and DOWN move
 * through the speed, power, range and money rows and wrap at the end. RIGHT raises a level, with
 * step n costing n points. LEFT refunds a step, but never below the level held when the screen
 * opened. A second test checks that time spent on this screen does not run down the wave
 * countdown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UpgradePointsTest {
    /**
     * Reads the named number from the TowerSprite class, not from the game.
     */
    private static int stat(String name) {
        return Game.num(name, "TowerSprite");
    }

    @Test
    public void pointsRaiseAndRefundLevelsWithinTheLimits() {
        Game.newGame(1);
        Game.set("upgradePoints", 3);
        Game.key(Game.SOFT_LEFT);
        assertEquals(7, Game.state());
        // Starting at index 1, the two steps cost 1 + 2 and spend all 3 points.
        Game.keys(Game.RIGHT, Game.RIGHT);
        assertEquals(3, Game.num("speedIndex"));
        assertEquals(2, stat("speedBonus"));
        assertEquals(0, Game.num("upgradePoints"));
        // The RIGHT does nothing with 0 points. Two LEFTs refund all 3 points back to index 1, and
        // the third LEFT stops there.
        Game.keys(Game.RIGHT, Game.LEFT, Game.LEFT, Game.LEFT);
        assertEquals(1, Game.num("speedIndex"));
        assertEquals(3, Game.num("upgradePoints"));
        // power, range, money: the rows below, wrapping back to speed
        Game.keys(Game.DOWN, Game.RIGHT, Game.DOWN, Game.RIGHT, Game.DOWN, Game.RIGHT);
        assertEquals(3, stat("powerBonus"));
        assertEquals(5, stat("rangeBonus"));
        assertEquals(12, Game.num("price"));
        assertEquals(0, Game.num("upgradePoints"));
        // DOWN wraps to speed and UP comes back to money, where LEFT lowers price from 12 to 10.
        Game.keys(Game.DOWN, Game.UP, Game.LEFT);
        assertEquals(1, Game.num("priceIndex"));
        assertEquals(10, Game.num("price"));
        // the top level in update.txt is lv5
        Game.set("upgradePoints", 100);
        // Four steps from 1 to 5 cost 1 + 2 + 3 + 4 = 10, and the fifth RIGHT is refused.
        Game.keys(Game.RIGHT, Game.RIGHT, Game.RIGHT, Game.RIGHT, Game.RIGHT);
        assertEquals(5, Game.num("priceIndex"));
        assertEquals(100 - 1 - 2 - 3 - 4, Game.num("upgradePoints"));
        Game.key(Game.SOFT_RIGHT);
        assertEquals(2, Game.state());
        // levels held when the screen opens cannot be lowered
        Game.key(Game.SOFT_LEFT);
        Game.key(Game.LEFT);
        assertEquals(5, Game.num("priceIndex"));
        assertEquals(90, Game.num("upgradePoints"));
        Game.key(Game.SOFT_LEFT);
    }

    @Test
    public void leavingKeepsTheWaveCountdown() throws Exception {
        Game.newGame(1);
        // The time left is tickDelta - now + tickBase, so this tickBase leaves exactly 10000 ms.
        long delta = (Long) Game.get("tickDelta");
        Game.set("tickBase", System.currentTimeMillis() - delta + 10000L);
        Game.key(Game.SOFT_LEFT);
        Thread.sleep(1500);
        Game.key(Game.SOFT_LEFT);
        long left = delta - System.currentTimeMillis() + (Long) Game.get("tickBase");
        // Losing under 300 ms over the 1.5 s away shows that the time on the screen is given back.
        assertTrue(left > 9700 && left <= 10000);
    }
}
