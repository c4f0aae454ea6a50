package app.image.target;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

import app.log.LogConfig;

/**
 * Loads a component's image through Glide into its target. A URL or an existing file path goes
 * to Glide as it is; any other source is taken as Base64 image bytes (the bytearray component).
 */
public class ImageLoader {

    /**
     * Disk cache used for images whose component asks for a file cache.
     */
    public static DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.DATA;

    public static void load(Context context, String source, boolean cacheFile, boolean cacheMem, ComponentLoadTarget target) {
        Object model = source;
        // A source containing "://", or naming an existing file, goes to Glide unchanged. A null
        // source throws NullPointerException here.
        if (!source.contains("://") && !new File(source).exists()) {
            try {
                model = Base64.decode(source, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                // If decoding fails, the original string still goes to Glide.
                if (LogConfig.errorEnabled) Log.d("ImageLoader", "load: neither a path nor Base64 : " + source);
            }
        }
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(cacheFile ? diskCacheStrategy : DiskCacheStrategy.NONE)
                .skipMemoryCache(!cacheMem)
                .signature(new ObjectKey(source));
        Glide.with(context).load(model).apply(options).into(target);
    }
}
