package app.common;

import com.velsano.cloud.R;

/**
 * Error codes reported through ApexCloudEventListener.notifyErrorEvent; each has its message in
 * res/values/strings.xml. 254 and 255 are left out: they mean connected and disconnected.
 */
public enum ErrorCode {
    /**
     * The codes are not contiguous, so look a constant up by its code field, never by ordinal().
     */
    CONNECT_SERVER_ERROR(100, R.string.error_connect_server),
    ERR_DECTECTED_DISCONNECTION_RECV(101, R.string.error_disconnection_recv),
    ERR_DECTECTED_DISCONNECTION_SEND(102, R.string.error_disconnection_send),
    ERR_MEMORY_SPACE_DEFICIENCY(103, R.string.error_memory_space_deficiency),
    CODE_1006(1006, R.string.error_1006),
    CODE_1016(1016, R.string.error_1016),
    ERR_UNKNOWN(-1, R.string.error_unknown);

    public final int code;
    private final int messageResId;

    ErrorCode(int code, int messageResId) {
        this.code = code;
        this.messageResId = messageResId;
    }

    public int getCode() {
        return code;
    }

    public int getMessageResId() {
        return messageResId;
    }
}
