/*
 * Game view that turns key events into PlayerState speeds. Each frame it updates PlayerState and
 * the radar, places the camera and spotlight at the player, and chooses light colors by
 * Radar.segmentType. It then renders the 3D world into a viewport and draws the radar on top. A
 * press sets one speed, a repeat sets a faster value for most of the same keys, and any release
 * zeroes all speeds.
 */
package stealth;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

import stealth.render.MeshBuilder;
import stealth.render.PlayerState;
import stealth.render.Radar;

/**
 * Builds the 3D scene once and redraws it each frame. LevelLoader must be fully loaded first,
 * since its cubes, wallRecords, models and mesh are read here.
 */
public final class WorldRenderer implements GameView {

    private Graphics3D graphics3D;
    private World world;
    private Camera camera;
    private Transform transform;
    private Background background;
    private Light spotLight;
    private Light ambientLight;
    private Radar radar;
    private float bobTime;

    public WorldRenderer() {
        // Reads level data, so wallRecords must hold at least one entry before construction.
        radar = new Radar(LevelLoader.cubes, LevelLoader.dataAmount[1], LevelLoader.wallRecords[0].wallIndex, LevelLoader.models);

        Radar.loadIcons();
        System.gc();

        background = new Background();
        background.setColor(0);

        world = new World();

        transform = new Transform();

        camera = new Camera();
        // A 20-degree vertical field of view at aspect 0.75. Geometry nearer than 1 or beyond 500
        // units is clipped.
        camera.setPerspective(20, 0.75f, 1, 500);
        world.addChild(camera);
        world.setActiveCamera(camera);

        ambientLight = new Light();
        ambientLight.setMode(Light.AMBIENT);
        world.addChild(ambientLight);

        spotLight = new Light();
        spotLight.setMode(Light.SPOT);
        // A narrow 5-degree cone lights only what lies close to straight ahead of the camera.
        spotLight.setSpotAngle(5);
        spotLight.setSpotExponent(0.3f);
        world.addChild(spotLight);

        // MeshBuilder.build must have run first, so that getMesh returns a built mesh to add.
        world.addChild(LevelLoader.mesh);
        world.addChild(MeshBuilder.getMesh());

        graphics3D = Graphics3D.getInstance();
    }

    public final void onKeyPressed(int key) {
        // Each branch sets one value and returns, so a press changes at most one speed. Key '4'
        // instead resets pitch to 0 at once.
        if (key == -3) {
            PlayerState.yawSpeed = 2.931F;
            return;
        }

        if (key == -4) {
            PlayerState.yawSpeed = -2.931F;
            return;
        }

        if (key == -1) {
            // Negative on purpose: PlayerState moves forward only while forwardSpeed < 0, and it
            // checks that case before backwardSpeed.
            PlayerState.forwardSpeed = -0.761F;
            return;
        }

        if (key == -2) {
            PlayerState.backwardSpeed = 0.761F;
            return;
        }

        if (key == '1') {
            PlayerState.pitchSpeed = 2.931F;
            return;
        }

        if (key == '4') {
            PlayerState.pitch = 0.0F;
            return;
        }

        if (key == '7') {
            PlayerState.pitchSpeed = -2.931F;
            return;
        }

        if (key == '2') {
            PlayerState.verticalSpeed = 2.131F;
        }

    }

    public final void onKeyReleased() {
        // The released key code is not passed in, so releasing any key stops every kind of motion.
        PlayerState.yawSpeed = PlayerState.pitchSpeed = PlayerState.forwardSpeed = PlayerState.backwardSpeed = PlayerState.verticalSpeed = 0.0F;
    }

    public final void onKeyRepeated(int key) {
        if (key == -3) {
            // Repeats use larger values than presses, for example 6.931 instead of 2.931 degrees
            // of yaw per frame.
            PlayerState.yawSpeed = 6.931F;
            return;
        }

        if (key == -4) {
            PlayerState.yawSpeed = -6.931F;
            return;
        }

        if (key == -1) {
            PlayerState.forwardSpeed = -0.831F;
            return;
        }

        if (key == -2) {
            PlayerState.backwardSpeed = 0.831F;
            return;
        }

        if (key == '2') {
            PlayerState.verticalSpeed = 3.131F;
        }
    }

    public final void render(Graphics graphics) {
        if (Radar.moving) {
            // While moving, pitch gains sin(bobTime) × 1.35 degrees, with bobTime
            // advancing 0.75 radians per frame.
            this.bobTime += 0.75F;
        } else {
            this.bobTime = 0.0F;
        }

        // PlayerState moves first, so the camera placed below uses this frame's position and
        // angles.
        PlayerState.update();

        radar.update();

        this.transform.setIdentity();
        // The eye sits 10 units above position[1]. The order is translate, then yaw about Y, then
        // pitch about X, so pitch tilts the view relative to the turned heading.
        this.transform.postTranslate(PlayerState.position[0], PlayerState.position[1] + 10.0F, PlayerState.position[2]);
        this.transform.postRotate(PlayerState.yaw, 0.0F, 1.0F, 0.0F);
        this.transform.postRotate((float) (PlayerState.pitch + Math.sin(this.bobTime) * 1.35F), 1.0F, 0.0F, 0.0F);
        this.camera.setTransform(this.transform);
        // The spotlight shares the camera transform, so it points where the camera looks.
        this.spotLight.setTransform(this.transform);

        // Segment type 3 gets its own scheme with stronger ambient and weaker spot intensity.
        // Every other type shares the second set.
        if (Radar.segmentType == 3) {
            this.ambientLight.setColor(2121871);
            this.ambientLight.setIntensity(1.5F);
            this.spotLight.setIntensity(1.0F);
            this.spotLight.setColor(10547455);
        } else {
            this.ambientLight.setColor(15778000);
            this.ambientLight.setIntensity(0.5F);
            this.spotLight.setIntensity(1.5F);
            this.spotLight.setColor(16773328);
        }

        // The target is bound only for the 3D pass and released before the radar draws in 2D on
        // the same Graphics.
        this.graphics3D.bindTarget(graphics);
        this.graphics3D.clear(this.background);
        // The 3D image covers x 10–229 and y 40–279 of the canvas. The rest stays as the clear
        // left it, until the radar draws over it.
        this.graphics3D.setViewport(10, 40, 220, 240);
        this.graphics3D.render(this.world);
        this.graphics3D.releaseTarget();
        radar.render(graphics);
    }
}
