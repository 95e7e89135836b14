package stealth;

import java.util.TimerTask;

final class ProgressTask extends TimerTask {

    private boolean started;
    private short introIndex;
    private final IntroScene game;

    public ProgressTask(IntroScene game, short introIndex) {
        super();
        this.game = game;
        this.started = false;
        this.introIndex = introIndex;
    }

    /**
     * First run moves the current tile image into the logo slot and loads the intro frame. Ends
     * only when tile count equals exactly 126, then passes introIndex on to IntroScene.
     */
    public final void run() {
        if (!this.started) {
            this.started = true;
            IntroScene.setLogo(game, IntroScene.getTileImage(game));
            IntroScene.setTileImage(game, IntroScene.getIntroFrame());
            IntroScene.resetTileCount(game, (short) 0);
            IntroScene.setPhase(game, (short) 17);
        }

        if (IntroScene.getTileCount(game) == 126) {
            this.cancel();
            IntroScene.nextStep(game);
            IntroScene.setIntroIndex(introIndex);
            StealthWarrior_I.setCommand((short) 16);
        } else {
            IntroScene.addTile(game, 2);
        }

    }
}
