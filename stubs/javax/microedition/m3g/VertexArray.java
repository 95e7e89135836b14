/*
 * Stand-in for the handset's JSR-184 (javax.microedition.m3g) implementation, which no package
 * serves. It keeps what it is handed and draws no 3D.
 */
package javax.microedition.m3g;

public class VertexArray {

    private int componentCount;
    private short[] shortValues;
    private byte[] byteValues;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        this.componentCount = numComponents;
        if (componentSize == 2) {
            this.shortValues = new short[numVertices * numComponents];
        } else {
            this.byteValues = new byte[numVertices * numComponents];
        }
    }

    public void set(int firstVertex, int numVertices, short[] values) {
        System.arraycopy(values, 0, this.shortValues, firstVertex * this.componentCount, numVertices * this.componentCount);
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        System.arraycopy(values, 0, this.byteValues, firstVertex * this.componentCount, numVertices * this.componentCount);
    }
}
