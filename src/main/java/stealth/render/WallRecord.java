/*
 * Reads one wall record from a stream and resolves its first coordinate key to an index in the
 * wall array by matching X, Y and Z positions.
 */
package stealth.render;

import java.io.DataInputStream;
import java.io.IOException;

public final class WallRecord {

    /**
     * These static fields are shared by all instances. numWalls is overwritten by each constructor
     * call and then read by findWallIndex.
     */
    private static short readIndex;
    private static short searchIndex;
    private static short numWalls;
    private short[] firstKey = {0, 0, 0, 0};
    private short[] secondKey = {0, 0, 0, 0};
    public short wallIndex;
 
    /**
     * Consumes a 16-byte skip, two keys of four shorts each and one trailing byte. If an
     * IOException is thrown, it is swallowed and wallIndex may stay 0.
     */
    public WallRecord(DataInputStream in, CubeMesh[] walls, short n) {
        numWalls = n;
        try {
            in.skipBytes(16);
            readIndex = 0;
            while (readIndex < 4) {
                firstKey[readIndex] = in.readShort();
                readIndex++;
            }
            readIndex = 0;
            while (readIndex < 4) {
                secondKey[readIndex] = in.readShort();
                readIndex++;
            }

            in.readByte();
 
            wallIndex = findWallIndex(walls, firstKey);
            // The second key is looked up, but the result is not stored.
            findWallIndex(walls, secondKey);
        } catch (IOException ex) {
        }
    }

    /**
     * Returns the first wall whose position[0..2] matches key[0..2]; key[3] is ignored. If no wall
     * matches, it returns 0, the same as a match at wall 0.
     */
    private static short findWallIndex(CubeMesh[] walls, short[] key) {
        short result = 0;
        searchIndex = 0;
        while (searchIndex < numWalls) {
            if (key[2] == walls[searchIndex].position[2]) {
                if (key[1] == walls[searchIndex].position[1]) {
                    if (key[0] == walls[searchIndex].position[0]) {
                        result = searchIndex;
                        searchIndex = numWalls;
                    }
                }
            }
            searchIndex++;
        }
        return result;
    }
}
