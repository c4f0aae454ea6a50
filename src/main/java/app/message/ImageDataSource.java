/*
 * Origin of a frame's image; CsFrame starts every frame at REMOTE.
 */
package app.message;

public enum  ImageDataSource {
    LOCAL,

    REMOTE,

    MEMORY_CACHE,
    MEMORY_CACHE_FIRST,

    DATA_DISK_CACHE;
}
