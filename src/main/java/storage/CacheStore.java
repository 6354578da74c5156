/*
 * The store that app.signing.ProviderFactory hands out.
 */
package storage;

import common.Contracts.Store;

public class CacheStore implements Store {
}
