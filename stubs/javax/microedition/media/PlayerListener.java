/*
 * Stand-in for the JSR-135 (Mobile Media API) PlayerListener. MicroEmulator ships only the MIDP 2.0
 * audio subset, which lacks STOPPED_AT_TIME, and the full API is not served. This holds just the
 * members the project uses, with JSR-135's values; it comes before MicroEmulator's copy on the
 * classpath and is left out of the suite JAR.
 */
package javax.microedition.media;

public interface PlayerListener {

    String STOPPED = "stopped";
    String STOPPED_AT_TIME = "stoppedAtTime";
    String ERROR = "error";
    String END_OF_MEDIA = "endOfMedia";
    String DEVICE_UNAVAILABLE = "deviceUnavailable";
    String DEVICE_AVAILABLE = "deviceAvailable";

    void playerUpdate(Player player, String event, Object eventData);
}
