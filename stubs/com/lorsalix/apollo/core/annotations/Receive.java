// Small working replacement for the Apollo event-bus annotation: marks a method that receives the events posted under the given tags.
package com.lorsalix.apollo.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a handler method. The binding itself is done by the generated
 * {@code com.lorsalix.apollo.generate.ApolloBinderGeneratorImpl}; the annotation is kept at run
 * time so that it can also be inspected by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Receive {
    /** The event tags this method receives. */
    String[] value();
}
