// Stand-in for Fabric API's world render events; the stand-in GameRenderer.renderLevel() fires them in this order.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
    public static final Event<StartMain> START_MAIN =
            new Event<>(listeners -> context -> listeners.forEach(l -> l.startMain(context)));
    public static final Event<AfterTranslucentTerrain> AFTER_TRANSLUCENT_TERRAIN =
            new Event<>(listeners -> context -> listeners.forEach(l -> l.afterTranslucentTerrain(context)));

    private LevelRenderEvents() {}

    @FunctionalInterface
    public interface StartMain {
        void startMain(LevelRenderContext context);
    }

    @FunctionalInterface
    public interface AfterTranslucentTerrain {
        void afterTranslucentTerrain(LevelRenderContext context);
    }
}
