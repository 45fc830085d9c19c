/*
 * Boots the game, checks the splash screen while it still holds its logos, then paints and waits
 * until the game reaches the main menu state with the last logo released.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashShowsTheLogosThenTheMainMenu() {
        Game.boot();
        assertEquals("TowerDefendCanvas", Game.canvas.getClass().getName());
        Object splash = Game.get("splashScreen");
        // State 11 is the splash state.
        assertEquals(11, Game.state());
        assertNotNull(Game.field(splash, "logoImage4"));
        Game.paint(55);
        // The game thread sets the state before it drops the logos.
        Game.waitFor(() -> Game.state() == 3 && Game.field(splash, "logoImage4") == null);
    }
}
