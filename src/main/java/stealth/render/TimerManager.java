/*
 * Holds one shared Timer, replaced each time a TimerManager is constructed, plus a byte-to-int
 * helper. getTimer returns null until the first construction.
 */
package stealth.render;

import java.util.Timer;

public final class TimerManager {

    private static int lastInt = 0;
    private static Timer timer = null;

    public TimerManager() {
        timer = new Timer();
    }

    // Combines four bytes in big-endian order.
    public static synchronized int bytesToInt(byte[] bytes) {
        // Each mask removes the sign bits that a negative byte carries when widened to int.
        lastInt = bytes[0] << 24 & 0xff000000;
        lastInt |= bytes[1] << 16 & 0xff0000;
        lastInt |= bytes[2] << 8 & 0xff00;
        lastInt |= bytes[3] & 255;
        return lastInt;
    }

    public static Timer getTimer() {
        return timer;
    }
}
