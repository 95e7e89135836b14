/*
 * Stand-in for the handset's JSR-184 (javax.microedition.m3g) implementation, which no package
 * serves. It keeps what it is handed and draws no 3D.
 */
package javax.microedition.m3g;

public class CompositingMode {
    public static final int ALPHA = 64;
    public static final int MODULATE_X2 = 67;


    private int blending;

    public void setBlending(int blending) {
        this.blending = blending;
    }
}
