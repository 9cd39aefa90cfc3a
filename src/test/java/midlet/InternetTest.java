/*
 * Steps through the Internet MIDlet in one emulator run. A local server stands in for the web, and
 * the proxy properties send outside http requests to it. NAME_ASCENDING runs the a_ to e_ methods
 * in that order. Each step starts from the "Make Connection" form that the step before left, and
 * the last step ends the MIDlet, so a step cannot run on its own.
 */
package midlet;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import io.LocalServer;

/** The Internet MIDlet as a user drives it, one step after another. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InternetTest {

    private static LocalServer server;

    @BeforeClass
    public static void startInternet() throws Exception {
        server = new LocalServer();
        // The predefined outside address reaches the local server through the proxy settings.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The server records each target as it was sent, so a proxied request shows the full URL,
        // as in the c_ step.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Emulator.start("midlet.Internet");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void a_startsOnTheConnectionForm() throws Exception {
        Form form = (Form) Emulator.awaitTitle("Make Connection");
        assertEquals("http://files.example/~someuser/MobileSOM/soms/pezzo.list",
                ((TextField) form.get(0)).getString());
        assertEquals("Exit,Load", Emulator.labels(form));
    }

    @Test
    public void b_loadShowsTheAnswerAndOkReturns() throws Exception {
        assertEquals("hello from /page", load(server.url("/page")));
        assertEquals("/page", server.nextRequest());
    }

    @Test
    public void c_emptyFieldFetchesThePredefinedAddress() throws Exception {
        assertEquals("hello from http://www.google.com", load(""));
        assertEquals("http://www.google.com", server.nextRequest());
    }

    @Test
    public void d_failedLoadSaysWhy() throws Exception {
        // For "/missing", the server answers 404 with an empty body.
        assertEquals("Cannot connect because of null", load(server.url("/missing")));
    }

    @Test
    public void e_exitEndsTheMidlet() throws Exception {
        Emulator.awaitTitle("Make Connection");
        Emulator.press("Exit");
        Emulator.awaitEnded();
    }

    /** Types the URL, presses Load, waits for Ok, presses it and gives the text that was shown. */
    private static String load(String url) throws Exception {
        Form form = (Form) Emulator.awaitTitle("Make Connection");
        ((TextField) form.get(0)).setString(url);
        Emulator.press("Load");
        Form logger = (Form) Emulator.awaitTitle("Connecting...");
        // The text is read only after the form's commands have become exactly "Ok".
        Emulator.await("Ok", () -> Emulator.labels(logger).equals("Ok"));
        String text = ((StringItem) logger.get(0)).getText();
        Emulator.press("Ok");
        // Waiting for the form again leaves the MIDlet where the next step expects to find it.
        Emulator.awaitTitle("Make Connection");
        return text;
    }
}
