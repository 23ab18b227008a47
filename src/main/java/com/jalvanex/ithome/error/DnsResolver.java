package com.jalvanex.ithome.error;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * System DNS with IPv4 addresses tried first, so hosts with a broken IPv6 route still connect
 * quickly.
 */
public class DnsResolver implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
        List<InetAddress> sorted = new ArrayList<>(addresses.size());
        for (InetAddress address : addresses) {
            if (address instanceof Inet4Address) sorted.add(address);
        }
        for (InetAddress address : addresses) {
            if (!(address instanceof Inet4Address)) sorted.add(address);
        }
        return sorted;
    }
}
