/*
 * Adapts the Velocity proxy console into a MessageReceiver. Outgoing messages are parsed from
 * legacy section-sign text into Adventure components and sent to the console source. Incoming
 * commands run asynchronously through the proxy command manager, and permission checks go straight
 * to the source. The name comes from an encrypted string table: initStrings fills the cipher text
 * when the class loads, and a() decrypts one slot on its first use and caches the result.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.ConsoleCommandSource;
import com.velocitypowered.api.proxy.ProxyServer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/**
 * Lombok generates a private constructor over the final fields in declaration order, proxy then
 * source, so instances come only from create.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ProxyConsoleSender implements MessageReceiver {

    /**
     * Static initializers run in textual order, so these values and the two arrays below must be
     * set before the static block calls initStrings.
     */
    private static int zeroIndex = Integer.reverse(0);
    private static int slashChar = -1073741813 >>> 62 | -1073741813 << -62;
    private static int prefixLength = 33554432 >>> 57 | 33554432 << ~57 + 1;
    private static int nameIndex = Integer.reverse(0);
    private static long nameKey = Long.reverse(-9166566630069415502L);
    private static int decryptedCount = 33554432 >>> 185 | 33554432 << ~185 + 1;
    private static int encryptedCount = 8 >>> 67 | 8 << ~67 + 1;
    /**
     * Plain-text cache filled lazily by a(); a null slot means that index has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings = new String[decryptedCount];
    /**
     * Base64 cipher text, one entry per index, written by initStrings.
     */
    private static String[] encryptedStrings = new String[encryptedCount];

    static {
        // Writes into encryptedStrings, so it has to run after both arrays are allocated.
        initStrings();
    }

    /**
     * Built once and shared by all instances; it reads section-sign codes and also accepts hex
     * colour codes.
     */
    private static final LegacyComponentSerializer legacySerializer = LegacyComponentSerializer
            .legacySection()
            .toBuilder()
            .hexColors()
            .build();
    private static int minLength = Integer.reverse(1073741824);

    @Override
    public void sendMessage2(String message) {
        source.sendMessage(legacySerializer.deserialize(message));
    }

    @Override
    public void receive(String command) {
        // When the command is at least minLength long and its first character equals slashChar,
        // the first prefixLength characters are dropped before dispatch.
        if (command.length() >= minLength && command.charAt(zeroIndex) == slashChar)
            command = command.substring(prefixLength);
        // Runs as the console source without waiting for the command to finish.
        proxy.getCommandManager().executeImmediatelyAsync(source, command);
    }

    @Override
    public String getName() {
        try {
            // The first call decrypts and caches slot nameIndex, and later calls return the cached
            // text.
            return a(nameIndex, nameKey);
        } catch (Throwable thrown) {
            // Checked crypto exceptions leave unwrapped through rethrow, even though getName
            // declares none.
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        return source.hasPermission(permission);
    }

    @Override
    public <T> T get2() {
        // Unchecked cast: the caller chooses T, and a wrong choice fails only where the result is
        // used, with a ClassCastException.
        return (T) source;
    }

    public static ProxyConsoleSender create(ProxyServer proxy, ConsoleCommandSource source) {
        return new ProxyConsoleSender(proxy, source);
    }

    /**
     * XORs the key with two constants, then on a cache miss builds the cipher, decodes and
     * decrypts the slot, and stores the UTF-8 text.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 26;
        key ^= 0x79021154fef6d45bL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to get either algorithm becomes an unchecked exception.
                throw new RuntimeException(StringDecoder7.A("", (byte) 111, 65));
            }
            byte[] keyBytes = new byte[8];
            // Big-endian split: byte j holds bits 63-8j down to 56-8j, so 0x0102030405060708 gives
            // the bytes 01 through 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            cipher.init(Cipher.PRIVATE_KEY, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Caching means each slot is decrypted at most once.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private final ProxyServer proxy;

    private final ConsoleCommandSource source;

    private static long cipherKey;

    /**
     * Sets cipherKey, derives an eight-byte key and a cipher the same way a() does, then fills the
     * cipher-text table.
     */
    private static void initStrings() {
        try {
            cipherKey = 5587492928362353435L;
            long key = cipherKey;
            key ^= 0x79021154fef6d45bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
            }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
            }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            cipher.init(Cipher.PRIVATE_KEY, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Runs once, with i = 0, so only case 0 executes and fills slot 0.
            for (int i = 0, max = 1; i < max; i++) {
                switch(i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 58, 70);
                        continue;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 58, 66);
                        continue;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 58, 70);
                        continue;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 58, 69);
                        continue;
                }
            }
        } catch (Throwable thrown) {
            // Any failure during class initialization propagates unchanged.
            throw rethrow(thrown);
        }
    }

    // Resolves a static method of this class by name and wraps it in a mutable call site
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name, with a descriptor decoded at run time,
            // and adapts it to the requested type.
            return new MutableCallSite(lookup.findStatic(ProxyConsoleSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 56, 70),
                            ProxyConsoleSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 56, 68) + name
                    + StringDecoder7.E("", (byte) 56, 69) + type.toString(), e);
        }
    }

    // Throws the given throwable unchanged, checked or not
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable escapes as is; the RuntimeException return
        // type lets callers write "throw rethrow(e)" so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
