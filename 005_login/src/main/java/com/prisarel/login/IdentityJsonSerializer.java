/*
 * Converts Identity values to and from JSONObject, writing an integer type marker plus the fields
 * of a PlayerIdentity (name and two optional UUIDs) or a ProtectedName (known name), and reading
 * them back by switching on that marker. Every JSON key and error message text comes from a table
 * of encrypted strings that the static initializer fills from StringDecoder7 before INSTANCE is
 * created. Each stringSiteN method links, on its first call, a MutableCallSite whose target is the
 * static method a; a decrypts one table entry chosen by an int index and long key and caches the
 * plain text in decryptedCache. CallSiteLinker keeps each linked call site, or the LinkageError
 * from linking it, in a shared 16-slot atomic array, and cell 1 holds the bootstrap handle that
 * all other cells are built from. The round trip only holds if toJson and fromJson pass index/key
 * pairs that select matching key entries.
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
 * JsonConverter for the Identity base type; the two concrete subtypes it understands are chosen by
 * instanceof in toJson and by the numeric marker in fromJson.
 */
public class IdentityJsonSerializer implements JsonConverter<Identity> {
    private static long keyPart2;
    private static int keyPart3;
    private static long keyPart4;
    private static long keyPart5;
    private static long keyPart6;
    private static long keyPart7;
    private static int keyPart8;
    private static int keyPart9;
    private static int keyPart10;
    private static long keyPart11;
    /**
     * Fields with initializers here run before the static block below because static initializers
     * execute in textual order; the rotate of 0 by any distance stays 0.
     */
    private static int keyPart1 = (0 >>> 198 | 0 << -198) & ~0;
    private static int keyPart12;
    private static int keyPart13;
    private static long keyPart14;
    private static long keyPart15;
    private static long keyPart16;
    private static int keyPart17;
    /**
     * Assigned as the last step of the static block, so the string table is already loaded before
     * any caller can reach it.
     */
    public static final IdentityJsonSerializer INSTANCE;
    private static int keyPart18;
    private static int keyPart19;
    private static int keyPart20;
    private static int keyPart21;
    private static int keyPart22;
    private static int keyPart23;
    private static long keyPart24;
    /**
     * Set inside loadEncryptedStrings and XORed there with the same 64-bit constant that a uses.
     */
    private static long cipherKey;
    /**
     * One Base64 cipher text per index; filled once by loadEncryptedStrings and read by a.
     */
    private static String[] encryptedStrings;
    private static int keyPart25;
    private static int keyPart26;
    private static long keyPart27;
    private static long keyPart28 = Long.reverse(-1294650221153987985L);
    private static int keyPart29;
    private static int keyPart30;
    private static long keyPart31;
    private static int keyPart32;
    private static int keyPart33;
    private static long keyPart34;
    private static long keyPart35 = Long.reverse(2305843009213693952L);
    private static long keyPart36;
    private static int keyPart37 = Integer.reverse(0);
    private static long keyPart38;
    private static int keyPart39;
    /**
     * Same length as encryptedStrings; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static int keyPart40;
    private static int keyPart41;
    private static long keyPart42;
    private static long keyPart43;
    private static long keyPart44;
    private static long keyPart45;
    private static long keyPart46;

    // Looked up by the name "a" in bootstrapString, so the name has to stay.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both XORs fold into one: the effective key is the caller's key XOR (4 XOR the constant),
        // so every caller must pass a key already masked against that combination.
        key ^= 4L;
        key ^= 0xC3DE0F5749D2F25EL;
        // Decrypts only on the first request for an index; later calls return the cached text and
        // ignore the key they pass.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException with a decoded message, and the original exception is not
                // attached as its cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 9, 67));
            }

            // Splits the 64-bit key big-endian into eight bytes, e.g. key 0x0102030405060708 gives
            // bytes 01, 02 ... 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for(int i = 1; i < 8; ++i) {
                // Shifting left by i*8 drops the i higher bytes, then >>> 56 keeps the next byte
                // in the low eight bits; for i = 1 and the example key this yields 0x02.
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the key comes from a DESKeySpec over the eight bytes
            // and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the result as UTF-8; a wrong
            // key surfaces as BadPaddingException thrown out of a.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    static {
        // The pattern x >>> n | x << -n is a 32-bit right rotation; int shift distances use only
        // their low five bits, so -58 acts as 6 and 58 as 26, and ~103 + 1 is just -103.
        keyPart20 = 67108864 >>> 58 | 67108864 << -58;
        // Integer.reverse and Long.reverse mirror the bit order; these values become the index/key
        // arguments of the stringSite calls.
        keyPart8 = Integer.reverse(-1);
        keyPart43 = Long.reverse(-3600493230367681937L);
        keyPart30 = (256 >>> 103 | 256 << ~103 + 1) & ~0;
        keyPart44 = Long.reverse(-1294650221153987985L);
        keyPart27 = Long.reverse(2305843009213693952L);
        keyPart18 = Integer.reverse(-1073741824);
        keyPart11 = Long.reverse(-1294650221153987985L);
        keyPart31 = Long.reverse(2305843009213693952L);
        keyPart12 = Integer.reverse(536870912);
        keyPart4 = Long.reverse(-1294650221153987985L);
        keyPart14 = Long.reverse(2305843009213693952L);
        keyPart40 = Integer.reverse(Integer.MIN_VALUE);
        keyPart32 = Integer.reverse(-1610612736);
        keyPart41 = -1 >>> 244 | -1 << -244;
        keyPart46 = Long.reverse(-3600493230367681937L);
        keyPart3 = (192 >>> 197 | 192 << -197) & ~0;
        keyPart38 = Long.reverse(-1294650221153987985L);
        keyPart15 = Long.reverse(2305843009213693952L);
        keyPart26 = (14680064 >>> 213 | 14680064 << ~213 + 1) & ~0;
        keyPart10 = -1 >>> 233 | -1 << -233;
        keyPart42 = Long.reverse(-3600493230367681937L);
        keyPart19 = Integer.reverse(268435456);
        keyPart34 = Long.reverse(-3600493230367681937L);
        keyPart29 = Integer.reverse(-1879048192);
        keyPart7 = Long.reverse(-1294650221153987985L);
        keyPart2 = Long.reverse(2305843009213693952L);
        keyPart21 = Integer.reverse(1342177280);
        keyPart17 = (-1 >>> 125 | -1 << -125) & ~0;
        keyPart5 = Long.reverse(-3600493230367681937L);
        keyPart39 = Integer.reverse(-805306368);
        keyPart22 = Integer.reverse(-1);
        keyPart6 = Long.reverse(-3600493230367681937L);
        keyPart33 = 3072 >>> 72 | 3072 << -72;
        keyPart36 = Long.reverse(-3600493230367681937L);
        keyPart13 = 832 >>> 6 | 832 << -6;
        keyPart24 = Long.reverse(-3600493230367681937L);
        keyPart25 = Integer.reverse(1879048192);
        keyPart16 = Long.reverse(-1294650221153987985L);
        keyPart45 = Long.reverse(2305843009213693952L);
        keyPart9 = 15 >>> 96 | 15 << -96;
        keyPart23 = (1006632960 >>> 186 | 1006632960 << -186) & ~0;
        // Rotating 15 by 96 and -96 shifts by 0 both ways (96 & 31 == 0), so the cache gets 15
        // slots, covering indices 0 to 14 that loadEncryptedStrings writes.
        decryptedCache = new String[keyPart9];
        encryptedStrings = new String[keyPart23];
        // Must follow the two array allocations, since it writes into encryptedStrings by index.
        loadEncryptedStrings();
        INSTANCE = new IdentityJsonSerializer();
    }

    /**
     * Sets cipherKey, builds a decrypt-mode cipher from it the same way a does, then fills
     * encryptedStrings from StringDecoder7.
     */
    private static void loadEncryptedStrings() {
        try {
            cipherKey = -699678837694394249L;
            // Same byte-splitting and cipher setup as in a, using the stored constant instead of a
            // caller key.
            long key = cipherKey ^ 0xC3DE0F5749D2F25EL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Only the first pass runs.
            int passes = 1;
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0:
                        // Pass 0 assigns all fifteen slots 0 through 14, matching the array length
                        // set in the static block.
                        encryptedStrings[0] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)47, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte)47, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[9] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[10] = StringDecoder7.A("", (byte)47, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte)47, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte)47, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)47, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)47, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)47, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)47, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)47, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)47, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte)47, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte)47, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte)47, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[12] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[13] = StringDecoder7.E("", (byte)47, 69);
                        encryptedStrings[14] = StringDecoder7.E("", (byte)47, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)47, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)47, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes the Throwable on unchanged, checked or not; escaping a static initializer it
            // reaches callers wrapped in ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Bootstrap for every string site: finds a static method on this class through the given
     * lookup, adapts it to the requested type and returns it in a MutableCallSite.
     */
    private static Object bootstrapString(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType converts the found handle to the caller's (int, long)String type;
            // CallSiteLinker.site later rejects the site if the target type still differs from
            // that type.
            return new MutableCallSite(lookup.findStatic(IdentityJsonSerializer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)23, 70), IdentityJsonSerializer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message joins two decoded pieces with the requested name and type, and the
            // reflective exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte)23, 70) + name + StringDecoder7.A("", (byte)23, 65) + type.toString(), e);
        }
    }

    @Override
    public Class<?> getType() {
        // Returns the Identity base type rather than either subtype handled below.
        return Identity.class;
    }

    @Override
    public JSONObject toJson(@Nonnull Identity identity) {
        JSONObject object = new JSONObject();
        // PlayerIdentity is written with marker Integer.reverse(0), which is 0 and selects case 0
        // in fromJson.
        if (identity instanceof PlayerIdentity) {
            PlayerIdentity player = (PlayerIdentity)identity;
            object.put(stringSite0(keyPart1, keyPart28 ^ keyPart35), keyPart37);
            object.put(stringSite1(keyPart20 & keyPart8, keyPart43), player.getName());
            UUID mojangId = player.getMojangId();
            // The key is left out when the UUID is null, and fromJson maps an absent key back to
            // null, so null survives the round trip.
            if (mojangId != null) {
                object.put(stringSite2(keyPart30, keyPart44 ^ keyPart27), UuidUtil.uuidToString(mojangId));
            }

            UUID bedrockId = player.getBedrockId();
            if (bedrockId != null) {
                object.put(stringSite3(keyPart18, keyPart11 ^ keyPart31), UuidUtil.uuidToString(bedrockId));
            }
        } else {
            // Only the two known subtypes are supported; any other Identity is rejected with its
            // canonical class name appended to the message.
            if (!(identity instanceof ProtectedName)) {
                throw new IllegalArgumentException(stringSite4(keyPart3, keyPart38 ^ keyPart15) + identity.getClass().getCanonicalName());
            }

            ProtectedName protectedName = (ProtectedName)identity;
            // Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0, giving 1, which
            // selects case 1 in fromJson.
            object.put(stringSite5(keyPart12, keyPart4 ^ keyPart14), keyPart40);
            object.put(stringSite6(keyPart32 & keyPart41, keyPart46), protectedName.getKnownName());
        }

        return object;
    }

    @Override
    public Identity fromJson(@Nonnull JSONObject object) {
        // The marker decides which fields are read; its value must be 0 or 1 as written by toJson.
        int type = object.getInt(stringSite7(keyPart26 & keyPart10, keyPart42));
        Identity identity;
        switch (type) {
            case 0:
                String name = object.getString(stringSite8(keyPart19, keyPart34));
                // Checks the key with has before calling getString, so a missing Mojang id yields
                // null instead of a lookup on an absent key.
                UUID mojangId = object.has(stringSite9(keyPart29, keyPart7 ^ keyPart2)) ? UuidUtil.parseUuid(object.getString(stringSite10(keyPart21 & keyPart17, keyPart5))) : null;
                // Same presence check for the Bedrock id.
                UUID bedrockId = object.has(stringSite11(keyPart39 & keyPart22, keyPart6)) ? UuidUtil.parseUuid(object.getString(stringSite12(keyPart33, keyPart36))) : null;
                identity = new PlayerIdentity(name, mojangId, bedrockId);
                break;
            case 1:
                String knownName = object.getString(stringSite13(keyPart13, keyPart24));
                identity = new ProtectedName(knownName);
                break;
            default:
                // Any marker other than 0 or 1 fails with IllegalArgumentException, the value
                // appended to the message.
                throw new IllegalArgumentException(stringSite14(keyPart25, keyPart16 ^ keyPart45) + type);
        }

        return identity;
    }

    /**
     * Throws its argument unchecked: T is erased, so the cast is not checked and checked
     * exceptions pass without a throws clause; the RuntimeException return type only lets callers
     * write throw rethrow(x), since it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    /**
     * Resolves the call site held in cell 0, linking it on first use, then calls its target with
     * the index and key to get the decrypted string.
     */
    private static String stringSite0(final int index, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null)
            try {
                // The argument list is (lookup, name, type), and CallSiteLinker.site compares the
                // linked target's type with the element at position 2.
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A LinkageError from linking is stored in the cell, so every later call rethrows
                // the same error from get instead of retrying.
                linker = CallSiteLinker.keep(0, null, error);
            }

        try {
            // invokeExact requires the call type to equal the target type exactly; the (String)
            // cast and the int/long arguments give (int, long)String, which site already verified,
            // and without the cast the call would throw WrongMethodTypeException.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from a, including its checked cipher exceptions, reach the caller
            // unchanged.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap MethodHandle shared by every stringSite method, so the lookup
     * runs once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(IdentityJsonSerializer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to the matching LinkageError before
                // being cached, keeping each cell's error slot typed as LinkageError.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }

        return (MethodHandle)linker.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the shape of bootstrapString.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, the shape every string site's target must have.
     */
    private static MethodType stringSiteType() {
        final Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same steps as stringSite0 in cell 2; cell 1 belongs to bootstrapHandle, so stringSiteN for N
     * of 1 or more uses cell N + 1.
     */
    private static String stringSite1(final int index, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite2(final int index, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite3(final int index, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite4(final int index, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite5(final int index, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(6, null, error);
            }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite6(final int index, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(7, null, error);
            }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the marker key that fromJson reads first.
     */
    private static String stringSite7(final int index, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(8, null, error);
            }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite8(final int index, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(9, null, error);
            }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite9(final int index, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(10, null, error);
            }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite10(final int index, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(11, null, error);
            }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite11(final int index, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(12, null, error);
            }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite12(final int index, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(13, null, error);
            }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite13(final int index, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(14, null, error);
            }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 15, the last of the 16 cells allocated in CallSiteLinker.
     */
    private static String stringSite14(final int index, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(15);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(15, null, error);
            }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Immutable holder for either a linked object or the LinkageError from linking it; instances
     * live in the static cells array, one per call location.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells;

        /**
         * Rethrows the stored error on every call after a failed link, otherwise returns the
         * linked object, which may be a CallSite or a MethodHandle depending on the cell.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * Runs the bootstrap with the given arguments and accepts its result only if it is a
         * CallSite whose target type equals arguments[2]; a ClassCastException or
         * WrongMethodTypeException raised here is wrapped like any non-Error throwable.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made;
                final boolean isCallSite = (made = bootstrap.invokeWithArguments(arguments)) instanceof CallSite;
                if (!isCallSite)
                    throw new ClassCastException();
                CallSite callSite = (CallSite)made;
                if (!callSite.getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                // Errors pass through unchanged so an existing LinkageError is not wrapped twice.
                throw error;
            } catch (Throwable thrown) {
                // Other failures are wrapped in BootstrapMethodError, a LinkageError, so callers
                // can cache them in a cell.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking a Lookup first and at least two parameters, invokes it, and
         * passes the result through an identity handle of the class in arguments[2] to convert it
         * to that type.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps reflective exceptions to the matching linkage error: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError)thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself.
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow in the outer class, used by the stringSite methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }

        static CallSiteLinker keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet only stores into an empty cell, so when threads race to link the same
            // cell the first published entry wins and later values are discarded.
            CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            // Returns whatever the cell holds after the attempt, possibly another thread's entry,
            // so every caller uses the same linked site.
            return (CallSiteLinker)CallSiteLinker.cells.get(cell);
        }

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static {
            // Sixteen cells: 0 for stringSite0, 1 for the bootstrap handle, and 2 through 15 for
            // stringSite1 to stringSite14.
            cells = new AtomicReferenceArray<CallSiteLinker>(16);
        }
    }
}
