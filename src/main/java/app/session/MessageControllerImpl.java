/*
 * Routes JSON messages between web apps and native handlers. processWebMessage hands each incoming
 * message to the handlers registered for its protocol package, newest first. It parks the message
 * in the shared static queue while some handler has taken it. replyMessage later finds it there by
 * request id, fills in the reply data and sends it back as JSON over the session it came from,
 * while sendMessage pushes a new message to every connecting session of an app.
 */
package app.session;

import android.util.Log;

import app.log.LogConfig;

import com.velsano.cloud.ApexCloudSession;
import com.velsano.cloud.ApexMessage;
import com.velsano.cloud.ApexMessageController;
import com.velsano.cloud.ApexMessageHandler;
import com.velsano.cloud.impl.ApexMessageImpl;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MessageControllerImpl extends ApexMessageController {
    /**
     * Maps a protocol package to its handlers in registration order; adding the same handler twice
     * lists it twice, and emptied lists stay in the map.
     */
    public HashMap<String, ArrayList<ApexMessageHandler>> handlersByPackage = new HashMap<>();
    /**
     * Static, so every controller shares it; items stay only while they await replyMessage.
     */
    public static ArrayList messageQueue = new ArrayList();
    public static MessageControllerImpl instance = new MessageControllerImpl();

    /**
     * Pairs a queued message with the session it came from so replyMessage can answer on that
     * session; arrivalTime is stamped at construction.
     */
    public class QueueItem {
        public ApexMessage apexMessage = null;
        public String sessionId = null;
        public long arrivalTime;

        public QueueItem(String sessionId, ApexMessage apexMessage) {
            this.apexMessage = apexMessage;
            this.sessionId = sessionId;
            this.arrivalTime = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return "ApexMessageQueueItem{" +
                    "apexMessage=" + apexMessage +
                    ", appId='" + sessionId + '\'' +
                    ", arrivalTime=" + arrivalTime +
                    '}';
        }
    }

    @Override
    public void addApexMessageHandler(ApexMessageHandler handler, String protocolPackage) {
        ArrayList<ApexMessageHandler> list;

        if (handlersByPackage == null) {
            handlersByPackage = new HashMap<>();
        }
        if (handlersByPackage.containsKey(protocolPackage)) {
            list = handlersByPackage.get(protocolPackage);
        } else {
            list = new ArrayList();
            handlersByPackage.put(protocolPackage, list);
        }

        list.add(handler);
    }

    @Override
    public void removeApexMessageHandler(ApexMessageHandler handler) {
        // ArrayList.remove drops only the first occurrence in each package list, so a handler
        // added twice to one package stays listed once.
        for (ArrayList list : handlersByPackage.values()) {
            list.remove(handler);
        }
    }

    /**
     * Only an ApexMessageImpl can match: the first queued item with the same request id is taken,
     * and the reply data is set on that queued message, not on the argument, and the queued
     * message is what gets serialized. With no match nothing is sent and the queue is unchanged.
     */
    @Override
    public void replyMessage(ApexMessage message, String data) {
        ApexMessageImpl cachedMessage = null;
        ApexCloudSession session = null;
        if (LogConfig.debug) {
            Log.d("[apexCloud v1.39]", "ApexMessageControllerImpl replyMessage" + " message : " + message);
            Log.d("[apexCloud v1.39]", "ApexMessageControllerImpl replyMessage" + " data : " + data);
        }

        QueueItem currentItem = null;
        Iterator<QueueItem> it = messageQueue.iterator();
        while (it.hasNext()) {
            currentItem = it.next();
            cachedMessage = (ApexMessageImpl) currentItem.apexMessage;
            if (LogConfig.debug) {
                Log.d("[apexCloud v1.39]", "ApexMessageControllerImpl replyMessage" + " item : " + currentItem);
            }
            if (message instanceof ApexMessageImpl && session == null) {
                if (((ApexMessageImpl) message).getRequestId() == cachedMessage.getRequestId()) {
                    session = ApexCloudManagerImpl.instance.getSession(currentItem.sessionId);
                    cachedMessage.setData(data);
                    if (LogConfig.debug) {
                        Log.d("[apexCloud v1.39]", "ApexMessageControllerImpl replyMessage" + " cachedMessage : " + cachedMessage);
                    }
                    break;
                }
            }
        }
        if (LogConfig.debug) {
            Log.d("[apexCloud v1.39]", "ApexMessageControllerImpl replyMessage" + " session : " + session);
        }

        if (session != null) {
            boolean isConnected = session.isConnecting();
            if (LogConfig.debug) {
                Log.d("[apexCloud v1.39]", "ApexMessageControllerImpl replyMessage" + " session isConnected : " + isConnected);
            }
            if (isConnected) {
                try {
                    session.sendWeb(new Gson().toJson(cachedMessage));
                } catch (Exception e) {
                    if (LogConfig.error) {
                        Log.d("ApexMessageControllerIm", " sendMessage e:", e);
                    }
                }
            }

            // The item leaves the queue even when the session is not connecting, so a reply is
            // attempted only once.
            messageQueue.remove(currentItem);
        }
    }

    /**
     * Sends to every connecting session whose appId matches, skipping the rest with only a log;
     * each gets a new ApexMessageImpl built from 0, the name extId.requestId and data, so "ext"
     * and "7" give "ext.7".
     */
    @Override
    public void sendMessage(String appId, String extId, String requestId, String data) {
        ArrayList<ApexCloudSession> list = null;

        if (LogConfig.debug) {
            Log.d("[apexCloud v1.39]", "ApexMessageControllerImpl sendMessage appID : " + appId + " " + extId + "." + requestId);
        }

        list = new ArrayList<>();
        for (ApexCloudSession session : ApexCloudManagerImpl.instance.sessions.values()) {
            if (appId.equals(((SessionImpl) session).appId)) {
                list.add(session);
            }
        }

        for (ApexCloudSession session : list) {
            boolean isConnected = session.isConnecting();

            if (LogConfig.debug) {
                Log.d("[apexCloud v1.39]", "ApexMessageControllerImpl sendMessage session : " + ((SessionImpl) session).sessionId + " isConnected" + isConnected);
            }

            if (isConnected) {
                try {
                    ApexMessageImpl msg = new ApexMessageImpl(0, extId + "." + requestId, data);
                    session.sendWeb(new Gson().toJson(msg));
                } catch (Exception e) {
                    if (LogConfig.error) {
                        Log.d("ApexMessageControllerIm", " sendMessage e:", e);
                    }
                }
            } else {
                if (LogConfig.debug) {
                    Log.d("[apexCloud v1.39]", "ApexMessageControllerImpl appID : " + appId + " isConnected : " + isConnected);
                }
            }
        }
    }

    /**
     * APEX Web APP의 메세지를 등록된 핸들러로 전달한다.
     *
     * @param sessionId - the session id
     * @param message   - the message to send
     */
    public void processWebMessage(String sessionId, ApexMessage message) {
        ArrayList<ApexMessageHandler> handler = null;
        boolean notifyResult = false;
        if (LogConfig.debug) {
            Log.d("[apexCloud v1.39]", "ApexMessageControllerImpl notifyWebMessage" + " apexMessage : " + message);
        }
        QueueItem queueItem = new QueueItem(sessionId, message);
        if (LogConfig.debug) {
            Log.d("[apexCloud v1.39]", "ApexMessageControllerImpl processWebMessage" + " apexMessage : " + queueItem);
        }
        ApexMessage msg = queueItem.apexMessage;

        if (msg != null) {
            if (LogConfig.debug) {
                Log.d("[apexCloud v1.39]", "ApexMessageControllerImpl processWebMessage" + " apexMessage : " + msg);
            }

            // A null message finds no handlers and is not queued, so the method only logs.
            handler = handlersByPackage.get(msg.getProtocolPackage());
        }

        //replyMessage에서 응답할 수 있도록 큐에 보관한다.
        if (msg instanceof ApexMessageImpl) {
            if (LogConfig.debug) {
                Log.d("[apexCloud v1.39]", "ApexMessageControllerImpl processWebMessage added : " + queueItem);
            }
            // Queued before dispatch, so a handler that replies at once can already find it.
            messageQueue.add(queueItem);
        }

        if (handler != null && handler.size() > 0) {
            // 나중에 등록된 핸들러부터 전달한다
            Object[] handlers = handler.toArray();
            for (int i = handlers.length - 1; i >= 0; i--) {
                // The first handler returning true consumes the message; older ones are not
                // called.
                if (((ApexMessageHandler) handlers[i]).notifyWebAppMessage(msg)) {
                    notifyResult = true;
                    break;
                }
            }
        }

        if (LogConfig.debug) {
            Log.d("[apexCloud v1.39]", "deliverMessage" + " handler : " + handler + " notifyResult : " + notifyResult);
        }
        //처리한 핸들러가 없으면 큐에서 제거한다.
        if (!notifyResult) {
            // With no handler, or none returning true, the message can never be answered, so it
            // leaves the queue; a consumed one stays until replyMessage removes it.
            messageQueue.remove(queueItem);
        }
    }
}
