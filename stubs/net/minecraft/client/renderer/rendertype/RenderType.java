// Stand-in for Minecraft's render type: a named render setup; buffers use its vertex mode.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.vertex.VertexFormat;

public final class RenderType {
    private final String name;
    private final RenderSetup setup;

    private RenderType(String name, RenderSetup setup) {
        this.name = name;
        this.setup = setup;
    }

    public static RenderType create(String name, RenderSetup setup) {
        return new RenderType(name, setup);
    }

    public VertexFormat.Mode mode() {
        return setup.pipeline.getVertexFormatMode();
    }

    @Override
    public String toString() {
        return name;
    }
}
