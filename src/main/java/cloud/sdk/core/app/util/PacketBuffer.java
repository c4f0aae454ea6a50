package cloud.sdk.core.app.util;

/**
 * Writes big-endian values of 1 to 4 bytes into data at offset, advancing it.
 */
public class PacketBuffer {
    public byte[] data;
    public int offset;
    public Object owner;

    public void putCommand(int size, int cmd) {
        put(size, cmd);
    }

    /**
     * Highest byte first: put(2, 0x1234) writes 0x12 then 0x34, and bits above size bytes are
     * dropped.
     */
    public void put(int size, int value) {
        for (int i = size - 1; i >= 0; i--) {
            data[offset++] = (byte) (value >> (i * 8));
        }
    }
}
