// Stand-in for Minecraft's render setup: a pipeline plus layering and output target.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderSetup {
    final RenderPipeline pipeline;
    final LayeringTransform layeringTransform;
    final OutputTarget outputTarget;

    private RenderSetup(RenderPipeline pipeline, LayeringTransform layeringTransform, OutputTarget outputTarget) {
        this.pipeline = pipeline;
        this.layeringTransform = layeringTransform;
        this.outputTarget = outputTarget;
    }

    public static RenderSetupBuilder builder(RenderPipeline pipeline) {
        return new RenderSetupBuilder(pipeline);
    }

    public static final class RenderSetupBuilder {
        private final RenderPipeline pipeline;
        private LayeringTransform layeringTransform;
        private OutputTarget outputTarget;

        private RenderSetupBuilder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        public RenderSetupBuilder setLayeringTransform(LayeringTransform transform) {
            this.layeringTransform = transform;
            return this;
        }

        public RenderSetupBuilder setOutputTarget(OutputTarget target) {
            this.outputTarget = target;
            return this;
        }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(pipeline, layeringTransform, outputTarget);
        }
    }
}
