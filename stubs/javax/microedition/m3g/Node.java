/*
 * Stand-in for the handset's JSR-184 (javax.microedition.m3g) implementation, which no package
 * serves. It keeps what it is handed and draws no 3D.
 */
package javax.microedition.m3g;

public class Node {

    protected Transform transform;

    public void setTransform(Transform transform) {
        this.transform = transform;
    }
}
