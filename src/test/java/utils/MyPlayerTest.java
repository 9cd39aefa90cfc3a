/*
 * Exercises MyPlayer, whose private player field may be filled only after construction, so the
 * tests read it by reflection and poll it. Two tests play the bundled MP3 and wait for
 * END_OF_MEDIA, once from a resource and once fetched from a LocalServer URL. One test checks that
 * a missing resource leaves the field null and prints nothing. One test drives StopListener with a
 * recording Player proxy to see which Player calls each event brings.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.Test;

import io.LocalServer;

/** MyPlayer on the null sound device of stubs/asound.conf, which plays at the real pace. */
public class MyPlayerTest {

    @Test
    public void resourcePlaysToItsEnd() throws Exception {
        assertPlaysToItsEnd(new MyPlayer("/res/test.mp3", "audio/mpeg", false));
    }

    @Test
    public void locatorIsFetchedAndPlaysToItsEnd() throws Exception {
        LocalServer server = new LocalServer();
        try {
            // The third argument is true here, where the locator is a URL, and false for the
            // resource paths.
            assertPlaysToItsEnd(new MyPlayer(server.url("/test.mp3"), "audio/mpeg", true));
            // The recorded target shows that the sound was fetched over HTTP from the server.
            assertEquals("/test.mp3", server.nextRequest());
        } finally {
            server.stop();
        }
    }

    @Test
    public void missingResourcePlaysNothingAndPrintsNothing() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        PrintStream err = System.err;
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(printed, true));
        try {
            MyPlayer myPlayer = new MyPlayer("/res/none.mp3", "audio/mpeg", false);
            // Gives the loading time to finish before the field is checked.
            Thread.sleep(500);
            assertNull(player(myPlayer));
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        assertEquals("", printed.toString());
    }

    @Test
    public void stopListenerReleasesStopsOrRestartsThePlayer() {
        // The outer MyPlayer only has to exist so that the inner StopListener can be created; its
        // resource plays no part here.
        MyPlayer.StopListener listener = new MyPlayer("/res/none.mp3", null, false).new StopListener();
        String[] released = {PlayerListener.STOPPED, PlayerListener.STOPPED_AT_TIME,
            PlayerListener.ERROR, PlayerListener.END_OF_MEDIA};
        for (String event : released) {
            assertEquals(event, "deallocate,close", callsOn(listener, event));
        }
        assertEquals("stop", callsOn(listener, PlayerListener.DEVICE_UNAVAILABLE));
        assertEquals("start", callsOn(listener, PlayerListener.DEVICE_AVAILABLE));
        // An event outside the ones listed above brings no Player call.
        assertEquals("", callsOn(listener, "volumeChanged"));
    }

    /** The Player methods that the listener calls for this event. */
    private static String callsOn(PlayerListener listener, String event) {
        StringBuilder calls = new StringBuilder();
        Player player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
                new Class<?>[] {Player.class}, (proxy, method, args) -> {
                    calls.append(calls.length() == 0 ? "" : ",").append(method.getName());
                    return null;
                });
        listener.playerUpdate(player, event, null);
        return calls.toString();
    }

    /** The MP3 lasts about a second, and the null device takes it at the real pace. */
    private static void assertPlaysToItsEnd(MyPlayer myPlayer) throws Exception {
        // The time counts from before the player exists, so it covers loading as well as playback.
        long start = System.currentTimeMillis();
        while (player(myPlayer) == null) {
            assertTrue("no player", System.currentTimeMillis() - start < 10000);
            Thread.sleep(10);
        }
        CountDownLatch ended = new CountDownLatch(1);
        player(myPlayer).addPlayerListener((p, event, data) -> {
            if (event.equals(PlayerListener.END_OF_MEDIA)) {
                ended.countDown();
            }
        });
        assertTrue("no END_OF_MEDIA", ended.await(10, TimeUnit.SECONDS));
        long played = System.currentTimeMillis() - start;
        // At the real pace, a roughly one-second MP3 cannot end in under 300 ms, so an earlier end
        // fails the test.
        assertTrue("ended after " + played + " ms", played >= 300);
    }

    private static Player player(MyPlayer myPlayer) throws ReflectiveOperationException {
        Field field = MyPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        return (Player) field.get(myPlayer);
    }
}
