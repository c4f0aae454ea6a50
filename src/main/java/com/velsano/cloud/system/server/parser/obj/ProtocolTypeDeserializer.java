/*
 * Gson deserializer for ProtocolType: once registered for that type, each ProtocolType field is
 * read by passing the element's string to ProtocolType.findByName.
 */
package com.velsano.cloud.system.server.parser.obj;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a protocol type from its JSON string; unknown names give other.
 */
public class ProtocolTypeDeserializer implements JsonDeserializer<ProtocolType> {
    public ProtocolType parseProtocolType( JsonElement json ) throws JsonParseException {
        return ProtocolType.findByName( json.getAsString() );
    }

    @Override
    public ProtocolType deserialize( final JsonElement json, final Type typeOfT, final JsonDeserializationContext context ) throws JsonParseException {
        // The declared type and the context are unused, so the result depends only on the string.
        return parseProtocolType( json );
    }
}
