// Small working replacement for the Apollo event bus (RxJava 2): emit(tag[, data]) goes to a processor; the generated binder subscribes per tag.
package com.lorsalix.apollo.core;

import com.lorsalix.apollo.core.contract.ApolloBinder;
import com.lorsalix.apollo.core.contract.ApolloBinderGenerator;
import com.lorsalix.apollo.core.entity.Event;
import com.lorsalix.apollo.core.entity.SchedulerProvider;
import com.lorsalix.apollo.core.serialize.JavaSerializer;
import com.lorsalix.apollo.core.serialize.Serializer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * The event bus.
 *
 * <p>Start-up: {@code Apollo.init(AndroidSchedulers.mainThread(), context)} looks up the generated
 * {@code com.lorsalix.apollo.generate.ApolloBinderGeneratorImpl.instance()} by reflection;
 * {@code Apollo.init(scheduler, generator, context)} takes the generator directly. Without any
 * init call, the first use falls back to the reflective generator and
 * {@code AndroidSchedulers.mainThread()} with no context.
 *
 * <p>Delivery: {@code emit(tag, data)} pushes an {@link Event} into one processor;
 * {@link #toFlowable(String...)} filters it by tag and maps it to the data. The generated binder
 * subscribes on {@code Tag.IO} and observes on {@code Tag.MAIN}, then calls the handler.
 * Events are not sticky: a receiver only gets events emitted after its subscription is made.
 */
public final class Apollo {

    /** The generated binder class that {@link #init(Scheduler, Object)} looks up. */
    public static final String GENERATOR_CLASS = "com.lorsalix.apollo.generate.ApolloBinderGeneratorImpl";

    private static final FlowableProcessor<Event> BUS = PublishProcessor.<Event>create().toSerialized();
    private static final Map<Object, ApolloBinder> BINDERS = new IdentityHashMap<>();

    private static volatile ApolloBinderGenerator sGenerator;
    private static volatile SchedulerProvider sSchedulerProvider;
    private static volatile Object sContext;
    private static volatile Serializer sSerializer = new JavaSerializer();

    private Apollo() {
    }

    /** Init with the main-thread scheduler; the generator is found by reflection. */
    public static void init(Scheduler main, Object context) {
        init(SchedulerProvider.create(main), findGenerator(), context, null);
    }

    /** Init with the generator given directly. */
    public static void init(Scheduler main, ApolloBinderGenerator generator, Object context) {
        init(SchedulerProvider.create(main), generator, context, null);
    }

    /**
     * Full form (also the test hook): any scheduler provider, generator, context and serializer;
     * a null serializer keeps the current one (Java serialization by default).
     */
    public static synchronized void init(SchedulerProvider provider, ApolloBinderGenerator generator,
                                         Object context, Serializer serializer) {
        if (provider == null) {
            throw new NullPointerException("provider == null");
        }
        if (generator == null) {
            throw new NullPointerException("generator == null");
        }
        sSchedulerProvider = provider;
        sGenerator = generator;
        sContext = context;
        if (serializer != null) {
            sSerializer = serializer;
        }
    }

    /**
     * Binds the receiver's {@code @Receive} methods. One binder per object identity: binding the
     * same object again returns the same binder until it is unbound.
     */
    public static ApolloBinder bind(Object object) {
        if (object == null) {
            throw new NullPointerException("object == null");
        }
        synchronized (BINDERS) {
            ApolloBinder cached = BINDERS.get(object);
            if (cached != null && !cached.isUnbind()) {
                return cached;
            }
        }
        // Generated outside the lock: generate() subscribes, which may touch other Apollo state.
        ApolloBinder binder = getGenerator().generate(object);
        synchronized (BINDERS) {
            ApolloBinder cached = BINDERS.get(object);
            if (cached != null && !cached.isUnbind()) {
                binder.unbind();
                return cached;
            }
            BINDERS.put(object, binder);
        }
        return binder;
    }

    /** Unbinds the binder of this object, if any. */
    public static void unBind(Object object) {
        ApolloBinder binder;
        synchronized (BINDERS) {
            binder = BINDERS.remove(object);
        }
        if (binder != null) {
            binder.unbind();
        }
    }

    /** Called by a binder when it unbinds, so the cache forgets it. */
    public static void forget(Object object, ApolloBinder binder) {
        synchronized (BINDERS) {
            if (BINDERS.get(object) == binder) {
                BINDERS.remove(object);
            }
        }
    }

    /** Posts a tag without payload (the data is a fresh {@code new Object()}). */
    public static void emit(String tag) {
        emit(tag, new Object());
    }

    /** Posts a tag with a payload; a null payload is replaced by {@code new Object()}. */
    public static void emit(String tag, Object data) {
        if (tag == null) {
            throw new NullPointerException("tag == null");
        }
        BUS.onNext(new Event(tag, data != null ? data : new Object()));
    }

    /** Posts the event through the generator's broadcast (an Android broadcast in the app). */
    public static void broadcast(String tag, Object data) {
        getGenerator().broadcastEvent(new Event(tag, data));
    }

    /** The data of every event emitted from now on under one of the tags. */
    public static Flowable<Object> toFlowable(String... tags) {
        final Set<String> wanted = new HashSet<>(Arrays.asList(tags));
        return BUS
                .filter(new Predicate<Event>() {
                    @Override
                    public boolean test(Event event) {
                        return wanted.contains(event.getTag());
                    }
                })
                .map(new Function<Event, Object>() {
                    @Override
                    public Object apply(Event event) {
                        return event.getData();
                    }
                })
                .onBackpressureBuffer();
    }

    public static SchedulerProvider getSchedulerProvider() {
        SchedulerProvider provider = sSchedulerProvider;
        if (provider == null) {
            synchronized (Apollo.class) {
                if (sSchedulerProvider == null) {
                    sSchedulerProvider = SchedulerProvider.create(AndroidSchedulers.mainThread());
                }
                provider = sSchedulerProvider;
            }
        }
        return provider;
    }

    /** The context given to init (an Android Context in the app), or null. */
    public static Object getContext() {
        return sContext;
    }

    public static Serializer getSerializer() {
        return sSerializer;
    }

    public static ApolloBinderGenerator getGenerator() {
        ApolloBinderGenerator generator = sGenerator;
        if (generator == null) {
            synchronized (Apollo.class) {
                if (sGenerator == null) {
                    sGenerator = findGenerator();
                }
                generator = sGenerator;
            }
        }
        return generator;
    }

    /** True if the bus has at least one subscriber (test hook). */
    public static boolean hasSubscribers() {
        return BUS.hasSubscribers();
    }

    private static ApolloBinderGenerator findGenerator() {
        try {
            Class<?> clazz = Class.forName(GENERATOR_CLASS);
            return (ApolloBinderGenerator) clazz.getMethod("instance").invoke(null);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Apollo: cannot load " + GENERATOR_CLASS + ".instance()", e);
        }
    }
}
