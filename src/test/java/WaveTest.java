/*
 * Starts level 1, makes the wave countdown run out and checks the enemies spawned: on map 100 they
 * enter at the top of column 2 at speed 3 and follow the path, and in wave 20 they have scaled
 * life and speed 5.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class WaveTest {
    private static int y(Object enemy) {
        return (Integer) Game.call(enemy, "getY");
    }

    @Test
    public void tenEnemiesEnterAtTheEnterEdgeAndWalkThePath() throws Exception {
        Game.newGame(1);
        Thread.sleep(300);
        // During the countdown slot 0 is empty and the timer shows.
        assertNull(Game.enemies()[0]);
        assertTrue((Boolean) Game.get("showTimer"));
        // Moving tickBase 21 s back ends the countdown so the first wave can come.
        Game.set("tickBase", System.currentTimeMillis() - 21000L);
        Game.waveCame(1);
        Object[] wave = Game.enemies().clone();
        for (Object enemy : wave) {
            // map 100 enters from the top, in column 2
            assertEquals(60, Game.call(enemy, "getX"));
            assertTrue(y(enemy) < 0);
            assertEquals(3, Game.call(enemy, "getSpeed"));
        }
        // A short frameDelay lets the walk finish within the waits.
        Game.set("frameDelay", 5);
        // the first enemy walks down column 2, then turns right along row 3
        Game.waitFor(() -> (Integer) Game.call(wave[0], "getX") > 120);
        // x 60 for column 2 and y 90 for row 3 give 30-pixel cells; the tolerance of 3 is one step
        // at speed 3.
        assertTrue(Math.abs(y(wave[0]) - 90) <= 3);
        Game.waitFor(() -> Game.enemies()[0] == null);
    }

    @Test
    public void laterWavesAreTougher() {
        Game.newGame(1);
        Game.set("wave", 19);
        Game.releaseWave();
        Game.waveCame(20);
        // Integer division: 20 * 20 * 3 = 1200, 1200 / 7 = 171, so factor = 172.
        int factor = 1 + 20 * 20 * 3 / 7;
        for (Object enemy : Game.enemies().clone()) {
            int life = (Integer) Game.call(enemy, "getLife");
            assertEquals(0, life % factor);
            // Each life must be one of the base values 25 to 55 times the factor.
            assertTrue(Arrays.asList(25, 35, 25, 45, 35, 55).contains(life / factor));
            assertEquals(5, Game.call(enemy, "getSpeed"));
        }
    }
}
