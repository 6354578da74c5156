/*
 * Hands out the store, cache, page cache, path signer and task runner behind their interface
 * types, and reads the version from the AppInfo singleton. Each public getter delegates to a
 * private factory method that builds a new object, so repeated calls never share an instance, and
 * the signer is always a PathHasher.
 */
package app.signing;

import storage.CacheStore;
import storage.Caches.CacheImpl;
import pagecache.PageCache;
import pagecache.PageCacheImpl;
import tasks.TaskRunners.TaskRunner;
import common.AppInfo;
import common.Contracts.Cache;
import common.Contracts.HashProvider;
import common.Contracts.Store;
import common.Contracts.Task;

public class ProviderFactory {

    private Store newStore() {
        return new CacheStore();
    }

    private Cache newCache() {
        return new CacheImpl();
    }

    private PageCache newPageCache() {
        return new PageCacheImpl();
    }

    private HashProvider newSigner() {
        return new PathHasher();
    }

    private Task newTask() {
        return new TaskRunner();
    }

    private int readVersion() {
        return AppInfo.getInstance().version;
    }

    public Store getStore() {
        return newStore();
    }

    public Cache getCache() {
        return newCache();
    }

    public PageCache getPageCache() {
        return newPageCache();
    }

    public HashProvider getSigner() {
        return newSigner();
    }

    public Task getTask() {
        return newTask();
    }

    /**
     * The version is read from AppInfo on every call rather than cached, so it follows the current
     * instance.
     */
    public int getVersion() {
        return readVersion();
    }
}
