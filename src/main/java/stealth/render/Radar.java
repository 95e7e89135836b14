/*
 * Draws a top-down map of the wall cells around the player plus the HUD, and tracks which wall
 * cell the player is in. update measures the player's near and far probe points against the
 * current wall's linked edges to set the forwardClear and backwardClear flags, then rescans for a
 * new current wall when PlayerState.cell changes. render reads those flags, zeroes a blocked
 * speed, and draws the map, marker, scores and icons. Much of the state is static and shared with
 * PlayerState and other readers. loadIcons must have set the icon image before render runs, and
 * update should run before render so the flags are current.
 */
package stealth.render;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Radar {

    private CubeMesh[] walls;
    private ModelAppearance[] models;
    private float deltaX;
    private float deltaZ;
    /**
     * Row 0 holds distances from PlayerState.nearPoint and row 1 from farPoint; the column is the
     * vertex index. Distances are in the X-Z plane only.
     */
    private float[][] distances = {{0.0F, 0.0F, 0.0F, 0.0F}, {0.0F, 0.0F, 0.0F, 0.0F}};
    /**
     * Static, so every Radar instance shares it and each constructor call overwrites it.
     */
    private static short wallCount;
    public static short segmentType;
    public static short floorLevel;
    private ScoreDisplay leftScore;
    private ScoreDisplay middleScore;
    private ScoreDisplay rightScore;
    private static Image hudIcons;
    private int screenWidth;
    private int screenHeight;
    private int centerX;
    private int currentIndex;
    private short sideIndex;
    private short index;
    /**
     * Key of the current wall, stored as [1]=cell[1], [2]=cell[3], [3]=cell[2]; slot 0 is never
     * read. It starts all zero, so the first lookup happens only once one of those cell components
     * differs from 0.
     */
    private short[] lastKey = {0, 0, 0, 0};
    /**
     * Rows 0 and 1 hold the endpoints relative to the player (column 1 is X, column 0 is Z). Rows
     * 2 and 3 hold the rotated endpoints (column 0 is the screen-x offset, column 1 the screen-y
     * offset).
     */
    private short[][] projected = {{0, 0}, {0, 0}, {0, 0}, {0, 0}}; 
    public static boolean forwardClear = true;
    public static boolean backwardClear = true;
    public static boolean hasFloor = true;
    public static boolean hasSpecial = false;
    public static boolean wasSpecial = false;
    public static boolean moving = false;
 
    /**
     * Places the player at the start wall's offset and sets floorLevel 10 below it. currentIndex
     * stays 0 and lastKey stays zero until findCurrentWall runs.
     */
    public Radar(CubeMesh[] w, short n, short startIndex, ModelAppearance[] models) {
        wallCount = n;
        walls = w;
        this.models = models;
        leftScore = new ScoreDisplay();
        middleScore = new ScoreDisplay();
        rightScore = new ScoreDisplay();
        floorLevel = (short)(walls[startIndex].offset[1] - 10);
        PlayerState.position[0] = walls[startIndex].offset[0];
        PlayerState.position[1] = walls[startIndex].offset[1];
        PlayerState.position[2] = walls[startIndex].offset[2];
    }
 
    public final void render(Graphics g) {
        // The screen size is fixed. drawSegment hard-codes the center 120,160 to match these
        // values.
        screenWidth = 240;
        screenHeight = 320;
        centerX = screenWidth / 2;
        g.setColor(40, 160, 200);
        index = 0;
        // An edge is drawn only when its side has a link (not -1). Side to edge: links[2] is 0-1,
        // links[0] is 1-2, links[3] is 2-3, links[1] is 3-0. update uses the same mapping.
        while (index < wallCount) {
            if (walls[index].links[1] > -1) {
                drawSegment(g, walls[index].vertices[3], walls[index].vertices[0]);
            }
            if (walls[index].links[0] > -1) {
                drawSegment(g, walls[index].vertices[1], walls[index].vertices[2]);
            }
            if (walls[index].links[2] > -1) {
                drawSegment(g, walls[index].vertices[0], walls[index].vertices[1]);
            }
            if (walls[index].links[3] > -1) {
                drawSegment(g, walls[index].vertices[3], walls[index].vertices[2]);
            }
            index++;
        }
        // The current wall is outlined on all four edges, whatever its links are. It is drawn
        // after the other walls, so it stays on top.
        g.setColor(255, 200, 100);
        drawSegment(g, walls[currentIndex].vertices[3], walls[currentIndex].vertices[0]);
        drawSegment(g, walls[currentIndex].vertices[1], walls[currentIndex].vertices[2]);
        drawSegment(g, walls[currentIndex].vertices[0], walls[currentIndex].vertices[1]);
        drawSegment(g, walls[currentIndex].vertices[3], walls[currentIndex].vertices[2]);
        // Red wins over green when both flags are false. Zeroing the speed here makes the last
        // update's result block movement.
        g.setColor(0, 0, 255);
        if (!forwardClear) {
            g.setColor(0, 255, 0);
            PlayerState.forwardSpeed = 0.0F;
        }
        if (!backwardClear) {
            g.setColor(255, 0, 0);
            PlayerState.backwardSpeed = 0.0F;
        }
        // The marker sits at 120,160, the same point that drawSegment maps the player's own
        // position to.
        g.drawLine(110, 160, 130, 160);
        g.drawLine(120, 150, 120, 170);
        g.drawLine(110, 160, 120, 150);
        // These values are fixed constants that are set again on every frame.
        leftScore.score = 567;
        middleScore.score = 890;
        rightScore.score = 123;
        leftScore.draw(g, 10, screenHeight - 18);
        middleScore.draw(g, centerX - 12, screenHeight - 18);
        rightScore.draw(g, screenWidth - 34, screenHeight - 18);
        // The four 24x11 icons are stacked 11 pixels apart in the sheet and 28 pixels apart on
        // screen.
        g.drawRegion(hudIcons, 0, 0, 24, 11, Sprite.TRANS_NONE, 10, 5, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(hudIcons, 0, 11, 24, 11, Sprite.TRANS_NONE, 38, 5, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(hudIcons, 0, 22, 24, 11, Sprite.TRANS_NONE, 66, 5, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(hudIcons, 0, 33, 24, 11, Sprite.TRANS_NONE, 94, 5, Graphics.TOP | Graphics.LEFT);
        // These three 12x9 icons come from column 36 at sheet rows 17, 26 and 35. They are
        // anchored bottom-left, bottom-center and bottom-right.
        g.drawRegion(hudIcons, 36, 17, 12, 9, Sprite.TRANS_NONE, 10, screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
        g.drawRegion(hudIcons, 36, 26, 12, 9, Sprite.TRANS_NONE, centerX, screenHeight - 5, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawRegion(hudIcons, 36, 35, 12, 9, Sprite.TRANS_NONE, screenWidth - 10, screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
        // Both icons share one spot, and hasSpecial is drawn second, so its icon covers the other.
        // wasSpecial holds the previous wall's hasSpecial value.
        if (wasSpecial) {
            g.drawRegion(hudIcons, 24, 26, 12, 9, Sprite.TRANS_NONE, screenWidth - 15, 10, Graphics.TOP | Graphics.RIGHT);
        }
        if (hasSpecial) {
            g.drawRegion(hudIcons, 24, 17, 12, 9, Sprite.TRANS_NONE, screenWidth - 15, 10, Graphics.TOP | Graphics.RIGHT);
        }
    }
 
    /**
     * Subtracts the player position in X and Z, rotates by the yaw sine and cosine, and offsets
     * the result to 120,160. Casting to short truncates. Example: with sinYaw 0, cosYaw 1 and a
     * point 10 in X and 20 in Z from the player, the screen column is 10 and the row is 20, so the
     * point lands at 130,180.
     */
    private void drawSegment(Graphics g, short[] p1, short[] p2) {
        projected[0][1] = (short)(p1[0] - PlayerState.position[0]);
        projected[0][0] = (short)(p1[2] - PlayerState.position[2]);
        projected[1][1] = (short)(p2[0] - PlayerState.position[0]);
        projected[1][0] = (short)(p2[2] - PlayerState.position[2]);
        projected[2][1] = (short)(PlayerState.sinYaw * projected[0][1] + PlayerState.cosYaw * projected[0][0]);
        projected[2][0] = (short)(PlayerState.cosYaw * projected[0][1] - PlayerState.sinYaw * projected[0][0]);
        projected[3][1] = (short)(PlayerState.sinYaw * projected[1][1] + PlayerState.cosYaw * projected[1][0]);
        projected[3][0] = (short)(PlayerState.cosYaw * projected[1][1] - PlayerState.sinYaw * projected[1][0]);
        g.drawLine(projected[2][0] + 120, projected[2][1] + 160, projected[3][0] + 120, projected[3][1] + 160);
    }

    /**
     * Sets moving if any speed is nonzero in the tested direction. Recomputes both clear flags
     * against the current wall before any cell change is looked up.
     */
    public final void update() {
        // Forward speed counts only when negative and backward speed only when positive. Any
        // nonzero yaw speed counts as moving.
        moving = false;
        if (PlayerState.forwardSpeed < 0) {
            moving = true;
        }
        if (PlayerState.backwardSpeed > 0) {
            moving = true;
        }
        if (PlayerState.yawSpeed != 0) {
            moving = true;
        }
        forwardClear = true;
        backwardClear = true;
        // Only X and Z are compared; the vertical coordinate is ignored.
        deltaX = PlayerState.nearPoint[0] - walls[currentIndex].vertices[0][0];
        deltaZ = PlayerState.nearPoint[2] - walls[currentIndex].vertices[0][2];
        distances[0][0] = (float)Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        deltaX = PlayerState.nearPoint[0] - walls[currentIndex].vertices[1][0];
        deltaZ = PlayerState.nearPoint[2] - walls[currentIndex].vertices[1][2];
        distances[0][1] = (float)Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        deltaX = PlayerState.nearPoint[0] - walls[currentIndex].vertices[2][0];
        deltaZ = PlayerState.nearPoint[2] - walls[currentIndex].vertices[2][2];
        distances[0][2] = (float)Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        deltaX = PlayerState.nearPoint[0] - walls[currentIndex].vertices[3][0];
        deltaZ = PlayerState.nearPoint[2] - walls[currentIndex].vertices[3][2];
        distances[0][3] = (float)Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        deltaX = PlayerState.farPoint[0] - walls[currentIndex].vertices[0][0];
        deltaZ = PlayerState.farPoint[2] - walls[currentIndex].vertices[0][2];
        distances[1][0] = (float)Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        deltaX = PlayerState.farPoint[0] - walls[currentIndex].vertices[1][0];
        deltaZ = PlayerState.farPoint[2] - walls[currentIndex].vertices[1][2];
        distances[1][1] = (float)Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        deltaX = PlayerState.farPoint[0] - walls[currentIndex].vertices[2][0];
        deltaZ = PlayerState.farPoint[2] - walls[currentIndex].vertices[2][2];
        distances[1][2] = (float)Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        deltaX = PlayerState.farPoint[0] - walls[currentIndex].vertices[3][0];
        deltaZ = PlayerState.farPoint[2] - walls[currentIndex].vertices[3][2];
        distances[1][3] = (float)Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        // A point is inside the ellipse whose foci are the edge's two endpoints when its two
        // distances sum to less than the edge length. Side links[2] uses edgeLengths[0], links[0]
        // uses [1], links[3] uses [2] and links[1] uses [3]. Example: endpoints (0,0) and (10,0)
        // with length 12; the point (5,1) sums to 10.2 and blocks movement, while (5,4) sums to
        // 12.8 and does not. The near point blocks forward movement and the far point blocks
        // backward movement.
        if (walls[currentIndex].links[2] > -1) {
            if (distances[0][0] + distances[0][1] < walls[currentIndex].edgeLengths[0]) {
                forwardClear = false;
            }
            if (distances[1][0] + distances[1][1] < walls[currentIndex].edgeLengths[0]) {
                backwardClear = false;
            }
        }
        if (walls[currentIndex].links[0] > -1) {
            if (distances[0][1] + distances[0][2] < walls[currentIndex].edgeLengths[1]) {
                forwardClear = false;
            }
            if (distances[1][1] + distances[1][2] < walls[currentIndex].edgeLengths[1]) {
                backwardClear = false;
            }
        }
        if (walls[currentIndex].links[3] > -1) {
            if (distances[0][2] + distances[0][3] < walls[currentIndex].edgeLengths[2]) {
                forwardClear = false;
            }
            if (distances[1][2] + distances[1][3] < walls[currentIndex].edgeLengths[2]) {
                backwardClear = false;
            }
        }
        if (walls[currentIndex].links[1] > -1) {
            if (distances[0][3] + distances[0][0] < walls[currentIndex].edgeLengths[3]) {
                forwardClear = false;
            }
            if (distances[1][3] + distances[1][0] < walls[currentIndex].edgeLengths[3]) {
                backwardClear = false;
            }
        }
        // Any one mismatch triggers a single rescan. The returns stop a second rescan in the same
        // call.
        if (lastKey[1] != PlayerState.cell[1]) {
            findCurrentWall();
            return;
        }
        if (lastKey[2] != PlayerState.cell[3]) {
            findCurrentWall();
            return;
        }
        if (lastKey[3] != PlayerState.cell[2]) {
            findCurrentWall();
        }
    }

    /**
     * Does a linear scan for the wall whose position[1..3] matches cell[1..3]. On a match it
     * records the key and refreshes the special, gravity and floor state. If no wall matches,
     * nothing changes and lastKey still differs, so every later update rescans.
     */
    private void findCurrentWall() {
        index = 0;
        while (index < wallCount) {
            if (PlayerState.cell[3] == walls[index].position[3]) {
                if (PlayerState.cell[2] == walls[index].position[2]) {
                    if (PlayerState.cell[1] == walls[index].position[1]) {
                        lastKey[1] = PlayerState.cell[1];
                        lastKey[2] = PlayerState.cell[3];
                        lastKey[3] = PlayerState.cell[2];
                        currentIndex = index;
                        // Ends the scan at the first match; the index++ that follows then pushes
                        // index past wallCount.
                        index = wallCount;
                        // wasSpecial takes the previous wall's hasSpecial value before hasSpecial
                        // is recomputed for the new wall.
                        wasSpecial = false;
                        if (hasSpecial) {
                            wasSpecial = true;
                        }
                        hasSpecial = false;
                        sideIndex = 0;
                        while (sideIndex < 4) {
                            if (walls[currentIndex].links[sideIndex] > -1) {
                                // A link value indexes models. Only sides 0 to 3 are checked.
                                if (models[walls[currentIndex].links[sideIndex]].textureIndex == 15) {
                                    hasSpecial = true;
                                }
                            }
                            sideIndex++;
                        }
                        // Wall mode 3 uses the lower gravity of 0.7; every other mode uses 1.9.
                        segmentType = walls[currentIndex].mode;
                        if (segmentType == 3) {
                            PlayerState.gravity = 0.7F;
                        } else {
                            PlayerState.gravity = 1.9F;
                        }
                        floorLevel = (short)(walls[currentIndex].offset[1] - 10);
                        // A wall with links[5] set to -1 has no floor. Otherwise the player's
                        // height snaps to offset[1], which is floorLevel + 10.
                        if (walls[currentIndex].links[5] == -1) {
                            hasFloor = false;
                        } else {
                            hasFloor = true;
                            PlayerState.position[1] = floorLevel + 10;
                        }
                    }
                }
            }
            index++;
        }
    }

    /**
     * Loads the digit images and the HUD sheet. If an IOException is thrown, it is swallowed and
     * hudIcons keeps its previous value.
     */
    public static void loadIcons() {
        ScoreDisplay.loadDigits();
        try {
            hudIcons = Image.createImage("/icons_hud.png");
        } catch (IOException ex) {
        }
    }
}
