// Stand-in for Minecraft's RegistryByteBuf (class_9129), for the stand-in host: a plain byte buffer that payload codecs write and read.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class class_9129 {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    public class_9129() { }
    /**
     * Writes land in a separate array, so reads never see them, unlike a Netty ByteBuf.
     */
    public class_9129(byte[] data) { in = new DataInputStream(new ByteArrayInputStream(data)); }

    public byte[] toByteArray() { return bytes.toByteArray(); }

    public interface IoWrite { void run() throws IOException; }
    public interface IoRead<T> { T run() throws IOException; }
    public void write(IoWrite w) { try { w.run(); } catch (IOException e) { throw new UncheckedIOException(e); } }
    public <T> T read(IoRead<T> r) { try { return r.run(); } catch (IOException e) { throw new UncheckedIOException(e); } }
    public DataOutputStream out() { return out; }
    public DataInputStream in() { return in; }
}
