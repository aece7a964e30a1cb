package com.tapsdk.tapad;

import com.tapsdk.tapad.protobuf.ExtensionSchema;
import com.tapsdk.tapad.protobuf.ExtensionSchemaLite;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;
import com.tapsdk.tapad.protobuf.Internal;
import com.tapsdk.tapad.protobuf.ListFieldSchema;
import com.tapsdk.tapad.protobuf.MapFieldSchema;
import com.tapsdk.tapad.protobuf.MessageLite;
import com.tapsdk.tapad.protobuf.MessageSchema;
import com.tapsdk.tapad.protobuf.MessageSetSchema;
import com.tapsdk.tapad.protobuf.Schema;
import com.tapsdk.tapad.protobuf.SchemaUtil;
import com.tapsdk.tapad.protobuf.UnknownFieldSchema;
import com.tapsdk.tapad.protobuf.UnknownFieldSetLiteSchema;

import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache holding one Schema per message class, built on first request.
 */
public final class SchemaRegistry {

    public static final SchemaRegistry INSTANCE = new SchemaRegistry();

    public final ConcurrentHashMap<Class<?>, Schema<?>> schemas = new ConcurrentHashMap<>();
    public final MessageSchemaFactory factory = new MessageSchemaFactory();

    public SchemaRegistry() {
    }

    public final <T> Schema<T> getSchema(Class<T> messageType) {
        Charset charset = Internal.a;
        if (messageType == null) {
            throw new NullPointerException("messageType");
        }
        // Lock-free read. A miss builds a schema, and concurrent misses may each build one.
        Schema<T> schema = (Schema<T>) this.schemas.get(messageType);
        if (schema == null) {
            return this.createSchema(messageType);
        }
        return schema;
    }

    private <T> Schema<T> createSchema(Class<T> messageType) {
        MessageSchemaFactory messageInfoFactory = factory;
        Class<?> generatedMessageClass = SchemaUtil.GENERATED_MESSAGE_CLASS;
        // Accepts lite messages. Full messages are accepted only when the full base class is
        // loaded; with it absent, any non-lite class passes this check.
        if (!GeneratedMessageLite.class.isAssignableFrom(messageType)) {
            Class legacyClass = SchemaUtil.GENERATED_MESSAGE_CLASS;
            if (legacyClass != null && !legacyClass.isAssignableFrom(messageType)) {
                throw new IllegalArgumentException("Message classes must extend GeneratedMessageV3 or GeneratedMessageLite");
            }
        }
        // The info's wire format and syntax value pick every part assembled below.
        MessageTypeInfo messageInfo = messageInfoFactory.infoFactory.messageInfoFor(messageType);
        Schema<T> schema;
        // Message-set types get a MessageSetSchema. The full runtime needs
        // ExtensionSchemaHolder.FULL, or it counts as not loaded.
        if (messageInfo.isMessageSetWireFormat()) {
            if (GeneratedMessageLite.class.isAssignableFrom(messageType)) {
                UnknownFieldSetLiteSchema unknownFieldSchema = SchemaUtil.UNKNOWN_FIELD_SET_LITE_SCHEMA;
                ExtensionSchemaLite extensionSchema = ExtensionSchemaHolder.LITE;
                MessageLite defaultInstance = messageInfo.getDefaultInstance();
                schema = new MessageSetSchema<>(unknownFieldSchema, extensionSchema, defaultInstance);
            } else {
                UnknownFieldSchema unknownFieldSchema = SchemaUtil.PROTO2_UNKNOWN_FIELD_SET_SCHEMA;
                ExtensionSchema extensionSchema = ExtensionSchemaHolder.FULL;
                if (extensionSchema == null) {
                    throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                }
                MessageLite defaultInstance = messageInfo.getDefaultInstance();
                schema = new MessageSetSchema<>(unknownFieldSchema, extensionSchema, defaultInstance);
            }
        } else {
            InstanceSchema newInstanceSchema;
            ListFieldSchema listFieldSchema;
            UnknownFieldSchema unknownFieldSchema;
            ExtensionSchema extensionSchema;
            MapFieldSchema mapFieldSchema;
            if (GeneratedMessageLite.class.isAssignableFrom(messageType)) {
                // Syntax value 1 gets an extension schema and any other value gets null. In the
                // full branch, 1 pairs with the proto2 unknown-field schema and other values with
                // the proto3 one.
                if (messageInfo.getSyntax() == 1) {
                    newInstanceSchema = InstanceSchemas.LITE;
                    listFieldSchema = ListFieldSchema.LITE_INSTANCE;
                    unknownFieldSchema = SchemaUtil.UNKNOWN_FIELD_SET_LITE_SCHEMA;
                    extensionSchema = ExtensionSchemaHolder.LITE;
                } else {
                    newInstanceSchema = InstanceSchemas.LITE;
                    listFieldSchema = ListFieldSchema.LITE_INSTANCE;
                    unknownFieldSchema = SchemaUtil.UNKNOWN_FIELD_SET_LITE_SCHEMA;
                    extensionSchema = null;
                }
                mapFieldSchema = MapSchemas.LITE;
                int[] emptyIntArray = MessageSchema.EMPTY_INT_ARRAY;
                if (!(messageInfo instanceof RawTypeInfo)) {
                    StructuralTypeInfo structuralInfo = (StructuralTypeInfo) messageInfo;
                    throw null;
                }
            } else {
                if (messageInfo.getSyntax() == 1) {
                    newInstanceSchema = InstanceSchemas.FULL;
                    listFieldSchema = ListFieldSchema.FULL_INSTANCE;
                    unknownFieldSchema = SchemaUtil.PROTO2_UNKNOWN_FIELD_SET_SCHEMA;
                    extensionSchema = ExtensionSchemaHolder.FULL;
                    if (extensionSchema == null) {
                        throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                    }
                } else {
                    newInstanceSchema = InstanceSchemas.FULL;
                    listFieldSchema = ListFieldSchema.FULL_INSTANCE;
                    unknownFieldSchema = SchemaUtil.PROTO3_UNKNOWN_FIELD_SET_SCHEMA;
                    extensionSchema = null;
                }
                mapFieldSchema = MapSchemas.FULL;
                int[] emptyIntArray = MessageSchema.EMPTY_INT_ARRAY;
                if (!(messageInfo instanceof RawTypeInfo)) {
                    StructuralTypeInfo structuralInfo = (StructuralTypeInfo) messageInfo;
                    throw null;
                }
            }
            // Only RawTypeInfo reaches this point, since other info types leave by a throw above.
            schema = MessageSchema.newSchemaForRawMessageInfo((RawTypeInfo) messageInfo,
                    newInstanceSchema, listFieldSchema, unknownFieldSchema, extensionSchema, mapFieldSchema);
        }

        // putIfAbsent keeps the first schema stored for a class. A thread that loses the race
        // returns that one and drops its own, so all callers share a single instance.
        Schema<?> prev = schemas.putIfAbsent(messageType, schema);
        if (prev != null) {
            return (Schema<T>) prev;
        }
        return schema;
    }
}
