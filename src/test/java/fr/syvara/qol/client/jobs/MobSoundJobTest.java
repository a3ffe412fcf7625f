/*
 * Checks mob sound volume control. Strider sounds are muted by default while other mobs play at
 * full volume. The stridersurfer slider sets the volume for strider and drowned sounds.
 */
package fr.syvara.qol.client.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MobSoundJobTest {
    @Test
    void striderIsMutedByDefaultAndFollowsTheSlider() throws Exception {
        String muted = Game.play("sound minecraft:entity.strider.ambient", "sound minecraft:entity.zombie.ambient");
        // Volume 0.00 means the strider sound is muted by default.
        assertTrue(muted.contains("sound: minecraft:entity.strider.ambient volume 0.00"), muted);
        assertTrue(muted.contains("sound: minecraft:entity.zombie.ambient volume 1.00"), muted);

        // The slider value of 35 becomes a volume of 0.35.
        String raised = Game.play("panel oria.qol.sounds", "panel slider stridersurfer 35", "panel close",
                "sound minecraft:entity.strider.ambient", "sound minecraft:entity.drowned.ambient",
                "sound minecraft:entity.zombie.ambient");
        assertTrue(raised.contains("sound: minecraft:entity.strider.ambient volume 0.35"), raised);
        // Drowned sounds follow the same slider.
        assertTrue(raised.contains("sound: minecraft:entity.drowned.ambient volume 0.35"), raised);
        // Mobs outside the slider stay at 1.00.
        assertTrue(raised.contains("sound: minecraft:entity.zombie.ambient volume 1.00"), raised);
    }
}
