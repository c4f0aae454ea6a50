/*
 * Turns a JSON message object into an ApexMessage, using its protocolType field to choose between
 * keeping the raw data text and binding the whole object to the matching request class. As a Gson
 * JsonDeserializer its deserialize simply delegates to parseMessage. For typed messages it builds
 * a separate Gson with enum adapters for ProtocolType, ResourceType, AnimationProperty,
 * InterpolatorType and ComponentType.
 */
package com.velsano.cloud.system.server.parser.obj;

import app.message.BaseRequest;
import app.message.InnerApexMessage;
import app.message.animation.AnimationProperty;
import app.message.animation.InterpolatorType;
import app.message.resource.ResourceType;

import com.velsano.cloud.ApexMessage;
import com.velsano.cloud.impl.ApexMessageImpl;
import com.velsano.cloud.system.server.parser.obj.animation.request.ActionDeserializer;
import com.velsano.cloud.system.server.parser.obj.animation.request.InterpolatorTypeDeserializer;
import com.velsano.cloud.system.server.parser.obj.animation.request.SourceTypeDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class WebMessageDeserializer implements JsonDeserializer<ApexMessage> {

	public ApexMessage parseMessage( JsonElement json ) throws JsonParseException {
		final String jsonString = json.toString();
		// protocolType and requestId must both be present: a missing member makes get return null
		// and the next call throws NullPointerException, and getAsInt throws when requestId is not
		// numeric.
		final String protocolTypeString = json.getAsJsonObject().get( "protocolType" ).getAsString();
		final int requestId = json.getAsJsonObject().get( "requestId" ).getAsInt();
		
		final  ProtocolType protocolType = ProtocolType.findByName( protocolTypeString );

		switch ( protocolType ) {
		// Unknown protocols keep their original protocolTypeString, not "other", together with the
		// data member re-serialized to JSON text; a missing data member throws
		// NullPointerException.
		case other :
			final String dataString = json.getAsJsonObject().get( "data" ).toString();

			return new ApexMessageImpl( requestId, protocolTypeString, dataString );
		default :
			// A fresh builder and Gson are created for every typed message. The resource, action
			// and interpolator adapters map unrecognized strings to an invalid constant instead of
			// failing the parse.
			final GsonBuilder gsonBuilder = new GsonBuilder();
			
			final ProtocolTypeDeserializer protocolTypeDeserializer = new ProtocolTypeDeserializer();
			gsonBuilder.registerTypeAdapter( ProtocolType.class, protocolTypeDeserializer );
			
			final SourceTypeDeserializer sourceTypeDeserializer = new SourceTypeDeserializer();
			gsonBuilder.registerTypeAdapter( ResourceType.class, sourceTypeDeserializer );
			
			final ActionDeserializer actionDeserializer = new ActionDeserializer();
			gsonBuilder.registerTypeAdapter( AnimationProperty.class, actionDeserializer );
			
			final InterpolatorTypeDeserializer interpolatorTypeDeserializer = new InterpolatorTypeDeserializer();
			gsonBuilder.registerTypeAdapter( InterpolatorType.class, interpolatorTypeDeserializer );
			
			gsonBuilder.registerTypeAdapter( ComponentType.class, new ComponentTypeDeserializer() );
			
			final Gson gson = gsonBuilder.create();
			
			final Class typeOfRequest = protocolType.getRequestClass();
			
			// The whole message object, not just its data, is bound to the request class, so that
			// class must mirror the envelope's field names; the cast throws ClassCastException if
			// a mapped class is not a BaseRequest.
			final BaseRequest request = (BaseRequest) gson.fromJson( jsonString, typeOfRequest );
			
			return new InnerApexMessage( request );
		}		 
	}
	
	@Override
	public ApexMessage deserialize( final JsonElement json, final Type typeOfT, final JsonDeserializationContext context ) throws JsonParseException {
		return parseMessage( json );
	}
}
