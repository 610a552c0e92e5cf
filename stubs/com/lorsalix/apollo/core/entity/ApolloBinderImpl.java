// Small working replacement for the Apollo event-bus binder: a CompositeDisposable tied to one receiver.
package com.lorsalix.apollo.core.entity;

import com.lorsalix.apollo.core.Apollo;
import com.lorsalix.apollo.core.contract.ApolloBinder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** Holds every subscription made for one receiver object. */
public class ApolloBinderImpl implements ApolloBinder {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private volatile Object object;
    private volatile boolean unbound;

    public ApolloBinderImpl(Object object) {
        this.object = object;
    }

    /** The receiver this binder was made for, or null once unbound. */
    public Object getObject() {
        return object;
    }

    @Override
    public void add(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        // CompositeDisposable disposes additions made after dispose(), so a late add cannot leak.
        disposables.add(disposable);
    }

    @Override
    public void unbind() {
        if (unbound) {
            return;
        }
        unbound = true;
        disposables.dispose();
        Object bound = object;
        object = null;
        if (bound != null) {
            Apollo.forget(bound, this);
        }
    }

    @Override
    public boolean isUnbind() {
        return unbound;
    }

    /** Number of live subscriptions (test hook). */
    public int size() {
        return disposables.size();
    }
}
