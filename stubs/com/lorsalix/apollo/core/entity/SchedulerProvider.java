// Small working replacement for the Apollo event-bus scheduler provider: maps a Tag to an RxJava Scheduler.
package com.lorsalix.apollo.core.entity;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers named by the generated binder code ({@code Tag.IO} for subscribeOn,
 * {@code Tag.MAIN} for observeOn). MAIN is whatever was given to {@code Apollo.init}.
 */
public class SchedulerProvider {

    public enum Tag {
        MAIN, IO, COMPUTATION, NEW, SINGLE, TRAMPOLINE
    }

    private final Scheduler main;
    private final Scheduler io;

    private SchedulerProvider(Scheduler main, Scheduler io) {
        if (main == null) {
            throw new NullPointerException("main scheduler == null");
        }
        this.main = main;
        this.io = io;
    }

    /** MAIN is the given scheduler, the others are RxJava's standard ones. */
    public static SchedulerProvider create(Scheduler main) {
        return new SchedulerProvider(main, null);
    }

    /** Test hook: also replaces IO (e.g. {@code Schedulers.trampoline()} for synchronous delivery). */
    public static SchedulerProvider create(Scheduler main, Scheduler io) {
        return new SchedulerProvider(main, io);
    }

    public Scheduler get(Tag tag) {
        switch (tag) {
            case MAIN:
                return main;
            case IO:
                return io != null ? io : Schedulers.io();
            case COMPUTATION:
                return Schedulers.computation();
            case NEW:
                return Schedulers.newThread();
            case SINGLE:
                return Schedulers.single();
            case TRAMPOLINE:
                return Schedulers.trampoline();
            default:
                throw new IllegalArgumentException("unknown tag " + tag);
        }
    }
}
