/*
 * Static player camera state advanced once per frame by update. update adds the turn and pitch
 * speeds, recomputes the heading, and moves the position along it when Radar reports the way
 * clear. It then applies gravity and vertical speed according to Radar's floor flags, and
 * refreshes nearPoint, farPoint and the grid cell. Speeds are set by key handling elsewhere and
 * only read here.
 */
package stealth.render;

public final class PlayerState {

    public static float pitch;
    public static float yaw;
    public static float forwardSpeed;
    public static float backwardSpeed;
    public static float verticalSpeed;
    public static float gravity;
    public static float yawSpeed;
    public static float pitchSpeed;
    private static float yawRadians;
    public static float cosYaw;
    public static float sinYaw;
    public static float[] position;
    private static float[] direction;
    public static float[] nearPoint;
    public static float[] farPoint;
    private static short index;
    public static short[] cell;

    public static void update() {
        yaw += yawSpeed;
        pitch += pitchSpeed;

        // yaw is in degrees. direction is a 5-unit step along the heading plus 1 in y, so yaw 90
        // gives (5, 1, ≈0).
        sinYaw = (float) Math.sin(yawRadians = (float) Math.toRadians(yaw));
        cosYaw = (float) Math.cos(yawRadians);
        direction[0] = sinYaw * 5.0F;
        direction[1] = 1.0F;
        direction[2] = cosYaw * 5.0F;

        // Forward is checked first and must be negative. At yaw 0 a speed of −0.761 moves z by 5 ×
        // −0.761 = −3.805 per frame.
        if (forwardSpeed < 0.0F) {
            if (Radar.forwardClear) {
                position[0] += direction[0] * forwardSpeed;
                position[2] += direction[2] * forwardSpeed;
            }
        } else if (backwardSpeed > 0.0F && Radar.backwardClear) {
            position[0] += direction[0] * backwardSpeed;
            position[2] += direction[2] * backwardSpeed;
        }

        // Falls 0.5 per frame while above floorLevel, or while above -10 when hasFloor is false.
        if (Radar.hasFloor) {
            if (position[1] > Radar.floorLevel) {
                position[1] -= gravity;
            }
        } else if (position[1] > -10.0F) {
            position[1] -= gravity;
        }

        if (Radar.hasSpecial) {
            position[1] += direction[1] * verticalSpeed;
        }

        // While wasSpecial holds, vertical speed lifts the player until y reaches floorLevel + 5,
        // then the flag clears.
        if (Radar.wasSpecial) {
            if (position[1] < Radar.floorLevel + 5) {
                position[1] += direction[1] * verticalSpeed;
            } else {
                Radar.wasSpecial = false;
            }
        }

        index = 0;

        // farPoint is one direction step ahead of the position and nearPoint one step behind, with
        // y offset by ±1.
        while (index < 3) {
            farPoint[index] = direction[index] + position[index];
            nearPoint[index] = -direction[index] + position[index];
            ++index;
        }

        // Cells are 20 units wide, and y is shifted up by 10 first. The int cast truncates toward
        // zero, so x from −19.9 to 19.9 all give cell 0, and y 25 gives 35 / 20 = 1.75, which is
        // cell 1.
        cell[1] = (short) ((int) ((position[1] + 10.0F) / 20.0F));
        cell[2] = (short) ((int) (position[0] / 20.0F));
        cell[3] = (short) ((int) (position[2] / 20.0F));
    }

    static {
        yawSpeed = pitchSpeed = cosYaw = sinYaw = 0.0F;
        position = new float[]{0.0F, 0.0F, 0.0F};
        direction = new float[]{0.0F, 0.0F, 5.0F};
        nearPoint = new float[]{0.0F, 0.0F, 0.0F};
        farPoint = new float[]{0.0F, 0.0F, 0.0F};
        cell = new short[]{0, 0, 0, 0};
        pitch = yaw = forwardSpeed = backwardSpeed = verticalSpeed = 0.0F;
        gravity = 0.5F;
    }
}
