/*
 * Checks the IAnimation overlay driven by server web requests: creating components of each source
 * type, linking them into a tree under the root 100000, filling, hiding, detaching and deleting
 * them, and running animations that report their states back. Scripts capture created ids with
 * expect groups and use them in later requests as $1, $2 and so on, while key events sent by the
 * test release the later steps. Pixels are checked by drawing the overlay into a fresh bitmap, and
 * the last test passes request objects through a Parcel.
 */
package com.velsano.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Base64;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.animate.item.AnimateGroup;
import app.animation.view.AnimationView;
import app.animation.view.BitmapComponent;
import app.animation.view.DComponent;
import app.animation.view.SpriteBitmapComponent;
import app.component.link.LinkGroup;
import app.message.animation.action.AnimateParam;
import app.session.SessionImpl;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest extends CloudTestSupport {

    /**
     * The data is pasted in unquoted, so it must already be JSON; method is appended to
     * IAnimation., as in IAnimation.animate.
     */
    static String request(int requestId, String method, String data) {
        return "web {\"requestId\":" + requestId + ",\"protocolType\":\"IAnimation." + method + "\",\"data\":" + data + "}";
    }

    /**
     * dest and src are pasted in unquoted, so they may be numbers or $n placeholders that the
     * server replaces before sending; link("100000", 10, 20, 110, 70, 1, "$1") places the first
     * captured object at 10,20 to 110,70 inside the root with dz 1.
     */
    static String link(String dest, int l, int t, int r, int b, int dz, String src) {
        return "{\"destComponent\":{\"objectId\":" + dest + ",\"dx1\":" + l + ",\"dy1\":" + t + ",\"dx2\":" + r
                + ",\"dy2\":" + b + ",\"dz\":" + dz + "},\"srcComponent\":{\"objectId\":" + src + "}}";
    }

    static final String ROOT_AND_TWO_BITMAPS = request(1, "createComponent", "[{\"type\":\"root\"},"
            + "{\"type\":\"bitmap\",\"visible\":1,\"source\":{\"width\":100,\"height\":50}},"
            + "{\"type\":\"bitmap\",\"visible\":1,\"source\":{\"width\":20,\"height\":20}}]");
    /**
     * Matches the createComponent answer, where the root's id 100000 comes first, and captures the
     * two bitmaps' ids as $1 and $2 for the steps after it.
     */
    static final String EXPECT_IDS = "expect web .*\"objectId\":100000.*\"objectId\":(\\d+).*\"objectId\":(\\d+).*";

    /**
     * Builds a single-colour PNG of the given size; FrameTest also uses it as block data.
     */
    static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    AnimationView overlay() {
        return (AnimationView) ((SessionImpl) session).playerView.overlay;
    }

    /** objectId, width and height of each object the answer lists. */
    List<int[]> created(String answer) {
        // The regex needs objectId, width and height next to each other and in that order;
        // "objectId":7,"width":8,"height":8 adds {7, 8, 8}, and entries written any other way are
        // skipped.
        List<int[]> objects = new ArrayList<>();
        Matcher m = Pattern.compile("\"objectId\":(\\d+),\"width\":(\\d+),\"height\":(\\d+)").matcher(answer);
        while (m.find()) {
            objects.add(new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))});
        }
        return objects;
    }

    int pixel(int x, int y) {
        // A new 320 by 470 bitmap is used on each call, so the result reflects the components'
        // current state; coordinates outside it make getPixel throw.
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        overlay().draw(new Canvas(screen));
        return screen.getPixel(x, y);
    }

    @Test
    public void createComponentListsEveryTypeWithItsSize() throws Exception {
        // Real files back the img and sprite paths, and the bytearray source is Base64 without
        // line breaks.
        File image = File.createTempFile("image", ".png");
        Files.write(image.toPath(), png(40, 30, Color.BLUE));
        File strip = File.createTempFile("strip", ".png");
        Files.write(strip.toPath(), png(40, 10, Color.RED));
        String bytes = Base64.encodeToString(png(8, 8, Color.GREEN), Base64.NO_WRAP);
        // The expect step skips the first four objects of the answer (root, bitmap, img,
        // bytearray) and captures the fifth, the 40 by 10 sprite strip, as $1; key 1 then releases
        // an animate request for it.
        prepare(true, request(3, "createComponent", "[{\"type\":\"root\"},"
                + "{\"type\":\"bitmap\",\"source\":{\"width\":2000,\"height\":50}},"
                + "{\"type\":\"img\",\"visible\":1,\"source\":{\"path\":\"" + image + "\",\"width\":40,\"height\":30}},"
                + "{\"type\":\"bytearray\",\"visible\":1,\"source\":{\"byteArray\":\"" + bytes + "\",\"width\":8,\"height\":8}},"
                + "{\"type\":\"sprite\",\"visible\":1,\"source\":{\"path\":\"" + strip + "\",\"spriteWidth\":10,\"spriteHeight\":10,\"spriteCount\":4}},"
                + "{\"type\":\"raw\"},{\"type\":\"file\",\"source\":{\"path\":\"/data/a.bin\"}},"
                + "{\"type\":\"img\",\"source\":{}},{\"type\":\"sprite\",\"source\":{}},"
                + "{\"type\":\"sprite\",\"source\":{\"path\":\"" + strip + "\",\"spriteWidth\":50,\"spriteHeight\":50,\"spriteCount\":0}}]"),
                "expect web \\{\"data\":\\[(?:\\{[^}]*\\},){4}\\{\"objectId\":(\\d+).*", "expect key down 1",
                request(4, "animate", "{\"actionItem\":[{\"objectId\":$1,\"action\":\"sprite\",\"curve\":\"linear\","
                        + "\"duration\":100,\"param\":{\"repeat\":1}}]}")).start();

        // the entries without a source fail, so the answer's result does too
        List<int[]> objects = created(serverLine("web .*\"requestId\":3,.*\"result\":0\\}").group());
        // Ten objects come back, one per entry, with the root first under id 100000.
        assertEquals(10, objects.size());
        assertEquals(100000, objects.get(0)[0]);
        // In entry order after the root: the 2000-wide bitmap is reported 320 wide, the image
        // sources keep their sizes, the sprite reports the whole 40 by 10 strip, raw, file and the
        // two sources without a path report 0 by 0, and the 50-square sprite frames report 0 by
        // 50.
        int[][] sizes = {{320, 50}, {40, 30}, {8, 8}, {40, 10}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 50}};
        for (int i = 1; i < 10; i++) {
            // Only neighbours are compared, so this checks that ids are positive and change from
            // one entry to the next.
            assertTrue(objects.get(i)[0] > 0 && objects.get(i)[0] != objects.get(i - 1)[0]);
            assertEquals(sizes[i - 1][0] + "x" + sizes[i - 1][1], objects.get(i)[1] + "x" + objects.get(i)[2]);
        }

        // Indices follow the request's entry order; the bitmaps are loaded later, hence the wait.
        BitmapComponent img = (BitmapComponent) overlay().components.get(objects.get(2)[0]);
        BitmapComponent bytearray = (BitmapComponent) overlay().components.get(objects.get(3)[0]);
        SpriteBitmapComponent sprite = (SpriteBitmapComponent) overlay().components.get(objects.get(4)[0]);
        SpriteBitmapComponent bigFrames = (SpriteBitmapComponent) overlay().components.get(objects.get(9)[0]);
        assertTrue(idleUntil(() -> img.bitmap != null && bytearray.bitmap != null && sprite.bitmaps != null
                && bigFrames.bitmaps != null));
        // Frames of 50 by 50 with a count of 0 yield an empty frame array.
        assertEquals(0, bigFrames.bitmaps.length);
        assertEquals(Color.BLUE, img.bitmap.getPixel(0, 0));
        assertEquals(Color.GREEN, bytearray.bitmap.getPixel(0, 0));
        // The 40 by 10 strip is cut into four 10 by 10 frames.
        assertEquals(4, sprite.bitmaps.length);

        session.sendKeyEvent(0, (short) 1);
        serverLine("web .*\"animationState\":\"1\".*\"requestId\":4,.*");
        serverLine("web .*\"animationState\":\"3\".*\"requestId\":4,.*");
        // With repeat 1 the sprite animation reports animationState 1 and then 3, and it leaves
        // bitmapIndex at 4, the frame count.
        assertEquals(4, sprite.bitmapIndex);
    }

    @Test
    public void linkedComponentsAreDrawnWithColourAndVisibility() throws Exception {
        // The root gets $1 at 10,20 to 110,70 and $1 gets $2 at 50,5 to 70,25; $1 is filled green
        // and $2 hidden, and attaching the unknown id 12345 fails with result 0.
        prepare(true, ROOT_AND_TWO_BITMAPS, EXPECT_IDS,
                request(2, "attachComponent", "[" + link("100000", 10, 20, 110, 70, 1, "$1") + ","
                        + link("$1", 50, 5, 70, 25, 0, "$2") + "]"),
                request(3, "fillRect", "{\"objectId\":$1,\"argb\":\"ff00ff00\"}"),
                request(4, "setVisible", "{\"actionItem\":[{\"objectId\":$2,\"visible\":0}]}"),
                request(5, "attachComponent", "[" + link("100000", 0, 0, 5, 5, 0, "12345") + "]")).start();

        serverLine("web \\{\"requestId\":2,.*\"result\":1\\}");
        serverLine("web \\{\"requestId\":3,.*\"result\":1\\}");
        serverLine("web \\{\"requestId\":4,.*\"result\":1\\}");
        serverLine("web \\{\"requestId\":5,.*\"result\":0\\}");
        DComponent first = overlay().rootComponent.getChildren().get(0);
        DComponent second = first.getChildren().get(0);
        // Bounds are kept relative to the parent, so $2 covers 60,25 to 80,45 on screen, which
        // contains the pixel 65,30 checked below.
        assertEquals(new Rect(10, 20, 110, 70), first.bounds);
        assertEquals(new Rect(50, 5, 70, 25), second.bounds);
        assertFalse(second.visible);

        assertEquals(Color.GREEN, pixel(15, 25));
        // x 5 lies left of the green parent, where nothing is drawn.
        assertEquals(0, pixel(5, 25));
        second.backgroundColor = Color.RED;
        // A hidden component is skipped even after its colour changes, and it shows red over the
        // green parent once visible.
        assertEquals(Color.GREEN, pixel(65, 30));
        second.visible = true;
        assertEquals(Color.RED, pixel(65, 30));
    }

    @Test
    public void detachAndDeleteComponents() throws Exception {
        // Three bitmaps of 9, 8 and 7 pixels; requests 2 and 3 attach the first two to the root
        // and then detach the second, which stays registered but leaves the tree.
        prepare(true, request(1, "createComponent", "[{\"type\":\"root\"},{\"type\":\"bitmap\",\"source\":{\"width\":9,\"height\":9}},"
                        + "{\"type\":\"bitmap\",\"source\":{\"width\":8,\"height\":8}},{\"type\":\"bitmap\",\"source\":{\"width\":7,\"height\":7}}]"),
                "expect web .*\"objectId\":100000.*\"objectId\":(\\d+).*\"objectId\":(\\d+).*\"objectId\":(\\d+).*",
                request(2, "attachComponent", "[" + link("100000", 0, 0, 9, 9, 0, "$1") + "," + link("100000", 0, 0, 8, 8, 0, "$2") + "]"),
                request(3, "detachComponent", "[{\"srcComponent\":{\"objectId\":$2}}]"),
                "expect key down 1",
                request(4, "attachComponent", "[" + link("$1", 0, 0, 8, 8, 0, "$2") + "]"),
                request(5, "deleteComponent", "[{\"objectId\":$1,\"deleteTree\":0}]"),
                "expect key down 2",
                request(6, "attachComponent", "[" + link("100000", 0, 0, 8, 8, 0, "$2") + "," + link("$2", 0, 0, 7, 7, 0, "$3") + "]"),
                request(7, "deleteComponent", "[{\"objectId\":$2,\"deleteTree\":1}]"),
                request(8, "deleteComponent", "[{\"objectId\":424242,\"deleteTree\":0}]")).start();

        List<int[]> objects = created(serverLine("web .*\"requestId\":1,.*").group());
        int first = objects.get(1)[0], second = objects.get(2)[0], third = objects.get(3)[0];
        serverLine("web \\{\"requestId\":3,.*\"result\":1\\}");
        assertEquals(1, overlay().rootComponent.getChildren().size());
        assertNotNull(overlay().components.get(second));

        // Key 1 releases attaching $2 under $1 and deleting $1 without its tree: $1 disappears,
        // and $2 stays registered although it is no longer under the root.
        session.sendKeyEvent(0, (short) 1);
        serverLine("web \\{\"requestId\":5,.*\"result\":1\\}");
        assertEquals(0, overlay().rootComponent.getChildren().size());
        assertNull(overlay().components.get(first));
        assertNotNull(overlay().components.get(second));

        // Key 2 releases attaching $2 to the root with $3 under it and deleting $2 with its tree,
        // which removes both; the root stays, and deleting the unknown id 424242 still answers
        // result 1.
        session.sendKeyEvent(0, (short) 2);
        serverLine("web \\{\"requestId\":7,.*\"result\":1\\}");
        assertEquals(0, overlay().rootComponent.getChildren().size());
        assertNull(overlay().components.get(second));
        assertNull(overlay().components.get(third));
        assertSame(overlay().rootComponent, overlay().components.get(100000));
        serverLine("web \\{\"requestId\":8,.*\"result\":1\\}");
    }

    @Test
    public void animationsReportStartAndEnd() throws Exception {
        // Request 7 fades $1 and moves it from 0,0,100,50 to 40,60,90,85; once it reports 3,
        // request 8 starts a 100000 ms fade on $2, and once that reports 1, request 9 closes it
        // and request 10 finishes the already ended request 7.
        prepare(true, ROOT_AND_TWO_BITMAPS, EXPECT_IDS,
                request(2, "attachComponent", "[" + link("100000", 0, 0, 100, 50, 0, "$1") + "]"),
                request(7, "animate", "{\"actionItem\":[{\"objectId\":$1,\"action\":\"fade\",\"curve\":\"linear\",\"duration\":200},"
                        + "{\"objectId\":$1,\"action\":\"bounds\",\"curve\":\"accelerate\",\"duration\":200,\"param\":"
                        + "{\"sx1\":0,\"sy1\":0,\"sx2\":100,\"sy2\":50,\"dx1\":40,\"dy1\":60,\"dx2\":90,\"dy2\":85}}]}"),
                "expect web .*\"animationState\":\"3\".*\"requestId\":7,.*",
                request(8, "animate", "{\"actionItem\":[{\"objectId\":$2,\"action\":\"fade\",\"curve\":\"bounce\",\"duration\":100000}]}"),
                "expect web .*\"animationState\":\"1\".*\"requestId\":8,.*",
                request(9, "closeAnimation", "{\"animateId\":\"8\"}"),
                request(10, "finishAnimation", "[{\"animateId\":\"7\"}]")).start();

        serverLine("web .*\"animationState\":\"1\".*\"requestId\":7,.*");
        serverLine("web .*\"animationState\":\"3\".*\"requestId\":7,.*");
        // Found again through the components map by its id; after request 7 it sits at the
        // destination bounds with alpha 1.
        DComponent first = overlay().components.get(overlay().rootComponent.getChildren().get(0).componentId);
        assertEquals(new Rect(40, 60, 90, 85), first.bounds);
        assertEquals(1.0f, first.alpha, 0.001f);

        // Closing request 8 still reports animationState 3 and answers result 1, while finishing
        // the ended request 7 answers 0; no animator set is left afterwards.
        serverLine("web .*\"animationState\":\"3\".*\"requestId\":8,.*");
        serverLine("web \\{\"requestId\":9,.*\"result\":1\\}");
        serverLine("web \\{\"requestId\":10,.*\"result\":0\\}");
        assertTrue(overlay().animatorSets.isEmpty());
    }

    @Test
    public void overlayRequestsComeBackFromAParcel() {
        // Each object is parsed from JSON with Gson, and after the parcel round trip it is
        // compared with its simple class name followed by its Gson JSON; the AnimateParam JSON
        // omits sy2, dx1, dy1 and dx2, so their defaults must come back as well.
        Gson gson = new Gson();
        LinkGroup links = gson.fromJson("{\"requestId\":2,\"data\":[" + link("100000", 1, 2, 3, 4, 5, "6") + "]}", LinkGroup.class);
        AnimateGroup group = gson.fromJson("{\"requestId\":3,\"data\":[{\"animateId\":\"7\"}]}", AnimateGroup.class);
        AnimateParam param = gson.fromJson("{\"sx1\":1,\"sy1\":2,\"sx2\":3,\"dy2\":9,\"repeat\":5}", AnimateParam.class);

        assertEquals("LinkGroup" + gson.toJson(links), throughAParcel(links));
        assertEquals("AnimateGroup" + gson.toJson(group), throughAParcel(group));
        assertEquals("AnimateParam" + gson.toJson(param), throughAParcel(param));
    }
}
