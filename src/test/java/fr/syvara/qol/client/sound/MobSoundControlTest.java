/*
 * Checks the volume scale MobSoundControl gives a sound. The scale runs from 0 to 1 and comes from
 * a percentage in QoLConfig.mobSoundVolume, where strider and drowned sounds share the
 * stridersurfer entry. Sounds that match no entry, a null id or sound, a namespace other than
 * minecraft, and a disabled control all get 1.
 */
package fr.syvara.qol.client.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.syvara.qol.client.OriaQoLClient;
import fr.syvara.qol.client.QoLConfig;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MobSoundControlTest {
    private static QoLConfig config;

    @BeforeAll
    static void start() {
        new OriaQoLClient().onInitializeClient();
        config = OriaQoLClient.getConfig();
    }

    @Test
    void disabledControlAndUnknownSoundsKeepFullVolume() {
        config.soundControlEnabled = true;
        // With no stridersurfer value set, the strider step is silenced, so that group's default
        // is 0.
        assertEquals(0.0F, scale("minecraft:entity.strider.step"));
        assertEquals(1.0F, scale("minecraft:entity.zombie.ambient"));
        assertEquals(1.0F, scale("other:entity.strider.step"));
        assertEquals(1.0F, MobSoundControl.scaleFor(new SimpleSoundInstance(null, 1.0F)));
        assertEquals(1.0F, MobSoundControl.scaleFor(null));

        config.soundControlEnabled = false;
        assertEquals(1.0F, scale("minecraft:entity.strider.step"));
        // The flag is turned back on so the other test starts with control enabled.
        config.soundControlEnabled = true;
    }

    @Test
    void storedVolumeIsClampedAndAMissingEntryUsesTheDefault() {
        config.mobSoundVolume.put("stridersurfer", 35);
        // 35 percent gives 0.35; drowned water sounds share the stridersurfer entry with the
        // strider sounds.
        assertEquals(0.35F, scale("minecraft:entity.drowned.ambient_water"), 1e-6);
        config.mobSoundVolume.put("stridersurfer", 150);
        // 150 is clamped to 1.0 and -20 to 0.0.
        assertEquals(1.0F, scale("minecraft:entity.strider.eat"));
        config.mobSoundVolume.put("stridersurfer", -20);
        assertEquals(0.0F, scale("minecraft:entity.strider.eat"));
        config.mobSoundVolume.put("stridersurfer", 100);
        config.mobSoundVolume.remove("stridersurfer");
        // Removing the entry falls back to the default of 0, not to the 100 that was stored just
        // before.
        assertEquals(0.0F, scale("minecraft:entity.strider.eat"));
    }

    private static float scale(String id) {
        return MobSoundControl.scaleFor(new SimpleSoundInstance(Identifier.parse(id), 1.0F));
    }
}
