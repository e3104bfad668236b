package io.rong.eventbus;

/**
 * Stand-in for the IM SDK's bundled event bus: hands on to greenrobot EventBus 2.4.
 */
public class EventBus extends de.greenrobot.event.EventBus {

    private static volatile EventBus defaultInstance;

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }
}
