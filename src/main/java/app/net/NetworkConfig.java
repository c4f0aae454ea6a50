package app.net;

/**
 * Network settings shared by new documents.
 */
public class NetworkConfig {
    /**
     * 64 × 1024 = 65,536 bytes. It is static, so it is shared by the whole process.
     */
    public static int socketBufferSize = 64 * 1024;
}
