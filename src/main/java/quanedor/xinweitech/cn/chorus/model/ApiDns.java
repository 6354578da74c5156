/*
 * Resolves a hostname for OkHttp through the system resolver and reorders the results so IPv4
 * addresses come before IPv6 ones.
 */
package quanedor.xinweitech.cn.chorus.model;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class ApiDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // A null hostname fails at once with the declared exception type.
        if (hostname == null) throw new UnknownHostException("hostname == null");
        try {
            List<InetAddress> inetAddresses = new ArrayList<>();
            // Inserting each IPv4 address at index 0 reverses their order: v4a, v4b, v6 comes back
            // as v4b, v4a, v6.
            for (InetAddress inetAddress : InetAddress.getAllByName(hostname)) {
                // IPv4 addresses are put first
                if (inetAddress instanceof Inet4Address)
                    inetAddresses.add(0, inetAddress);
                else
                    inetAddresses.add(inetAddress);
            }
            return inetAddresses;
        } catch (NullPointerException e) {
            UnknownHostException unknownHostException =
                    new UnknownHostException("Broken system behaviour");
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }


}
