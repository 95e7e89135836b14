/*
 * Stand-in for the handset's JSR-184 (javax.microedition.m3g) implementation, which no package
 * serves. It keeps what it is handed and draws no 3D.
 */
package javax.microedition.m3g;

public class Image2D {
    public static final int RGB = 99;
    public static final int RGBA = 100;


    private int format;
    private Object image;

    public Image2D(int format, Object image) {
        this.format = format;
        this.image = image;
    }
}
