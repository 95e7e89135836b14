/*
 * Stand-in for the handset's JSR-184 (javax.microedition.m3g) implementation, which no package
 * serves. It keeps what it is handed and draws no 3D.
 */
package javax.microedition.m3g;

public class Texture2D {
    public static final int FILTER_NEAREST = 210;
    public static final int FUNC_ADD = 224;
    public static final int FUNC_MODULATE = 227;
    public static final int WRAP_CLAMP = 240;


    private Image2D image;
    private int blending;
    private int levelFilter;
    private int imageFilter;
    private int wrappingS;
    private int wrappingT;

    public Texture2D(Image2D image) {
        this.image = image;
    }

    public void setBlending(int blending) {
        this.blending = blending;
    }

    public void setFiltering(int levelFilter, int imageFilter) {
        this.levelFilter = levelFilter;
        this.imageFilter = imageFilter;
    }

    public void setWrapping(int wrappingS, int wrappingT) {
        this.wrappingS = wrappingS;
        this.wrappingT = wrappingT;
    }
}
