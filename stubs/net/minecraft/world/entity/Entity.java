// Stand-in for Minecraft's entity: a type name, a position with a bounding box of the type's size, view rotation and an optional custom name.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final String typeName;
    private final float width;
    private final float height;
    private final float eyeHeight;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Component customName;

    protected Entity(String typeName, float width, float height, float eyeHeight) {
        this.typeName = typeName;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    /** The entity type's display name, e.g. "Creeper". */
    public final String typeName() {
        return typeName;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final Vec3 position() {
        return new Vec3(x, y, z);
    }

    public final AABB getBoundingBox() {
        double half = width / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }

    /** Feet position plus the type's eye height; the stand-in has no previous-tick position to interpolate from. */
    public final Vec3 getEyePosition(float partialTick) {
        return new Vec3(x, y + eyeHeight, z);
    }

    public final double distanceToSqr(Entity other) {
        return position().distanceToSqr(other.position());
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public Component getCustomName() {
        return customName;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    /** The custom name when set, else the type name. */
    public Component getDisplayName() {
        // The game's display name also gets team formatting and a hover event showing the entity;
        // here it is the bare name.
        return customName != null ? customName : Component.literal(typeName);
    }
}
