/*
 * Builds one block's geometry from a record of 38 big-endian shorts (76 bytes) and appends it to
 * buffers the caller owns. The constructor reads a position, two sides of four corners each, six
 * face links and a mode. It then translates side 0 into vertices, measures that side's edges in
 * the XZ plane, and derives a byte normal for every corner through computeNormal. Each linked face
 * writes twelve coordinates and twelve normal bytes at its appearance's coordCount, and eight
 * texture bytes at its texCoordCount. Both counters advance, so the next mesh appends after it.
 * Corner, normal and loop-counter scratch lives in static fields shared by every instance, so
 * constructions must run one at a time.
 */
package stealth.render;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Instances keep only the position, offset, links, translated side-0 corners, edge lengths and
 * mode. Everything else the constructor computes goes straight into the shared buffers.
 */
public final class CubeMesh {

    /**
     * Each corner table holds X, Y, Z for side 0 and side 1, and the constructor overwrites them
     * for every mesh. A mesh whose read fails emits no faces, so the ±10 starting values are
     * never drawn.
     */
    private static short[][] cornerA = new short[][]{{-10, -10, -10}, {-10, 10, -10}};
    private static short[][] cornerB = new short[][]{{-10, -10, 10}, {-10, 10, 10}};
    private static short[][] cornerC = new short[][]{{10, -10, 10}, {10, 10, 10}};
    private static short[][] cornerD = new short[][]{{10, -10, -10}, {10, 10, -10}};

    /**
     * Shared loop counters. In the read loop sideIndex picks the side and vertexIndex the axis. In
     * the emit loop vertexIndex picks the face (0 to 5) and sideIndex the axis. computeNormal
     * steps only axisIndex, so calling it leaves these two alone.
     */
    private static short sideIndex, vertexIndex, axisIndex;

    /**
     * Scratch X and Z differences, reused for each of the four edges. Y never enters, so every
     * length is horizontal.
     */
    private static float edgeDeltaX;
    private static float edgeDeltaZ;

    /**
     * Scratch for computeNormal: the two edge vectors of the current product, and the three
     * products that are summed into normal.
     */
    private static float[] edgeA = new float[]{0.0F, 0.0F, 0.0F};
    private static float[] edgeB = new float[]{0.0F, 0.0F, 0.0F};
    private static float[][] crossProducts = new float[][]{{0.0F, 0.0F, 0.0F}, {0.0F, 0.0F, 0.0F}, {0.0F, 0.0F, 0.0F}};

    /**
     * Per-corner normals indexed [side][axis], rewritten by every constructor before the emit loop
     * reads them.
     */
    private static byte[][] normalsA = new byte[][]{{0, 0, 0}, {0, 0, 0}};
    private static byte[][] normalsB = new byte[][]{{0, 0, 0}, {0, 0, 0}};
    private static byte[][] normalsC = new byte[][]{{0, 0, 0}, {0, 0, 0}};
    private static byte[][] normalsD = new byte[][]{{0, 0, 0}, {0, 0, 0}};

    /**
     * Fixed normals used by faces 4 and 5 in place of computed ones: face 4 takes entry 1,
     * (0,-5,0), and face 5 takes entry 0, (0,5,0).
     */
    private static byte[][] sideNormals = new byte[][]{{0, 5, 0}, {0, -5, 0}};
    /**
     * computeNormal's output, overwritten on every call; the constructor copies each result out
     * before the next call replaces it.
     */
    private static byte[] normal = new byte[]{0, 0, 0};

    /**
     * Last short of the record; stored here and read nowhere in this class.
     */
    public short mode;
    /**
     * First four shorts of the record; entries 1 to 3 are scaled into offset, and entry 0 is only
     * stored.
     */
    public short[] position = new short[]{0, 0, 0, 0};
    /**
     * Per-axis translation added to every corner before it is stored or emitted, as value times 20
     * plus 10.
     */
    public short[] offset = new short[]{0, 0, 0};
    /**
     * Appearance index for each face, kept as the read value minus one.
     */
    public short[] links = new short[]{0, 0, 0, 0, 0, 0};
    /**
     * Side-0 corners A, B, C and D after translation, in that order.
     */
    public short[][] vertices = new short[][]{{0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}};

    /**
     * Horizontal length of each side-0 edge plus 5, in the order A–B, B–C, C–D, A–D; all four stay
     * 0 when the read fails.
     */
    public float[] edgeLengths;

    /**
     * From the current coordCount, vertexBuffer and normalBuffer need room for 12 entries per
     * linked face, and uvBuffer needs 8 from texCoordCount. Every link must also index into
     * appearances. Otherwise an array exception escapes after earlier faces have already been
     * written and counted.
     */
    public CubeMesh(DataInputStream stream, short[] vertexBuffer, byte[] uvBuffer, byte[] normalBuffer, ModelAppearance[] appearances) {
        // Allocated before the read, so a mesh whose read fails still holds four zero lengths
        // rather than null.
        edgeLengths = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
        // A failed read is swallowed and the cube emits no faces. Fields read before the failure
        // keep their new values, and the rest keep their old ones.
        try {
            position[0] = stream.readShort();
            position[1] = stream.readShort();
            position[2] = stream.readShort();
            position[3] = stream.readShort();
            // X comes from position[1], Y from position[2] and Z from position[3]. A value of 3
            // gives 3·20+10 = 70, and 0 gives 10. The short cast wraps once value·20+10 leaves the
            // short range.
            offset[1] = (short) (position[1] * 20 + 10);
            offset[0] = (short) (position[2] * 20 + 10);
            offset[2] = (short) (position[3] * 20 + 10);
            // Within each side, the stream holds the four X values for A, B, C, D, then the four Y
            // values, then the four Z values; side 0 comes before side 1.
            for (sideIndex = 0; sideIndex < 2; sideIndex++) {
                for (vertexIndex = 0; vertexIndex < 3; vertexIndex++) {
                    cornerA[sideIndex][vertexIndex] = stream.readShort();
                    cornerB[sideIndex][vertexIndex] = stream.readShort();
                    cornerC[sideIndex][vertexIndex] = stream.readShort();
                    cornerD[sideIndex][vertexIndex] = stream.readShort();
                }
            }
            // A stored 0 becomes -1, which the emit loop skips; a stored 1 selects appearances[0].
            for (vertexIndex = 0; vertexIndex < 6; vertexIndex++) {
                links[vertexIndex] = (short) (stream.readShort() - 1);
            }
            // Three shorts are discarded so that mode is read from the right place and the stream
            // ends exactly after the 38-short record.
            stream.readShort();
            stream.readShort();
            stream.readShort();
            mode = stream.readShort();
        } catch (IOException e) {
            return;
        }
        // Only side 0 is kept in vertices; side-1 corners get the offset only as they are written
        // to vertexBuffer.
        for (vertexIndex = 0; vertexIndex < 3; vertexIndex++) {
            vertices[0][vertexIndex] = (short) (cornerA[0][vertexIndex] + offset[vertexIndex]);
            vertices[1][vertexIndex] = (short) (cornerB[0][vertexIndex] + offset[vertexIndex]);
            vertices[2][vertexIndex] = (short) (cornerC[0][vertexIndex] + offset[vertexIndex]);
            vertices[3][vertexIndex] = (short) (cornerD[0][vertexIndex] + offset[vertexIndex]);
        }
        // Example: A at (-10,·,-10) and B at (-10,·,10), both shifted by the same offset, give dx
        // 0 and dz 20, so edgeLengths[0] is 20 + 5 = 25.
        edgeDeltaX = vertices[1][0] - vertices[0][0];
        edgeDeltaZ = vertices[1][2] - vertices[0][2];
        edgeLengths[0] = (float) Math.sqrt(edgeDeltaX * edgeDeltaX + edgeDeltaZ * edgeDeltaZ) + 5.0F;
        edgeDeltaX = vertices[2][0] - vertices[1][0];
        edgeDeltaZ = vertices[2][2] - vertices[1][2];
        edgeLengths[1] = (float) Math.sqrt(edgeDeltaX * edgeDeltaX + edgeDeltaZ * edgeDeltaZ) + 5.0F;
        edgeDeltaX = vertices[3][0] - vertices[2][0];
        edgeDeltaZ = vertices[3][2] - vertices[2][2];
        edgeLengths[2] = (float) Math.sqrt(edgeDeltaX * edgeDeltaX + edgeDeltaZ * edgeDeltaZ) + 5.0F;
        edgeDeltaX = vertices[3][0] - vertices[0][0];
        edgeDeltaZ = vertices[3][2] - vertices[0][2];
        edgeLengths[3] = (float) Math.sqrt(edgeDeltaX * edgeDeltaX + edgeDeltaZ * edgeDeltaZ) + 5.0F;
        // Each corner's normal on a side comes from four points: the corner, its two neighbours on
        // that side, and the same corner on the other side. Side 1 passes the two neighbours in
        // swapped order. Each copy loop must run before the next call because all calls write to
        // the one normal array.
        computeNormal(cornerA[0], cornerB[0], cornerD[0], cornerA[1]);
        for (vertexIndex = 0; vertexIndex < 3; vertexIndex++) {
            normalsA[0][vertexIndex] = normal[vertexIndex];
        }
        computeNormal(cornerA[1], cornerD[1], cornerB[1], cornerA[0]);
        for (vertexIndex = 0; vertexIndex < 3; vertexIndex++) {
            normalsA[1][vertexIndex] = normal[vertexIndex];
        }
        computeNormal(cornerB[0], cornerC[0], cornerA[0], cornerB[1]);
        for (vertexIndex = 0; vertexIndex < 3; vertexIndex++) {
            normalsB[0][vertexIndex] = normal[vertexIndex];
        }
        computeNormal(cornerB[1], cornerA[1], cornerC[1], cornerB[0]);
        for (vertexIndex = 0; vertexIndex < 3; vertexIndex++) {
            normalsB[1][vertexIndex] = normal[vertexIndex];
        }
        computeNormal(cornerC[0], cornerD[0], cornerB[0], cornerC[1]);
        for (vertexIndex = 0; vertexIndex < 3; vertexIndex++) {
            normalsC[0][vertexIndex] = normal[vertexIndex];
        }
        computeNormal(cornerC[1], cornerB[1], cornerD[1], cornerC[0]);
        for (vertexIndex = 0; vertexIndex < 3; vertexIndex++) {
            normalsC[1][vertexIndex] = normal[vertexIndex];
        }
        computeNormal(cornerD[0], cornerA[0], cornerC[0], cornerD[1]);
        for (vertexIndex = 0; vertexIndex < 3; vertexIndex++) {
            normalsD[0][vertexIndex] = normal[vertexIndex];
        }
        computeNormal(cornerD[1], cornerC[1], cornerA[1], cornerD[0]);
        for (vertexIndex = 0; vertexIndex < 3; vertexIndex++) {
            normalsD[1][vertexIndex] = normal[vertexIndex];
        }
        // Emit the vertices, normals and texture coordinates of every linked face
        for (vertexIndex = 0; vertexIndex < 6; vertexIndex++) {
            // A link of -1 skips the face. Otherwise the link picks the appearance whose counters
            // receive the face. Each of its four vertices takes three consecutive slots, and those
            // slots share one index in vertexBuffer and normalBuffer, so positions and normals
            // stay aligned.
            if (links[vertexIndex] > -1) {
                // Faces 0 to 5 emit, in order, C0 B0 C1 B1, A0 D0 A1 D1, B0 A0 B1 A1, D0 C0 D1 C1,
                // C1 B1 D1 A1 and B0 C0 A0 D0, where the digit is the side; this loop writes the
                // first corner of each. Faces 0 to 3 pair each corner with its own normal for that
                // side.
                for (sideIndex = 0; sideIndex < 3; sideIndex++) {
                    if (vertexIndex == 0) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerC[0][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = normalsC[0][sideIndex];
                    }
                    if (vertexIndex == 1) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerA[0][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = normalsA[0][sideIndex];
                    }
                    if (vertexIndex == 2) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerB[0][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = normalsB[0][sideIndex];
                    }
                    if (vertexIndex == 3) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerD[0][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = normalsD[0][sideIndex];
                    }
                    if (vertexIndex == 4) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerC[1][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = sideNormals[1][sideIndex];
                    }
                    if (vertexIndex == 5) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerB[0][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = sideNormals[0][sideIndex];
                    }
                    // Advanced once per axis, so a full face moves coordCount by 12.
                    appearances[links[vertexIndex]].coordCount++;
                }
                // Second corner of the face, written at the slots right after the first.
                for (sideIndex = 0; sideIndex < 3; sideIndex++) {
                    if (vertexIndex == 0) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerB[0][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = normalsB[0][sideIndex];
                    }
                    if (vertexIndex == 1) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerD[0][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = normalsD[0][sideIndex];
                    }
                    if (vertexIndex == 2) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerA[0][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = normalsA[0][sideIndex];
                    }
                    if (vertexIndex == 3) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerC[0][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = normalsC[0][sideIndex];
                    }
                    if (vertexIndex == 4) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerB[1][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = sideNormals[1][sideIndex];
                    }
                    if (vertexIndex == 5) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerC[0][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = sideNormals[0][sideIndex];
                    }
                    appearances[links[vertexIndex]].coordCount++;
                }
                // Third corner; faces 0 to 3 move to side 1 here, while face 5 stays on side 0.
                for (sideIndex = 0; sideIndex < 3; sideIndex++) {
                    if (vertexIndex == 0) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerC[1][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = normalsC[1][sideIndex];
                    }
                    if (vertexIndex == 1) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerA[1][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = normalsA[1][sideIndex];
                    }
                    if (vertexIndex == 2) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerB[1][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = normalsB[1][sideIndex];
                    }
                    if (vertexIndex == 3) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerD[1][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = normalsD[1][sideIndex];
                    }
                    if (vertexIndex == 4) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerD[1][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = sideNormals[1][sideIndex];
                    }
                    if (vertexIndex == 5) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerA[0][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = sideNormals[0][sideIndex];
                    }
                    appearances[links[vertexIndex]].coordCount++;
                }
                // Fourth and last corner of the face.
                for (sideIndex = 0; sideIndex < 3; sideIndex++) {
                    if (vertexIndex == 0) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerB[1][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = normalsB[1][sideIndex];
                    }
                    if (vertexIndex == 1) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerD[1][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = normalsD[1][sideIndex];
                    }
                    if (vertexIndex == 2) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerA[1][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = normalsA[1][sideIndex];
                    }
                    if (vertexIndex == 3) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerC[1][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = normalsC[1][sideIndex];
                    }
                    if (vertexIndex == 4) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerA[1][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = sideNormals[1][sideIndex];
                    }
                    if (vertexIndex == 5) {
                        vertexBuffer[appearances[links[vertexIndex]].coordCount] = (short) (cornerD[0][sideIndex] + offset[sideIndex]);
                        normalBuffer[appearances[links[vertexIndex]].coordCount] = sideNormals[0][sideIndex];
                    }
                    appearances[links[vertexIndex]].coordCount++;
                }
                // Eight texture bytes follow, each advancing texCoordCount by one. Faces 0 to 3
                // write 0,1,1,1,0,0,1,0, and faces 4 and 5 write 1,0,0,0,1,1,0,1.
                if (vertexIndex == 0) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 1) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 2) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 3) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 4) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 5) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                appearances[links[vertexIndex]].texCoordCount++;
                if (vertexIndex == 0) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 1) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 2) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 3) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 4) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 5) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                appearances[links[vertexIndex]].texCoordCount++;
                if (vertexIndex == 0) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 1) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 2) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 3) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 4) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 5) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                appearances[links[vertexIndex]].texCoordCount++;
                if (vertexIndex == 0) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 1) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 2) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 3) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 4) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 5) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                appearances[links[vertexIndex]].texCoordCount++;
                if (vertexIndex == 0) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 1) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 2) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 3) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 4) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 5) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                appearances[links[vertexIndex]].texCoordCount++;
                if (vertexIndex == 0) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 1) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 2) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 3) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 4) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 5) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                appearances[links[vertexIndex]].texCoordCount++;
                if (vertexIndex == 0) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 1) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 2) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 3) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 4) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 5) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                appearances[links[vertexIndex]].texCoordCount++;
                if (vertexIndex == 0) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 1) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 2) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 3) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 0;
                }
                if (vertexIndex == 4) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                if (vertexIndex == 5) {
                    uvBuffer[appearances[links[vertexIndex]].texCoordCount] = 1;
                }
                appearances[links[vertexIndex]].texCoordCount++;
            }
        }
    }

    // Averages three cross products of the given points' edges into a byte normal
    private static void computeNormal(short[] pointA, short[] pointB, short[] pointC, short[] pointD) {
        // Three products are formed: of A−B with C−B, of A−B with D−B, and of A−D with C−D, where
        // A to D are the four arguments in order. Each uses the component formulas written below.
        for (axisIndex = 0; axisIndex < 3; axisIndex++) {
            edgeA[axisIndex] = pointA[axisIndex] - pointB[axisIndex];
            edgeB[axisIndex] = pointC[axisIndex] - pointB[axisIndex];
        }
        crossProducts[0][0] = edgeA[1] * edgeB[2] - edgeA[2] * edgeB[1];
        crossProducts[0][1] = edgeA[0] * edgeB[2] - edgeA[2] * edgeB[0];
        crossProducts[0][2] = edgeA[0] * edgeB[1] - edgeA[1] * edgeB[0];
        for (axisIndex = 0; axisIndex < 3; axisIndex++) {
            edgeA[axisIndex] = pointA[axisIndex] - pointB[axisIndex];
            edgeB[axisIndex] = pointD[axisIndex] - pointB[axisIndex];
        }
        crossProducts[1][0] = edgeA[1] * edgeB[2] - edgeA[2] * edgeB[1];
        crossProducts[1][1] = edgeA[0] * edgeB[2] - edgeA[2] * edgeB[0];
        crossProducts[1][2] = edgeA[0] * edgeB[1] - edgeA[1] * edgeB[0];
        for (axisIndex = 0; axisIndex < 3; axisIndex++) {
            edgeA[axisIndex] = pointA[axisIndex] - pointD[axisIndex];
            edgeB[axisIndex] = pointC[axisIndex] - pointD[axisIndex];
        }
        crossProducts[2][0] = edgeA[1] * edgeB[2] - edgeA[2] * edgeB[1];
        crossProducts[2][1] = edgeA[0] * edgeB[2] - edgeA[2] * edgeB[0];
        crossProducts[2][2] = edgeA[0] * edgeB[1] - edgeA[1] * edgeB[0];
        // Each summed component is divided by 30 and narrowed to byte, truncating toward zero; a
        // result outside -128..127 wraps. Example: A (-10,-10,-10), B (-10,-10,10), C (10,-10,-10)
        // and D (-10,10,-10) give products (0,400,0), (400,0,0) and (0,0,400), so normal becomes
        // (13,13,13).
        normal[0] = (byte) ((crossProducts[0][0] + crossProducts[1][0] + crossProducts[2][0]) / 30.0F);
        normal[1] = (byte) ((crossProducts[0][1] + crossProducts[1][1] + crossProducts[2][1]) / 30.0F);
        normal[2] = (byte) ((crossProducts[0][2] + crossProducts[1][2] + crossProducts[2][2]) / 30.0F);
    }
}
