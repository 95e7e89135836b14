/*
 * Stand-in for the handset's JSR-184 (javax.microedition.m3g) implementation, which no package
 * serves. It keeps what it is handed and draws no 3D.
 */
package javax.microedition.m3g;

public class Material {
    public static final int AMBIENT = 1024;
    public static final int DIFFUSE = 2048;
    public static final int EMISSIVE = 4096;
    public static final int SPECULAR = 8192;


    private int[] colors = new int[4];
    private float shininess;
    private boolean vertexColorTracking;

    /**
     * target is AMBIENT (1024), DIFFUSE (2048), EMISSIVE (4096) or SPECULAR (8192).
     */
    public void setColor(int target, int color) {
        this.colors[Integer.numberOfTrailingZeros(target) - 10] = color;
    }

    public void setShininess(float shininess) {
        this.shininess = shininess;
    }

    public void setVertexColorTrackingEnable(boolean enable) {
        this.vertexColorTracking = enable;
    }
}
