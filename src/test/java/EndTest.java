import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EndTest {
    @Test
    public void lettingTheLimitThroughLosesSavesTheScoreAndANewGameStartsClean() throws Exception {
        Game.newGame(1);
        Game.cursorTo(5, 5);
        Game.build(Game.DOWN);
        Game.set("success", 7);
        Game.set("error", 18);
        Game.set("frameDelay", 5);
        Game.releaseWave();
        Game.waitFor(() -> Game.state() == 10);
        assertTrue(Game.num("success") >= 7);
        assertFalse((Boolean) Game.field(Game.get("ui9"), "won"));
        Game.call(Game.canvas, "loadHighScores");
        assertEquals(Game.num("success"), ((int[]) Game.field(Game.get("ui7"), "scores"))[0]);
        Game.key(Game.SOFT_LEFT);
        assertEquals(3, Game.state());

        Game.newGame(1);
        Thread.sleep(200);
        assertEquals(200, Game.num("cash"));
        assertEquals(0, Game.num("upgradePoints"));
        assertEquals(0, Game.num("error") + Game.num("success") + Game.num("wave") + Game.towers().size());
        for (Object enemy : Game.enemies()) {
            assertNull(enemy);
        }
    }
}
