// Stand-in for oria-panel's API (the mod cannot be had here): the registered modules, by id.
package fr.syvara.panel.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class ModuleRegistry {
    private static final Map<String, OriaModule> MODULES = new LinkedHashMap<>();
    private static Map<String, String> lang;

    private ModuleRegistry() {}

    public static void register(OriaModule module) {
        MODULES.put(module.id(), module);
    }

    public static OriaModule get(String id) {
        return MODULES.get(id);
    }

    /** In registration order. */
    public static List<OriaModule> modules() {
        return new ArrayList<>(MODULES.values());
    }

    /** Reads assets/MODID/lang/en_us.json of every mod on the classpath once, as the game's language would. */
    static synchronized String translate(String key) {
        if (lang == null) {
            lang = new HashMap<>();
            for (JsonObject mod : FabricLoader.mods()) {
                if (!mod.has("id")) continue;
                String path = "assets/" + mod.get("id").getAsString() + "/lang/en_us.json";
                try (InputStream in = ModuleRegistry.class.getClassLoader().getResourceAsStream(path)) {
                    if (in == null) continue;
                    JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : o.entrySet()) lang.put(e.getKey(), e.getValue().getAsString());
                } catch (IOException | RuntimeException e) {
                    // An unreadable lang file leaves its keys untranslated.
                }
            }
        }
        return lang.getOrDefault(key, key);
    }
}
