/*
 * Groups sound identifiers under an id, a label and a default volume. The factory parses plain
 * strings into identifiers and stores them as an unmodifiable list.
 */
package fr.syvara.qol.client.sound;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

/** One controllable mob/world audio group. */
public record MobSoundRule(String id, String label, int defaultVolume, List<Identifier> sounds) {
    public static MobSoundRule of(String id, String label, int defaultVolume, String... soundIds) {
        List<Identifier> parsed = new ArrayList<>(soundIds.length);
        for (String soundId : soundIds) {
            parsed.add(parse(soundId));
        }
        return new MobSoundRule(id, label, defaultVolume, List.copyOf(parsed));
    }

    private static Identifier parse(String soundId) {
        // Without a colon, "entity.strider.step" gets the minecraft namespace. Otherwise the text
        // before the first colon is the namespace and the rest is the path.
        int separator = soundId.indexOf(':');
        if (separator < 0) {
            return Identifier.fromNamespaceAndPath("minecraft", soundId);
        }
        return Identifier.fromNamespaceAndPath(soundId.substring(0, separator), soundId.substring(separator + 1));
    }
}
