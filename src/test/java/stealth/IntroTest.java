/*
 * Runs the whole intro in the headless emulator and waits for StealthWarrior_I.scene to become
 * null. It then checks that no thread ended with an exception, that the run took 39 to 45 seconds,
 * and that the intro frame was released. A default handler gathers failures from the other
 * threads.
 */
package stealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.Headless;

/**
 * Starts StealthWarrior_I in MicroEmulator's headless device, as the README's command does.
 */
public class IntroTest {

    @Test(timeout = 60000)
    public void introPlaysToItsEndAndEndsItself() throws Exception {
        // Vector is synchronized, so timer and loop threads can add to it while the test thread
        // reads it.
        final Vector failures = new Vector();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable failure) {
                failures.addElement(failure);
            }
        });
        long start = System.currentTimeMillis();
        Headless.main(new String[]{"--resizableDevice", "240", "320", "--appclassloader", "system", "stealth.StealthWarrior_I"});
        assertTrue(StealthWarrior_I.scene != null);

        while (StealthWarrior_I.scene != null) {
            Thread.sleep(100L);
        }
        long seconds = (System.currentTimeMillis() - start) / 1000L;

        assertEquals(new Vector(), failures);
        // The elapsed time includes booting the device.
        assertTrue("ended after " + seconds + " s", seconds >= 39 && seconds <= 45);
        assertNull(IntroScene.getIntroFrame());
    }
}
