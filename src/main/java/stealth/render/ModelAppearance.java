/*
 * Appearance built for each model part from a binary record. The constructor reads colors and a
 * texture index from the stream, sets up a lit, back-face-culled material and polygon mode, stores
 * counts derived from firstQuad, and takes its texture from a shared static table. loadTextures
 * must run first to fill that table. Each slot is cleared once taken, so a later part naming the
 * same index gets no texture.
 */
package stealth.render;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;

/**
 * Appearance for one model part, built from a stream record plus the first quad of that part.
 */
public final class ModelAppearance extends Appearance {

    private int ambientColor;
    private int diffuseColor;
    private int emissiveColor;
    private int specularColor;
    /**
     * quadCount comes from the record. firstQuad is passed in, and coordCount and texCoordCount
     * are firstQuad scaled by 12 and 8.
     */
    public short quadCount;
    public short firstQuad;
    public short coordCount;
    public short texCoordCount;
    private Material material;
    private PolygonMode polygonMode;
    private static Texture2D[] textures = null;
    public byte textureIndex;

    /**
     * Reads 40 bytes: 16 skipped, texture index, 1 skipped, the ambient, diffuse, emissive and
     * specular ints, an ignored float, then quadCount. On IOException the remaining fields stay
     * zero and construction continues.
     */
    public ModelAppearance(DataInputStream stream, short firstQuad) {
        try {
            stream.skipBytes(16);

            this.textureIndex = stream.readByte();

            stream.skipBytes(1);

            this.ambientColor = stream.readInt();
            this.diffuseColor = stream.readInt();
            this.emissiveColor = stream.readInt();
            this.specularColor = stream.readInt();

            stream.readFloat();

            this.quadCount = stream.readShort();
        } catch (IOException ioe) {
        }

        this.material = new Material();
        this.material.setColor(Material.AMBIENT, this.ambientColor);
        this.material.setColor(Material.DIFFUSE, this.diffuseColor);
        this.material.setColor(Material.EMISSIVE, this.emissiveColor);
        this.material.setColor(Material.SPECULAR, this.specularColor);
        this.material.setShininess(50.0F);
        this.material.setVertexColorTrackingEnable(false);
        this.setMaterial(this.material);
        this.polygonMode = new PolygonMode();
        // Back faces are culled, so a quad shows only from the side where its vertices wind
        // counter-clockwise.
        this.polygonMode.setCulling(PolygonMode.CULL_BACK);
        this.polygonMode.setLocalCameraLightingEnable(false);
        this.polygonMode.setPerspectiveCorrectionEnable(true);
        this.polygonMode.setShading(PolygonMode.SHADE_SMOOTH);
        this.polygonMode.setTwoSidedLightingEnable(false);
        this.polygonMode.setWinding(PolygonMode.WINDING_CCW);
        this.setPolygonMode(this.polygonMode);
        this.firstQuad = firstQuad;
        // 12 per quad for positions and 8 for texcoords, so a first quad of 10 gives 120 and 80.
        // Both are shorts, so a first quad past 2730 overflows coordCount.
        this.coordCount = (short) (this.firstQuad * 12);
        this.texCoordCount = (short) (this.firstQuad << 3);
        // textureIndex must lie in 0–15, the table's size, and slots 4–13 are never loaded. A
        // failed read leaves it 0.
        this.setTexture(0, textures[this.textureIndex]);
        // Clearing the slot means only this appearance holds that texture from the table.
        textures[this.textureIndex] = null;
    }

    public static void loadTextures() {
        // Replaces the whole table, so a second call brings back textures that earlier appearances
        // took.
        textures = new Texture2D[16];
        loadTexture(0, "/tex000.jpg");
        loadTexture(1, "/tex001.jpg");
        loadTexture(2, "/tex002.jpg");
        loadTexture(3, "/tex003.jpg");
        loadTexture(14, "/tex00e.jpg");
        loadTexture(15, "/tex00f.jpg");
    }

    private static void loadTexture(int index, String path) {
        try {
            // RGB with no alpha. FUNC_MODULATE multiplies the texel by the lit color, and a failed
            // load leaves that slot null.
            Image2D image = new Image2D(Image2D.RGB, Image.createImage(path));
            textures[index] = new Texture2D(image);
            textures[index].setBlending(Texture2D.FUNC_MODULATE);
            textures[index].setFiltering(Texture2D.FILTER_NEAREST, Texture2D.FILTER_NEAREST);
            textures[index].setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
        } catch (IOException ioe) {
        }
    }
}
