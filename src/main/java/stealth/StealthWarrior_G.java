package stealth;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import stealth.render.ModelAppearance;

public class StealthWarrior_G extends MIDlet {
    private Display              display;
    private static GameScreen    scene;
    private boolean              started;
    public StealthWarrior_G(){
        display = Display.getDisplay(this);
        scene = new GameScreen();
    }
    public void startApp(){
        // A resume finds the scene current and the level loaded, and the player goes on from
        // where they were.
        if (started) {
            return;
        }
        started = true;
        display.setCurrent(scene);

        ModelAppearance.loadTextures();

        // LevelLoader publishes its results in static fields such as mesh and models; the
        // constructed object itself is not kept.
        new LevelLoader("/level001.swlv");
        scene.setView(new WorldRenderer());

    }
    public void pauseApp(){
    }
    public void destroyApp(boolean unconditional){
        scene.stop();
        scene = null;
    }
}
