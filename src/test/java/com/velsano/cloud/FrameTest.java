/*
 * Checks that frame blocks sent by the server end up as pixels in the renderer's display bitmap,
 * that a repeated block is served from the fragment cache, that keepFirstPage keeps only the first
 * page's fragments, that debug guide lines follow both server messages and the manager flag, and
 * that a block without data spares the other blocks. Pixels are read only after the listener has
 * reported the update's bounds.
 */
package com.velsano.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.apex.view.ApexCloudView;
import app.apex.view.TextureCloudView;
import app.image.AnimationUtil;
import app.image.ImageCacheUtil;
import app.message.CsFrame;
import app.message.ImageDataSource;
import app.session.SessionImpl;

@RunWith(RobolectricTestRunner.class)
public class FrameTest extends CloudTestSupport {

    /**
     * Joined by " + ", so the server packs both 100-wide blocks and the update covering 0..200 by
     * 0..50 into one WebSocket message.
     */
    static final String RED_AND_GREEN = "frame 0 0 100 50 ff0000 + frame 100 0 100 50 00ff00 + update 0 0 200 50";

    ApexCloudView renderer() {
        return ((TextureCloudView) ((SessionImpl) session).playerView.player).renderer;
    }

    /**
     * Bounds use RecordingListener's "left,top,right,bottom" form; on timeout the assertion
     * message lists the bounds seen so far.
     */
    void awaitUpdate(String bounds) throws InterruptedException {
        assertTrue(listener.frames + " has " + bounds, idleUntil(() -> listener.frames.contains(bounds)));
    }

    @Test
    public void blocksAreDrawnWhenTheUpdateArrives() throws Exception {
        prepare(true, "frame 0 0 100 50 ff0000", "frame 100 0 100 50 00ff00", "update 0 0 200 50").start();

        awaitUpdate("0,0,200,50");
        assertEquals(Color.RED, renderer().displayBitmap.getPixel(50, 25));
        assertEquals(Color.GREEN, renderer().displayBitmap.getPixel(150, 25));
        // x 250 lies beyond the 200-wide update, so that pixel keeps the value 0.
        assertEquals(0, renderer().displayBitmap.getPixel(250, 25));
    }

    @Test
    public void severalBlocksInOneMessageAreAllDrawn() throws Exception {
        prepare(true, RED_AND_GREEN).start();

        awaitUpdate("0,0,200,50");
        // x 99 is the red block's last column and x 100 the green block's first, so the blocks
        // meet with no gap or overlap.
        assertEquals(Color.RED, renderer().displayBitmap.getPixel(99, 49));
        assertEquals(Color.GREEN, renderer().displayBitmap.getPixel(100, 0));
    }

    @Test
    public void aRepeatedBlockComesFromTheFragmentCache() throws Exception {
        ApexCloudManager.getInstance().clearCache();
        assertTrue(ApexCloudManager.getInstance().startCache(2));
        // The expect step holds the second copy of the red block until key 1 is sent; its update
        // is 51 high only so awaitUpdate can tell the two updates apart, while the block itself is
        // identical and so is marked MEMORY_CACHE instead of REMOTE.
        prepare(true, "frame 0 0 100 50 ff0000", "update 0 0 100 50", "expect key down 1",
                "frame 0 0 100 50 ff0000", "update 0 0 100 51").start();
        awaitUpdate("0,0,100,50");
        assertEquals(ImageDataSource.REMOTE, renderer().frameCache.get(new Rect(0, 0, 100, 50)).imageDataSource);
        assertTrue(ImageCacheUtil.INSTANCE.fragmentCache.size() > 0);

        session.sendKeyEvent(0, (short) 1);
        awaitUpdate("0,0,100,51");
        assertEquals(ImageDataSource.MEMORY_CACHE, renderer().frameCache.get(new Rect(0, 0, 100, 50)).imageDataSource);
        assertEquals(Color.RED, renderer().displayBitmap.getPixel(50, 25));

        ImageCacheUtil.preloadImages.add("/data/image.png");
        // clearCache empties both the fragment cache and the preload list.
        ApexCloudManager.getInstance().clearCache();
        assertEquals(0, ImageCacheUtil.INSTANCE.fragmentCache.size());
        assertTrue(ImageCacheUtil.preloadImages.isEmpty());
    }

    @Test
    public void keepFirstPageKeepsTheFirstPageUntilItIsDrawn() throws Exception {
        ApexCloudManager.getInstance().clearCache();
        // prepare is called without start so keepFirstPage can be set before the first frame
        // arrives; the red first page is then held in the screen cache, while the blue second page
        // is drawn but not held.
        prepare(true, "frame 0 0 100 50 ff0000", "update 0 0 100 50", "expect key down 1",
                "frame 0 0 100 50 0000ff", "update 0 0 100 51");
        doc.keepFirstPage(true);
        session.start();
        awaitUpdate("0,0,100,50");
        int firstPage = renderer().frameCache.get(new Rect(0, 0, 100, 50)).hashcode;
        assertTrue(renderer().screenCache.cachingComplete);
        assertNotNull(renderer().screenCache.getFragmentBitmap(firstPage));

        session.sendKeyEvent(0, (short) 1);
        awaitUpdate("0,0,100,51");
        int secondPage = renderer().frameCache.get(new Rect(0, 0, 100, 50)).hashcode;
        assertNull(renderer().screenCache.getFragmentBitmap(secondPage));
        assertEquals(Color.BLUE, renderer().displayBitmap.getPixel(50, 25));
    }

    @Test
    public void guideLinesFollowTheServerAndTheApp() throws Exception {
        // Key 1 releases the request to show guide lines, key 2 the request to hide them, and key
        // 3 the same blocks again with an update 49 high.
        prepare(true, RED_AND_GREEN,
                "expect key down 1", "web {\"requestId\":1,\"protocolType\":\"Debug.DisplayGuideLines\",\"data\":{\"value\":1}}",
                "expect key down 2", "web {\"requestId\":2,\"protocolType\":\"Debug.DisplayGuideLines\",\"data\":{\"value\":0}}",
                "expect key down 3", RED_AND_GREEN.replace("update 0 0 200 50", "update 0 0 200 49")).start();
        awaitUpdate("0,0,200,50");
        assertEquals(Color.RED, renderer().displayBitmap.getPixel(0, 0));

        try {
            session.sendKeyEvent(0, (short) 1);
            // Value 1 draws over pixel 0,0 and also turns errorLogEnabled on; value 0 restores the
            // red pixel and turns every log off.
            assertTrue(idleUntil(() -> renderer().displayBitmap.getPixel(0, 0) != Color.RED));
            assertTrue(AnimationUtil.errorLogEnabled);

            session.sendKeyEvent(0, (short) 2);
            assertTrue(idleUntil(() -> renderer().displayBitmap.getPixel(0, 0) == Color.RED));
            assertTrue(!AnimationUtil.isAnyLogEnabled());

            // With the manager flag set, the lines are drawn on a new frame without any server
            // request; the finally clears the flag because it stays on the manager returned by
            // getInstance, which later tests also use.
            ApexCloudManager.getInstance().setDisplayDebugLine(true);
            session.sendKeyEvent(0, (short) 3);
            awaitUpdate("0,0,200,49");
            assertTrue(renderer().displayBitmap.getPixel(0, 0) != Color.RED);
        } finally {
            ApexCloudManager.getInstance().setDisplayDebugLine(false);
        }
    }

    @Test
    public void aBlockWithoutDataLeavesTheOtherBlocksOfItsUpdate() throws Exception {
        prepare(true).start();
        ApexCloudView renderer = renderer();

        // Calls the renderer directly: a block with null data, a red block, then a null-data block
        // with the last argument true; the red pixel at 50,25 must survive both empty blocks.
        renderer.updateFragment(new CsFrame(4, null, 0, 0, 10, 10, false));
        renderer.updateFragment(new CsFrame(4, OverlayTest.png(100, 50, Color.RED), 0, 0, 100, 50, false));
        renderer.updateFragment(new CsFrame(4, null, 0, 0, 100, 50, true));

        assertEquals(Color.RED, renderer.displayBitmap.getPixel(50, 25));
    }
}
