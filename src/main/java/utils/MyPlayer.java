/*
 * Plays one sound on its own thread as soon as it is constructed, either from a locator when
 * remote is true or from a class resource with the given MIME type. A StopListener on the player
 * releases it when playback stops, ends or fails, and stops or restarts it as the audio device
 * goes away or comes back.
 */
package utils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Player to play a sound file provided in the resources or as an URL
 */
public class MyPlayer implements Runnable {

  private String file;
  private String mimeType;
  private boolean remote;

  private Player player;

  public MyPlayer(String file, String mimeType, boolean remote) {
    this.file = file;
    this.mimeType = mimeType;
    this.remote = remote;
    Thread t = new Thread(this);
    t.start();
  }

  public void run() {
    try {
      if (remote) {
        player = Manager.createPlayer(file);
        player.addPlayerListener(new StopListener());
        System.out.println("play!");
        player.start();
      } else {
        InputStream is = getClass().getResourceAsStream(file);
        // A missing resource gives null, and then nothing is played or printed.
        if (is != null) {
          System.out.println("got resource" + file);
          try {
            player = Manager.createPlayer(is, mimeType);
          } catch (MediaException ex) {
            // The stream is closed only when no player could be built from it; the rethrown
            // exception then reaches the outer handler, which prints its message.
            is.close();
            throw ex;
          }

          player.addPlayerListener(new StopListener());
          System.out.println("play!");

          player.start();
        }
      }
    } catch (MediaException ex) {
      System.out.println("e: " + ex.getMessage());
    } catch (IOException ex) {
      System.out.println("e: " + ex.getMessage());
    }
  }

  public class StopListener implements PlayerListener {

    public void playerUpdate(Player player, String event, Object eventData) {
      try {
        if (event.equals(PlayerListener.STOPPED) ||
          event.equals(PlayerListener.STOPPED_AT_TIME) ||
          event.equals(PlayerListener.ERROR) ||
          event.equals(PlayerListener.END_OF_MEDIA)) {
          // Deallocate then close frees the device resources; a closed player cannot be started
          // again.
          player.deallocate();
          player.close();
          player = null;
        } else if (event.equals(PlayerListener.DEVICE_UNAVAILABLE)) {
          player.stop();
        } else if (event.equals(PlayerListener.DEVICE_AVAILABLE)) {
          player.start();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
