// Stand-in for Minecraft's options: FOV, hidden HUD, and key bindings saved to gameDir/options.txt.
package net.minecraft.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Options {
    private static final Logger LOGGER = LoggerFactory.getLogger(Options.class);

    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    public boolean hideGui;

    /**
     * Nothing is read here; the game's Options constructor loads options.txt itself.
     */
    Options() {}

    public OptionInstance<Integer> fov() {
        return fov;
    }

    /** Writes key_<mapping name>:<key name> for every key mapping. */
    public void save() {
        List<String> lines = new ArrayList<>();
        // Only key bindings are written; the game's options.txt also holds every other option.
        for (KeyMapping mapping : KeyMapping.all()) lines.add("key_" + mapping.getName() + ":" + mapping.saveString());
        try {
            Path file = file();
            Files.createDirectories(file.getParent());
            Files.write(file, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("Failed to save options", e);
        }
    }

    /** Rebinds every key mapping named in the file, then rebuilds the key lookup. */
    public void load() {
        Path file = file();
        if (!Files.exists(file)) return;
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (!line.startsWith("key_") || colon < 0) continue;
                String name = line.substring(4, colon);
                for (KeyMapping mapping : KeyMapping.all()) {
                    if (!mapping.getName().equals(name)) continue;
                    try {
                        mapping.setKey(InputConstants.getKey(line.substring(colon + 1)));
                    } catch (IllegalArgumentException e) {
                        LOGGER.warn("Skipping bad option: {}", line);
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.error("Failed to load options", e);
        }
        KeyMapping.resetMapping();
    }

    private static Path file() {
        return FabricLoader.getInstance().getGameDir().resolve("options.txt");
    }
}
