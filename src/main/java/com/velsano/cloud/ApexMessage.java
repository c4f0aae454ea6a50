package com.velsano.cloud;

/**
 * A message of the web app on the server, named by its protocol package and method.
 */
public abstract class ApexMessage {
    public abstract String getData();

    /**
     * In ApexMessageImpl this is the text after the last dot, hello for Demo.hello.
     */
    public abstract String getProtocolMethod();

    public abstract String getProtocolPackage();
}
