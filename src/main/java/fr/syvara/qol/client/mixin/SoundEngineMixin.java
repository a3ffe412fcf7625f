/*
 * Scales every sound's final volume by a factor from MobSoundControl, so volumes per mob rule
 * apply on top of the game's own volume.
 */
package fr.syvara.qol.client.mixin;

import fr.syvara.qol.client.sound.MobSoundControl;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Scales the volume the sound engine computes for each sound by its mob sound rule.
 */
@Mixin(SoundEngine.class)
public class SoundEngineMixin {

    /**
     * RETURN with cancellable is needed to read the computed value and replace it.
     */
    @Inject(method = "calculateVolume(Lnet/minecraft/client/resources/sounds/SoundInstance;)F", at = @At("RETURN"), cancellable = true)
    private void oriaQol$scaleVolume(SoundInstance sound, CallbackInfoReturnable<Float> cir) {
        // A factor of 1 leaves the computed volume unchanged, and 0 makes the sound silent.
        cir.setReturnValue(cir.getReturnValueF() * MobSoundControl.scaleFor(sound));
    }
}
