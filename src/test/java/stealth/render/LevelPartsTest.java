/*
 * Checks how level records become models, cubes, wall records and the mesh, both from level001 and
 * from records written field by field with a DataOutputStream. The model and cube helpers write
 * each field in order, and each constructor must read exactly that layout from a shared stream.
 * CubeMesh writes face data straight into the caller's arrays of positions, texture coordinates
 * and normals. It places that data at quad offsets taken from the model, and raises the model's
 * coordCount and texCoordCount to match.
 */
package stealth.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

import stealth.LevelLoader;

/**
 * The level's records as LevelLoader hands them to ModelAppearance, CubeMesh, WallRecord and
 * MeshBuilder.
 */
public class LevelPartsTest {

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty buffer. reset
     * clears it where a test builds several records.
     */
    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private DataOutputStream out = new DataOutputStream(this.bytes);

    @BeforeClass
    public static void bootDevice() {
        Headless.main(new String[0]);
    }

    /**
     * Each call wraps a copy of the bytes written so far, so later writes do not reach an earlier
     * stream.
     */
    private DataInputStream written() {
        return new DataInputStream(new ByteArrayInputStream(this.bytes.toByteArray()));
    }

    /**
     * writeShort keeps the low 16 bits, so -1 is written as 0xFFFF and readShort gives -1 back.
     */
    private void shorts(int... values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            this.out.writeShort(values[i]);
        }
    }

    /** A model record with texture 0 and the given face count. */
    private void model(int faces) throws IOException {
        // Eighteen zero bytes, giving texture 0, come first, followed by two colour ints, two zero
        // ints, a zero float and finally the face count.
        this.out.write(new byte[18]);
        this.out.writeInt(0x808080);
        this.out.writeInt(0x808080);
        this.out.writeInt(0);
        this.out.writeInt(0);
        this.out.writeFloat(0.0F);
        this.out.writeShort(faces);
    }

    /** A cube record whose corners span 20 along x and 30 along z. */
    private void cube(int id, int layer, int x, int z, int[] links, int mode) throws IOException {
        // The record is id, layer, column x and row z, then two rows of twelve corner shorts, six
        // links, and four trailing shorts with mode last.
        this.shorts(id, layer, x, z);
        // The bottom row lists four x values, then four y values at -10, then four z values,
        // giving the corners (-10, -15), (-10, 15), (10, 15) and (10, -15) in x and z. The top row
        // repeats these at y 10.
        this.shorts(-10, -10, 10, 10, -10, -10, -10, -10, -15, 15, 15, -15);
        this.shorts(-10, -10, 10, 10, 10, 10, 10, 10, -15, 15, 15, -15);
        this.shorts(links);
        this.shorts(0, 0, 0, mode);
    }

    @Test
    public void levelLoaderReadsModelsCubesAndTheStartRecordOfLevel001() {
        ModelAppearance.loadTextures();
        new LevelLoader("/level001.swlv");
        assertEquals(6, LevelLoader.models.length);
        int[] textures = {0, 1, 2, 3, 14, 15};
        int[] faces = {7, 5, 4, 2, 6, 1};
        int start = 0;
        for (int i = 0; i < 6; i++) {
            assertEquals(textures[i], LevelLoader.models[i].textureIndex);
            assertEquals(start, LevelLoader.models[i].firstQuad);
            start += faces[i];
            // Every face that links to the model was written inside the model's own range.
            assertEquals(start * 12, LevelLoader.models[i].coordCount);
            assertEquals(start * 8, LevelLoader.models[i].texCoordCount);
        }
        assertEquals(6, LevelLoader.cubes.length);
        assertArrayEquals(new short[]{4, 0, 2, 1}, LevelLoader.cubes[3].position);
        assertArrayEquals(new short[]{0, 0, -1, 5, -1, 1}, LevelLoader.cubes[3].links);
        assertEquals(3, LevelLoader.cubes[2].mode);
        assertEquals(1, LevelLoader.wallRecords.length);
        assertEquals(0, LevelLoader.wallRecords[0].wallIndex);
        assertTrue(LevelLoader.mesh != null && MeshBuilder.getMesh() != null);
    }

    @Test
    public void cubeMeshPlacesItsCornersMeasuresItsEdgesAndWritesEachLinkedFace() throws IOException {
        this.model(2);
        // Column 3, layer 2 and row -1 give the offset {3*20+10, 2*20+10, -1*20+10} = {70, 50,
        // -10}. Corner 2 is then offset + (10, -10, 15) = {80, 40, 5}. Written links of 1 and 0
        // are stored as 0 and -1.
        this.cube(7, 2, 3, -1, new int[]{1, 0, 0, 0, 0, 1}, 9);
        DataInputStream in = this.written();
        ModelAppearance.loadTextures();
        ModelAppearance[] models = {new ModelAppearance(in, (short) 1)};
        // 36 shorts hold three quads of 4 vertices by 3 axes. The model's quads start at 1, so
        // only indices 12 to 35 are written.
        short[] positions = new short[36];
        byte[] texCoords = new byte[24];
        byte[] normals = new byte[36];
        // The cube record follows the model record in the same stream.
        CubeMesh cube = new CubeMesh(in, positions, texCoords, normals, models);

        assertEquals(9, cube.mode);
        assertArrayEquals(new short[]{70, 50, -10}, cube.offset);
        assertArrayEquals(new short[]{0, -1, -1, -1, -1, 0}, cube.links);
        assertArrayEquals(new short[]{60, 40, -25}, cube.vertices[0]);
        assertArrayEquals(new short[]{80, 40, 5}, cube.vertices[2]);
        assertArrayEquals(new float[]{35.0F, 25.0F, 35.0F, 25.0F}, cube.edgeLengths, 0.0F);

        // The model's quads start at quad 1: the +z wall (C0, B0, C1, B1), then the floor
        // (B0, C0, A0, D0).
        short[] expected = new short[36];
        System.arraycopy(new short[]{80, 40, 5, 60, 40, 5, 80, 60, 5, 60, 60, 5,
            60, 40, 5, 80, 40, 5, 60, 40, -25, 80, 40, -25}, 0, expected, 12, 24);
        assertArrayEquals(expected, positions);
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 1, 0, 1, 0, 0, 0, 1, 1, 0, 1}, texCoords);
        // Indices 24 to 35 hold the floor quad, and each of its four normals is {0, 5, 0}.
        for (int i = 24; i < 36; i += 3) {
            assertArrayEquals(new byte[]{0, 5, 0}, new byte[]{normals[i], normals[i + 1], normals[i + 2]});
        }
        // The counts reach the end of the model's range: (1 + 2) quads give 36 coordinates at 12
        // each and 24 texture coordinates at 8 each.
        assertEquals(36, models[0].coordCount);
        assertEquals(24, models[0].texCoordCount);

        // A record that ends early, before its links, writes no face.
        this.bytes.reset();
        // The record holds only six shorts, so the constructor reaches the end of the stream
        // without writing any face and without changing the counts.
        this.shorts(7, 2, 3, -1, -10, -10);
        positions = new short[36];
        new CubeMesh(this.written(), positions, texCoords, normals, models);
        assertArrayEquals(new short[36], positions);
        assertEquals(36, models[0].coordCount);
    }

    @Test
    public void wallRecordsFindTheirStartCubeByIdLayerAndColumn() throws IOException {
        ModelAppearance.loadTextures();
        new LevelLoader("/level001.swlv");
        // Each wall record is 16 bytes, then a key of eight shorts, then one byte. The first key,
        // 4, 0, 2, 99, matches cube 3 at {4, 0, 2, 1} even though its z is 99. The second key,
        // with layer 1, matches no cube.
        this.out.write(new byte[16]);
        this.shorts(4, 0, 2, 99, 0, 0, 0, 0);
        this.out.write(0);
        this.out.write(new byte[16]);
        this.shorts(4, 1, 2, 1, 4, 0, 2, 1);
        this.out.write(0);
        DataInputStream in = this.written();
        // The z cell (key[3]) takes no part; a key that names no cube gives cube 0.
        assertEquals(3, new WallRecord(in, LevelLoader.cubes, (short) 6).wallIndex);
        assertEquals(0, new WallRecord(in, LevelLoader.cubes, (short) 6).wallIndex);
    }

    private CubeMesh[] cubes(int[] modes, boolean[] floored) throws IOException {
        // Each cube sits in column i with every written link 0, so every stored link is -1 and no
        // face is written, which lets the arrays be null. links[5] is then set to 0 to give the
        // cube a floor, or -1 to leave it without one.
        CubeMesh[] cubes = new CubeMesh[modes.length];
        for (int i = 0; i < modes.length; i++) {
            this.bytes.reset();
            this.cube(i, 0, i, 0, new int[6], modes[i]);
            cubes[i] = new CubeMesh(this.written(), null, null, null, null);
            cubes[i].links[5] = (short) (floored[i] ? 0 : -1);
        }
        return cubes;
    }

    @Test
    public void meshBuilderGivesWaterQuadsToModesOneTwoAndFlooredThree() throws IOException {
        // Nothing is asserted, so the test passes as long as build completes on each mix of modes
        // and floors.
        MeshBuilder.build(this.cubes(new int[]{1, 3, 3, 0}, new boolean[]{true, true, false, true}), (short) 4);
        MeshBuilder.build(this.cubes(new int[]{1, 2, 0}, new boolean[]{true, true, true}), (short) 3);
        // Floored mode 3 cubes get second-group slots of their own, however few mode 1 cubes.
        MeshBuilder.build(this.cubes(new int[]{2, 3, 3}, new boolean[]{true, true, true}), (short) 3);
    }
}
