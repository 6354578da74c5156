/*
 * The caches that app.signing.ProviderFactory hands out.
 */
package storage;

import common.Contracts.Cache;

public class Caches {
    public static class CacheImpl implements Cache {
    }
}
