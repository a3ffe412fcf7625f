// Stand-in for Minecraft's render pipeline: only the vertex mode it draws.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.vertex.VertexFormat;

public final class RenderPipeline {
    private final VertexFormat.Mode mode;

    public RenderPipeline(VertexFormat.Mode mode) {
        this.mode = mode;
    }

    public VertexFormat.Mode getVertexFormatMode() {
        return mode;
    }
}
