// Small working replacement for the Apollo event-bus generator contract, implemented by the generated ApolloBinderGeneratorImpl.
package com.lorsalix.apollo.core.contract;

import com.lorsalix.apollo.core.entity.Event;

/** Creates the subscriptions of a receiver; implemented by the generated binder code. */
public interface ApolloBinderGenerator {
    /** Subscribes the receiver's handler methods and returns the binder holding them. */
    ApolloBinder generate(Object object);

    /** Sends the event to other components (the generated code uses an Android broadcast). */
    void broadcastEvent(Event event);
}
