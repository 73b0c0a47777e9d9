package io.realm;

/**
 * Stand-in for Realm's RealmAsyncTask: the handle executeTransactionAsync returns. Cancelling it
 * drops the success/error callback that has not run yet; a committed transaction stays.
 */
public final class RealmAsyncTask {

    private volatile boolean cancelled;

    RealmAsyncTask() {
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
