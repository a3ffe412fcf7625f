/*
 * Queues colored world-space line segments during a frame and draws them as one batch after
 * translucent terrain. Callers empty the queue with beginFrame and add segments with line. The
 * hook installed by register writes them all with the custom line render type, flushes that type,
 * then clears the queue, so each segment is drawn for one frame only. Nothing is drawn unless
 * register has been called.
 */
package fr.syvara.qol.client.farming;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.syvara.qol.client.esp.EspDraw;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.LayeringTransform;
import net.minecraft.client.renderer.rendertype.OutputTarget;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.phys.Vec3;

/** Batched world-space line segments for garden pest ESP. */
public final class PestEspLines {
    private static final float LINE_WIDTH = 2.5F;
    private static final RenderType TYPE = RenderType.create(
        "oria_qol_pest_lines",
        RenderSetup.builder(RenderPipelines.LINES_DEPTH_BIAS)
            .setLayeringTransform(LayeringTransform.VIEW_OFFSET_Z_LAYERING)
            .setOutputTarget(OutputTarget.ITEM_ENTITY_TARGET)
            .createRenderSetup());

    /**
     * Starts with room for 256 segments; one 96-block plot frame from PestPlotEsp adds 100.
     */
    private static final List<Segment> SEGMENTS = new ArrayList<>(256);

    private PestEspLines() {}

    private record Segment(double x0, double y0, double z0, double x1, double y1, double z1, int argb) {}

    public static void register() {
        LevelRenderEvents.AFTER_TRANSLUCENT_TERRAIN.register(PestEspLines::draw);
    }

    public static void beginFrame() {
        SEGMENTS.clear();
    }

    public static void line(Vec3 from, Vec3 to, int rgb, int opacityPct) {
        // Segments with a null endpoint are dropped silently.
        if (from == null || to == null) return;
        SEGMENTS.add(new Segment(from.x, from.y, from.z, to.x, to.y, to.z, EspDraw.argb(rgb, opacityPct)));
    }

    private static void draw(LevelRenderContext context) {
        if (SEGMENTS.isEmpty()) return;
        PoseStack poseStack = context.poseStack();
        Vec3 cam = context.levelState().cameraRenderState.pos;
        double camX = cam.x;
        double camY = cam.y;
        double camZ = cam.z;
        MultiBufferSource.BufferSource bufferSource = context.bufferSource();
        writeLines(bufferSource.getBuffer(TYPE), poseStack.last(), SEGMENTS, camX, camY, camZ);
        // Flushes this render type's batch in this pass. The clear that follows keeps stale
        // segments from being redrawn next frame.
        bufferSource.endBatch(TYPE);
        SEGMENTS.clear();
    }

    private static void writeLines(
        VertexConsumer builder, PoseStack.Pose pose, List<Segment> segs,
        double camX, double camY, double camZ) {
        for (Segment s : segs) {
            // Each offset from the camera is taken in double before narrowing to float, so
            // coordinates far from the origin keep sub-block precision.
            float x0 = (float) (s.x0 - camX);
            float y0 = (float) (s.y0 - camY);
            float z0 = (float) (s.z0 - camZ);
            float x1 = (float) (s.x1 - camX);
            float y1 = (float) (s.y1 - camY);
            float z1 = (float) (s.z1 - camZ);
            // The segment's direction is given as the normal of both vertices, since line
            // rendering takes the line's direction from the normal.
            float nx = x1 - x0;
            float ny = y1 - y0;
            float nz = z1 - z0;
            builder.addVertex(pose, x0, y0, z0).setNormal(pose, nx, ny, nz).setColor(s.argb).setLineWidth(LINE_WIDTH);
            builder.addVertex(pose, x1, y1, z1).setNormal(pose, nx, ny, nz).setColor(s.argb).setLineWidth(LINE_WIDTH);
        }
    }
}
