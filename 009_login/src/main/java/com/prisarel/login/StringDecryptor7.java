/*
 * Supplies the program's hidden text and a reflectively found string method. During class
 * initialisation nine Base64 ciphertexts are stored in encryptedStrings. Each decodeSiteN call
 * lazily links a MutableCallSite, through bootstrap and the Linkage cell array, to the private
 * method a. That method decrypts one slot with a DESKeySpec key derived from its long argument and
 * caches the result in decryptedCache. The static initialiser uses decoded names to find a class
 * through NmsBridge.findClass and a public one-String method on it, and decodeViaReflection
 * forwards text to that method.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class StringDecryptor7 {
    private static int firstDeclaredIndex;
    private static int classNameSlot;
    private static int siteIndexA;
    private static int siteIndexB;
    private static int paramCountA;
    private static long decryptKeyB;
    private static int maskF;
    private static int siteMaskC;
    private static int siteMaskD;
    private static long siteKeyDHigh;
    private static int maskI;
    private static int siteMaskA;
    private static int siteMaskB;
    private static int zeroIndexA;
    private static int zeroIndexB;
    private static int zeroIndexC;
    private static long siteKeyG;
    private static long siteKeyH;
    private static long siteKeyELow;
    private static long siteKeyFHigh;
    private static long siteKeyFLow;
    private static int maskG;
    private static long siteKeyA;
    private static int cacheLength;
    private static int nameCount;
    private static long siteKeyEHigh;
    /**
     * Evaluates to 0, because rotating 0 by any distance is still 0; decodeViaReflection masks
     * with it to pick cache slot 0.
     */
    private static int maskH = (int) 0L >>> 6 | (int) 0L << ~-6 + 1 & -1;
    private static int siteIndexF;
    private static long siteKeyCLow;
    private static int stringIndexZero;
    private static long siteKeyB;
    private static int nestedParamCount;
    private static long siteKeyCHigh;
    /**
     * Null whenever the lookup in the static initialiser threw; decodeViaReflection checks this
     * before every call.
     */
    private static final Method decryptMethod;
    private static int arrayLengthC;
    private static int argsLength;
    private static long decryptKey;
    private static int siteIndexE;
    /**
     * Holds Base64 ciphertext. It is indexed by the same slot numbers as decryptedCache, and both
     * arrays are sized 9 in the static initialiser.
     */
    private static String[] encryptedStrings;
    private static int siteIndexC;
    private static int siteIndexD;
    /**
     * A null entry means that slot has not been decrypted yet; a fills it on first use and returns
     * the cached value afterwards.
     */
    private static String[] decryptedCache;
    private static int encryptedLength;
    private static long siteKeyDLow;
    /**
     * Set together with decryptMethod at the end of the static initialiser, so both are null after
     * any lookup failure.
     */
    public static final Class<?> holderClass;

    /**
     * Must run before any decodeSiteN call, because a reads encryptedStrings; the static
     * initialiser calls it right after sizing both arrays.
     */
    private static void loadEncryptedStrings() {
        try {
            decryptKey = -5079706593611099237L;
            long key = decryptKey ^ 0xbb27431fbe284196L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key big-endian into 8 bytes: for 0x0102030405060708 the loop
            // yields 01, 02, up to 08, with byte i taken as the top byte after shifting left by
            // 8*i.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Fills slots 0 to 8, matching encryptedLength of 9; each slot is
                        // decrypted later by a, using the index its decodeSite caller passes.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 121, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 121, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 121, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 121, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 121, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 121, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 121, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unwrapped, even a checked one, which the class
            // initialiser would surface as an ExceptionInInitializerError.
            throw StringDecryptor7.rethrow(throwable);
        }
    }

    public static Object decodeViaReflection(String obfuscatedText) {
        if (decryptMethod == null) {
            // maskH & maskF is 0 & -1 = 0, so the message comes from cache slot 0.
            throw new IllegalStateException(StringDecryptor7.decodeSite6(maskH & maskF, siteKeyH));
        }
        try {
            Method method = decryptMethod;
            // argsLength and stringIndexZero are 1 and 0, so this builds a one-element array
            // holding the text, matching the single String parameter used in the lookup.
            Object[] args = new Object[argsLength];
            args[stringIndexZero] = obfuscatedText;
            // The null receiver works because the lookup found a static method; an exception
            // thrown inside it arrives here as InvocationTargetException.
            return method.invoke(null, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Wraps the failure with a message built from slots 1 and 2 (1 & -1 and 2 & -1) around
            // the input text, keeping the original exception as the cause.
            throw new RuntimeException(StringDecryptor7.decodeSite7(siteMaskD & siteMaskC, siteKeyG) + obfuscatedText + StringDecryptor7.decodeSite8(maskI & maskG, decryptKeyB), e);
        }
    }

    // Looked up by the name "a" from bootstrap.
    private static String a(int stringIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants, so a call site only decrypts its slot when
        // it passes the long matching that slot.
        long derivedKey = key ^ 0x4cL ^ 0xbb27431fbe284196L;
        // Decryption runs only on the first request for a slot; later calls return the cached
        // string, and calls are not synchronised.
        if (decryptedCache[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to create the cipher or key factory is reported with the text of cache
                // slot 0.
                throw new RuntimeException(StringDecoder7.A("", (byte) 114, 65));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian 8-byte split as in loadEncryptedStrings, applied to the derived key.
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            IvParameterSpec parameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), parameterSpec);
            // Base64-decodes the stored ciphertext, decrypts it and reads the bytes as UTF-8
            // before caching them.
            decryptedCache[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache[stringIndex];
    }

    private StringDecryptor7() {
    }

    /**
     * Links a call site to a static method of this class whose descriptor is decoded at link time;
     * asType adapts it to the type the caller requested.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType methodType) {
        try {
            // The MutableCallSite target must match methodType exactly, because each decodeSiteN
            // later calls it with invokeExact.
            return new MutableCallSite(caller.findStatic(StringDecryptor7.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 24, 68), StringDecryptor7.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Link failures are reported with the requested name and type in the message, and the
            // original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 24, 69) + name + StringDecoder7.B("", (byte) 24, 66) + methodType.toString(), e);
        }
    }

    /**
     * Generic erasure lets this throw any throwable, checked or not, without wrapping. The
     * RuntimeException return type only lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Returns the plain text of cache slot version, using the call site held in Linkage cell 0.
     * The static initialiser passes siteIndexB, which is Integer.reverse(0xC0000000) = 3.
     */
    private static String decodeSite0(int version, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links at most once: keep stores the first result with compareAndSet, so threads
                // that race here share the same call site.
                linked = Linkage.keep(0,
                        Linkage.site(StringDecryptor7.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor7.decodeType()), null);
            } catch (LinkageError error) {
                // A failed link is stored too, so each later call rethrows the same LinkageError
                // from get without retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types (int, long)String to match the target exactly;
            // the return cast and the argument types here supply that.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(version, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method handle once and keeps it in cell 1, shared by all nine
     * decodeSite methods.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(StringDecryptor7.class, "", StringDecryptor7.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching LinkageError subtype through
                // Linkage.failure before they are stored.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object is the shape bootstrap must have for findStatic to find
     * it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * (int, long)String, the signature of a; Linkage.site rejects any call site whose target has
     * another type.
     */
    private static MethodType decodeType() {
        Class<?>[] params = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Uses cell 2; its caller passes siteMaskA & siteMaskB = 4 & -1 = 4.
     */
    private static String decodeSite1(int version, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(StringDecryptor7.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor7.decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(version, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 3; its caller passes siteIndexC, which rotates 0x14000000 right by 154 & 31 = 26,
     * giving 5.
     */
    private static String decodeSite2(int version, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(StringDecryptor7.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor7.decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(version, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 4; its caller passes siteIndexD, which rotates 0x80000001 right by 30, giving 2 |
     * 4 = 6.
     */
    private static String decodeSite3(int version, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(StringDecryptor7.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor7.decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(version, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 5; its caller passes siteIndexF = Integer.reverse(0xE0000000) = 7.
     */
    private static String decodeSite4(int version, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(StringDecryptor7.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor7.decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(version, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 6; its caller passes siteIndexE = Integer.reverse(1 << 28) = 8.
     */
    private static String decodeSite5(int version, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(StringDecryptor7.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor7.decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(version, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 7; decodeViaReflection calls it for slot 0.
     */
    private static String decodeSite6(int version, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(StringDecryptor7.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor7.decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(version, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 8; decodeViaReflection calls it for slot 1.
     */
    private static String decodeSite7(int version, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(StringDecryptor7.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor7.decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(version, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 9; decodeViaReflection calls it for slot 2.
     */
    private static String decodeSite8(int version, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(StringDecryptor7.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor7.decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(version, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    static {
        // Java masks int shift distances to their low 5 bits, so x >>> n | x << -n rotates x right
        // by n & 31. Rotating -1 leaves -1, so this mask keeps every bit.
        maskF = (int) -1L >>> 203 | (int) -1L << -203;
        siteKeyH = Long.reverse(-1455901570951380579L);
        // Integer.reverse moves bit 31 to bit 0, so reversing Integer.MIN_VALUE gives 1.
        argsLength = Integer.reverse(Integer.MIN_VALUE);
        stringIndexZero = (0 >>> 176 | 0 << ~-176 + 1) & -1;
        siteMaskD = Integer.reverse(Integer.MIN_VALUE);
        siteMaskC = (-1 >>> 197 | -1 << ~-197 + 1) & -1;
        siteKeyG = Long.reverse(-1455901570951380579L);
        maskI = (2097152 >>> 52 | 2097152 << ~51 + 1) & -1;
        maskG = (-1 >>> 253 | -1 << ~253 + 1) & -1;
        decryptKeyB = Long.reverse(-1455901570951380579L);
        // 0x90000000 has bits 31 and 28 set; reversed they become bits 0 and 3, giving 9 cache
        // slots.
        cacheLength = Integer.reverse(-1879048192);
        // 0x01200000 shifted right by 149 & 31 = 21 gives 9. The left shift by 12 pushes both set
        // bits past bit 31, so the array holds 9 entries, matching cacheLength.
        encryptedLength = (18874368 >>> 149 | 18874368 << ~148 + 1) & -1;
        // Reversing 1 << 30 gives 2, the number of name parts handed to NmsBridge.findClass.
        nameCount = Integer.reverse(1073741824);
        siteIndexA = Integer.reverse(0);
        siteIndexB = Integer.reverse(-1073741824);
        siteKeyA = Long.reverse(-1455901570951380579L);
        classNameSlot = Integer.reverse(Integer.MIN_VALUE);
        siteMaskA = (131072 >>> 175 | 131072 << ~174 + 1) & -1;
        siteMaskB = -1 >>> 251 | -1 << -251;
        siteKeyB = Long.reverse(-1455901570951380579L);
        siteIndexC = 335544320 >>> 154 | 335544320 << ~153 + 1;
        siteKeyCHigh = Long.reverse(-2752938263634083427L);
        siteKeyCLow = Long.reverse(3602879701896396800L);
        firstDeclaredIndex = Integer.reverse(0);
        siteIndexD = (int) -2147483647L >>> 94 | (int) -2147483647L << ~94 + 1;
        siteKeyDHigh = Long.reverse(-2752938263634083427L);
        siteKeyDLow = Long.reverse(3602879701896396800L);
        nestedParamCount = Integer.reverse(Integer.MIN_VALUE);
        zeroIndexC = (0 >>> 85 | 0 << ~84 + 1) & -1;
        arrayLengthC = (128 >>> 199 | 128 << ~198 + 1) & -1;
        zeroIndexA = Integer.reverse(0);
        siteIndexF = Integer.reverse(-536870912);
        siteKeyEHigh = Long.reverse(-2752938263634083427L);
        siteKeyELow = Long.reverse(3602879701896396800L);
        siteIndexE = Integer.reverse(268435456);
        siteKeyFHigh = Long.reverse(-2752938263634083427L);
        siteKeyFLow = Long.reverse(3602879701896396800L);
        paramCountA = (int) 32768L >>> 79 | (int) 32768L << ~78 + 1;
        zeroIndexB = Integer.reverse(0);
        // Both arrays must exist before loadEncryptedStrings writes into them and before any
        // decodeSite call reads them.
        decryptedCache = new String[cacheLength];
        encryptedStrings = new String[encryptedLength];
        StringDecryptor7.loadEncryptedStrings();
        Class clazz = null;
        Method method = null;
        try {
            // Slots 0 and 1 (siteIndexA and classNameSlot) receive the texts of cache slots 3 and
            // 4.
            String[] classPathParts = new String[nameCount];
            classPathParts[siteIndexA] = StringDecryptor7.decodeSite0(siteIndexB, siteKeyA);
            classPathParts[classNameSlot] = StringDecryptor7.decodeSite1(siteMaskA & siteMaskB, siteKeyB);
            clazz = NmsBridge.findClass(classPathParts);
            if (clazz == null) {
                // Thrown only to reach the catch below, which clears both results.
                throw new IllegalArgumentException(StringDecryptor7.decodeSite2(siteIndexC, siteKeyCHigh ^ siteKeyCLow));
            }
            // The first branch is chosen when the found class declares nested classes; it uses
            // whichever class comes first in the returned array (firstDeclaredIndex is 0).
            Class[] nestedClasses = clazz.getDeclaredClasses();
            if (nestedClasses.length > 0) {
                Class decryptorClass = nestedClasses[firstDeclaredIndex];
                String methodName = StringDecryptor7.decodeSite3(siteIndexD, siteKeyDHigh ^ siteKeyDLow);
                Class[] parameterTypes = new Class[nestedParamCount];
                parameterTypes[zeroIndexC] = String.class;
                // getMethod finds only public methods, here one taking a single String parameter
                // named by cache slot 6.
                method = decryptorClass.getMethod(methodName, parameterTypes);
            } else {
                // With no nested classes, a second class is looked up from a one-part name (cache
                // slot 7), and slot 8 names its method.
                String[] finalClassPathParts = new String[arrayLengthC];
                finalClassPathParts[zeroIndexA] = StringDecryptor7.decodeSite4(siteIndexF, siteKeyEHigh ^ siteKeyELow);
                Class finalClass = NmsBridge.findClass(finalClassPathParts);
                String methodName = StringDecryptor7.decodeSite5(siteIndexE, siteKeyFHigh ^ siteKeyFLow);
                Class[] parameterTypes = new Class[paramCountA];
                parameterTypes[zeroIndexB] = String.class;
                method = finalClass.getMethod(methodName, parameterTypes);
            }
        } catch (Throwable throwable) {
            // Any failure, including the one thrown above, leaves both results null rather than
            // failing class initialisation; decodeViaReflection reports the absence later.
            clazz = null;
            method = null;
        }
        holderClass = clazz;
        decryptMethod = method;
    }

    /**
     * Holds one lazily linked value or its LinkageError per slot, so linking happens once and its
     * outcome, success or failure, is replayed on later calls.
     */
    private static final class Linkage {
        /**
         * Ten cells: cell 0 for decodeSite0, cell 1 for the bootstrap handle, and cells 2 to 9 for
         * decodeSite1 to decodeSite8.
         */
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow; used so a target's exceptions leave
         * decodeSiteN unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        /**
         * Turns a reflective exception into the LinkageError that linking would raise. A
         * LinkageError cause is returned as it is; otherwise the subtype is picked by exception
         * type, with IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError translated = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                translated = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                translated = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                translated = new NoSuchFieldError(error.getMessage());
            }
            // Keeps the underlying cause when there is one, otherwise the reflective exception
            // itself, so the stack trace still shows the origin.
            translated.initCause(error.getCause() == null ? error : error.getCause());
            return translated;
        }

        /**
         * Rethrows a stored failure on every call, so a site that failed to link keeps failing the
         * same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first Linkage stored for a cell is kept; a thread that loses the race reads
            // the winner's value on the next line.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and applies the same checks as
         * invokedynamic linkage: the result must be a CallSite whose target type equals the
         * requested type in arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object altered = bootstrap.invokeWithArguments(arguments);
                if (!(altered instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) altered).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return altered;
            } catch (Error error) {
                // Errors such as LinkageError pass through unchanged; any other throwable becomes
                // a BootstrapMethodError, so callers only have to catch LinkageError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static {
            cells = new AtomicReferenceArray(10);
        }
    }
}
