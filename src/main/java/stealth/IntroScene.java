/*
 * Plays a timed intro on a 240 by 320 screen. The constructor loads a logo and turns two 240-byte
 * resources into white-based and black-based pixel patterns, then schedules several tasks on one
 * shared timer at fixed start delays. Those tasks change the scene's private fields through the
 * package-level static accessors below, and render draws whichever phase those fields select. Each
 * phase that draws lays a grid of 12 by 10 pattern blocks starting at offset scrollY in a pattern,
 * and most of them also fill 16-pixel cells in a fixed order up to a counter. Intro images are
 * loaded separately by loadIntroFrame on the main loop thread.
 */
package stealth;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import stealth.render.ScrollText;
import stealth.render.TimerManager;

public final class IntroScene implements GameView {
    /**
     * Advanced through advanceTick; in phase 0 it sets the logo row that is smeared and where the
     * logo starts, and that source row (105 - tick) stays valid only while tick is at most 105.
     */
    private short tick;
    private short stepCount;
    /**
     * Accumulated through addElapsed; IntroTask ends the intro once it passes 0.799.
     */
    private float elapsed;

    private Image tileImage;
    private Image logo;
    private byte[] rawData;
    private int[] whitePixels;
    private int[] blackPixels;
    private int index;
    /**
     * Start offset into whitePixels or blackPixels for every pattern block; a block reads 10 rows
     * of 12 entries, so the offset must stay within 0..120: at 120 it reads entries 120..239, and
     * after one scrollUp, at 108, it reads 108..227.
     */
    private short scrollY = 120;
    /**
     * Selects the render branch; -1, or any value other than 0, 3, 17 and 20, draws nothing, so
     * the screen stays blank until a task sets a phase.
     */
    private short phase = -1;

    /**
     * Static, so it is shared by all instances; loadIntroFrame replaces it and IntroTask clears
     * it.
     */
    private static Image introFrame;
    private boolean active;

    private ScrollText textScroller;
    private Timer timer;
    /**
     * Chooses the image loadIntroFrame loads; only 32 to 36 map to a file.
     */
    private static short introIndex;

    /**
     * 300 (column, row) pairs with columns 0 to 14 and rows 0 to 19, the 15 by 20 grid of 16-pixel
     * cells that spans 240 by 320; render fills the first progress pairs, so progress must not go
     * above 300.
     */
    private final byte[][] coverOrder = {
      {13, 6}, {12, 15}, {8, 15}, {1, 12}, {9, 1}, {2, 7}, {5, 19}, {8, 6}, {0, 6}, {7, 16},
      {11, 8}, {12, 9}, {2, 10}, {2, 3}, {7, 15}, {14, 2}, {12, 18}, {14, 7}, {13, 16}, {1, 2},
      {9, 13}, {6, 19}, {14, 17}, {8, 4}, {5, 10}, {1, 0}, {11, 13}, {1, 1}, {0, 5}, {11, 5},
      {1, 9}, {13, 17}, {9, 15}, {12, 5}, {14, 4}, {3, 10}, {7, 8}, {6, 18}, {3, 11}, {14, 19},
      {12, 0}, {4, 12}, {1, 6}, {9, 19}, {0, 10}, {14, 18}, {2, 1}, {2, 2}, {12, 12}, {11, 1},
      {0, 9}, {4, 19}, {10, 9}, {6, 17}, {12, 11}, {6, 15}, {9, 7}, {12, 16}, {2, 13}, {6, 5},
      {1, 3}, {13, 11}, {2, 9}, {3, 19}, {0, 8}, {13, 15}, {6, 3}, {8, 5}, {11, 11}, {1, 15},
      {14, 8}, {1, 10}, {13, 0}, {9, 14}, {2, 16}, {2, 5}, {9, 16}, {7, 11}, {2, 8}, {5, 7},
      {0, 13}, {8, 8}, {3, 9}, {11, 4}, {13, 3}, {8, 18}, {11, 0}, {4, 18}, {3, 8}, {9, 17},
      {14, 3}, {0, 3}, {7, 5}, {4, 10}, {14, 6}, {9, 2}, {12, 4}, {7, 7}, {0, 4}, {8, 11},
      {1, 8}, {10, 2}, {11, 10}, {0, 1}, {13, 5}, {0, 16}, {4, 6}, {8, 16}, {2, 19}, {9, 10},
      {6, 10}, {13, 14}, {10, 3}, {4, 1}, {14, 16}, {13, 8}, {5, 15}, {11, 6}, {14, 0}, {10, 4},
      {6, 2}, {6, 7}, {2, 12}, {13, 12}, {9, 9}, {12, 7}, {6, 1}, {6, 4}, {4, 11}, {5, 8},
      {9, 18}, {7, 9}, {7, 12}, {10, 5}, {8, 13}, {8, 10}, {14, 1}, {14, 9}, {3, 16}, {0, 15},
      {11, 7}, {14, 13}, {1, 14}, {4, 2}, {7, 6}, {12, 8}, {3, 18}, {6, 8}, {3, 13}, {0, 14},
      {8, 9}, {5, 6}, {3, 17}, {14, 10}, {13, 13}, {8, 12}, {10, 8}, {8, 7}, {4, 3}, {3, 3},
      {5, 1}, {2, 18}, {5, 14}, {0, 7}, {4, 4}, {5, 9}, {6, 9}, {11, 12}, {11, 2}, {0, 17},
      {3, 1}, {2, 14}, {4, 17}, {0, 18}, {2, 6}, {10, 6}, {6, 14}, {6, 0}, {12, 19}, {5, 13},
      {11, 17}, {0, 19}, {5, 3}, {13, 18}, {8, 17}, {9, 3}, {7, 18}, {12, 14}, {7, 1}, {10, 19},
      {7, 19}, {7, 14}, {13, 7}, {12, 10}, {2, 11}, {2, 15}, {2, 0}, {1, 16}, {8, 0}, {0, 2},
      {9, 11}, {3, 5}, {14, 11}, {4, 8}, {3, 14}, {1, 13}, {6, 13}, {8, 14}, {8, 19}, {5, 12},
      {11, 15}, {0, 11}, {5, 18}, {10, 18}, {4, 13}, {4, 0}, {10, 0}, {5, 4}, {9, 0}, {3, 12},
      {13, 10}, {12, 3}, {13, 4}, {7, 2}, {11, 3}, {3, 6}, {7, 0}, {9, 8}, {6, 16}, {3, 15},
      {1, 4}, {11, 14}, {1, 5}, {12, 17}, {4, 7}, {12, 2}, {6, 6}, {8, 3}, {12, 1}, {12, 13},
      {3, 2}, {12, 6}, {1, 7}, {7, 17}, {14, 15}, {10, 12}, {9, 5}, {5, 5}, {4, 14}, {5, 17},
      {2, 17}, {10, 1}, {0, 12}, {10, 11}, {3, 7}, {5, 16}, {14, 14}, {4, 15}, {10, 13}, {7, 4},
      {13, 19}, {6, 11}, {10, 10}, {2, 4}, {0, 0}, {9, 6}, {14, 12}, {7, 13}, {5, 0}, {14, 5},
      {4, 5}, {5, 2}, {11, 16}, {1, 19}, {3, 0}, {11, 19}, {8, 1}, {13, 9}, {4, 9}, {7, 3},
      {7, 10}, {10, 7}, {9, 12}, {10, 14}, {11, 18}, {3, 4}, {1, 17}, {13, 2}, {5, 11}, {13, 1},
      {10, 16}, {11, 9}, {1, 11}, {10, 17}, {4, 16}, {10, 15}, {8, 2}, {1, 18}, {6, 12}, {9, 4}
    };
    /**
     * 126 (column, row) pairs with columns 0 to 13 and rows 0 to 8, a 14 by 9 grid of 16-pixel
     * cells spanning 224 by 144 of tileImage; phase 17 draws the first tileCount of them.
     */
    private final byte[][] revealOrder = {
      {1, 7}, {9, 7}, {10, 3}, {1, 1}, {2, 4}, {6, 7}, {13, 4}, {10, 0}, {2, 1}, {3, 8},
      {5, 6}, {2, 8}, {12, 4}, {5, 0}, {3, 3}, {1, 0}, {5, 2}, {6, 4}, {6, 2}, {9, 3},
      {3, 1}, {7, 8}, {8, 0}, {4, 5}, {8, 4}, {9, 0}, {4, 6}, {10, 8}, {12, 3}, {3, 2},
      {12, 0}, {2, 0}, {10, 6}, {9, 5}, {7, 6}, {12, 8}, {4, 3}, {7, 2}, {8, 1}, {12, 6},
      {7, 1}, {4, 0}, {4, 2}, {11, 1}, {10, 1}, {1, 3}, {3, 0}, {11, 2}, {6, 1}, {7, 5},
      {6, 5}, {3, 4}, {1, 4}, {11, 7}, {5, 3}, {8, 5}, {8, 2}, {0, 3}, {4, 8}, {10, 2},
      {4, 1}, {6, 6}, {2, 5}, {13, 5}, {7, 4}, {4, 7}, {7, 0}, {3, 7}, {2, 2}, {9, 2},
      {12, 7}, {0, 7}, {13, 2}, {4, 4}, {0, 0}, {13, 0}, {11, 0}, {0, 5}, {8, 7}, {8, 3},
      {13, 3}, {7, 7}, {1, 6}, {8, 8}, {2, 3}, {12, 1}, {0, 6}, {5, 1}, {5, 4}, {3, 6},
      {2, 6}, {12, 2}, {11, 6}, {7, 3}, {1, 8}, {2, 7}, {9, 8}, {0, 1}, {9, 4}, {0, 2},
      {6, 3}, {8, 6}, {11, 3}, {10, 4}, {13, 1}, {5, 5}, {5, 7}, {9, 6}, {9, 1}, {10, 7},
      {13, 7}, {13, 8}, {11, 5}, {11, 4}, {13, 6}, {6, 8}, {1, 2}, {6, 0}, {5, 8}, {3, 5},
      {1, 5}, {0, 8}, {11, 8}, {10, 5}, {0, 4}, {12, 5}
    };

    private short tileCount;
    /**
     * Number of coverOrder cells filled in phases 3 and 20; in phase 3 the logo is also left out
     * once it reaches 300.
     */
    private short progress;
    /**
     * In phase 3 this is the top of the striped band, in phase 20 its width; IntroTask starts it
     * at 240 and lowers it by 2 per run.
     */
    private short lineY;

    /**
     * A java.util.Timer runs all its tasks on one thread, so the tasks scheduled here never
     * overlap one another, and their start delays, from 0.1 s to 36 s, set the order in which they
     * begin.
     */
    public IntroScene(Class tileSource){
        // Scratch bytes reused for every pattern entry: the first comes from the file, the other
        // three are the pattern's colour.
        byte[] wp = {0, 0, 0, 0};
        active = true;
        rawData = new byte[240];
        whitePixels = new int[240];
        blackPixels = new int[240];
        try {
           logo = Image.createImage("/logo.jpg");

           DataInputStream white = new DataInputStream(tileSource.getResourceAsStream("/sine_white.lumi"));
           DataInputStream black = new DataInputStream(tileSource.getResourceAsStream("/sine_black.lumi"));

           white.readFully(rawData);
           white.close();

           for(index = 0; index < 240; index++){
               // With bytes {b, 255, 255, 255} each white entry keeps the file's byte b; the black
               // pattern below uses {b, 0, 0, 0}.
               wp[0] = rawData[index];
               wp[1] = (byte)255;
               wp[2] = (byte)255;
               wp[3] = (byte)255;
               whitePixels[index] = TimerManager.bytesToInt(wp);
           }

           black.readFully(rawData);
           black.close();

           for(index = 0; index < 240; index++){
               wp[0] = rawData[index];
               wp[1] = 0;
               wp[2] = 0;
               wp[3] = 0;
               blackPixels[index] = TimerManager.bytesToInt(wp);
           }
           // The 240-byte buffer served both files and is not needed once both patterns are built.
           rawData = null;


        } catch (IOException ioe) {
        }
        timer = TimerManager.getTimer();

        textScroller = new ScrollText(timer,"                QUICK BROWN FOX JUMPED OVER THE LAZY DOG=>?@#%20:47 ...               ");
        // ProgressTask gets 33 to 36 at 9, 14, 21 and 26 s, then -1 at 31 s; 33 to 36 are among
        // the values loadIntroFrame maps to images.
        timer.scheduleAtFixedRate(new ScrollTask(this), 1000L, 20L);
        timer.scheduleAtFixedRate(new CounterTask(this), 100L, 50L);
        timer.scheduleAtFixedRate(new FinishTask(this), 6500L, 30L);
        timer.scheduleAtFixedRate(new ProgressTask(this, (short)33), 9000L, 30L);
        timer.scheduleAtFixedRate(new ProgressTask(this, (short)34), 14000L, 30L);
        timer.scheduleAtFixedRate(new ProgressTask(this, (short)35), 21000L, 30L);
        timer.scheduleAtFixedRate(new ProgressTask(this, (short)36), 26000L, 30L);
        timer.scheduleAtFixedRate(new ProgressTask(this, (short)-1), 31000L, 30L);

        // Starts last, at 36 s, and runs every 10 ms.
        timer.scheduleAtFixedRate(new IntroTask(this), 36000L, 10L);
    }

    public final void render(Graphics g){
        switch(phase){

            case 0:
                g.setColor(0x00FFFFFF);
                g.fillRect(0, 0, 240, 320);

                // Smears one logo row down the screen: with tick = 10, rows 0 to 144 all get logo
                // row 95, then logo rows 95 to 137 (height 43) are drawn from y 145, so the logo
                // appears as tick grows.
                for(index = 0; index < 155 - tick; index++){
                    g.drawRegion(logo, 0, 105 - tick, 171, 1, Sprite.TRANS_NONE, 34, index, 0);
                }
                g.drawRegion(logo, 0, 105 - tick, 171, 1 + 32 + tick, Sprite.TRANS_NONE, 34, 155 - tick, 0);

                // drawRGB takes x before y, so the loop variable y is the horizontal position: 14
                // blocks across from 36 and 15 down from 0, each 12 by 10.
                for(int y = 36; y < 196; y += 12){
                    for(int x = 0; x < 150; x += 10){
                        g.drawRGB(whitePixels, scrollY, 12, y, x, 12, 10, true);
                    }
                }

                break;

            case 3:
                if(progress < 300)
                    g.drawImage(logo, 34, 50, 0);
                for(int y = 36; y < 196; y += 12){
                    for(int x = 0; x < 160; x += 10){
                        g.drawRGB(whitePixels, scrollY, 12, y, x, 12, 10, true);
                    }
                }
                g.setColor(0x00000000);
                for(index = 0; index < progress; index++){
                    // Column and row shifted left by 4 give the cell's corner: {13, 6} fills x 208
                    // to 223 and y 96 to 111.
                    g.fillRect(coverOrder[index][0] << 4, coverOrder[index][1] << 4, 16, 16);
                }

                g.setColor(0x00600040);
                // Lines in every other column from lineY to the bottom; the band grows upward as
                // lineY falls.
                for(int i = 0; i < 240; i += 2){
                    g.drawLine(i, lineY, i, 319);
                }

                break;

            case 20:
                g.setColor(0x00000000);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(tileImage, 8, 20, 0);
                for(int y = 8; y < 232; y += 12){
                    for(int x = 20; x < 170; x += 10){
                        g.drawRGB(blackPixels, scrollY, 12, y, x, 12, 10, true);
                    }
                }
                g.setColor(0x00902F69);
                for(index = 0; index < progress; index++){
                    g.fillRect(coverOrder[index][0] << 4, coverOrder[index][1] << 4, 16, 16);
                }

                g.setColor(0x00600040);
                // Here lineY is the band's width across the bottom 80 rows, so the band narrows as
                // IntroTask lowers lineY from 240 to 0.
                for(int i = 0; i < lineY; i += 2){
                    g.drawLine(i, 240, i, 319);
                }

                break;

            case 17:
                g.setColor(0x00000000);
                g.fillRect(0, 0, 240, 320);
                // tileImage starts null, and both images can be cleared through setLogo and
                // setTileImage, so phase 17 checks each one.
                if(logo != null)
                    g.drawImage(logo, 8, 20, 0);
                if(tileImage != null){
                    for(index = 0; index < tileCount; index++){
                        // Each cell is copied from the same place in tileImage and offset by the
                        // image's (8, 20) origin: {1, 7} takes source 16, 112 and lands at 24,
                        // 132.
                        g.drawRegion(tileImage, revealOrder[index][0] << 4, revealOrder[index][1] << 4, 16, 16, Sprite.TRANS_NONE, 8 + (revealOrder[index][0] << 4), 20 + (revealOrder[index][1] << 4), 0);
                    }
                }
                for(int y = 8; y < 232; y += 12){
                    for(int x = 20; x < 170; x += 10){
                        g.drawRGB(blackPixels, scrollY, 12, y, x, 12, 10, true);
                    }
                }

                ScrollText.draw(g);
                g.setColor(0x00600040);
                for(int j = 0; j < 240; j += 2){
                    g.drawLine(j, 239, j, 319);
                }

                break;

            default:
                break;
        }
    }

    public final void onKeyPressed(int keyCode) {
    }
    public final void onKeyRepeated(int keyCode) {
    }
    public final void onKeyReleased() {
    }
    /**
     * Clearing the old frame before decoding lets it be collected first; an index outside 32 to
     * 36, or a failed load, leaves introFrame null.
     */
    public static void loadIntroFrame(){
        try{
            introFrame = null;
            switch(introIndex){

                case 32:
                    introFrame = Image.createImage("/intro_000.jpg");
                    break;
                case 33:
                    introFrame = Image.createImage("/intro_001.jpg");
                    break;
                case 34:
                    introFrame = Image.createImage("/intro_002.jpg");
                    break;
                case 35:
                    introFrame = Image.createImage("/intro_003.jpg");
                    break;
                case 36:
                    introFrame = Image.createImage("/intro_004.jpg");
                    break;
                default:
                    break;
            }

        } catch(IOException ioe){}
        System.gc();
    }

    /**
     * These statics let the timer tasks in this package reach the private state, each taking the
     * scene first; like nextStep and incrementProgress, this returns the value from before the
     * increment.
     */
    static short advanceTick(IntroScene instance) {
        return instance.tick++;
    }

    static short getTick(IntroScene instance) {
        return instance.tick;
    }

    /**
     * The value argument is ignored here and in the other reset, clear and deactivate methods;
     * each stores its fixed value and returns it.
     */
    static short resetTick(IntroScene instance, short value) {
        instance.tick = 0;
        return (short)0;
    }

    static short setPhase(IntroScene instance, short value) {
        instance.phase = value;
        return value;
    }

    static short getScrollY(IntroScene instance) {
        return instance.scrollY;
    }

    static short resetScrollY(IntroScene instance, short value) {
        instance.scrollY = 120;
        return (short)120;
    }

    /**
     * step is ignored; each call moves the window back by one 12-entry pattern row, so from 120 it
     * takes ten calls to reach 0, the lowest offset render can use.
     */
    static short scrollUp(IntroScene instance, int step) {
        instance.scrollY = (short)(instance.scrollY - 12);
        return instance.scrollY;
    }

    static boolean isActive(IntroScene instance) {
        return instance.active;
    }

    static short nextStep(IntroScene instance) {
        return instance.stepCount++;
    }

    static short getProgress(IntroScene instance) {
        return instance.progress;
    }

    static short setIntroIndex(short value) {
        introIndex = value;
        return value;
    }

    static short advanceProgress(IntroScene instance, int step) {
        // Always adds 4 whatever step is; 75 calls from 0 reach the 300-entry limit of coverOrder.
        instance.progress = (short)(instance.progress + 4);
        return instance.progress;
    }

    static short getLineY(IntroScene instance) {
        return instance.lineY;
    }

    /**
     * step is ignored; from 240, 120 calls bring lineY to 0.
     */
    static short moveLineUp(IntroScene instance, int step) {
        instance.lineY = (short)(instance.lineY - 2);
        return instance.lineY;
    }

    static short resetProgress(IntroScene instance, short value) {
        instance.progress = 0;
        return (short)0;
    }

    static short setLineY(IntroScene instance, short value) {
        instance.lineY = value;
        return value;
    }

    static short getTileCount(IntroScene instance) {
        return instance.tileCount;
    }

    static short addTile(IntroScene instance, int step) {
        // Always adds 2; 63 calls from 0 reach revealOrder's 126 entries.
        instance.tileCount = (short)(instance.tileCount + 2);
        return instance.tileCount;
    }

    static Image setLogo(IntroScene instance, Image value) {
        instance.logo = value;
        return value;
    }

    static Image getTileImage(IntroScene instance) {
        return instance.tileImage;
    }

    static Image setTileImage(IntroScene instance, Image value) {
        instance.tileImage = value;
        return value;
    }

    static Image getIntroFrame() {
        return introFrame;
    }

    static short resetTileCount(IntroScene instance, short value) {
        instance.tileCount = 0;
        return (short)0;
    }

    static short incrementProgress(IntroScene instance) {
        return instance.progress++;
    }

    static boolean deactivate(IntroScene instance, boolean value) {
        instance.active = false;
        return false;
    }

    /**
     * The only accessor whose argument is used; the sum is narrowed to float.
     */
    static float addElapsed(IntroScene instance, double step) {
        instance.elapsed = (float)(instance.elapsed + step);
        return instance.elapsed;
    }

    static float getElapsed(IntroScene instance) {
        return instance.elapsed;
    }

    static ScrollText clearScroller(IntroScene instance, ScrollText value) {
        instance.textScroller = null;
        return null;
    }

    static int[] clearWhitePixels(IntroScene instance, int[] value) {
        instance.whitePixels = null;
        return null;
    }

    static int[] clearBlackPixels(IntroScene instance, int[] value) {
        instance.blackPixels = null;
        return null;
    }

    static Image clearIntroFrame(Image value) {
        introFrame = null;
        return null;
    }

    static float resetElapsed(IntroScene instance, float value) {
        instance.elapsed = 0.0F;
        return 0.0F;
    }
}
