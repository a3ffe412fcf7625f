// Stand-in for oria-panel's API (the mod cannot be had here): the registered panel sections, by id.
package fr.syvara.panel.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PanelRegistry {
    private static final Map<String, PanelSection> SECTIONS = new LinkedHashMap<>();

    private PanelRegistry() {}

    /** A section registered again under the same id replaces the earlier one. */
    public static void register(PanelSection section) {
        SECTIONS.put(section.id(), section);
    }

    public static PanelSection get(String id) {
        return SECTIONS.get(id);
    }

    /** In registration order. */
    public static List<PanelSection> sections() {
        return new ArrayList<>(SECTIONS.values());
    }
}
