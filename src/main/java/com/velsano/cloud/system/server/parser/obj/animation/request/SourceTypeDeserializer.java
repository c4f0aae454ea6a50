/*
 * Gson adapter mapping a JSON string to a ResourceType by case-insensitive comparison with each
 * constant's value. A string matching none yields Invalid rather than an exception.
 */
package com.velsano.cloud.system.server.parser.obj.animation.request;

import app.message.resource.ResourceType;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SourceTypeDeserializer implements JsonDeserializer<ResourceType> {
    /**
     * getAsString throws for objects and arrays; the first constant in declaration order whose
     * value matches is returned.
     */
    public ResourceType parseSourceType( JsonElement json ) throws JsonParseException {
    	final String sourceTypeString = json.getAsString();

    	for ( ResourceType sourceType : ResourceType.values() ) {
    		if ( sourceType.value.equalsIgnoreCase(sourceTypeString) ) {
    			return sourceType;
    		}
    	}
    	
        return ResourceType.Invalid;
    }

    @Override
    public ResourceType deserialize( final JsonElement json, final Type typeOfT, final JsonDeserializationContext context ) throws JsonParseException {
        return parseSourceType( json );
    }
}
