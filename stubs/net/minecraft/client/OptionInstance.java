// Stand-in for Minecraft's option value holder.
package net.minecraft.client;

public final class OptionInstance<T> {
    /**
     * The value is fixed, with no set method, unlike the game's OptionInstance.
     */
    private final T value;

    OptionInstance(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
