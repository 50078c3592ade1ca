/*
 * Relays posted objects to subscribers through one hot RxJava PublishSubject. getObservable hands
 * out the subject itself, and post pushes each object to whoever is subscribed at that moment.
 * There is a lazily built shared bus, and create makes independent ones.
 */
package app.bus;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

public class EventBus {
    private static EventBus instance;
    private final PublishSubject<Object> subject = PublishSubject.create();

    private EventBus() {
    }

    public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }

        return instance;
    }

    /**
     * A bus of its own, apart from the shared instance.
     */
    public static EventBus create() {
        return new EventBus();
    }

    public boolean hasSubscribers() {
        return subject.hasObservers();
    }

    public Observable<Object> getObservable() {
        return subject;
    }

    public void post(Object o) {
        // A PublishSubject does not replay, so an object posted while nobody is subscribed is
        // dropped.
        subject.onNext(o);
    }

    public void clearIfDisposed(CompositeDisposable disposable) {
        if (disposable != null && disposable.isDisposed())
            disposable.clear();
    }
}
