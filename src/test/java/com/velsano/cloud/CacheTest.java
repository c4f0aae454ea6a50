/*
 * Checks that an oversized startCache fails and reports ERR_MEMORY_SPACE_DEFICIENCY to a session
 * listener, and that a one-screen cache then succeeds. The session gets an empty doc and a plain
 * view.
 */
package com.velsano.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.ErrorCode;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @After
    public void tearDown() {
        // The manager is a shared singleton, so every session is destroyed to keep tests
        // independent.
        ApexCloudManager.getInstance().destroyAll();
    }

    @Test
    public void startCacheTooBigIsReportedToTheListener() {
        ApexCloudSession session = ApexCloudManager.getInstance().create("app");
        session.setApexCloudDoc(new ApexCloudDoc());
        session.setCloudView(new FrameLayout(RuntimeEnvironment.getApplication()));
        RecordingListener listener = new RecordingListener();
        session.addApexCloudListener(listener);

        // The listener's record is the code, a space and the message, here "103 There is not
        // enough memory for the cache."
        assertFalse(ApexCloudManager.getInstance().startCache(100_000));
        assertEquals(1, listener.errors.size());
        assertEquals(ErrorCode.ERR_MEMORY_SPACE_DEFICIENCY.code + " There is not enough memory for the cache.",
                listener.errors.get(0));

        // A one-screen cache then succeeds on the same manager.
        assertTrue(ApexCloudManager.getInstance().startCache(1));
    }
}
