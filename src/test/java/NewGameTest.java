/*
 * Goes from the main menu through the mode menu and the state 5 screen into play. It checks what
 * each mode starts with: normal mode gets map 100 and an escape limit of 20, hard mode gets map
 * 103 and 50. Both have 200 cash, and the tower and enemy tables are loaded.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void normalModeStartsOnMap100AndHardModeOnMap103() {
        Game.start();
        Game.menu(0);
        assertEquals(12, Game.state());
        assertEquals(1, Game.num("mode"));
        Game.key(Game.FIRE);
        Game.waitFor(() -> Game.state() == 5);
        assertEquals(2, Game.num("nextState"));
        assertEquals(100, Game.num("mapIndex"));
        assertEquals(200, Game.num("cash"));
        assertEquals(20, Game.num("escapeLimit"));
        assertEquals(20, ((java.util.Hashtable) Game.get("towerDefinitions")).size());
        assertEquals(6, ((java.util.Hashtable) Game.get("npcDefinitions")).size());
        Game.key(Game.FIRE);
        assertEquals(2, Game.state());

        Game.newGame(2);
        assertEquals(2, Game.state());
        assertEquals(103, Game.num("mapIndex"));
        assertEquals(200, Game.num("cash"));
        assertEquals(50, Game.num("escapeLimit"));
        assertEquals(0, Game.num("wave"));
    }
}
