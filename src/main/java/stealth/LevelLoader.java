/*
 * Reads a level resource in a fixed order (header, a table of section counts, then model
 * appearances, cubes and wall records) and builds one M3G Mesh from it, with one submesh of quad
 * strips per model. Models come first because their quad counts size the shared position, texcoord
 * and normal arrays that the cubes are given. Once the file is closed, MeshBuilder.build runs on
 * the cubes, and the arrays are then wrapped into vertex arrays and strips. All the work is done
 * in the constructor, so constructing an instance is the load call.
 */
package stealth;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

import stealth.render.CubeMesh;
import stealth.render.MeshBuilder;
import stealth.render.ModelAppearance;
import stealth.render.WallRecord;

/**
 * Parses one level resource; all results land in static fields (mesh, models, cubes,
 * wallRecords), so a second load replaces the first.
 */
public final class LevelLoader {

    /**
     * These private statics hold intermediate data only while the constructor runs and are nulled
     * at its end.
     */
    private static DataInputStream              file;
    private static VertexBuffer                 vertexBuffer;
    private static VertexArray                  positions;
    private static VertexArray                  texCoords;
    private static VertexArray                  normals;
    private static TriangleStripArray[]         strips;
    private static int[]                        stripLengths;
    private static byte[]                       texCoordStorage;
    private static byte[]                       normalStorage;

    public static Mesh                          mesh;
    public static ModelAppearance[]             models;
    public static CubeMesh[]                    cubes;
    public static WallRecord[]                  wallRecords;

    /**
     * Overwritten by four shorts from the file; only its length of 4 matters here.
     */
    private static short[] signature = {
        1, 2, 4, 4

    };

    private static short quads = 0;
    /**
     * Section counts from the file: entry 0 is the model count, 1 the cube count, 2 the wall
     * record count.
     */
    public static short[] dataAmount;
    private static short[] verticesData;

   public LevelLoader(String name){
       int i, n, m;
       try {
            file = new DataInputStream(this.getClass().getResourceAsStream(name));
            // the header bytes are skipped, not validated
            file.read("SWLV".getBytes(), 0, 4);
            if("SWLV".equals("SWLV")){
                // After the 4-byte tag come one short that is dropped, the four signature shorts,
                // a count, and that many pairs of shorts of which only the first is kept.
                file.readShort();
                for(short s = 0; s < signature.length; s++){
                    signature[s] = file.readShort();
                }

                dataAmount = new short[file.readShort()];
                for(i = 0; i < dataAmount.length; i++){
                    dataAmount[i] = file.readShort();
                    file.readShort();
                }

                quads = 0;
                models = new ModelAppearance[dataAmount[0]];
                for(i = 0; i < models.length; i++){
                    if(i > 0){
                        models[i] = new ModelAppearance(file, quads);

                    }else{
                        models[i] = new ModelAppearance(file, (short)0);
                    }
                    // quads sums the quad counts of all models; each model after the first gets the
                    // running total so far as its start.
                    quads += models[i].quadCount;
                }

                // Sizes are per quad of four vertices: 12 position shorts, 8 texcoord bytes, 12
                // normal bytes. With quads = 10 that is 120, 80 and 120.
                verticesData = new short[quads * 12];
                texCoordStorage = new byte[quads << 3];
                normalStorage = new byte[quads * 12];
                cubes = new CubeMesh[dataAmount[1]];
                for(i = 0; i < cubes.length; i++){
                    cubes[i] = new CubeMesh(file, verticesData, texCoordStorage, normalStorage, models);

                }
                // Wall records receive the finished cube array together with the cube count.
                wallRecords = new WallRecord[dataAmount[2]];
                for(i = 0; i < wallRecords.length; i++){
                    wallRecords[i] = new WallRecord(file, cubes, dataAmount[1]);

                }
            }
            file.close();
            file = null;
            System.gc();
        } catch (IOException e) {
        }

        // Runs after the file is fully read and closed, and before the arrays are copied into
        // vertex arrays.
        MeshBuilder.build(cubes, dataAmount[1]);

        // quads << 2 is the vertex count: positions have 3 components of 2 bytes, texcoords 2 of 1
        // byte and normals 3 of 1 byte; with quads = 10 that is 40 vertices.
        positions = new VertexArray((quads << 2), 3, 2);
        positions.set(0, (quads << 2), verticesData);

        texCoords = new VertexArray((quads << 2), 2, 1);
        texCoords.set(0, (quads << 2), texCoordStorage);

        normals = new VertexArray((quads << 2), 3, 1);
        normals.set(0, (quads << 2), normalStorage);

        strips = new TriangleStripArray[dataAmount[0]];
        for(i = 0; i < strips.length; i++){
            // One strip of 4 vertices (a quad, two triangles) per entry; model i's strips start at
            // vertex firstQuad * 4.
            stripLengths = new int[n = models[i].quadCount];
            for(m = 0; m < n; m++){
                stripLengths[m] = 4;
            }

            strips[i] = new TriangleStripArray((models[i].firstQuad << 2), stripLengths);
        }
        stripLengths = null;

        vertexBuffer = new VertexBuffer();
        vertexBuffer.setPositions(positions, 1.0f, null);
        vertexBuffer.setTexCoords(0, texCoords, 1.0f, null);
        vertexBuffer.setNormals(normals);

        // One submesh per model: strips and models both have dataAmount[0] entries, and Mesh needs
        // the two arrays to be the same length.
        mesh = new Mesh(vertexBuffer, strips, models);

        // The mesh keeps its own references, so once these statics are dropped the level geometry
        // is reached only through mesh.
        positions = null;
        texCoords = null;
        normals = null;
        texCoordStorage = null;
        strips = null;
        vertexBuffer = null;
        normalStorage = null;
        verticesData = null;

        System.gc();


    }
}
