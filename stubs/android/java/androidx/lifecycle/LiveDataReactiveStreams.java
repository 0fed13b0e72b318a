// Stand-in for androidx.lifecycle:lifecycle-reactivestreams (LiveDataReactiveStreams), written for this project; not the vendor's code.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.atomic.AtomicReference;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class LiveDataReactiveStreams {
    private LiveDataReactiveStreams() {
    }

    /**
     * A LiveData that subscribes to the publisher when it gets its first active observer, posts
     * every item, and cancels when the last observer goes. An error from the publisher is thrown
     * on the main thread: errors have to be turned into items upstream.
     */
    public static <T> LiveData<T> fromPublisher(Publisher<T> publisher) {
        return new PublisherLiveData<>(publisher);
    }

    private static final class PublisherLiveData<T> extends LiveData<T> {
        private final Publisher<T> publisher;
        private final AtomicReference<LiveDataSubscriber> subscriber = new AtomicReference<>();

        PublisherLiveData(Publisher<T> publisher) {
            this.publisher = publisher;
        }

        @Override
        protected void onActive() {
            LiveDataSubscriber s = new LiveDataSubscriber();
            subscriber.set(s);
            publisher.subscribe(s);
        }

        @Override
        protected void onInactive() {
            LiveDataSubscriber s = subscriber.getAndSet(null);
            if (s != null) {
                s.cancel();
            }
        }

        final class LiveDataSubscriber extends AtomicReference<Subscription> implements Subscriber<T> {
            private final Subscription cancelled = new Subscription() {
                @Override
                public void request(long n) {
                }

                @Override
                public void cancel() {
                }
            };

            @Override
            public void onSubscribe(Subscription s) {
                if (compareAndSet(null, s)) {
                    s.request(Long.MAX_VALUE);
                } else {
                    s.cancel();
                }
            }

            @Override
            public void onNext(T item) {
                postValue(item);
            }

            @Override
            public void onError(final Throwable ex) {
                subscriber.compareAndSet(this, null);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        throw new RuntimeException("LiveData does not handle errors; map them to items upstream", ex);
                    }
                });
            }

            @Override
            public void onComplete() {
                subscriber.compareAndSet(this, null);
            }

            /**
             * Unlike the library, whose cancel only cancels a subscription it has already
             * received, this stub also leaves a do-nothing marker in place, so a subscription that
             * arrives after cancel fails the compareAndSet in onSubscribe and is cancelled there.
             */
            void cancel() {
                Subscription s = getAndSet(cancelled);
                if (s != null && s != cancelled) {
                    s.cancel();
                }
            }
        }
    }
}
