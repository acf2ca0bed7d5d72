package com.prisarel.login;

import java.net.InetAddress;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The results kept for a player's name and address while the plugin runs (019's SessionPolicy, a
 * login check, reads one with lookup and records one with record). No part of the first commit
 * declares it; written from that caller, with only the members it calls. Names are kept
 * lowercased, as PremiumCache keeps its names.
 */
public final class ConnectionLogger {
    private static final Map<String, AuthResultType> results = new ConcurrentHashMap<>();

    private ConnectionLogger() {
    }

    private static String key(String name, InetAddress address) {
        return name.toLowerCase(Locale.ROOT) + '/' + (address == null ? null : address.getHostAddress());
    }

    /** The result kept for the name and address, or null when none is. */
    public static AuthResultType lookup(String name, InetAddress address) {
        return results.get(key(name, address));
    }

    /** Keeps the result for the name and address, in place of the one kept before. */
    public static void record(nLogin plugin, String name, InetAddress address, AuthResultType result) {
        results.put(key(name, address), result);
    }
}
