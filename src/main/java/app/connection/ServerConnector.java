/*
 * Opens and drives one WebSocket link to the cloud server for one session. connect builds the ws
 * address from the ApexCloudDoc, with the web page URL and its parameters nested in the query, and
 * opens it through createWebSocket. Once the socket is open, connect wraps it in a StreamWriter,
 * and the send methods pack binary command frames into that writer. With encryption on,
 * createWebSocket makes a timestamp that keys every AES call, so it must run before
 * sendStringData; disconnect stops the ping thread, drops the writer and closes the socket.
 */
package app.connection;

import app.crypto.AesCrypto;
import app.crypto.CloudException;
import app.common.ErrorCode;
import app.stream.dispatch.EventDispatcher;
import app.websocket.WebSocketHandler;
import app.log.LogConfig;
import app.session.ApexCloudManagerImpl;
import app.session.SessionImpl;

import android.util.Log;

import app.match.TagMatcherImpl;

import com.velsano.cloud.ApexCloudDoc;
import com.velsano.cloud.ApexCloudSession;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * APEX Cloud Server에 WebSocket으로 접속하는 Class이다.
 */
public class ServerConnector
{

    public String sessionId;
    /**
     * Set by createWebSocket only when encryption is on; it then keys AES for the handshake values
     * and for every sendStringData payload.
     */
    public String timestamp;
    public ApexCloudDoc cloudDoc;
    public WebSocketHandler webSocket;
    /**
     * Null until connect opens the socket and again after disconnect; every send method
     * dereferences it, so they need an open connection.
     */
    public StreamWriter writer;

    public PingThread pingThread;

    public ServerConnector(String sessionId)
    {
        this.sessionId = sessionId;
    }


    /**
     * Returns true only when the socket opened; on any failure it returns false, and exceptions
     * are also reported to the session, CloudException as CODE_1016 and others as ERR_UNKNOWN.
     * Synchronized with disconnect and sendStringData, so they do not interleave on writer and
     * webSocket.
     */
    public synchronized boolean connect(EventDispatcher dispatcher, String webParam)
    {
        boolean result = false;

        String webSocketURI = String.format("ws://%s:%d/v1/req", cloudDoc.getCloudIP(), cloudDoc.getCloudPort());

        Map<String, String> webSocketParam = new LinkedHashMap<>();
        webSocketParam.put("sender", "stb");
        webSocketParam.put("imageSize", cloudDoc.getWidth() + "x" + cloudDoc.getHeight());


        String web_url = cloudDoc.getURL();

        if (web_url != null && web_url.length() > 0) {
            try {
                // The URL is decoded here and encoded again, as one value, only when the outer
                // query is built with encoding.
                web_url = URLDecoder.decode(web_url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (LogConfig.info) {
            Log.d("[apexCloud v1.39]", "ServerConnector makeWebURL" + " web_url : " + web_url);
        }

        //인코딩된 Param을 Decoding 후 key=value 쌍으로 추출한다.
        Map<String, String> webUrlParam = new LinkedHashMap<>();

        if(webParam != null && webParam.length() > 0) {
            try {
                webParam = URLDecoder.decode(webParam, "UTF-8");
                String[] arrParam = webParam.split("&");

                for (String s : arrParam) {
                    // The limit of 2 keeps any later = inside the value, so "a=b=c" gives key a
                    // and value "b=c"; a pair with no = gets an empty value, which buildQuery then
                    // drops.
                    String[] decodingParam = s.split("=", 2);
                    webUrlParam.put(decodingParam[0], decodingParam.length > 1 ? decodingParam[1] : "");
                }
            } catch (Exception e) {
                if (LogConfig.error) {
                    Log.d("[apexCloud v1.39]", "ServerConnector" + " getParamList " + "Exception : ", e);
                }
            }
        }

        if (LogConfig.debug) {
            Log.d("[apexCloud v1.39]", "ServerConnector getParamList : " + Arrays.asList(webUrlParam));
        }

        String initialValue = cloudDoc.getInitialValue();

        //암호화를 사용하지 않을 때는 initialValue를 URL Param으로 전달한다.
        if(!cloudDoc.isEncryption() && initialValue != null && initialValue.length() > 0) {
            // Without encryption the initial data rides in the page URL as plain text; with
            // encryption, createWebSocket sends it encrypted in the subprotocol header instead.
            webUrlParam.put("initialData", initialValue);
            if(LogConfig.debug)
                webUrlParam.put("encryption", "plain");
        }

        // A URL that has a query already takes the parameters after "&".
        String query = buildQuery(webUrlParam, false);
        web_url = web_url + (web_url != null && web_url.contains("?") ? query.replaceFirst("\\?", "&") : query);

        if (LogConfig.info) {
            Log.d("[apexCloud v1.39]", "ServerConnector makeWebURL" + " url : " + web_url);
        }

        webSocketParam.put("url", web_url);
        webSocketParam.put("imageFormat", String.valueOf(cloudDoc.getEncodingType()));
        webSocketParam.put("mac", cloudDoc.getDeviceID());

        String app = null;
        if (this.sessionId != null) {
            // The session id is the app id, "_" and 8 random characters, which can hold "_" too.
            int index = this.sessionId.length() - 9;

            // For "myapp_ab12cd34", length 14, index is 5 and that char is '_', giving "myapp";
            // without a '_' there, app stays null and buildQuery leaves it out.
            if (index > 0 && this.sessionId.charAt(index) == '_') app = this.sessionId.substring(0, index);
        }

        webSocketParam.put("app", app);

        // 이미지 프레임 수
        if (cloudDoc.getImgFrameRate() >= 0) {
            webSocketParam.put("imageFrame", String.valueOf(cloudDoc.getImgFrameRate()));
        }

        String accountId = cloudDoc.getAccountID();
        if(accountId != null) {
            //암호화를 사용하지 않을 때만 URL에 AccountID를 추가해준다.
            //암호화를 사용할 때는 createWebSocket에서 암호화된 값(adata)으로 전달한다.
            if (!cloudDoc.isEncryption()) {
                webSocketParam.put("accountId", accountId);
            }
        }

        // Because sender is always "stb", this query always starts with "?", which createWebSocket
        // relies on when it appends "&adata=".
        String uri = webSocketURI + buildQuery(webSocketParam, true);

        if (LogConfig.info) {
            Log.d("[apexCloud v1.39]", "ServerConnector websocket" + " urlParamMap : " + Arrays.asList(webSocketParam));
            Log.d("[apexCloud v1.39]", "ServerConnector websocket" + " uri : " + uri);
        }

        try {
            webSocket = createWebSocket(dispatcher, uri);
            // connectBlocking waits for the handshake; only an open socket gets a writer, so
            // writer stays null after a failed connect.
            if (webSocket != null && webSocket.connectBlocking()) {

                Log.d("[apexCloud v1.39]", "ServerConnector connect URI: " + webSocket.getURI());

                writer = new StreamWriter(dispatcher);
                writer.socket = webSocket.engine;
                result = true;
            }
        } catch (CloudException e) {
            e.printStackTrace();
            notifyError(ErrorCode.CODE_1016);
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(ErrorCode.ERR_UNKNOWN);
        } finally {
            if (LogConfig.error) {
                Log.d("ServerConnector", "connect : wSocket = " + webSocket);
            }
        }
        return result;
    }

    /**
     * Joins the non-empty entries in the map's iteration order, the first after "?" and the rest
     * after "&"; an empty map, or one with only null or empty values, gives "". With isEncoding
     * each key and value is URL-encoded as UTF-8, so {"url":"a b"} gives "?url=a+b"; without it
     * they are copied raw.
     */
    public String buildQuery(Map<String, String> queryMap, boolean isEncoding) {
        StringBuilder sb = new StringBuilder();

        for(String key : queryMap.keySet()){
            String value = queryMap.get(key);
            if(value == null || value.length() <= 0) continue;

            sb.append(sb.length() > 0 ? "&" : "?");
            if(isEncoding) {
                try {
                    sb.append(String.format("%s=%s", new Object[]{
                            URLEncoder.encode(key, "utf-8"),
                            URLEncoder.encode(value, "utf-8")
                    }));
                } catch (UnsupportedEncodingException e) {
                    throw new UnsupportedOperationException(e);
                }
            } else {
                sb.append(String.format("%s=%s", new Object[]{
                        key, value
                }));
            }
        }
        return sb.toString();
    }

    /**
     * Routes the code to the session registered under this connector's id; if the manager has no
     * such session, the error is dropped.
     */
    public void notifyError(ErrorCode errorCode) {
        ApexCloudManagerImpl manager = ApexCloudManagerImpl.instance;
        ApexCloudSession session = manager.sessions.get(this.sessionId);
        if (session != null) {
            ((SessionImpl) session).notifyError(errorCode);
        }
    }

    /**
     * The connector and interval are set before start because the thread reads them once when run
     * begins; the pong timeout keeps its default.
     */
    public void startPingThread(EventDispatcher dispatcher, int pingPeriod) {
        pingThread = new PingThread(dispatcher);
        pingThread.connector = this;
        pingThread.pingInterval = pingPeriod;
        pingThread.start();
    }

    /**
     * Sends a web message: [34][0][length:int32][bytes], the bytes being the UTF-8 JSON or, with
     * encryption, the AES text of it keyed by the handshake timestamp.
     */
    public synchronized void sendStringData(String data) throws Exception {
        String text = cloudDoc.isEncryption() ? AesCrypto.encrypt(timestamp, data) : data;
        // With encryption off, null data sends a zero-length message.
        byte[] bytes = text != null ? text.getBytes("UTF-8") : new byte[0];

        // Six header bytes (the command, a zero byte and a four-byte length) plus the text, so
        // "hi" gives an 8-byte payload.
        writer.payload = new byte[6 + bytes.length];
        writer.sendCommand(34);

        writer.buffer.put(1, 0);
        writer.buffer.put(4, bytes.length);
        // The text goes at the buffer's offset after the header puts, which fills the rest of the
        // payload exactly.
        System.arraycopy(bytes, 0, writer.payload, writer.buffer.offset, bytes.length);
        writer.send(writer.payload);

        if (LogConfig.debug) {
            Log.d("[apexCloud v1.39]", "Writer.sendStringData  --------- length " + bytes.length);
        }
    }

    public void sendMouseEvent(int eventType, int button, int x, int y) throws Exception {

        // 20 bytes: one command byte, three one-byte fields, two two-byte fields and three
        // four-byte ints.
        int size = (4 * 4) + (4 * 1);
        writer.payload = new byte[size];
        writer.sendCommand(33);

        writer.buffer.put(1, 3);
        writer.buffer.put(1, 0);
        writer.buffer.put(1, eventType);
        writer.buffer.put(2, (short)button);
        // size - 8 = 12, the byte count of the three ints that follow.
        writer.buffer.put(2, (size - 8));
        writer.buffer.put(4, x);
        writer.buffer.put(4, y);
        writer.buffer.put(4, 0);
        writer.send(writer.payload);

        if (LogConfig.debug) {
            Log.d("[apexCloud v1.39]", "Writer.sendMouseEvent" + "  done !!!!");
        }
    }

    public void sendKeyEvent(short keycode, boolean isKeyDown) throws Exception {

        // 8 bytes: one command byte, three one-byte fields and two two-byte fields; the first
        // field is 2 here where sendMouseEvent writes 3.
        int size = 4 * 2;
        writer.payload = new byte[size];
        writer.sendCommand(33);

        writer.buffer.put(1, 2);
        writer.buffer.put(1, 0);
        // Key down is sent as 1 and key up as 2.
        writer.buffer.put(1, (isKeyDown ? 1 : 2));
        writer.buffer.put(2, keycode);
        writer.buffer.put(2,0);
        writer.send(writer.payload);

        if (LogConfig.debug) {
            Log.d("[apexCloud v1.39]", "Writer.sendPressKeyEvent  --------- keycode " + keycode + ", keyDown : " + isKeyDown);
        }
    }

    /**
     * Each step checks for null, so a repeated call does no more than log. The ping thread is
     * stopped first so it cannot use the writer once it is cleared; this also runs when the ping
     * thread itself calls disconnect, which then ends its own loop.
     */
    public synchronized void disconnect(int code, String reason) {
        if (LogConfig.info) {
            Log.d("[apexCloud v1.39]", "[1] ServerConnector.disconnect ----------- START !!!");
        }

        if (pingThread != null) {
            pingThread.stopPing();
            pingThread = null;
        }

        if (writer != null) {
            if (writer.buffer != null) {
                writer.buffer.owner = null;
                writer.buffer = null;
            }
            writer.payload = null;

            if (LogConfig.info) {
                Log.d("[apexCloud v1.39]", "[4] Writer.destroy" + " is STOP !!!");
            }
            writer = null;
        }

        if (webSocket != null) {
            webSocket.engine.close(code, reason, false);
            webSocket = null;
        }

        if (LogConfig.info) {
            Log.d("[apexCloud v1.39]", "[1] ServerConnector.disconnect ----------- END !!!");
        }
    }

    /**
     * Returns null if the address is not a valid URI, which connect treats as a failed connection
     * without reporting an error; encryption failures are thrown as CloudException with CODE_1016.
     */
    public final WebSocketHandler createWebSocket(EventDispatcher dispatcher, String uri) throws CloudException {
        URI webSocketCloudUrl = null;
        Map<String, String> httpHeaders= null;
        List draftParam = null;

        int time_out = cloudDoc.getServerConnectTimeOut();
        String initialValue = cloudDoc.getInitialValue();
        String accountId = cloudDoc.getAccountID();

        //암호화 사용 시 AccountID, 초기데이터를 암호화하여 전달
        if(cloudDoc.isEncryption()) {

            String encryptAccountId;
            String encInitialValue = null;
            String encryptInitialValue = null;

            // The format yields 16 characters: six date digits, T, and nine time digits down to
            // milliseconds.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd'T'HHmmssSSS");
            Date date = new Date();
            timestamp = dateFormat.format(date);

            //사용자ID, 초기데이터 암호화 수행
            if(LogConfig.info) {
                Log.d("[apexCloud v1.39]", "ServerConnector createSecretKey");
            }

            // A null or empty account id sends no adata.
            if(accountId != null && accountId.length() > 0) {
                try {
                    encryptAccountId = AesCrypto.encrypt(timestamp, accountId);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new CloudException(e.getMessage(), e.getCause(), ErrorCode.CODE_1016);
                }

                try {
                    // The uri already holds a query, so the encrypted id is appended with & and
                    // URL-encoded.
                    uri += "&adata=" + java.net.URLEncoder.encode(encryptAccountId, "UTF-8");

                    if (LogConfig.info) {
                        Log.d("[apexCloud v1.39]", "ServerConnector createWebSocket" + " AESAccountId : " + encryptAccountId);
                        Log.d("[apexCloud v1.39]", "ServerConnector createWebSocket" + " adata : " + java.net.URLEncoder.encode(encryptAccountId, "UTF-8"));
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // An empty initial value is still encrypted here, unlike the plain path, which skips
            // empty values.
            if (initialValue != null) {
                try {
                    encryptInitialValue = AesCrypto.encrypt(timestamp, initialValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new CloudException(e.getMessage(), e.getCause(), ErrorCode.CODE_1016);
                }

                try {
                    encInitialValue = java.net.URLEncoder.encode(encryptInitialValue, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            if (LogConfig.info) {
                Log.d("[apexCloud v1.39]", "ServerConnector createWebSocket" + " initialValue : " + initialValue);
                Log.d("[apexCloud v1.39]", "ServerConnector createWebSocket" + " encryptInitialValue : " + encryptInitialValue);
                Log.d("[apexCloud v1.39]", "ServerConnector createWebSocket" + " encInitialValue : " + encInitialValue);
            }

            httpHeaders = new HashMap<>();
            // The timestamp reaches the server as a subprotocol token, "ts-<timestamp>", followed
            // by ";initial-<encoded value>" when there is initial data; draftParam carries the
            // same tokens as TagMatcherImpl entries.
            String httpHeaderParameter = "ts-" + timestamp;

            draftParam = new ArrayList<>();
            draftParam.add(new TagMatcherImpl("ts-" + timestamp));
            if(encInitialValue != null) {
                draftParam.add(new TagMatcherImpl("initial-" + encInitialValue));

                httpHeaderParameter += ";initial-" + encInitialValue;
            }

            httpHeaders.put("Sec-WebSocket-Protocol", httpHeaderParameter);

            if (LogConfig.info) {
                Log.d("[apexCloud v1.39]", "ServerConnector createWebSocket" + " httpHeaderParameter : " + httpHeaderParameter);
                Log.d("[apexCloud v1.39]", "ServerConnector createWebSocket" + " httpHeaders : " + httpHeaders.toString());
                Log.d("[apexCloud v1.39]", "ServerConnector createWebSocket" + " draftParam : " + Arrays.asList(draftParam).toString());
            }
        }

        if (LogConfig.info) {
            Log.d("[apexCloud v1.39]", "ServerConnector createWebSocket" + " uri : " + uri);
        }

        // Without encryption, httpHeaders and draftParam stay null and timestamp keeps whatever an
        // earlier encrypted call set.
        try {
            webSocketCloudUrl = new URI(uri);

            return new WebSocketHandler(dispatcher, this, webSocketCloudUrl, cloudDoc, httpHeaders, draftParam, timestamp, time_out);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

}
