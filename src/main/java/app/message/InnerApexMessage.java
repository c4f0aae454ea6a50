package app.message;

import com.velsano.cloud.ApexMessage;

/**
 * Wraps a request and splits its protocol type name into package and method at the last dot.
 */
public class InnerApexMessage extends ApexMessage {

    public BaseRequest baseRequest;

    public InnerApexMessage(BaseRequest baseRequest) {
        this.baseRequest = baseRequest;
        // Runs getProtocolPackage in the constructor, so baseRequest and its protocol type must be
        // non-null here.
        this.baseRequest.setProtocolPackageType(getProtocolPackage());
    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public String getProtocolMethod() {
        String type = null;
        // For "a.b.c" this yields "c"; a name without a dot yields null.
        String protocolPackage = baseRequest.getProtocolType().getName();
        if (protocolPackage != null) {
            int lastFlag = protocolPackage.lastIndexOf(".");
            if (lastFlag > -1) {
                type = protocolPackage.substring(lastFlag + 1);
            }
        }
        return type;
    }

    @Override
    public String getProtocolPackage() {
        String pack = null;
        String protocolPackage = baseRequest.getProtocolType().getName();
        if (protocolPackage != null) {
            int lastFlag = protocolPackage.lastIndexOf(".");
            if (lastFlag > -1) {
                // For "a.b.c" this yields "a.b"; a name without a dot yields null.
                pack = protocolPackage.substring(0, lastFlag);
            }
        }
        return pack;
    }

    @Override
    public String toString() {
        return "InnerApexMessage{" +
                " baseRequest=" + baseRequest +
                '}';
    }
}
