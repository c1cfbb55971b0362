// Stand-in for Minecraft's Uuids (class_4844), for the stand-in host.
package net.minecraft;

import java.util.UUID;

public class class_4844 {
    public static final class_9139<class_9129, UUID> field_48453 = class_9139.of(  // PACKET_CODEC
            (b, v) -> class_9135.field_48554.encode(b, v.toString()), b -> UUID.fromString(class_9135.field_48554.decode(b)));
}
