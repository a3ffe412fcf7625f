/*
 * Scales the playback volume of chosen mob sounds by a per-rule percentage taken from the client
 * config. A static table, built once when the class loads, maps each sound identifier to its rule.
 * scaleFor looks up the sound's identifier in that table and turns the configured volume into a
 * 0..1 multiplier. It returns 1 when the sound, config, toggle, identifier or rule is missing.
 */
package fr.syvara.qol.client.sound;

import fr.syvara.qol.client.OriaQoLClient;
import fr.syvara.qol.client.QoLConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

/**
 * Per-mob volume scaling by sound identifier.
 */
public final class MobSoundControl {
    /**
     * A default volume of 0 is what scaleFor passes to the config lookup as this rule's default.
     */
    public static final MobSoundRule STRIDERSURFER = MobSoundRule.of("stridersurfer", "Stridersurfer", 0,
            "entity.drowned.ambient",
            "entity.drowned.ambient_water",
            "entity.strider.ambient",
            "entity.strider.hurt",
            "entity.strider.death",
            "entity.strider.step",
            "entity.strider.step_lava",
            "entity.strider.happy",
            "entity.strider.retreat",
            "entity.strider.eat");

    private static final List<MobSoundRule> RULES = List.of(STRIDERSURFER);
    private static final Map<Identifier, MobSoundRule> BY_SOUND;

    static {
        // Index each sound id to its rule. Later rules win if two collide.
        Map<Identifier, MobSoundRule> byId = new HashMap<>();
        for (MobSoundRule rule : RULES) {
            for (Identifier sound : rule.sounds()) {
                byId.put(sound, rule);
            }
        }
        // The copy is unmodifiable, so the shared lookup cannot change after class initialisation.
        BY_SOUND = Map.copyOf(byId);
    }

    private MobSoundControl() {
    }

    public static List<MobSoundRule> rules() {
        return RULES;
    }

    /**
     * Volume multiplier for a sound, 0..1.
     */
    public static float scaleFor(SoundInstance sound) {
        if (sound == null) {
            return 1.0F;
        }
        QoLConfig config = OriaQoLClient.getConfig();
        if (config == null || !config.soundControlEnabled) {
            return 1.0F;
        }

        Identifier id = sound.getIdentifier();
        if (id == null) {
            return 1.0F;
        }

        MobSoundRule rule = BY_SOUND.get(id);
        if (rule == null) {
            return 1.0F;
        }

        // The volume is clamped to 0..100 and then divided by 100, so 35 gives 0.35, 150 gives 1.0
        // and -5 gives 0.0.
        int volume = config.mobSoundVolume(rule.id(), rule.defaultVolume());
        if (volume >= 100) {
            return 1.0F;
        }
        if (volume <= 0) {
            return 0.0F;
        }
        return volume / 100.0F;
    }
}
