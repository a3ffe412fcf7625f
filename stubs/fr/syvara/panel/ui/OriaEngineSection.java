// Stand-in for oria-panel's API (the mod cannot be had here): a section painted by the UI engine.
package fr.syvara.panel.ui;

public interface OriaEngineSection {
    /** Paints the section at (p.x, p.y), width p.w; returns the content height. */
    float paintEngine(EnginePaint p);
}
