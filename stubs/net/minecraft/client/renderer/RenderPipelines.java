// Stand-in for Minecraft's built-in render pipelines: only the depth-biased lines the mod draws with.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

public final class RenderPipelines {
    public static final RenderPipeline LINES_DEPTH_BIAS = new RenderPipeline(VertexFormat.Mode.LINES);

    private RenderPipelines() {}
}
