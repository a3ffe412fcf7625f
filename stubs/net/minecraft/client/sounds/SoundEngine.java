// Stand-in for Minecraft's sound engine: computes each sound's volume (where mixins hook in) and records what would be played.
package net.minecraft.client.sounds;

import java.util.Locale;

import net.fabricmc.loader.impl.Mixins;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.util.Mth;

public class SoundEngine {
    SoundEngine() {}

    public void play(SoundInstance sound) {
        float volume = calculateVolume(sound);
        Minecraft.getInstance().events().add(String.format(Locale.ROOT, "sound: %s volume %.2f", sound.getIdentifier(), volume));
    }

    private float calculateVolume(SoundInstance sound) {
        // Clamps the sound's own volume only; the game first multiplies it by its category's
        // volume.
        float volume = Mth.clamp(sound.getVolume(), 0.0F, 1.0F);
        return (Float) Mixins.inject(SoundEngine.class, "calculateVolume", "RETURN", volume, sound);
    }
}
