/*
 * Timer task for the intro's final step. On its first run it sets IntroScene progress to 0, line Y
 * to 319 and phase to 3. After that it adds 4 to progress on each run until progress reads exactly
 * 300, then cancels, advances the scene and sets intro index 32 and command 16.
 */
package stealth;

import java.util.TimerTask;

import stealth.render.ScrollText;

final class FinishTask extends TimerTask {

    private boolean started;
    private final IntroScene game;

    FinishTask(IntroScene game) {

        this.game = game;
        this.started = false;
    }

    public final void run() {

        if (!started) {
            started = true;
            IntroScene.resetProgress(game, (short) 0);
            IntroScene.setLineY(game, (short) 319);
            IntroScene.setPhase(game, (short) 3);
        }

        // Progress climbs 0, 4, …, 300, so the 76th run ends the task. The test needs an exact
        // hit, which 300 = 75 × 4 gives.
        if (IntroScene.getProgress(game) == 300) {

            this.cancel();
            IntroScene.nextStep(game);
            IntroScene.setIntroIndex((short) 32);
            StealthWarrior_I.setCommand((short) 16);
            ScrollText.resetScroll();
        } else {
            IntroScene.advanceProgress(game, 4);
        }

        // Line Y drops 2 per run while it is above 240. Starting from 319 that takes 40 runs and
        // ends at 239.
        if (IntroScene.getLineY(game) > 240) {
            IntroScene.moveLineUp(game, 2);
        }

    }
}
