/*
 * Contract GameScreen uses to draw each frame and forward key events.
 */
package stealth;

import javax.microedition.lcdui.Graphics;

public interface GameView {
    void render(Graphics graphics);

    void onKeyPressed(int keyCode);

    void onKeyReleased();

    void onKeyRepeated(int keyCode);
}
