package stealth;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import stealth.render.ScrollText;
import stealth.render.TimerManager;

public class StealthWarrior_I extends MIDlet implements Runnable {
    private Display               display = null;
    public static GameScreen            scene = null;
    private static IntroScene     intro;
    private static short          command = -1;
    private volatile Thread       thread = null;
    private volatile short        last = -1;
    private volatile boolean      pause = false;
    private static boolean         running;
    public StealthWarrior_I(){
        display = Display.getDisplay(this);
        scene = new GameScreen();
    }
    public void startApp(){
        // A resume finds the loop thread running, and the intro goes on where it was.
        if (thread != null) {
            return;
        }

        // Created before IntroScene, which takes its timer from TimerManager.getTimer().
        new TimerManager();

        display.setCurrent(scene);

        // Must be true before the thread starts, or run() leaves its loop at once.
        running = true;
        (thread = new Thread(this)).start();

        intro = new IntroScene(this.getClass());
        ScrollText.loadTables();
        scene.setView(intro);
    }
    public void pauseApp(){
    }
    public static synchronized void setCommand(short c){
        command = c;
    }
    public void run(){
        short current;
        for(; running;){
            // Taken and reset under the lock setCommand holds, so a command set meanwhile waits
            // for the next pass instead of being overwritten.
            synchronized (StealthWarrior_I.class) {
                current = command;
                command = 26;
            }
            if(current != last){
                switch (current){
                    case 5: // intro finished
                        // Set by IntroTask after its teardown; destroyApp clears running, so this
                        // is the loop's last pass.
                        destroyApp(false);
                        notifyDestroyed();
                        break;
                    case 16: // next intro frame requested
                        IntroScene.loadIntroFrame();
                        break;
                    default:
                        break;
                }
            }
            // Each command is acted on in at most one pass; 26 matches no case, so the loop then
            // idles.
            last = 26;

            try {
                Thread.sleep(30L);
            } catch (InterruptedException ie) {
            }

        }
    }
    public void destroyApp(boolean unconditional){
        running = false;
        scene.stop();
        scene = null;
        intro = null;
        System.gc();
    }
}
