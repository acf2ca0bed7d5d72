/*
 * Converts Identity values to and from JSONObject. serialize writes a numeric type tag plus
 * fields: PlayerIdentity gets a name and optional mojangId and bedrockId as compact UUID strings,
 * and KnownNameIdentity gets its known name. deserialize reads the tag back and rebuilds the
 * matching object. No JSON key or error text is a literal; each comes from a small static method
 * that lazily links a MutableCallSite and invokes its (int, long) -> String target with an index
 * and a seed held in static fields. Method a DES-decrypts an indexed Base64 entry of
 * encryptedStrings and caches it in decryptedStrings. The static initializer must set those
 * fields, size both tables and fill encryptedStrings before INSTANCE is created.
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
 * Holds no instance fields, so the single INSTANCE can be shared; all state lives in the static
 * tables and the Linkage cells.
 */
public class IdentityJsonConverter implements IdentityConverter<Identity> {
    /**
     * Cache of decoded strings, one slot per index; a null slot means that index has not been
     * decoded yet.
     */
    private static String[] decryptedStrings;
    /**
     * Each key or message has an index field, a seed field and sometimes a mask. Callers AND an
     * index with its mask, or XOR a seed with its mask, before invoking, so changing one of the
     * pair means checking the other.
     */
    private static int unsupportedMessageIndex;
    private static int readBedrockIdPresenceKeyIndexMask;
    private static long stringKeySeed;
    private static long readNameKeySeed;
    private static int bedrockIdKeyIndex;
    private static long readBedrockIdKeySeedMask;
    private static int playerNameKeyIndexMask;
    private static long readBedrockIdKeySeed;
    private static int readTypeKeyIndexMask;
    private static long unknownTypeMessageSeed;
    private static long knownNameKeySeed;
    /**
     * Tag written for KnownNameIdentity; the static block sets it to 1, matching case 1 of
     * deserialize.
     */
    private static int knownNameTypeId;
    private static int readBedrockIdPresenceKeyIndex;
    private static long knownNameKeySeedMask;
    private static long bedrockIdKeySeedMask;
    private static int knownNameTypeKeyIndexMask;
    private static long unknownTypeMessageSeedMask;
    /**
     * Shared converter, created last in the static block, after the string tables are filled.
     */
    public static final IdentityJsonConverter INSTANCE;
    private static long readMojangIdKeySeedMask;
    /**
     * Both counts come out as 15 and size the two string tables, whose slots 0 to 14 are used.
     */
    private static int decryptedCount;
    private static long readMojangIdPresenceKeySeedMask;
    private static int readMojangIdPresenceKeyIndex;
    private static long playerNameKeySeed;
    private static long readKnownNameKeySeed;
    private static int mojangIdKeyIndex;
    private static int knownNameKeyIndex;
    private static int encryptedCount;
    private static int readTypeKeyIndex;
    private static int playerNameKeyIndex;
    /**
     * Base64 text per index, filled by initEncryptedStrings and read by a before decryption.
     */
    private static String[] encryptedStrings;
    private static long unsupportedMessageSeed;
    private static long bedrockIdKeySeed;
    private static int knownNameTypeKeyIndex;
    private static long readTypeKeySeed;
    /**
     * Tag written for PlayerIdentity; the static block sets it to Integer.reverse(0), which is 0,
     * matching case 0 of deserialize.
     */
    private static int playerTypeId;
    private static int readMojangIdKeyIndex;
    private static int readNameKeyIndex;
    private static long unsupportedMessageSeedMask;
    private static long readMojangIdPresenceKeySeed;
    private static int readKnownNameKeyIndex;
    private static long mojangIdKeySeed;
    private static long knownNameTypeKeySeed;
    private static long playerTypeKeySeed;
    private static int readBedrockIdKeyIndex;
    private static long readBedrockIdPresenceKeySeed;
    private static int readNameKeyIndexMask;
    /**
     * Rotating 0 by any distance stays 0, so this index is 0 from declaration onward.
     */
    private static int playerTypeKeyIndex = 0 >>> 241 | 0 << -241;
    private static int unknownTypeMessageIndex;
    private static long readMojangIdKeySeed;

    static {
        // Java masks int shift distances to five bits, so a pattern like x >>> 166 | x << -166 is
        // a right rotation by 6. Long.reverse and Integer.reverse mirror the bit order.
        playerTypeKeySeed = Long.reverse(-4726979993685039050L);
        playerTypeId = Integer.reverse(0);
        // 166 masks to 6, so 64 rotated right by 6 gives 1. The mask below is reverse(-1), which
        // is -1, so the AND leaves the player name index at 1.
        playerNameKeyIndex = 64 >>> 166 | 64 << -166;
        playerNameKeyIndexMask = Integer.reverse(-1);
        playerNameKeySeed = Long.reverse(-4726979993685039050L);
        // Integer.reverse of 0x40000000 moves bit 30 to bit 1, giving 2.
        mojangIdKeyIndex = Integer.reverse(1073741824);
        mojangIdKeySeed = Long.reverse(-4726979993685039050L);
        // ~30 + 1 is -30, so this rotates 0xC0000000 right by 30 and gives 3; the AND with ~0
        // changes nothing.
        bedrockIdKeyIndex = (-1073741824 >>> 30 | -1073741824 << ~30 + 1) & ~0;
        bedrockIdKeySeed = Long.reverse(7090465428535142454L);
        bedrockIdKeySeedMask = Long.reverse(-2594073385365405696L);
        knownNameTypeKeyIndex = Integer.reverse(536870912);
        knownNameTypeKeyIndexMask = (-1 >>> 119 | -1 << ~119 + 1) & ~0;
        knownNameTypeKeySeed = Long.reverse(-4726979993685039050L);
        // 173 masks to 13, so 8192 (2^13) rotated right by 13 is 1, the tag that deserialize maps
        // to KnownNameIdentity.
        knownNameTypeId = (8192 >>> 173 | 8192 << -173) & ~0;
        knownNameKeyIndex = Integer.reverse(-1610612736);
        knownNameKeySeed = Long.reverse(7090465428535142454L);
        knownNameKeySeedMask = Long.reverse(-2594073385365405696L);
        // Integer.reverse of 0x60000000 gives 6, the index used for the unsupported-type message.
        unsupportedMessageIndex = Integer.reverse(1610612736);
        unsupportedMessageSeed = Long.reverse(7090465428535142454L);
        unsupportedMessageSeedMask = Long.reverse(-2594073385365405696L);
        // 122 masks to 26, and 0x1C000000 rotated right by 26 gives 7. The keys used for reading
        // take indices 7 to 14, separate from the writing keys 0 to 5.
        readTypeKeyIndex = 469762048 >>> 122 | 469762048 << ~122 + 1;
        readTypeKeyIndexMask = Integer.reverse(-1);
        readTypeKeySeed = Long.reverse(-4726979993685039050L);
        readNameKeyIndex = Integer.reverse(268435456);
        readNameKeyIndexMask = -1 >>> 44 | -1 << -44;
        readNameKeySeed = Long.reverse(-4726979993685039050L);
        readMojangIdPresenceKeyIndex = Integer.reverse(-1879048192);
        readMojangIdPresenceKeySeed = Long.reverse(7090465428535142454L);
        readMojangIdPresenceKeySeedMask = Long.reverse(-2594073385365405696L);
        readMojangIdKeyIndex = Integer.reverse(1342177280);
        readMojangIdKeySeed = Long.reverse(7090465428535142454L);
        readMojangIdKeySeedMask = Long.reverse(-2594073385365405696L);
        readBedrockIdPresenceKeyIndex = Integer.reverse(-805306368);
        readBedrockIdPresenceKeyIndexMask = -1 >>> 178 | -1 << -178;
        readBedrockIdPresenceKeySeed = Long.reverse(-4726979993685039050L);
        readBedrockIdKeyIndex = Integer.reverse(805306368);
        readBedrockIdKeySeed = Long.reverse(7090465428535142454L);
        readBedrockIdKeySeedMask = Long.reverse(-2594073385365405696L);
        // 0xA0000001 rotated right by 29 gives 5 | 8, which is 13.
        readKnownNameKeyIndex = -1610612735 >>> 29 | -1610612735 << -29;
        readKnownNameKeySeed = Long.reverse(-4726979993685039050L);
        // 123 masks to 27, and 0x70000000 rotated right by 27 gives 14, the last used index.
        unknownTypeMessageIndex = (1879048192 >>> 123 | 1879048192 << -123) & ~0;
        unknownTypeMessageSeed = Long.reverse(7090465428535142454L);
        unknownTypeMessageSeedMask = Long.reverse(-2594073385365405696L);
        // Integer.reverse of 0xF0000000 gives 15.
        decryptedCount = Integer.reverse(-268435456);
        // 254 masks to 30, and 0xC0000003 rotated right by 30 gives 3 | 12, which is 15, so both
        // tables get 15 slots.
        encryptedCount = (-1073741821 >>> 254 | -1073741821 << -254) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays exist, because it writes into encryptedStrings; an exception
        // escaping it makes class initialization fail.
        initEncryptedStrings();
        // Created last, so any use of INSTANCE finds the tables already in place.
        INSTANCE = new IdentityJsonConverter();
    }

    // Bootstrap that binds a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by a name and a descriptor, resolving the
            // descriptor with this class's loader. It then wraps the method in a MutableCallSite
            // adapted by asType to the requested type, so it can back any of the key methods.
            return new MutableCallSite(lookup.findStatic(IdentityJsonConverter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 32, 67), IdentityJsonConverter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException whose text includes the
            // requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 32, 70) + name + StringDecoder7.D("", (byte) 32, 68)
                    + type.toString(), ex);
        }
    }

    /**
     * Builds a new JSONObject per call, writing the tag first and then the fields. A null mojangId
     * or bedrockId produces no entry at all, rather than a null value.
     */
    @Override
    public JSONObject serialize(@Nonnull Identity target) {
        JSONObject json = new JSONObject();
        // PlayerIdentity is tested first, so an object that is also a KnownNameIdentity would be
        // written as a player.
        if (target instanceof PlayerIdentity) {
            PlayerIdentity identity = (PlayerIdentity) target;
            // Index 0 with a plain seed; the value is the tag 0.
            json.put(playerTypeKey(playerTypeKeyIndex, playerTypeKeySeed), playerTypeId);
            json.put(playerNameKey(playerNameKeyIndex & playerNameKeyIndexMask, playerNameKeySeed), identity.getName());
            UUID mojangId = identity.getMojangId();
            // Omitting the key here is what lets deserialize decide presence with has() before
            // reading.
            if (mojangId != null) {
                json.put(mojangIdKey(mojangIdKeyIndex, mojangIdKeySeed), UuidCodec.toCompactString(mojangId));
            }
            UUID bedrockId = identity.getBedrockId();
            if (bedrockId != null) {
                // This seed is the XOR of bedrockIdKeySeed with its mask, not the raw field.
                json.put(bedrockIdKey(bedrockIdKeyIndex, bedrockIdKeySeed ^ bedrockIdKeySeedMask),
                        UuidCodec.toCompactString(bedrockId));
            }
        } else if (target instanceof KnownNameIdentity) {
            KnownNameIdentity identity = (KnownNameIdentity) target;
            json.put(knownNameTypeKey(knownNameTypeKeyIndex & knownNameTypeKeyIndexMask, knownNameTypeKeySeed),
                    knownNameTypeId);
            json.put(knownNameKey(knownNameKeyIndex, knownNameKeySeed ^ knownNameKeySeedMask), identity.getKnownName());
        } else {
            // A null target also lands here, because instanceof is false for null, and
            // target.getClass() then throws NullPointerException. For anonymous or local classes
            // getCanonicalName returns null, which is appended as the text null.
            throw new IllegalArgumentException(
                    unsupportedIdentityMessage(unsupportedMessageIndex, unsupportedMessageSeed ^ unsupportedMessageSeedMask)
                            + target.getClass().getCanonicalName());
        }
        return json;
    }

    /**
     * Sets stringKeySeed and fills encryptedStrings from StringDecoder7. It is called once from
     * the static block, before any key lookup.
     */
    private static void initEncryptedStrings() {
        try {
            stringKeySeed = 7788518234887972422L;
            // The DES key comes from stringKeySeed XORed with a fixed 64-bit constant.
            long key = stringKeySeed ^ 0xc3c32e44753b617cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key big-endian. Byte 0 is bits 63 to 56; for i = 2, shifting left
            // by 16 and then right by 56 keeps bits 47 to 40.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes. DESKeySpec uses
            // exactly the first eight bytes of keyBytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1, the loop runs once with pass 0, so the case 0 branch supplies all
            // 15 entries, slots 0 to 14.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 62, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 62, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 62, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 62, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes any Throwable through unwrapped, checked ones included, so the caller
            // sees the original exception.
            throw rethrow(thrown);
        }
    }

    /**
     * Reads the integer tag and dispatches on it: 0 rebuilds a PlayerIdentity and 1 a
     * KnownNameIdentity. Any other value, for example 3, throws IllegalArgumentException with the
     * message text followed by 3.
     */
    @Override
    public Identity deserialize(@Nonnull JSONObject json) {
        // Index 7 ANDed with an all-ones mask stays 7.
        int type = json.getInt(readTypeKey(readTypeKeyIndex & readTypeKeyIndexMask, readTypeKeySeed));
        switch (type) {
            case 0: {
                // Constructor arguments are the name, then mojangId, then bedrockId. Each UUID is
                // read only when its presence key is found by has(), otherwise null is passed,
                // mirroring how serialize leaves out null UUIDs.
                return new PlayerIdentity(
                        json.getString(readNameKey(readNameKeyIndex & readNameKeyIndexMask, readNameKeySeed)),
                        json.has(readMojangIdPresenceKey(readMojangIdPresenceKeyIndex,
                                readMojangIdPresenceKeySeed ^ readMojangIdPresenceKeySeedMask))
                                ? UuidCodec
                                        .parseUuid(json.getString(readMojangIdKey(readMojangIdKeyIndex,
                                                readMojangIdKeySeed ^ readMojangIdKeySeedMask)))
                                : null,
                        json.has(readBedrockIdPresenceKey(readBedrockIdPresenceKeyIndex & readBedrockIdPresenceKeyIndexMask,
                                readBedrockIdPresenceKeySeed))
                                ? UuidCodec
                                        .parseUuid(json.getString(readBedrockIdKey(readBedrockIdKeyIndex,
                                                readBedrockIdKeySeed ^ readBedrockIdKeySeedMask)))
                                : null);
            }
            case 1: {
                // Only the known-name string is read; no presence check is made, so that key has
                // to be present for this tag.
                return new KnownNameIdentity(
                        json.getString(readKnownNameKey(readKnownNameKeyIndex, readKnownNameKeySeed)));
            }
            default: {
                throw new IllegalArgumentException(
                        unknownTypeMessage(unknownTypeMessageIndex, unknownTypeMessageSeed ^ unknownTypeMessageSeedMask)
                                + type);
            }
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the seed with 0x3b and a fixed constant, then splits the result into bytes as in
        // initEncryptedStrings. The seed alone therefore decides which DES key decrypts the entry.
        long key = seed ^ 0x3bL ^ 0xc3c32e44753b617cL;
        // Only the first call for an index does the cipher work; later calls return the cached
        // string. An index outside 0 to 14 throws ArrayIndexOutOfBoundsException.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to create the cipher or key factory is reported as a RuntimeException
                // whose message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.F("", (byte) 57, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the plaintext bytes as UTF-8
            // before caching.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Returns Identity.class, not PlayerIdentity or KnownNameIdentity, although serialize accepts
     * only those two.
     */
    @Override
    public Class<?> getTargetClass() {
        return Identity.class;
    }

    /**
     * The cast to T is erased, so the original Throwable is thrown as it is, checked or not. The
     * RuntimeException return type only lets callers write throw rethrow(...) to satisfy flow
     * analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves cell 0 once. If the cell is empty, it builds a call site by invoking the
     * bootstrapHandle handle with a fresh lookup, an empty name and keyLookupType, then stores it.
     * A LinkageError is stored instead and rethrown on this call and every later one.
     */
    private static String playerTypeKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String shape, which Linkage.site has
            // already checked; index and seed are passed through unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows whatever the target throws without wrapping, including checked
            // exceptions from decryption.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the MethodHandle of a static method of this class whose type is bootstrapType.
     * A failed lookup is stored as a LinkageError, converted by Linkage.failure, and get rethrows
     * it on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(IdentityJsonConverter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object, the same parameter and return shape as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) -> String. Linkage.site compares each new target's type with this, and
     * invokeExact in every key method relies on that match.
     */
    private static MethodType keyLookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Links like playerTypeKey but uses cell 2; serialize calls it with index 1 for the player
     * name.
     */
    private static String playerNameKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; serialize passes index 2 with the unmasked mojangIdKeySeed.
     */
    private static String mojangIdKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; serialize passes index 3 with a seed formed by XOR with bedrockIdKeySeedMask.
     */
    private static String bedrockIdKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; gives the text placed before the class name of an unsupported target, from index 6.
     */
    private static String unsupportedIdentityMessage(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; receives index 4 after an AND with an all-ones mask.
     */
    private static String knownNameTypeKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; receives index 5 and an XOR-masked seed for the known-name field.
     */
    private static String knownNameKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; deserialize uses it with index 7 to read the tag.
     */
    private static String readTypeKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; receives index 8 for the player name when reading.
     */
    private static String readNameKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; receives index 9, and its result is only passed to has().
     */
    private static String readMojangIdPresenceKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; receives index 10, the key whose string value is parsed into the mojangId UUID.
     */
    private static String readMojangIdKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; receives index 11 after the mask AND, and its result is only passed to has().
     */
    private static String readBedrockIdPresenceKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; receives index 12, the key whose string value is parsed into the bedrockId UUID.
     */
    private static String readBedrockIdKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; receives index 13 for the known name when reading.
     */
    private static String readKnownNameKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; gives the text placed before an unknown tag value, from index 14.
     */
    private static String unknownTypeMessage(int index, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily resolved call sites and method handles, one cell each.
    private static final class Linkage {
        /**
         * 16 cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 15 hold one call site
         * per key method. Each cell starts null and is written at most once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        /**
         * A cell records either a resolved value or the LinkageError raised while resolving it.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first store wins. A losing thread gets the winner's
         * entry back from cells.get, so all callers share one object per cell.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again, the same instance, on each access, so a failed link is
         * never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name and type, so arguments[2] is the expected MethodType.
         * ClassCastException and WrongMethodTypeException are not Errors, so the catch below turns
         * them into BootstrapMethodError, while Errors pass through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns a LinkageError that is already the cause, if there is one. Otherwise it picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by exception type, defaults to
         * IncompatibleClassChangeError, and sets the cause to the underlying exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same erased-cast rethrow as the outer rethrow, used by every key method for whatever
         * its call-site target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
