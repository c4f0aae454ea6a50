/*
 * An event command that maps a session code to a listener call: 254 reports connection, 255
 * disconnection, and any other code goes out with msg as an error event.
 */
package app.stream.dispatch.event;

import android.util.Log;

import app.stream.dispatch.EventCommand;
import app.log.LogConfig;

import com.velsano.cloud.ApexCloudEventListener;

public class SessionEventCommand implements EventCommand {

    public String msg = null;
    public int code;

    public SessionEventCommand() {

    }

    @Override
    public void dispatch(ApexCloudEventListener eventListener) {

        if (LogConfig.errors)
            Log.d("[apexCloud v1.39]", " doBitCloudCommand protocol : " + code
                    + " | " + eventListener);
        // eventListener must be non-null, since no check is made before these calls.
        switch (code) {
            case 254:
                eventListener.notifyConnected();
                break;

            case 255:
                eventListener.notifyDisconnected();
                break;

            default:
                eventListener.notifyErrorEvent(code, msg);
                break;
        }
    }


    @Override
    public String toString() {
        return "SessionEventCommand{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
