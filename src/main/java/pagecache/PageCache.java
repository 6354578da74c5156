/*
 * A cache of pages, as app.signing.ProviderFactory hands it out.
 */
package pagecache;

public interface PageCache {
}
