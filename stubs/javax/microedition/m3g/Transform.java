/*
 * Stand-in for the handset's JSR-184 (javax.microedition.m3g) implementation, which no package
 * serves. It keeps what it is handed and draws no 3D.
 */
package javax.microedition.m3g;

/**
 * Holds a row-major 4x4 matrix that each translation or rotation multiplies on the right.
 */
public class Transform {

    private float[] matrix = new float[16];

    public Transform() {
        this.setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) {
            this.matrix[i] = (i % 5 == 0) ? 1.0F : 0.0F;
        }
    }

    public void postTranslate(float tx, float ty, float tz) {
        this.postMultiply(new float[]{1, 0, 0, tx, 0, 1, 0, ty, 0, 0, 1, tz, 0, 0, 0, 1});
    }

    /**
     * Rotates by angle degrees about the axis (ax, ay, az).
     */
    public void postRotate(float angle, float ax, float ay, float az) {
        // A zero axis fills the matrix with NaN here, while JSR-184 throws
        // IllegalArgumentException when the angle is nonzero.
        float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        float x = ax / length, y = ay / length, z = az / length;
        float c = (float) Math.cos(Math.toRadians(angle));
        float s = (float) Math.sin(Math.toRadians(angle));
        float t = 1.0F - c;
        this.postMultiply(new float[]{
            t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0,
            t * x * y + s * z, t * y * y + c, t * y * z - s * x, 0,
            t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0,
            0, 0, 0, 1});
    }

    private void postMultiply(float[] other) {
        float[] result = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                for (int k = 0; k < 4; k++) {
                    result[row * 4 + col] += this.matrix[row * 4 + k] * other[k * 4 + col];
                }
            }
        }
        this.matrix = result;
    }
}
