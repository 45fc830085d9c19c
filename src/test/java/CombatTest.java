/*
 * Fights waves with towers whose build wait is skipped. It runs a released wave to its end and
 * checks kills, escapes, cash and upgrade points against each other. It also tests each kind's
 * targeting on one enemy forced to fly and one forced to walk, and watches the ice tower lower the
 * step of the enemy it holds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CombatTest {
    /**
     * Builds on the tile and clears the tower's wait, so it can fire at once, and returns the
     * tower.
     */
    private static Object readyTower(int row, int col, int direction) {
        Game.cursorTo(row, col);
        Game.build(direction);
        return Game.readyTower(row, col);
    }

    @Test
    public void killsPayScoreAndCashEscapesCountAndAClearedWavePays() {
        Game.newGame(1);
        readyTower(5, 5, Game.DOWN);
        readyTower(6, 5, Game.DOWN);
        Game.set("frameDelay", 5);
        Game.releaseWave();
        Game.waveCame(1);
        // The frame after the wave is paid shows the timer again.
        Game.waitFor(() -> Game.num("upgradePoints") == 1 && (Boolean) Game.get("showTimer"));
        // Every one of wave 1's ten enemies is either killed or escapes, so the two counts add up
        // to 10.
        int kills = Game.num("kills");
        int escaped = Game.num("escaped");
        assertTrue(kills > 0);
        assertEquals(10, kills + escaped);
        // 100 left after two towers, 10 a kill, then 2 x 10 plus the unused allowance of 20
        assertEquals(100 + 10 * kills + 20 + 20 - escaped, Game.num("cash"));
    }

    @Test
    public void towersTargetOnlyAirOrGroundAsTheyCanAndIceSlows() {
        Game.newGame(1);
        Object air = readyTower(5, 5, Game.UP);
        Object ice = readyTower(5, 4, Game.RIGHT);
        Object ground = readyTower(6, 4, Game.DOWN);
        Game.releaseWave();
        Game.waveCame(1);
        Object flyer = Game.enemies()[0];
        Object walker = Game.enemies()[1];
        // The flags are set by hand so each rule meets both kinds, whatever the wave spawned.
        Game.put(flyer, "flying", true);
        Game.put(walker, "flying", false);
        assertTrue((Boolean) Game.call(air, "canTarget", flyer));
        assertFalse((Boolean) Game.call(air, "canTarget", walker));
        assertFalse((Boolean) Game.call(ground, "canTarget", flyer));
        assertTrue((Boolean) Game.call(ground, "canTarget", walker));
        // The ice tower can target both a flying and a walking enemy.
        assertTrue((Boolean) Game.call(ice, "canTarget", flyer) && (Boolean) Game.call(ice, "canTarget", walker));
        // the ice tower takes 20/10 = 2 off the step of the enemy it holds
        Game.waitFor(() -> {
            // Empty slots in the enemy table are null; the first enemy found with slowTotal above
            // zero decides, and its step must have dropped to 1.
            for (Object e : Game.enemies()) {
                if (e != null && (Integer) Game.field(e, "slowTotal") > 0) {
                    return (Integer) Game.field(e, "step") == 1;
                }
            }
            return false;
        });
    }
}
