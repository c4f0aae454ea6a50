/*
 * Maps each protocol name carried in a server message to the request class its JSON is bound to.
 * WebMessageDeserializer looks up a message's protocolType with findByName and, for every constant
 * except other, passes getRequestClass to Gson. Unknown names resolve to other, whose data is kept
 * as raw JSON text instead.
 */
package com.velsano.cloud.system.server.parser.obj;

import app.animate.effect.IcsRenderMessage;
import app.animate.effect.ScrollEffect;
import app.animate.item.AnimateGroup;
import app.component.link.LinkGroup;
import app.component.source.ComponentList;
import app.message.BaseRequest;
import app.message.NotifyMessage;
import app.message.animation.action.ActionListRequest;
import app.message.animation.animate.AnimateRequest;
import app.model.colorline.ColoredLineHolder;
import app.model.componentcreate.ComponentCreates;
import app.model.componentsource.ComponentListContainer;
import app.model.itemlist.ItemListContainer;
import app.model.togglegroup.ToggleItemHolder;
import app.request.DisplayGuideLineRequest;
import app.request.GetHistoryRequest;
import app.request.NoActionAlarmRequest;
import app.request.SessionTimeoutRequest;
import app.request.SetHistoryRequest;

public enum ProtocolType {
	/**
	 * Several constants share a request class, such as BaseRequest or NotifyMessage, so the class
	 * alone does not identify the protocol; the wire name does.
	 */
	createComponent( "IAnimation.createComponent", ComponentList.class )
	, attachComponent( "IAnimation.attachComponent", LinkGroup.class )
	, detachComponent( "IAnimation.detachComponent", ComponentListContainer.class )	
	, deleteComponent( "IAnimation.deleteComponent", ItemListContainer.class )
	, setText( "IAnimation.setText", BaseRequest.class )
	, fillRect( "IAnimation.fillRect", ColoredLineHolder.class )
	, animate( "IAnimation.animate", ActionListRequest.class )
	, setVisible( "IAnimation.setVisible", ToggleItemHolder.class )
	, finishAnimation( "IAnimation.finishAnimation", AnimateGroup.class )
	, closeAnimation( "IAnimation.closeAnimation", AnimateRequest.class )
	, createComponents( "IAnimation.createComponents", ComponentCreates.class )
	
	// device manager
	, deviceManagerGetDeviceInfo( "DeviceManager.getDeviceInfo", BaseRequest.class )
	, deviceManagerGetDeviceStatus( "DeviceManager.getDeviceStatus", BaseRequest.class )	
	
	// history
	, applicationManagerSetHistory( "ApplicationManager.setHistory", SetHistoryRequest.class )
	, applicationManagerGetHistory( "ApplicationManager.getHistory", GetHistoryRequest.class )
	
	// session timer
	, applicationManagerSetSessionTimeout( "ApplicationManager.SetSessionTimeout", SessionTimeoutRequest.class )
	, applicationManagerSetNoActionAlarm( "ApplicationManager.SetNoActionAlarm", NoActionAlarmRequest.class )
	, applicationManagerNotifySessionTimeout( "ApplicationManager.NotifySessionTimeout", NotifyMessage.class )
	, applicationManagerNotiryNoActionAlarm( "ApplicationManager.NotifyNoActionAlarm", NotifyMessage.class )
	
	// screen scroll
	, iscScroll( "IScreen.scroll", ScrollEffect.class )
	, icsFinishScroll( "IScreen.finishScroll", IcsRenderMessage.class )
	
	// debug API
	, debugDisplayGuideLines( "Debug.DisplayGuideLines", DisplayGuideLineRequest.class )
	, debugDisplayNone( "Debug.DisplayNone", BaseRequest.class )
	
	, other( "other", BaseRequest.class )
	;
	
	/**
	 * The wire string, distinct from the constant's Java name(): debugDisplayNone, for example,
	 * carries "Debug.DisplayNone".
	 */
	private final String name;
	/**
	 * A raw Class, so callers receive Object from Gson and must cast the result themselves.
	 */
	private final Class requestClass;
	
	private ProtocolType( String name, Class requestClass ) {
		this.name = name;
		this.requestClass = requestClass;
	}
	
	/**
	 * This is a linear scan over values() in declaration order, and the first case-insensitive
	 * match wins: "iscreen.scroll" returns iscScroll. Two wire names differing only in case would
	 * make the later constant unreachable. A name that matches nothing, including null
	 * (equalsIgnoreCase returns false for null), yields other rather than failing.
	 */
	public static ProtocolType findByName( String name ) {
		for ( ProtocolType protocolType :  ProtocolType.values() ) {
			if ( protocolType.name.equalsIgnoreCase(name) ) {
				return protocolType;
			}
		}
		
		return other;
	}

	public Class getRequestClass() {
		return requestClass;
	}

	/**
	 * Returns the wire string, not Enum.name(), so it cannot be fed to valueOf.
	 */
	public String getName() {
		return name;
	}
}
