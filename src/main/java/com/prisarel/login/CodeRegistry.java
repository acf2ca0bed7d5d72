package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The e-mail method's state of each account, by its name: the address waiting for its check, and
 * the code last mailed, with its kind and when it was sent. 003's MailSender keeps its codes here
 * (CodeRegistry.INSTANCE) and its CommandValidator (the e-mail command) the
 * pending address; LinkMethodCommand takes the codes back. No part declares it; written from those
 * callers. It lives in memory, as the player's session does.
 */
public final class CodeRegistry {
    public static final CodeRegistry INSTANCE = new CodeRegistry();

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    static final class Entry {
        String pendingEmail;
        String code;
        MailTemplate template;
        long sentAt;
    }

    private Entry entry(AccountRecord account) {
        return entries.computeIfAbsent(account.getName().toLowerCase(), name -> new Entry());
    }

    /** Whether a code of that kind was mailed and is still to be taken. */
    public boolean contains(AccountRecord account, MailTemplate template) {
        Entry entry = entries.get(account.getName().toLowerCase());
        return entry != null && entry.code != null && entry.template == template;
    }

    /** Keeps the code mailed and its kind; a null code (a failed mail) forgets it. */
    public void put(AccountRecord account, String code, MailTemplate template) {
        Entry entry = entry(account);
        entry.code = code;
        entry.template = code == null ? null : template;
        entry.sentAt = code == null ? 0L : System.currentTimeMillis();
    }

    /** Takes a code the player typed: the kind of the code it matches (case aside), which is then spent; else none. */
    public MailTemplate redeem(AccountRecord account, String code) {
        Entry entry = entries.get(account.getName().toLowerCase());
        if (entry == null || entry.code == null || !entry.code.equalsIgnoreCase(code)) {
            return null;
        }
        MailTemplate template = entry.template;
        entry.code = null;
        entry.template = null;
        return template;
    }

    /** Whether the last code was mailed less than the given seconds ago. */
    public boolean isOnCooldown(AccountRecord account, int seconds) {
        Entry entry = entries.get(account.getName().toLowerCase());
        return entry != null && entry.sentAt > 0L && System.currentTimeMillis() - entry.sentAt < seconds * 1000L;
    }

    public String getPendingEmail(AccountRecord account) {
        Entry entry = entries.get(account.getName().toLowerCase());
        return entry == null ? null : entry.pendingEmail;
    }

    public void setPendingEmail(AccountRecord account, String email) {
        entry(account).pendingEmail = email;
    }

    /** Forgets the account's pending address and code. */
    public void clear(AccountRecord account) {
        entries.remove(account.getName().toLowerCase());
    }
}
