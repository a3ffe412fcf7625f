// Stand-in for oria-panel's API (the mod cannot be had here): its client config and section loading.
package fr.syvara.panel.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.syvara.panel.api.PanelSectionEntrypoint;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OriaPanelClient {
    private static final Logger LOG = LoggerFactory.getLogger("oria-panel");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Loaded from gameDir/config/oria-panel.json when the class is first used. */
    public static final Config CONFIG = Config.load();

    private OriaPanelClient() {}

    /** As oria-panel does at start: runs every "oria-panel" entrypoint's registerSections(). */
    public static void loadSections() {
        for (PanelSectionEntrypoint e : FabricLoader.getInstance().getEntrypoints("oria-panel", PanelSectionEntrypoint.class)) {
            e.registerSections();
        }
    }

    public static final class Config {
        /** Last Fishing level seen, shared with the mods that read it. */
        public int lastFishingLevel;

        private static Path path() {
            return FabricLoader.getInstance().getConfigDir().resolve("oria-panel.json");
        }

        static Config load() {
            Path path = path();
            if (Files.isRegularFile(path)) {
                try (Reader r = Files.newBufferedReader(path)) {
                    Config c = GSON.fromJson(r, Config.class);
                    if (c != null) return c;
                } catch (IOException | RuntimeException e) {
                    LOG.warn("Could not read {}: {}", path, e.toString());
                }
            }
            return new Config();
        }

        public void save() {
            Path path = path();
            try {
                Files.createDirectories(path.getParent());
                try (Writer w = Files.newBufferedWriter(path)) {
                    GSON.toJson(this, w);
                }
            } catch (IOException e) {
                LOG.warn("Could not write {}: {}", path, e.toString());
            }
        }
    }
}
