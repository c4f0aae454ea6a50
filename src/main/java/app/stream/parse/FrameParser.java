/*
 * Reads a binary stream of image frame blocks from the inherited buffer and forwards each block to
 * the message controller as a CsFrame wrapped in a CsFrameApexMessage. State kept across parse
 * calls groups blocks into a sequence: block count, byte total and start time. A zero-length block
 * ends the sequence and yields a closing CsFrame that carries the totals. width and height come
 * from the connector at bind and are reported to the listener by notifyListener.
 */
package app.stream.parse;

import android.util.Log;

import cloud.sdk.core.app.ResponseParser;
import app.connection.ServerConnector;
import app.stream.dispatch.EventDispatcher;
import app.message.CsFrame;
import app.message.CsFrameApexMessage;
import app.log.LogConfig;
import app.session.MessageControllerImpl;

import com.velsano.cloud.ApexCloudEventListener;
import com.velsano.cloud.ApexMessageController;
import com.velsano.cloud.system.server.parser.obj.ProtocolPackageType;


public class FrameParser extends ResponseParser {

    /**
     * Adds up buffer capacities over one sequence and is reset when the closing block is parsed.
     */
    public int receivedBytes = 0;
    /**
     * Zero marks the start of a new sequence, which makes parse reset receivedBytes and the start
     * time.
     */
    public int receivedBlocks = 0;

    public int width;
    public int height;

    /**
     * Holds the format of the last data block. The closing frame reuses it and ignores its own
     * format byte.
     */
    public int imageFormat = 0;

    /**
     * System.nanoTime at the start of the sequence. The closing frame's timestamp and the logged
     * duration in ms both derive from it.
     */
    public long startTime = 0L;

    public FrameParser(ServerConnector connector) {
        this.bind(connector);
    }

    @Override
    public void reset() {

    }

    @Override
    public void bind(ServerConnector connector) {
        this.connector = connector;
        width = connector.cloudDoc.getWidth();
        height = connector.cloudDoc.getHeight();
    }

    /**
     * Exceptions from building or delivering the message are logged and swallowed, so one failed
     * delivery does not stop the parse loop.
     */
    public void deliverFrame(CsFrame csFrame) {
        try {

            CsFrameApexMessage apexMessage = new CsFrameApexMessage(ProtocolPackageType.ApexCsFrame.getName(), csFrame);
            if (LogConfig.verbose)
                Log.d("[apexCloud v1.39]", "deliverMessage csFrame : " + csFrame);
            if (LogConfig.verbose)
                Log.d("[apexCloud v1.39]", "deliverMessage apexMessage : " + connector);
            ((MessageControllerImpl) ApexMessageController.getInstance()).processWebMessage(connector.sessionId, apexMessage);
        } catch (Exception e) {
            if (LogConfig.errors)
                Log.d("FrameParser", " deliverMessage e:", e);
        }
    }

    @Override
    public void parse(EventDispatcher dispatcher) throws Exception {

        boolean isRemain = true;
        int startPosition = 0;

        // The capacity, not the remaining bytes, counts as the received size and also marks where
        // the loop stops.
        int dataSize = buffer.capacity();
        if (receivedBlocks == 0) {
            receivedBytes = 0;
            startTime = System.nanoTime();

            Log.d("[apexCloud v1.39]", "Receive frames start");
        }
        receivedBytes += dataSize;
        if (LogConfig.verbose)
            Log.d("[apexCloud v1.39]", "receiveStream cap: receivedBytes =" + dataSize);
        while (true) {
            // the first block of a buffer carries no command byte
            byte frameCmd = 17;
            // From the second block on, each block begins with its own command byte, which is read
            // only to be logged.
            if (startPosition > 0) {
                frameCmd = buffer.get();
            }

            byte format = buffer.get();

            short x = buffer.getShort();
            short y = buffer.getShort();
            int reserved = buffer.getShort();
            int reserved2 = buffer.getShort();
            // Masking with 0xFFFF reads width and height as unsigned, so 0xFFFF gives 65535 rather
            // than -1.
            int frameW = buffer.getShort() & 0xFFFF;
            int frameH = buffer.getShort() & 0xFFFF;

            byte animation = buffer.get();
            byte count = buffer.get();
            int fieldLength = buffer.getShort();   //field block is read and skipped

            if (fieldLength > 0) {
                byte[] fields = new byte[fieldLength];
                buffer.get(fields, 0, fieldLength);
            }

            // The length is the top 20 bits of the int. For 0x00123000, shifting right by 12 gives
            // 0x123, that is 291 bytes. The mask removes the sign bits that the arithmetic shift
            // copies in.
            int dataLength = buffer.getInt() >> 12 & 0x000FFFFF;
            if (LogConfig.verbose)
                Log.d("[apexCloud v1.39]", " Reader.readData ==> cmd:" + frameCmd + ", format:" + format + ", x:" + x + ", y:" + y + ", w:" + frameW + ", h: " + frameH + ", count:" + count + ", animation:" + animation + ", fieldLength:" + fieldLength + ", imageLength:" + dataLength);

            // A zero length ends the sequence. The closing frame carries no image data and takes
            // x, y, width and height from this block. Its dataLength is set to the byte total
            // rather than to an image size.
            if (dataLength == 0) {
                Log.d("[apexCloud v1.39]", "Receive frames end" + " -> consumed="
                        + ((System.nanoTime() - startTime) / 1000000.0D) + " ms");

                if (LogConfig.verbose)
                    Log.d("[apexCloud v1.39]", "receiveStream: receivedBytes=" + receivedBytes + ", receivedBlocks= " + receivedBlocks + ", imageFormat= " + imageFormat + " -> consumed=" + ((System.nanoTime() - startTime) / 1000000.0D) + " ms");

                CsFrame csFrame = new CsFrame(imageFormat, null, x, y, frameW, frameH, true);
                csFrame.dataLength = receivedBytes;
                csFrame.timestamp = startTime;
                deliverFrame(csFrame);
                // Clearing these makes the next parse call start a new sequence.
                receivedBytes = 0;
                startTime = 0L;
                receivedBlocks = 0;
            } else {
                byte[] imageData = new byte[dataLength];
                buffer.get(imageData, 0, dataLength);

                receivedBlocks++;
                imageFormat = format;

                deliverFrame(new CsFrame(imageFormat, imageData, x, y, frameW, frameH, false));
            }
            // The loop continues while the position is below capacity. Keeping the position in
            // startPosition makes later blocks read a command byte.
            if (dataSize <= (startPosition = buffer.position())) {
                isRemain = false;
            } else {
                isRemain = true;
            }
            if (!isRemain) {
                break;
            }
        }
    }

    @Override
    public void notifyListener(ApexCloudEventListener eventListener) {
        if (eventListener != null)
            eventListener.notifyFrameUpdate(0, 0, width, height);
    }

}
