/*
 * Stand-in for the JSR-135 (Mobile Media API) Manager. MicroEmulator's own Manager, the MIDP 2.0
 * audio subset, answers null for every media locator, and the full API is not served. This holds
 * just the two members the project calls; both hand the media to MicroEmulator's
 * SampledAudioPlayer, which plays it through javax.sound.sampled. It comes before MicroEmulator's
 * copy on the classpath and is left out of the suite JAR.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;

import org.microemu.MIDletBridge;

public final class Manager {

    /**
     * Opens the locator (such as an http URL) and plays what it answers.
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        ContentConnection conn = (ContentConnection) Connector.open(locator);
        return createPlayer(conn.openInputStream(), conn.getType());
    }

    /**
     * Reads the whole stream into a player; MediaException when it can't be played.
     */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        SampledAudioPlayer player = new SampledAudioPlayer();
        if (!player.open(stream, type)) {
            throw new MediaException("Cannot play " + type);
        }
        // MicroEmulator closes the players it knows of when the MIDlet ends.
        MIDletBridge.addMediaPlayer(player);
        return player;
    }
}
