// Stand-in for Mojang's game profile: a player's id and name (offline-mode id from the name).
package com.mojang.authlib;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public record GameProfile(UUID id, String name) {
    public GameProfile(String name) {
        this(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }
}
