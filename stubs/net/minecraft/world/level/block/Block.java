// Stand-in for Minecraft's block: a named block with its block state properties and default state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final String id;
    private BlockState defaultState;

    public Block(String id, Property<?>... properties) {
        this.id = id;
        this.defaultState = new BlockState(this, properties);
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + id + "}";
    }
}
