// Stand-in for Minecraft's input constants: keys by type (keyboard key, scancode, mouse button), with the game's names ("key.keyboard.o", "key.mouse.left", "scancode.38") and display names.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    private InputConstants() {}

    /** The key with this name; throws IllegalArgumentException for a name no key type has. */
    public static Key getKey(String name) {
        Key known = Type.BY_NAME.get(name);
        if (known != null) return known;
        for (Type type : Type.values()) {
            if (name.startsWith(type.prefix + ".")) {
                try {
                    int value = Integer.parseInt(name.substring(type.prefix.length() + 1));
                    return type.getOrCreate(type == Type.MOUSE ? value - 1 : value);
                } catch (NumberFormatException e) {
                    break;
                }
            }
        }
        throw new IllegalArgumentException("Unknown key name: " + name);
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private static final Map<String, Key> BY_NAME = new HashMap<>();

        static {
            keyboard(-1, "unknown");
            for (char c = 'a'; c <= 'z'; c++) keyboard(65 + c - 'a', String.valueOf(c));
            for (int d = 0; d <= 9; d++) keyboard(48 + d, String.valueOf(d));
            for (int f = 1; f <= 25; f++) keyboard(289 + f, "f" + f);
            for (int k = 0; k <= 9; k++) keyboard(320 + k, "keypad." + k);
            String[] named = {
                "32:space", "39:apostrophe", "44:comma", "45:minus", "46:period", "47:slash", "59:semicolon",
                "61:equal", "91:left.bracket", "92:backslash", "93:right.bracket", "96:grave.accent",
                "256:escape", "257:enter", "258:tab", "259:backspace", "260:insert", "261:delete", "262:right",
                "263:left", "264:down", "265:up", "266:page.up", "267:page.down", "268:home", "269:end",
                "280:caps.lock", "281:scroll.lock", "282:num.lock", "283:print.screen", "284:pause",
                "330:keypad.decimal", "331:keypad.divide", "332:keypad.multiply", "333:keypad.subtract",
                "334:keypad.add", "335:keypad.enter", "336:keypad.equal", "340:left.shift", "341:left.control",
                "342:left.alt", "343:left.win", "344:right.shift", "345:right.control", "346:right.alt",
                "347:right.win", "348:menu"};
            for (String n : named) {
                int colon = n.indexOf(':');
                keyboard(Integer.parseInt(n.substring(0, colon)), n.substring(colon + 1));
            }
            MOUSE.register(0, "key.mouse.left");
            MOUSE.register(1, "key.mouse.right");
            MOUSE.register(2, "key.mouse.middle");
        }

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        private static void keyboard(int code, String name) {
            KEYSYM.register(code, "key.keyboard." + name);
        }

        private void register(int value, String name) {
            Key key = new Key(name, this, value);
            keys.put(value, key);
            BY_NAME.put(name, key);
        }

        /** The key of this type with this code; unnamed codes are named prefix.code (mouse buttons count from 1). */
        public Key getOrCreate(int value) {
            Key key = keys.get(value);
            if (key == null) {
                register(value, prefix + "." + (this == MOUSE ? value + 1 : value));
                key = keys.get(value);
            }
            return key;
        }
    }

    public static final class Key {
        private static final Map<String, String> PRINTABLE = Map.ofEntries(
                Map.entry("apostrophe", "'"), Map.entry("comma", ","), Map.entry("minus", "-"),
                Map.entry("period", "."), Map.entry("slash", "/"), Map.entry("semicolon", ";"),
                Map.entry("equal", "="), Map.entry("left.bracket", "["), Map.entry("backslash", "\\"),
                Map.entry("right.bracket", "]"), Map.entry("grave.accent", "`"));

        private final String name;
        private final int value;
        private final Component displayName;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.value = value;
            // Display names here are fixed English text built from the key's name, unlike the
            // game, which uses translatable components and, for keyboard keys and scancodes, the
            // name the keyboard layout reports.
            this.displayName = Component.literal(displayName(name, type, value));
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public Component getDisplayName() {
            return displayName;
        }

        /** "O", "Left Shift", "Keypad 1", "Not Bound"; "Left Button", "Mouse 4"; scancodes keep their name. */
        private static String displayName(String name, Type type, int value) {
            return switch (type) {
                case SCANCODE -> name;
                case MOUSE -> switch (value) {
                    case 0 -> "Left Button";
                    case 1 -> "Right Button";
                    case 2 -> "Middle Button";
                    default -> "Mouse " + (value + 1);
                };
                case KEYSYM -> {
                    String suffix = name.substring("key.keyboard.".length());
                    if (suffix.equals("unknown")) yield "Not Bound";
                    if (PRINTABLE.containsKey(suffix)) yield PRINTABLE.get(suffix);
                    StringBuilder sb = new StringBuilder();
                    for (String word : suffix.split("\\.")) {
                        if (!sb.isEmpty()) sb.append(' ');
                        sb.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
                    }
                    yield sb.toString();
                }
            };
        }
    }
}
