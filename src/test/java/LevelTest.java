/*
 * Clears the fifth wave on the first map, shows the story screen and moves on to map 101. The move
 * refunds the tower as cash, adds upgrade points and resets escapes and the limit. Clearing the
 * last wave on map 104 instead shows a win and saves the kills as a high score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelTest {
    /**
     * Sets the wave counter one lower so that the released wave is the given one, then waits until
     * play, state 2, is over.
     */
    private static void clearWave(int wave) {
        Game.set("wave", wave - 1);
        Game.set("frameDelay", 5);
        Game.releaseWave();
        Game.waveCame(wave);
        Game.waitFor(() -> Game.state() != 2);
    }

    @Test
    public void theFifthClearedWaveShowsTheStoryThenTheNextMapWithTowersRefunded() {
        Game.newGame(1);
        // A single tower on map 100, used to check that it is gone and paid back on the next map.
        Game.cursorTo(0, 5);
        Game.build(Game.DOWN);
        clearWave(5);
        assertEquals(13, Game.state());
        Object text = Game.field(Game.get("hintScreen"), "textPanel");
        assertTrue(((String) Game.field(text, "text")).startsWith("很好！"));
        int cash = Game.num("cash");
        int points = Game.num("upgradePoints");
        // Escapes set here must be back at 0 once the next map loads.
        Game.set("escaped", 3);
        Game.key(Game.SOFT_RIGHT);
        assertEquals(2, Game.state());
        assertEquals(101, Game.num("mapIndex"));
        // The tower cost 50 and returns as 50 in cash; 5 upgrade points are added.
        assertEquals(cash + 50, Game.num("cash"));
        assertEquals(points + 5, Game.num("upgradePoints"));
        assertEquals(0, Game.towers().size());
        assertEquals(0, Game.num("escaped"));
        assertEquals(20, Game.num("escapeLimit"));
        assertEquals("left", Game.get("enter"));
    }

    @Test
    public void clearingMap104Wins() {
        Game.newGame(1);
        // Jumps straight to map 104, where clearing wave 25 is a win.
        Game.call(Game.canvas, "loadMap", 104);
        Game.set("kills", 3);
        clearWave(25);
        assertEquals(10, Game.state());
        assertTrue((Boolean) Game.field(Game.get("resultScreen"), "won"));
        assertEquals(3, ((int[]) Game.get("highScores"))[0]);
    }
}
