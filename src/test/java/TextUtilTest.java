/*
 * Checks the text helpers on small inputs: grid parsing with repeat counts, tag extraction,
 * property parsing and integer and string splitting.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextUtilTest {
    @Test
    public void gridsRepeatValuesAndTagsAndPropertiesAreCutOut() {
        // The run "0*4" fills the last two cells of row 2 and the first two of row 3, so cells are
        // filled in order across rows and the newline starts no new row.
        byte[][] grid = TextUtil.parseByteGrid("1*3,\n2,0*4,5", 3, 3);
        assertArrayEquals(new byte[] {1, 1, 1}, grid[0]);
        assertArrayEquals(new byte[] {2, 0, 0}, grid[1]);
        assertArrayEquals(new byte[] {0, 0, 5}, grid[2]);
        assertEquals("a", TextUtil.extractTag("<left>a</left><leftUp>b</leftUp>", "left"));
        // An unclosed tag gives an empty string.
        assertEquals("", TextUtil.extractTag("<x>a", "x"));
        assertEquals("20", TextUtil.parseProperties(" hp:20 \n\nisAir:0").get("hp"));
        assertArrayEquals(new int[] {3, -1}, TextUtil.splitInts("3,-1", ','));
        // Empty input gives null, not an empty array.
        assertEquals(null, TextUtil.splitString("", ','));
    }
}
