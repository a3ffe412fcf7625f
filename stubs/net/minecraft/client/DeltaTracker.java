// Stand-in for Minecraft's frame timing. The stand-in game draws once per whole tick, so a frame always sits at the end of its tick: the partial tick is 1.
package net.minecraft.client;

public class DeltaTracker {
    DeltaTracker() {}

    public float getGameTimeDeltaPartialTick(boolean ignoreFrozenGame) {
        return 1.0F;
    }
}
