/*
 * Runs the intro's TimerTasks by hand on scenes whose own timeline is cancelled. Each test checks
 * the counters a task leaves, the frame it asks for next, and that render still draws.
 * stillScheduledAfter parks each task on an idle daemon Timer an hour away, only so that
 * TimerTask.cancel can report whether the task cancelled itself, while direct run calls keep every
 * step deterministic. The frame index and the loaded frame are static in IntroScene, so
 * assertFrameFor sets the index, loads the frame and compares one pixel with the same JPEG decoded
 * directly.
 */
package stealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

import stealth.render.ScrollText;
import stealth.render.TimerManager;

/**
 * The intro's timer tasks, run one step at a time, and the frames they hand on.
 */
public class IntroRulesTest {

    /**
     * The timer is a daemon, so its hour-away schedules never keep the JVM alive. Tasks placed on
     * it run only when a test calls run.
     */
    private static final Timer IDLE = new Timer(true);
    private static Graphics screen;

    @BeforeClass
    public static void bootDevice() {
        Headless.main(new String[0]);
        // The scroller tables are loaded once for all tests, before any scene is built or
        // rendered.
        ScrollText.loadTables();
        screen = Image.createImage(240, 320).getGraphics();
    }

    /**
     * A scene built as StealthWarrior_I builds it, with its own timeline stopped.
     */
    private static IntroScene newScene() {
        // A new TimerManager supplies the timer that getTimer returns. Cancelling it once the
        // scene exists stops every task on it, so only the tests' own run calls change the scene.
        new TimerManager();
        IntroScene scene = new IntroScene(IntroScene.class);
        TimerManager.getTimer().cancel();
        return scene;
    }

    /**
     * Runs the task count times as a fixed-rate Timer would; true while it is still scheduled.
     */
    private static boolean stillScheduledAfter(TimerTask task, int count) {
        // Each check needs a fresh task, because scheduling a task that was already scheduled or
        // cancelled throws IllegalStateException. cancel returns true only if the task was still
        // scheduled, which means it never cancelled itself during the runs.
        IDLE.scheduleAtFixedRate(task, 3600000L, 1000L);
        for (int i = 0; i < count; i++) {
            task.run();
        }
        return task.cancel();
    }

    private static int pixelOf(Image image) {
        int[] pixel = new int[1];
        // One pixel, at (100, 70), stands for the whole image.
        image.getRGB(pixel, 0, 1, 100, 70, 1, 1);
        return pixel[0];
    }

    private static void assertFrameFor(short index, String path) throws IOException {
        IntroScene.setIntroIndex(index);
        IntroScene.loadIntroFrame();
        // The resource path doubles as the failure message.
        assertEquals(path, pixelOf(Image.createImage(path)), pixelOf(IntroScene.getIntroFrame()));
    }

    @Test
    public void scrollTaskStopsAtTick105AndTheLogoStillDraws() {
        IntroScene scene = newScene();
        // ScrollTask cancels itself on its 105th run. A fresh task is still scheduled after 104
        // runs but not after 105, and afterwards the scene's tick reads 105.
        assertTrue(stillScheduledAfter(new ScrollTask(scene), 104));
        assertFalse(stillScheduledAfter(new ScrollTask(scene), 105));
        assertEquals(105, IntroScene.getTick(scene));
        scene.render(screen);
    }

    @Test
    public void finishTaskWipesAllCellsThenAsksForTheFirstFrame() throws IOException {
        IntroScene scene = newScene();
        // FinishTask cancels itself on its 76th run. That leaves progress at 300 and the line at
        // 239.
        assertTrue(stillScheduledAfter(new FinishTask(scene), 75));
        assertFalse(stillScheduledAfter(new FinishTask(scene), 76));
        assertEquals(300, IntroScene.getProgress(scene));
        assertEquals(239, IntroScene.getLineY(scene));
        scene.render(screen);
        // Command 16 is set before index 32 is loaded, the same pair that IntroCommandTest hands
        // to the running intro.
        StealthWarrior_I.setCommand((short) 16);
        assertFrameFor((short) 32, "/intro_000.jpg");
    }

    @Test
    public void progressTaskRevealsAllCellsThenPassesItsFrameIndexOn() throws IOException {
        IntroScene scene = newScene();
        assertFrameFor((short) 32, "/intro_000.jpg");
        Image frame = IntroScene.getIntroFrame();
        // ProgressTask cancels itself on its 64th run, leaving 126 tiles. Its tile image is the
        // same object as the frame loaded for index 32. The next loadIntroFrame gives intro_001,
        // so the task passed its index 33 on.
        assertTrue(stillScheduledAfter(new ProgressTask(scene, (short) 33), 63));
        assertFalse(stillScheduledAfter(new ProgressTask(scene, (short) 33), 64));
        assertEquals(126, IntroScene.getTileCount(scene));
        assertTrue(frame == IntroScene.getTileImage(scene));
        scene.render(screen);
        IntroScene.loadIntroFrame();
        assertEquals(pixelOf(Image.createImage("/intro_001.jpg")), pixelOf(IntroScene.getIntroFrame()));
    }

    @Test
    public void loadIntroFrameLoadsOneFramePerIndexAndNoneForOthers() throws IOException {
        assertFrameFor((short) 32, "/intro_000.jpg");
        assertFrameFor((short) 33, "/intro_001.jpg");
        assertFrameFor((short) 34, "/intro_002.jpg");
        assertFrameFor((short) 35, "/intro_003.jpg");
        assertFrameFor((short) 36, "/intro_004.jpg");
        IntroScene.setIntroIndex((short) -1);
        IntroScene.loadIntroFrame();
        assertNull(IntroScene.getIntroFrame());
    }

    @Test
    public void counterTaskWrapsScrollYAndStopsOnceTheSceneIsInactive() {
        IntroScene scene = newScene();
        CounterTask counter = new CounterTask(scene);
        // Ten runs bring scrollY to 0, and an eleventh makes it 120.
        for (int i = 0; i < 10; i++) {
            counter.run();
        }
        assertEquals(0, IntroScene.getScrollY(scene));
        counter.run();
        assertEquals(120, IntroScene.getScrollY(scene));
        // A CounterTask keeps running while its scene is active. It cancels itself on its first
        // run after deactivate.
        assertTrue(stillScheduledAfter(new CounterTask(scene), 30));
        IntroScene.deactivate(scene, false);
        assertFalse(stillScheduledAfter(new CounterTask(scene), 1));
    }

    @Test
    public void introTaskFillsTheBandThenTearsTheSceneDownAfter400Runs() throws IOException {
        IntroScene scene = newScene();
        // intro_004 serves as the band's tile image. The GameScreen assigned here is stopped when
        // the test ends.
        IntroScene.setTileImage(scene, Image.createImage("/intro_004.jpg"));
        StealthWarrior_I.scene = new GameScreen();
        // After 300 runs progress is 300 and the scene is already inactive, yet the task is still
        // scheduled.
        assertTrue(stillScheduledAfter(new IntroTask(scene), 300));
        assertEquals(300, IntroScene.getProgress(scene));
        assertFalse(IntroScene.isActive(scene));
        scene.render(screen);

        // The task cancels itself on run 400. By then elapsed has passed 0.799, the line is back
        // at 0, and the static frame and the tile image are both released.
        assertTrue(stillScheduledAfter(new IntroTask(scene), 399));
        assertFalse(stillScheduledAfter(new IntroTask(scene), 400));
        assertTrue(IntroScene.getElapsed(scene) > 0.799F);
        assertEquals(0, IntroScene.getLineY(scene));
        assertNull(IntroScene.getIntroFrame());
        assertNull(IntroScene.getTileImage(scene));
        StealthWarrior_I.scene.stop();
    }
}
