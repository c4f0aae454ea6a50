/*
 * Fills in a frame's bitmap on an executor thread by trying sources in order: the bitmap already
 * on the frame, the shared ImageCacheUtil cache, the owner's first-page screen cache, and last of
 * all decoding the frame's own source data. A decoded bitmap is then stored in one of the two
 * caches. When a bitmap is found, the frame keeps it, records where it came from and drops its
 * source data, and call returns that same frame object.
 */
package app.apex.view;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.concurrent.Callable;

import app.image.ImageCacheUtil;
import app.log.ApexTrace;
import app.log.LogConfig;
import app.message.CsFrame;
import app.message.ImageDataSource;
import app.apex.view.ApexCloudView.ParallelExecutor;

public class FrameDecodeTask implements Callable<CsFrame> {

    public final ParallelExecutor executor;
    public final CsFrame frame;

    public FrameDecodeTask(ParallelExecutor executor, CsFrame csFrame) {
        this.executor = executor;
        this.frame = csFrame;
    }

    @Override
    public CsFrame call() throws Exception {
        if(LogConfig.ENABLEDLOG) Log.d("ApexCloudView", "#ParallelExcutorService csFrame:" + frame);
        // The owner's decoding flag is shared across tasks; the first task to find it false sets
        // it and starts the decoding trace.
        if(!executor.owner.decoding) {
            executor.owner.decoding = true;
            ApexTrace.traceEventStart(ApexTrace.PerfTracer.DECODING_START);
        }

        Bitmap bitmap = getFragmentBitmap(frame);
        if(LogConfig.ENABLEDLOG) Log.d("ApexCloudView", "#ParallelExcutorService bitmap:" + bitmap);
        return frame;
    }

    private Bitmap getFragmentBitmap(CsFrame csFrame) {
        Bitmap bitmap = csFrame.bitmap;
        int hashcode = csFrame.hashcode;
        // The label is overwritten at each lookup that runs, so when a bitmap is found it names
        // the step that found it.
        ImageDataSource source = ImageDataSource.LOCAL;
        if (LogConfig.ENABLEDLOG) Log.d("ApexCloudView", "getFragmentBitmap csFrame : " + csFrame);
        if (bitmap == null) {
            //Get bitmap from cache
            bitmap = ImageCacheUtil.INSTANCE.getFragmentBitmap(hashcode);
            source = ImageDataSource.MEMORY_CACHE;
        }

        if (bitmap == null && executor.owner.screenCache != null) { //First page Cache
            bitmap = executor.owner.screenCache.getFragmentBitmap(hashcode);
            source = ImageDataSource.MEMORY_CACHE_FIRST;
        }

        if (bitmap == null && csFrame.source != null) {
            bitmap = csFrame.decodeImage();
            source = ImageDataSource.REMOTE;
            //update bitmap to cache
            if (executor.owner.screenCache != null && !executor.owner.screenCache.released) {
                executor.owner.screenCache.addFragmentBitmap(csFrame, bitmap);
            } else {
                ImageCacheUtil.INSTANCE.addFragmentBitmap(hashcode, bitmap);
            }
        }
        // If every step fails, the frame keeps its source and label, and a null bitmap is
        // returned.
        if (bitmap != null) {
            csFrame.bitmap = bitmap;
            csFrame.source = null; //clear source data to save memory.
            csFrame.setImageDataSource(source);
        }
        if (LogConfig.ENABLEDLOG) Log.d("ApexCloudView", "getFragmentBitmap drawBitmap : " + bitmap);
        return bitmap;
    }
}
