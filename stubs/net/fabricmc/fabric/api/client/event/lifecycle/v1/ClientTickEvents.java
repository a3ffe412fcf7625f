// Stand-in for Fabric API's client tick events; the stand-in Minecraft.tick() fires them.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

/**
 * Only the client tick pair is here; Fabric's class also has start and end world tick events.
 */
public final class ClientTickEvents {
    public static final Event<StartTick> START_CLIENT_TICK =
            new Event<>(listeners -> client -> listeners.forEach(l -> l.onStartTick(client)));
    public static final Event<EndTick> END_CLIENT_TICK =
            new Event<>(listeners -> client -> listeners.forEach(l -> l.onEndTick(client)));

    private ClientTickEvents() {}

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(Minecraft client);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
