/*
 * Checks that the options choice only takes effect on FIRE and that a soft key leaves without it.
 * It also checks that the music setting decides whether a new map gets a player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest {
    private static void options() {
        Game.menu(2);
        Game.waitFor(() -> Game.state() == 4);
    }

    @Test
    public void fireAppliesTheChoiceAndASoftKeyLeavesWithoutIt() {
        Game.start();
        options();
        assertEquals(0, Game.num("optionChoice"));
        // RIGHT selects choice 1, music off, but SOFT_RIGHT leaves without applying it.
        Game.keys(Game.RIGHT, Game.SOFT_RIGHT);
        assertEquals(3, Game.state());
        assertTrue((Boolean) Game.get("bMusic"));
        options();
        Game.keys(Game.RIGHT, Game.FIRE);
        assertEquals(3, Game.state());
        assertFalse((Boolean) Game.get("bMusic"));
        // musicSetting 1 goes with music off and 0 with music on.
        assertEquals(1, Game.num("musicSetting"));
        // music off: a map starts silent
        Game.newGame(1);
        assertNull(Game.get("player"));
        // Options opens on the choice now in force.
        options();
        assertEquals(1, Game.num("optionChoice"));
        Game.keys(Game.LEFT, Game.FIRE);
        assertTrue((Boolean) Game.get("bMusic"));
        assertEquals(0, Game.num("musicSetting"));
        Game.newGame(1);
        assertNotNull(Game.get("player"));
    }
}
