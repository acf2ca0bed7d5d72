/*
 * Turns each settings entry into an account entry for the base loader, comparing one of its values
 * against a string kept encrypted in a static table. The static block sizes the cache and the
 * table, then fills the table. Later, a() decrypts an entry with a DES key built from its long
 * argument, caches the plain text for that index and returns it. bootstrap links an invokedynamic
 * call site to that method, while convertEntry calls it directly with keyIndex and a key made from
 * two static longs.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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

public class DesEncryptedStrings extends AbstractSettingsLoader {

    private static int cacheSize;
    private static int keyIndex;
    private static long keyBits;
    private static long keyMask;

    static {
        // Java uses only the low five bits of an int shift count, so these shifts act as smaller
        // ones; the result sets how many slots the decrypted cache has.
        cacheSize = 1024 >>> 170 | 1024 << -170;
        keyIndex = 0 >>> 149 | 0 << ~149 + 1;
        keyMask = Long.reverse(-4782475892918352456L);
        // Integer.reverse of MIN_VALUE gives 1, so the encrypted table has one slot, matching the
        // loop bound in initEncryptedStrings.
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[DesEncryptedStrings.encryptedCount];
        // Must run after both arrays exist, since it writes into encryptedStrings.
        initEncryptedStrings();
    }

    /**
     * These are declared below the static block but have no initializers, so the values assigned
     * in the block stay; giving them initializers would overwrite those values once the block has
     * run.
     */
    private static int encryptedCount;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    /**
     * Unlike the fields above, this one is set by its own initializer after the static block
     * finishes; it is only read in convertEntry, by which time it holds its value.
     */
    private static long keyMaskLong = Long.reverse(-7205759403792793600L);

    // Decrypts and caches the string at the given index; the bootstrap method looks this up by the name "a".
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two constants to give the 64 bits of the DES key.
        long l2 = l ^ 0x39L ^ 0x15CA8C49C3A23665L;
        // Decrypts only on the first use of an index; later calls return the cached text, and an
        // index past the cache length throws.
        if (DesEncryptedStrings.decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to get either engine is rethrown unchecked, so callers see no checked
                // exception for it.
                throw new RuntimeException(StringDecoder7.C("", (byte)115, 67));
            }
            // Splits l2 into eight bytes, most significant first: byte i is l2 shifted left by
            // 8*i, then right by 56, so l2 = 0x0102030405060708 gives the bytes 1, 2, ... 8.
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l2 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text; its decoded bytes are decrypted and read as UTF-8.
            DesEncryptedStrings.decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return DesEncryptedStrings.decryptedCache[n];
    }

    /**
     * Invokedynamic bootstrap: finds the decrypting static method of this class, with its
     * descriptor taken from StringDecoder7, adapts it with asType to the call site's type and
     * wraps it in a MutableCallSite; any lookup or adaptation failure becomes a RuntimeException
     * carrying the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(DesEncryptedStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)14, 67), DesEncryptedStrings.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte)14, 70) + string + StringDecoder7.F("", (byte)14, 70) + methodType.toString(), exception);
        }
    }

    /**
     * Appended to each entry's key to read its first value; suffix, when not null, names a second
     * value.
     */
    private final String prefix;
    private final String suffix;

    /**
     * The first four arguments go to the base loader; the last two become prefix and suffix.
     */
    public DesEncryptedStrings(AccountRegistry accountRegistry, ConfigDefaults configDefaults, String string2, String string3, String string4, String string5) {
        super(accountRegistry, configDefaults, string2, string3);
        this.prefix = string4;
        this.suffix = string5;
    }

    @Override
    protected void convertEntry(ConfigFile configFile, String string, String string2) {
        String string3 = configFile.getString(string2 + this.prefix);
        String string4 = null;
        if (this.suffix != null) {
            string4 = configFile.getString(string2 + this.suffix);
            String decrypted;
            try {
                // Passes the shared index and the XOR of the two static longs; the result is
                // decrypted once and then served from the cache. Security exceptions are rethrown
                // unchecked through sneakyThrow.
                decrypted = DesEncryptedStrings.a(keyIndex, keyMaskLong ^ keyMask);
            } catch (GeneralSecurityException exception) {
                throw sneakyThrow(exception);
            }
            // A second value equal to the decrypted string is recorded as absent (null).
            if (decrypted.equals(string4)) {
                string4 = null;
            }
        }
        this.addEntry(string, string3, string4, null);
        // Counts each converted entry in the base class's counter.
        this.saveResultA += 1L;
    }

    // Fills the table of encrypted strings.
    private static void initEncryptedStrings() {
        try {
            // The key is derived the same way as in a(): the stored long XORed with the shared
            // constant.
            DesEncryptedStrings.keyBits = 2135231694399899069L;
            long n = DesEncryptedStrings.keyBits ^ 0x15CA8C49C3A23665L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(n << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            final int n2 = 1;
            // With n2 of 1 the loop runs once, for i = 0, which stores into slot 0.
            for (int i = 0; i < n2; ++i) {
                switch (i) {
                    case 0: {
                        DesEncryptedStrings.encryptedStrings[n2 - 1] = StringDecoder7.A("", (byte)109, 65);
                        break;
                    }
                    case 1: {
                        DesEncryptedStrings.encryptedStrings[n2 - 1] = StringDecoder7.D("", (byte)109, 68);
                        break;
                    }
                    case 2: {
                        DesEncryptedStrings.encryptedStrings[n2 - 1] = StringDecoder7.C("", (byte)109, 67);
                        break;
                    }
                    case 4: {
                        DesEncryptedStrings.encryptedStrings[n2 - 1] = StringDecoder7.E("", (byte)109, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown as is, so it surfaces as an error
            // initializing the class.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at each call, so a checked exception escapes without being
     * declared; the return type lets callers write throw so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
