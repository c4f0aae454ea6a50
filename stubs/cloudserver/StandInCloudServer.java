/*
 * Logs the handshake and every received message of each connection as one text line, kept both in
 * a shared list and per connection, and runs the script on a daemon thread for each connection.
 * Binary messages are read by their command byte, with key and mouse events under 33 and web text
 * under 34, and anything else is printed as hex; web text is decrypted with AES-CBC when the
 * handshake offered a ts- sub-protocol key. An expect step matches only its own connection's
 * lines, each line at most once, and scriptsDone is released when the first script ends.
 */
package cloudserver;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;
import org.java_websocket.server.WebSocketServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * STAND-IN for the cloud UI server, which is a remote renderer and is not rebuilt here. A plain
 * Java-WebSocket server on 127.0.0.1 that speaks the library's wire format: it prints one line for
 * the handshake and for everything it receives, and runs a script for each connection:
 * <pre>
 * notify CODE TEXT          server notification (command 49)
 * frame X Y W H RRGGBB      one PNG block of that colour (command 17); "A + B" sends the blocks of
 * update X Y W H            several frame/update steps in one message
 * web JSON                  web message (command 34), encrypted when the client encrypts
 * expect REGEX              waits (10 s at most) for a received line, not matched before, that
 *                           matches; its groups are appended to $1, $2, ... for the steps after it
 * sleep MS
 * close
 * </pre>
 * Run alone: {@code StandInCloudServer PORT SCRIPT_FILE}.
 */
public class StandInCloudServer extends WebSocketServer {

    public static final long EXPECT_TIMEOUT_MS = 10000;

    /** Every line printed, from all connections. */
    public final List<String> lines = new CopyOnWriteArrayList<>();
    public final List<String> script;
    public final CountDownLatch started = new CountDownLatch(1);
    public final CountDownLatch scriptsDone = new CountDownLatch(1);

    /** What the server keeps of one connection. */
    static class Connection {
        final List<String> lines = new CopyOnWriteArrayList<>();
        final List<String> groups = new ArrayList<>();
        final Set<Integer> matched = new HashSet<>();
        String key;
        int imageFormat = 4;
    }

    public StandInCloudServer(int port, List<String> script) {
        super(new InetSocketAddress("127.0.0.1", port),
                Collections.singletonList(new Draft_6455(Collections.emptyList(),
                        Arrays.asList(new TimestampProtocol(null), new Protocol("")))));
        this.script = script;
        setReuseAddr(true);
        setConnectionLostTimeout(0);
    }

    /** Starts a server on a free port and waits until it listens. */
    public static StandInCloudServer start(List<String> script) throws InterruptedException {
        StandInCloudServer server = new StandInCloudServer(0, script);
        server.start();
        server.started.await(10, TimeUnit.SECONDS);
        return server;
    }

    public static void main(String[] args) throws Exception {
        StandInCloudServer server = new StandInCloudServer(Integer.parseInt(args[0]),
                Files.readAllLines(Paths.get(args[1])));
        server.start();
        server.started.await();
        System.out.println("stand-in cloud server on 127.0.0.1:" + server.getPort());
    }

    /** Waits for a printed line that matches; returns its matcher, or null after the timeout. */
    public Matcher awaitLine(String regex, long timeoutMs) throws InterruptedException {
        Pattern pattern = Pattern.compile(regex);
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (String line : lines) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.matches()) {
                    return matcher;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    void print(WebSocket conn, String line) {
        lines.add(line);
        if (conn != null && conn.getAttachment() != null) {
            ((Connection) conn.getAttachment()).lines.add(line);
        }
        System.out.println("server: " + line);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Connection connection = new Connection();
        conn.setAttachment(connection);
        String[] resource = handshake.getResourceDescriptor().split("\\?", 2);
        print(conn, "open " + resource[0]);
        if (!resource[0].equals("/v1/req")) {
            conn.close(1008, "unknown path");
            return;
        }
        String protocols = handshake.getFieldValue("Sec-WebSocket-Protocol");
        for (String protocol : protocols.split(",")) {
            if (protocol.trim().startsWith("ts-")) {
                connection.key = protocol.trim().substring(3);
                print(conn, "timestamp " + connection.key);
            }
        }
        for (String param : resource.length > 1 ? resource[1].split("&") : new String[0]) {
            String[] keyValue = param.split("=", 2);
            String value = URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", StandardCharsets.UTF_8);
            print(conn, "query " + keyValue[0] + "=" + value.replace("\n", "\\n"));
            if (keyValue[0].equals("imageFormat")) {
                connection.imageFormat = Integer.parseInt(value);
            }
            if (keyValue[0].equals("adata")) {
                print(conn, "accountId " + decrypt(connection.key, value));
            }
        }
        for (String protocol : protocols.split(",")) {
            if (protocol.trim().startsWith("initial-")) {
                String value = URLDecoder.decode(protocol.trim().substring(8), StandardCharsets.UTF_8);
                print(conn, "initialValue " + decrypt(connection.key, value));
            }
        }
        Thread runner = new Thread(() -> runScript(conn), "script");
        runner.setDaemon(true);
        runner.start();
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        print(conn, "close " + code + " " + reason);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        print(conn, "text " + message);
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        Connection connection = (Connection) conn.getAttachment();
        ByteBuffer buffer = message.duplicate();
        int command = buffer.get();
        int kind = buffer.get();
        if (command == 33 && kind == 2) {
            buffer.get();
            String type = buffer.get() == 1 ? "down" : "up";
            print(conn, "key " + type + " " + buffer.getShort());
        } else if (command == 33 && kind == 3) {
            buffer.get();
            String type = buffer.get() == 1 ? "press" : "release";
            int button = buffer.getShort();
            buffer.getShort();
            print(conn, "mouse " + type + " " + button + " " + buffer.getInt() + " " + buffer.getInt());
        } else if (command == 34) {
            byte[] bytes = new byte[buffer.getInt()];
            buffer.get(bytes);
            String text = new String(bytes, StandardCharsets.UTF_8);
            print(conn, "web " + (connection.key != null ? decrypt(connection.key, text) : text));
        } else {
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < message.remaining(); i++) {
                hex.append(String.format(" %02x", message.get(message.position() + i)));
            }
            print(conn, "binary" + hex);
        }
    }

    @Override
    public void onWebsocketPing(WebSocket conn, Framedata f) {
        print(conn, "ping");
        super.onWebsocketPing(conn, f);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("server: error " + ex);
    }

    void runScript(WebSocket conn) {
        Connection connection = (Connection) conn.getAttachment();
        try {
            for (String step : script) {
                for (int i = connection.groups.size(); i > 0; i--) {
                    step = step.replace("$" + i, connection.groups.get(i - 1));
                }
                String[] words = step.trim().split(" ", 2);
                String rest = words.length > 1 ? words[1] : "";
                if (words[0].isEmpty() || words[0].startsWith("#")) {
                    continue;
                }
                switch (words[0]) {
                    case "notify": {
                        String[] codeText = rest.split(" ", 2);
                        byte[] text = (codeText.length > 1 ? codeText[1] : "").getBytes(StandardCharsets.UTF_8);
                        conn.send(ByteBuffer.allocate(8 + text.length).put((byte) 49).put((byte) 0)
                                .putShort(Short.parseShort(codeText[0])).putInt(text.length).put(text).array());
                        break;
                    }
                    case "frame":
                    case "update": {
                        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
                        for (String block : step.trim().split(" \\+ ")) {
                            blocks.write(frameBlock(connection, block.trim().split(" ")));
                        }
                        conn.send(blocks.toByteArray());
                        break;
                    }
                    case "web": {
                        String text = connection.key != null ? encrypt(connection.key, rest) : rest;
                        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
                        conn.send(ByteBuffer.allocate(6 + bytes.length).put((byte) 34).put((byte) 0)
                                .putInt(bytes.length).put(bytes).array());
                        break;
                    }
                    case "expect":
                        if (!expect(connection, rest)) {
                            print(conn, "expect timed out: " + rest);
                            return;
                        }
                        break;
                    case "sleep":
                        Thread.sleep(Long.parseLong(rest));
                        break;
                    case "close":
                        conn.close(1000, "script end");
                        break;
                    default:
                        print(conn, "unknown step: " + step);
                }
            }
        } catch (Exception e) {
            print(conn, "script failed: " + e);
        } finally {
            scriptsDone.countDown();
        }
    }

    boolean expect(Connection connection, String regex) throws InterruptedException {
        Pattern pattern = Pattern.compile(regex);
        long end = System.currentTimeMillis() + EXPECT_TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            for (int i = 0; i < connection.lines.size(); i++) {
                Matcher matcher = pattern.matcher(connection.lines.get(i));
                if (!connection.matched.contains(i) && matcher.matches()) {
                    connection.matched.add(i);
                    for (int g = 1; g <= matcher.groupCount(); g++) {
                        connection.groups.add(matcher.group(g));
                    }
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * [17][format][x][y][0][0][w][h][animation][count][fieldLength=0][dataLength<<12][PNG]; an
     * update block carries no data.
     */
    static byte[] frameBlock(Connection connection, String[] words) throws Exception {
        int x = Integer.parseInt(words[1]), y = Integer.parseInt(words[2]);
        int w = Integer.parseInt(words[3]), h = Integer.parseInt(words[4]);
        byte[] png = new byte[0];
        if (words[0].equals("frame")) {
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            int argb = 0xFF000000 | Integer.parseInt(words[5], 16);
            for (int i = 0; i < w; i++) {
                for (int j = 0; j < h; j++) {
                    image.setRGB(i, j, argb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
        }
        return ByteBuffer.allocate(22 + png.length).put((byte) 17).put((byte) connection.imageFormat)
                .putShort((short) x).putShort((short) y).putShort((short) 0).putShort((short) 0)
                .putShort((short) w).putShort((short) h).put((byte) 0).put((byte) 0).putShort((short) 0)
                .putInt(png.length << 12).put(png).array();
    }

    static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }

    static String decrypt(String key, String base64) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "(not decrypted: " + e + ")";
        }
    }

    /** Base64 as Android's Base64.DEFAULT writes it: lines of 76 characters, each ended by \n. */
    static String encrypt(String key, String text) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(bytes) + "\n";
    }

    /** Accepts the client's ts-TIMESTAMP sub-protocol and answers with it. */
    static class TimestampProtocol implements IProtocol {
        String provided;

        TimestampProtocol(String provided) {
            this.provided = provided;
        }

        @Override
        public boolean acceptProvidedProtocol(String header) {
            for (String protocol : header.split(",")) {
                if (protocol.trim().startsWith("ts-")) {
                    provided = protocol.trim();
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getProvidedProtocol() {
            return provided;
        }

        @Override
        public IProtocol copyInstance() {
            return new TimestampProtocol(null);
        }
    }
}
