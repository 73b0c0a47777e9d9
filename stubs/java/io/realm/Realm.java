package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm's Realm: an instance opened on the in-memory store (see InMemoryStore) that a
 * RealmConfiguration names. Every configuration with the same directory and name opens the same
 * store for the life of the process, so what one instance commits the next getInstance sees.
 *
 * As in Realm, getInstance gives each thread one instance per store and counts its openings; the
 * instance closes when close() has been called as often. Writes (copyToRealm, insert, delete...)
 * need a write transaction; only one is open per store at a time (other threads wait), and a
 * second one on the same thread is an IllegalStateException.
 *
 * Managed and unmanaged objects: copyToRealm/copyToRealmOrUpdate/insert store deep copies, and
 * copyToRealm(OrUpdate) return the stored objects; where(...).findAll()/findFirst() return stored
 * objects; copyFromRealm returns deep, detached copies. Setters called on a stored object change
 * it in the store for every reader (inside or outside a transaction) and a cancelled transaction
 * does not undo them; what the store's own calls changed is undone. A deleted object stays
 * readable as a plain object, but is no longer found.
 *
 * executeTransactionAsync runs the transaction at once on the calling thread, in its own instance,
 * and posts onSuccess/onError to the calling thread's Looper (or calls them directly when the
 * thread has none), so they come after the call returns.
 */
public class Realm implements Closeable {

    public interface Transaction {

        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private static final Map<String, InMemoryStore> STORES = new HashMap<>();
    private static final ThreadLocal<Map<String, Realm>> THREAD_INSTANCES =
            ThreadLocal.withInitial(HashMap::new);
    private static final Object DEFAULT_MODULE = new Object();

    private final RealmConfiguration configuration;
    private final InMemoryStore store;
    private final boolean cached;
    private int openCount = 1;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration, InMemoryStore store, boolean cached) {
        this.configuration = configuration;
        this.store = store;
        this.cached = cached;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<String, Realm> open = THREAD_INSTANCES.get();
        Realm realm = open.get(configuration.storeKey());
        if (realm != null) {
            realm.openCount++;
            return realm;
        }
        realm = new Realm(configuration, openStore(configuration), true);
        open.put(configuration.storeKey(), realm);
        return realm;
    }

    /**
     * The store of a configuration, made empty at its schema version the first time. A later
     * configuration with a higher version runs its migration (on a schema stand-in) first.
     */
    private static InMemoryStore openStore(RealmConfiguration configuration) {
        synchronized (STORES) {
            InMemoryStore store = STORES.get(configuration.storeKey());
            long version = configuration.getSchemaVersion();
            if (store == null) {
                store = new InMemoryStore(version);
                STORES.put(configuration.storeKey(), store);
            } else if (version < store.schemaVersion) {
                throw new IllegalArgumentException("Provided schema version " + version
                        + " is less than last set version " + store.schemaVersion + ".");
            } else if (version > store.schemaVersion) {
                if (configuration.getMigration() != null) {
                    configuration.getMigration().migrate(new DynamicRealm(), store.schemaVersion, version);
                }
                store.schemaVersion = version;
            }
            return store;
        }
    }

    /**
     * The module of the app's model classes that no @RealmModule names; the store holds every
     * RealmModel class anyway.
     */
    public static Object getDefaultModule() {
        return DEFAULT_MODULE;
    }

    /**
     * The store lives in memory, so there is no file to compact; it reports success.
     */
    public static boolean compactRealm(RealmConfiguration configuration) {
        return true;
    }

    private void checkOpen() {
        if (openCount <= 0) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction || store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.begin();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.commit();
    }

    /** Undoes what the store's calls changed since beginTransaction. */
    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.rollback();
    }

    private void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("This Realm is not in a write transaction.");
        }
    }

    public boolean isInTransaction() {
        return openCount > 0 && inTransaction;
    }

    /** Stores a deep copy; an object with a primary key already stored is an error. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealm(E object) {
        checkOpen();
        return (E) store.store(object, false);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealm(object));
        }
        return stored;
    }

    /**
     * Stores a deep copy, or overwrites the stored object with the same primary key (the class
     * must have one).
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkOpen();
        return (E) store.store(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    /** Stores deep copies like copyToRealm, without handing the stored objects back. */
    public void insert(Collection<? extends RealmModel> objects) {
        checkOpen();
        for (RealmModel object : objects) {
            store.store(object, false);
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    /** A deep, detached copy of a stored object. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E object) {
        checkOpen();
        return (E) store.detach(object);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    /** Deletes every object of every class in the store. */
    public void deleteAll() {
        checkOpen();
        store.deleteAll();
    }

    /**
     * Runs the transaction in a write transaction of its own instance; a throw cancels it. The
     * outcome is then posted to this thread's Looper unless the returned task is cancelled first.
     */
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction,
                                                  final Transaction.OnSuccess onSuccess,
                                                  final Transaction.OnError onError) {
        checkOpen();
        final RealmAsyncTask task = new RealmAsyncTask();
        Throwable failure = null;
        Realm realm = new Realm(configuration, store, false);
        try {
            realm.beginTransaction();
            transaction.execute(realm);
            realm.commitTransaction();
        } catch (Throwable e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            failure = e;
        } finally {
            realm.close();
        }
        final Throwable error = failure;
        Runnable outcome = () -> {
            if (task.isCancelled()) {
                return;
            }
            if (error == null) {
                if (onSuccess != null) {
                    onSuccess.onSuccess();
                }
            } else if (onError != null) {
                onError.onError(error);
            }
        };
        Looper looper = Looper.myLooper();
        if (looper != null) {
            new Handler(looper).post(outcome);
        } else {
            outcome.run();
        }
        return task;
    }

    /**
     * Closes one opening; the last one cancels an open write transaction and ends the instance.
     */
    @Override
    public void close() {
        if (openCount <= 0) {
            return;
        }
        if (openCount == 1 && inTransaction) {
            cancelTransaction();
        }
        if (--openCount > 0) {
            return;
        }
        if (cached) {
            Map<String, Realm> open = THREAD_INSTANCES.get();
            if (open.get(configuration.storeKey()) == this) {
                open.remove(configuration.storeKey());
            }
        }
    }
}
