/*
 * Holds one image frame: its type, raw bytes, target rectangle, a hash of the bytes, a bitmap slot
 * and the image's origin. A frame is built either with bytes or, through the data-less
 * constructors, with only a length and timestamp. decodeImage turns source into a Bitmap without
 * storing it in bitmap.
 */
package app.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import app.log.LogConfig;

import java.util.Arrays;

public class CsFrame {
    public final int imageType;

    public byte[] source;
    public final Rect bounds;

    public int hashcode;
    public Bitmap bitmap;
    public boolean isUpdate;
    public ImageDataSource imageDataSource;
    public int dataLength;
    public long timestamp = 0;

    public CsFrame(int imageType, byte[] source, int left, int top, int width, int height, boolean isUpdate) {
        this.imageType = imageType;
        this.source = source;
        // Width and height become the right and bottom edges: left 10, top 20, width 100 and
        // height 50 give Rect(10, 20, 110, 70).
        this.bounds = new Rect(left, top, left + width, top + height);
        // Arrays.hashCode returns 0 for a null array, so every frame built without bytes hashes to
        // 0.
        this.hashcode = Arrays.hashCode(source);
        this.isUpdate = isUpdate;

        // Every frame starts as REMOTE until setImageDataSource changes it.
        this.imageDataSource = ImageDataSource.REMOTE;
    }

    public CsFrame(int imageType, int left, int top, int width, int height, int dataLength, long timestamp) {
       this(imageType, null, left, top, width, height, true);
       this.dataLength = dataLength;
       this.timestamp = timestamp;
    }

    public CsFrame() {
        this(153, 0, 0, 0, 0, 0, System.nanoTime());
    }

    public void setImageDataSource(ImageDataSource imageDataSource) {
        this.imageDataSource = imageDataSource;
        if (LogConfig.debug) {
            Log.d("CsFrame", "setImageDataSource(): " + imageDataSource + " | " + hashcode + " | " + bitmap);
        }
    }

    /**
     * Decodes the received image bytes.
     */
    public Bitmap decodeImage() {
        // Needs a non-null source, so it cannot be used on frames from the data-less constructors;
        // BitmapFactory returns null when the bytes cannot be decoded.
        return BitmapFactory.decodeByteArray(source, 0, source.length);
    }

    @Override
    public String toString() {
        return "CsFrame{" +
                "imageType=" + imageType +
                ", source=" + source +
                ", bounds=" + bounds +
                ", hashcode=" + hashcode +
                ", bitmap=" + bitmap +
                ", isUpdate=" + isUpdate +
                ", imageDataSource=" + imageDataSource +
                ", dataLength=" + dataLength +
                '}';
    }
}
