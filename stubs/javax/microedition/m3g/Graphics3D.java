/*
 * Stand-in for the handset's JSR-184 (javax.microedition.m3g) implementation, which no package
 * serves. It keeps what it is handed and draws no 3D.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {

    private static Graphics3D instance;
    private Graphics target;
    private int viewportX;
    private int viewportY;
    private int viewportWidth;
    private int viewportHeight;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        this.target = (Graphics) target;
    }

    /**
     * Fills the bound target with the background colour.
     */
    public void clear(Background background) {
        this.target.setColor(background.getColor());
        this.target.fillRect(this.target.getClipX(), this.target.getClipY(), this.target.getClipWidth(), this.target.getClipHeight());
    }

    public void setViewport(int x, int y, int width, int height) {
        this.viewportX = x;
        this.viewportY = y;
        this.viewportWidth = width;
        this.viewportHeight = height;
    }

    /**
     * Draws nothing: the 3D view is the handset's.
     */
    public void render(World world) {
    }

    public void releaseTarget() {
        this.target = null;
    }
}
