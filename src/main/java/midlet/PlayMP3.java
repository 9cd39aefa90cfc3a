/*
 * Plays a bundled MP3 while showing a plain canvas: startApp shows HelloCanvas with an Exit
 * command, and the canvas's first paint creates the shared player from the resource file and
 * starts it. The canvas reaches the MIDlet's player, file and mimeType fields through its midlet
 * reference, so playback begins only once the canvas is painted.
 */
package midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class PlayMP3 extends MIDlet implements CommandListener {
  private boolean paused;
  private Display myDisplay;
  private HelloCanvas myCanvas;
  private Player player;
  private boolean remote = false;
  
  private final String file = "/res/test.mp3";
  private final String mimeType = "audio/mpeg";

  private Command exitCommand;

  public PlayMP3() {
    paused = false;
  }

  public void startApp() {
    exitCommand = new Command("Exit", Command.EXIT, 1);
    myDisplay = Display.getDisplay(this);
    myCanvas = new HelloCanvas(this);
    myCanvas.addCommand(exitCommand);
    myCanvas.setCommandListener(this);
    myDisplay.setCurrent(myCanvas);
  }

  public void pauseApp() {
    paused = true;
    notifyPaused();
  }

  public void destroyApp(boolean unconditional) {
    notifyDestroyed();
  }

  /**
   * Only exitCommand is added to the canvas, so any command that arrives here ends the MIDlet.
   */
  public void commandAction(Command c, Displayable d) {
    notifyDestroyed();
  }

  static class HelloCanvas extends Canvas {
	
	private final PlayMP3 midlet;
	
	public HelloCanvas(PlayMP3 midlet) {
	  this.midlet = midlet;
	}

    /**
     * The first call to paint creates and starts midlet.player; later repaints leave it as it is.
     */
    public void paint(Graphics g) {
      g.setColor(0xFFFFFF);
      g.fillRect(0, 0, getWidth(), getHeight());
      g.setColor(0x000000);
      g.drawString("try to play: " + midlet.file, 0, 0, Graphics.TOP | Graphics.LEFT);
      try {
    	  // The null check keeps repaints from building a second player; if createPlayer throws,
    	  // player stays null and the next paint tries again.
    	  if (midlet.player == null) {
    	    midlet.player = Manager.createPlayer(getClass().getResourceAsStream(midlet.file), midlet.mimeType);
    	    midlet.player.start();
    	  }
      } catch (Exception ex) {
    	  System.err.println(ex.getMessage());
      }
    }
  }
}
