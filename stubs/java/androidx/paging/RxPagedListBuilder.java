// Stand-in for RxPagedListBuilder of androidx paging-rxjava2 (not served by any registry here): only the members this app calls.
package androidx.paging;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

/**
 * Builds an Observable of PagedLists on the paging-runtime classes: each subscription builds a
 * PagedList from a new DataSource on the IO executor and emits it on the main thread, and builds
 * and emits a new one, starting at the last loaded key, whenever that DataSource is invalidated.
 * Pages load on the IO executor; PagedList callbacks run on the main thread.
 */
public final class RxPagedListBuilder<Key, Value> {

    private final DataSource.Factory<Key, Value> dataSourceFactory;
    private final PagedList.Config config;

    public RxPagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        this.dataSourceFactory = dataSourceFactory;
        this.config = config;
    }

    /**
     * Unlike the androidx builder, this stub has no setInitialLoadKey, setBoundaryCallback or
     * scheduler setters. The first list always starts at a null key.
     */
    public Observable<PagedList<Value>> buildObservable() {
        return Observable.create(new ObservableOnSubscribe<PagedList<Value>>() {
            @Override
            public void subscribe(ObservableEmitter<PagedList<Value>> emitter) {
                new PagedListSource(emitter).start();
            }
        });
    }

    private final class PagedListSource implements Runnable, DataSource.InvalidatedCallback, Cancellable {
        private final Executor notifyExecutor = ArchTaskExecutor.getMainThreadExecutor();
        private final Executor fetchExecutor = ArchTaskExecutor.getIOThreadExecutor();
        private final ObservableEmitter<PagedList<Value>> emitter;
        private volatile DataSource<Key, Value> dataSource;
        private PagedList<Value> list;
        private volatile boolean cancelled;

        PagedListSource(ObservableEmitter<PagedList<Value>> emitter) {
            this.emitter = emitter;
        }

        void start() {
            emitter.setCancellable(this);
            fetchExecutor.execute(this);
        }

        /**
         * Runs on the IO executor; a list whose source was invalidated while it was being built
         * comes back detached and is built again.
         */
        @Override
        @SuppressWarnings("unchecked")
        public synchronized void run() {
            if (cancelled) {
                return;
            }
            Key initialKey = list == null ? null : (Key) list.getLastKey();
            do {
                if (dataSource != null) {
                    dataSource.removeInvalidatedCallback(this);
                }
                dataSource = dataSourceFactory.create();
                dataSource.addInvalidatedCallback(this);
                list = new PagedList.Builder<>(dataSource, config)
                        .setNotifyExecutor(notifyExecutor)
                        .setFetchExecutor(fetchExecutor)
                        .setInitialKey(initialKey)
                        .build();
            } while (list.isDetached() && !cancelled);
            final PagedList<Value> result = list;
            notifyExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        emitter.onNext(result);
                    }
                }
            });
        }

        @Override
        public void onInvalidated() {
            if (!cancelled) {
                fetchExecutor.execute(this);
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
            if (dataSource != null) {
                dataSource.removeInvalidatedCallback(this);
            }
        }
    }
}
