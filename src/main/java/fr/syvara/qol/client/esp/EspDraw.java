/*
 * Turns world positions and boxes into on-screen answers for ESP overlays, and builds their ARGB
 * colour. Each public call builds a new View from the main camera, the window's GUI-scaled size
 * and the FOV option, so results match the current frame and nothing is kept between calls.
 * isVisible tests a box's eight corners against the frustum sides in camera space. worldToScreen
 * projects one point with the same axes and slopes, then maps it to GUI pixels.
 */
package fr.syvara.qol.client.esp;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * ESP helpers: colour with opacity, view culling and world-to-screen projection from the main
 * camera (plain perspective, vertical FOV from the options, aspect ratio of the GUI size).
 */
public final class EspDraw {
    /** Points nearer than this in front of the eye count as behind the camera. */
    private static final double NEAR = 0.05;

    private EspDraw() {}

    /**
     * Colour with alpha round(pct / 100 × 255) clamped to 0–255, as HudStyle.cardBg does. For
     * example, 0xFFAA00 at 95 % gives 0xF2FFAA00.
     */
    public static int argb(int rgb, int opacityPct) {
        // Rounding comes before the clamp, so 150 % gives 255 and -5 % gives 0. 95 % is 242.25,
        // which rounds to 242 (0xF2).
        int a = Math.max(0, Math.min(255, (int) Math.round(opacityPct / 100.0 * 255.0)));
        // The mask drops any alpha already in rgb; without it, those bits would be ORed into the
        // new alpha.
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * True when some part of the box can be in the view this frame: the eye is inside it, or no
     * frustum side (near, left, right, top, bottom) has all eight corners outside. Large boxes
     * near a frustum edge may pass without being seen; a seen box never fails.
     */
    public static boolean isVisible(AABB box) {
        View view = View.of(Minecraft.getInstance());
        // A box around the camera is kept at once, whatever its corners would give.
        if (box.contains(view.eye)) return true;
        boolean allBehind = true;
        boolean allLeft = true;
        boolean allRight = true;
        boolean allAbove = true;
        boolean allBelow = true;
        // Bits 0, 1 and 2 of i choose max over min on X, Y and Z, so i = 0..7 visits every corner
        // once; i = 5 gives (maxX, minY, maxZ).
        for (int i = 0; i < 8; i++) {
            Vec3 corner = new Vec3(
                    (i & 1) == 0 ? box.minX : box.maxX,
                    (i & 2) == 0 ? box.minY : box.maxY,
                    (i & 4) == 0 ? box.minZ : box.maxZ);
            Vec3 d = corner.subtract(view.eye);
            // cx, cy and cz are the corner's offsets along the camera's right, up and forward
            // axes.
            double cx = d.dot(view.right);
            double cy = d.dot(view.up);
            double cz = d.dot(view.forward);
            // Side planes go through the eye: |x| <= z * tanX and |y| <= z * tanY inside.
            allBehind &= cz <= 0;
            allRight &= cx > cz * view.tanX;
            allLeft &= -cx > cz * view.tanX;
            allAbove &= cy > cz * view.tanY;
            allBelow &= -cy > cz * view.tanY;
        }
        // A box is culled only when every corner lies outside one single plane; corners spread
        // outside two different planes keep it. The behind test uses cz <= 0, not NEAR.
        return !(allBehind || allLeft || allRight || allAbove || allBelow);
    }

    /**
     * Projects a world point to GUI-scaled screen coordinates and writes x, y into out[0], out[1].
     * False, with out untouched, when the point is behind the camera or off screen.
     */
    public static boolean worldToScreen(Minecraft mc, Vec3 pos, float[] out) {
        View view = View.of(mc);
        Vec3 d = pos.subtract(view.eye);
        double cz = d.dot(view.forward);
        // Rejecting points nearer than NEAR also keeps cz away from zero before the divisions
        // below.
        if (cz < NEAR) return false;
        // Normalised device coordinates, -1..1 across the screen; y grows upwards here.
        double ndcX = d.dot(view.right) / (cz * view.tanX);
        double ndcY = d.dot(view.up) / (cz * view.tanY);
        if (Math.abs(ndcX) > 1 || Math.abs(ndcY) > 1) return false;
        // ndcX 0 lands on the middle column, for example 480 on a 960-wide GUI, and ndcX 1 lands
        // on the right edge.
        out[0] = (float) ((ndcX + 1) * 0.5 * view.width);
        // Screen y grows downward, so ndcY is flipped: ndcY 1 maps to row 0 and ndcY -1 to the
        // bottom row.
        out[1] = (float) ((1 - ndcY) * 0.5 * view.height);
        return true;
    }

    /** Camera basis and frustum slopes for one frame. */
    private record View(Vec3 eye, Vec3 right, Vec3 up, Vec3 forward,
                        double tanX, double tanY, double width, double height) {

        static View of(Minecraft mc) {
            var camera = mc.gameRenderer.getMainCamera();
            Vec3 eye = camera.position();
            double w = mc.getWindow().getGuiScaledWidth();
            double h = mc.getWindow().getGuiScaledHeight();
            // The FOV option is taken as the vertical angle, in degrees.
            double fov = mc.options.fov().get();
            double yaw = Math.toRadians(camera.yRot());
            double pitch = Math.toRadians(camera.xRot());
            double sy = Math.sin(yaw);
            double cy = Math.cos(yaw);
            double sp = Math.sin(pitch);
            double cp = Math.cos(pitch);
            // Minecraft convention: yaw 0 looks toward +Z, yaw 90 toward -X, positive pitch looks
            // down. Facing +Z with +Y up, screen right is -X; up = right × forward.
            Vec3 forward = new Vec3(-sy * cp, -sp, cy * cp);
            // right stays horizontal because it ignores pitch; roll is not used anywhere in the
            // basis.
            Vec3 right = new Vec3(-cy, 0, -sy);
            Vec3 up = new Vec3(-sy * sp, cp, cy * sp);
            double tanY = Math.tan(Math.toRadians(fov) / 2);
            // tanX is tanY times the aspect ratio. At 70 degrees on 960x540, tanY ≈ 0.700 and tanX
            // ≈ 1.245.
            return new View(eye, right, up, forward, tanY * w / h, tanY, w, h);
        }
    }
}
