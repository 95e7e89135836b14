/*
 * Timer task that advances ScrollText's animation counters on each run and wraps each one at its
 * limit. When scrollX wraps, the text moves one position on. The task cancels itself once
 * isStopped reports true.
 */
package stealth.render;

import java.util.TimerTask;

final class UpdateTask extends TimerTask {

    public final void run() {

        // The sine phase counts down by 2 and wraps from 16 back to 256. The cosine phase wraps
        // from 256 to 16. Both wraps need an exact hit.
        ScrollText.decrementSinPhase(2);
        if (ScrollText.getSinPhase() == 16) {
            ScrollText.resetSinPhase((short) 256);
        }

        ScrollText.nextCosPhase();
        if (ScrollText.getCosPhase() == 256) {
            ScrollText.resetCosPhase((short) 16);
        }

        // The wave phase steps by 2 from 0, so it lands on 40 after 20 runs and wraps.
        ScrollText.advanceWavePhase(2);
        if (ScrollText.getWavePhase() == 40) {
            ScrollText.resetWavePhase((short) 0);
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
