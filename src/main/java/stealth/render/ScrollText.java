/*
 * Draws a line of text as a wavy scroller with a rippled mirror image beneath it, using only
 * static state shared by every instance. loadTables must run first, to load the font strip and
 * fill the sine, cosine, wave and scale tables. The constructor stores the text as glyph numbers
 * and schedules an UpdateTask every 20 ms on the given timer. The package-level accessors read,
 * step and reset the phases and scroll counters. draw paints sixteen characters from scrollPos one
 * pixel column at a time, then copies rows from y 204 into a reflection lower down.
 */
package stealth.render;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScrollText {
    private static Image font;
    private static boolean stopped;
    private static short[] sinTable, cosTable, waveTable, scaleTable;

    private static short textLength, drawIndex, charIndex, columnIndex;
    private static short rowCounter, xOffset, yOffset;

    private static short sinPhase = 256, cosPhase = 16, wavePhase, scrollPos, scrollX;

    private static byte[] text;

    public ScrollText(Timer timer, String text) {
        stopped = false;
        ScrollText.text = text.getBytes();
        textLength = (short) text.length();
        drawIndex = 0;
        // Shift characters so that '!' maps to glyph 0 of the font strip
        while (drawIndex < textLength) {
            // Example: 'A' (65) becomes glyph 32, read from font x 384; a space becomes -1, which
            // draw leaves blank.
            ScrollText.text[drawIndex] -= 33;
            drawIndex++;
        }
        // draw reads 16 characters starting at scrollPos, so scrollPos must stay below this
        // shortened length.
        textLength -= 15;
        // Runs once at once, then every 20 ms at a fixed rate; each instance adds its own task to
        // the timer.
        timer.scheduleAtFixedRate(new UpdateTask(this), 0L, 20L);
    }

    public static void resetScroll() {
        scrollPos = 0;
        scrollX = 0;
    }

    public static void stop() {
        stopped = true;
    }

    public static void draw(Graphics g) {
        if (!stopped) {
            drawIndex = 0;
            rowCounter = 0;
            xOffset = 0;
            yOffset = 0;
            while (rowCounter < 16) {
                charIndex = (short) (scrollPos + rowCounter);
                drawIndex += 2;
                if (text[charIndex] >= 0) {
                    for (columnIndex = 0; columnIndex < 12; columnIndex++) {
                        // The sine index, drawIndex + sinPhase - scrollX, and the cosine index,
                        // drawIndex + cosPhase - scrollX, must stay within 0..511. drawIndex grows
                        // 16 per character and reaches 253 on the last slice, so with sinPhase
                        // 256 and scrollX 0 the sine index peaks at 509.
                        g.drawRegion(font, columnIndex + text[charIndex] * 12, 0, 1, 16, Sprite.TRANS_NONE, xOffset + columnIndex - scrollX, 200 + sinTable[drawIndex + sinPhase - scrollX] + cosTable[drawIndex + cosPhase - scrollX], 0);
                        drawIndex++;
                    }
                } else {
                    // A blank still moves drawIndex by the 12 column steps, so later characters
                    // keep their place on the wave.
                    drawIndex += 12;
                }
                drawIndex += 2;
                rowCounter++;
                // Characters start 16 pixels apart but are 12 columns wide, leaving a 4-pixel gap.
                xOffset += 16;
                yOffset += 12;
            }
            rowCounter = 0;
            yOffset = 0;
            // Source rows step by one while destinations step by two, so each 2-pixel copy
            // stretches the source vertically. The horizontal shift, waveTable times scaleTable,
            // stays within -4..4.
            while (rowCounter < 40) {
                // Forty two-pixel bands starting at y 204 are copied to y 320 - 2·row, which
                // reverses their order. The waveTable index row + wavePhase must stay below 80.
                g.copyArea(0, 204 + rowCounter, 232, 2, waveTable[rowCounter + wavePhase] * scaleTable[rowCounter], 320 - yOffset, Graphics.TOP | Graphics.LEFT);
                rowCounter++;
                yOffset += 2;
            }
        }
    }

    public static void loadTables() {
        try {
            // A failed load leaves font as it was.
            font = Image.createImage("/scroll_font.png");
        } catch (IOException e) {
        }
        sinTable = new short[512];
        short sinIndex = 0;
        float sinAngle = 0.0F;
        while (sinIndex < 512) {
            // A step of π/60 gives a 120-entry period with amplitude at most 16. cosTable steps
            // π/30 with amplitude 8, so the text's y stays within 176..224.
            sinTable[sinIndex] = (short) (Math.sin(sinAngle) * 16.0);
            sinIndex++;
            sinAngle += 0.052359878;
        }
        cosTable = new short[512];
        short cosIndex = 0;
        float cosAngle = 0.0F;
        while (cosIndex < 512) {
            cosTable[cosIndex] = (short) (Math.cos(cosAngle) * 8.0);
            cosIndex++;
            cosAngle += 0.104719756;
        }
        waveTable = new short[80];
        short waveIndex = 0;
        float waveAngle = 0.0F;
        while (waveIndex < 80) {
            // Truncation leaves only -1, 0 or 1, repeating every 20 entries.
            waveTable[waveIndex] = (short) (Math.sin(waveAngle) * 1.5);
            waveIndex++;
            waveAngle += 0.314159266;
        }
        // Index i from 39 down to 1 gets (39−i)·0.05·2.3, truncated, so index 1 gets 4 and high
        // indices 0; index 0 keeps its initial 0.
        scaleTable = new short[40];
        short scaleIndex = 39;
        float scaleAngle = 0.0F;
        while (scaleIndex > 0) {
            scaleTable[scaleIndex] = (short) (scaleAngle * 2.3F);
            scaleIndex--;
            scaleAngle += 0.05;
        }
    }

    /**
     * Each call lowers sinPhase by 2, sliding the wave two table entries along for every
     * character.
     */
    static short decrementSinPhase(int amount) {
        // This method and advanceWavePhase return the new value, whereas nextCosPhase,
        // advanceScrollX and advanceScrollPos return the value from before the increment.
        return sinPhase -= 2;
    }

    static short getSinPhase() {
        return sinPhase;
    }

    static short resetSinPhase(short value) {
        sinPhase = 256;
        return sinPhase;
    }

    static short nextCosPhase() {
        return cosPhase++;
    }

    static short getCosPhase() {
        return cosPhase;
    }

    static short resetCosPhase(short value) {
        cosPhase = 16;
        return cosPhase;
    }

    /**
     * Row 39 plus wavePhase must stay under 80, so from 0 wavePhase allows 20 calls before draw
     * indexes past waveTable.
     */
    static short advanceWavePhase(int amount) {
        return wavePhase += 2;
    }

    static short getWavePhase() {
        return wavePhase;
    }

    static short resetWavePhase(short value) {
        wavePhase = 0;
        return wavePhase;
    }

    static short advanceScrollX() {
        return scrollX++;
    }

    static short getScrollX() {
        return scrollX;
    }

    static short resetScrollX(short value) {
        scrollX = 0;
        return scrollX;
    }

    /**
     * scrollPos must stay below getTextLength() for draw to read only inside the text.
     */
    static short advanceScrollPos() {
        return scrollPos++;
    }

    static short getScrollPos() {
        return scrollPos;
    }

    static short getTextLength() {
        return textLength;
    }

    static short resetScrollPos(short value) {
        scrollPos = 0;
        return scrollPos;
    }

    static boolean isStopped() {
        return stopped;
    }
}
