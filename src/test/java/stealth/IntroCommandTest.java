package stealth;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.app.Headless;

/**
 * Starts StealthWarrior_I in MicroEmulator's headless device and hands its loop thread a command
 * while it still handles the one before, as the intro's timer may.
 */
public class IntroCommandTest {

    @Test(timeout = 20000)
    public void aCommandSetWhileTheLastIsHandledIsActedOn() throws Exception {
        Headless.main(new String[]{"--resizableDevice", "240", "320", "--appclassloader", "system", "stealth.StealthWarrior_I"});
        IntroScene.setIntroIndex((short) 32);
        StealthWarrior_I.setCommand((short) 16);
        // The frame is in; the loop thread is still in loadIntroFrame's System.gc().
        while (IntroScene.getIntroFrame() == null) {
            Thread.yield();
        }
        StealthWarrior_I.setCommand((short) 5);
        Thread.sleep(1000L);
        assertNull(StealthWarrior_I.scene);
    }
}
