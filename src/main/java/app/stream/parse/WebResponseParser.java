/*
 * Reads a length-prefixed JSON message from the buffer, decrypts it with AES when a key is set,
 * and turns it into an ApexMessage. Gson does the conversion using custom deserializers for
 * protocol, resource, animation, message, interpolator and component types. The result is tagged
 * with ownerId when it is an ApexMessageImpl and handed to the message controller under the
 * connector's session id. Length, decryption and deserialization failures propagate to the caller,
 * while delivery failures are only logged. notifyListener does nothing beyond its null check.
 */
package app.stream.parse;

import android.util.Log;

import cloud.sdk.core.app.ResponseParser;
import app.connection.ServerConnector;
import app.stream.dispatch.EventDispatcher;
import app.message.resource.ResourceType;
import app.message.animation.AnimationProperty;
import app.message.animation.InterpolatorType;
import app.log.LogConfig;
import app.crypto.AesCrypto;
import app.crypto.CloudException;
import app.common.ErrorCode;
import app.session.MessageControllerImpl;

import com.velsano.cloud.ApexCloudEventListener;
import com.velsano.cloud.ApexMessage;
import com.velsano.cloud.ApexMessageController;
import com.velsano.cloud.impl.ApexMessageImpl;
import com.velsano.cloud.system.server.parser.obj.ComponentType;
import com.velsano.cloud.system.server.parser.obj.ComponentTypeDeserializer;
import com.velsano.cloud.system.server.parser.obj.ProtocolType;
import com.velsano.cloud.system.server.parser.obj.ProtocolTypeDeserializer;
import com.velsano.cloud.system.server.parser.obj.WebMessageDeserializer;
import com.velsano.cloud.system.server.parser.obj.animation.request.ActionDeserializer;
import com.velsano.cloud.system.server.parser.obj.animation.request.InterpolatorTypeDeserializer;
import com.velsano.cloud.system.server.parser.obj.animation.request.SourceTypeDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.BufferUnderflowException;

public class WebResponseParser extends ResponseParser {

    /**
     * Holds the text of the last parsed message, decrypted when a key is set.
     */
    public String json;
    /**
     * Set by ServerParserFactory from the connector's session id and stamped on each parsed
     * ApexMessageImpl.
     */
    public String ownerId;

    /**
     * When null, contents are read as plain text. Otherwise every message must decrypt, or parse
     * fails.
     */
    public String decryptKey;

    public WebResponseParser(ServerConnector connector) {
        this.bind(connector);
    }

    @Override
    public void reset() {

    }

    @Override
    public void parse(EventDispatcher dispatcher) throws Exception {
        // The command byte is read only to advance the buffer.
        byte cmd = buffer.get();
        int length = buffer.getInt();
        // Rejects a negative length, or one that runs past the buffer's end, before allocating.
        // With capacity 100 and position 5, the largest accepted length is 95.
        if (length < 0 || length > buffer.capacity() - buffer.position()) {
            throw new BufferUnderflowException();
        }
        byte[] contents = new byte[length];
        buffer.get(contents, 0, length);

        if (decryptKey == null) {
            json = new String(contents);
        } else {
            try {
                // The ciphertext bytes are turned into a String before decryption, so AesCrypto
                // receives text rather than raw bytes.
                json = AesCrypto.decrypt(decryptKey, new String(contents));
            } catch (Exception e) {
                if (LogConfig.errors)
                    Log.e("WebResponseParser", "parse e: ", e);
                // Any decryption failure is rethrown as a CloudException with ErrorCode.CODE_1016.
                // It carries the original exception's message and that exception's own cause.
                throw new CloudException(e.getMessage(), e.getCause(), ErrorCode.CODE_1016);
            }
        }

        if (LogConfig.verbose)
            Log.d("[apexCloud v1.39]", " WebResponseParser.parser  ---------------- msg is " + json);

        if (json != null) {
            // A new GsonBuilder and a new set of deserializers are built for every message. Each
            // adapter is bound to a different type, so the registration order does not matter.
            GsonBuilder builder = new GsonBuilder();
            ProtocolTypeDeserializer protocolTypeDeserializer = new ProtocolTypeDeserializer();
            builder.registerTypeAdapter(ProtocolType.class, protocolTypeDeserializer);

            SourceTypeDeserializer sourceTypeDeserializer = new SourceTypeDeserializer();
            builder.registerTypeAdapter(ResourceType.class, sourceTypeDeserializer);

            //register for animation image
            ActionDeserializer actionDeserializer = new ActionDeserializer();
            builder.registerTypeAdapter(AnimationProperty.class, actionDeserializer);

            WebMessageDeserializer deserializer = new WebMessageDeserializer();
            builder.registerTypeAdapter(ApexMessage.class, deserializer);

            InterpolatorTypeDeserializer interpolatorTypeDeserializer = new InterpolatorTypeDeserializer();
            builder.registerTypeAdapter(InterpolatorType.class, interpolatorTypeDeserializer);

            ComponentTypeDeserializer componentTypeDeserializer = new ComponentTypeDeserializer();
            builder.registerTypeAdapter(ComponentType.class, componentTypeDeserializer);

            Gson gson = builder.create();
            // Gson returns null for empty JSON input, and the null check below then skips
            // delivery.
            ApexMessage apexMessage = gson.fromJson(json, ApexMessage.class);
            if (apexMessage instanceof ApexMessageImpl) {
                ((ApexMessageImpl) apexMessage).setOwnerId(ownerId);
            }
            // Exceptions thrown by the controller are caught here, so a failed delivery does not
            // fail the parse.
            try {
                if (LogConfig.verbose)
                    Log.d("[apexCloud v1.39]", "deliverMessage msg : " + json);

                if (apexMessage != null) {
                    if (LogConfig.verbose)
                        Log.d("[apexCloud v1.39]", "deliverMessage apexMessage : " + apexMessage);

                    ((MessageControllerImpl) ApexMessageController.getInstance()).processWebMessage(connector.sessionId, apexMessage);

                }

            } catch (Exception e) {
                if (LogConfig.errors)
                    Log.d("WebResponseParser", " deliverMessage e:", e);
            }
        }
    }


    @Override
    public void notifyListener(ApexCloudEventListener eventListener) {
        if (eventListener == null) {
            return;
        }
    }
}
