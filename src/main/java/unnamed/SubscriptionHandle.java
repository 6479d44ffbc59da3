package unnamed;

/** Handle a ResultObserver receives when it subscribes to its source. */
public interface SubscriptionHandle {
}
