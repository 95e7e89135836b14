/*
 * Timer task that drives an IntroScene scroll value: it resets it to 120 when it reads 0 and
 * otherwise calls scrollUp by 12, until isActive turns false.
 */
package stealth;

import java.util.TimerTask;

final class CounterTask extends TimerTask {

    private final IntroScene game;

    CounterTask(IntroScene game) {
        this.game = game;
    }

    public final void run() {

        if (IntroScene.getScrollY(game) == 0) {
            IntroScene.resetScrollY(game, (short) 120);
        } else {
            IntroScene.scrollUp(game, 12);
        }

        // The active check follows the scroll step, so the last run still scrolls before the task
        // cancels itself and calls nextStep.
        if (!IntroScene.isActive(game)) {
            this.cancel();
            IntroScene.nextStep(game);
        }

    }
}
