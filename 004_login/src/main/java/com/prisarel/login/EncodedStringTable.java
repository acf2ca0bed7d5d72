/*
 * Computes four public static values at class initialization from system properties whose names
 * and match texts are kept as encrypted Base64 strings and decrypted on demand. The static
 * initializer fills the ciphertext table and then calls the decodeSiteN methods. Each of these
 * lazily links a MutableCallSite through the bootstrap method, whose target is the decrypting
 * method, and invokes it with an index and a key. Decrypted strings are cached per index in
 * decodedCache. Each link result, whether a call site, a handle or a LinkageError, is stored once
 * per slot in CallSiteCache.cells, so later calls reuse it or rethrow the same error.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncodedStringTable {

    /**
     * Holds one decrypted string per table index; a slot stays null until a() first decrypts that
     * index.
     */
    private static String[] decodedCache;
    /**
     * Base64 ciphertexts read by a(); initEncodedStrings writes indices 0 to 9, so encodedCount
     * must be at least 10.
     */
    private static String[] encodedStrings;
    /**
     * Length of decodedCache; every index passed to a() must be below it and below encodedCount.
     */
    private static int cacheSize = (-1610612736 >>> 220 | -1610612736 << -220) & ~0;
    private static int encodedCount = 640 >>> 134 | 640 << ~134 + 1;
    /**
     * Index and key pair that checkProperty passes to decodeSite8 for the exact-match text.
     */
    private static int matchTextId = Integer.reverse(0);
    private static long matchTextKey = Long.reverse(1814165416112009011L);
    /**
     * Index and key pair that checkProperty passes to decodeSite9 for the case-insensitive match
     * text.
     */
    private static int altMatchTextId = (2048 >>> 75 | 2048 << ~75 + 1) & ~0;
    private static long altMatchTextKey = Long.reverse(1814165416112009011L);
    /**
     * Only bit 0 of matchedFlag and unmatchedFlag is read, giving checkProperty's two possible
     * results.
     */
    private static int matchedFlag = (67108864 >>> 154 | 67108864 << -154) & ~0;
    private static int unmatchedFlag = (0 >>> 132 | 0 << ~132 + 1) & ~0;
    /**
     * First index that lookupProperty scans in its names array.
     */
    private static int startIndex = 0 >>> 187 | 0 << ~187 + 1;
    private static long seedStored;
    /**
     * Length of the names array handed to the first checkProperty call; the slot fields that
     * follow pick where each decrypted name goes.
     */
    private static int firstNamesLength = (128 >>> 230 | 128 << ~230 + 1) & ~0;
    private static int firstNameSlot = Integer.reverse(0);
    private static int firstNameId = (Integer.MIN_VALUE >>> 254 | Integer.MIN_VALUE << ~254 + 1) & ~0;
    /**
     * The key for this entry is the XOR of firstNameKeyA and firstNameKeyB, computed in the static
     * initializer.
     */
    private static long firstNameKeyA = Long.reverse(-1500483909632676045L);
    private static long firstNameKeyB = Long.reverse(-1008806316530991104L);
    private static int secondNameSlot = Integer.reverse(Integer.MIN_VALUE);
    private static int secondNameIdA = Integer.reverse(-1073741824);
    private static int secondNameIdB = -1 >>> 134 | -1 << ~134 + 1;
    private static long secondNameKey = Long.reverse(1814165416112009011L);
    private static int secondNamesLength = (256 >>> 199 | 256 << -199) & ~0;
    private static int thirdNameSlot = Integer.reverse(0);
    private static int thirdNameId = (256 >>> 230 | 256 << ~230 + 1) & ~0;
    private static long thirdNameKeyA = Long.reverse(-1500483909632676045L);
    private static long thirdNameKeyB = Long.reverse(-1008806316530991104L);
    private static int fourthNameSlot = 128 >>> 71 | 128 << ~71 + 1;
    private static int fourthNameId = 1342177280 >>> 252 | 1342177280 << ~252 + 1;
    private static long fourthNameKey = Long.reverse(1814165416112009011L);
    private static int thirdNamesLength = Integer.reverse(1073741824);
    private static int fifthNameSlot = (0 >>> 120 | 0 << -120) & ~0;
    private static int fifthNameIdA = -1073741824 >>> 253 | -1073741824 << ~253 + 1;
    private static int fifthNameIdB = Integer.reverse(-1);
    private static long fifthNameKey = Long.reverse(1814165416112009011L);
    private static int sixthNameSlot = (4194304 >>> 118 | 4194304 << ~118 + 1) & ~0;
    private static int sixthNameIdA = Integer.reverse(-536870912);
    private static int sixthNameIdB = Integer.reverse(-1);
    private static long sixthNameKey = Long.reverse(1814165416112009011L);
    private static int fallbackId = (33554432 >>> 246 | 33554432 << ~246 + 1) & ~0;
    private static long fallbackKeyA = Long.reverse(-1500483909632676045L);
    private static long fallbackKeyB = Long.reverse(-1008806316530991104L);
    private static int fourthNamesLength = Integer.reverse(Integer.MIN_VALUE);
    private static int seventhNameSlot = 0 >>> 49 | 0 << -49;
    private static int seventhNameId = Integer.reverse(-1879048192);
    private static long seventhNameKey = Long.reverse(1814165416112009011L);
    /**
     * Set from the first checkProperty call during class initialization.
     */
    public static boolean outcomeFirst;
    public static final boolean outcomeSecond;
    /**
     * First set property among the third group of names, or null if none is set.
     */
    public static final String decodedLabelA;
    /**
     * First set property among the fourth group of names, or the decrypted fallback text.
     */
    public static final String decodedLabelB;

    // Returns the first system property that is set, or the fallback.
    private static String lookupProperty(String fallback, String... names) {
        // Scans names in order and returns at the first non-null System.getProperty result, so
        // earlier names take priority over later ones.
        String[] keys = names;
        int count = keys.length;
        for (int index = startIndex; index < count; index++) {
            String value;
            if ((value = System.getProperty(keys[index])) != null) {
                return value;
            }
        }
        return fallback;
    }

    // True when the property value matches one of the two decoded values.
    private static boolean checkProperty(String... names) {
        // A null fallback makes value null when no property is set; equals and equalsIgnoreCase
        // both return false for null, so that case takes the unmatchedFlag branch.
        String value = lookupProperty(null, names);
        // Both match texts are decrypted on every call, but a() caches them after the first time.
        return ((!decodeSite8(matchTextId, matchTextKey).equals(value)) &&
                (!decodeSite9(altMatchTextId, altMatchTextKey).equalsIgnoreCase(value))) ?
                ((unmatchedFlag & 0x1) != 0) : ((matchedFlag & 0x1) != 0);
    }

    // Looked up by name from the bootstrap method; decrypts and caches a table entry.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the DES key material by XORing the caller's key with two constants;
        // initEncodedStrings uses the same second constant on its own seed.
        long key2ForDecryption = key ^ 0x4fL ^ 0x7480be243505372fL;
        // Decrypts an index only once; later calls return the cached string. The check and store
        // are not synchronized, so racing first calls may each decrypt before one store wins.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory becomes a RuntimeException whose
                // message comes from StringDecoder7; the original exception is not attached as its
                // cause.
                throw new RuntimeException(StringDecoder7.E("", (byte) 56, 69));
            }
            byte[] keyBytes = new byte[8];
            // Splits the long into 8 bytes, most significant first: for 0x0102030405060708 byte 0
            // is 0x01, and for i = 1 the left shift by 8 drops 0x01 so >>> 56 yields 0x02, up to
            // byte 7 = 0x08.
            keyBytes[0] = ((byte) (int) (key2ForDecryption >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = ((byte) (int) (key2ForDecryption << i * 8 >>> 56));
            }
            // Uses an 8-byte all-zero IV, and DESKeySpec reads the first 8 bytes of keyBytes as
            // the key.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the plaintext as UTF-8;
            // padding and block-size failures propagate as the declared checked exceptions.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static void initEncodedStrings() {
        try {
            // The seed is stored in a static field before the key bytes are derived from it with
            // the same XOR constant that a() uses.
            seedStored = -3677781862779145001L;
            long keyComponent = seedStored ^ 0x7480be243505372fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in a().
            keyBytes[0] = ((byte) (int) (keyComponent >>> 56));
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = ((byte) (int) (keyComponent << j * 8 >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            // With i set to 1 the loop body runs once, with k equal to 0, so the case 0 branch
            // supplies entries 0 through 9.
            for (int k = 0; k < i; k++) {
                switch (k) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 27, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 27, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 27, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 27, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Rethrows any failure unchanged, including checked crypto exceptions; because this
            // runs from the static initializer, a non-Error throwable surfaces as
            // ExceptionInInitializerError.
            throw sneakyThrow(undeclared);
        }
    }

    static {
        // Both arrays must exist before initEncodedStrings and any decodeSiteN call, because a()
        // indexes both of them; the size fields are set earlier since static fields initialize in
        // textual order before this block.
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        String[] firstNames = new String[firstNamesLength];
        // The first names array receives two decrypted property names, and checkProperty then
        // reads the first of these names that has a property set.
        firstNames[firstNameSlot] = decodeSite0(firstNameId, firstNameKeyA ^ firstNameKeyB);
        firstNames[secondNameSlot] = decodeSite1(secondNameIdA & secondNameIdB, secondNameKey);
        outcomeFirst = checkProperty(firstNames);
        String[] secondNames = new String[secondNamesLength];
        // Same pattern with a second group of names; outcomeSecond is final, so this block must
        // assign it exactly once.
        secondNames[thirdNameSlot] = decodeSite2(thirdNameId, thirdNameKeyA ^ thirdNameKeyB);
        secondNames[fourthNameSlot] = decodeSite3(fourthNameId, fourthNameKey);
        outcomeSecond = checkProperty(secondNames);
        String[] thirdNames = new String[thirdNamesLength];
        // A third group of names is resolved with a null fallback, so decodedLabelA stays null
        // when none of these properties is set.
        thirdNames[fifthNameSlot] = decodeSite4(fifthNameIdA & fifthNameIdB, fifthNameKey);
        thirdNames[sixthNameSlot] = decodeSite5(sixthNameIdA & sixthNameIdB, sixthNameKey);
        decodedLabelA = lookupProperty(null, thirdNames);
        // The fallback text is decrypted before the lookup runs, whether or not any property in
        // the fourth group is set.
        String fallback = decodeSite6(fallbackId, fallbackKeyA ^ fallbackKeyB);
        String[] fourthNames = new String[fourthNamesLength];
        fourthNames[seventhNameSlot] = decodeSite7(seventhNameId, seventhNameKey);
        decodedLabelB = lookupProperty(fallback, fourthNames);
    }

    // Bootstrap method, looked up by name; links call sites to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class whose descriptor comes from StringDecoder7,
            // adapts it with asType to the requested type and wraps it in a MutableCallSite.
            // site() later checks that the adapted target type equals the requested type.
            return new MutableCallSite(
                    lookup.findStatic(EncodedStringTable.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 108, 70), EncodedStringTable.class.getClassLoader()))
                            .asType(type)
            );
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown with the requested name and type in the
            // message and the original exception as its cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 108, 70) + name + StringDecoder7.D("", (byte) 108, 68) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked throwable leaves without wrapping; the
        // RuntimeException return type lets callers write throw sneakyThrow(x) to end the branch.
        throw (T) thrown;
    }

    private static String decodeSite0(int id, long key) {
        // Cell 0 belongs to this site. The first call links it and stores either the call site or
        // the LinkageError, so a failed link is rethrown on later calls and not retried.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String; site() has
            // already checked this against decodeType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // pass rethrows the target's exception, checked or not, without wrapping it.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by every decodeSiteN, so the handle is looked
        // up only once.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncodedStringTable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError by
                // failure() and stored like the others.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // get() throws the stored error in place of returning a handle when the lookup failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap signature: a Lookup, a name and a requested MethodType, returning
        // Object.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decodeType() {
        // The call shape every decodeSiteN invokes: an int index and a long key returning a
        // String.
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String decodeSite1(int id, long key) {
        // Same linking pattern as decodeSite0 using cell 2; the static initializer uses it for the
        // second name of the first group.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite2(int id, long key) {
        // Same pattern using cell 3; the result is the first name of the second group.
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite3(int id, long key) {
        // Same pattern using cell 4.
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite4(int id, long key) {
        // Same pattern using cell 5; its caller passes an id formed by ANDing two fields.
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite5(int id, long key) {
        // Same pattern using cell 6.
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite6(int id, long key) {
        // Same pattern using cell 7; the result becomes the fallback for decodedLabelB.
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite7(int id, long key) {
        // Same pattern using cell 8.
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite8(int id, long key) {
        // Same pattern using cell 9; checkProperty compares this text to the property value with
        // equals.
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite9(int id, long key) {
        // Same pattern using cell 10, the last of the 11 cells; checkProperty compares this text
        // with equalsIgnoreCase.
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Stores either a linked object or the LinkageError from linking it. The 11 cells are 0 for
     * decodeSite0, 1 for the bootstrap handle, and 2 to 10 for decodeSite1 to decodeSite9.
     */
    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored result; a racing caller's result is
            // discarded and the winner is returned, so every caller sees the same entry.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every access, so the failure stays the same across
            // calls.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Calls the bootstrap with the lookup, name and type; the result must be a
                // CallSite whose target type equals arguments[2], or the call fails.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap taking at least two parameters with a Lookup first, then
                // passes its result through an identity handle of the class in arguments[2].
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly. Otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the default.
            if ((thrown.getCause() instanceof LinkageError))
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if ((thrown instanceof IllegalAccessException))
                error = new IllegalAccessError(thrown.getMessage());
            if ((thrown instanceof NoSuchMethodException))
                error = new NoSuchMethodError(thrown.getMessage());
            if ((thrown instanceof NoSuchFieldException))
                error = new NoSuchFieldError(thrown.getMessage());
            // The cause is the original exception's cause when one exists, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased-cast rethrow as sneakyThrow, used by the decodeSiteN methods.
            throw (T) thrown;
        }
    }
}
