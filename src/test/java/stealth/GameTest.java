/*
 * Drives a freshly loaded level001 through WorldRenderer onto a 240 by 320 image, then checks key
 * handling, wall blocking, cell changes and the lift by reading the static fields of PlayerState
 * and Radar and by sampling screen pixels. startLevel resets only yaw and pitch, so every other
 * piece of player state must come from loading the level and the ten settling frames. Movement
 * happens only inside render, so the helpers press a key, render a set number of frames and
 * release it. Every expected value is therefore a count of frames, not of time.
 */
package stealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

import stealth.render.ModelAppearance;
import stealth.render.PlayerState;
import stealth.render.Radar;

/**
 * Plays level001 as StealthWarrior_G sets it up: textures, LevelLoader, then WorldRenderer's key
 * handlers and one render per frame onto a 240 by 320 screen.
 */
public class GameTest {

    /**
     * These are arrow keys in the usual MIDP handset order, given as negative codes. Digit keys
     * are passed as their characters, such as '9' or '2'.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    /**
     * These are opaque ARGB values, compared with what getRGB reads back from the screen image.
     */
    private static final int GREEN = 0xFF00FF00, RED = 0xFFFF0000, HIGHLIGHT = 0xFFFFC864;
    private Image screen;
    private WorldRenderer renderer;

    @BeforeClass
    public static void bootDevice() {
        Headless.main(new String[0]);
    }

    @Before
    public void startLevel() {
        // Both fields are static, and earlier tests turn them. The key test needs yaw at exactly 0
        // after '9' is held.
        PlayerState.yaw = PlayerState.pitch = 0.0F;
        // Textures are loaded before the level, in the order the class comment gives.
        ModelAppearance.loadTextures();
        // The instance is dropped. Everything is read back through LevelLoader's static fields.
        new LevelLoader("/level001.swlv");
        this.renderer = new WorldRenderer();
        this.screen = Image.createImage(240, 320);
        // Settles the player on the start cell's floor.
        this.frames(10);
    }

    /**
     * Each render call is one game frame. Turning, walking and gravity advance only here.
     */
    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            this.renderer.render(this.screen.getGraphics());
        }
    }

    /**
     * onKeyReleased takes no key, so it ends whichever key was pressed last.
     */
    private void hold(int key, int count) {
        this.renderer.onKeyPressed(key);
        this.frames(count);
        this.renderer.onKeyReleased();
    }

    /**
     * getRGB into a one-element array gives the ARGB value of the single pixel at (x, y).
     */
    private int pixel(int x, int y) {
        int[] pixel = new int[1];
        this.screen.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0];
    }

    /** Walks from the start cell along the corridor to the underwater cell's far wall. */
    private void walkToUnderwaterCell() {
        // Forward moves 3.805 per frame, so twenty frames could cover about 76 units. Frames spent
        // after the far wall is reached leave the player in place.
        this.hold(UP, 20);
    }

    /** From there, turns to face +x and walks into the lift cell. */
    private void walkToLiftCell() {
        this.walkToUnderwaterCell();
        // A held RIGHT turns 2.931 per frame, so 31 frames give about 90.86 degrees, close to the
        // quarter turn that faces +x.
        this.hold(RIGHT, 31);
        this.hold(UP, 8);
    }

    @Test
    public void keysTurnWalkAndPitchUntilAnyKeyIsReleased() {
        // The position is copied because PlayerState.position is a live static array that the
        // frames keep changing.
        float[] start = {PlayerState.position[0], PlayerState.position[1], PlayerState.position[2]};
        this.hold('9', 3);
        assertEquals(start[2], PlayerState.position[2], 0.0F);
        assertEquals(0.0F, PlayerState.yaw, 0.0F);

        // A pressed LEFT turns 2.931 per frame, and a repeat raises the rate to 6.931. Two frames
        // therefore give 2.931 + 6.931 = 9.862.
        this.renderer.onKeyPressed(LEFT);
        this.frames(1);
        this.renderer.onKeyRepeated(LEFT);
        this.frames(1);
        assertEquals(2.931F + 6.931F, PlayerState.yaw, 0.001F);
        // One pressed frame of RIGHT takes 2.931 back, leaving 6.931. Pressing and then repeating
        // before the next frame gives one step of 6.931, not two, which brings yaw to 0. The three
        // frames after release must not move it.
        this.hold(RIGHT, 1);
        this.renderer.onKeyPressed(RIGHT);
        this.renderer.onKeyRepeated(RIGHT);
        this.frames(1);
        this.renderer.onKeyReleased();
        this.frames(3);
        assertEquals(0.0F, PlayerState.yaw, 0.001F);

        // At yaw 0, forward walks 3.805 per frame along -z and DOWN steps back by the same amount.
        // Idle frames after the release leave z unchanged.
        this.hold(UP, 2);
        assertEquals(start[2] - 2 * 3.805F, PlayerState.position[2], 0.001F);
        this.hold(DOWN, 1);
        assertEquals(start[2] - 3.805F, PlayerState.position[2], 0.001F);
        this.frames(3);
        assertEquals(start[2] - 3.805F, PlayerState.position[2], 0.001F);

        // '1' raises pitch by 2.931 per frame. '4' brings 5.862 back to exactly 0 in a single
        // frame, and '7' lowers pitch by 2.931.
        this.hold('1', 2);
        assertEquals(2 * 2.931F, PlayerState.pitch, 0.001F);
        this.hold('4', 1);
        assertEquals(0.0F, PlayerState.pitch, 0.0F);
        this.hold('7', 1);
        assertEquals(-2.931F, PlayerState.pitch, 0.001F);
    }

    @Test
    public void wallsOfTheCurrentCellBlockAndTurnTheMarker() {
        // At the start the cell's +z wall is right behind the player.
        assertEquals(RED, this.pixel(125, 160));
        // Backing away from the start is held at z 70 by the wall behind the player.
        this.hold(DOWN, 5);
        assertEquals(70.0F, PlayerState.position[2], 0.0F);

        this.walkToUnderwaterCell();
        // z is read once the far wall is reached. Ten more forward frames must leave it unchanged.
        float z = PlayerState.position[2];
        assertFalse(Radar.forwardClear);
        assertEquals(GREEN, this.pixel(125, 160));
        this.hold(UP, 10);
        assertEquals(z, PlayerState.position[2], 0.0F);
        assertTrue(z > 20.0F);
    }

    @Test
    public void walkingThroughOpenSidesMakesEachCellCurrentWithItsMode() {
        // UP stays held across both checks. After four frames the player is in z cell 2 with
        // segment type 1. After nine it is in z cell 1 with type 3 and gravity 0.7, so each cell
        // entered sets its own mode.
        this.renderer.onKeyPressed(UP);
        this.frames(4);
        assertEquals(1, Radar.segmentType);
        assertEquals(2, PlayerState.cell[3]);
        this.frames(5);
        this.renderer.onKeyReleased();
        assertEquals(3, Radar.segmentType);
        assertEquals(1, PlayerState.cell[3]);
        assertEquals(0.7F, PlayerState.gravity, 0.0F);
        // Twenty more frames let gravity carry the player down to layer 0, at or below that cell's
        // floor level.
        this.frames(20);
        assertEquals(0, PlayerState.cell[1]);
        assertTrue(PlayerState.position[1] <= Radar.floorLevel);

        // The underwater cell's outline, highlighted, now runs around the player.
        boolean highlighted = false;
        // A 20-pixel strip of column 115 is scanned, and a single highlight pixel anywhere in it
        // is enough.
        for (int y = 140; y < 160; y++) {
            highlighted |= this.pixel(115, y) == HIGHLIGHT;
        }
        assertTrue(highlighted);
    }

    @Test
    public void theLiftRaisesThePlayerOntoTheCellAbove() {
        // The pixel at (219, 14) stays black until the lift cell is current and Radar.hasSpecial
        // is set.
        assertEquals(0xFF000000, this.pixel(219, 14));
        this.walkToLiftCell();
        assertEquals(2, PlayerState.cell[2]);
        assertTrue(Radar.hasSpecial);
        assertTrue(this.pixel(219, 14) != 0xFF000000);

        // '2' is pressed and then repeated for 22 frames in all. After the release, 20 more frames
        // let the player settle in layer 1, whose floor level is 20, with wasSpecial cleared.
        this.renderer.onKeyPressed('2');
        this.frames(2);
        this.renderer.onKeyRepeated('2');
        this.frames(20);
        this.renderer.onKeyReleased();
        this.frames(20);
        assertEquals(1, PlayerState.cell[1]);
        assertEquals(20, Radar.floorLevel);
        assertFalse(Radar.wasSpecial);
        assertTrue(PlayerState.position[1] > 10.0F);
    }
}
