/*
 * Keeps a heartbeat on the connector's socket. On its own thread it sends a ping each interval,
 * clears the shared pong flag in ConnectionState, and polls every 100 ms for that flag to be set
 * again. Two consecutive pings left unanswered past the timeout make the connector disconnect with
 * an abnormal close. The connector and timing fields must be set before start, since run reads
 * them only once.
 */
package app.connection;

import android.util.Log;

import app.common.ErrorCode;
import app.stream.dispatch.EventDispatcher;
import app.util.ConnectionState;
import app.log.LogConfig;

import org.java_websocket.framing.CloseFrame;

import java.io.IOException;

public class PingThread extends Thread {
    public volatile boolean running = true; // Flag to terminate the thread.
    public long pingInterval = 10000; // ping 전송 간격
    public long pongTimeout = 3000; // pong 대기 시간
    /**
     * Lets each ping count at most once as missed, however many 100 ms polls pass after its
     * timeout.
     */
    public boolean awaitingPong = true;
    public int missedPongs = 0;
    public volatile ServerConnector connector;

    public PingThread(EventDispatcher eventDispatcher) {
        super("PingThread");
    }

    public void run() {

        long lastOpTime;
        try {
            long interval = pingInterval;
            long timeout = pongTimeout;
            // pong 대기 시간이 ping 간격 이상이면 ping 간격을 pong 대기 시간보다 0.5초 길게 잡는다
            if (timeout >= interval) {
                // For example, a 3000 ms timeout with a 2000 ms interval gives a 3500 ms interval,
                // so the pong wait ends before the next ping; the defaults, 10000 and 3000, stay
                // unchanged.
                interval = timeout + 500;
            }

            lastOpTime = System.currentTimeMillis();
            while (running) {
                // A missing writer or a closed socket ends the loop: stopPing clears running, so
                // the continue leaves the loop.
                if (!(connector.writer != null ? connector.writer.socket.isOpen() : false)) {
                    stopPing();
                    continue;
                }
                if (System.currentTimeMillis() >= lastOpTime + interval) {
                    if (LogConfig.debug) {
                        Log.d("PingThread", ("[][] send ping when (interval=" + (System.currentTimeMillis() - lastOpTime) + ") : (set=" + interval + ")..."));
                    }
                    ConnectionState.instance.setPongReceived(false);

                    sendPing();

                    lastOpTime = System.currentTimeMillis();
                    awaitingPong = true;
                }

                if (!ConnectionState.instance.pongReceived) {
                    if (System.currentTimeMillis() >= lastOpTime + timeout) {
                        if (awaitingPong) {
                            awaitingPong = false;
                            missedPongs++;
                        }

                        // With a 10 s interval and a 3 s timeout, silence after the pings at 10 s
                        // and 20 s reaches two misses at 23 s; any received pong in between resets
                        // the count.
                        if (missedPongs >= 2) {
                            connector.disconnect(CloseFrame.ABNORMAL_CLOSE, "[Warning] client didn't get a response from the cloud server.");
                        }
                    }
                } else {
                    missedPongs = 0;
                    ConnectionState.instance.setPongReceived(true);
                }
                Thread.sleep(100);
            }
        } catch (IOException e) {
            if (LogConfig.error) {
                Log.e("PingThread", "PingThread#Run() e : ", e);
            }
            connector.notifyError(ErrorCode.CODE_1006);
        } catch (Exception ex) {
            if (LogConfig.error) {
                Log.e("PingThread", "PingThread.run -----------> ", ex);
            }
        } finally {
            stopPing();
        }

        if (LogConfig.info) {
            Log.d("[apexCloud v1.39]", "[5] PingThread is STOP !!!");
        }
    }

    public void stopPing() {
        if (LogConfig.info) {
            Log.d("[apexCloud v1.39]", "stopPing()");
        }
        running = false;
        interrupt();
        connector = null;
    }

    public final void sendPing() throws Exception {
        StreamWriter writer = connector.writer;

        if (writer.socket.isOpen()) {
            writer.socket.sendPing();
            if (LogConfig.info) {
                Log.d("[apexCloud v1.39]", "Writer.sendPing" + "  done !!!!");
            }
        }
    }
}
