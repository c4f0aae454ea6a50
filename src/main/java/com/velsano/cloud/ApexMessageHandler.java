package com.velsano.cloud;

/**
 * Takes the messages of one protocol package; returns true when it handled the message.
 */
public interface ApexMessageHandler {
    /**
     * Receives the messages of the package it was registered under.
     */
    boolean notifyWebAppMessage(ApexMessage apexMessage);
}
