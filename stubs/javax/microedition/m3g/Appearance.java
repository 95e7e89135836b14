/*
 * Stand-in for the handset's JSR-184 (javax.microedition.m3g) implementation, which no package
 * serves. It keeps what it is handed and draws no 3D.
 */
package javax.microedition.m3g;

public class Appearance {

    private Material material;
    private PolygonMode polygonMode;
    private CompositingMode compositingMode;
    private Texture2D texture;

    public void setMaterial(Material material) {
        this.material = material;
    }

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }

    public void setCompositingMode(CompositingMode compositingMode) {
        this.compositingMode = compositingMode;
    }

    public void setTexture(int index, Texture2D texture) {
        this.texture = texture;
    }
}
