package com.velsano.cloud;

import app.log.LogConfig;

import android.util.Log;

import app.net.NetworkConfig;

/**
 * <p>
 * ApexCloudDoc is class representation of a cloud document.
 * </p>
 * This class can be used to set CloudDoc-related parameters,
 * for example the priority of the cloud document, its encoding type, etc.
 */
public final class ApexCloudDoc {

    /**
     * Public and mutable, so it can be changed without going through setEncodingType.
     */
    public int encodingType= 4;

    private String cloudIP;
    private int cloudPort= 9006;
    private String initialURL;
    private int xPos =0;
    private int yPos =0;
    /**
     * Width and height default to a 1280 by 720 area placed at the origin of the parent view.
     */
    private int width =1280;
    private int height =720;
    private String deviceID;
    private String accountID= null;
    private int priority;
    /**
     * Connect timeout and ping period are kept in milliseconds by the values they start with:
     * 15000 is 15 seconds and 10000 is 10 seconds.
     */
    private int serverConnectTimeOut = 15000;
    private int pingPeriod = 10000;
    private int zOrder = 0;

    private boolean isKeepFirstPage;
    private boolean encryption = true;
    private String initialValue;

    private int imgFrameRate = -1;

    /**
     * Taken once from the network settings when the document is built; there is no setter, so
     * later changes to that setting do not reach an existing document.
     */
    private int socketBufferSize = NetworkConfig.socketBufferSize;

    public int getImgFrameRate() {
        return imgFrameRate;
    }

    public void setImgFrameRate(int imgFrameRate) {
        // Values above 30 are capped to 30; values at or below 30, including the default -1, are
        // stored as given.
        if(imgFrameRate > 30){
            imgFrameRate = 30;
        }
        this.imgFrameRate = imgFrameRate;
    }
    public int getSocketBufferSize() {
		return socketBufferSize;
	}

    /**
     * Returns True if encrypted
     * @return Boolean value of if Encryption option is on
     */
    public boolean isEncryption() {
        return encryption;
    }

    /**
     * Encrypt data while sending. Default is true.
     * @param encryption Boolean value of Encryption option
     */
    public void setEncryption(boolean encryption) {
        this.encryption = encryption;
    }

    /**
     * Gives initial value set for encryption/decryption
     * @return this.initialValue String
     */
    public String getInitialValue() {
        return initialValue;
    }
    /**
     * <p>Sets initial value for encryption/decryption</p>
     * @param initialValue for encryption/decryption
     */
    public void setInitialValue(String initialValue) {
        this.initialValue = initialValue;
    }

    /**
     * <p>Returns ping period value</p>
     * @return  ping peroid value
     */
    public int getPingPeriod() {
        return pingPeriod;
    }

    /**
     * <p>
     * getEncodingType() returns the interger value of the encoding type.
     * </p>
     * @return the interger value of encoding type selected.
     */
    public int getEncodingType()        { return  this.encodingType;     }

    /**
     * <p>
     * setEncoding() need to be called for setting the encoding of cloud content.
     * </p>
     * @param encodingType Predefined Encoding type
     */
    public void setEncodingType(int encodingType)    { this.encodingType=encodingType;}

    /**
     * <p>
     * getDeviceID() returns the device id.
     * </p>
     * @return the device Id
     */
    public String getDeviceID()              { return deviceID;   }


    /**
     * <p>
     * setDeviceID is used to set the device id.
     * </p>
     * @param deviceID the device id
     */
    public void setDeviceID(String deviceID) { this.deviceID = deviceID; }


    /**
     * <p>
     * getAccountID() returns the account id
     * which was set with {@link ApexCloudDoc#setAccountID(String)}.
     * </p>
     * @return the account id
     */
    public String getAccountID()              { return accountID;   }
    /**
     * <p>
     * setAccountID is used to set the account id.
     * </p>
     * @param accountID
     **/
    public void setAccountID(String accountID) { this.accountID = accountID; }

    /**
     * Returns the X location of the cloud content in the parent view; this class has no setter for
     * it, so it stays 0.
     */
    public int getXPos() {return xPos;}

    /**
     * <p>
     * getYPost() returns the Y location of rendering cloud content
     * based on parent view.
     * </p>
     * @return return the y position on the parent or root view.
     */
    public int getYPos() { return yPos;    }


    /**
     * <p>
     * getWidth() returns the width of rendering cloud document.
     * </p>
     * @return the width of rendering cloud document.
     */
    public int getWidth() { return width;    }

    /**
     * <p>
     * setWidth() need to be called for setting the rendering width of cloud document on the viewport.
     * </p>
     * @param width The width of rendering cloud document.
     */
    public void setWidth(int width) {        this.width = width;    }

    /**
     * <p>
     * getHeight() returns the height of rendering cloud document.
     * </p>
     * @return the height of rendering cloud document.
     */
    public int getHeight() { return height; }

    /**
     * <p>
     * setHeight() need to be called for setting the rendering height of cloud document on the viewport.
     * </p>
     * @param height The height of rendering cloud document.
     */
    public void setHeight(int height) { this.height = height;}


    private String option;
    private String imgConfig;
    public String getURL()            {
        return initialURL;
    }


    /**
     * <p>
     * setURL() sets the initial url of the cloud document.
     * </p>
     * @param initialURL The initial url.
     */
    public void setURL(String initialURL)     {
        this.initialURL=null;
        this.initialURL=initialURL;
    }

    /**
     * <p>
     *  Returns cloud IP
     * </p>
     * @return the cloud IP
     */
    public String getCloudIP(){
        return  cloudIP;
    }

    /**
     * <p>
     *  Sets the cloud ip of the cloud server.
     * </p>
     * @param cloudIP The cloud IP
     */
    public void setCloudIP(String cloudIP) {
        this.cloudIP=null;
        this.cloudIP= cloudIP;
    }

    /**
     * <p>
     *  Returns cloud port number
     * </p>
     * @return the cloud port
     */
    public int getCloudPort() {
        return cloudPort;
    }

    /**
     * <p>
     *  Sets the cloud port.
     *  Default Port is 9006.
     * </p>
     * @param cloudPort
     */
    public void setCloudPort(int cloudPort) {
        this.cloudPort = cloudPort;
    }

    /**
     * Returns the connect timeout in milliseconds; the default is 15000.
     */
    public int getServerConnectTimeOut() {
        return this.serverConnectTimeOut;
    }

    public void setServerConnectTimeOut( int serverConnectTimeOut ) {
        this.serverConnectTimeOut = serverConnectTimeOut;
    }

    /**
     * <p>
     *  Sets if keep first page or not
     * </p>
     * @param isKeepFirstPage Boolean value of first page option
     */
    public void keepFirstPage( boolean isKeepFirstPage ) {
        this.isKeepFirstPage = isKeepFirstPage;
    }

    /**
     * Returns True if it has to be kept on first page.
     * @return Boolean value of if it has/has not to be kept on first page
     */
    public boolean isKeepFirstPage() {
        return isKeepFirstPage;
    }
    /**
     * Clears only the connection address, URL, device id and initial value; the account id, port,
     * sizes and the other settings stay, so the same object still carries them if reused.
     */
    public void cleanup() {
        cloudIP = null;
        initialURL = null ;
        deviceID = null;
        initialValue = null;
        if( LogConfig.debugEnabled ) {
            Log.d( "[apexCloud v1.39]", "[9] ApexCloudDoc.cleanup ----------- END !!!" );
        }
    }

    /**
     * Priority has no default here, so it is 0 until set.
     */
    public int getPriority() {
        return priority;
    }
    public void setPriority(int priority) {
        this.priority=priority;
    }


    /**
     * The output includes initialValue, the value used for encryption and decryption, so it should
     * be kept in mind wherever this string is logged.
     */
    @Override
    public String toString() {
        return "ApexCloudDoc{" +
            "encodingType=" + encodingType +
            ", cloudIP='" + cloudIP + '\'' +
            ", cloudPort=" + cloudPort +
            ", initialURL='" + initialURL + '\'' +
            ", xPos=" + xPos +
            ", yPos=" + yPos +
            ", width=" + width +
            ", height=" + height +
            ", deviceID='" + deviceID + '\'' +
            ", accountID='" + accountID + '\'' +
            ", priority=" + priority +
            ", serverConnectTimeOut=" + this.serverConnectTimeOut +
            ", pingPeriod=" + pingPeriod +
            ", zOrder=" + zOrder +
            ", isKeepFirstPage=" + isKeepFirstPage +
            ", encryption=" + encryption +
            ", initialValue='" + initialValue + '\'' +
            ", imgFrameRate=" + imgFrameRate +
            ", socketBufferSize=" + socketBufferSize +
        '}';
    }
}
