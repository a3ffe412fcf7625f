// Stand-in for Minecraft's vertex format: only the draw mode, and only lines.
package com.mojang.blaze3d.vertex;

public final class VertexFormat {
    private VertexFormat() {}

    public enum Mode {
        /** Every two vertices make one line segment. */
        LINES
    }
}
