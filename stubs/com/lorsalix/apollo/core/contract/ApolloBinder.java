// Small working replacement for the Apollo event-bus binder contract: holds the subscriptions made for one receiver.
package com.lorsalix.apollo.core.contract;

import io.reactivex.disposables.Disposable;

/**
 * The subscriptions of one bound receiver. A Java interface on purpose: Kotlin callers use both
 * {@code binder.isUnbind()} and the property form {@code binder.isUnbind}.
 */
public interface ApolloBinder {
    /** Adds a subscription; it is disposed right away if the binder is already unbound. */
    void add(Disposable disposable);

    /** Disposes every subscription and forgets the receiver. Calling it twice does nothing. */
    void unbind();

    /** True once {@link #unbind()} has been called. */
    boolean isUnbind();
}
