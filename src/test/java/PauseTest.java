/*
 * Tests the pause menu reached with SOFT_RIGHT during play. It checks that time spent paused does
 * not bring the next wave closer. It walks the save, options, help and quit items and follows each
 * to the state it leads to. Quit asks first and saves the score on yes, and hiding the canvas or
 * pausing the MIDlet also pauses play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {
    private static Object menu() {
        return Game.get("pauseMenu");
    }

    /**
     * Milliseconds left before the next wave: tickBase plus tickDelta, less the time now.
     */
    private static long countdown() {
        return (Long) Game.get("tickDelta") - System.currentTimeMillis() + (Long) Game.get("tickBase");
    }

    @Test
    public void resumeSaveOptionsHelpAndQuitBehindTheConfirm() throws Exception {
        Game.newGame(1);
        // Puts the next wave 10000 ms away.
        Game.set("tickBase", System.currentTimeMillis() - (Long) Game.get("tickDelta") + 10000L);
        Game.key(Game.SOFT_RIGHT);
        assertEquals(9, Game.state());
        // The 1.5 s spent paused must not count, so after resuming the countdown still lies
        // between 9700 and 10000.
        Thread.sleep(1500);
        Game.key(Game.FIRE);
        assertEquals(2, Game.state());
        assertTrue(countdown() > 9700 && countdown() <= 10000);
        // Item 1, save, goes straight back to play.
        Game.keys(Game.SOFT_RIGHT, Game.DOWN, Game.FIRE);
        assertEquals(2, Game.state());
        assertEquals(0, Game.num("inGameMenu"));
        // Three UPs wrap round to options; inGameMenu 1 and nextState 9 send it back to the pause
        // menu.
        Game.keys(Game.SOFT_RIGHT, Game.UP, Game.UP, Game.UP, Game.FIRE);
        assertEquals(4, Game.state());
        assertEquals(1, Game.num("inGameMenu"));
        assertEquals(9, Game.num("nextState"));
        Game.key(Game.SOFT_LEFT);
        assertEquals(9, Game.state());
        assertEquals(0, Game.num("inGameMenu"));
        // DOWN and FIRE open help (state 5), and FIRE there returns to the pause menu.
        Game.keys(Game.DOWN, Game.FIRE);
        assertEquals(5, Game.state());
        assertEquals(1, Game.num("inGameMenu"));
        Game.key(Game.FIRE);
        assertEquals(9, Game.state());
        // quit: no, then the left soft key, return to the pause menu; yes leaves for the main menu
        Game.keys(Game.DOWN, Game.FIRE, Game.RIGHT, Game.FIRE);
        assertEquals(0, Game.field(menu(), "inSubmenu"));
        assertEquals(4, Game.field(menu(), "selectedIndex"));
        Game.keys(Game.FIRE, Game.SOFT_LEFT);
        assertEquals(0, Game.field(menu(), "inSubmenu"));
        // Quitting with yes stores these 4 kills as the top score.
        Game.set("kills", 4);
        Game.keys(Game.FIRE, Game.LEFT, Game.FIRE);
        assertEquals(3, Game.state());
        assertEquals(4, ((int[]) Game.get("highScores"))[0]);
    }

    @Test
    public void hidingTheCanvasOrPausingTheMidletPauses() {
        Game.newGame(1);
        // Hiding the canvas moves play to state 9.
        Game.call(Game.canvas, "hideNotify");
        assertEquals(9, Game.state());
        // FIRE resumes play so that pauseApp can be seen to pause it again.
        Game.key(Game.FIRE);
        Game.call(Game.midlet, "pauseApp");
        assertEquals(9, Game.state());
    }
}
