/*
 * Checks EspDraw against a real client camera. look stands the local player at the origin, level,
 * at a given yaw. The projection test expects a 960x540 GUI with a 70-degree vertical FOV, and
 * covers points ahead, behind and off to the side. The cull test uses boxes ahead, behind and far
 * to the right. The opacity test covers rounding and clamping.
 */
package fr.syvara.qol.client.esp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class EspDrawTest {
    private final Minecraft mc = Minecraft.getInstance();

    /** Stands at the origin looking along yaw, level; returns the eye. */
    private Vec3 look(float yaw) {
        mc.player.setPos(0, 70, 0);
        mc.player.setYRot(yaw);
        mc.player.setXRot(0);
        return mc.player.getEyePosition(1.0F);
    }

    @Test
    void projectsInFrontAndRefusesBehindOrOffScreen() {
        Vec3 eye = look(0);
        float[] out = new float[2];
        assertTrue(EspDraw.worldToScreen(mc, eye.add(new Vec3(0, 0, 10)), out));
        // A point straight ahead lands in the middle of the 960x540 GUI.
        assertArrayEquals(new float[] {480, 270}, out, 0.01F);
        // Yaw 0 looks toward +Z, so -X is on the right; 70 degrees of vertical FOV on a 960x540 GUI.
        double tanX = Math.tan(Math.toRadians(35)) * 960 / 540;
        assertTrue(EspDraw.worldToScreen(mc, eye.add(new Vec3(-5, 2, 10)), out));
        assertEquals(480 + 480 * 5 / (10 * tanX), out[0], 0.01);
        assertEquals(270 - 270 * 2 / (10 * Math.tan(Math.toRadians(35))), out[1], 0.01);

        float[] untouched = {-1, -1};
        assertFalse(EspDraw.worldToScreen(mc, eye.add(new Vec3(0, 0, -10)), untouched));
        // At 10 ahead, 50 to the right is an ndcX of about 4, far beyond the edge at 1.
        assertFalse(EspDraw.worldToScreen(mc, eye.add(new Vec3(-50, 0, 10)), untouched));
        assertArrayEquals(new float[] {-1, -1}, untouched);

        eye = look(90);
        // Yaw 90 looks toward -X, so a point 10 blocks along -X is straight ahead.
        assertTrue(EspDraw.worldToScreen(mc, eye.add(new Vec3(-10, 0, 0)), out));
        assertArrayEquals(new float[] {480, 270}, out, 0.01F);
    }

    @Test
    void boxesBehindOrBesideTheViewAreCulled() {
        look(0);
        assertTrue(EspDraw.isVisible(new AABB(-1, 70, 5, 1, 72, 7)));
        // Every corner of this box is behind the eye.
        assertFalse(EspDraw.isVisible(new AABB(-1, 70, -7, 1, 72, -5)));
        // At yaw 0, screen right is -X, so this box is 90 to 100 to the right but at most 7 ahead,
        // outside the right plane.
        assertFalse(EspDraw.isVisible(new AABB(-100, 70, 5, -90, 72, 7)));
    }

    @Test
    void opacityPercentBecomesAlpha() {
        assertEquals(0xF2FFAA00, EspDraw.argb(0xFFAA00, 95));
        // Over 100 % clamps to 255, and the 0x12 alpha in the input is dropped.
        assertEquals(0xFFFFAA00, EspDraw.argb(0x12FFAA00, 150));
        assertEquals(0x00FFAA00, EspDraw.argb(0xFFAA00, -5));
    }
}
