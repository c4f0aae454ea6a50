/*
 * Gson adapter that turns a JSON string into an InterpolatorType by comparing it,
 * case-insensitively, with each constant's value field. Unknown strings become invalid instead of
 * raising a parse error.
 */
package com.velsano.cloud.system.server.parser.obj.animation.request;

import app.message.animation.InterpolatorType;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class InterpolatorTypeDeserializer implements JsonDeserializer<InterpolatorType> {
    /**
     * getAsString throws when the element is an object or array; the scan follows declaration
     * order, so the first equal value wins.
     */
    public InterpolatorType parseInterpolatorType( JsonElement json ) throws JsonParseException {
    	final String interpolatorTypeString = json.getAsString();

    	for ( InterpolatorType interpolatorType : InterpolatorType.values() ) {
    		if ( interpolatorType.value.equalsIgnoreCase(interpolatorTypeString) ) {
    			return interpolatorType;
    		}
    	}
    	
        return InterpolatorType.invalid;
    }

    @Override
    public InterpolatorType deserialize( final JsonElement json, final Type typeOfT, final JsonDeserializationContext context ) throws JsonParseException {
        return parseInterpolatorType( json );
    }
}
