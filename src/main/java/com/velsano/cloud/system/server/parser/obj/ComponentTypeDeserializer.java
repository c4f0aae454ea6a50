package com.velsano.cloud.system.server.parser.obj;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a component type from a JSON string, ignoring case.
 */
public class ComponentTypeDeserializer implements JsonDeserializer<ComponentType> {
    /**
     * A known name gives its constant; any other string gives invalid, never null.
     */
    public ComponentType parseComponentType( JsonElement json ) throws JsonParseException {
    	final String componentTypeString = json.getAsString();

    	for ( ComponentType componentType : ComponentType.values() ) {
    		// The first match wins. Case is ignored, so "IMG" gives img.
    		if ( componentType.value.equalsIgnoreCase(componentTypeString) ) {
    			return componentType;
    		}
    	}

        // Unknown names give invalid, so the rest of the message still parses.
        return ComponentType.invalid;
    }

    @Override
    public ComponentType deserialize( final JsonElement json, final Type typeOfT, final JsonDeserializationContext context ) throws JsonParseException {
        return parseComponentType( json );
    }
}
