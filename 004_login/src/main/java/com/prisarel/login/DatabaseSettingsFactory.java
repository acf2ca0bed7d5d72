/*
 * Holds validated database connection settings (name, port, host, token, secret and properties)
 * and builds them either directly through create or by parse, which splits the port out of a
 * combined name. Validation messages and the parse separator are stored encrypted and reach the
 * code through the decodeString methods. Each decodeString method links a call site once, through
 * bootstrapHandle and the bootstrap c, to the decrypting method a, and caches the link or the
 * linkage failure in a CallSiteCache slot. Method a reads the ciphertext table that the static
 * initializer fills through initStrings and keeps each plaintext in decryptedCache, so the static
 * block must finish before any message is needed.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

/**
 * Instances are immutable: every field is final and set once in the private constructor, only
 * after all checks pass.
 */
public class DatabaseSettingsFactory {
    /**
     * Lombok generates a public getter for each annotated field; on the combined declaration of
     * token and secret it covers both.
     */
    @Getter
    private final String host;
    @Getter
    private final int port;
    @Getter
    private final String token, secret;
    @Getter
    private final String name;
    /**
     * Not checked by the constructor, so a null Properties is accepted and stored as passed.
     */
    @Getter
    private final Properties properties;

    private DatabaseSettingsFactory(
            String name,
            int port,
            String host,
            String token,
            String secret,
            Properties properties) {
        // Checks run in a fixed order, name, port, host, token, secret, and the first failure
        // decides the message; each message is decrypted only when its check fails.
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException(decodeString4(emptyNameIndex, emptyNameKey ^ emptyNameMask));
        } else if (port <= 0 || port > maxPort) {
            throw new IllegalArgumentException(decodeString3(badPortIndex, badPortKey ^ badPortMask) + port);
        } else if (host == null || host.isEmpty()) {
            throw new IllegalArgumentException(decodeString2(emptyHostIndex, emptyHostKey));
        } else if (token == null) {
            throw new IllegalArgumentException(decodeString0(nullTokenIndex, nullTokenKey ^ nullTokenMask));
        } else if (secret == null) {
            throw new IllegalArgumentException(decodeString1(nullSecretIndex, nullSecretKey ^ nullSecretMask));
        }
        this.name = name;
        this.port = port;
        this.host = host;
        this.token = token;
        this.secret = secret;
        this.properties = properties;
    }

    /**
     * Public entry that passes arguments straight to the validating constructor.
     */
    public static DatabaseSettingsFactory create(String name, int port, String host, String token, String secret, Properties properties) {
        return new DatabaseSettingsFactory(name, port, host, token, secret, properties);
    }

    /**
     * Takes a combined name, derives name and port from it, and otherwise validates exactly as
     * create does; a null name throws NullPointerException from split before any validation.
     */
    public static DatabaseSettingsFactory parse(String name, String host, String token, String secret, Properties properties, int defaultPort) {
        // String.split treats the decrypted separator as a regular expression, and trailing empty
        // pieces are dropped from the result.
        String[] info = name.split(decodeString5(separatorIndex & separatorMask, separatorKey));
        int port;
        try {
            // The port piece is parsed only when the split produced more than portPartThreshold
            // pieces; otherwise defaultPort is used, which the constructor then range-checks like
            // any other port.
            port = info.length > portPartThreshold ? Integer.parseInt(info[portPartIndex]) : defaultPort;
        } catch (NumberFormatException exception) {
            // A piece that is not a number becomes an IllegalArgumentException whose message ends
            // with the piece at badPortPartIndex.
            throw new IllegalArgumentException(decodeString6(parseErrorIndex & parseErrorMask, parseErrorKey) + info[badPortPartIndex]);
        }
        // A name made only of separators splits to an empty array, so the original name is kept
        // and passed on unchanged.
        name = info.length > 0 ? info[namePartIndex] : name;
        return create(name, port, host, token, secret, properties);
    }

    // Bootstrap for the string call sites; resolved by its name "c" and links to the method named "a".
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // Looks up the target, builds its type from a decoded descriptor with this class's
            // loader, adapts it with asType to the requested type and wraps it in a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(DatabaseSettingsFactory.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0508\u052a\u052c\u050c\u0530\u054f\u0547\u055d\u0549\u0518\u0556\u054c\u055a\u0554\u051d\u0542\u0564\u0563\u055b\u0561\u055b\u0530", (byte)36, 69), DatabaseSettingsFactory.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            // Any lookup or adaptation failure is rethrown with the requested name and type in the
            // message; CallSiteCache.site then wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u012a\u0137\u0136\u00f9\u0139\u0135\u0130\u0139\u0144\u0133\u0100\u013e\u0142\u013b\u013e\u0144\u0106\u0497\u048e\u0480\u049c\u046f\u04a5\u04a7\u0472\u049e\u0494\u0476\u049c\u011e", (byte)36, 65) + name + StringDecoder7.D("\u045b", (byte)36, 68) + type.toString(), ex);
        }
    }
 
    // @formatter:off
    private static long parseErrorKey;
    /**
     * These statics hold the index, key and mask values fed to the decodeString calls and the
     * split-index values used by parse; all are assigned in the static block below.
     */
    private static int cacheLength;
    private static int badPortPartIndex;
    private static int nullTokenIndex;
    private static long nullSecretKey;
    private static long keySeed;
    private static int portPartThreshold;
    private static long separatorKey;
    private static String[] decryptedCache;
    private static long nullSecretMask;
    private static long nullTokenKey;
    private static int parseErrorMask;
    private static int portPartIndex;
    private static int separatorIndex;
    private static long badPortKey;
    private static int parseErrorIndex;
    private static int emptyHostIndex;
    private static long nullTokenMask;
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static int nullSecretIndex;
    private static int namePartIndex;
    private static long emptyNameMask;
    private static int separatorMask;
    private static long emptyHostKey;
    /**
     * Field initializers and the static block run in textual order, so these two are set before
     * the static block starts.
     */
    private static int emptyNameIndex = Integer.reverse(0);
    private static long emptyNameKey = Long.reverse(-3884787614410308354L);
    private static int badPortIndex;
    private static int maxPort;
    private static long badPortMask;

    static {
        emptyNameMask = Long.reverse(2305843009213693952L);
        maxPort = Integer.reverse(-65536);
        badPortIndex = 67108864 >>> 250 | 67108864 << -250;
        badPortKey = Long.reverse(-3884787614410308354L);
        badPortMask = Long.reverse(2305843009213693952L);
        emptyHostIndex = Integer.reverse(1073741824);
        emptyHostKey = Long.reverse(-1578944605196614402L);
        nullTokenIndex = Integer.reverse(-1073741824);
        nullTokenKey = Long.reverse(-3884787614410308354L);
        nullTokenMask = Long.reverse(2305843009213693952L);
        nullSecretIndex = Integer.reverse(536870912);
        nullSecretKey = Long.reverse(-3884787614410308354L);
        nullSecretMask = Long.reverse(2305843009213693952L);
        separatorIndex = 1310720 >>> 146 | 1310720 << -146;
        separatorMask = (-1 >>> 97 | -1 << ~97 + 1) & ~0;
        separatorKey = Long.reverse(-1578944605196614402L);
        portPartThreshold = Integer.reverse(Integer.MIN_VALUE);
        portPartIndex = 64 >>> 70 | 64 << ~70 + 1;
        parseErrorIndex = 393216 >>> 48 | 393216 << -48;
        parseErrorMask = (-1 >>> 184 | -1 << ~184 + 1) & ~0;
        parseErrorKey = Long.reverse(-1578944605196614402L);
        badPortPartIndex = (268435456 >>> 92 | 268435456 << ~92 + 1) & ~0;
        namePartIndex = 0 >>> 236 | 0 << ~236 + 1;
        cacheLength = Integer.reverse(-536870912);
        encryptedCount = (-536870912 >>> 29 | -536870912 << ~29 + 1) & ~0;
        // Both arrays must exist before initStrings writes encryptedStrings and before a reads or
        // fills decryptedCache; a reads both arrays at the same index.
        decryptedCache = new String[cacheLength];
        encryptedStrings = new String[encryptedCount];
        // Runs last so every field it or a depends on is already assigned.
        initStrings();
    }
    // @formatter:on

    // Fills the encrypted string table used by the call sites.
    private static void initStrings() {
        try {
            // keySeed is stored in a static field, and keyValue is derived from it by XOR with the
            // same constant that a uses.
            keySeed = 9160670062643669075L;
            long keyValue = keySeed ^ 0x9d95ff5ae6711fd2L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{ 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{ 68, 69, 83 }, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            // Spreads keyValue big-endian into eight bytes: array[0] is the top byte, and array[i]
            // shifts left by 8*i then keeps the top byte, so array[1] is the second-highest byte.
            array[0] = (byte)(keyValue >>> 56);
            for (int index = 1; index < array.length; ++index) {
                array[index] = (byte)(keyValue << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key bytes go through DESKeySpec and the named
            // SecretKeyFactory.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                // With rounds set to 1 only round 0 runs, so its case decides the table contents.
                switch (round) {
                    case 0: {
                        // Each entry is unpacked by a StringDecoder7 helper; a later
                        // Base64-decodes and decrypts it, so every stored value must be valid
                        // Base64 ciphertext for its index.
                        encryptedStrings[0] = StringDecoder7.C("\u057e\u0551\u0560\u057e\u057d\u0580\u055d\u057e\u0585\u0582\u0547\u0593\u0592\u0595\u0554\u058d\u056f\u058b\u0591\u0556\u0573\u057a\u0576\u059c\u0575\u0598\u056c\u05a2\u055e\u05a2\u055e\u0596\u0575\u0575\u0576\u0576\u0598\u0577\u059a\u0560\u056e\u057c\u05af\u0576", (byte)115, 67);
                        encryptedStrings[1] = StringDecoder7.D("\u0545\u0557\u0576\u053c\u0575\u0545\u056c\u0563\u0582\u0546\u0550\u0584\u0568\u058f\u0589\u054f\u0595\u054f\u0571\u056f\u057c\u058a\u0561\u0562", (byte)115, 68);
                        encryptedStrings[2] = StringDecoder7.E("\u05a3\u05a4\u059e\u05aa\u055e\u0595\u0598\u05af\u05a4\u059c\u0592\u0585\u0590\u056e\u0586\u0571\u058d\u0572\u0599\u0587\u0596\u058a\u05bb\u059c\u057e\u0594\u0598\u05b4\u0584\u0596\u05c4\u0595\u05a1\u0598\u05a1\u05b3\u059c\u05ad\u05a7\u05ca\u0586\u05c1\u0592\u059d\u05bd\u05c1\u05bf\u05cc\u05cb\u05ce\u05cc\u05d5\u05d8\u05db\u05a2\u05a3", (byte)115, 69);
                        encryptedStrings[3] = StringDecoder7.B("\u0190\u019a\u01dc\u01b1\u01dc\u01b4\u01e4\u01b5\u01b7\u01d4\u01a1\u01d4\u01e0\u01a2\u01ec\u01e5\u01da\u01d9\u01e1\u01af\u01dd\u01f4\u01ad\u01c2\u01f4\u01f7\u01ed\u01c5\u01ef\u01fa\u01b6\u01d9\u01f9\u01ea\u0201\u01ce\u01cf\u01d2\u01bd\u01f4\u01c2\u01e8\u01e8\u01cd", (byte)115, 66);
                        encryptedStrings[4] = StringDecoder7.F("\u0582\u0568\u0566\u0594\u0594\u057a\u056c\u0585\u0591\u0567\u0569\u05ad\u0590\u0581\u058f\u05b6\u05b6\u05a4\u0582\u05a6\u058b\u0585\u05b4\u05ae\u05bd\u057e\u057d\u05b8\u05af\u05c0\u0585\u0597\u05c4\u05b8\u05bf\u05a8\u0584\u05cb\u0587\u05a9\u05b9\u05ca\u058d\u0597", (byte)115, 70);
                        encryptedStrings[5] = StringDecoder7.A("\u01bb\u01de\u01cb\u01e0\u01b6\u01d2\u01c1\u01db\u0198\u01e0\u01d6\u01ad", (byte)115, 65);
                        encryptedStrings[6] = StringDecoder7.A("\u019c\u01ae\u01cd\u0193\u01cc\u019c\u01c3\u01ba\u01d9\u019d\u01a7\u01db\u01bf\u01e6\u01e0\u01a6\u01ec\u01a6\u01c8\u01c6\u01d3\u01e1\u01b8\u01b9", (byte)115, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("\u059f\u0572\u0581\u059f\u059e\u05a1\u057e\u059f\u05a6\u05a3\u0568\u05b4\u05b3\u05b6\u0575\u05ae\u0590\u05ac\u05b2\u0577\u0594\u059b\u0597\u05bd\u0596\u05b9\u058d\u05c3\u057f\u05c3\u057f\u05b7\u05c0\u05c7\u05c7\u05a9\u059d\u05c7\u05c0\u05c2\u05bf\u05cb\u05ca\u05a7\u059c\u058e\u05a4\u05d8\u05c8\u05cc\u05cc\u058d\u05d6\u05a5\u05a2\u05a3", (byte)115, 70);
                        encryptedStrings[1] = StringDecoder7.B("\u019c\u01ae\u01cd\u0193\u01cc\u019c\u01c3\u01ba\u01d9\u019d\u019a\u01a7\u01d4\u01e0\u01b9\u01b5\u01dd\u01c5\u01be\u01b9\u01b1\u01e5\u01f1\u01bd\u01c6\u01d0\u01d8\u01d9\u01b7\u01e3\u01e6\u01ef", (byte)115, 66);
                        encryptedStrings[2] = StringDecoder7.A("\u01d9\u01da\u01d4\u01e0\u0194\u01cb\u01ce\u01e5\u01da\u01d2\u01c8\u01bb\u01c6\u01a4\u01bc\u01a7\u01c3\u01a8\u01cf\u01bd\u01cc\u01c0\u01f1\u01d2\u01b4\u01ca\u01ce\u01ea\u01ba\u01cc\u01fa\u01cb\u01d7\u01ce\u01d7\u01e9\u01d2\u01e3\u01dd\u0200\u01bc\u01f7\u01c8\u01f9\u01e5\u01d5\u01f6\u01fc\u01ca\u0202\u01f9\u01e6\u0209\u01db\u01d8\u01d9", (byte)115, 65);
                        encryptedStrings[3] = StringDecoder7.A("\u0190\u019a\u01dc\u01b1\u01dc\u01b4\u01e4\u01b5\u01b7\u01d4\u01a1\u01d4\u01e0\u01a2\u01ec\u01e5\u01da\u01d9\u01e1\u01af\u01dd\u01f4\u01ad\u01c2\u01f4\u01f7\u01ed\u01c5\u01ef\u01fa\u01b6\u01d9\u01cb\u01bb\u01e1\u01ca\u01e3\u01f8\u01be\u01c1\u01f9\u01c5\u01fe\u01cd", (byte)115, 65);
                        encryptedStrings[4] = StringDecoder7.C("\u0561\u0547\u0545\u0573\u0573\u0559\u054b\u0564\u0570\u0546\u0548\u058c\u056f\u0560\u056e\u0595\u0595\u0583\u0561\u0585\u056a\u0564\u0593\u058d\u059c\u055d\u055c\u0597\u058e\u059f\u0564\u0576\u057b\u059e\u0593\u059e\u0562\u0576\u057a\u057b\u0584\u0598\u0585\u0576", (byte)115, 67);
                        encryptedStrings[5] = StringDecoder7.F("\u0576\u0577\u05a6\u05ac\u05ad\u0596\u0599\u059d\u05a1\u0568\u05a0\u0577", (byte)115, 70);
                        encryptedStrings[6] = StringDecoder7.B("\u019c\u01ae\u01cd\u0193\u01cc\u019c\u01c3\u01ba\u01d9\u019d\u019a\u01bd\u01c1\u01c3\u01dd\u01dd\u01b7\u01b7\u01ec\u01ca\u01d2\u01a9\u01e4\u01c7\u01b5\u01e6\u01c3\u01e2\u01d7\u01ca\u01ce\u01ca", (byte)115, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("\u01af\u01ae\u019e\u019f\u01e0\u01df\u01c4\u01a0\u01d4\u01d9\u01b5\u01b8\u01a8\u01a2\u01d5\u01a6\u01ee\u01c5\u01be\u01af\u01e3\u01b2\u01f4\u01f6\u01ae\u01f0\u01eb\u01f9\u01ce\u01f4\u01fc\u01f9", (byte)115, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("\u0586\u0581\u0540\u0569\u058a\u0548\u058e\u0580\u0561\u057b\u0569\u0581\u054f\u0564\u0596\u0596\u0595\u0579\u0564\u0592\u059a\u0587\u0557\u057f\u0588\u0579\u0581\u057a\u0576\u0561\u0562\u057e", (byte)115, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked or not; escaping the static
            // initializer, it makes class initialization fail.
            throw sneakyThrow(thrown);
        }
    }

    // Call site target; resolved by its name "a".
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with 4 and the shared constant to form the eight key bytes, so
        // callers pass a pre-masked key rather than the raw one.
        long keyValue = key ^ 4L ^ 0x9d95ff5ae6711fd2L;
        // Decrypts each index at most once per stored result; later calls return the cached
        // plaintext without touching the cipher.
        if (DatabaseSettingsFactory.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{ 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{ 68, 69, 83 }, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Failure to obtain the cipher or key factory is reported as a RuntimeException
                // with a decoded message and no cause attached.
                throw new RuntimeException(StringDecoder7.D("\u04c3\u04d0\u04cf\u0492\u04d2\u04ce\u04c9\u04d2\u04dd\u04cc\u0499\u04d7\u04db\u04d4\u04d7\u04dd\u049f\u0830\u0827\u0819\u0835\u0808\u083e\u0840\u080b\u0837\u082d\u080f\u0835", (byte)57, 68));
            }
            final byte[] array = new byte[8];
            // Same big-endian byte layout as in initStrings, so equal keyValue inputs yield equal
            // key bytes.
            array[0] = (byte)(keyValue >>> 56);
            for (int position = 1; position < array.length; ++position) {
                array[position] = (byte)(keyValue << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded, decrypted and read as UTF-8; a wrong key or corrupted entry
            // throws BadPaddingException or IllegalBlockSizeException from doFinal and leaves the
            // slot null.
            DatabaseSettingsFactory.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(DatabaseSettingsFactory.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return DatabaseSettingsFactory.decryptedCache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses CallSiteCache slot 0; the first call links the site and every later call reuses it, or
     * rethrows the stored linkage error.
     */
    private static String decodeString0(final int encryptedIdentifier, final long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // Runs the bootstrap with the lookup, a name argument and the (int, long) String
                // type; keep stores the result only if the slot is still empty, so concurrent
                // first calls all end up using the same winning entry.
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
            }
            catch (LinkageError linkageError) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // without retrying.
                cache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature, which holds because site
            // checked the target type against stringType.
            return (String)((CallSite)cache.get()).getTarget().invokeExact(encryptedIdentifier, key);
        }
        catch (Throwable thrown) {
            // Exceptions from the decrypting target, including checked ones such as
            // BadPaddingException, propagate unchanged.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to bootstrap c shared by all decodeString methods; a lookup failure
     * is cached as a LinkageError and rethrown by get.
     */
    private static MethodHandle bootstrapHandle() {
        final CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache != null) {
            return (MethodHandle)cache.get();
        }
        try {
            return (MethodHandle)CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DatabaseSettingsFactory.class, "c", bootstrapType()), null).get();
        }
        catch (ReflectiveOperationException ex) {
            // Reflective lookup exceptions are first converted to their matching LinkageError so
            // they can be cached like any other linkage failure.
            return (MethodHandle)CallSiteCache.keep(1, null, CallSiteCache.failure(ex)).get();
        }
        catch (LinkageError ex2) {
            return (MethodHandle)CallSiteCache.keep(1, null, ex2).get();
        }
    }

    /**
     * Matches the signature of c: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type (int, long) returning String, which matches a's parameters and result.
     */
    private static MethodType stringType() {
        final Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking scheme as decodeString0, using slot 2.
     */
    private static String decodeString1(final int encryptedIdentifier, final long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(encryptedIdentifier, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking scheme, using slot 3.
     */
    private static String decodeString2(final int encryptedIdentifier, final long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(encryptedIdentifier, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking scheme, using slot 4.
     */
    private static String decodeString3(final int encryptedIdentifier, final long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(encryptedIdentifier, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking scheme, using slot 5.
     */
    private static String decodeString4(final int encryptedIdentifier, final long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(encryptedIdentifier, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking scheme, using slot 6.
     */
    private static String decodeString5(final int encryptedIdentifier, final long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(encryptedIdentifier, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking scheme, using slot 7.
     */
    private static String decodeString6(final int encryptedIdentifier, final long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(encryptedIdentifier, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * One immutable cache entry holding either a linked value or the LinkageError from linking it;
     * entries live in the shared cells array.
     */
    private static final class CallSiteCache
    {
        /**
         * Eight slots: 1 holds the bootstrap handle, and 0 and 2 to 7 hold the call sites of
         * decodeString0 to decodeString6.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCache keep(final int encryptedIdentifier, final Object value, final LinkageError key) {
            // compareAndSet only succeeds on an empty slot, so the first stored entry wins and the
            // returned entry may differ from the one just built.
            CallSiteCache.cells.compareAndSet(encryptedIdentifier, (CallSiteCache)null, new CallSiteCache(value, key));
            return CallSiteCache.cells.get(encryptedIdentifier);
        }
        
        Object get() {
            if (this.error != null) {
                // A cached failure is thrown on every access, not just the first.
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes a bootstrap handle and accepts only a CallSite whose target type equals args[2],
         * the requested MethodType.
         */
        static Object site(final MethodHandle handle, final Object... args) {
            try {
                final Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a site whose target was not adapted to the requested type, which would
                // otherwise make invokeExact fail later.
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                // Errors pass through unchanged, while any other throwable becomes a
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        
        /**
         * Runs a bootstrap handle that must take at least two parameters starting with a Lookup,
         * and returns its result passed through identity for the class in args[2], converting it
         * to that type.
         */
        static Object constant(final MethodHandle handle, final Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        
        /**
         * Translates a reflective exception into the matching linkage error, IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError, falling back to IncompatibleClassChangeError; a
         * cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // Chains the deeper cause when present, otherwise the reflective exception itself.
            error.initCause((cause.getCause() == null) ? cause : cause.getCause());
            return error;
        }
        
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteCache>(8);
        }
    }

}
