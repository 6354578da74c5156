/*
 * The page cache that app.signing.ProviderFactory hands out.
 */
package pagecache;

public class PageCacheImpl implements PageCache {
}
