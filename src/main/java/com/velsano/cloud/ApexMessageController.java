package com.velsano.cloud;

import app.session.MessageControllerImpl;

/**
 * Routes the web app's messages to the handlers registered by protocol package, and the app's
 * messages back to the server.
 */
public abstract class ApexMessageController {

    public static ApexMessageController getInstance() {
        return MessageControllerImpl.instance;
    }

    public abstract void addApexMessageHandler(ApexMessageHandler handler, String protocolPackage);

    public abstract void removeApexMessageHandler(ApexMessageHandler handler);

    /**
     * The message goes back with its data replaced by the reply.
     */
    public abstract void replyMessage(ApexMessage message, String data);

    /**
     * Goes to every started session of appId; Ext and ping make the protocol type Ext.ping.
     */
    public abstract void sendMessage(String appId, String extId, String requestId, String data);
}
