package unnamed;

/**
 * Observer of a source that either succeeds with one value, completes empty or fails.
 */
public interface ResultObserver<T> {
    void onSuccess(T result);

    void onError(Throwable e);

    /**
     * Signals an empty finish; the source then never calls onSuccess.
     */
    void onComplete();

    void onSubscribe(SubscriptionHandle d);
}
