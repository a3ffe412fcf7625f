// Stand-in for oria-panel's API (the mod cannot be had here): the panel screen showing one section at a time.
package fr.syvara.panel.client;

import fr.syvara.panel.api.PanelInputContext;
import fr.syvara.panel.api.PanelPaintContext;
import fr.syvara.panel.api.PanelRegistry;
import fr.syvara.panel.api.PanelSection;
import fr.syvara.panel.compat.McCompat;
import fr.syvara.panel.ui.EnginePaint;
import fr.syvara.panel.ui.OriaEngineSection;
import fr.syvara.panel.ui.kit.UiSlider;
import fr.syvara.panel.ui.kit.UiWidget;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A rail of sections on the left, the current section's content on the right. */
public final class OriaPanelScreen extends Screen {
    /** A painted widget as the example prints it; kind is switch, slider, chip or button. */
    public record Row(String key, String label, String kind, String value) {}

    private static final int PANEL_W = 520;
    private static final int RAIL_W = 112;
    private static final int RAIL_ROW = 12;

    private PanelSection section;
    private List<UiWidget> widgets = List.of();
    private UiSlider dragging;

    public OriaPanelScreen(String sectionId) {
        super(Component.literal("Oria Panel"));
        section = require(sectionId);
    }

    /** Opens the panel on a section, or switches the open panel to it. */
    public static OriaPanelScreen open(String sectionId) {
        OriaPanelScreen panel = current();
        if (panel != null) {
            panel.show(sectionId);
            return panel;
        }
        panel = new OriaPanelScreen(sectionId);
        McCompat.setScreen(panel);
        return panel;
    }

    /** The open panel, or null. */
    public static OriaPanelScreen current() {
        return McCompat.screen() instanceof OriaPanelScreen panel ? panel : null;
    }

    public PanelSection section() {
        return section;
    }

    /** Shows another section; the one hidden gets onHide(). */
    public void show(String sectionId) {
        PanelSection next = require(sectionId);
        if (next == section) return;
        section.onHide();
        section = next;
        dragging = null;
    }

    /** The rows of the current section, as painted now. */
    public List<Row> rows() {
        layout();
        List<Row> rows = new ArrayList<>();
        for (UiWidget w : widgets) rows.add(new Row(w.key(), w.label(), w.kind(), w.value()));
        return rows;
    }

    /** Left-clicks the centre of the row with this key (else this label); false when there is none. */
    public boolean click(String keyOrLabel) {
        UiWidget w = find(keyOrLabel);
        if (w == null) return false;
        mouseClicked(new MouseButtonEvent(w.centerX(), w.centerY(), 0), false);
        dragging = null; // a whole click: pressed and released
        return true;
    }

    /** Sets the slider with this key (clamped to its range); false when there is none. */
    public boolean setSlider(String key, int value) {
        if (!(find(key) instanceof UiSlider slider)) return false;
        slider.set(value);
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        Font f = Minecraft.getInstance().font;
        int x0 = panelX();
        g.fill(x0, 4, x0 + PANEL_W, height - 4, 0xF0101218);
        g.fill(x0 + RAIL_W, 4, x0 + RAIL_W + 1, height - 4, 0x33FFFFFF);
        String group = null;
        for (Map.Entry<PanelSection, Integer> e : rail().entrySet()) {
            PanelSection s = e.getKey();
            int y = e.getValue();
            if (!s.group().equals(group)) {
                group = s.group();
                g.text(f, group, x0 + 8, y - RAIL_ROW + 2, 0xFF8A93A6, false);
            }
            if (s == section) g.fill(x0 + 4, y, x0 + RAIL_W - 4, y + RAIL_ROW, 0x557C5CFF);
            g.text(f, s.label(), x0 + 10, y + 2, s == section ? 0xFFFFFFFF : 0xFFAAB2C0, false);
        }
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        paintSection(g);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean doubled) {
        if (section.mouseClicked(inputContext(), e.x(), e.y(), e.button())) return true;
        if (e.button() != 0) return super.mouseClicked(e, doubled);
        int x0 = panelX();
        for (Map.Entry<PanelSection, Integer> r : rail().entrySet()) {
            int y = r.getValue();
            if (e.x() >= x0 && e.x() < x0 + RAIL_W && e.y() >= y && e.y() < y + RAIL_ROW) {
                show(r.getKey().id());
                return true;
            }
        }
        layout();
        for (UiWidget w : widgets) {
            if (w.contains(e.x(), e.y())) {
                if (w instanceof UiSlider slider) dragging = slider;
                w.click(e.x(), e.y());
                return true;
            }
        }
        return super.mouseClicked(e, doubled);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        if (dragging == null) return super.mouseDragged(e, dx, dy);
        dragging.setFromX(e.x());
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent e) {
        boolean was = dragging != null;
        dragging = null;
        return was || super.mouseReleased(e);
    }

    /** The section sees the key first; Esc it does not consume closes the panel. */
    @Override
    public boolean keyPressed(KeyEvent e) {
        if (section.keyPressed(inputContext(), e.key(), e.scancode(), e.modifiers())) return true;
        return super.keyPressed(e);
    }

    /** Closing or replacing the panel hides its section. */
    @Override
    public void removed() {
        dragging = null;
        section.onHide();
        super.removed();
    }

    private int panelX() {
        return (width - PANEL_W) / 2;
    }

    private float contentX() { return panelX() + RAIL_W + 12; }
    private float contentY() { return 12; }
    private float contentW() { return PANEL_W - RAIL_W - 24; }

    private PanelInputContext inputContext() {
        return new PanelInputContext(this, contentX(), contentY(), contentW());
    }

    /** Paints the section, keeping the widgets it placed for clicks. */
    private void paintSection(GuiGraphicsExtractor g) {
        if (section instanceof OriaEngineSection engine) {
            EnginePaint p = new EnginePaint(g, contentX(), contentY(), contentW());
            engine.paintEngine(p);
            widgets = p.widgets();
        } else {
            section.paint(new PanelPaintContext(g, contentX(), contentY(), contentW()));
            widgets = List.of();
        }
    }

    /** A paint pass off screen, so the widgets match the current state. */
    private void layout() {
        paintSection(new GuiGraphicsExtractor(width, height));
    }

    private UiWidget find(String keyOrLabel) {
        layout();
        for (UiWidget w : widgets) if (w.key().equals(keyOrLabel)) return w;
        for (UiWidget w : widgets) if (w.label().equals(keyOrLabel)) return w;
        return null;
    }

    /** Sections by group (first registered first) then order, with the y of each rail row. */
    private Map<PanelSection, Integer> rail() {
        Map<String, List<PanelSection>> groups = new LinkedHashMap<>();
        for (PanelSection s : PanelRegistry.sections()) groups.computeIfAbsent(s.group(), k -> new ArrayList<>()).add(s);
        Map<PanelSection, Integer> rail = new LinkedHashMap<>();
        int y = 12;
        for (List<PanelSection> list : groups.values()) {
            list.sort((a, b) -> Integer.compare(a.order(), b.order()));
            y += RAIL_ROW;
            for (PanelSection s : list) {
                rail.put(s, y);
                y += RAIL_ROW;
            }
            y += 4;
        }
        return rail;
    }

    private static PanelSection require(String sectionId) {
        PanelSection s = PanelRegistry.get(sectionId);
        if (s == null) throw new IllegalArgumentException("No panel section " + sectionId);
        return s;
    }
}
