package stealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import stealth.render.PlayerState;

/**
 * Starts StealthWarrior_G in MicroEmulator's headless device and ends it as the emulator's
 * "Close MIDlet" does.
 */
public class GameExitTest {

    @Test(timeout = 20000)
    public void destroyAppStopsTheRenderLoop() throws Exception {
        Headless.main(new String[]{"--resizableDevice", "240", "320", "--appclassloader", "system", "stealth.StealthWarrior_G"});
        // Each frame applies the yaw speed, so yaw moves only while the loop runs.
        PlayerState.yawSpeed = 1.0F;
        while (PlayerState.yaw < 5.0F) {
            Thread.sleep(20L);
        }

        MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).destroyApp(true);
        Thread.sleep(200L);
        float yaw = PlayerState.yaw;
        Thread.sleep(400L);
        assertEquals(yaw, PlayerState.yaw, 0.0F);
        assertTrue(yaw >= 5.0F);
    }
}
