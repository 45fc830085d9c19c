/*
 * Chooses main menu item 6, exit, and checks that the game loop stops and the host no longer holds
 * this MIDlet as current.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitInTheMainMenuStopsTheGameAndEndsTheMidlet() {
        Game.start();
        Game.menu(6);
        assertFalse((Boolean) Game.get("running"));
        Game.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Game.midlet);
        assertNotSame(Game.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
