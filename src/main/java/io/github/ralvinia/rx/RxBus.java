package io.github.ralvinia.rx;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus on a PublishSubject: events go to the subscribers of that moment on the sender's
 * thread, and nothing is replayed. Tagged events reach only the streams of the same tag.
 */
public enum RxBus {
    INSTANCE;

    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    private static final class Tagged {
        final String tag;
        final Object event;

        Tagged(String tag, Object event) {
            this.tag = tag;
            this.event = event;
        }
    }

    public void send(Object event) {
        bus.onNext(event);
    }

    public void send(Object event, String tag) {
        bus.onNext(new Tagged(tag, event));
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.filter(eventType::isInstance).map(eventType::cast);
    }

    public <T> Observable<T> toObservable(final Class<T> eventType, final String tag) {
        return bus.filter(o -> o instanceof Tagged && ((Tagged) o).tag.equals(tag) && eventType.isInstance(((Tagged) o).event))
                .map(o -> eventType.cast(((Tagged) o).event));
    }
}
