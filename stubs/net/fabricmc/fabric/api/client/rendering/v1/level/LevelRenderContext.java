// Stand-in for Fabric API's world render context.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.state.LevelRenderState;

public interface LevelRenderContext {
    PoseStack poseStack();

    LevelRenderState levelState();

    MultiBufferSource.BufferSource bufferSource();
}
