/*
 * Loads each map from 100 to 104 in hard mode and lets one wave through with no towers. All ten
 * enemies must escape, and the hard limit of 50 keeps play in state 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MapsTest {
    @Test
    public void everyMapsPathLeadsAWaveFromItsEnterEdgeOutByItsExitEdge() {
        Game.newGame(2);
        Game.set("frameDelay", 5);
        for (int map = 100; map <= 104; map++) {
            Game.holdWave();
            Game.call(Game.canvas, "loadMap", map);
            Game.set("escaped", 0);
            Game.releaseWave();
            Game.waitFor(() -> Game.num("escaped") == 10);
            assertEquals(2, Game.state());
        }
    }
}
