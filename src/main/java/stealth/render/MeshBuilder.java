/*
 * Builds one M3G mesh of flat 20×20 horizontal quads from level cubes, using two submeshes that
 * share a single vertex buffer. build first makes two appearances that differ in texture and
 * material. It then counts cubes by mode to size the arrays, writes four vertices per quad with
 * fixed texture coordinates and upward normals, and makes one 4-vertex triangle strip per quad.
 * Quads for mode 1 and mode 2 cubes fill the first group and draw with submesh 1. The second group
 * holds a lower quad for each mode 2 cube and each mode 3 cube with links[5] != -1, and draws with
 * submesh 0.
 */
package stealth.render;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class MeshBuilder {

    private static Mesh mesh;
    private static VertexBuffer vertexBuffer;
    private static VertexArray positions;
    private static VertexArray texCoords;
    private static VertexArray normals;
    private static TriangleStripArray[] strips;
    private static Appearance[] appearances;
    private static int[] stripLengths;
    /**
     * One static loop counter shared by every loop in build. Each loop resets it first.
     */
    private static short index;
    private static short[] positionData;
    private static short solidCount;
    private static short totalCount;
    private static short type1Count;
    private static short type2Count;
    private static short type3Count;
    /**
     * positionOffset walks the first group and secondaryOffset the second group of positionData.
     * Each advances 12 per quad, and writeNormals uses the same offset so normals line up with
     * positions. Both are shorts, so more than 2730 quads (2731 × 12 = 32772) would overflow them.
     */
    private static short positionOffset;
    private static short secondaryOffset;
    /**
     * Advances 8 per quad in the order quads are visited, not in slot order. That only lines up
     * because every quad gets the same eight texcoord values.
     */
    private static short texCoordOffset;
    private static byte[] texCoordData;
    private static byte[] normalData;

    public static void build(CubeMesh[] cubes, short count) {

        try {
            CompositingMode compositingMode;
            PolygonMode polygonMode;
            Material[] materials;

            Texture2D textureUp;
            (textureUp = new Texture2D(new Image2D(Image2D.RGBA, Image.createImage("/water.png")))).setBlending(Texture2D.FUNC_ADD);
            textureUp.setFiltering(Texture2D.FILTER_NEAREST, Texture2D.FILTER_NEAREST);
            textureUp.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);

            Texture2D textureDown;
            (textureDown = new Texture2D(new Image2D(Image2D.RGBA, Image.createImage("/water_down.png")))).setBlending(Texture2D.FUNC_ADD);
            textureDown.setFiltering(Texture2D.FILTER_NEAREST, Texture2D.FILTER_NEAREST);
            textureDown.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);

            materials = new Material[2];

            (compositingMode = new CompositingMode()).setBlending(CompositingMode.MODULATE_X2);
            materials[0] = new Material();
            materials[0].setShininess(127.0F);
            materials[0].setVertexColorTrackingEnable(false);
            materials[0].setColor(Material.AMBIENT, 0);
            // Ambient and emissive are black, so material 0 is lit only through its opaque diffuse
            // color and a faint specular.
            materials[0].setColor(Material.DIFFUSE, 0xFF000000);
            materials[0].setColor(Material.EMISSIVE, 0);
            materials[0].setColor(Material.SPECULAR, 0x00101010);

            CompositingMode compositingUp;
            (compositingUp = new CompositingMode()).setBlending(CompositingMode.ALPHA);

            materials[1] = new Material();
            materials[1].setShininess(127.0F);
            materials[1].setVertexColorTrackingEnable(false);
            // Diffuse alpha is 0xFF, and the ALPHA compositing plus the mesh alpha factor set
            // below make the result translucent.
            materials[1].setColor(Material.DIFFUSE, 0xFF80A0F0);
            materials[1].setColor(Material.EMISSIVE, 0x000080A0);
            materials[1].setColor(Material.SPECULAR, 0x00AFDFFF);

            (polygonMode = new PolygonMode()).setCulling(PolygonMode.CULL_NONE);
            polygonMode.setLocalCameraLightingEnable(false);
            polygonMode.setPerspectiveCorrectionEnable(true);
            polygonMode.setShading(PolygonMode.SHADE_SMOOTH);
            polygonMode.setTwoSidedLightingEnable(false);
            polygonMode.setWinding(PolygonMode.WINDING_CCW);

            MeshBuilder.appearances = new Appearance[2];
            // Appearance 1 pairs with strips[1], the first group, and appearance 0 with strips[0],
            // the second group. Submesh index decides which appearance applies.
            appearances[1] = new Appearance();
            appearances[1].setMaterial(materials[1]);
            appearances[1].setPolygonMode(polygonMode);
            appearances[1].setCompositingMode(compositingUp);
            appearances[1].setTexture(0, textureUp);
            appearances[0] = new Appearance();
            appearances[0].setMaterial(materials[0]);
            appearances[0].setPolygonMode(polygonMode);
            appearances[0].setCompositingMode(compositingUp);
            appearances[0].setTexture(0, textureDown);
        } catch (IOException ioe) {
        }

        // The first pass only counts quads, so the arrays can be sized exactly. Its mode tests
        // must match the second pass, or the offsets would run past the arrays or leave slots
        // unwritten.
        type1Count = type2Count = type3Count = index = 0;

        while (index < count) {
            if (cubes[index].mode == 1) {
                ++type1Count;
            }

            if (cubes[index].mode == 2) {
                ++type2Count;
            }

            if (cubes[index].mode == 3 && cubes[index].links[5] != -1) {
                ++type3Count;
            }

            ++index;
        }

        // Group one holds a quad per mode 1 or 2 cube, and group two one per mode 2 cube and per
        // mode 3 cube with links[5] != -1. For example, 3 mode 1, 2 mode 2 and 1 such mode 3 cube
        // give 8 quads, 32 vertices.
        solidCount = (short) (type1Count + type2Count);
        totalCount = (short) (solidCount + type2Count + type3Count);
        // Each quad takes 4 vertices × 3 components = 12 slots for positions and normals, and 4 ×
        // 2 = 8 for texcoords. With 8 quads that is 96, 64 and 96 entries.
        positionData = new short[totalCount * 12];
        texCoordData = new byte[totalCount << 3];
        normalData = new byte[totalCount * 12];
        positionOffset = 0;
        // Group two is filled by mode 2 cubes and by mode 3 cubes with links[5] != -1, a slot
        // each.
        secondaryOffset = (short) (solidCount * 12);
        texCoordOffset = 0;

        index = 0;

        while (index < count) {
            // Corners lie at offset ± 10 in x and z, in the order (−x,+z), (+x,+z), (−x,−z),
            // (+x,−z), so one 4-vertex strip covers the square. A mode 1 quad sits at offset[1] −
            // 10. For example, offset (40, 20, 60) gives y 10, x 30–50 and z 50–70.
            if (cubes[index].mode == 1) {
                positionData[positionOffset] = (short) (-10 + cubes[index].offset[0]);
                positionData[positionOffset + 1] = (short) (-10 + cubes[index].offset[1]);
                positionData[positionOffset + 2] = (short) (10 + cubes[index].offset[2]);
                positionData[positionOffset + 3] = (short) (10 + cubes[index].offset[0]);
                positionData[positionOffset + 4] = (short) (-10 + cubes[index].offset[1]);
                positionData[positionOffset + 5] = (short) (10 + cubes[index].offset[2]);
                positionData[positionOffset + 6] = (short) (-10 + cubes[index].offset[0]);
                positionData[positionOffset + 7] = (short) (-10 + cubes[index].offset[1]);
                positionData[positionOffset + 8] = (short) (-10 + cubes[index].offset[2]);
                positionData[positionOffset + 9] = (short) (10 + cubes[index].offset[0]);
                positionData[positionOffset + 10] = (short) (-10 + cubes[index].offset[1]);
                positionData[positionOffset + 11] = (short) (-10 + cubes[index].offset[2]);
                // writeTexCoords moves texCoordOffset itself. writeNormals is given the position
                // offset because normals use the same 12-per-quad layout.
                writeTexCoords();
                writeNormals(positionOffset);
                positionOffset += 12;
            } else if (cubes[index].mode == 2) {
                // A mode 2 cube's first-group quad sits 5 higher, at offset[1] − 5. Its
                // second-group quad below sits at offset[1] − 9, so offset[1] 20 gives heights 15
                // and 11.
                positionData[positionOffset] = (short) (-10 + cubes[index].offset[0]);
                positionData[positionOffset + 1] = (short) (-10 + cubes[index].offset[1] + 5);
                positionData[positionOffset + 2] = (short) (10 + cubes[index].offset[2]);
                positionData[positionOffset + 3] = (short) (10 + cubes[index].offset[0]);
                positionData[positionOffset + 4] = (short) (-10 + cubes[index].offset[1] + 5);
                positionData[positionOffset + 5] = (short) (10 + cubes[index].offset[2]);
                positionData[positionOffset + 6] = (short) (-10 + cubes[index].offset[0]);
                positionData[positionOffset + 7] = (short) (-10 + cubes[index].offset[1] + 5);
                positionData[positionOffset + 8] = (short) (-10 + cubes[index].offset[2]);
                positionData[positionOffset + 9] = (short) (10 + cubes[index].offset[0]);
                positionData[positionOffset + 10] = (short) (-10 + cubes[index].offset[1] + 5);
                positionData[positionOffset + 11] = (short) (-10 + cubes[index].offset[2]);
                writeTexCoords();
                writeNormals(positionOffset);
                positionOffset += 12;
                positionData[secondaryOffset] = (short) (-10 + cubes[index].offset[0]);
                positionData[secondaryOffset + 1] = (short) (-10 + cubes[index].offset[1] + 1);
                positionData[secondaryOffset + 2] = (short) (10 + cubes[index].offset[2]);
                positionData[secondaryOffset + 3] = (short) (10 + cubes[index].offset[0]);
                positionData[secondaryOffset + 4] = (short) (-10 + cubes[index].offset[1] + 1);
                positionData[secondaryOffset + 5] = (short) (10 + cubes[index].offset[2]);
                positionData[secondaryOffset + 6] = (short) (-10 + cubes[index].offset[0]);
                positionData[secondaryOffset + 7] = (short) (-10 + cubes[index].offset[1] + 1);
                positionData[secondaryOffset + 8] = (short) (-10 + cubes[index].offset[2]);
                positionData[secondaryOffset + 9] = (short) (10 + cubes[index].offset[0]);
                positionData[secondaryOffset + 10] = (short) (-10 + cubes[index].offset[1] + 1);
                positionData[secondaryOffset + 11] = (short) (-10 + cubes[index].offset[2]);
                writeTexCoords();
                writeNormals(secondaryOffset);
                secondaryOffset += 12;
            } else if (cubes[index].mode == 3 && cubes[index].links[5] != -1) {
                // These cubes get only a second-group quad, at the same offset[1] − 9 height as
                // the mode 2 lower quads.
                positionData[secondaryOffset] = (short) (-10 + cubes[index].offset[0]);
                positionData[secondaryOffset + 1] = (short) (-10 + cubes[index].offset[1] + 1);
                positionData[secondaryOffset + 2] = (short) (10 + cubes[index].offset[2]);
                positionData[secondaryOffset + 3] = (short) (10 + cubes[index].offset[0]);
                positionData[secondaryOffset + 4] = (short) (-10 + cubes[index].offset[1] + 1);
                positionData[secondaryOffset + 5] = (short) (10 + cubes[index].offset[2]);
                positionData[secondaryOffset + 6] = (short) (-10 + cubes[index].offset[0]);
                positionData[secondaryOffset + 7] = (short) (-10 + cubes[index].offset[1] + 1);
                positionData[secondaryOffset + 8] = (short) (-10 + cubes[index].offset[2]);
                positionData[secondaryOffset + 9] = (short) (10 + cubes[index].offset[0]);
                positionData[secondaryOffset + 10] = (short) (-10 + cubes[index].offset[1] + 1);
                positionData[secondaryOffset + 11] = (short) (-10 + cubes[index].offset[2]);
                writeTexCoords();
                writeNormals(secondaryOffset);
                secondaryOffset += 12;
            }

            ++index;
        }

        // Positions are 3 shorts per vertex, texcoords 2 bytes and normals 3 bytes. Scale 1.0
        // keeps world units and lets texcoords 0–1 span the texture once. With no mode 1 or 2 cube
        // and no mode 3 cube with links[5] != -1 the vertex count is 0, which VertexArray rejects.
        positions = new VertexArray(totalCount << 2, 3, 2);
        positions.set(0, totalCount << 2, positionData);
        texCoords = new VertexArray(totalCount << 2, 2, 1);
        texCoords.set(0, totalCount << 2, texCoordData);
        normals = new VertexArray(totalCount << 2, 3, 1);
        normals.set(0, totalCount << 2, normalData);

        strips = new TriangleStripArray[2];

        // Each quad is its own 4-vertex strip. There must be at least one quad in each group,
        // because TriangleStripArray rejects an empty length array.
        stripLengths = new int[solidCount];
        index = 0;

        while (index < solidCount) {
            stripLengths[index] = 4;
            ++index;
        }

        // The first group starts at vertex 0 and holds solidCount × 4 vertices.
        strips[1] = new TriangleStripArray(0, stripLengths);
        stripLengths = new int[totalCount - solidCount];
        index = 0;

        while (index < totalCount - solidCount) {
            stripLengths[index] = 4;
            ++index;
        }

        // The second group starts right after the first. With 5 solid quads that is vertex 20, so
        // the two index ranges meet without overlap.
        strips[0] = new TriangleStripArray(solidCount << 2, stripLengths);
        stripLengths = null;
        vertexBuffer = new VertexBuffer();
        vertexBuffer.setPositions(positions, 1.0F, null);
        vertexBuffer.setTexCoords(0, texCoords, 1.0F, null);
        vertexBuffer.setNormals(normals);
        mesh = new Mesh(vertexBuffer, strips, appearances);
        // Scales the alpha of both submeshes by 0.35 before ALPHA compositing, so both groups draw
        // translucent.
        mesh.setAlphaFactor(0.35F);
    }

    /**
     * Null until build has run.
     */
    public static Mesh getMesh() {
        return MeshBuilder.mesh;
    }

    /**
     * Gives the four vertices u,v of (1,0), (0,0), (1,1) and (0,1) in vertex order, so the (−x,+z)
     * corner gets u = 1.
     */
    private static void writeTexCoords() {
        texCoordData[texCoordOffset] = 1;
        texCoordData[texCoordOffset + 1] = 0;
        texCoordData[texCoordOffset + 2] = 0;
        texCoordData[texCoordOffset + 3] = 0;
        texCoordData[texCoordOffset + 4] = 1;
        texCoordData[texCoordOffset + 5] = 1;
        texCoordData[texCoordOffset + 6] = 0;
        texCoordData[texCoordOffset + 7] = 1;
        texCoordOffset = (short) (texCoordOffset + 8);
    }

    /**
     * Every vertex gets (0, 5, 0), pointing up +Y to match the horizontal quads.
     */
    private static void writeNormals(short offset) {
        normalData[offset] = 0;
        normalData[offset + 1] = 5;
        normalData[offset + 2] = 0;
        normalData[offset + 3] = 0;
        normalData[offset + 4] = 5;
        normalData[offset + 5] = 0;
        normalData[offset + 6] = 0;
        normalData[offset + 7] = 5;
        normalData[offset + 8] = 0;
        normalData[offset + 9] = 0;
        normalData[offset + 10] = 5;
        normalData[offset + 11] = 0;
    }
}
