/*
 * Stand-in for the handset's JSR-184 (javax.microedition.m3g) implementation, which no package
 * serves. It keeps what it is handed and draws no 3D.
 */
package javax.microedition.m3g;

public class Camera extends Node {

    private float fovy;
    private float aspectRatio;
    private float near;
    private float far;

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        this.fovy = fovy;
        this.aspectRatio = aspectRatio;
        this.near = near;
        this.far = far;
    }
}
