/*
 * Wraps a Velocity console source so it can act as a command sender. Permission checks and
 * messages go straight to the wrapped source, and commands run asynchronously through the proxy's
 * command manager after an optional leading character is removed. The name is a string that is
 * decrypted with DES the first time it is asked for and kept in a static cache. The static
 * initializer must fill the encoded table before getName can read it.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.ConsoleCommandSource;
import com.velocitypowered.api.proxy.ProxyServer;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

/**
 * Sender backed by the Velocity console.
 */
@RequiredArgsConstructor(staticName = "of")
public class VelocityConsoleSender implements CommandSource2 {
    /**
     * Used only to reach the command manager in dispatchCommand.
     */
    private final ProxyServer proxyServer;
    private final ConsoleCommandSource source;

    /**
     * The cast is unchecked, so the caller picks T; a wrong type fails with a ClassCastException
     * where the caller assigns the result.
     */
    @Override
    public <T> T getValue() {
        return (T) this.source;
    }

    /**
     * The two halves are combined with XOR in getName to form the seed passed to decryptString.
     */
    private static long keyHigh = Long.reverse(3170534137668829184L);
    private static long keyLow = Long.reverse(-821851461715691232L);
    private static int encodedCount = (33554432 >>> 121 | 33554432 << -121) & ~0;
    private static int decodedCacheSize = (128 >>> 7 | 128 << ~7 + 1) & ~0;
    private static int minPrefixLength = Integer.reverse(1073741824);
    private static int commandPrefixChar = Integer.reverse(-201326592);
    /**
     * The same index selects both the encoded entry and its cached decrypted form.
     */
    private static int nameIndex = 0;
    private static int prefixLength = 1;
    private static int prefixIndex = 0;
    private static long cipherKey;
    /**
     * Slots are filled by the static initializer and read by decryptString at the same index.
     */
    private static String[] encodedStrings = new String[encodedCount];
    /**
     * A null slot means the string at that index has not been decrypted yet.
     */
    private static String[] decodedStrings = new String[decodedCacheSize];

    @Override
    public String getName() {
        try {
            // Checked cryptographic exceptions leave this method unchanged through
            // rethrowUnchecked, with no wrapping.
            return decryptString(nameIndex, keyLow ^ keyHigh);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        return this.source.hasPermission(permission);
    }

    @Override
    public void dispatchCommand(String cmd) {
        // The length check runs first so that charAt cannot go out of range on a short command;
        // the prefix is removed only when the character at prefixIndex matches.
        if (cmd.length() >= minPrefixLength && cmd.charAt(prefixIndex) == commandPrefixChar) {
            cmd = cmd.substring(prefixLength);
        }
        // Execution is asynchronous, so this returns before the command finishes and the returned
        // future is not kept.
        this.proxyServer.getCommandManager().executeImmediatelyAsync(this.source, cmd);
    }

    @Override
    public void sendMessage(String message) {
        // Converts legacy formatting codes in the text into a component before sending.
        this.source.sendMessage(LegacyComponentUtil.deserializeLegacy(message));
    }

    /**
     * Fills the encoded string table.
     */
    static {
        // Runs once at class load, which is before any instance method can call decryptString.
        decodeStrings();
    }

    /**
     * Prepares a DES cipher and fills the encoded string table.
     */
    private static void decodeStrings() {
        try {
            cipherKey = 333040374707394863L;
            long combinedKeys = cipherKey ^ 0xe79ecf51a5509d3eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are big-endian: byte 0 is the top 8 bits, and each later byte is shifted
            // to the top and then down by 56. For example, 0x0102030405060708 gives the bytes 01
            // through 08.
            keyBytes[0] = (byte) (combinedKeys >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (combinedKeys << (byteIndex * 8) >>> 56);
            }
            // Uses an all-zero IV of 8 bytes, which is the DES block size.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int decodeStage = 1;
            for (int stageIndex = 0; stageIndex < decodeStage; stageIndex++) {
                switch (stageIndex) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 6, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 6, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 6, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 6, 65);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Decrypts the Base64 DES-encrypted string at the given index, caching the result.
     */
    private static String decryptString(int stringIndex, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived from the seed, so callers must pass the same seed every time for a
        // given index.
        long combinedKeys = seed ^ 0x34L ^ 0xe79ecf51a5509d3eL;
        // Only the first call for an index does the decryption; later calls return the cached
        // string.
        if (decodedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A failure to obtain the cipher or the key factory is turned into an unchecked
                // exception.
                throw new RuntimeException(StringDecoder7.C("", (byte) 69, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (combinedKeys >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (combinedKeys << (byteIndex * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, then decrypted, then read as UTF-8.
            decodedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[stringIndex];
    }

    /**
     * Erasure makes the cast to T unchecked, so a checked Throwable escapes without being
     * declared; the method never returns normally, and its return type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
