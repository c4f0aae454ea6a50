/*
 * Implements a cloud session that ties together a server-settings document, a connector that talks
 * to the server, an event dispatcher that delivers events to a listener, and an optional player
 * view. start and resume both go through ignite, which recreates missing components, connects
 * through connectServer, starts the dispatcher and shows the view. pause and stop disconnect, and
 * destroy tears everything down and removes the session from the manager's map. Connect failures
 * are not thrown; notifyError turns them into commands queued on the dispatcher. The paused flag
 * decides which entry point works: start is refused while paused, and resume is refused unless
 * paused.
 */
package app.session;

import app.connection.ServerConnector;
import app.common.ErrorCode;
import app.common.EventType;
import app.stream.dispatch.EventDispatcher;
import app.stream.dispatch.event.SessionEventCommand;
import app.util.ConnectionState;
import app.log.LogConfig;

import android.util.Log;
import android.view.View;

import com.velsano.cloud.ApexCloudDoc;
import com.velsano.cloud.ApexCloudEventListener;
import com.velsano.cloud.ApexCloudSession;

import org.java_websocket.framing.CloseFrame;

import java.io.IOException;

public class SessionImpl extends ApexCloudSession {
	
	/**
	 * Passed to the connector when it is created, and used by destroy as the key to remove this
	 * session from the manager's map.
	 */
	public String sessionId;
	public String appId;
	public ApexCloudPlayer playerView;
	public ApexCloudDoc cloudDoc;
	public ServerConnector connector;
	public EventDispatcher eventDispatcher;
	
	/**
	 * Set by pause and, briefly, during stop. Cleared by ignite and at the end of stop.
	 */
	public boolean paused = false;

	/**
	 * 생성자
	 * @param appId
	 * @param sessionId 
	 */
	public SessionImpl(String appId, String sessionId) {
		// The ids are set before initComponents so the new connector gets the session id. cloudDoc
		// is still null here, so the connector has no document until setApexCloudDoc supplies one.
		this.setSessionId(sessionId);
		this.setAppId(appId);
		this.initComponents();
	}
	
	/**
	 * 초기화
	 */
	public final void initComponents() {
		// Creates only missing components, so calling this again never replaces a live dispatcher
		// or connector. A new connector gets the session's document.
		if(eventDispatcher == null) {
			eventDispatcher = new EventDispatcher();
		}
		if(connector == null) {
			connector = new ServerConnector(sessionId);
			connector.cloudDoc = cloudDoc;
		}
	}

	/**
	 * 서버 연결 및 디스패쳐 시작
	 * @param hComplete
	 * @return
	 */
	public final boolean ignite(String hComplete) {
		if (LogConfig.debug) {
			Log.d("[apexCloud v1.39]", "ApexCloudSessionImpl ignite, param : " + hComplete);
		}

		// Stays false when the socket is already open, so a second ignite does nothing and reports
		// no connection.
		boolean connectedServer = false;
		if (this.isConnected()) {
			if (LogConfig.error) {
				Log.d("[apexCloud v1.39]", "ApexCloudSessionImpl ignored! because already current session is connected");
			}
		} else {
			// The ip and port are read only for the log line below; connectServer reads the
			// document again itself.
			String cloudIP = null;
			int cloudPort = 0;
			if (cloudDoc != null) {
				cloudIP = cloudDoc.getCloudIP();
				cloudPort = cloudDoc.getCloudPort();
			}
			Log.d("[apexCloud v1.39]", "Connect Server - ip  " + cloudIP + " / port :" + cloudPort);
			
			String url = cloudDoc != null ? cloudDoc.getURL() : null;
			if (LogConfig.verbose) {
				Log.d("[apexCloud v1.39]", " ignite url : " + url);
			}
			// Clearing paused here means that after a successful resume, start works again and
			// resume is refused.
			this.paused = false;
			// Rebuilds the dispatcher or connector if destroy set them to null; a rebuilt
			// connector takes whatever cloudDoc holds now.
			this.initComponents();
			connectedServer = this.connectServer(hComplete);
			// The dispatcher starts whether or not the connection succeeded, after any error
			// commands have already been queued.
			eventDispatcher.startDispatcher();
			// The view is notified and shown even when connectServer returned false.
			if (playerView != null) {
				playerView.notifyOnStart();
				playerView.setVisible(true);
			}
			
		}
		return connectedServer;
	}

	/**
	 * 서버 연결 및 핑 스레드 시작
	 * @param hComplete
	 * @return
	 */
	public final boolean connectServer(String hComplete) {
		
		boolean connect = false;
		// Without a document there is no server to connect to: it fails like a failed connect.
		if (cloudDoc == null) {
			notifyError(ErrorCode.CONNECT_SERVER_ERROR);
			return connect;
		}
		String ip = this.cloudDoc.getCloudIP();
		int port = this.cloudDoc.getCloudPort();
		String URL = this.cloudDoc.getURL();
		// The ping period is the only value read here that changes behaviour: zero or a negative
		// value disables the ping thread.
		int pingPeriod = this.cloudDoc.getPingPeriod();
		int timeOut = this.cloudDoc.getServerConnectTimeOut();

		try {
			if (LogConfig.debug) {
				Log.d("[apexCloud v1.39]", "ApexCloudSessionImpl connectServer  - ip : " + ip + "   / port : " + port);
			}
			// Exceptions from connect are reported as CONNECT_SERVER_ERROR and the method returns
			// false, so callers only ever see a boolean.
			connect = connector.connect(eventDispatcher, hComplete);
		} catch (Exception e) {
			if (LogConfig.error) {
				Log.e("ApexCloudSessionImpl", "connectServer e: ", e);
			}
			notifyError(ErrorCode.CONNECT_SERVER_ERROR);
			return connect;
		}

		// A failure to start the ping thread is reported, but the method still returns true
		// because the socket did connect.
		if (connect && pingPeriod > 0) {
			try {
				connector.startPingThread(eventDispatcher, pingPeriod);
			} catch (Exception e) {
				if (LogConfig.error) {
					Log.e("ApexCloudSessionImpl", "connectServer Ping e: ", e);
				}
				notifyError(ErrorCode.CONNECT_SERVER_ERROR);
			}
		}
		return connect;
	}

	/**
	 * 소켓이 연결되었는지 확인
	 * @return
	 */
	public final boolean isConnected() {
		// Every link in the chain is checked, so this returns false after destroy, when connector
		// is null, and before the connector has a writer.
		return connector != null && connector.writer != null && connector.writer.socket.isOpen();
	}

	/**
	 * 디스패쳐 종료
	 */
	public final void stopEventDispatcher() {
		if (LogConfig.debug) {
			Log.d("[apexCloud v1.39]", "ApexCloudSessionImpl stopEventDispatcher: " + eventDispatcher);
		}
		// Does nothing when destroy has already cleared the dispatcher.
		if(eventDispatcher != null) {
			eventDispatcher.stopDispatcher();
		}
	}

	/**
	 * 마우스 이벤트 전송
	 * @param eventType
	 * @param button
	 * @param x
	 * @param y
	 */
	public final void sendMouseEvent(int eventType, int button, int x, int y) {
		// Mouse events are dropped without notice while disconnected, and send failures are only
		// logged.
		if (!isConnected()) {
			return;
		}
		try {
			this.connector.sendMouseEvent(eventType, button, x, y);
		} catch (Exception e) {
			if (LogConfig.error) {
				Log.d("ApexCloudSessionImpl", " mouseEvent e:", e);
			}
		}
	}

	/**
	 * 프레임 갱신 알림 - 갱신된 영역을 리스너에 전달
	 */
	public void notifyFrameUpdate(int left, int top, int right, int bottom) {
		// Calls the listener directly on the caller's thread instead of queuing an event, and does
		// nothing when the dispatcher or its listener is missing.
		ApexCloudEventListener listener = eventDispatcher != null ? eventDispatcher.listener : null;
		if (listener != null) {
			listener.notifyFrameUpdate(left, top, right, bottom);
		}
	}

	/**
	 * app ID 반환
	 * @return
	 */
	public String getAppId() {
		return appId;
	}
	
	/**
	 * app ID 설정
	 * @param appId
	 */
	public void setAppId(String appId) {
		if (LogConfig.verbose) {
			Log.d("ApexCloudSessionImpl", "setAppId appId: " + appId);
		}
		this.appId = appId;
	}

	/**
	 * 세션 ID 반환
	 * @return
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * 세션 ID 설정
	 * @param sessionId
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * APEXCloud 뷰 설정
	 * @param player
	 */
	@Override
	public void setCloudView(View player) {
		if (LogConfig.verbose) {
			Log.d("ApexCloudSessionImpl", "setCloudView setCloudView start appId: " + this.appId);
		}
		// A view can only be attached while disconnected. flush first releases any previous player
		// before the new View is wrapped; when connected this throws instead.
		if (!this.isConnected()) {
			this.flush();
			this.playerView = new ApexCloudPlayer(player,this);
			if (LogConfig.verbose) {
				Log.d("ApexCloudSessionImpl", "setCloudView setCloudView end appId: " + this.appId);
			}
		}else {
			throw new RuntimeException("Session(SessionId:" + sessionId + ") is already connected.");
		}
	}

	/**
	 * ApexCloudDoc 반환
	 * @return
	 */
	@Override
	public ApexCloudDoc getApexCloudDoc() {
		return cloudDoc;
	}

	/**
	 * ApexCloudDoc 설정
	 * @param apexCloudDoc
	 */
	@Override
	public void setApexCloudDoc(ApexCloudDoc apexCloudDoc) {
		this.cloudDoc = apexCloudDoc;
		// Keeps the connector's document in step with the session's. A connector created later
		// gets the document from initComponents instead.
		if(this.connector != null) {
			this.connector.cloudDoc = null;
			this.connector.cloudDoc = apexCloudDoc;
		}
		
	}

	/**
	 * 이벤트 리스너 추가
	 * @param listener
	 */
	@Override
	public void addApexCloudListener(ApexCloudEventListener listener) {
		// After destroy the dispatcher is null, so a listener added then is only logged and
		// dropped.
		if (eventDispatcher == null) {
			if(LogConfig.verbose) {
				Log.d("ApexCloudSessionImpl", "addApexCloudListener eventDispatcher :" + eventDispatcher);
			}
		} else {
			eventDispatcher.addApexCloudEventListener(listener);
		}
	}

	/**
	 * 이벤트 리스너 삭제
	 */
	@Override
	public void removeApexCloudListener() {
		if(eventDispatcher != null) {
			eventDispatcher.removeApexCloudEventListener();
		}
		
	}


	/**
	 * APPLICATION START
	 * @return
	 */
	@Override
	public boolean start() {
		return start("");
	}

	/**
	 * APPLICATION START 
	 * @param hComplete
	 * @return
	 */
	@Override
	public boolean start(String hComplete) {
		if (LogConfig.debug) {
			Log.d("[apexCloud v1.39]", "ApexCloudSessionImpl start param: " + hComplete + " | isConnected: " + isConnected());
		}
		
		// After pause, callers must use resume; start returns false without trying to connect.
		if(paused) {
			if (LogConfig.error) {
				Log.d("[apexCloud v1.39]", "ApexCloudSessionImpl start ignored! because session is paused");
			}
			return false;
		}
		
		boolean connectedServer = this.ignite(hComplete);
		if (LogConfig.debug) {
			Log.d("[apexCloud v1.39]", "ApexCloudSessionImpl start connectedServer: " + connectedServer);
		}
		return connectedServer;
	}

	/**
	 * WEB & NATIVE 명령어 전송
	 * 
	 * @param msg
	 * @throws Exception
	 */
	@Override
	public void sendWeb(String msg) throws Exception {
		if (LogConfig.verbose) {
			Log.d("[apexCloud v1.39]", "msg is | sendWeb : " + msg);
		}
		// The elapsed nanoseconds are divided by 1E06 for milliseconds, so 2,500,000 ns logs as
		// 2.5 ms.
		long startTime = System.nanoTime();
		int strLength = 0;
		
		this.connector.sendStringData(msg);
		
		// A null message is still handed to the connector; only the logged length falls back to 0.
		if (msg != null) {
			strLength = msg.length();
		}
		long consumed = System.nanoTime() - startTime;
		Log.d("[apexCloud v1.39]", "ServerConnector sendWeb: strLength=" + strLength + " -> consumed=" + ((double) consumed / 1E06) + " ms, Encryption:" + this.connector.cloudDoc.isEncryption());
	}


	/**
	 * APEX 몸체 전송
	 * @param bytes
	 * @throws Exception
	 */
	@Override
	public void sendBinary(byte[] bytes) throws Exception {
		// Unlike mouse and key events, this skips the isConnected check, so exceptions from the
		// writer reach the caller.
		this.connector.writer.send(bytes);
		if (LogConfig.verbose) {
			Log.d("[apexCloud v1.39]", "Writer.sendBinary  --------- length : " + bytes.length);
		}
		if (LogConfig.debug) {
			Log.d("[apexCloud v1.39]", "Writer.sendBinary  done !!!!");
		}
	}
	
	/**
	 * APPLICATION STOP
	 */
	@Override
	public void stop() throws IOException {
		
		if (LogConfig.debug) {
			Log.d("[apexCloud v1.39]", " [1] apexManager.pause !!!! ");
		}
		if (LogConfig.verbose) {
			Log.d("[apexCloud v1.39]", "disconnectServer : " + this.connector);
		}
		
		if (this.connector != null) {
			// Locks on the connector object so the disconnect cannot interleave with other code
			// holding the same lock.
			synchronized (this.connector) {
				this.connector.disconnect(CloseFrame.NORMAL, "");
			}

		}
		// paused stays true while the view is stopped and the dispatcher shut down, so a start in
		// that window is refused. Clearing it afterwards lets start work again and makes resume
		// refuse.
		paused = true;
			
		if (LogConfig.debug) {
			Log.d("[apexCloud v1.39]", " [1] apexManager.stop !!!! ");
		}
		
		if (playerView != null) {
			playerView.notifyOnStop();
		}
		
		this.stopEventDispatcher();
		paused = false;
	}

	/**
	 * APPLICATION PAUSE
	 */
	@Override
	public void pause() throws IOException {
		
		if (LogConfig.debug) {
			Log.d("[apexCloud v1.39]", " [1] apexManager.pause !!!! ");
		}
		if (LogConfig.verbose) {
			Log.d("[apexCloud v1.39]", "disconnectServer : " + this.connector);
		}
		
		if (this.connector != null) {
			synchronized (this.connector) {
				this.connector.disconnect(CloseFrame.NORMAL, "");
			}
		}
		
		// Only the connection is dropped; the dispatcher keeps running and the view stays attached
		// until resume reconnects through ignite.
		paused = true;

	}

	/**
	 * APPLICATION RESUME
	 */
	@Override
	public boolean resume(String hComplete) {
		if(!paused) {
			if (LogConfig.error) {
				Log.d("[apexCloud v1.39]", "ApexCloudSessionImpl resume ignored! because current session is not paused");
			}
			return false;
		}
		return this.ignite(hComplete);
	}
	
	/**
	 * 일시 중지 상태 확인
	 */
	@Override
	public boolean isPaused() {
		return paused;
	}

	/**
	 * 컨텐츠 수신 대기 상태 확인
	 */
	@Override
	public boolean isConnecting() {
		// Reads a static flag shared by all sessions, not state kept by this one.
		return ConnectionState.connecting;
	}

	/**
	 * mouseReleaseEvent - 마우스 해제 이벤트
	 * @param x
	 * @param y
	 */
	@Override
	public void mouseReleaseEvent(int x, int y) {
		if(LogConfig.verbose) {
			Log.d("[apexCloud v1.39]", "ApexCloudSessionImpl mouseReleaseEvent ---- is server alive ? " + isConnected());
		}
		// Press and release both use button 1 and differ only in the event type, 1 for press and 2
		// for release.
		this.sendMouseEvent(2, 1, x, y);
	}

	
	/**
	 * mousePressEvent - 마우스 누름 이벤트
	 * @param x
	 * @param y
	 */	
	@Override
	public void mousePressEvent(int x, int y) {
		if(LogConfig.verbose) {
			Log.d("[apexCloud v1.39]", "ApexCloudSessionImpl mousePressEvent ---- is server alive ? " + isConnected());
		}
		this.sendMouseEvent(1, 1, x, y);
	}

	/**
	 * sendKeyEvent - 키 이벤트 전송
	 * @param type
	 * @param code
	 */	
	@Override
	public boolean sendKeyEvent(int type, short code) {
		if(LogConfig.verbose) {
			Log.d("[apexCloud v1.39]", "ApexCloudSessionImpl onEvent ---- type: " + type);
			Log.d("[apexCloud v1.39]", "ApexCloudSessionImpl onEvent ---- code: " + code);
			Log.d("[apexCloud v1.39]", "ApexCloudSessionImpl onEvent ---- is server alive ? " + isConnected());
		}
		
		// Unlike mouse events, a key event sent while disconnected is reported as an error and
		// returns false.
		if(!isConnected()) {
			if (LogConfig.error) {
				Log.e("ApexCloudSessionImpl", "sendKeyEvent e: detected disconnection");
			}
			notifyError(ErrorCode.ERR_DECTECTED_DISCONNECTION_RECV);
			return false;
		}
		Log.d("[apexCloud v1.39]", EventType.SEND_KEY_EVENT.toString() + " code:" + code + " | type:" + type);
		// Type 0 sends the code with true and type 1 with false. Any other type sends nothing but
		// still returns true, as does a send that threw and was only logged.
		switch (type) {
		case 0:
			try {
				this.connector.sendKeyEvent(code, true);
			} catch (Exception e) {
				if(LogConfig.error) {
					Log.d("ApexCloudSessionImpl", " sendKeyEvent e:", e);
				}
			}
			break;
		case 1:
			try {
				this.connector.sendKeyEvent(code, false);
			} catch (Exception e) {
				if(LogConfig.error) {
					Log.d("ApexCloudSessionImpl", " sendKeyEvent e:", e);
				}
			}
			break;

		default:
			break;
		}
		
		return true;
	}
	
	/**
	 * ERROR NOTIFY
	 * @param errorCode
	 */
	public void notifyError(ErrorCode errorCode) {
		if (LogConfig.error) {
			Log.e("ApexCloudSessionImpl", "notifyError errorCode:" + errorCode + "| eventDispatcher:" + eventDispatcher);
		}
		
		String msg;
		// A null code is replaced by ERR_UNKNOWN through one recursive call, so a command is still
		// queued.
		if (errorCode != null) {
			int code = errorCode.getCode();
			// With a view context, the message comes from Android string resources. Otherwise it
			// is the code as text, with negative codes shown as "UNKNOWN": -1 gives "UNKNOWN" and
			// 5 gives "5".
			if (playerView != null && playerView.context != null) {
				msg = playerView.context.getResources().getString(errorCode.getMessageResId());
			} else {
				msg = String.valueOf((code < 0) ? "UNKNOWN" : code);
			}

			if (LogConfig.error) {
				Log.e("ApexCloudSessionImpl", "notifyError code: " + code + "| msg:" + msg + "| eventDispatcher:" + eventDispatcher);
			}
			// With no dispatcher, for example after destroy, the error is only logged.
			if (eventDispatcher != null) {
				SessionEventCommand command = new SessionEventCommand();
				command.code = code;
				command.msg = msg;
				eventDispatcher.putEvent(command);
			}
		}else {
			notifyError(ErrorCode.ERR_UNKNOWN);
		}
	}


	/**
	 * destroy
	 */
	@Override
	public void destroy() throws IOException {
		
		// Teardown order: release the view, stop and drop the dispatcher so no more events go out,
		// disconnect, then detach and clean up the document, and finally unregister from the
		// manager.
		this.flush();

		if (LogConfig.debug) {
			Log.d("[apexCloud v1.39]", "ApexCloudSessionImpl destroyEventDispatcher: " + eventDispatcher);
		}
		this.stopEventDispatcher();
		this.eventDispatcher = null;		
		if (this.connector != null) {
			synchronized (this.connector) {
				this.connector.disconnect(CloseFrame.NORMAL, "");
			}
			// Clears the connector's document before the session's own copy is cleaned up below.
			this.connector.cloudDoc = null;
			
			if (LogConfig.debug) {
				Log.d("[apexCloud v1.39]", "[6] ServerConnector.close ----------- END !!!");
			}
			this.connector = null;
		}
		
		if (cloudDoc != null) {
			cloudDoc.cleanup();
			cloudDoc = null;
		}
		
		ApexCloudManagerImpl manager = ApexCloudManagerImpl.instance;
		// Uses the manager singleton and the sessionId set at construction; if sessionId was
		// changed later, the entry under the old id is not removed.
		manager.sessions.remove(sessionId);

		
		if (LogConfig.debug) {
			Log.d("[apexCloud v1.39]", "[10] apexManager.destroy ----------- END !!!");
		}
		
	
	}

	/**
	 * RELEASE VIEW
	 */
	@Override
	public void flush() {
		if (LogConfig.verbose) {
			Log.d("[apexCloud v1.39]", "flush apexCloudPlayer: " + this.playerView);
		}
		if (this.playerView != null) {
				// Setting the field to null after releasing makes a second flush do nothing, which
				// setCloudView and destroy both depend on.
				this.playerView.releaseView();
				this.playerView = null;
		}
		
	}



}
