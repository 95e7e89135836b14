/*
 * Stand-in for the handset's JSR-184 (javax.microedition.m3g) implementation, which no package
 * serves. It keeps what it is handed and draws no 3D.
 */
package javax.microedition.m3g;

import java.util.Vector;

public class World extends Node {

    private Vector children = new Vector();
    private Camera activeCamera;

    public void addChild(Node child) {
        this.children.addElement(child);
    }

    public void setActiveCamera(Camera camera) {
        this.activeCamera = camera;
    }
}
