/*
 * Opens help and about from the main menu and scrolls each with DOWN and UP, checking that
 * firstLine stops at both ends. Help returns to the main menu on FIRE or SOFT_LEFT. About ignores
 * FIRE and returns on SOFT_RIGHT.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class HelpAboutTest {
    /**
     * Picks a main menu item and waits for the state it leads to.
     */
    private static void open(int item, int state) {
        Game.menu(item);
        Game.waitFor(() -> Game.state() == state);
    }

    private static void press(int code, int times) {
        for (int i = 0; i < times; i++) {
            Game.key(code);
        }
    }

    @Test
    public void helpScrollsWithinTheTextAndReturns() {
        Game.start();
        open(4, 5);
        Object text = Game.field(Game.get("helpScreen"), "textPanel");
        // The furthest help can scroll is the number of text lines less the lines that fit on
        // screen.
        int last = ((Vector) Game.field(text, "lines")).size() - (Integer) Game.field(text, "lineCount");
        // Five presses more than needed show that scrolling stops at the last position.
        press(Game.DOWN, last + 5);
        assertEquals(last, Game.field(text, "firstLine"));
        press(Game.UP, 2);
        assertEquals(last - 2, Game.field(text, "firstLine"));
        press(Game.UP, last + 5);
        assertEquals(0, Game.field(text, "firstLine"));
        Game.key(Game.FIRE);
        assertEquals(3, Game.state());
        open(4, 5);
        Game.key(Game.SOFT_LEFT);
        assertEquals(3, Game.state());
    }

    @Test
    public void aboutScrollsWithinItsLinesAndReturns() {
        Game.start();
        open(5, 6);
        Object about = Game.get("aboutScreen");
        press(Game.DOWN, 15);
        assertEquals(12, Game.field(about, "firstLine"));
        press(Game.UP, 15);
        assertEquals(0, Game.field(about, "firstLine"));
        // FIRE leaves the about screen in state 6; only the soft key takes it back to the menu.
        Game.key(Game.FIRE);
        assertEquals(6, Game.state());
        Game.key(Game.SOFT_RIGHT);
        assertEquals(3, Game.state());
    }
}
