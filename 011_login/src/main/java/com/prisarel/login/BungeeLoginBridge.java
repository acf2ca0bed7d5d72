/*
 * Connects login requests from the public login API to the plugin's own login flow on a BungeeCord
 * proxy. requestLogin checks its arguments, resolves the player's name, looks up the matching
 * sender and passes it with its account to the login handler. The exception messages are kept as
 * Base64 text in a static table that is filled when the class loads. They are decrypted with a DES
 * key only when first needed and then cached. The static initializer must fill encodedStrings
 * before decryptString runs, and the class relies on that order.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.plugin.Plugin;

public class BungeeLoginBridge extends AbstractLoginBridge {
    /**
     * One instance is created per bridge and given this bridge; internal() returns this same
     * object on every call.
     */
    private final InternalApiImpl internalApi = new InternalApiImpl(this);

    /**
     * The indexes below select slots in both eight-entry tables, so each must stay in the range 0
     * to 7.
     */
    private static final int decryptCacheSize = 8;
    private static final int encodedTableSize = 8;
    private static final int spawnMessageIndex = 0;
    private static final int nullPluginIndex = 1;
    private static final int wrongPluginPrefixIndex = 2;
    private static final int wrongPluginMiddleIndex = 3;
    private static final int wrongPluginSuffixIndex = 4;
    private static final int nullPlayerIndex = 5;
    private static final int wrongPlayerPrefixIndex = 6;
    private static final int wrongPlayerMiddleIndex = 7;
    /**
     * Long.reverse flips the bit order at class load, so the values in use differ from the
     * literals; each message site passes either pairedKey ^ pairedMask or directKey into
     * decryptString.
     */
    private static final long pairedKey = Long.reverse(-3560972441740626057L);
    private static final long pairedMask = Long.reverse(720575940379279360L);
    private static final long directKey = Long.reverse(-4281548382119905417L);

    /**
     * Lazy cache of plain messages, filled slot by slot by decryptString and never cleared.
     */
    private static final String[] decryptedStrings = new String[decryptCacheSize];
    private static final String[] encodedStrings = new String[encodedTableSize];
    /**
     * Set and read only inside initEncodedStrings.
     */
    private static long baseKey;

    public BungeeLoginBridge(AuthPlugin plugin) {
        super(plugin);
    }

    static {
        // Runs once when the class loads, before any static method can read encodedStrings.
        initEncodedStrings();
    }

    @Override
    public void requestLogin(Identity player, Object plugin) {
        // The plugin argument is checked before the player, so a call where both are bad reports
        // only the plugin problem.
        if (plugin == null) throw new IllegalArgumentException(stringSite0(nullPluginIndex, pairedKey ^ pairedMask));
        // The message is built by joining decrypted fragments around the rejected object and the
        // expected Plugin class.
        if (!(plugin instanceof Plugin)) throw new IllegalArgumentException(stringSite1(wrongPluginPrefixIndex, directKey) + plugin + stringSite2(wrongPluginMiddleIndex, pairedKey ^ pairedMask) + Plugin.class + stringSite3(wrongPluginSuffixIndex, pairedKey ^ pairedMask));
        if (player == null) throw new IllegalArgumentException(stringSite4(nullPlayerIndex, directKey));
        if (!(player instanceof PlayerIdentity)) throw new IllegalArgumentException(stringSite5(wrongPlayerPrefixIndex, directKey) + PlayerIdentity.class.getCanonicalName() + stringSite6(wrongPlayerMiddleIndex, directKey) + player.getClass().getCanonicalName());
        // The type checks above ensure resolveName only ever sees a PlayerIdentity.
        String name = resolveName(player);

        // If no sender is registered under the name, the method returns without logging in and
        // without reporting anything.
        Sender sender = authPlugin.getSenderManager().getSender(name);
        if (sender != null) {
            authPlugin.getLoginService().getLoginHandler()
                    .performLogin(sender, authPlugin.getAccountManager().getAccount(sender));
        }
    }

    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType type) {
        // Always throws, so callers on this platform never get an Optional back.
        throw new UnsupportedOperationException(stringSite7(spawnMessageIndex, pairedKey ^ pairedMask));
    }

    /**
     * The stringSite wrappers all share one body: they call decryptString and rethrow its checked
     * crypto exceptions unchanged through sneakyThrow, so requestLogin and getSpawnLocation need
     * no throws clause. Because sneakyThrow never returns, writing throw before it tells the
     * compiler the catch branch ends there.
     */
    private static String stringSite0(int index, long masked) {
        try {
            return decryptString(index, masked);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String stringSite1(int index, long masked) {
        try {
            return decryptString(index, masked);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String stringSite2(int index, long masked) {
        try {
            return decryptString(index, masked);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String stringSite3(int index, long masked) {
        try {
            return decryptString(index, masked);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String stringSite4(int index, long masked) {
        try {
            return decryptString(index, masked);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String stringSite5(int index, long masked) {
        try {
            return decryptString(index, masked);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String stringSite6(int index, long masked) {
        try {
            return decryptString(index, masked);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String stringSite7(int index, long masked) {
        try {
            return decryptString(index, masked);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String decryptString(int index, long maskedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The masked key from the call site is XORed with two constants to form the 64-bit value
        // whose bytes become the DES key.
        long decryptionKey = maskedKey ^ 0x50L ^ 0xb88a2cd60705a0a4L;
        // The crypto work is done only on the first request for an index; later calls return the
        // cached string.
        if (decryptedStrings[index] == null) {
            SecretKeyFactory factory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to get the cipher or key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.A("", (byte) 0x36, 0x41));
            }
            // Splits the 64-bit key into eight bytes, most significant first. For i = 1, shifting
            // left by 8 drops the top byte, and the unsigned shift right by 56 (0x38) moves the
            // next byte into the low eight bits, which the cast keeps; keyBytes[7] ends up as the
            // lowest byte.
            byte[] keyBytes = new byte[0x8];
            keyBytes[0] = (byte) (decryptionKey >>> 0x38);
            for (int i = 0x1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (decryptionKey << i * 0x8 >>> 0x38);
            }
            // The IV is eight zero bytes, matching DES's eight-byte block.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[0x8]));
            // Base64-decodes the stored text, decrypts it and reads the result as UTF-8 before
            // caching it.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            baseKey = -1230581271612675725L;
            // Uses the same key derivation as decryptString, but without the extra 0x50 XOR.
            long decryptionKey = baseKey ^ 0xb88a2cd60705a0a4L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[0x8];
            keyBytes[0] = (byte) (decryptionKey >>> 0x38);
            for (int i = 0x1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (decryptionKey << i * 0x8 >>> 0x38);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[0x8]));

            // Only the first table is loaded, since argCount is 1.
            int argCount = 0x1;
            for (int idx = 0; idx < argCount; idx++) {
                switch (idx) {
                    case 0x0:
                        // Case 0 fills all eight slots, and the message indexes 0 to 7 used above
                        // depend on that.
                        encodedStrings[0] = StringDecoder7.E("", (byte) 0x38, 0x45);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 0x38, 0x45);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 0x38, 0x41);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 0x38, 0x42);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 0x38, 0x44);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 0x38, 0x42);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 0x38, 0x46);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 0x38, 0x43);
                        break;
                    case 0x1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 0x38, 0x46);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 0x38, 0x44);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 0x38, 0x42);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 0x38, 0x44);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 0x38, 0x42);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 0x38, 0x46);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 0x38, 0x43);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 0x38, 0x41);
                        break;
                    case 0x2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 0x38, 0x45);
                        break;
                    case 0x4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 0x38, 0x41);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // A failure here leaves the static initializer. Java then raises
            // ExceptionInInitializerError for a non-Error throwable, and the class cannot be used
            // afterward.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time, so the original throwable is thrown as
        // is. Callers infer T as an unchecked type, so checked exceptions pass through without
        // being declared.
        throw (T) thrown;
    }

    @Nonnull
    @Override
    public nLoginAPI.nLoginInternal internal() {
        // Returns the instance created with this bridge, never null, which matches the @Nonnull
        // contract.
        return internalApi;
    }

}
