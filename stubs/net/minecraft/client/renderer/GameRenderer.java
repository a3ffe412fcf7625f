// Stand-in for Minecraft's game renderer: the main camera, and a world pass that runs Fabric's level render events and counts the line segments they draw.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.state.LevelRenderState;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private int lastLineSegments;

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** One world frame: START_MAIN, then AFTER_TRANSLUCENT_TERRAIN, then whatever is left is flushed. */
    public void renderLevel() {
        LevelRenderState state = new LevelRenderState();
        state.cameraRenderState.pos = mainCamera.position();
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        Context context = new Context(new PoseStack(), state, buffers);
        // Only these two Fabric level events fire; the game's world pass fires the rest and draws
        // the world.
        LevelRenderEvents.START_MAIN.invoker().startMain(context);
        LevelRenderEvents.AFTER_TRANSLUCENT_TERRAIN.invoker().afterTranslucentTerrain(context);
        buffers.endBatch();
        lastLineSegments = buffers.lineSegments();
    }

    /** Line segments (vertex pairs) flushed during the last renderLevel. */
    public int lastLineSegments() {
        return lastLineSegments;
    }

    private record Context(PoseStack poseStack, LevelRenderState levelState, MultiBufferSource.BufferSource bufferSource)
            implements LevelRenderContext {}
}
