/*
 * Runs one frame as PlayerState.update then Radar.update on level001, placing the player by
 * writing the position directly. It checks cell rounding, wall tests, speed-driven movement,
 * falling and the lift. The level is loaded once per class. startOnTheFloor zeros turning and
 * speeds, builds a new Radar over the loaded cubes and runs ten settling frames, because these
 * fields are static and earlier tests change them.
 */
package stealth.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

import stealth.LevelLoader;

/**
 * PlayerState and Radar on level001, one frame being PlayerState.update then
 * Radar.update, as WorldRenderer.render runs them.
 */
public class MovementRulesTest {

    private Radar radar;

    @BeforeClass
    public static void loadLevel() {
        Headless.main(new String[0]);
        ModelAppearance.loadTextures();
        new LevelLoader("/level001.swlv");
    }

    @Before
    public void startOnTheFloor() {
        PlayerState.yaw = PlayerState.yawSpeed = PlayerState.verticalSpeed = 0.0F;
        PlayerState.forwardSpeed = PlayerState.backwardSpeed = 0.0F;
        // The Radar starts from the cube index resolved by the level's first wall record.
        this.radar = new Radar(LevelLoader.cubes, LevelLoader.dataAmount[1], LevelLoader.wallRecords[0].wallIndex, LevelLoader.models);
        this.frames(10);
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            PlayerState.update();
            this.radar.update();
        }
    }

    /**
     * Only the static position array is written. Cell and flags still describe the previous spot
     * until a frame runs.
     */
    private static void moveTo(float x, float y, float z) {
        PlayerState.position[0] = x;
        PlayerState.position[1] = y;
        PlayerState.position[2] = z;
    }

    /**
     * One frame after the move lets Radar recompute the current cell and flags for the new spot.
     */
    private void placeAt(float x, float y, float z) {
        moveTo(x, y, z);
        this.frames(1);
    }

    @Test
    public void cellsRoundTowardZeroAndTheLayerCountsFromTenBelowTheOffset() {
        // Gravity 0 keeps update from moving y before the cell is read. x -15 falls in cell 0, not
        // -1. The z cell turns from 1 to 2 between 39.9 and 40, and the layer turns from 0 to 1
        // between y 9.9 and 10.
        PlayerState.gravity = 0.0F;
        moveTo(-15.0F, 9.9F, 39.9F);
        PlayerState.update();
        assertEquals(0, PlayerState.cell[2]);
        assertEquals(0, PlayerState.cell[1]);
        assertEquals(1, PlayerState.cell[3]);
        moveTo(20.0F, 10.0F, 40.0F);
        PlayerState.update();
        assertEquals(1, PlayerState.cell[2]);
        assertEquals(1, PlayerState.cell[1]);
        assertEquals(2, PlayerState.cell[3]);
    }

    @Test
    public void aWallBlocksWithinSevenAndAHalfOfItsMiddleAndAnOpenSideNever() {
        // Facing +x in the start cell, whose +x side is a wall at x 40 and -z side is open.
        PlayerState.yaw = -90.0F;
        this.placeAt(28.0F, 0.0F, 70.0F);
        assertFalse(Radar.forwardClear);
        this.placeAt(27.0F, 0.0F, 70.0F);
        assertTrue(Radar.forwardClear);
        // Backward tests the far point: 8 from the -x wall at x 20 is clear, 7 is not.
        this.placeAt(33.0F, 0.0F, 70.0F);
        assertTrue(Radar.backwardClear);
        this.placeAt(32.0F, 0.0F, 70.0F);
        assertFalse(Radar.backwardClear);
        PlayerState.yaw = 0.0F;
        // At yaw 0 from z 61, the forward point at 56 lies past the open -z side and still counts
        // as clear.
        this.placeAt(30.0F, 0.0F, 61.0F);
        assertTrue(Radar.forwardClear);
    }

    @Test
    public void speedsMoveThePlayerOnlyWhereTheMatchingPointIsClear() {
        // A forwardSpeed of -1 moves the player 5 along -z in one frame, from 70 to 65. Backward
        // then brings it back to 70, where the backward point is blocked and further frames leave
        // z alone.
        PlayerState.forwardSpeed = -1.0F;
        PlayerState.backwardSpeed = 1.0F;
        this.frames(1);
        // Forward wins over backward; yaw 0 walks towards -z.
        assertEquals(65.0F, PlayerState.position[2], 0.001F);
        PlayerState.forwardSpeed = 0.0F;
        this.frames(1);
        assertEquals(70.0F, PlayerState.position[2], 0.001F);
        this.frames(1);
        assertFalse(Radar.backwardClear);
        this.frames(1);
        assertEquals(70.0F, PlayerState.position[2], 0.001F);
    }

    @Test
    public void anUnflooredCellDropsThePlayerIntoTheCellBelowWhichSnapsToItsFloor() {
        // The shaft cell above the underwater cell has no floor.
        this.placeAt(30.0F, 25.0F, 30.0F);
        // At y 25 the cell has floor level 20 and no floor, so gravity is 1.9. That gives 25 - 7 ×
        // 1.9 = 11.7, still in layer 1, after seven updates. The eighth reaches 9.8, in layer 0,
        // where the player snaps to 10 with gravity 0.7.
        assertEquals(20, Radar.floorLevel);
        assertFalse(Radar.hasFloor);
        assertEquals(0, Radar.segmentType);
        assertEquals(1.9F, PlayerState.gravity, 0.0F);
        this.frames(6);
        assertEquals(1, PlayerState.cell[1]);
        this.frames(1);
        assertEquals(0, PlayerState.cell[1]);
        assertEquals(3, Radar.segmentType);
        assertTrue(Radar.hasFloor);
        assertEquals(0.7F, PlayerState.gravity, 0.0F);
        assertEquals(10.0F, PlayerState.position[1], 0.0F);
        // Twenty frames at 0.7 would drop 14, but the player comes to rest at -0.5.
        this.frames(20);
        assertEquals(-0.5F, PlayerState.position[1], 0.001F);
    }

    @Test
    public void aCellOutsideTheLevelLeavesTheLastCellCurrent() {
        // z 110 is outside the level, so the underwater cell stays current and keeps its type and
        // gravity.
        this.placeAt(30.0F, 0.0F, 30.0F);
        assertEquals(3, Radar.segmentType);
        this.placeAt(30.0F, 0.0F, 110.0F);
        this.placeAt(30.0F, 0.0F, 30.0F);
        assertEquals(3, Radar.segmentType);
        assertEquals(0.7F, PlayerState.gravity, 0.0F);
    }

    @Test
    public void onlyALiftSideRaisesThePlayerAndTheRiseCarriesIntoTheNextCell() {
        // Without a lift side, vertical speed 3 over three frames leaves y at -1.4, so the player
        // does not climb.
        PlayerState.verticalSpeed = 3.0F;
        this.frames(3);
        assertEquals(-1.4F, PlayerState.position[1], 0.001F);

        // The cell at x 50, z 30 has the lift side. Ten frames at speed 3 carry the player into
        // layer 1, where hasSpecial turns false.
        this.placeAt(50.0F, 0.0F, 30.0F);
        assertTrue(Radar.hasSpecial);
        this.frames(10);
        assertEquals(1, PlayerState.cell[1]);
        assertFalse(Radar.hasSpecial);

        // Below five over the new floor, wasSpecial keeps the player rising.
        Radar.wasSpecial = true;
        PlayerState.position[1] = 20.0F;
        this.frames(1);
        assertEquals(23.0F, PlayerState.position[1], 0.001F);
        assertTrue(Radar.wasSpecial);
        PlayerState.position[1] = 28.0F;
        this.frames(1);
        assertFalse(Radar.wasSpecial);
    }
}
