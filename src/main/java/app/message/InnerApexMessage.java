/*
 * Adapts a BaseRequest to ApexMessage by splitting its protocol type name at the last dot into a
 * package and a method.
 */
package app.message;

import com.velsano.cloud.ApexMessage;

public class InnerApexMessage extends ApexMessage {

    public BaseRequest baseRequest;

    public InnerApexMessage(BaseRequest baseRequest) {
        this.baseRequest = baseRequest;
        // Copies the derived package into the request at construction; baseRequest and its
        // protocol type must be non-null, or this throws.
        this.baseRequest.setProtocolPackageType(getProtocolPackage());
    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public String getProtocolMethod() {
        String method = null;
        String protocolName = baseRequest.getProtocolType().getName();
        if (protocolName != null) {
            // For the name a.b.c the method is c and the package, computed the same way below, is
            // a.b; a name without a dot yields null for both.
            int lastFlag = protocolName.lastIndexOf(".");
            if (lastFlag > -1) {
                method = protocolName.substring(lastFlag + 1);
            }
        }
        return method;
    }

    @Override
    public String getProtocolPackage() {
        String protocolPackage = null;
        String protocolName = baseRequest.getProtocolType().getName();
        if (protocolName != null) {
            int lastFlag = protocolName.lastIndexOf(".");
            if (lastFlag > -1) {
                protocolPackage = protocolName.substring(0, lastFlag);
            }
        }
        return protocolPackage;
    }

    @Override
    public String toString() {
        return "InnerApexMessage{" +
                " baseRequest=" + baseRequest +
                '}';
    }
}
