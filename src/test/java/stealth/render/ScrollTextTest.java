/*
 * Steps ScrollText's update task by hand for 480 runs, drawing after each one, and checks that the
 * counters wrap at set runs. It also checks TimerManager.bytesToInt. The scroller's state is
 * static, so draw and the getters read whatever the scroller built here left behind.
 */
package stealth.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.app.Headless;

public class ScrollTextTest {

    /**
     * The field is static because the anonymous Timer stores into it while the constructor
     * schedules the task.
     */
    private static TimerTask updateTask;

    @Test
    public void updateTaskWrapsEachCounterAndDrawStaysInsideItsTables() {
        Headless.main(new String[0]);
        ScrollText.loadTables();
        Graphics screen = Image.createImage(240, 320).getGraphics();
        // The scroller schedules its UpdateTask an hour away, so the test steps it alone.
        new ScrollText(new Timer(true) {
            public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
                // The period is kept, but the first run moves an hour away, so only the test's own
                // run calls advance the scroller.
                super.scheduleAtFixedRate(updateTask = task, 3600000L, period);
            }
        }, "!!! BROWN=>?@#%20:Z ");
        // Drawing after every run exercises the tables at each counter value. The checks fall at
        // runs 16, 20, 80, 120 and 240.
        for (int run = 1; run <= 480; run++) {
            updateTask.run();
            ScrollText.draw(screen);
            if (run == 16) {
                assertEquals(0, ScrollText.getScrollX());
                assertEquals(1, ScrollText.getScrollPos());
            }
            if (run == 20) {
                assertEquals(0, ScrollText.getWavePhase());
            }
            if (run == 80) {
                // The 20-character text leaves 5 window starts.
                assertEquals(0, ScrollText.getScrollPos());
            }
            if (run == 120) {
                assertEquals(256, ScrollText.getSinPhase());
            }
            if (run == 240) {
                assertEquals(16, ScrollText.getCosPhase());
            }
        }
        // After stop and one more run, the task is no longer scheduled, so cancel returns false.
        ScrollText.stop();
        updateTask.run();
        assertFalse(updateTask.cancel());
    }

    @Test
    public void bytesToIntJoinsFourBytesBigEndian() {
        // {0, 0, 1, -1} gives 0x1FF = 511. The byte -1 adds 255 rather than -1, so each byte is
        // masked before it is shifted.
        assertEquals(511, TimerManager.bytesToInt(new byte[]{0, 0, 1, -1}));
        assertEquals(0xFF000000, TimerManager.bytesToInt(new byte[]{-1, 0, 0, 0}));
        assertEquals(0x80FFFFFF, TimerManager.bytesToInt(new byte[]{-128, -1, -1, -1}));
        assertEquals(0x12345678, TimerManager.bytesToInt(new byte[]{0x12, 0x34, 0x56, 0x78}));
    }
}
