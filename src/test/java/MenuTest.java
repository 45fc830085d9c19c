/*
 * Checks main menu navigation, where LEFT and RIGHT wrap around seven items and each item leads to
 * its state. It also checks the three-item mode menu, which wraps with UP and DOWN and whose last
 * item returns to the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {
    private static int current() {
        return Game.num("current", "MenuScreen");
    }

    @Test
    public void leftAndRightCycleTheSevenItemsAndFireOpensTheChosenOne() {
        Game.start();
        // LEFT from item 0 wraps round to 6, and RIGHT from 6 wraps back to 0.
        Game.key(Game.LEFT);
        assertEquals(6, current());
        Game.key(Game.RIGHT);
        assertEquals(0, current());
        Game.keys(Game.RIGHT, Game.RIGHT);
        assertEquals(2, current());
        Game.menu(1);
        Game.waitFor(() -> Game.state() == 12);
        // Item 1 reaches the mode menu (state 12) with mode 2; item 0 reaches it with mode 1.
        assertEquals(2, Game.num("mode"));
        Game.menu(0);
        Game.waitFor(() -> Game.state() == 12);
        assertEquals(1, Game.num("mode"));
        // Items 2 to 5 open options, scores, help and about, each set to return to the main menu,
        // state 3, on SOFT_RIGHT.
        int[] states = {4, 8, 5, 6};
        for (int item = 2; item <= 5; item++) {
            Game.menu(item);
            int state = states[item - 2];
            Game.waitFor(() -> Game.state() == state);
            assertEquals(3, Game.num("nextState"));
            Game.key(Game.SOFT_RIGHT);
            assertEquals(3, Game.state());
        }
    }

    @Test
    public void modeMenuWrapsAndBackReturnsToTheMainMenu() {
        Game.start();
        Game.set("gameState", 12);
        Object menu = Game.get("startMenu");
        // UP from item 0 wraps to 2.
        Game.key(Game.UP);
        assertEquals(2, Game.field(menu, "selectedItem"));
        Game.key(Game.DOWN);
        assertEquals(0, Game.field(menu, "selectedItem"));
        // Item 2 returns to the main menu and resets the selection to 0.
        Game.keys(Game.DOWN, Game.DOWN, Game.FIRE);
        assertEquals(3, Game.state());
        assertEquals(0, Game.field(menu, "selectedItem"));
    }
}
