/*
 * Supplies a Hikari pool's JDBC driver class name and connection URL by decrypting four stored
 * strings and placing the URL pieces around the host, port and database taken from
 * ConnectionConfig. The static initializer computes slot indices and keys, allocates two four-slot
 * arrays, then calls initCiphers to load the Base64 ciphertexts; a() can decrypt only after that.
 * a() turns a long into an eight-byte DES key, decrypts the requested slot and caches the text.
 * configure combines driverClassName and buildJdbcUrl with the user and password read from the
 * settings.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseSettingsConfigurator extends AbstractDataSourceProvider {
    /**
     * Each index is ANDed with its mask before reaching a(), and paired with the matching seed as
     * the key.
     */
    private static int driverIndex;
    private static int urlIndex;
    private static long keyPartA;
    private static long keyPartB;

    private static int userOffset;
    private static int userMask;
    private static long userSeed;
    private static int passwordOffset;
    private static int passwordMask;
    private static long passwordSeed;

    private static int driverMask;
    private static long driverSeed;

    private static long seedKey;

    /**
     * Base64 ciphertexts, one per slot, written by initCiphers and read by a() at the same index.
     */
    private static String[] encryptedStrings;
    /**
     * A non-null entry short-circuits any later decryption of that slot.
     */
    private static String[] decryptedCache;

    static {
        driverIndex = Integer.reverse(0x0);
        driverSeed = Long.reverse(-6980314033448630859L);
        // Java reduces int shift distances to five bits, so these are shifts by 3 and 29, whose
        // halves together set every bit: the mask is -1 and driverIndex & driverMask stays 0.
        driverMask = (0xffffffff >>> 0xffffffe3) | (0xffffffff << 0x1d);

        // Reversal moves bit 31 to bit 0, giving slot 1 for the URL prefix.
        urlIndex = Integer.reverse(0x80000000);
        keyPartA = Long.reverse(5125361764923262389L);
        keyPartB = Long.reverse(-2882303761517117440L);

        // Shift distances reduce to 1 and 31, giving 2 | 0 = 2; userMask is again -1, so the
        // second URL piece is slot 2.
        userOffset = (0x00000004 >>> 0xffffffc1) | (0x00000004 << 0x3f);
        userMask = (0xffffffff >>> 0xffffff95) | (0xffffffff << 0x6b);
        userSeed = Long.reverse(-6980314033448630859L);

        // Reversing 0xc0000000 gives 3, and reversing all ones keeps -1, so the third URL piece is
        // slot 3.
        passwordOffset = Integer.reverse(0xc0000000);
        passwordMask = Integer.reverse(0xffffffff);
        passwordSeed = Long.reverse(-6980314033448630859L);

        int cacheLength = 32768;
        // A rotate right by 77, reduced to 13 for int: 32768 >>> 13 is 4 and 32768 << 19 overflows
        // to 0, so the cache has 4 slots, matching encryptedStrings, whose size (0x20000000
        // reversed) is also 4.
        cacheLength = (cacheLength >>> 77) | (cacheLength << ~77 + 1);
        encryptedStrings = new String[Integer.reverse(0x20000000)];
        decryptedCache = new String[cacheLength];

        // Must follow the array allocations, since initCiphers writes into encryptedStrings.
        initCiphers();
    }

    // Bootstrap that links the dynamic string lookups to the static method named "a".
    @SuppressWarnings("unused")
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // asType adapts the found handle to the call site's type; a mismatch fails here and is
            // wrapped with the name and type below.
            return new MutableCallSite(lookup.findStatic(DatabaseSettingsConfigurator.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 122, 65), DatabaseSettingsConfigurator.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 122, 70) + name + StringDecoder7.C("", (byte) 122, 67) + methodType.toString(), e);
        }
    }

    private DatabaseSettingsConfigurator(VelocityAccess<?> velocity, ConnectionConfig settings, Consumer<HikariConfig> hikariConfig, ConnectionKind connectionKind) {
        super(PremiumStatus.SELECTED, velocity, settings, hikariConfig, connectionKind);
    }

    private static void initCiphers() {
        try {
            String cipherTransformation = new String(new byte[]{}, StandardCharsets.UTF_8);
            String secretKeyFactoryAlgorithm = new String(new byte[]{}, StandardCharsets.UTF_8);
            seedKey = -5934765788714040094L;
            long stringKey = seedKey ^ 0x6517b5b76052f884L;

            Cipher cipher = Cipher.getInstance(cipherTransformation);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(secretKeyFactoryAlgorithm);
            byte[] keyBytes = new byte[8];
            // Lays the long out big-endian: byte 0 is the top eight bits, and each loop step
            // shifts the next byte to the top before taking it.
            keyBytes[0] = (byte) (stringKey >>> (7 * 8));

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((stringKey << (i * 8)) >>> (7 * 8));
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            // length is 1, so the loop runs once with i = 0 and fills all four slots from case 0.
            for (int i = 0, length = 1; i < length; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 4, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 4, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 4, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 4, 68);
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any failure, checked or not, propagates out of the static initializer, so class
            // initialization fails.
            throw rethrow(undeclared);
        }
    }

    public static DatabaseSettingsConfigurator of(VelocityAccess<?> velocity, ConnectionConfig settings, Consumer<HikariConfig> hikariConfig) {
        // Eager connection kind with the caller's Hikari customizer; the two-argument overload
        // delegates here with null.
        return new DatabaseSettingsConfigurator(velocity, settings, hikariConfig, ConnectionKind.EAGER);
    }

    public static DatabaseSettingsConfigurator of(VelocityAccess<?> velocity, ConnectionConfig settings) {
        return of(velocity, settings, null);
    }

    public static DatabaseSettingsConfigurator ofLazy(VelocityAccess<?> velocity, ConnectionConfig settings) {
        // The lazy variant takes no customizer and passes null.
        return new DatabaseSettingsConfigurator(velocity, settings, null, ConnectionKind.LAZY);
    }

    @Override
    protected String buildJdbcUrl(ConnectionConfig settings) {
        try {
            // Built as slot 1 + host + slot 2 + port + slot 3 + database; the user and password
            // indices only select URL pieces, while configure sets the real credentials.
            return a(urlIndex, keyPartA ^ keyPartB) + settings.getHost() + a(userOffset & userMask, userSeed) + settings.getPort() + a(passwordOffset & passwordMask, passwordSeed) + settings.getDatabase();
        } catch (GeneralSecurityException e) {
            // Checked exceptions from a() leave through rethrow unchanged, so this override need
            // not declare them.
            throw rethrow(e);
        }
    }

    @Override
    protected String driverClassName() {
        try {
            return a(driverIndex & driverMask, driverSeed);
        } catch (GeneralSecurityException e) {
            throw rethrow(e);
        }
    }

    @Override
    protected void configure(HikariConfig config, ConnectionConfig settings) {
        config.setDriverClassName(this.driverClassName());
        config.setJdbcUrl(this.buildJdbcUrl(settings));
        config.setUsername(settings.getUser());
        config.setPassword(settings.getPassword());
    }

    // Decrypts the string stored at the given index once and caches the result.
    private static String a(int index, long stringKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Applied before the cache check, but the key matters only on the first call for an index;
        // a cached slot is returned whatever key is passed.
        stringKey ^= 0x1bL ^ 0x6517b5b76052f884L;
        if (decryptedCache[index] != null) {
            return decryptedCache[index];
        }

        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 38, 69));
        }

        byte[] keyBytes = new byte[8];
        // Same big-endian split as in initCiphers; DESKeySpec reads these eight bytes as the key.
        keyBytes[0] = (byte) (stringKey >>> (7 * 8));

        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) ((stringKey << (i * 8)) >>> (7 * 8));
        }

        SecretKey secretKey;
        byte[] decodedBytes;

        secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
        // A wrong key or padding surfaces as the declared checked exceptions and leaves the slot
        // uncached.
        decodedBytes = Base64.getDecoder().decode(encryptedStrings[index]);
        decryptedCache[index] = new String(cipher.doFinal(decodedBytes), StandardCharsets.UTF_8);
        return decryptedCache[index];
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked throwable escapes without a throws clause; the
        // RuntimeException return type lets callers write throw rethrow(e) so the compiler sees
        // the branch end.
        throw (T) thrown;
    }
}
