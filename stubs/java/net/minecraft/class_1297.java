// Stand-in for Minecraft's Entity (class_1297), for the stand-in host: position, motion on the flat ground, name, tags, fire.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    public class_1937 field_6002;  // world: set at creation, the host sets it when an entity changes worlds
    public double field_6014, field_5969;  // prevX, prevZ
    public boolean field_5976, field_5992;  // horizontalCollision, verticalCollision
    public int field_6012;  // age
    public float field_6017;  // fallDistance
    public boolean field_6037;  // velocityModified
    public boolean sneaking;
    protected final class_1299<?> type;
    protected final class_5819 random = class_5819.method_43047();
    protected UUID uuid = UUID.randomUUID();
    protected double x, y, z;
    protected float yaw, pitch, headYaw;
    protected boolean onGround, noGravity, removed;
    protected int fireTicks;
    private int id = NEXT_ID.incrementAndGet();
    private class_243 velocity = class_243.field_1353;
    private class_2561 customName;
    private boolean customNameVisible;
    private final Set<String> commandTags = new LinkedHashSet<>();
    private final class_2945 dataTracker = new class_2945();

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.field_6002 = world;
        method_5693(new class_2945.class_9222());
    }
    protected void method_5693(class_2945.class_9222 builder) { }  // initDataTracker

    public void method_5773() { tick(); }  // tick: the host's world calls this every tick
    public void tick() {
        baseTick();
        // Every entity falls and moves in tick here, while Minecraft's Entity.tick only runs
        // baseTick and leaves gravity and motion to subclasses.
        if (!noGravity) velocity = velocity.method_1031(0, -gravity(), 0);
        move();
    }
    protected void baseTick() {
        field_6014 = x; field_5969 = z;
        field_6012++;
        if (fireTicks > 0 && method_5799()) fireTicks = 0;
        if (fluidIs(method_24515(), class_3486.field_15518)) {
            fireTicks = 300;  // set on fire first, then hurt, as Minecraft does
            damage(new class_1282(class_8111.field_42338, null, null), 4);
        }
        if (fireTicks > 0 && fireTicks-- % 20 == 0) damage(new class_1282(class_8111.field_42337, null, null), 1);
    }
    protected double gravity() { return 0.04; }

    // Moves by the velocity; solid blocks stop it (full cubes, checked at the feet and the head).
    protected void move() {
        double nx = x + velocity.field_1352, nz = z + velocity.field_1350, vy = velocity.field_1351;
        // Only points on the entity's centre line are tested, so its width never meets a wall;
        // Minecraft sweeps the whole bounding box.
        boolean blockX = solidAt(nx, y, z) || solidAt(nx, y + method_17682() - 0.01, z);
        boolean blockZ = solidAt(x, y, nz) || solidAt(x, y + method_17682() - 0.01, nz);
        field_5976 = blockX || blockZ;
        if (blockX) nx = x;
        if (blockZ) nz = z;
        double ny = y + vy;
        field_5992 = false;
        if (vy <= 0 && solidAt(nx, ny, nz)) {
            ny = Math.floor(ny) + 1; field_5992 = true;
        } else if (vy > 0 && solidAt(nx, ny + method_17682(), nz)) {
            ny = Math.floor(ny + method_17682()) - method_17682(); field_5992 = true;
        }
        onGround = field_5992 && vy <= 0;
        field_6017 = onGround ? 0 : vy < 0 ? field_6017 - (float) vy : field_6017;
        method_5814(nx, ny, nz);
        // One ground friction for every block, while in Minecraft it comes from the slipperiness
        // of the block below, so ice slides further there.
        double friction = onGround ? 0.546 : 0.91;
        velocity = new class_243(blockX ? 0 : velocity.field_1352 * friction, field_5992 ? 0 : vy * 0.98, blockZ ? 0 : velocity.field_1350 * friction);
    }
    protected boolean solidAt(double x, double y, double z) {
        class_2338 pos = class_2338.method_49637(x, y, z);
        return !field_6002.method_8320(pos).method_26220(field_6002, pos).method_1110();
    }
    private boolean fluidIs(class_2338 pos, class_6862<class_3611> tag) { return field_6002.method_8316(pos).method_15767(tag); }
    // The first point inside a solid block on the way from one point to another, or null.
    protected class_243 firstSolid(class_243 from, class_243 to) {
        double length = to.method_1020(from).method_1033();
        for (double d = 0; d <= length; d += 0.1) {
            class_243 p = from.method_35590(to, length == 0 ? 0 : d / length);
            if (solidAt(p.field_1352, p.field_1351, p.field_1350)) return p;
        }
        return null;
    }

    public boolean damage(class_1282 source, float amount) { return false; }  // the name the mixins target
    public final boolean method_5643(class_1282 source, float amount) { return damage(source, amount); }  // damage, as the mod calls it
    public class_8109 method_48923() { return new class_8109(); }  // getDamageSources
    public class_2487 writeNbt(class_2487 nbt) {
        // Position and angles are saved as X, Y, Z, Yaw and Pitch doubles, the name as plain text
        // and Tags as a compound of true flags, not in Minecraft's Pos and Rotation lists, JSON
        // name and string list.
        nbt.method_10549("X", x); nbt.method_10549("Y", y); nbt.method_10549("Z", z);
        nbt.method_10549("Yaw", yaw); nbt.method_10549("Pitch", pitch);
        nbt.method_25927("UUID", uuid);
        if (customName != null) nbt.method_10582("CustomName", customName.getString());
        nbt.method_10556("NoGravity", noGravity);
        class_2487 tags = new class_2487();
        commandTags.forEach(tag -> tags.method_10556(tag, true));
        nbt.method_10566("Tags", tags);
        return nbt;
    }
    public void readNbt(class_2487 nbt) {
        method_5808(nbt.method_10574("X"), nbt.method_10574("Y"), nbt.method_10574("Z"), (float) nbt.method_10574("Yaw"), (float) nbt.method_10574("Pitch"));
        if (nbt.method_25928("UUID")) uuid = nbt.method_25926("UUID");
        if (nbt.method_10545("CustomName")) customName = class_2561.method_43470(nbt.method_10558("CustomName"));
        noGravity = nbt.method_10577("NoGravity");
        commandTags.clear();
        commandTags.addAll(nbt.method_10562("Tags").method_10541());
    }

    // Turns the entity (yaw, pitch, head) to look at a point from its eyes.
    public void lookAt(class_243 target) {
        class_243 d = target.method_1020(method_33571());
        yaw = (float) Math.toDegrees(Math.atan2(d.field_1350, d.field_1352)) - 90.0F;
        pitch = (float) -Math.toDegrees(Math.atan2(d.field_1351, Math.sqrt(d.method_37268())));
        headYaw = yaw;
    }

    public int method_5628() { return id; }  // getId
    public void method_5838(int id) { this.id = id; }  // setId: the stand-in client gives its copy the server entity's id
    public UUID method_5667() { return uuid; }  // getUuid
    public class_1299<?> method_5864() { return type; }  // getType
    public class_1937 method_37908() { return field_6002; }  // getWorld
    public net.minecraft.server.MinecraftServer method_5682() { return field_6002.method_8503(); }  // getServer
    public class_5819 method_59922() { return random; }  // getRandom
    public class_2945 method_5841() { return dataTracker; }  // getDataTracker
    /**
     * Always false here, even for level 0, which a Minecraft entity passes because its permission
     * level is 0.
     */
    public boolean method_5687(int level) { return false; }  // hasPermissionLevel
    public class_2561 method_5477() { return customName != null ? customName : type.method_5897(); }  // getName
    public class_2561 method_5797() { return customName; }  // getCustomName
    public void method_5665(class_2561 name) { customName = name; }  // setCustomName
    public void method_5880(boolean visible) { customNameVisible = visible; }  // setCustomNameVisible
    public Set<String> method_5752() { return commandTags; }  // getCommandTags
    public boolean method_5780(String tag) { return commandTags.size() < 1024 && commandTags.add(tag); }  // addCommandTag
    public boolean method_5738(String tag) { return commandTags.remove(tag); }  // removeCommandTag

    public double method_23317() { return x; }  // getX
    public double method_23318() { return y; }  // getY
    public double method_23321() { return z; }  // getZ
    public class_243 method_19538() { return new class_243(x, y, z); }  // getPos
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }  // getBlockPos
    public int method_31477() { return method_24515().method_10263(); }  // getBlockX
    public int method_31478() { return method_24515().method_10264(); }  // getBlockY
    public int method_31479() { return method_24515().method_10260(); }  // getBlockZ
    public float method_17682() { return type.height; }  // getHeight
    public double method_23323(double scale) { return y + method_17682() * scale; }  // getBodyY
    /**
     * Eyes sit at 0.85 of the height for every type here, while Minecraft lets types differ; a
     * standing player's eyes are at 1.62.
     */
    public class_243 method_33571() { return new class_243(x, y + method_17682() * 0.85, z); }  // getEyePos
    public class_238 method_5829() {  // getBoundingBox
        double r = type.width / 2;
        return new class_238(x - r, y, z - r, x + r, y + method_17682(), z + r);
    }
    public double method_5707(class_243 pos) { return method_19538().method_1025(pos); }  // squaredDistanceTo
    public double method_5858(class_1297 other) { return method_5707(other.method_19538()); }  // squaredDistanceTo
    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }  // setPosition
    public void method_5859(double x, double y, double z) { method_5814(x, y, z); }  // requestTeleport
    public void method_5808(double x, double y, double z, float yaw, float pitch) {  // refreshPositionAndAngles
        method_5814(x, y, z);
        field_6014 = x; field_5969 = z;
        this.yaw = yaw; this.pitch = pitch; headYaw = yaw;
    }
    public void method_5725(class_2338 pos, float yaw, float pitch) { method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, yaw, pitch); }  // refreshPositionAndAngles
    public float method_36454() { return yaw; }  // getYaw
    public float method_36455() { return pitch; }  // getPitch
    public void method_36456(float yaw) { this.yaw = yaw; }  // setYaw
    public void method_5847(float headYaw) { this.headYaw = headYaw; }  // setHeadYaw
    /**
     * tickDelta is ignored, while Minecraft blends the previous and current angles by it.
     */
    public class_243 method_5828(float tickDelta) {  // getRotationVec
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    public class_243 method_18798() { return velocity; }  // getVelocity
    public void method_18799(class_243 v) { velocity = v; }  // setVelocity
    public void method_18800(double x, double y, double z) { velocity = new class_243(x, y, z); }  // setVelocity
    public void method_5762(double x, double y, double z) { velocity = velocity.method_1031(x, y, z); }  // addVelocity
    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }  // setNoGravity
    public boolean method_24828() { return onGround; }  // isOnGround
    public boolean method_5715() { return sneaking; }  // isSneaking
    /**
     * Looks only at the block at the feet, while Minecraft tests the whole bounding box against
     * water.
     */
    public boolean method_5799() { return fluidIs(method_24515(), class_3486.field_15517); }  // isTouchingWater
    public boolean method_5681() { return fluidIs(class_2338.method_49638(method_33571()), class_3486.field_15517); }  // isSwimming (eyes under water)
    public boolean method_7325() { return false; }  // isSpectator
    public void method_5646() { fireTicks = 0; }  // extinguish

    public boolean method_5805() { return !removed; }  // isAlive
    public boolean method_31481() { return removed; }  // isRemoved
    public void method_31472() { removed = true; }  // discard: the world drops removed entities

    public void method_5783(class_3414 sound, float volume, float pitch) {  // playSound
        field_6002.method_43128(null, x, y, z, sound, class_3419.field_15254, volume, pitch);
    }
    public class_1542 method_5775(class_1799 stack) {  // dropStack
        if (stack.method_7960()) return null;
        class_1542 item = new class_1542(field_6002, x, y, z, stack);
        item.method_6988();
        field_6002.method_8649(item);
        return item;
    }
    @Override public String toString() { return method_5477().getString() + "#" + id; }
}
