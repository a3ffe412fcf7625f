// Stand-in for Minecraft's display entities: only the text display.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public abstract class Display extends Entity {
    protected Display(String typeName) {
        super(typeName, 0.0F, 0.0F, 0.0F);
    }

    public static class TextDisplay extends Display {
        private Component text = Component.literal("");

        public TextDisplay() {
            super("Text Display");
        }

        public Component getText() {
            return text;
        }

        public void setText(Component text) {
            this.text = text;
        }
    }
}
