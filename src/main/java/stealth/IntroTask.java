/*
 * Runs the intro's last stage every 10 ms. The first run switches the scene to phase 20 and resets
 * progress, elapsed time and the stripe width; each run then covers one more cell and narrows the
 * band, and after about 400 runs it tears the intro down.
 */
package stealth;

import java.util.TimerTask;

import stealth.render.ScrollText;

final class IntroTask extends TimerTask {
    private final IntroScene owner;
    private boolean started;

    IntroTask(IntroScene instance) {
        this.owner = instance;
        this.started = false;
    }

    public final void run() {
        if(!started){
            started = true;
            IntroScene.resetElapsed(owner, 0.0F);
            IntroScene.resetProgress(owner, (short)0);
            IntroScene.setLineY(owner, (short)240);
            IntroScene.setPhase(owner, (short)20);
        }

        if(IntroScene.getProgress(owner) < 300){
            IntroScene.incrementProgress(owner);
        }
        if(IntroScene.getProgress(owner) == 300){
            IntroScene.deactivate(owner, false);
        }

        IntroScene.addElapsed(owner, 0.002);
        // At 0.002 per run the sum passes 0.799 after about 400 runs, roughly 4 s, well after
        // progress reaches 300 at run 300.
        if(IntroScene.getElapsed(owner) > 0.799F){
            this.cancel();
            StealthWarrior_I.scene.deactivateView();
            IntroScene.nextStep(owner);
            ScrollText.stop();
            IntroScene.clearScroller(owner, null);
            IntroScene.clearWhitePixels(owner, null);
            IntroScene.clearBlackPixels(owner, null);
            IntroScene.clearIntroFrame(null);
            IntroScene.setTileImage(owner, null);
            IntroScene.setLogo(owner, null);
            System.gc();
            // Sent last, after every reference is cleared, so the main loop closes the app only
            // after teardown.
            StealthWarrior_I.setCommand((short)5);
        }
        if(IntroScene.getLineY(owner) > 0){
            IntroScene.moveLineUp(owner, 2);
        }
    }
}
