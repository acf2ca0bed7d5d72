// Stand-in for the BungeeCord proxy's own classes (not served by any registry reached here): called members only.
package net.md_5.bungee;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import javax.crypto.SecretKey;
import net.md_5.bungee.jni.cipher.BungeeCipher;
import net.md_5.bungee.protocol.packet.EncryptionRequest;
import net.md_5.bungee.protocol.packet.EncryptionResponse;

/** The proxy's login encryption: its key pair, the shared secret a client sends, and ciphers built from it. */
public abstract class EncryptionUtil {
    public static KeyPair keys;

    public static SecretKey getSecret(EncryptionResponse response, EncryptionRequest request) throws GeneralSecurityException {
        throw new UnsupportedOperationException();
    }

    public static BungeeCipher getCipher(boolean forEncryption, SecretKey secret) throws GeneralSecurityException {
        throw new UnsupportedOperationException();
    }
}
