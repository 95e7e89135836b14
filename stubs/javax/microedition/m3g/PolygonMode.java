/*
 * Stand-in for the handset's JSR-184 (javax.microedition.m3g) implementation, which no package
 * serves. It keeps what it is handed and draws no 3D.
 */
package javax.microedition.m3g;

/**
 * Stores each value as given, while the JSR-184 PolygonMode setters throw IllegalArgumentException
 * for values outside their constants; this stub checks none.
 */
public class PolygonMode {
    public static final int CULL_BACK = 160;
    public static final int CULL_NONE = 162;
    public static final int SHADE_SMOOTH = 165;
    public static final int WINDING_CCW = 168;


    private int culling;
    private int shading;
    private int winding;
    private boolean localCameraLighting;
    private boolean perspectiveCorrection;
    private boolean twoSidedLighting;

    public void setCulling(int culling) {
        this.culling = culling;
    }

    public void setShading(int shading) {
        this.shading = shading;
    }

    public void setWinding(int winding) {
        this.winding = winding;
    }

    public void setLocalCameraLightingEnable(boolean enable) {
        this.localCameraLighting = enable;
    }

    public void setPerspectiveCorrectionEnable(boolean enable) {
        this.perspectiveCorrection = enable;
    }

    public void setTwoSidedLightingEnable(boolean enable) {
        this.twoSidedLighting = enable;
    }
}
