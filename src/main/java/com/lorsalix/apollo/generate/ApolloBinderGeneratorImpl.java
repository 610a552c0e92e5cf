/*
 * Wires objects of several app classes to named events on the Apollo bus, and sends events out as
 * Android broadcasts. generate checks the runtime type of the receiver against each listed class;
 * for every match it subscribes to one event tag, does the upstream work on the IO scheduler and
 * hands each event to the main scheduler, then calls the matching handler method on the receiver.
 * Every subscription is added to one ApolloBinderImpl, which is returned to the caller.
 * broadcastEvent works on its own: it serializes an Event and sends it as an intent, but only when
 * Apollo holds an Android Context. The only shared state is the lazily created singleton.
 */
package com.lorsalix.apollo.generate;

import android.content.Context;
import android.content.Intent;

import com.lorsalix.apollo.core.Apollo;
import com.lorsalix.apollo.core.contract.ApolloBinder;
import com.lorsalix.apollo.core.contract.ApolloBinderGenerator;
import com.lorsalix.apollo.core.entity.ApolloBinderImpl;
import com.lorsalix.apollo.core.entity.Event;
import com.lorsalix.apollo.core.entity.SchedulerProvider;
import com.norrerix.gps_kotlin.map.LocateProvider;
import com.norrerix.gps_kotlin.map.factory.MapClientProvider;
import com.norrerix.gps_kotlin.mvp.model.PositionModel;
import com.norrerix.gps_kotlin.mvp.model.bean.Command;
import com.norrerix.gps_kotlin.push.factory.PushClientProvider;
import com.norrerix.gps_kotlin.ui.ListActivity;
import com.norrerix.gps_kotlin.ui.MainActivity;
import com.norrerix.gps_kotlin.ui.fragment.AlarmFragment;
import com.norrerix.gps_kotlin.ui.fragment.BaseAppMapFragment;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Holds no per-receiver state. All subscription state lives in the binder that generate returns,
 * so the one shared instance can serve every receiver.
 */
public final class ApolloBinderGeneratorImpl implements ApolloBinderGenerator {

    /**
     * Set on the first call to instance() and never reset after that.
     */
    private static ApolloBinderGenerator sInstance;

    /**
     * The method is synchronized, so two threads that call it at once cannot each build their own
     * generator. Both get the same object.
     */
    public static synchronized ApolloBinderGenerator instance() {
        // The instance is created lazily. A call that finds it already set returns the existing
        // object without building a new one.
        if (sInstance == null) {
            sInstance = new ApolloBinderGeneratorImpl();
        }
        return sInstance;
    }

    /**
     * Subscribes the receiver's handler methods to the events they listen for.
     *
     * @param object the receiver (our subscriber)
     * @return the binder holding all subscriptions made for the receiver
     */
    @Override
    public ApolloBinder generate(final Object object) {
        
        // The receiver is copied into a final local so that each anonymous subscriber below can
        // capture it and cast it when an event arrives.
        final Object bindObject = object;
        // The binder is created before any type check. A receiver that matches none of the classes
        // still gets back a binder, just one with no subscriptions.
        ApolloBinderImpl apolloBinder = new ApolloBinderImpl(bindObject);
        
        // isAssignableFrom on the runtime class also matches subclasses and implementers. Each
        // check is a separate if, not an else-if, so one receiver can collect many subscriptions.
        // A PositionModel gets two here: settings_update and focus_car_update. A null receiver
        // fails at getClass() before any subscription is made.
        if (PositionModel.class.isAssignableFrom(object.getClass())) {
            
            // Each subscription listens to exactly one tag. subscribeOn(IO) moves the upstream
            // work off the caller's thread, and observeOn(MAIN) makes the handler below run on the
            // main scheduler.
            apolloBinder.add(Apollo.toFlowable(new String[]{"settings_update"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {

                        // The payload o is ignored for this tag. The event alone triggers
                        // onReceiverSettingsUpdate.
                        @Override
                        public void onNext(Object o) {
                            PositionModel subscriber;
                            // Any exception from the cast or from the handler is caught and
                            // dropped here, so it does not propagate out of onNext.
                            try {
                                subscriber = (PositionModel) bindObject;
                                subscriber.onReceiverSettingsUpdate();
                            } catch (Exception e) {
                            }
                        }

                        // Nothing is done with a stream error. Under RxJava rules, a subscriber
                        // that has received onError gets no further onNext calls.
                        @Override
                        public void onError(Throwable t) {

                        }

                        // Completion needs no cleanup because the subscriber holds nothing beyond
                        // the captured receiver.
                        @Override
                        public void onComplete() {

                        }
                    })
            );
        }
        
        
        // host_update is subscribed for three unrelated types: MapClientProvider here, then
        // LocateProvider and PushClientProvider further down. One posted event calls onHostUpdate
        // on each bound receiver of those types.
        if (MapClientProvider.class.isAssignableFrom(object.getClass())) {
            
            apolloBinder.add(Apollo.toFlowable(new String[]{"host_update"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {

                        @Override
                        public void onNext(Object o) {
                            MapClientProvider subscriber;
                            try {
                                subscriber = (MapClientProvider) bindObject;
                                subscriber.onHostUpdate();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        }
        
        
        // monitor_cars_update is also subscribed for BaseAppMapFragment below. If a ListActivity
        // and a map fragment are both bound, each one sees every event.
        if (ListActivity.class.isAssignableFrom(object.getClass())) {
            
            apolloBinder.add(Apollo.toFlowable(new String[]{"monitor_cars_update"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {

                        @Override
                        public void onNext(Object o) {
                            ListActivity subscriber;
                            try {
                                subscriber = (ListActivity) bindObject;
                                subscriber.onReceiverMonitorCarsUpdate();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        }
        
        
        // A MainActivity receiver gets three subscriptions from this method: real_alarms_update,
        // command and client_id_update.
        if (MainActivity.class.isAssignableFrom(object.getClass())) {
            
            apolloBinder.add(Apollo.toFlowable(new String[]{"real_alarms_update"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {

                        // The handler runs only when the payload is an Integer. For example,
                        // posting 3 calls onReceivedRealAlarmsUpdate(3), while posting a String or
                        // null does nothing.
                        @Override
                        public void onNext(Object o) {
                            MainActivity subscriber;
                            try {
                                subscriber = (MainActivity) bindObject;
                                // The instanceof test also stops a null payload from being unboxed
                                // into the int-like parameter.
                                if (o instanceof Integer) {
                                    subscriber.onReceivedRealAlarmsUpdate((Integer) o);
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        }
        
        // BaseAppMapFragment is the most-subscribed type here, with four tags:
        // monitor_cars_update, focus_car_update, positions_update and settings_update. Each tag is
        // handled by its own subscriber.
        if (BaseAppMapFragment.class.isAssignableFrom(object.getClass())) {

            apolloBinder.add(Apollo.toFlowable(new String[]{"monitor_cars_update"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {

                        // Like the other no-argument handlers, this one runs once for each event
                        // on the tag, whatever the payload is.
                        @Override
                        public void onNext(Object o) {
                            BaseAppMapFragment subscriber;
                            try {
                                subscriber = (BaseAppMapFragment) bindObject;
                                subscriber.onReceiveMonitorCarsUpdate();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        }

        // This is the second check for PositionModel, separate from the settings_update one above.
        // A focus_car_update event makes it refresh its location at once through
        // updateLocationNow.
        if (PositionModel.class.isAssignableFrom(object.getClass())) {

            // focus_car_update is shared with BaseAppMapFragment further down, so one event can
            // reach both kinds of receiver.
            apolloBinder.add(Apollo.toFlowable(new String[]{"focus_car_update"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {

                        @Override
                        public void onNext(Object o) {
                            PositionModel subscriber;
                            try {
                                subscriber = (PositionModel) bindObject;
                                subscriber.updateLocationNow();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        }

        // AlarmFragment shares the real_alarms_update tag with MainActivity. Both apply the same
        // Integer check before calling their handler.
        if (AlarmFragment.class.isAssignableFrom(object.getClass())) {

            apolloBinder.add(Apollo.toFlowable(new String[]{"real_alarms_update"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {

                        @Override
                        public void onNext(Object o) {
                            AlarmFragment subscriber;
                            try {
                                subscriber = (AlarmFragment) bindObject;
                                // If the payload is not an Integer, the event is skipped with no
                                // error raised.
                                if (o instanceof Integer) {
                                    subscriber.onReceivedRealAlarmsUpdate((Integer) o);
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        }

        // This is the fragment's focus_car_update subscription. It calls onReceiveFocusedCarUpdate
        // and ignores the payload.
        if (BaseAppMapFragment.class.isAssignableFrom(object.getClass())) {

            apolloBinder.add(Apollo.toFlowable(new String[]{"focus_car_update"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {

                        @Override
                        public void onNext(Object o) {
                            BaseAppMapFragment subscriber;
                            try {
                                subscriber = (BaseAppMapFragment) bindObject;
                                subscriber.onReceiveFocusedCarUpdate();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        }

        // The command tag carries data. Only Command payloads are delivered to onReceivedCommand.
        if (MainActivity.class.isAssignableFrom(object.getClass())) {

            apolloBinder.add(Apollo.toFlowable(new String[]{"command"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {

                        @Override
                        public void onNext(Object o) {
                            MainActivity subscriber;
                            try {
                                subscriber = (MainActivity) bindObject;
                                // A payload of any other type, including null, is silently
                                // skipped.
                                if (o instanceof Command) {
                                    subscriber.onReceivedCommand((Command) o);
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        }

        // A LocateProvider reacts to host_update in the same way as the map and push providers.
        // The payload is not read.
        if (LocateProvider.class.isAssignableFrom(object.getClass())) {

            apolloBinder.add(Apollo.toFlowable(new String[]{"host_update"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {

                        @Override
                        public void onNext(Object o) {
                            LocateProvider subscriber;
                            try {
                                subscriber = (LocateProvider) bindObject;
                                subscriber.onHostUpdate();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        }

        // This is the third subscriber to host_update. Any receiver that implements several of
        // these provider types gets one subscription for each type it matches.
        if (PushClientProvider.class.isAssignableFrom(object.getClass())) {

            apolloBinder.add(Apollo.toFlowable(new String[]{"host_update"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {

                        @Override
                        public void onNext(Object o) {
                            PushClientProvider subscriber;
                            try {
                                subscriber = (PushClientProvider) bindObject;
                                subscriber.onHostUpdate();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        }

        // positions_update is subscribed by BaseAppMapFragment and by ListActivity, each calling
        // its own handler.
        if (BaseAppMapFragment.class.isAssignableFrom(object.getClass())) {

            apolloBinder.add(Apollo.toFlowable(new String[]{"positions_update"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {

                        @Override
                        public void onNext(Object o) {
                            BaseAppMapFragment subscriber;
                            try {
                                subscriber = (BaseAppMapFragment) bindObject;
                                subscriber.onReceivePositionUpdate();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        }

        // client_id_update is subscribed only for MainActivity. The payload is ignored.
        if (MainActivity.class.isAssignableFrom(object.getClass())) {

            apolloBinder.add(Apollo.toFlowable(new String[]{"client_id_update"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {

                        @Override
                        public void onNext(Object o) {
                            MainActivity subscriber;
                            try {
                                subscriber = (MainActivity) bindObject;
                                subscriber.onClientIdUpdate();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        }

        // settings_update is also bound for PositionModel at the top, with a different handler
        // name on each type.
        if (BaseAppMapFragment.class.isAssignableFrom(object.getClass())) {

            apolloBinder.add(Apollo.toFlowable(new String[]{"settings_update"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {

                        @Override
                        public void onNext(Object o) {
                            BaseAppMapFragment subscriber;
                            try {
                                subscriber = (BaseAppMapFragment) bindObject;
                                subscriber.onReceiveSettingsUpdate();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        }

        // This is the last type check. ListActivity's second tag is positions_update, paired with
        // its monitor_cars_update subscription above.
        if (ListActivity.class.isAssignableFrom(object.getClass())) {

            apolloBinder.add(Apollo.toFlowable(new String[]{"positions_update"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {

                        // As with the other handlers, failures are caught inside onNext, so they
                        // do not travel past this subscriber.
                        @Override
                        public void onNext(Object o) {
                            ListActivity subscriber;
                            try {
                                subscriber = (ListActivity) bindObject;
                                subscriber.onReceiverPositionsUpdate();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        }

        // Every subscription created above was passed to this binder. It is the only handle the
        // caller gets to them.
        return apolloBinder;
    }

    
    /**
     * This sends an event outside the in-process bus as an Android broadcast. It does not go
     * through any of the subscriptions set up in generate.
     */
    @Override
    public void broadcastEvent(Event event) {
        // Apollo's context is stored as a plain Object, so it is type-checked before the cast.
        // Without an Android Context, the event is dropped without sending anything or throwing.
        if (Apollo.getContext() != null && Apollo.getContext() instanceof Context) {
            // Receivers must register for the "apollo" action to get these broadcasts.
            Intent intent = new Intent("apollo");
            Context context = (Context) Apollo.getContext();
            // setPackage limits delivery to components in this app's own package, using the
            // package name taken from the context.
            intent.setPackage(context.getPackageName());
            // The event is carried in whatever form Apollo's configured serializer produces, under
            // the "event" extra. Receivers must use the same serializer to read it back.
            intent.putExtra("event", Apollo.getSerializer().serialize(event));
            // sendBroadcast only queues the intent, so delivery to receivers happens after this
            // method returns.
            context.sendBroadcast(intent);
        }
    }
}
