/*
 * A web app message held as a request id, a "package.method" protocolType and a data string. The
 * package and method getters split protocolType at its last dot. ownerId is transient, so Gson's
 * default serialization leaves it out of the JSON. toString shows every field, ownerId included.
 */
package com.velsano.cloud.impl;

import com.velsano.cloud.ApexMessage;

/**
 * A web app message that the library does not model; its JSON (requestId, protocolType, data) is
 * what replyMessage and sendMessage send.
 */
public class ApexMessageImpl extends ApexMessage {
    public int requestId;
    public String protocolType;
    public String data;
    /**
     * Transient, so Gson skips it by default and it never appears in the sent JSON.
     */
    public transient String ownerId;

    public ApexMessageImpl(int requestId, String protocolType, String data) {
        this.requestId = requestId;
        this.protocolType = protocolType;
        this.data = data;
    }

    /**
     * The request id.
     */
    public int getRequestId() {
        return requestId;
    }

    /**
     * Replaces the data with the reply.
     */
    public void setData(String data) {
        this.data = data;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public String getProtocolMethod() {
        // Splits at the last dot: "IAnimation.createComponent" gives "createComponent", and
        // "a.b.c" gives "c"; a null protocolType or one with no dot gives null.
        int lastFlag = protocolType == null ? -1 : protocolType.lastIndexOf(".");
        return lastFlag > -1 ? protocolType.substring(lastFlag + 1) : null;
    }

    @Override
    public String getProtocolPackage() {
        int lastFlag = protocolType == null ? -1 : protocolType.lastIndexOf(".");
        // The prefix before the last dot, such as "IAnimation", is the name
        // ProtocolPackageType.findByName matches, ignoring case.
        return lastFlag > -1 ? protocolType.substring(0, lastFlag) : null;
    }

    @Override
    public String toString() {
        return "ApexMessageImpl{" +
                "requestId=" + requestId +
                ", protocolType='" + protocolType + '\'' +
                ", data='" + data + '\'' +
                ", ownerId='" + ownerId + '\'' +
                '}';
    }
}
