/*
 * Wraps a CsFrame, together with a protocol package name, as an ApexMessage; getData and
 * getProtocolMethod always return null, so the package and the frame are the only content it
 * carries.
 */
package app.message;

import com.velsano.cloud.ApexMessage;

public class CsFrameApexMessage extends ApexMessage {

    public String protocolPackage;
    public CsFrame csFrame;

    public CsFrameApexMessage(String protocolPackage, CsFrame csFrame) {
        this.protocolPackage = protocolPackage;
        this.csFrame = csFrame;
    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public String getProtocolMethod() {
        return null;
    }

    @Override
    public String getProtocolPackage() {
        return protocolPackage;
    }

    @Override
    public String toString() {
        return "CsFrameApexMessage{" +
                "protocolPackage='" + protocolPackage + '\'' +
                ", csFrame=" + csFrame +
                '}';
    }
}
