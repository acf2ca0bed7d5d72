package com.prisarel.login;

import java.util.HashMap;
import java.util.Map;

/**
 * Free-form entries kept with an account, by key (AccountRecord.getLoginHandler). No part of the
 * first commit declares it; written from its 015 callers: LoginCompletionHandler and LoginSessionListener
 * test and drop an entry, RegisterHandler puts one; 017's LoginPacketHandler tests, reads and puts
 * the premium id the account keeps (EncryptedStringLoader and LoginSessionListener call the type
 * EntryCache and SessionData).
 */
public class EntryCache {
    final Map<String, String> entries = new HashMap<>();

    public boolean contains(String key) {
        return entries.containsKey(key);
    }

    public String get(String key) {
        return entries.get(key);
    }

    public void remove(String key) {
        entries.remove(key);
    }

    public void put(String key, String value) {
        entries.put(key, value);
    }
}
