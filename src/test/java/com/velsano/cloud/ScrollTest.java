/*
 * Checks the IScreen scroll requests: the states a scroll reports, refusal of a request without
 * data, finishScroll stopping a long scroll, and a ScrollEffect surviving a Parcel round trip.
 * States are read from the server's printed web answers for one request id.
 */
package com.velsano.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import app.animate.effect.ScrollEffect;
import app.apex.view.TextureCloudView;
import app.session.SessionImpl;

@RunWith(RobolectricTestRunner.class)
public class ScrollTest extends CloudTestSupport {

    /**
     * A translateY scroll of 50 with fade over the clip 0,0 to 200,100; only the id and the
     * duration vary.
     */
    static String scroll(int requestId, long duration) {
        return "web {\"requestId\":" + requestId + ",\"protocolType\":\"IScreen.scroll\",\"data\":{\"clipArea\":"
                + "{\"x1\":0,\"y1\":0,\"x2\":200,\"y2\":100},\"curve\":\"linear\",\"duration\":" + duration
                + ",\"delay\":0,\"action\":\"translateY\",\"value\":50,\"fade\":1}}";
    }

    List<String> states(int requestId) {
        // A line without an animationState is left whole by replaceAll, so the list holds only
        // digits while every matching line is a state report.
        return server.lines.stream().filter(l -> l.contains("\"requestId\":" + requestId + ","))
                .map(l -> l.replaceAll(".*\"animationState\":\"(\\d)\".*", "$1")).collect(Collectors.toList());
    }

    boolean animating() {
        return ((TextureCloudView) ((SessionImpl) session).playerView.player).renderer.animating;
    }

    @Test
    public void scrollReportsEachStateAndStartsOnTheNextFrame() throws Exception {
        // The expect step holds the frame and its update until the scroll has reported state 0.
        prepare(true, scroll(5, 300), "expect web .*\"animationState\":\"0\".*",
                "frame 0 0 200 100 ff0000", "update 0 0 200 100").start();

        serverLine("web .*\"animationState\":\"3\".*");
        assertEquals("[0, 1, 2, 3]", states(5).toString());
        serverLine("web .*\"requestId\":5,.*\"result\":1.*");
        // Once result 1 is printed, the renderer is no longer animating.
        assertFalse(animating());
    }

    @Test
    public void scrollWithoutDataIsRefused() throws Exception {
        prepare(true, "web {\"requestId\":6,\"protocolType\":\"IScreen.scroll\"}").start();

        serverLine("web \\{\"requestId\":6,\"protocolType\":\"IScreen.scroll\",\"result\":0\\}");
    }

    @Test
    public void finishScrollStopsARunningScroll() throws Exception {
        // After the 100000 ms scroll reports state 2, the server sends finishScroll; the scroll
        // then reports 3, and the finishScroll answer itself carries result 0.
        prepare(true, scroll(7, 100000), "frame 0 0 200 100 ff0000", "update 0 0 200 100",
                "expect web .*\"animationState\":\"2\".*",
                "web {\"requestId\":8,\"protocolType\":\"IScreen.finishScroll\"}").start();

        serverLine("web .*\"animationState\":\"3\".*");
        assertEquals("[0, 1, 2, 3]", states(7).toString());
        serverLine("web \\{\"requestId\":8,\"protocolType\":\"IScreen.finishScroll\",\"result\":0\\}");
        assertTrue(idleUntil(() -> !animating()));
    }

    @Test
    public void aScrollRequestComesBackFromAParcel() {
        // substring(4) drops "web ", so Gson reads the whole request object; the parcel copy must
        // then print the same JSON.
        ScrollEffect effect = new Gson().fromJson(scroll(5, 300).substring(4), ScrollEffect.class);

        assertEquals("ScrollEffect" + new Gson().toJson(effect), throughAParcel(effect));
    }
}
