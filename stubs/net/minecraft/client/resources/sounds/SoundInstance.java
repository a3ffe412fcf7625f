// Stand-in for Minecraft's sound instance: which sound, at what volume.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public interface SoundInstance {
    Identifier getIdentifier();

    float getVolume();
}
