/*
 * The service types that app.signing.ProviderFactory hands out.
 */
package common;

public class Contracts {

    /** Hashes a site's path, marking directories apart from files. */
    public interface HashProvider {
        int hashPath(String siteKey, String path, boolean isDirectory);

        int hashPathAt(int position, String siteKey, String path, boolean isDirectory);
    }

    public interface Store {
    }

    public interface Cache {
    }

    public interface Task {
    }
}
