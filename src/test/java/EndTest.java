/*
 * Checks how a game ends. Letting escapes reach the limit brings the result screen (state 10) with
 * a loss and saves the kills as the top score. A following new game starts from the first values.
 * When many escapes pass the limit in a single frame, the game still ends only once.
 */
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
        // Normal mode's limit is 20, so with 18 already escaped the coming escapes lose the game.
        Game.set("kills", 7);
        Game.set("escaped", 18);
        Game.set("frameDelay", 5);
        Game.releaseWave();
        Game.waitFor(() -> Game.state() == 10);
        assertTrue(Game.num("kills") >= 7);
        assertFalse((Boolean) Game.field(Game.get("resultScreen"), "won"));
        // Reloads the stored scores so the top entry can be compared with the kills.
        Game.call(Game.canvas, "loadHighScores");
        assertEquals(Game.num("kills"), ((int[]) Game.field(Game.get("scoreScreen"), "scores"))[0]);
        // SOFT_LEFT leaves the result screen for the main menu, state 3.
        Game.key(Game.SOFT_LEFT);
        assertEquals(3, Game.state());

        Game.newGame(1);
        // Gives the game loop time to reset before the fields are read.
        Thread.sleep(200);
        assertEquals(200, Game.num("cash"));
        assertEquals(0, Game.num("upgradePoints"));
        assertEquals(0, Game.num("escaped") + Game.num("kills") + Game.num("wave") + Game.towers().size());
        for (Object enemy : Game.enemies()) {
            assertNull(enemy);
        }
    }

    @Test
    public void escapesPastTheLimitInOneFrameEndTheGameOnce() throws Exception {
        Game.newGame(1);
        Game.releaseWave();
        Game.waveCame(1);
        // In state 9, the pause, the loop does not move enemies, so they can all be placed before
        // play resumes.
        Game.set("gameState", 9);
        Thread.sleep(200);
        for (Object enemy : Game.enemies()) {
            // Puts every enemy off the map so all ten escape in the same frame.
            Game.call(enemy, "setPosition", 60, 1000);
        }
        Game.set("wave", 5);
        Game.set("kills", 1000);
        Game.set("escaped", 18);
        Game.set("gameState", 2);
        // 18 + 10 reaches 28, past the limit of 20 in one frame; the scores then hold 1000 once,
        // with a lower entry after it.
        Game.waitFor(() -> Game.num("escaped") == 28);
        Thread.sleep(200);
        assertEquals(10, Game.state());
        Game.call(Game.canvas, "loadHighScores");
        int[] scores = (int[]) Game.field(Game.get("scoreScreen"), "scores");
        assertEquals(1000, scores[0]);
        assertTrue(scores[1] < 1000);
    }
}
