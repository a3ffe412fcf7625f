// Stand-in for Minecraft's simple sound instance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public class SimpleSoundInstance implements SoundInstance {
    private final Identifier identifier;
    private final float volume;

    public SimpleSoundInstance(Identifier identifier, float volume) {
        this.identifier = identifier;
        this.volume = volume;
    }

    @Override
    public Identifier getIdentifier() {
        return identifier;
    }

    @Override
    public float getVolume() {
        return volume;
    }
}
