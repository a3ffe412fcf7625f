// Stand-in for Minecraft's key mapping: a named binding to a key, counting presses until consumed. Every mapping registers itself, as in the game.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();

    private final String name;
    private final Category category;
    private InputConstants.Key key;
    /**
     * Only presses are counted here; Minecraft's mapping also tracks whether the key is held and
     * keeps its default key.
     */
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.category = category;
        this.key = type.getOrCreate(keyCode);
        ALL.put(name, this);
        MAP.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
    }

    /** Every registered mapping, in registration order. */
    static Collection<KeyMapping> all() {
        return ALL.values();
    }

    /** Counts one press on every mapping bound to this key (as of the last resetMapping). */
    public static void click(InputConstants.Key key) {
        List<KeyMapping> bound = MAP.get(key);
        if (bound != null) for (KeyMapping mapping : bound) mapping.clickCount++;
    }

    /** Rebuilds the key lookup from each mapping's current key. */
    public static void resetMapping() {
        MAP.clear();
        for (KeyMapping mapping : ALL.values()) MAP.computeIfAbsent(mapping.key, k -> new ArrayList<>()).add(mapping);
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Takes effect in the key lookup on the next resetMapping. */
    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    public String getName() {
        return name;
    }

    public String saveString() {
        return key.getName();
    }

    public record Category(Identifier id) {
        private static final List<Category> SORT_ORDER = new ArrayList<>();

        public static Category register(Identifier id) {
            Category category = new Category(id);
            if (SORT_ORDER.contains(category)) throw new IllegalArgumentException("Category '" + id + "' is already registered.");
            SORT_ORDER.add(category);
            return category;
        }
    }
}
