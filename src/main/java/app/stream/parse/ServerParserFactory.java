/*
 * Builds one parser per recognised command at construction and returns that shared instance for a
 * command id. Each parser's state therefore persists across calls for the same connector.
 */
package app.stream.parse;

import android.util.Log;

import cloud.sdk.core.app.ResponseParser;
import app.connection.ServerConnector;
import app.log.LogConfig;

/**
 * Selector for parser by command
 */

public class ServerParserFactory {

    /**
     * Slot 1 is never filled, and getParser never selects it.
     */
    public ResponseParser[] parsers;      // parser tables

    public ServerParserFactory(ServerConnector connector, String key) {
        init(connector, key);
    }

    public ResponseParser getParser(int command) {
        if (LogConfig.verbose)
            Log.d("[apexCloud v1.39]", " ServerParserFactory.getParser ---------- command ID 0x0" + Integer.toHexString(command));
        ResponseParser parser = null;

        // 17 selects the frame parser, 49 the notification parser and 34 the web message parser.
        // Any other id is logged and returns null, which callers must handle.
        switch (command) {
            case 17:
                parser = parsers[0];
                break;

            case 49:
                parser = parsers[2];
                break;

            case 34:
                parser = parsers[3];
                break;

            default:
                if (LogConfig.errors)
                    Log.d("[apexCloud v1.39]", " ServerParserFactory.getParser >>>>>>>>>>>>>>>>>>>>>>>>>>  no defined protocol !!!");
                break;

        }

        return parser;
    }

    // table slots: 0 frame, 2 notify, 3 web message
    public final void init(ServerConnector connector, String key) {
        parsers = new ResponseParser[4];

        parsers[0] = new FrameParser(connector);

        parsers[2] = new NotifyParser();
        parsers[2].reset();

        WebResponseParser parser = new WebResponseParser(connector);
        parser.ownerId = connector.sessionId;
        // A null key leaves decryptKey null, so the web parser reads its payload as plain text.
        if (key != null) parser.decryptKey = key;
        parsers[3] = parser;
        parsers[3].reset();
    }
}
