/*
 * Each call returns a new zero-capacity heap ByteBuffer.
 */
package app.image;

import java.nio.ByteBuffer;

public class EmptyByteBuffers {
    public static ByteBuffer allocateEmpty() {
        return ByteBuffer.allocate(0);
    }
}
