// Stand-in for oria-panel's API (the mod cannot be had here): the "oria-panel" entrypoint that registers sections.
package fr.syvara.panel.api;

public interface PanelSectionEntrypoint {
    void registerSections();
}
