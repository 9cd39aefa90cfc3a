package midlet;

import io.HttpHandler;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Example of downloading a URL and displaying it.
 */
public class Internet extends MIDlet implements CommandListener {

    private TextField tfURL;

    private Command exitCommand; // The exit command
    private Command loadCommand;
    private Command cancelCommand;
    private Command okCommand;

    private Display display; // The display for this MIDlet

    private Form formSettings;

    public Internet() {
    	super();
    }

    public void startApp() {
        exitCommand = new Command("Exit", Command.EXIT, 1);
        loadCommand = new Command("Load", Command.OK, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        okCommand = new Command("Ok", Command.OK, 1);
        // The field accepts at most 200 characters, which limits the URL length.
        tfURL = new TextField("Url", null, 200, TextField.ANY);
        formSettings = new Form("Make Connection");
        formSettings.append(tfURL);
        // Set up this MIDlet to listen to commands from
        // both exit button and menu.
        
        tfURL.setString("http://files.example/~someuser/MobileSOM/soms/pezzo.list");
        
        formSettings.addCommand(exitCommand);
        formSettings.addCommand(loadCommand);
        formSettings.setCommandListener(this);
        // Make this MIDlet the listener for actions and menu events
        display = Display.getDisplay(this);
        // Show the settings form
        display.setCurrent(formSettings);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Process the command from the objects around the screen.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            // This is the exit command
            notifyDestroyed();
        } else if (c == loadCommand) {
            // This is the loadCommand command
            if (tfURL.size() > 0) {
                // Logger starts its network thread in its constructor, so the form shows
                // "Connecting..." while the request runs.
                display.setCurrent(new Logger(this, d, tfURL.getString()));
            } else {
                loadPredefinedConfiguration(d);
            }
        }
    }

    /**
     * Fetch URL from server for testing
     */
    private void loadPredefinedConfiguration(Displayable d) {
        display.setCurrent(new Logger(this, d, "http://www.google.com"));
    }

    /**
     * Form with a StringItem displaying content from connection; or an exception
     * description when there is no connection
     */
    static class Logger extends Form implements Runnable, CommandListener {

        /**
         * Screen restored when the user presses cancel or ok.
         */
        private Displayable callingDisplay;
        private String strConn;
        private StringItem text;
        private final Internet internet;

        /**
         * Handles URL connection and provides Form that only provides a cancel button
         * @param internet
         * @param callingDisplay
         * @param strConn
         */
        Logger(Internet internet, Displayable callingDisplay, String strConn) {
            super("Connecting...");
            this.internet = internet;
            text = new StringItem(null, "");
            this.strConn = strConn;
            this.callingDisplay = callingDisplay;
            append(text);
            // Uses the MIDlet's command objects; any command on this form just returns to
            // callingDisplay.
            addCommand(internet.cancelCommand);
            setCommandListener(this);
            Thread t = new Thread(this);
            t.start();
        }

        public void commandAction(Command c, Displayable d) {
            // The user has pressed cancel or ok
            internet.display.setCurrent(callingDisplay);
        }

        public void run() {
            try {
                String strResponse = HttpHandler.getResponseFromURL(strConn);
                text.setText(strResponse);
            } catch (Exception ex) {
                // getMessage may be null here, since HttpHandler throws IOExceptions without a
                // message.
                text.setText("Cannot connect" + " because of " + ex.getMessage());
            }
            // Once the request has ended, cancel is swapped for ok on either outcome.
            removeCommand(internet.cancelCommand);
            addCommand(internet.okCommand);
        }
    }
}
