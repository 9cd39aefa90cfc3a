/*
 * Drives one MIDlet in MicroEmulator's headless mode from the test thread. start launches it,
 * await and awaitTitle poll until a state or screen appears, and labels and press read and fire
 * the commands of the current screen. A screen's commands and its listener sit behind non-public
 * Displayable methods, which call reaches by reflection. Tests call start once, then alternate
 * waiting and pressing, and finish with awaitEnded.
 */
package midlet;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Runs one MIDlet in MicroEmulator's headless mode and presses its commands as a user would. The
 * MIDlet comes from MicroEmulator's own class loader, so it is reached through reflection.
 */
final class Emulator {

    static void start(String midletClass) {
        Headless.main(new String[] {midletClass});
    }

    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    static Displayable current() {
        return Display.getDisplay(midlet()).getCurrent();
    }

    /** Waits up to 10 seconds for the condition. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Polls every 20 ms; the assertion fails only after the 10-second deadline passes
            // without the condition holding.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static Displayable awaitTitle(String title) throws InterruptedException {
        // current() is null until the MIDlet sets a screen, so it is checked before the title is
        // read.
        await("screen " + title, () -> current() != null && title.equals(current().getTitle()));
        return current();
    }

    static String labels(Displayable d) {
        StringBuilder s = new StringBuilder();
        for (Object c : (Vector<?>) call(d, "getCommands")) {
            // Labels are joined with commas in the order the screen holds them, such as
            // "Exit,Load".
            s.append(s.length() == 0 ? "" : ",").append(((Command) c).getLabel());
        }
        return s.toString();
    }

    /** Presses the command with this label on the current screen. */
    static void press(String label) {
        Displayable d = current();
        for (Object c : (Vector<?>) call(d, "getCommands")) {
            if (((Command) c).getLabel().equals(label)) {
                ((CommandListener) call(d, "getCommandListener")).commandAction((Command) c, d);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d.getTitle());
    }

    static void awaitEnded() throws InterruptedException {
        // The MIDlet counts as ended once the current MIDlet's class name ends with "Launcher".
        await("the MIDlet to end", () -> midlet().getClass().getName().endsWith("Launcher"));
    }

    private static Object call(Displayable d, String name) {
        try {
            // The method is looked up on Displayable itself, so it works for a Form, a Canvas or
            // any other subclass.
            Method m = Displayable.class.getDeclaredMethod(name);
            m.setAccessible(true);
            return m.invoke(d);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
