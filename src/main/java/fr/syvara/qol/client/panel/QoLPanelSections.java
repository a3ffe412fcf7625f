/*
 * Registers six configuration sections in the panel and six matching modules in the module
 * registry, each bound to one feature flag on the shared QoLConfig that cfg() returns. Each
 * section draws its controls in paintEngine by passing a running y coordinate through the
 * OriaSection helpers and returning the height it used. Each control callback writes a config
 * field and saves right away, so no separate apply step exists. Module status suppliers turn
 * tracker sessions or config values into short strings. The display and equipment sections also
 * hold a listening flag: their bind button sets it, the next key or mouse button becomes the bound
 * key, Escape cancels, and onHide clears it.
 */
package fr.syvara.qol.client.panel;

import com.mojang.blaze3d.platform.InputConstants;

import fr.syvara.panel.api.ModuleRegistry;
import fr.syvara.panel.api.OriaAreas;
import fr.syvara.panel.api.OriaModule;
import fr.syvara.panel.api.PanelInputContext;
import fr.syvara.panel.api.PanelPaintContext;
import fr.syvara.panel.api.PanelRegistry;
import fr.syvara.panel.api.PanelSection;
import fr.syvara.panel.api.PanelSectionEntrypoint;
import fr.syvara.panel.compat.McCompat;
import fr.syvara.panel.ui.EnginePaint;
import fr.syvara.panel.ui.OriaEngineSection;
import fr.syvara.panel.ui.OriaSection;
import fr.syvara.panel.ui.OriaText;
import fr.syvara.panel.ui.kit.UiButton;
import fr.syvara.panel.ui.kit.UiChip;
import fr.syvara.panel.ui.kit.UiSlider;
import fr.syvara.panel.ui.kit.UiSwitch;
import fr.syvara.qol.client.GameWindowOpacity;
import fr.syvara.qol.client.OriaQoLClient;
import fr.syvara.qol.client.QoLConfig;
import fr.syvara.qol.client.farming.FarmingHudEditScreen;
import fr.syvara.qol.client.farming.FarmingSession;
import fr.syvara.qol.client.farming.FarmingTracker;
import fr.syvara.qol.client.fishing.FishingHudEditScreen;
import fr.syvara.qol.client.fishing.FishingSession;
import fr.syvara.qol.client.fishing.FishingTracker;
import fr.syvara.qol.client.ghost.GhostHudEditScreen;
import fr.syvara.qol.client.sound.MobSoundControl;
import fr.syvara.qol.client.sound.MobSoundRule;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

/**
 * QoL config sections in the Oria panel, registered through the panel section entrypoint.
 */
public final class QoLPanelSections implements PanelSectionEntrypoint {

    @Override
    public void registerSections() {
        // Each section is built once here and kept by the registry, so its widget maps and
        // listening flag last as long as that registration.
        PanelRegistry.register(new FarmingSection());
        PanelRegistry.register(new FishingSection());
        PanelRegistry.register(new GhostSection());
        PanelRegistry.register(new DisplaySection());
        PanelRegistry.register(new SoundsSection());
        PanelRegistry.register(new EquipmentMacroSection());
        // Modules are registered after every section, and each module reuses the id and icon of
        // the section for the same feature.
        registerModules();
    }

    /**
     * Builds an identifier in the "oria-panel" namespace under "panel/icon/", for example "sprout"
     * gives oria-panel:panel/icon/sprout. Modules and sections call it with the same name so that
     * both show the same icon.
     */
    private static Identifier moduleIcon(String name) {
        return Identifier.fromNamespaceAndPath(
                "oria-panel", "panel/icon/" + name);
    }

    /**
     * Each module gets its id (the first and third strings equal its section's id), a label key,
     * an icon, a getter and a setter for its config flag, a predicate for when it applies, and a
     * status supplier. Every setter saves the config right after writing the flag.
     */
    private static void registerModules() {
        ModuleRegistry.register(new OriaModule(
                "oria.qol.farming", "oria.module.farming", "oria.qol.farming",
                moduleIcon("sprout"),
                () -> cfg().farmingEnabled,
                on -> { cfg().farmingEnabled = on; cfg().save(); },
                OriaAreas::isGarden,
                QoLPanelSections::farmingStatus));
        // The ghost module applies only in The Mist, and its status supplier always returns an
        // empty string.
        ModuleRegistry.register(new OriaModule(
                "oria.qol.ghost", "oria.module.ghost", "oria.qol.ghost",
                moduleIcon("ghost"),
                () -> cfg().ghostEnabled,
                on -> { cfg().ghostEnabled = on; cfg().save(); },
                OriaAreas::isTheMist,
                () -> ""));
        // The fishing module applies while the player is fishing or while the fishing HUD is open,
        // not tied to one area.
        ModuleRegistry.register(new OriaModule(
                "oria.qol.fishing", "oria.module.fishing", "oria.qol.fishing",
                moduleIcon("gem"),
                () -> cfg().fishingEnabled,
                on -> { cfg().fishingEnabled = on; cfg().save(); },
                () -> FishingTracker.isFishingNow(Minecraft.getInstance()) || FishingTracker.isHudOpen(),
                QoLPanelSections::fishingStatus));
        // The display module always applies, and its status is the window opacity plus a percent
        // sign, for example 80 gives "80%".
        ModuleRegistry.register(new OriaModule(
                "oria.qol.display", "oria.module.display", "oria.qol.display",
                moduleIcon("gear"),
                () -> cfg().displayEnabled,
                on -> { cfg().displayEnabled = on; cfg().save(); },
                () -> true,
                () -> cfg().gameOpacity + "%"));
        // The sounds module applies whenever the player is in SkyBlock, and its status counts the
        // muted creatures.
        ModuleRegistry.register(new OriaModule(
                "oria.qol.sounds", "oria.module.sounds", "oria.qol.sounds",
                moduleIcon("music"),
                () -> cfg().soundControlEnabled,
                on -> { cfg().soundControlEnabled = on; cfg().save(); },
                () -> OriaAreas.isSkyBlock(Minecraft.getInstance()),
                QoLPanelSections::soundsStatus));
        // The equipment status shows both loadout numbers, for example A = 1 and B = 3 gives "1 ↔
        // 3".
        ModuleRegistry.register(new OriaModule(
                "oria.qol.equipment", "oria.module.equipment", "oria.qol.equipment",
                moduleIcon("sword"),
                () -> cfg().macroEquipmentEnabled,
                on -> { cfg().macroEquipmentEnabled = on; cfg().save(); },
                () -> OriaAreas.isSkyBlock(Minecraft.getInstance()),
                () -> cfg().macroEquipmentA + " ↔ " + cfg().macroEquipmentB));
    }

    /**
     * Formats the fishing session's elapsed time as minutes:seconds, or returns an empty string
     * when the session is hidden or has no positive elapsed time. Example: 125400 ms gives 125 s,
     * and so "2:05". Minutes are not capped: 3725 s gives "62:05".
     */
    private static String fishingStatus() {
        FishingSession session = FishingTracker.session();
        if (session.state() == FishingSession.State.HIDDEN) return "";
        long ms = session.sessionElapsedMs(System.currentTimeMillis());
        // Covers a session that exists but has not yet counted any time, so the status shows
        // nothing rather than "0:00".
        if (ms <= 0L) return "";
        long total = ms / 1000L;
        return total / 60L + ":" + String.format("%02d", total % 60L);
    }

    /**
     * Counts the rules whose configured volume, or the rule default when none is set, is zero or
     * less. It returns "" when the feature is off or nothing is muted, "1 muet" for one rule and,
     * for example, "3 muets" for three.
     */
    private static String soundsStatus() {
        QoLConfig c = cfg();
        if (!c.soundControlEnabled) return "";
        int muted = 0;
        for (MobSoundRule rule : MobSoundControl.rules()) {
            if (c.mobSoundVolume(rule.id(), rule.defaultVolume()) <= 0) muted++;
        }
        return muted <= 0 ? "" : muted + " muet" + (muted > 1 ? "s" : "");
    }

    /**
     * Same formula as fishingStatus, applied to the farming session: 59999 ms gives 59 s, and so
     * "0:59".
     */
    private static String farmingStatus() {
        FarmingSession session = FarmingTracker.session();
        if (session.state() == FarmingSession.State.HIDDEN) return "";
        long ms = session.sessionElapsedMs(System.currentTimeMillis());
        if (ms <= 0L) return "";
        long total = ms / 1000L;
        return total / 60L + ":" + String.format("%02d", total % 60L);
    }

    /**
     * Fetched again on each call rather than stored, so every lambda reads the config object
     * current at the moment it runs.
     */
    private static QoLConfig cfg() {
        return OriaQoLClient.getConfig();
    }

    /** Une ligne de toggle : clé, libellé, lecture et écriture de la config. */
    private record Toggle(String key, String label,
            BooleanSupplier get, Consumer<Boolean> set) {}

    /**
     * Lays out the rows in the given order, passing each returned y on to the next row, and
     * returns the y below the last one. With no rows it returns y unchanged. Each switch callback
     * runs the row's setter and then saves, so callers pass plain setters with no save.
     */
    private static float toggles(EnginePaint p, Map<String, UiSwitch> switches, float y,
            Toggle... rows) {
        for (Toggle row : rows) {
            y = OriaSection.toggle(p, switches, row.key, y, row.label, row.get.getAsBoolean(),
                    on -> { row.set.accept(on); cfg().save(); });
        }
        return y;
    }

    /**
     * Farming settings: a master switch, HUD line toggles, a money price mode, an ESP opacity
     * slider that only shows when ESP is on, and a button that opens the HUD editor.
     */
    private static final class FarmingSection implements PanelSection, OriaEngineSection {
        /**
         * Widget maps keyed by short per-row strings that the OriaSection helpers receive. Keys
         * must stay unique within one map, or two rows would share an entry.
         */
        private final Map<String, UiSwitch> switches = new LinkedHashMap<>();
        private final Map<String, UiSlider> sliders = new LinkedHashMap<>();
        private final Map<String, UiButton> buttons = new LinkedHashMap<>();

        @Override public String id() { return "oria.qol.farming"; }
        @Override public String label() { return "Farming QoL"; }
        @Override public String group() { return "QOL"; }
        @Override public int order() { return 10; }
        @Override public Identifier icon() { return moduleIcon("sprout"); }

        /**
         * Left empty because all drawing for this section happens in paintEngine.
         */
        @Override public void paint(PanelPaintContext ctx) {}

        /**
         * Starts 32 pixels below the heading and returns y minus p.y, which is the total height
         * the section used.
         */
        @Override
        public float paintEngine(EnginePaint p) {
            QoLConfig c = cfg();
            OriaSection.heading(p.g, "Farming QoL",
                    "HUD session Garden · x ferme · Reset · Drops-Farming séparé", p.x, p.y, p.w);
            float y = p.y + 32f;

            // The master switch is written out by hand rather than through a Toggle, with the same
            // write-then-save effect.
            y = OriaSection.toggle(p, switches, "en", y, "Enabled", c.farmingEnabled, on -> {
                c.farmingEnabled = on;
                c.save();
            });

            // Group headers start 4 pixels below the previous row to leave a gap between blocks.
            y = OriaSection.group(p.g, "Lignes HUD", p.x, y + 4f, p.w);
            y = toggles(p, switches, y,
                    new Toggle("bps", "BPS", () -> c.farmingShowBps, v -> c.farmingShowBps = v),
                    new Toggle("blocks", "Blocks cassés", () -> c.farmingShowBlocks, v -> c.farmingShowBlocks = v),
                    new Toggle("cpm", "CP/m (crops/minute)", () -> c.farmingShowCrops, v -> c.farmingShowCrops = v),
                    new Toggle("drops", "HUD Drops", () -> c.farmingShowDropsHud, v -> c.farmingShowDropsHud = v),
                    new Toggle("moneyh", "Money/h", () -> c.farmingShowMoney, v -> c.farmingShowMoney = v),
                    new Toggle("moneyt", "Money (session)", () -> c.farmingShowMoneyTotal, v -> c.farmingShowMoneyTotal = v));

            // The chip rail sits between the HUD line toggles and the money modifier toggles, so
            // the y it returns feeds the next block.
            y = moneyMode(p, c, y);
            y = toggles(p, switches, y,
                    new Toggle("bount", "Money + Bountiful",
                            () -> c.farmingMoneyBountiful, v -> c.farmingMoneyBountiful = v),
                    new Toggle("moosh", "Money + Mooshroom",
                            () -> c.farmingMoneyMooshroom, v -> c.farmingMoneyMooshroom = v),
                    new Toggle("armor", "Money + armure (théorique)",
                            () -> c.farmingMoneyArmor, v -> c.farmingMoneyArmor = v),
                    new Toggle("xp", "XP/h", () -> c.farmingShowXp, v -> c.farmingShowXp = v),
                    new Toggle("sow", "Sowdust/h (chips)", () -> c.farmingShowSowdust, v -> c.farmingShowSowdust = v),
                    new Toggle("pet", "Pet équipé", () -> c.farmingShowPet, v -> c.farmingShowPet = v),
                    new Toggle("ff", "Farming Fortune", () -> c.farmingShowFf, v -> c.farmingShowFf = v),
                    new Toggle("pests", "Pests", () -> c.farmingShowPests, v -> c.farmingShowPests = v),
                    new Toggle("plots", "Pests par plot", () -> c.farmingShowPestPlots, v -> c.farmingShowPestPlots = v),
                    new Toggle("cd", "Pest cooldown", () -> c.farmingShowPestCooldown, v -> c.farmingShowPestCooldown = v),
                    new Toggle("esp", "ESP plots infestés", () -> c.farmingPestPlotEsp, v -> c.farmingPestPlotEsp = v));

            // The slider is only drawn while ESP is on, so turning ESP on or off moves every row
            // below it by the slider's height.
            if (c.farmingPestPlotEsp) {
                y = OriaSection.slider(p, sliders, "espA", y, "Opacité ESP plots",
                        c.farmingPestPlotEspOpacity, QoLConfig.MIN_ESP_OPACITY, QoLConfig.MAX_ESP_OPACITY, v -> {
                            c.farmingPestPlotEspOpacity = v;
                            c.save();
                        });
            }

            y = toggles(p, switches, y,
                    new Toggle("mile", "Crop milestones",
                            () -> c.farmingShowMilestone, v -> c.farmingShowMilestone = v),
                    new Toggle("meta", "Milestone ETA",
                            () -> c.farmingShowMilestoneEta, v -> c.farmingShowMilestoneEta = v),
                    new Toggle("rare", "Rare Crop Tracker",
                            () -> c.farmingShowRareCrops, v -> c.farmingShowRareCrops = v),
                    new Toggle("hide", "Cacher chat rare crop",
                            () -> c.farmingRareCropHideChat, v -> c.farmingRareCropHideChat = v),
                    new Toggle("skill", "Farming skill", () -> c.farmingShowSkill, v -> c.farmingShowSkill = v),
                    new Toggle("seta", "Skill ETA", () -> c.farmingShowSkillEta, v -> c.farmingShowSkillEta = v));

            // The position group ends with the edit button, which sits 2 pixels below the hint and
            // is 17 pixels tall.
            y = OriaSection.group(p.g, "Position", p.x, y + 4f, p.w);
            y = OriaSection.hint(p.g,
                    "5s farm -> HUD · 1s idle -> pause · x ferme · Reset stats", p.x, y, p.w);
            // The edit screen gets the same config object that this section edits.
            y = OriaSection.button(p, buttons, "edit", y + 2f, 17f, UiButton.Variant.SECONDARY, "Edit HUD",
                    () -> McCompat.setScreen(new FarmingHudEditScreen(c)));
            return y - p.y;
        }

        /** Rail segmenté de chips pour le mode de prix Money/h. */
        private float moneyMode(EnginePaint p, QoLConfig c, float y) {
            // The caption takes a 14 pixel row, and y then moves 15 pixels so that the chips start
            // just below it.
            OriaText.drawIn(p.g, "Prix Money/h", p.x, y, p.w, 14f, 7f,
                    OriaText.OriaFont.MEDIUM, 0xFFE8ECF2, false);
            y += 15f;
            // The modes and labels arrays are matched by index, so both must keep the same length
            // and order.
            String[] modes = {"SELL_OFFER", "INSTANT_SELL", "NPC"};
            String[] labels = {"Sell offer", "Instant sell", "NPC"};
            // The width left after two 4 pixel gaps is split three ways. For example, p.w = 200
            // gives chips 64 wide at x offsets 0, 68 and 136.
            float chipW = (p.w - 8f) / 3f;
            for (int i = 0; i < modes.length; i++) {
                String mode = modes[i];
                // A null mode counts as SELL_OFFER and the match ignores case. A stored value that
                // matches none of the three modes highlights no chip.
                boolean on = mode.equalsIgnoreCase(c.farmingMoneyMode == null
                        ? "SELL_OFFER" : c.farmingMoneyMode);
                // The lambda captures this loop's mode string, so each chip stores its own mode
                // and then saves.
                var chip = new UiChip(labels[i], on, () -> { c.farmingMoneyMode = mode; c.save(); });
                chip.bounds(p.x + i * (chipW + 4f), y, chipW, 16f);
                // Chips are built afresh and added to p on every paint, so the highlighted chip
                // always reflects the current config value.
                p.add(chip);
            }
            // The chips are 16 pixels tall and 4 pixels are added as spacing, so the next row
            // starts 20 pixels below the chip top.
            return y + 20f;
        }
    }

    /**
     * Fishing settings: a master switch, one group of HUD line toggles and a HUD edit button. The
     * order value 15 comes between farming (10) and ghost (20).
     */
    private static final class FishingSection implements PanelSection, OriaEngineSection {
        private final Map<String, UiSwitch> switches = new LinkedHashMap<>();
        private final Map<String, UiButton> buttons = new LinkedHashMap<>();

        @Override public String id() { return "oria.qol.fishing"; }
        @Override public String label() { return "Fishing QoL"; }
        @Override public String group() { return "QOL"; }
        @Override public int order() { return 15; }
        @Override public Identifier icon() { return moduleIcon("gem"); }

        /**
         * Left empty because this section draws only through paintEngine.
         */
        @Override public void paint(PanelPaintContext ctx) {}

        @Override
        public float paintEngine(EnginePaint p) {
            QoLConfig c = cfg();
            OriaSection.heading(p.g, "Fishing QoL",
                    "1er catch / XP Fishing -> session · 15s idle -> pause · x ferme · Reset stats",
                    p.x, p.y, p.w);
            float y = p.y + 32f;

            y = OriaSection.toggle(p, switches, "en", y, "Enabled", c.fishingEnabled, on -> {
                c.fishingEnabled = on;
                c.save();
            });

            y = OriaSection.group(p.g, "QoL-Fishing", p.x, y + 4f, p.w);
            y = toggles(p, switches, y,
                    new Toggle("ch", "Catch/h", () -> c.fishingShowCatchesH, v -> c.fishingShowCatchesH = v),
                    new Toggle("c", "Catch", () -> c.fishingShowCatches, v -> c.fishingShowCatches = v),
                    new Toggle("xph", "XP Fishing/h", () -> c.fishingShowXpH, v -> c.fishingShowXpH = v),
                    new Toggle("xp", "XP Fishing", () -> c.fishingShowXp, v -> c.fishingShowXp = v),
                    new Toggle("sk", "Skill", () -> c.fishingShowSkill, v -> c.fishingShowSkill = v),
                    new Toggle("eta", "Skill ETA", () -> c.fishingShowSkillEta, v -> c.fishingShowSkillEta = v),
                    new Toggle("pet", "Pet", () -> c.fishingShowPet, v -> c.fishingShowPet = v));

            // The button sits 4 pixels below the last toggle, and the edit screen gets the same
            // config object.
            y = OriaSection.button(p, buttons, "edit", y + 4f, 17f, UiButton.Variant.SECONDARY, "Edit HUD",
                    () -> McCompat.setScreen(new FishingHudEditScreen(c)));
            return y - p.y;
        }
    }

    /**
     * Window and HUD opacity settings, plus a key binding for the opacity key captured through
     * this section's keyPressed and mouseClicked.
     */
    private static final class DisplaySection implements PanelSection, OriaEngineSection {
        private final Map<String, UiSwitch> switches = new LinkedHashMap<>();
        private final Map<String, UiSlider> sliders = new LinkedHashMap<>();
        private final Map<String, UiButton> buttons = new LinkedHashMap<>();
        /**
         * True while the section waits for a key or mouse button to bind. The bind button sets it
         * and clears it again, and both input handlers and onHide clear it too.
         */
        private boolean listeningKey;

        @Override public String id() { return "oria.qol.display"; }
        @Override public String label() { return "Affichage QoL"; }
        @Override public String group() { return "QOL"; }
        @Override public int order() { return 30; }
        @Override public Identifier icon() { return moduleIcon("gear"); }

        @Override public void paint(PanelPaintContext ctx) {}

        /**
         * Clearing the flag here means that leaving the section does not leave key capture armed
         * for when it is shown again.
         */
        @Override public void onHide() { listeningKey = false; }

        @Override
        public float paintEngine(EnginePaint p) {
            QoLConfig c = cfg();
            OriaSection.heading(p.g, "Affichage QoL",
                    "Opacité de la fenêtre Minecraft — voir Chrome / le bureau derrière",
                    p.x, p.y, p.w);
            float y = p.y + 32f;

            // After saving, the window opacity is applied at once so that the toggle takes effect
            // without any further step.
            y = OriaSection.toggle(p, switches, "en", y, "Transparence du jeu", c.displayEnabled, on -> {
                c.displayEnabled = on;
                c.save();
                GameWindowOpacity.apply(Minecraft.getInstance());
            });

            // HUD opacity only needs a save. Unlike the window slider, it makes no apply call.
            y = OriaSection.slider(p, sliders, "hudA", y, "Opacité HUD QoL", c.hudOpacity, QoLConfig.MIN_OPACITY, QoLConfig.MAX_OPACITY, v -> {
                c.hudOpacity = v;
                c.save();
            });

            // Every change clears gameForceOpaque before saving and then reapplies the window
            // opacity, in that order, so that apply reads the saved state.
            y = OriaSection.slider(p, sliders, "gameA", y, "Opacité fenêtre", c.gameOpacity, QoLConfig.MIN_OPACITY, QoLConfig.MAX_OPACITY, v -> {
                c.gameOpacity = v;
                c.gameForceOpaque = false;
                c.save();
                GameWindowOpacity.apply(Minecraft.getInstance());
            });

            y = OriaSection.hint(p.g,
                    "100 = opaque · baisse pour voir le bureau · fenêtré / plein écran fenêtré",
                    p.x, y, p.w);

            // While listening, the button text becomes a prompt. Otherwise it shows the current
            // key label from the client.
            String bindLabel = listeningKey
                    ? "Appuyez sur une touche…"
                    : "Touche : " + OriaQoLClient.opacityKeyLabel();
            // Each click on the button flips the listening flag, so the text switches on the next
            // paint.
            y = OriaSection.button(p, buttons, "bind", y + 2f, 17f, UiButton.Variant.SECONDARY,
                    bindLabel, () -> listeningKey = !listeningKey);
            y = OriaSection.hint(p.g,
                    "Clic puis une touche · Échap annule · opaque ↔ valeur du slider",
                    p.x, y, p.w);
            return y - p.y;
        }

        /**
         * When not listening it returns false, which leaves the key unhandled so it can go on to
         * other handlers.
         */
        @Override
        public boolean keyPressed(PanelInputContext ctx, int key, int scancode, int modifiers) {
            if (!listeningKey) return false;
            // Escape only leaves listening mode and binds
            // nothing, so Escape itself can never become the opacity key. Returning true consumes
            // the event.
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                listeningKey = false;
                return true;
            }
            // GLFW_KEY_UNKNOWN means GLFW has no key code for this key, so the binding falls back
            // to the physical scancode. Without this, such keys would all bind to the same unknown
            // key.
            InputConstants.Key bound = key != GLFW.GLFW_KEY_UNKNOWN
                    ? InputConstants.Type.KEYSYM.getOrCreate(key)
                    : InputConstants.Type.SCANCODE.getOrCreate(scancode);
            // The new key is handed to the client, and listening stops, so only one key is
            // captured per click of the bind button.
            OriaQoLClient.setOpacityKey(bound);
            listeningKey = false;
            return true;
        }

        /**
         * While listening, any mouse button becomes the opacity key whatever the pointer position,
         * since mx and my are not read. It returns true to consume the click.
         */
        @Override
        public boolean mouseClicked(PanelInputContext ctx, double mx, double my, int button) {
            if (!listeningKey) return false;
            OriaQoLClient.setOpacityKey(InputConstants.Type.MOUSE.getOrCreate(button));
            listeningKey = false;
            return true;
        }
    }

    /**
     * Settings for the loadout macro: a master switch, two loadout number sliders and a key
     * binding captured in the same way as in the display section. It is grouped under MACRO, so
     * its order of 10 does not compete with the QOL sections.
     */
    private static final class EquipmentMacroSection implements PanelSection, OriaEngineSection {
        private final Map<String, UiSwitch> switches = new LinkedHashMap<>();
        private final Map<String, UiSlider> sliders = new LinkedHashMap<>();
        private final Map<String, UiButton> buttons = new LinkedHashMap<>();
        /**
         * True while the next key or mouse button should become the macro key. It is cleared after
         * a capture, on Escape and in onHide.
         */
        private boolean listeningKey;

        @Override public String id() { return "oria.qol.equipment"; }
        @Override public String label() { return "Équipement"; }
        @Override public String group() { return "MACRO"; }
        @Override public int order() { return 10; }
        @Override public Identifier icon() { return moduleIcon("sword"); }

        @Override public void paint(PanelPaintContext ctx) {}

        /**
         * Clearing the flag on hide keeps a half-finished capture from catching a key the next
         * time the section is shown.
         */
        @Override public void onHide() { listeningKey = false; }

        @Override
        public float paintEngine(EnginePaint p) {
            QoLConfig c = cfg();
            OriaSection.heading(p.g, "Équipement",
                    "SkyBlock · ouvre /loadout et alterne deux loadouts",
                    p.x, p.y, p.w);
            float y = p.y + 32f;

            y = OriaSection.toggle(p, switches, "en", y, "Enabled", c.macroEquipmentEnabled, on -> {
                c.macroEquipmentEnabled = on;
                c.save();
            });

            // Both sliders share the MIN_LOADOUT to MAX_LOADOUT range and are set independently,
            // so A and B can hold the same number.
            y = OriaSection.slider(p, sliders, "a", y, "Loadout A", c.macroEquipmentA, QoLConfig.MIN_LOADOUT, QoLConfig.MAX_LOADOUT, v -> {
                c.macroEquipmentA = v;
                c.save();
            });
            y = OriaSection.slider(p, sliders, "b", y, "Loadout B", c.macroEquipmentB, QoLConfig.MIN_LOADOUT, QoLConfig.MAX_LOADOUT, v -> {
                c.macroEquipmentB = v;
                c.save();
            });

            // The label shows a prompt while listening and the current macro key label otherwise.
            String bindLabel = listeningKey
                    ? "Appuyez sur une touche…"
                    : "Touche : " + OriaQoLClient.equipmentMacroKeyLabel();
            y = OriaSection.button(p, buttons, "bind", y + 2f, 17f, UiButton.Variant.SECONDARY,
                    bindLabel, () -> listeningKey = !listeningKey);
            y = OriaSection.hint(p.g,
                    "Même touche : A → B → A · G par défaut · page 1 du menu Loadouts",
                    p.x, y, p.w);
            return y - p.y;
        }

        /**
         * It only takes a key while listening. Otherwise it returns false so that the key passes
         * through.
         */
        @Override
        public boolean keyPressed(PanelInputContext ctx, int key, int scancode, int modifiers) {
            if (!listeningKey) return false;
            // Escape only cancels listening mode. It is never stored as the macro
            // key.
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                listeningKey = false;
                return true;
            }
            // Keys with no GLFW key code (GLFW_KEY_UNKNOWN) are bound by scancode instead.
            InputConstants.Key bound = key != GLFW.GLFW_KEY_UNKNOWN
                    ? InputConstants.Type.KEYSYM.getOrCreate(key)
                    : InputConstants.Type.SCANCODE.getOrCreate(scancode);
            // The captured key is stored through the client, then listening ends, and returning
            // true consumes the event.
            OriaQoLClient.setEquipmentMacroKey(bound);
            listeningKey = false;
            return true;
        }

        /**
         * While listening, any mouse button binds as the macro key whatever the click position,
         * and the click is consumed.
         */
        @Override
        public boolean mouseClicked(PanelInputContext ctx, double mx, double my, int button) {
            if (!listeningKey) return false;
            OriaQoLClient.setEquipmentMacroKey(InputConstants.Type.MOUSE.getOrCreate(button));
            listeningKey = false;
            return true;
        }
    }

    /**
     * One volume slider per creature sound rule, behind a master switch.
     */
    private static final class SoundsSection implements PanelSection, OriaEngineSection {
        private final Map<String, UiSwitch> switches = new LinkedHashMap<>();
        private final Map<String, UiSlider> sliders = new LinkedHashMap<>();

        @Override public String id() { return "oria.qol.sounds"; }
        @Override public String label() { return "Sons QoL"; }
        @Override public String group() { return "QOL"; }
        @Override public int order() { return 25; }
        @Override public Identifier icon() { return moduleIcon("music"); }

        @Override public void paint(PanelPaintContext ctx) {}

        @Override
        public float paintEngine(EnginePaint p) {
            QoLConfig c = cfg();
            OriaSection.heading(p.g, "Sons QoL",
                    "Volume par créature · 0 = muet · ignore les sliders Minecraft",
                    p.x, p.y, p.w);
            float y = p.y + 32f;

            // The master switch only writes and saves the flag. The sliders below are drawn
            // whether or not it is on.
            y = OriaSection.toggle(p, switches, "en", y, "Enabled", c.soundControlEnabled, on -> {
                c.soundControlEnabled = on;
                c.save();
            });

            y = OriaSection.group(p.g, "Créatures", p.x, y + 4f, p.w);
            // The list is read from MobSoundControl on each paint, so any rule it returns gets a
            // slider without changes here. Slider keys are rule ids, which therefore must be
            // unique. The starting value is the stored volume, or the rule default when none is
            // stored.
            for (MobSoundRule rule : MobSoundControl.rules()) {
                y = OriaSection.slider(p, sliders, rule.id(), y, rule.label(),
                        c.mobSoundVolume(rule.id(), rule.defaultVolume()), QoLConfig.MIN_SOUND, QoLConfig.MAX_SOUND, v -> {
                            // The volume is stored through setMobSoundVolume under the rule id,
                            // the same id mobSoundVolume and soundsStatus read back.
                            c.setMobSoundVolume(rule.id(), v);
                            c.save();
                        });
            }
            y = OriaSection.hint(p.g,
                    "Stridersurfer = gargouillis + coassement d'arpenteur · d'autres mobs ici",
                    p.x, y, p.w);
            return y - p.y;
        }
    }

    /**
     * Ghost settings: a master switch, stat line toggles, drop and money toggles, and a HUD edit
     * button.
     */
    private static final class GhostSection implements PanelSection, OriaEngineSection {
        private final Map<String, UiSwitch> switches = new LinkedHashMap<>();
        private final Map<String, UiButton> buttons = new LinkedHashMap<>();

        @Override public String id() { return "oria.qol.ghost"; }
        @Override public String label() { return "Ghost QoL"; }
        @Override public String group() { return "QOL"; }
        @Override public int order() { return 20; }
        @Override public Identifier icon() { return moduleIcon("ghost"); }

        @Override public void paint(PanelPaintContext ctx) {}

        @Override
        public float paintEngine(EnginePaint p) {
            QoLConfig c = cfg();
            OriaSection.heading(p.g, "Ghost QoL",
                    "The Mist · 1er kill -> session · 5s idle -> pause · x ferme · Reset stats",
                    p.x, p.y, p.w);
            float y = p.y + 32f;

            y = OriaSection.toggle(p, switches, "en", y, "Enabled", c.ghostEnabled, on -> {
                c.ghostEnabled = on;
                c.save();
            });

            // The stat toggles and the drop toggles form two groups, each starting 4 pixels below
            // the previous block.
            y = OriaSection.group(p.g, "QoL-Ghost", p.x, y + 4f, p.w);
            y = toggles(p, switches, y,
                    new Toggle("kh", "Kill/h", () -> c.ghostShowKillsH, v -> c.ghostShowKillsH = v),
                    new Toggle("k", "Kill", () -> c.ghostShowKills, v -> c.ghostShowKills = v),
                    new Toggle("xph", "XP Combat/h", () -> c.ghostShowCombatXpH, v -> c.ghostShowCombatXpH = v),
                    new Toggle("xp", "XP Combat", () -> c.ghostShowCombatXp, v -> c.ghostShowCombatXp = v),
                    new Toggle("mf", "Magic Find", () -> c.ghostShowMagicFind, v -> c.ghostShowMagicFind = v));

            y = OriaSection.group(p.g, "Drops-Ghost", p.x, y + 4f, p.w);
            y = toggles(p, switches, y,
                    new Toggle("drops", "HUD Drops", () -> c.ghostShowDropsHud, v -> c.ghostShowDropsHud = v),
                    new Toggle("mh", "Money/h", () -> c.ghostShowMoneyH, v -> c.ghostShowMoneyH = v),
                    new Toggle("m", "Money", () -> c.ghostShowMoney, v -> c.ghostShowMoney = v));

            // The button sits 4 pixels below the last drop toggle, and the edit screen gets the
            // same config object.
            y = OriaSection.button(p, buttons, "edit", y + 4f, 17f, UiButton.Variant.SECONDARY, "Edit HUD",
                    () -> McCompat.setScreen(new GhostHudEditScreen(c)));
            // Returns the height used by the section, measured from p.y.
            return y - p.y;
        }
    }
}
