/*
 * Timer task that sets IntroScene's tick to 0 and phase to 0 on its first run. It then advances
 * the tick on every run and cancels once the tick reads 105.
 */
package stealth;

import java.util.TimerTask;

final class ScrollTask extends TimerTask {

    private boolean started;
    private final IntroScene game;

    public ScrollTask(IntroScene game) {
        super();
        this.game = game;
        this.started = false;
    }

    public final void run() {
        if (!started) {
            started = true;
            IntroScene.resetTick(game, (short) 0);
            IntroScene.setPhase(game, (short) 0);
        }
        IntroScene.advanceTick(game);

        if (IntroScene.getTick(game) == 105) {
            this.cancel();
        }
    }
}
