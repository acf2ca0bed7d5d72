package com.prisarel.login;

/**
 * The kinds of stored password that an import source's file gives each account: 015's
 * StringDecryptor25 reads an account's kind by its name (uppercased, a constant's name) and has the
 * kind turn the stored value into the password that the build stores. No part of the first commit
 * declares it (the caller calls it AuthState, a name 015's other files give to another enum);
 * written from that caller, which names no kind: the kinds' names are read from the source's file,
 * so it holds no constant, valueOf finds none, and each account of such a file is logged and
 * skipped as a bad entry (AbstractEncryptedCommand.execute).
 */
public enum PasswordKind {
    ;

    /**
     * The password that the build stores for a value of this kind: the value as the source stored
     * it, as the other import tasks hand the source's hashes to handleEntry.
     */
    String resolve(String value) {
        return value;
    }
}
