/*
 * Starts PlayMP3 in the emulator and waits for its canvas. It then reads the MIDlet's private
 * player field by reflection and checks three things: playback advances, a repaint keeps the same
 * player, and nothing is written to System.err before Exit ends the MIDlet.
 */
package midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

/** PlayMP3 as a user starts it: the canvas plays the bundled MP3 once, and Exit ends the MIDlet. */
public class PlayMP3Test {

    @Test
    public void playsTheBundledMp3AndExits() throws Exception {
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Everything printed to System.err from startup through playback is captured here and must
        // be empty at the end.
        System.setErr(new PrintStream(errors, true));
        try {
            Emulator.start("midlet.PlayMP3");
            Emulator.await("the canvas", () -> Emulator.current() != null
                    && Emulator.current().getClass().getName().equals("midlet.PlayMP3$HelloCanvas"));
            assertEquals("Exit", Emulator.labels(Emulator.current()));
            Field field = Emulator.midlet().getClass().getDeclaredField("player");
            field.setAccessible(true);
            Emulator.await("a player", () -> player(field) != null);
            // A media time above zero shows that the player has actually started playing.
            Emulator.await("the MP3 to play", () -> player(field).getMediaTime() > 0);
            Player first = player(field);
            Canvas canvas = (Canvas) Emulator.current();
            canvas.repaint();
            // serviceRepaints makes the paint happen before the assertion, so a paint that
            // replaced the player is caught here.
            canvas.serviceRepaints();
            assertSame("a repaint keeps the playing player", first, player(field));
        } finally {
            System.setErr(err);
        }
        assertEquals("", errors.toString());
        Emulator.press("Exit");
        Emulator.awaitEnded();
    }

    private static Player player(Field field) {
        try {
            return (Player) field.get(Emulator.midlet());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
