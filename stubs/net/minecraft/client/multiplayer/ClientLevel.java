// Stand-in for Minecraft's client world: blocks (air where none is set), entities, the time of day and the scoreboard.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel {
    private final Scoreboard scoreboard = new Scoreboard();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private long dayTime;

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    /** Entities whose bounding box meets the box, except the given one. */
    public List<Entity> getEntities(Entity except, AABB box) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && entity.getBoundingBox().intersects(box)) found.add(entity);
        }
        return found;
    }

    public long getDefaultClockTime() {
        return dayTime;
    }

    public void setDayTime(long time) {
        dayTime = time;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Returns whether the block changed. */
    public boolean setBlock(BlockPos pos, BlockState state) {
        BlockState old = getBlockState(pos);
        // Air is stored as no entry, so a position never set reads as air; the game reads from
        // loaded chunks instead.
        if (state.getBlock() == Blocks.AIR) blocks.remove(pos);
        else blocks.put(pos, state);
        return old != state;
    }
}
