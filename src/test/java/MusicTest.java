import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MusicTest {
    @Test
    public void eachMapAsksTheHostForItsMidiPlayerAndPauseStopsIt() {
        Game.newGame(1);
        // no audio device here: the host's player cannot open a line and the game goes on silent
        assertEquals("javax.microedition.media.MidiAudioPlayer", Game.get("player").getClass().getName());
        assertEquals(2, Game.state());
        Game.key(Game.SOFT_RIGHT);
        // One paint lets the pause take effect, and pausing drops the player.
        Game.paint(1);
        assertNull(Game.get("player"));
        // Resuming gets a new player.
        Game.key(Game.FIRE);
        assertEquals("javax.microedition.media.MidiAudioPlayer", Game.get("player").getClass().getName());
        // save and resume
        Game.key(Game.SOFT_RIGHT);
        Game.paint(1);
        // DOWN then FIRE saves, and play resumes with music.
        Game.keys(Game.DOWN, Game.FIRE);
        assertEquals(2, Game.state());
        assertEquals("javax.microedition.media.MidiAudioPlayer", Game.get("player").getClass().getName());
    }
}
