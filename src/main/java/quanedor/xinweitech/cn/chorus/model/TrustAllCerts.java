/*
 * Checks client and server certificate chains by passing them to the platform's default X509 trust
 * manager, which defaultTrustManager looks up afresh on every call. A CertificateException from
 * that manager propagates to the caller and rejects the chain.
 */
package quanedor.xinweitech.cn.chorus.model;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Description ：信任证书
 */

public class TrustAllCerts implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0) {
            return;
        }
        defaultTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("Empty server certificate chain");
        }
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    // Validates against the platform's default trust store
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The cast selects the KeyStore overload of init, since a bare null would also match
            // the ManagerFactoryParameters overload.
            factory.init((KeyStore) null);
            // Returns the first X509TrustManager the factory offers; any others are skipped.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wraps lookup failures so callers see only the CertificateException that the
            // interface methods declare.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }
}
