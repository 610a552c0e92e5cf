// Small working replacement for the Apollo event-bus serializer contract (object <-> bytes).
package com.lorsalix.apollo.core.serialize;

/** Turns an object into bytes and back; used for events sent across components. */
public interface Serializer {
    byte[] serialize(Object obj);

    <T> T deserialize(byte[] data, Class<T> clazz);
}
