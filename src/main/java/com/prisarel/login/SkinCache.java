package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The skin textures taken from a premium player's profile at login (010's LoginListener2 and
 * PremiumPropertyListener put the first textures value under the lower-cased name). Written from those
 * callers: no part declares 010's SkinCache (PremiumPropertyListener named this map `byName`).
 */
public class SkinCache {
    public static final Map<String, String> skins = new ConcurrentHashMap<>();
}
