/*
 * Calls destroyApp during a game and checks that the loop's running flag drops and the host stops
 * holding this MIDlet as current.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class DestroyTest {
    @Test
    public void theHostDestroyingTheMidletStopsTheGame() {
        Game.newGame(1);
        Game.call(Game.midlet, "destroyApp", true);
        assertFalse((Boolean) Game.get("running"));
        Game.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Game.midlet);
    }
}
