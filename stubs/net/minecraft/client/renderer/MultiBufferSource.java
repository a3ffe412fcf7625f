// Stand-in for Minecraft's buffer source: one vertex buffer per render type, counted when flushed.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.rendertype.RenderType;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Buffer> building = new LinkedHashMap<>();
        private int lineSegments;

        BufferSource() {}

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Each type keeps its own buffer until endBatch; the game's source flushes its shared
            // buffer on switching to a type that has no fixed buffer.
            return building.computeIfAbsent(type, t -> new Buffer());
        }

        /** Draws and drops what was written for this type. */
        public void endBatch(RenderType type) {
            Buffer buffer = building.remove(type);
            // Nothing is drawn: LINES batches only add their vertex pairs to the count, and other
            // types are dropped.
            if (buffer == null || type.mode() != VertexFormat.Mode.LINES) return;
            if (buffer.vertices % 2 != 0) throw new IllegalStateException("Odd vertex count for lines in " + type);
            lineSegments += buffer.vertices / 2;
        }

        /** Draws every type still being built. */
        public void endBatch() {
            for (RenderType type : new ArrayList<>(building.keySet())) endBatch(type);
        }

        /** Line segments drawn by this source so far. */
        int lineSegments() {
            return lineSegments;
        }

        /** Counts vertices; attributes may only follow a vertex position. */
        private static final class Buffer implements VertexConsumer {
            private int vertices;

            @Override
            public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                vertices++;
                return this;
            }

            @Override
            public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
                return attribute();
            }

            @Override
            public VertexConsumer setColor(int argb) {
                return attribute();
            }

            @Override
            public VertexConsumer setLineWidth(float width) {
                return attribute();
            }

            private VertexConsumer attribute() {
                if (vertices == 0) throw new IllegalStateException("Not building a vertex");
                return this;
            }
        }
    }
}
