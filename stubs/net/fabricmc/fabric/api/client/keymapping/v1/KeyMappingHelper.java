// Stand-in for Fabric API's key mapping helper: the stand-in KeyMapping registers itself, so this hands it back.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    /**
     * Hands the mapping back with no check, while Fabric API throws when a mapping with the same
     * name is registered twice.
     */
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        return mapping;
    }
}
