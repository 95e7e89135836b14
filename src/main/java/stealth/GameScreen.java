/*
 * Full-screen canvas that owns a render thread. The constructor loads the loading image and starts
 * run. Every 40 ms, run paints a loading screen while no view is set, skips drawing while the view
 * is inactive, or lets the current GameView render, and then flushes. Key events go to the view
 * when one is set. setView and deactivateView switch drawing on and off, hideNotify and stop end
 * the loop, and showNotify starts it again.
 */
package stealth;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable {

    private Graphics graphics = null;
    private Thread thread;
    private static Image loadingImage;
    /**
     * Static, so every instance shares one current view. Key events are dropped while it is null.
     */
    private static GameView view = null;
    /**
     * Volatile because the UI thread writes these flags while the render thread reads them on
     * every pass of the loop.
     */
    private volatile boolean running;
    private volatile boolean viewActive;
    private boolean waiting;

    public GameScreen() {
        super(false);

        this.setFullScreenMode(true);
        this.graphics = this.getGraphics();

        try {
            GameScreen.loadingImage = Image.createImage("/loading.png");
        } catch (IOException ioe) {
        }

        this.running = true;
        this.thread = new Thread(this);
        this.thread.start();

    }

    public final void deactivateView() {
        this.viewActive = false;
    }

    public final void setView(GameView view) {
        GameScreen.view = view;

        // The previous view is no longer referenced here, so the collection request can reclaim it
        // before the new view starts drawing.
        System.gc();

        this.viewActive = true;
    }

    public final void showNotify() {
        this.setFullScreenMode(true);
        this.viewActive = true;
        this.running = true;
        // A Java thread that has ended cannot be started again, so after hideNotify or stop a
        // fresh thread runs the loop.
        if (!this.thread.isAlive()) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    /**
     * Clearing running ends the render loop, and the view stays inactive; showNotify starts the
     * loop again and reactivates the view.
     */
    public final void hideNotify() {
        this.setFullScreenMode(false);
        this.viewActive = false;
        this.running = false;
    }

    public final void keyPressed(int keyCode) {

        if (GameScreen.view != null) {
            GameScreen.view.onKeyPressed(keyCode);
        }

    }

    public final void keyReleased(int keyCode) {
        if (view != null) {
            view.onKeyReleased();
        }
    }

    public final void keyRepeated(int keyCode) {
        if (GameScreen.view != null) {
            GameScreen.view.onKeyRepeated(keyCode);
        }
    }

    public final void stop() {
        this.running = false;

        this.setFullScreenMode(false);
    }

    public final void run() {

        this.waiting = true;

        // The flags are checked once per pass, so a cleared running flag ends the loop within one
        // 40 ms sleep.
        while (this.running) {
            if (GameScreen.view == null) {
                this.graphics.setColor(9449321);
                // Fills the full 240×320 area with the background color before drawing the loading
                // image at a fixed spot.
                this.graphics.fillRect(0, 0, 240, 320);
                this.graphics.drawImage(loadingImage, 71, 145, 0);
            } else if (!this.viewActive) {
                this.waiting = false;
                this.waiting = true;
            } else {
                view.render(graphics);
            }

            this.flushGraphics();

            try {
                Thread.sleep(40L);
            } catch (InterruptedException ie) {
            }
        }

    }
}
