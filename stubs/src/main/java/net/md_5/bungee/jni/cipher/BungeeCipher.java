// Stand-in for the BungeeCord proxy's own classes (not served by any registry reached here): called members only.
package net.md_5.bungee.jni.cipher;

/** A cipher for the connection's stream, built from the shared secret. */
public interface BungeeCipher {
}
