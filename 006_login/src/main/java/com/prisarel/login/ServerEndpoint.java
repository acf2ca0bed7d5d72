/*
 * Holds one server endpoint: a name, port, host, label, description and a Properties object, all
 * fixed at construction. Instances come from create, or from parse, which splits a "name,
 * separator, port" string. Validation messages and the parse separator are not literals: each is
 * an entry of a seven-slot encrypted string table. Each entry is read through a decodeSite method,
 * which links a MutableCallSite once via c and then calls a to decrypt and cache the entry. The
 * static initializer must size both arrays and run initStrings before any constructor or parse
 * call reads an entry.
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

public class ServerEndpoint {
    /**
     * Rotation of 0xE0000 right by 17 bits gives 7, one cache slot per encoded string.
     */
    private static int cacheSize;
    private static int firstIndex;
    private static int maxIndexSeed;
    private static int sizeThreshold;
    private static int nullSeedA;
    private static long nullLabelSeed;
    private static long cipherKeySeed;
    /**
     * Base64 ciphertexts filled by initStrings; a decrypts slot i into decodedCache slot i.
     */
    private static String[] encodedStrings;
    private static int allMaskSeed;
    private static long parseErrorSalt;
    private final String description;
    private static int zeroIndex;
    private final String host;
    private final String name;
    private final String label;
    private static int encodedCount;
    private static long nameErrorSeedC;
    private final int port;
    private static int maxPort;
    private static int portRangeSeed;
    private static long nullDescSeedB;
    private static long parseSplitSeed;
    private static int zeroSeed;
    private final Properties properties;
    private static int nameErrorSeedA;
    private static long portRangeMask;
    private static int emptyNameSeed;
    private static long nameErrorSeedB;
    private static int nullDescSeedA;
    private static int splitSeed;
    private static int parseErrorSeedA;
    private static long emptyHostSeed;
    /**
     * Lazily filled plaintexts; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decodedCache;

    static {
        // Each seed below is a shift pair that rotates a constant by a distance taken mod 32 (or
        // mod 64), or an Integer/Long.reverse. For the int seeds this yields a small table index:
        // 0 for an empty name, 1 for port range, 2 for host, 3 for label, 4 for description, 5 for
        // the split separator and 6 for a bad port number.
        zeroSeed = Integer.reverse(0);
        emptyNameSeed = (0xFFFFFFFF >>> 251 | 0xFFFFFFFF << ~251 + 1) & ~0;
        emptyHostSeed = Long.reverse(1241437625516960571L);
        // Rotating 0x1FFFE000 right by 13 leaves 0xFFFF, so the largest accepted port is 65535.
        maxPort = (0x1FFFE000 >>> 13 | 0x1FFFE000 << ~13 + 1) & ~0;
        portRangeSeed = Integer.reverse(0x80000000);
        portRangeMask = Long.reverse(1241437625516960571L);
        nameErrorSeedA = 0x100000 >>> 83 | 0x100000 << -83;
        nameErrorSeedB = Long.reverse(8303081841233898299L);
        nameErrorSeedC = Long.reverse(7061644215716937728L);
        nullSeedA = (0xC00 >>> 42 | 0xC00 << ~42 + 1) & ~0;
        allMaskSeed = Integer.reverse(-1);
        nullLabelSeed = Long.reverse(1241437625516960571L);
        nullDescSeedA = 0x4000 >>> 76 | 0x4000 << -76;
        nullDescSeedB = Long.reverse(1241437625516960571L);
        splitSeed = (0x500 >>> 8 | 0x500 << -8) & ~0;
        parseSplitSeed = Long.reverse(1241437625516960571L);
        // Both shift distances reduce to 0 mod 32, so this is 1 | 1 = 1; parse reads a port only
        // when there are more than one part.
        sizeThreshold = 1 >>> 128 | 1 << -128;
        // 0x8000 >>> 15 is 1 and the left shift by 17 moves the bit out, so parse reads the port
        // from parts[1].
        firstIndex = 0x8000 >>> 15 | 0x8000 << ~15 + 1;
        parseErrorSeedA = Integer.reverse(0x60000000);
        parseErrorSalt = Long.reverse(1241437625516960571L);
        maxIndexSeed = (0x4000000 >>> 122 | 0x4000000 << -122) & ~0;
        zeroIndex = Integer.reverse(0);
        cacheSize = (0xE0000 >>> 113 | 0xE0000 << -113) & ~0;
        // 0xE0000000 >>> 29 is 7 and the left shift by 3 clears it, matching cacheSize.
        encodedCount = -0x20000000 >>> 157 | -0x20000000 << -157;
        // Both arrays must exist before initStrings writes into encodedStrings and before a reads
        // decodedCache.
        ServerEndpoint.decodedCache = new String[cacheSize];
        ServerEndpoint.encodedStrings = new String[encodedCount];
        // Runs last so every decodeSite call made after class initialization finds its ciphertext
        // present.
        initStrings();
    }

    /** Registered bootstrap handler; links every call site to {@link #a(int, long)}. */
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        // Any lookup or type failure becomes a RuntimeException whose message carries the site
        // name and requested type.
        try {
            // The handle to a is adapted with asType to the call site's type, so
            // CallSiteLinkage.site can check that the target type matches exactly.
            return new MutableCallSite(lookup.findStatic(ServerEndpoint.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.B("\u012f\u0151\u0153\u0133\u0157\u0176\u016e\u0184\u0170\u013f\u017d\u0173\u0181\u017b\u0144\u0169\u018b\u018a\u0182\u0188\u0182\u0157", (byte) 68, 66), ServerEndpoint.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u016a\u0177\u0176\u0139\u0179\u0175\u0170\u0179\u0184\u0173\u0140\u017e\u0182\u017b\u017e\u0184\u0146\u04da\u04d6\u04de\u04d9\u04d2\u04de\u04dc\u04c7\u04d8\u04c4\u015c", (byte) 68, 65) + name + StringDecoder7.E("\u053a", (byte) 68, 69) + type.toString(), e);
        }
    }

    public String getLabel() {
        return this.label;
    }

    public Properties getProperties() {
        return this.properties;
    }

    /**
     * Checks run in a fixed order: name, port, host, label, description. The first failure throws,
     * with a message from table entries 0 to 4. An empty label or description is accepted; only
     * null is rejected.
     */
    private ServerEndpoint(final String name, final int port, final String host, final String label, final String description, final Properties properties) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException(decodeSite4(zeroSeed & emptyNameSeed, emptyHostSeed));
        }
        // Ports outside 1..65535 fail, and the rejected value is appended to the message; for
        // example 0 and 70000 both throw.
        if (port <= 0 || port > maxPort) {
            throw new IllegalArgumentException(decodeSite3(portRangeSeed, portRangeMask) + port);
        }
        if (host == null || host.isEmpty()) {
            throw new IllegalArgumentException(decodeSite2(nameErrorSeedA, nameErrorSeedB ^ nameErrorSeedC));
        }
        if (label == null) {
            throw new IllegalArgumentException(decodeSite0(nullSeedA & allMaskSeed, nullLabelSeed));
        }
        if (description == null) {
            throw new IllegalArgumentException(decodeSite1(nullDescSeedA, nullDescSeedB));
        }
        this.name = name;
        this.port = port;
        this.host = host;
        this.label = label;
        this.description = description;
        // The properties argument is not checked, so an endpoint may hold null here.
        this.properties = properties;
    }

    /**
     * Passes ip through as the host, so the same checks apply to it.
     */
    public static ServerEndpoint create(final String name, final int port, final String ip, final String label, final String description, final Properties properties) {
        return new ServerEndpoint(name, port, ip, label, description, properties);
    }

    /**
     * Throws NullPointerException on a null s. Extra parts after the port are ignored, and without
     * a port part defaultPort is used, which the constructor still range-checks.
     */
    public static ServerEndpoint parse(final String s, final String ip, final String label, final String description, final Properties properties, final int defaultPort) {
        // The separator is table entry 5, used by String.split as a regular expression.
        final String[] parts = s.split(decodeSite5(splitSeed, parseSplitSeed));
        int port;
        try {
            // With two or more parts the port is parsed from parts[1]; with one part, as when s
            // holds no separator, defaultPort is used.
            port = (parts.length > sizeThreshold) ? Integer.parseInt(parts[ServerEndpoint.firstIndex]) : defaultPort;
        } catch (NumberFormatException e) {
            // Only reached when parts[1] exists but is not an integer; that text is appended to
            // the message from entry 6.
            throw new IllegalArgumentException(decodeSite6(parseErrorSeedA, parseErrorSalt) + parts[maxIndexSeed]);
        }
        // split drops trailing empty strings, so an s made only of separators yields zero parts;
        // the whole s then becomes the name.
        return create((parts.length > 0) ? parts[zeroIndex] : s, port, ip, label, description, properties);
    }

    /** Fills the table of encrypted strings; only the first pass of the loop runs. */
    private static void initStrings() {
        try {
            ServerEndpoint.cipherKeySeed = -2534262261105664818L;
            final long key = ServerEndpoint.cipherKeySeed ^ 0xBC30BECA05113D2FL;
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int j = 1, k = 0; k < j; ++k) {
                switch (k) {
                    case 0: {
                        // Slots 0 to 6 are written here in the order the seeds in the static
                        // initializer index them.
                        ServerEndpoint.encodedStrings[0] = StringDecoder7.F("\u0568\u053f\u057f\u0551\u057a\u0552\u055f\u0580\u0561\u0561\u0578\u055c\u055a\u0558\u0583\u0585\u0568\u0585\u0559\u0570\u058f\u054c\u0553\u0594\u0567\u0564\u0584\u0559\u059a\u0599\u057b\u0586\u057a\u058e\u0599\u055c\u056b\u05a5\u055b\u0594\u0587\u0584\u0589\u056e", (byte) 74, 70);
                        ServerEndpoint.encodedStrings[1] = StringDecoder7.F("\u0548\u0576\u055f\u056c\u0561\u056d\u0575\u0566\u0574\u0565\u057f\u054a\u0567\u0575\u055d\u0549\u058e\u055b\u058f\u058c\u054c\u056c\u0559\u055a", (byte) 74, 70);
                        ServerEndpoint.encodedStrings[2] = StringDecoder7.A("\u0158\u014c\u017e\u015d\u014d\u0164\u0144\u0188\u0153\u015f\u0191\u018d\u018d\u0191\u0176\u0156\u0170\u0194\u0172\u018c\u0188\u0177\u0180\u018b\u017d\u019e\u0175\u0172\u01a6\u0168\u01a4\u0164\u018c\u0189\u0187\u0179\u016a\u019c\u016c\u017f\u018c\u01a4\u01b4\u01b7\u0170\u0195\u01b5\u019c\u018b\u0187\u018c\u0188\u01ae\u01bf\u0186\u0187", (byte) 74, 65);
                        ServerEndpoint.encodedStrings[3] = StringDecoder7.F("\u0560\u0538\u0571\u0538\u0562\u0577\u057c\u0561\u0572\u0540\u0579\u055f\u057b\u053e\u0578\u057f\u058e\u055e\u056f\u0582\u0550\u0590\u054c\u0585\u056d\u0577\u0563\u058c\u0557\u0590\u056a\u0568\u057e\u056f\u0571\u057d\u058c\u05a0\u059c\u0597\u0570\u059f\u059f\u056e", (byte) 74, 70);
                        ServerEndpoint.encodedStrings[4] = StringDecoder7.F("\u057b\u0573\u0552\u057c\u056f\u0554\u0557\u0570\u057f\u0583\u057b\u0564\u057b\u0584\u058c\u054b\u055f\u0584\u054e\u0568\u0545\u0551\u056b\u0586\u056f\u0551\u0592\u0586\u0570\u0585\u0591\u057c\u055a\u0571\u056b\u058b\u055f\u057d\u055d\u057a\u0565\u05a3\u0571\u056e", (byte) 74, 70);
                        ServerEndpoint.encodedStrings[5] = StringDecoder7.F("\u0580\u053d\u056d\u0542\u0556\u0558\u0554\u0544\u055c\u057b\u0540\u054e", (byte) 74, 70);
                        ServerEndpoint.encodedStrings[6] = StringDecoder7.C("\u04d5\u0503\u04ec\u04f9\u04ee\u04fa\u0502\u04f3\u0501\u04f2\u050c\u04d7\u04f4\u0502\u04ea\u04d6\u051b\u04e8\u051c\u0519\u04d9\u04f9\u04e6\u04e7", (byte) 74, 67);
                        break;
                    }
                    case 1: {
                        ServerEndpoint.encodedStrings[0] = StringDecoder7.F("\u0568\u053f\u057f\u0551\u057a\u0552\u055f\u0580\u0561\u0561\u0578\u055c\u055a\u0558\u0583\u0585\u0568\u0585\u0559\u0570\u058f\u054c\u0553\u0594\u0567\u0564\u0584\u0559\u059a\u0599\u057b\u0586\u058e\u0594\u0581\u057b\u0576\u05a1\u0599\u0594\u05a1\u0598\u059a\u0584\u057b\u0579\u059e\u056a\u0568\u056c\u05a5\u058c\u0583\u057c\u0579\u057a", (byte) 74, 70);
                        ServerEndpoint.encodedStrings[1] = StringDecoder7.A("\u0155\u0183\u016c\u0179\u016e\u017a\u0182\u0173\u0181\u0172\u018e\u0150\u0160\u0161\u0196\u0191\u016c\u016e\u0191\u017e\u0180\u019b\u0183\u017d\u015b\u0178\u0198\u0199\u01a7\u0179\u0168\u0199", (byte) 74, 65);
                        ServerEndpoint.encodedStrings[2] = CipherStrings.decipher("\u04d8\u04cc\u04fe\u04dd\u04cd\u04e4\u04c4\u0508\u04d3\u04df\u0511\u050d\u050d\u0511\u04f6\u04d6\u04f0\u0514\u04f2\u050c\u0508\u04f7\u0500\u050b\u04fd\u051e\u04f5\u04f2\u0526\u04e8\u0524\u04e4\u050c\u0509\u0507\u04f9\u04ea\u051c\u04ec\u04ff\u050c\u0524\u0536\u0532\u0501\u04ef\u0515\u050e\u050c\u0507\u0514\u0538\u04fc\u0509\u0506\u0507", (byte) 74, 67);
                        ServerEndpoint.encodedStrings[3] = StringDecoder7.C("\u04ed\u04c5\u04fe\u04c5\u04ef\u0504\u0509\u04ee\u04ff\u04cd\u0506\u04ec\u0508\u04cb\u0505\u050c\u051b\u04eb\u04fc\u050f\u04dd\u051d\u04d9\u0512\u04fa\u0504\u04f0\u0519\u04e4\u051d\u04f7\u04f5\u04f5\u04e5\u04fe\u051f\u0505\u0522\u04e4\u0530\u0531\u0520\u052c\u04fb", (byte) 74, 67);
                        ServerEndpoint.encodedStrings[4] = StringDecoder7.B("\u0188\u0180\u015f\u0189\u017c\u0161\u0164\u017d\u018c\u0190\u0188\u0171\u0188\u0191\u0199\u0158\u016c\u0191\u015b\u0175\u0152\u015e\u0178\u0193\u017c\u015e\u019f\u0193\u017d\u0192\u019e\u0189\u016a\u0189\u0176\u0177\u019a\u016e\u01a1\u016e\u01a9\u0181\u01b0\u017b", (byte) 74, 66);
                        ServerEndpoint.encodedStrings[5] = StringDecoder7.D("\u0505\u04e5\u04fc\u04d9\u04da\u0502\u04e8\u0508\u04e5\u04e5\u04ee\u04db", (byte) 74, 68);
                        ServerEndpoint.encodedStrings[6] = StringDecoder7.D("\u04d5\u0503\u04ec\u04f9\u04ee\u04fa\u0502\u04f3\u0501\u04f2\u050f\u04f1\u04e3\u04e9\u04f0\u04f9\u0504\u04fa\u04f5\u0509\u051d\u04f7\u051c\u04f6\u051f\u04e1\u04f4\u04dd\u0516\u0502\u04f9\u0514", (byte) 74, 68);
                        break;
                    }
                    case 2: {
                        ServerEndpoint.encodedStrings[0] = StringDecoder7.D("\u04c9\u0501\u04ef\u04e8\u050f\u04e0\u04e0\u04f1\u0513\u04ef\u0501\u04d6\u04ee\u04d3\u04d9\u0503\u051d\u04d6\u04f9\u0510\u04f0\u04dd\u04f5\u0521\u04f7\u04dd\u0516\u04f4\u04da\u04f3\u0526\u0519", (byte) 74, 68);
                        break;
                    }
                    case 4: {
                        ServerEndpoint.encodedStrings[0] = StringDecoder7.A("\u0176\u0168\u016c\u0162\u015f\u017e\u018f\u0193\u014a\u014f\u0188\u015b", (byte) 74, 65);
                        break;
                    }
                }
            }
        } catch (Throwable ex) {
            // Rethrows the original Throwable unchanged, checked or not, so class initialization
            // fails with the real cause.
            throw throwAny(ex);
        }
    }

    /** Decrypts and caches entry {@code index} of the string table; found by name from {@link #c}. */
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each call site passes its own key; mixing it with 0x46 and the fixed constant gives the
        // 64 bits of the DES key.
        final long keyBits = key ^ 0x46L ^ 0xBC30BECA05113D2FL;
        // A non-null slot is returned as is. Two threads that both see null each decrypt and store
        // the same string.
        if (ServerEndpoint.decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                keyFactory = SecretKeyFactory.getInstance("DES");
            }
            catch (Exception ex) {
                // Only the lookup of the cipher and key factory is wrapped; key, padding and block
                // errors from later steps propagate as the checked exceptions declared above.
                throw new RuntimeException(StringDecoder7.C("\u04ed\u04fa\u04f9\u04bc\u04fc\u04f8\u04f3\u04fc\u0507\u04f6\u04c3\u0501\u0505\u04fe\u0501\u0507\u04c9\u085d\u0859\u0861\u085c\u0855\u0861\u085f\u084a\u085b\u0847", (byte) 71, 67));
            }
            final byte[] keyBytes = new byte[8];
            // Splits keyBits big-endian into eight bytes: byte 0 gets bits 63..56 and byte i gets
            // bits (63 - 8i)..(56 - 8i).
            keyBytes[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, in CBC mode with an all-zero IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the plaintext as UTF-8 before
            // caching it.
            ServerEndpoint.decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ServerEndpoint.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return ServerEndpoint.decodedCache[index];
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public int getPort() {
        return this.port;
    }

    public String getHost() {
        return this.host;
    }

    /**
     * Generic erasure lets any Throwable leave without a throws clause. The RuntimeException
     * return type only lets callers write throw throwAny(ex); the method never returns.
     */
    private static <T extends Throwable> RuntimeException throwAny(Throwable ex) throws T {
        throw (T)ex;
    }

    /**
     * Uses cell 0 of CallSiteLinkage. The first call links a call site; every later call reuses it
     * or rethrows the stored linkage error.
     */
    private static String decodeSite0(int index, long key) {
        CallSiteLinkage value = CallSiteLinkage.cells.get(0);
        if (value == null) {
            try {
                // The bootstrap receives this class's lookup, a site name and the (int, long) to
                // String type, as an invokedynamic bootstrap would.
                value = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                // Storing the error means later calls fail with the same LinkageError instead of
                // retrying the link.
                value = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long)String, which the
            // explicit cast and primitive arguments provide.
            return (String)((CallSite)value.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            // Exceptions thrown while decrypting, such as BadPaddingException, pass through
            // unwrapped.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 caches the handle to c shared by all seven decode sites. A failed lookup is stored as
     * a LinkageError and rethrown by get on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage value = CallSiteLinkage.cells.get(1);
        if (value == null) {
            try {
                // The type must match c's signature exactly, or findStatic throws
                // NoSuchMethodException.
                final MethodHandle findStatic = MethodHandles.lookup().findStatic(ServerEndpoint.class, "c", bootstrapType());
                value = CallSiteLinkage.keep(1, findStatic, null);
            }
            catch (ReflectiveOperationException ex) {
                // A reflective failure is turned into the matching LinkageError subtype before it
                // is stored.
                value = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                value = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)value.get();
    }

    /**
     * Matches c's signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        final Class[] parameterArray = new Class[3];
        parameterArray[0] = MethodHandles.Lookup.class;
        parameterArray[1] = String.class;
        parameterArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterArray);
    }

    /**
     * The type every decode site is linked with and invoked under, matching a's parameters.
     */
    private static MethodType stringSiteType() {
        final Class[] parameterArray = new Class[2];
        parameterArray[0] = Integer.TYPE;
        parameterArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameterArray);
    }

    /**
     * Same steps as decodeSite0, on cell 2; reached only for the null-description message.
     */
    private static String decodeSite1(int index, long key) {
        CallSiteLinkage value = CallSiteLinkage.cells.get(2);
        if (value == null) {
            try {
                value = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                value = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)value.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as decodeSite0, on cell 3; used for the missing-host message.
     */
    private static String decodeSite2(int index, long key) {
        CallSiteLinkage value = CallSiteLinkage.cells.get(3);
        if (value == null) {
            try {
                value = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                value = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)value.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as decodeSite0, on cell 4; used for the port-range message.
     */
    private static String decodeSite3(int index, long key) {
        CallSiteLinkage value = CallSiteLinkage.cells.get(4);
        if (value == null) {
            try {
                value = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                value = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)value.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as decodeSite0, on cell 5; used for the empty-name message.
     */
    private static String decodeSite4(int index, long key) {
        CallSiteLinkage value = CallSiteLinkage.cells.get(5);
        if (value == null) {
            try {
                value = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                value = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)value.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as decodeSite0, on cell 6; used to fetch the parse separator.
     */
    private static String decodeSite5(int index, long key) {
        CallSiteLinkage value = CallSiteLinkage.cells.get(6);
        if (value == null) {
            try {
                value = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                value = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)value.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as decodeSite0, on cell 7; used for the bad-port-number message.
     */
    private static String decodeSite6(int index, long key) {
        CallSiteLinkage value = CallSiteLinkage.cells.get(7);
        if (value == null) {
            try {
                value = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                value = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)value.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Holds one linkage result per cell: either a value (call site or method handle) or the
     * LinkageError from making it, never replaced once set.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        static {
            // Eight cells: 0 and 2 to 7 hold the decode sites' call sites and 1 holds the
            // bootstrap handle.
            cells = new AtomicReferenceArray(8);
        }

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first result stored, so when threads race, all of them read back
         * and use the same cell value.
         */
        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, linkageError));
            return CallSiteLinkage.cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a cell that failed to link keeps failing the
         * same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are (lookup, name, type), so arguments[2] is the requested MethodType.
         */
        static Object site(final MethodHandle methodHandle, final Object... arguments) {
            try {
                final Object made = methodHandle.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested type exactly; a mismatch throws
                // WrongMethodTypeException, which is then wrapped below.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors, including the LinkageErrors that callers catch and store, pass through
                // unchanged; anything else becomes a BootstrapMethodError.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle with at least two parameters, the first a Lookup. It invokes the
         * handle with args and passes the result through identity on args[2], so the value is cast
         * to that class.
         */
        static Object constant(final MethodHandle methodHandle, final Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(methodHandle.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * If the cause is already a LinkageError it is returned directly. Otherwise
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * matching errors, and IncompatibleClassChangeError covers the rest.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the exception's own cause when it has one, else the exception itself.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as throwAny, so a checked Throwable from a call site target
         * reaches the caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
