/*
 * Checks the stored high score list. Ten scores saved one by one leave the eight highest, in
 * order, with today's date. A game saved twice with the same score is listed only once.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class ScoreTest {
    @Test
    public void scoresEnterTheListOfEightInOrderWithTheirDatesAndAreKept() {
        Game.start();
        for (int score : new int[] {5, 9, 7, 1, 2, 3, 4, 6, 8, 0}) {
            // each score a game of its own
            Game.set("scoreSlot", -1);
            Game.set("kills", score);
            Game.call(Game.canvas, "saveHighScores");
        }
        // Empties the list in memory so the scores screen has to read back the stored one.
        Game.set("highScores", new int[8]);
        Game.menu(3);
        Game.waitFor(() -> Game.state() == 8);
        Object screen = Game.get("scoreScreen");
        // Ten scores leave the top eight, highest first; 1 and 0 drop off.
        assertArrayEquals(new int[] {9, 8, 7, 6, 5, 4, 3, 2}, (int[]) Game.field(screen, "scores"));
        Calendar now = Calendar.getInstance();
        // The date is the year's last two digits, month and day, joined by slashes without
        // padding.
        String today = String.valueOf(now.get(Calendar.YEAR)).substring(2) + "/" + (now.get(Calendar.MONTH) + 1) + "/"
                + now.get(Calendar.DAY_OF_MONTH);
        assertEquals(today, ((String[]) Game.field(screen, "dates"))[7]);
        Game.paint(1);
        Game.key(Game.SOFT_LEFT);
        assertEquals(3, Game.state());

        // a game saved twice with one score is listed once
        Game.newGame(1);
        Game.set("kills", 10);
        // Two saves from the pause menu enter 10 only once, and 2 drops off the end.
        Game.keys(Game.SOFT_RIGHT, Game.DOWN, Game.FIRE, Game.SOFT_RIGHT, Game.DOWN, Game.FIRE);
        assertArrayEquals(new int[] {10, 9, 8, 7, 6, 5, 4, 3}, (int[]) Game.get("highScores"));
    }
}
