/*
 * Converts Identity values to and from JSONObject, handling two concrete kinds, PlayerProfile2 and
 * KnownNameIdentity, which are told apart by an integer type tag. Every JSON field name, and every
 * exception message in the two public methods, comes from a table of encoded strings. The static
 * initializer fills that table once, and a(int, long) decrypts an entry the first time it is asked
 * for and caches it. Each lookup goes through a lazily linked MutableCallSite. CallSiteLinkage
 * stores each linked site, or its linkage failure, in an atomic cell, so the bootstrap runs at
 * most once per site.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.Identity;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Stateless adapter: all shared state is static, so the single INSTANCE and any other instance
 * behave the same.
 */
public class IdentityJsonAdapter implements JsonAdapter<Identity> {

    /**
     * The static fields below are assigned once in the static initializer. Most serve as index and
     * key arguments to the stringSiteN calls, a few are written as type tags, and two size the
     * string tables.
     */
    private static long keyLongE;
    private static int deleteResultA;
    private static long keyLongI;
    private static long loadedFlagA;
    private static long value;
    private static int reloadResultB;
    private static int keyCodeF;
    private static int deleteResultB;
    private static long containsFlagA;
    private static int deleteCodeB;
    private static long saveResultA;
    public static final IdentityJsonAdapter INSTANCE;
    private static int ensureDefault;
    private static int fileLoadFlag;
    private static long fileDefaultFlag;
    private static long deleteCodeA;
    private static long keyLongA;
    private static long keyLongG;
    private static int keyLongH;
    private static long maskZ;
    private static int containsFlagC;
    private static int keyMaskB;
    private static int maskY;
    private static int keyLongJ;
    private static long keyLongD;
    private static int keyMaskC;
    private static long reloadFlag;
    private static int keyLongB;
    private static int keyMaskA;
    private static long file;
    private static String[] encodedStrings;
    private static long keyCodeB;
    private static int keyLongF;
    private static long existsFlagA;
    private static int typeKeyId = 0;
    private static long ensureFlagA;
    private static long keyCodeD;
    private static int keyLowA;
    private static long deleteResultC;
    private static String[] decryptedCache;
    private static long maskG;
    private static int typeValue;
    private static int reloadResult;
    private static int loadedFlagB;
    private static long containsFlagB;
    private static long keyCodeE;
    private static int keyLongC;
    private static long keyCodeA;
    private static int keyCodeC;
    private static long createdResult;

    static {
        fileDefaultFlag = Long.reverse(7156147436106586362L);
        // The pattern x >>> n | x << (~n + 1) is a rotate right by n, with the shift count taken
        // mod 32. Here 0 rotated stays 0, which is the tag toJson writes for PlayerProfile2 and
        // the case fromJson matches.
        typeValue =   0  >>> 69 | 0 << (~69 + 1);
        fileLoadFlag = Integer.reverse(Integer.MIN_VALUE);
        keyLongA = Long.reverse(8309068940713433338L);
        ensureFlagA = Long.reverse(1152921504606846976L);
        keyLongB = Integer.reverse(1073741824);
        value = Long.reverse(7156147436106586362L);
        reloadResult =  -1073741824  >>> 222 | -1073741824 << (~222 + 1);
        saveResultA = Long.reverse(8309068940713433338L);
        keyCodeA = Long.reverse(1152921504606846976L);
        keyMaskA = Integer.reverse(536870912);
        keyMaskB = Integer.reverse(-1);
        keyCodeB = Long.reverse(7156147436106586362L);
        // ~31 + 1 is -31, which masks to a shift of 1. MIN_VALUE >>> 31 is 1 and MIN_VALUE << 1 is
        // 0, so keyMaskC is 1, the tag for KnownNameIdentity in both directions.
        keyMaskC =   Integer.MIN_VALUE  >>> 31 | Integer.MIN_VALUE << (~31 + 1);
        keyLowA =   20  >>> 226 | 20 << (~226 + 1);
        existsFlagA = Long.reverse(8309068940713433338L);
        reloadFlag = Long.reverse(1152921504606846976L);
        ensureDefault = Integer.reverse(1610612736);
        createdResult = Long.reverse(8309068940713433338L);
        containsFlagA = Long.reverse(1152921504606846976L);
        reloadResultB =   7  >>> 0 | 7 << (~0 + 1);
        keyCodeC =   -1  >>> 76 | -1 << (~76 + 1);
        keyLongD = Long.reverse(7156147436106586362L);
        maskY = Integer.reverse(268435456);
        maskZ = Long.reverse(8309068940713433338L);
        keyLongE = Long.reverse(1152921504606846976L);
        deleteCodeB = Integer.reverse(-1879048192);
        deleteResultA = Integer.reverse(-1);
        deleteCodeA = Long.reverse(7156147436106586362L);
        keyLongF =   640  >>> 134 | 640 << (~134 + 1);
        keyLongG = Long.reverse(8309068940713433338L);
        maskG = Long.reverse(1152921504606846976L);
        keyLongC = Integer.reverse(-805306368);
        deleteResultB =   -1  >>> 60 | -1 << (~60 + 1);
        deleteResultC = Long.reverse(7156147436106586362L);
        loadedFlagB =   100663296  >>> 55 | 100663296 << (~55 + 1);
        loadedFlagA = Long.reverse(8309068940713433338L);
        containsFlagB = Long.reverse(1152921504606846976L);
        containsFlagC = Integer.reverse(-1342177280);
        keyCodeD = Long.reverse(7156147436106586362L);
        keyLongH =   1792  >>> 231 | 1792 << (~231 + 1);
        keyLongI = Long.reverse(8309068940713433338L);
        keyCodeE = Long.reverse(1152921504606846976L);
        // rotate right of 3840 (0xF00) by 40 uses a shift of 8. 0xF00 >>> 8 is 15, and 0xF00 << 24
        // shifts every set bit out. So keyLongJ is 15.
        keyLongJ =   3840  >>> 40 | 3840 << (~40 + 1);
        // Reversing the bits of 0xF0000000 gives 0x0000000F, so keyCodeF is also 15. The two
        // tables must hold at least 15 entries, because initEncryptedStrings writes indices 0 to
        // 14.
        keyCodeF = Integer.reverse(-268435456);
        // decryptedCache holds plaintexts by index. A null entry means that index has not been
        // decrypted yet.
        decryptedCache = new String[keyLongJ];
        encodedStrings = new String[keyCodeF];
        // Must run after both arrays are allocated, or the writes into encodedStrings would fail
        // with a NullPointerException.
        initEncryptedStrings();
        // Created last, so the string table is fully populated before any caller can reach the
        // adapter.
        INSTANCE = new IdentityJsonAdapter();
    }

    // Resolved by name from bootstrapCallSite; decrypts and caches one entry of the string table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with fixed XOR values here. A call site's key argument is
        // therefore not the raw cipher key, and changing either constant changes what every entry
        // decrypts to.
        key = key ^ 8L ^ 0x3752d2291149bd09L;
        // Decryption happens only on the first request for an index. After that the cached string
        // is returned unchanged.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and SecretKeyFactory are obtained for each first-time decryption.
                // Nothing is reused across indices.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or factory becomes an unchecked exception, so
                // callers never see the checked lookup exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 114, 69));
            }
            // Splits the long into 8 bytes, most significant first. keyBytes[0] takes bits 63 to
            // 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56 & 0xFF);
            for (int i = 1; i < 8; i++) {
                // For byte i, shifting left by i * 8 moves that byte to the top, and >>> 56 brings
                // it down. For i = 1 this selects bits 55 to 48.
                keyBytes[i] = (byte) (key << i * 8 >>> 56 & 0xFF);
            }
            // The 8 key bytes become a DESKeySpec, and the cipher is initialised for decryption
            // with a fixed 8-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8. A malformed entry or
            // a wrong key throws here before anything is cached, so the slot stays null and the
            // next call retries.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Reports Identity as the type this adapter handles.
     */
    @Override
    public Class<?> getType() {
        return Identity.class;
    }

    /**
     * Bootstrap for every string call site. It finds a static method of this class by name and
     * descriptor, adapts it with asType to the MethodType the caller requested, and wraps it in a
     * MutableCallSite.
     */
    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // asType makes the target's type equal the requested type exactly, which
            // CallSiteLinkage.site later checks against stringSiteType.
            return new MutableCallSite(lookup.findStatic(IdentityJsonAdapter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 7, 70), IdentityJsonAdapter.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            // Lookup failures are rethrown with the requested name and type in the message and the
            // original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 7, 67) + name + StringDecoder7.C("", (byte) 7, 67) + type.toString(), e);
        }
    }

    /**
     * Reads the integer type tag first and dispatches on it: 0 builds a PlayerProfile2, 1 builds a
     * KnownNameIdentity, and any other value throws an IllegalArgumentException whose message ends
     * with the tag.
     */
    @Override
    public Identity fromJson(@Nonnull JSONObject json) {
        // Each stringSiteN call yields a field name from the decrypted table. The index argument
        // picks the entry and the key argument decrypts it.
        final int type = json.getInt(stringSite0(reloadResultB & keyCodeC, keyLongD));
        switch (type) {
            case 0: {
                // For a profile the name is read unconditionally. The two ids are optional.
                final String name = json.getString(stringSite1(maskY, maskZ ^ keyLongE));

                // has() is checked before getString, so an absent id becomes null instead of being
                // read. Present ids go through UuidFormatter.parseUuid, the counterpart of the
                // stripHyphens form that toJson writes.
                final UUID mojang = json.has(stringSite2(deleteCodeB & deleteResultA, deleteCodeA)) ? UuidFormatter.parseUuid(json.getString(stringSite3(keyLongF, keyLongG ^ maskG))) : null;
                final UUID bedrock = json.has(stringSite4(keyLongC & deleteResultB, deleteResultC)) ? UuidFormatter.parseUuid(json.getString(stringSite5(loadedFlagB, loadedFlagA ^ containsFlagB))) : null;
                // mojang and bedrock may both be null here. Only name comes from a required read.
                return new PlayerProfile2(name, mojang, bedrock);
            }
            case 1: {
                final String knownName = json.getString(stringSite6(containsFlagC, keyCodeD));
                return new KnownNameIdentity(knownName);
            }
            default:
                // The message prefix is decrypted only on this failure path, so a valid tag never
                // touches site 7.
                throw new IllegalArgumentException(stringSite7(keyLongH, keyLongI ^ keyCodeE) + type);
        }
    }

    /**
     * Writes the same tag values fromJson expects: typeValue (0) for PlayerProfile2 and keyMaskC
     * (1) for KnownNameIdentity. Any other Identity class throws, naming its canonical class name.
     */
    @Override
    public JSONObject toJson(@Nonnull Identity identity) {
        final JSONObject json = new JSONObject();
        // PlayerProfile2 is tested before KnownNameIdentity, so an object of both types would be
        // written as a profile.
        if (identity instanceof PlayerProfile2) {
            final PlayerProfile2 profile = (PlayerProfile2) identity;
            json.put(stringSite8(typeKeyId, fileDefaultFlag), typeValue);
            json.put(stringSite9(fileLoadFlag, keyLongA ^ ensureFlagA), profile.getName());

            UUID mojang = profile.getMojangId();
            // Null ids are skipped rather than written. fromJson's has() checks then read them
            // back as null, so absence round-trips.
            if (mojang != null) {
                // Ids are stored without hyphens via UuidFormatter.stripHyphens.
                json.put(stringSite10(keyLongB, value), UuidFormatter.stripHyphens(mojang));
            }

            UUID bedrock = profile.getBedrockId();
            if (bedrock != null) {
                json.put(stringSite11(reloadResult, saveResultA ^ keyCodeA), UuidFormatter.stripHyphens(bedrock));
            }
        } else if (identity instanceof KnownNameIdentity) {
            final KnownNameIdentity knownIdentity = (KnownNameIdentity) identity;
            // The tag value keyMaskC is 1, matching case 1 in fromJson.
            json.put(stringSite13(keyMaskA & keyMaskB, keyCodeB), keyMaskC);
            json.put(stringSite14(keyLowA, existsFlagA ^ reloadFlag), knownIdentity.getKnownName());
        } else throw new IllegalArgumentException(stringSite12(ensureDefault, createdResult ^ containsFlagA) + identity.getClass().getCanonicalName());
        return json;
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initEncryptedStrings() {
        // Assigns the static field file and derives a key from it with the same XOR constant that
        // a() uses.
        file = 6852559459814601422L;
        long key = file ^ 0x3752d2291149bd09L;
        try {
            // A cipher is prepared with the key bytes built the same big-endian way as in a(),
            // though the table entries themselves are stored still encoded.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56 & 0xFF);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56 & 0xFF);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1, only i == 0 runs, so only the case 0 branch executes and
            // fills indices 0 to 14.
            for (int i = 0, count = 1; i < count; i++) {
                switch (i) {
                    case 0:
                        // Each entry comes from a StringDecoder7 call and stays in encoded form
                        // until a() Base64-decodes and decrypts it on first use.
                        encodedStrings[0] = StringDecoder7.B("", (byte) 65, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 65, 66);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 65, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 65, 66);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 65, 66);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 65, 66);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 65, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 65, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 65, 65);
                        break;
                }
            }
        } catch (Throwable _throw) {
            // Any failure, checked or not, is rethrown unchanged through rethrow. A failure here
            // aborts class initialisation.
            throw rethrow(_throw);
        }
    }

    /**
     * Throws the given Throwable unchanged while letting the compiler treat it as unchecked,
     * because T is inferred as RuntimeException at the call site. The method never returns, and
     * the throw at the call site only satisfies the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lazily links call site 0 and invokes it with index and key, returning the decrypted string.
     * The same pattern repeats for stringSite1 to stringSite14, each with its own cell.
     */
    private static String stringSite0(int index, long key) {
        // Cell 0 belongs to this method, and cell 1 belongs to bootstrapHandle. Sites 1 to 14 use
        // cells 2 to 15.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);

        if (linked == null) {
            try {
                // site() runs the bootstrap with an empty name and the (int, long) -> String type,
                // then verifies the result.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored in the cell too, so every later call rethrows the
                // same error instead of retrying the bootstrap.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact requires the target type to be exactly (int, long)String. site() has
            // already checked this, and the cast to String plus the argument types here must not
            // change.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from the target, including those of a(), propagate unchanged and
            // unwrapped.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Finds and caches, in cell 1, a static method of this class with the bootstrap signature. All
     * string sites share this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(IdentityJsonAdapter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted into the matching LinkageError by
                // failure(), so the cell can store them.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        // Throws the stored error if the lookup failed, otherwise returns the handle.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object, the same shape as bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) -> String, the type each string call site's target must have exactly.
     */
    private static MethodType stringSiteType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long key) {
        // Cell 2, used only by this site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        // Cell 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        // Cell 4.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        // Cell 5.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        // Cell 6.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        // Cell 7.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite7(int index, long key) {
        // Cell 8.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite8(int index, long key) {
        // Cell 9.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite9(int index, long key) {
        // Cell 10.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite10(int index, long key) {
        // Cell 11.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite11(int index, long key) {
        // Cell 12.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite12(int index, long key) {
        // Cell 13.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite13(int index, long key) {
        // Cell 14.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite14(int index, long key) {
        // Cell 15, the last of the 16 cells.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds one linked result per cell: either a value, such as a CallSite or a MethodHandle, or
     * the LinkageError raised while producing it.
     */
    private static final class CallSiteLinkage {
        /**
         * 16 cells: one for the bootstrap handle and one for each of the 15 string sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(16);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first stored result wins. If two threads link the same cell at once, the loser's
         * result is dropped and both return the winner's, so every caller sees one outcome.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with the given arguments and checks that it returned a CallSite
         * whose target type equals arguments[2], the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. An existing LinkageError cause is
         * returned directly. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their matching errors, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError) error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                // The returned error carries the original cause if there was one, otherwise the
                // reflective exception itself.
                return (LinkageError) error;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow: it always throws, and callers write throw
         * only to satisfy the compiler.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
