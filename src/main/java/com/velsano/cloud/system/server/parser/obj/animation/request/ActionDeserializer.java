/*
 * Gson adapter that reads a JSON string into an AnimationProperty by comparing it, ignoring case,
 * with each constant's value field. When nothing matches it returns invalid rather than throwing.
 */
package com.velsano.cloud.system.server.parser.obj.animation.request;

import app.message.animation.AnimationProperty;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ActionDeserializer implements JsonDeserializer<AnimationProperty> {
    /**
     * getAsString throws for a JSON object or array; constants are checked in declaration order
     * and the first match wins.
     */
    public AnimationProperty parseAction( JsonElement json ) throws JsonParseException {
    	final String actionString = json.getAsString();

    	for ( AnimationProperty animationProperty : AnimationProperty.values() ) {
    		if ( animationProperty.value.equalsIgnoreCase(actionString) ) {
    			return animationProperty;
    		}
    	}
    	
        return AnimationProperty.invalid;
    }

    @Override
    public AnimationProperty deserialize( final JsonElement json, final Type typeOfT, final JsonDeserializationContext context ) throws JsonParseException {
        return parseAction( json );
    }
}
