/*
 * Wraps a Velocity console source so it can act as a CommandSenderFacade: commands go to the
 * proxy's command manager, messages are parsed from legacy section-coded text, and permission
 * checks are passed to the console. The sender name is not held as plain text; getName reads it
 * through decrypt, which Base64-decodes an entry of strings, deciphers it with a key rebuilt from
 * a long, and caches the text in decoded. The static block must create both arrays before init
 * fills strings, because decrypt reads that table.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.ConsoleCommandSource;
import com.velocitypowered.api.proxy.ProxyServer;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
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
 * Lombok makes the constructor private, so instances come only from create.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ProxyConsoleSender implements CommandSenderFacade {

    private static final int minPrefixLength = Integer.reverse(0x40000000);
    private static final int prefixIndex = Integer.reverse(0x0);
    private static final int prefixChar = Integer.reverse(0xf4000000);
    private static final int prefixLength = 0x10000 >>> 112 | 0x10000 << ~112 + 1;
    private static final int nameMask = (0x0 >>> 12 | 0x0 << -12) & ~0x0;
    private static final int nameMaskAll = Integer.reverse(0xffffffff);
    private static final long nameKey = Long.reverse(5600298331422729876L);
    private static final int decodedSize = 8192 >>> 205 | 8192 << -205;
    private static final int stringCount = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Set in init and read only there to derive that method's key.
     */
    private static long cipherKey;
    /**
     * Lazily filled cache of deciphered text, indexed like strings; a null slot means not yet
     * deciphered.
     */
    private static final String[] decoded;
    private static final String[] strings;
    private static final LegacyComponentSerializer serializer;

    private final ProxyServer proxy;
    private final ConsoleCommandSource source;

    static {
        // Both arrays must exist before init, which writes into strings.
        decoded = new String [decodedSize];
        strings = new String [stringCount];
        init();
        serializer = LegacyComponentSerializer.legacySection().toBuilder().hexColors().build();
    }

    public static ProxyConsoleSender create(ProxyServer proxy, ConsoleCommandSource source) {
        return new ProxyConsoleSender(proxy, source);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getSender() {
        // The caller picks T, so asking for any type other than the console source fails with a
        // ClassCastException at the call site.
        return (T) source;
    }

    @Override
    public void dispatchCommand(String command) {
        // drops the leading prefix character before running the command
        if (command.length() >= minPrefixLength && command.charAt(prefixIndex) == prefixChar) {
            // Reached only after the length check passes, so charAt could not run past the end of
            // a short or empty command.
            command = command.substring(prefixLength);
        }
        // The future returned here is not awaited, so this method returns before the command
        // finishes.
        proxy.getCommandManager().executeImmediatelyAsync(source, command);
    }

    @Override
    public void sendMessage(String message) {
        // Section-sign color codes and hex colors in the message become styled text.
        source.sendMessage(serializer.deserialize(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        return source.hasPermission(permission);
    }

    @Override
    public String getName() {
        try {
            // The declared crypto exceptions are rethrown unchecked, since getName declares none.
            return decrypt(nameMask & nameMaskAll, nameKey);
        } catch (GeneralSecurityException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Fills the table of encrypted strings.
     */
    private static void init() {
        try {
            cipherKey = 2982602400122150307L;
            long k = cipherKey ^ 0xe793beeedef9303fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(k >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i bytes and then right by 56 bits keeps byte i counted from the
                // top, so the long 0x0102030405060708 becomes the bytes 01 through 08.
                keyBytes[i] = (byte)(k << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(keySpec),  new IvParameterSpec(new byte[8]));
            
            // With d set to 1 the loop runs once with i of 0, so only the first case fills
            // strings[0].
            int d = 1;
            for (int i = 0; i < d; i++) {
                switch (i) {
                    case 0:
                        strings[0] = StringDecoder7.E("", (byte) 57, 69);
                        break;
                    case 1:
                        strings[0] = StringDecoder7.A("", (byte) 57, 65);
                        break;
                    case 2:
                        strings[0] = StringDecoder7.C("", (byte) 57, 67);
                        break;
                    case 4:
                        strings[0] = StringDecoder7.E("", (byte) 57, 69);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static String decrypt(int j, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The passed key is XORed with fixed masks first, so callers pass a masked value, not the
        // raw key.
        key ^= 0x11L ^ 0xe793beeedef9303fL;
        // The cipher is built only on the first request for index j; later calls return the cached
        // text.
        if (decoded[j] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 12, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // strings[j] must already hold Base64 text, which init supplies, or decoding fails.
            decoded[j] = new String(cipher.doFinal(Base64.getDecoder().decode(strings[j])), StandardCharsets.UTF_8);
        }
        return decoded[j];
    }

    /**
     * The unchecked cast lets a checked exception escape without a throws clause; the
     * RuntimeException return type only lets callers write throw sneakyThrow(e), since the method
     * never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
