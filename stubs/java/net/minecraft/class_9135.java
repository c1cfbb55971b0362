// Stand-in for Minecraft's PacketCodecs (class_9135), for the stand-in host.
package net.minecraft;

import com.google.gson.JsonParser;

public class class_9135 {
    public static final class_9139<class_9129, Boolean> field_48547 = class_9139.of((b, v) -> b.write(() -> b.out().writeBoolean(v)), b -> b.read(() -> b.in().readBoolean()));  // BOOL
    /**
     * Values are fixed at four and eight bytes here, where Minecraft's VAR_INT and VAR_LONG use
     * variable-length encoding.
     */
    public static final class_9139<class_9129, Integer> field_48550 = class_9139.of((b, v) -> b.write(() -> b.out().writeInt(v)), b -> b.read(() -> b.in().readInt()));  // VAR_INT
    public static final class_9139<class_9129, Long> field_48551 = class_9139.of((b, v) -> b.write(() -> b.out().writeLong(v)), b -> b.read(() -> b.in().readLong()));  // VAR_LONG
    public static final class_9139<class_9129, String> field_48554 = class_9139.of((b, v) -> b.write(() -> b.out().writeUTF(v)), b -> b.read(() -> b.in().readUTF()));  // STRING
    public static final class_9139<class_9129, class_2487> field_48556 = class_9139.of(  // NBT_COMPOUND
            (b, v) -> field_48554.encode(b, v.toJson().toString()), b -> class_2487.fromJson(JsonParser.parseString(field_48554.decode(b)).getAsJsonObject()));
}
