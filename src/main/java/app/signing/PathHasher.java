/*
 * Builds an int hash for a site key and path by formatting them into one string, adding an "@dir"
 * suffix for directories, encoding that string with StringCodec and taking the hash code of the
 * result.
 */
package app.signing;

import common.Contracts.HashProvider;
import common.StringCodec;

public class PathHasher implements HashProvider {

    @Override
    public int hashPath(String siteKey, String path, boolean isDirectory) {
        if (isDirectory) {
            return StringCodec.encode(StringCodec.format("%sp%s@dir", siteKey, path)).hashCode();
        }
        return StringCodec.encode(StringCodec.format("%sp%s", siteKey, path)).hashCode();
    }

    @Override
    public int hashPathAt(int position, String siteKey, String path, boolean isDirectory) {
        return hashPath(siteKey, path, isDirectory);
    }
}
