/*
 * Moves the cursor with key presses and checks that each press steps one 30-pixel tile. The cursor
 * stops at both corners of the map while the view scrolls, and a held key repeats. It also checks
 * that path tiles and the tiles near them report curTower -2 and a can't-build hint.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CursorTest {
    @Test
    public void arrowsMoveTheCursorATileAndStopAtTheMapEdge() {
        Game.newGame(1);
        int x = Game.cursorX(), y = Game.cursorY();
        Game.key(Game.UP);
        assertEquals(y - 30, Game.cursorY());
        Game.key(Game.RIGHT);
        assertEquals(x + 30, Game.cursorX());
        Game.key(Game.DOWN);
        Game.key(Game.LEFT);
        assertEquals(x, Game.cursorX());
        assertEquals(y, Game.cursorY());
        // Fifteen presses each way are more than the map has, so the cursor ends clamped at (0,
        // 0).
        for (int i = 0; i < 15; i++) {
            Game.key(Game.LEFT);
            Game.key(Game.UP);
        }
        assertEquals(0, Game.cursorX());
        assertEquals(0, Game.cursorY());
        assertEquals(0, Game.num("viewX"));
        for (int i = 0; i < 15; i++) {
            Game.key(Game.RIGHT);
            Game.key(Game.DOWN);
        }
        // The far corner is column 9, row 11 (270/30, 330/30). Ten columns make the map 300 wide,
        // so the view scrolls to 300 minus the 176-pixel screen.
        assertEquals(270, Game.cursorX());
        assertEquals(330, Game.cursorY());
        assertEquals(300 - 176, Game.num("viewX"));
        // a held key repeats
        Game.call(Game.canvas, "keyPressed", Game.LEFT);
        Game.waitFor(() -> Game.cursorX() <= 180);
        Game.call(Game.canvas, "keyReleased", Game.LEFT);
    }

    @Test
    public void pathTilesAndTheirNeighboursCannotBeBuiltOn() {
        Game.newGame(1);
        // map 100's path runs down column 2 from row 0 to row 3
        Game.cursorTo(1, 2);
        // curTower -2 marks a tile that cannot take a tower; -1 marks a free tile where one can be
        // built.
        assertEquals(-2, Game.num("curTower"));
        assertEquals("不能建造", Game.get("hint"));
        // Tiles on either side of the path and two further tiles are blocked as well.
        for (int[] t : new int[][] {{1, 1}, {1, 3}, {4, 4}, {2, 4}}) {
            Game.cursorTo(t[0], t[1]);
            assertEquals(-2, Game.num("curTower"));
        }
        Game.cursorTo(5, 5);
        assertEquals(-1, Game.num("curTower"));
        assertEquals("确定键建塔", Game.get("hint"));
    }
}
