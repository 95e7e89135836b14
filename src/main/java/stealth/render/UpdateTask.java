package stealth.render;

import java.util.TimerTask;

final class UpdateTask extends TimerTask {

    /**
     * Steps four ScrollText counters per run. Each wrap tests equality, so a counter must land
     * exactly on its limit, e.g. 256 down to 16 in steps of 2. Cancels itself once ScrollText
     * reports stopped.
     */
    public final void run() {

        ScrollText.decrementScrollLimit(2);
        if (ScrollText.getScrollLimit() == 16) {
            ScrollText.resetScrollLimit((short) 256);
        }

        ScrollText.nextPhaseB();
        if (ScrollText.getPhaseB() == 256) {
            ScrollText.resetPhaseB((short) 16);
        }

        ScrollText.advancePhaseC(2);
        if (ScrollText.getPhaseC() == 40) {
            ScrollText.resetPhaseC((short) 0);
        }

        ScrollText.advanceScrollX();
        if (ScrollText.getScrollX() == 16) {
            ScrollText.resetScrollX((short) 0);
            // Wraps before scrollPos reaches textLength, so draw never reads past the text.
            if (ScrollText.getScrollPos() + 1 == ScrollText.getTextLength()) {
                ScrollText.resetScrollPos((short) 0);
            } else {
                ScrollText.advanceScrollPos();
            }
        }

        if (ScrollText.isStopped()) {
            this.cancel();
        }
    }

    UpdateTask(ScrollText scrollText) {}
}
