/*
 * Draws a three-digit score from a digit strip image. loadDigits loads the image once into a
 * static field and must run before draw.
 */
package stealth.render;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScoreDisplay {

    public short score = 0;
    private static Image digitsImage;
    /**
     * The digit fields are static scratch space shared by every instance and overwritten on each
     * draw.
     */
    private static short tensDigit;
    private static short hundredsDigit;
    private static short onesDigit;

    /**
     * Digit d sits at y = 16·d in one 8-wide strip. Only scores 0–999 map to rows.
     */
    public final void draw(Graphics graphics, int x, int y) {
        // For example, score 407 gives digits 4, 0 and 7. They come from rows at y 64, 0 and 112
        // and are drawn at x, x + 9 and x + 18, each anchored bottom-left at y.
        hundredsDigit = (short) (this.score / 100);
        tensDigit = (short) (this.score % 100 / 10);
        onesDigit = (short) (this.score % 10);
        graphics.drawRegion(digitsImage, 0, hundredsDigit << 4, 8, 16, Sprite.TRANS_NONE, x, y, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawRegion(digitsImage, 0, tensDigit << 4, 8, 16, Sprite.TRANS_NONE, x + 9, y, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawRegion(digitsImage, 0, onesDigit << 4, 8, 16, Sprite.TRANS_NONE, x + 18, y, Graphics.BOTTOM | Graphics.LEFT);
    }

    public static void loadDigits() {
        try {
            digitsImage = Image.createImage("/font_number.png");
        } catch (IOException ioe) {
        }
    }
}
