// Stand-in for oria-panel's API (the mod cannot be had here): a module tile (on/off, active, status).
package fr.syvara.panel.api;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public final class OriaModule {
    private final String id;
    private final String labelKey;
    private final String sectionId;
    private final Identifier icon;
    private final BooleanSupplier enabled;
    private final Consumer<Boolean> setter;
    private final BooleanSupplier active;
    private final Supplier<String> status;

    public OriaModule(String id, String labelKey, String sectionId, Identifier icon, BooleanSupplier enabled,
            Consumer<Boolean> setter, BooleanSupplier active, Supplier<String> status) {
        this.id = id;
        this.labelKey = labelKey;
        this.sectionId = sectionId;
        this.icon = icon;
        this.enabled = enabled;
        this.setter = setter;
        this.active = active;
        this.status = status;
    }

    public String id() { return id; }
    public String labelKey() { return labelKey; }
    public String sectionId() { return sectionId; }
    public Identifier icon() { return icon; }

    /** The label key translated through the mods' en_us lang files (the key itself when missing). */
    public String label() { return ModuleRegistry.translate(labelKey); }

    public boolean isEnabled() { return enabled.getAsBoolean(); }
    public void setEnabled(boolean on) { setter.accept(on); }
    public boolean isActive() { return active.getAsBoolean(); }

    public String status() {
        String s = status.get();
        return s == null ? "" : s;
    }
}
