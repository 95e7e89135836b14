package stealth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import stealth.render.PlayerState;

/**
 * Starts StealthWarrior_G in MicroEmulator's headless device, then pauses and hides it as the
 * handset does, and brings it back.
 */
public class GameResumeTest {

    private static MIDlet midlet;
    private static GameScreen scene;

    @BeforeClass
    public static void startGame() throws Exception {
        Headless.main(new String[]{"--resizableDevice", "240", "320", "--appclassloader", "system", "stealth.StealthWarrior_G"});
        midlet = MIDletBridge.getCurrentMIDlet();
        while (!(Display.getDisplay(midlet).getCurrent() instanceof GameScreen) || LevelLoader.mesh == null) {
            Thread.sleep(20L);
        }
        scene = (GameScreen) Display.getDisplay(midlet).getCurrent();
        Thread.sleep(300L);
    }

    @Test(timeout = 20000)
    public void aResumeKeepsTheLevelAndWhereThePlayerWalked() throws Exception {
        float start = PlayerState.position[2];
        scene.keyPressed(-1);
        while (PlayerState.position[2] == start) {
            Thread.sleep(20L);
        }
        scene.keyReleased(-1);
        Thread.sleep(300L);
        float[] walked = (float[]) PlayerState.position.clone();
        Object mesh = LevelLoader.mesh;

        // As the emulator does when its window is iconified and restored.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        Thread.sleep(300L);
        assertTrue(mesh == LevelLoader.mesh);
        assertArrayEquals(walked, PlayerState.position, 0.0F);
    }

    @Test(timeout = 20000)
    public void shownAgainAfterBeingHiddenTheRenderLoopGoesOn() throws Exception {
        scene.hideNotify();
        Thread.sleep(300L);
        scene.showNotify();
        // Each frame applies the yaw speed, so yaw moves only while the loop runs.
        float yaw = PlayerState.yaw;
        PlayerState.yawSpeed = 1.0F;
        Thread.sleep(500L);
        PlayerState.yawSpeed = 0.0F;
        assertTrue(PlayerState.yaw >= yaw + 5.0F);
    }
}
