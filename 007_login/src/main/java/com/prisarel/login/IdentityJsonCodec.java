/*
 * Converts Identity values to and from JSONObject for the login module, and holds its own table of
 * encrypted JSON key strings that are decrypted on first use. fromJson reads an integer type field
 * and builds either a PlayerIdentity (type 0) or a NamedLabel (type 1). toJson writes the matching
 * type id and fields. Every JSON key and error text comes from one of fifteen resolveXxx methods.
 * Each resolver links a MutableCallSite to the DES decryptor a once, caches it in
 * CallsiteCell.cellArray, and calls it with an (int index, long key) pair built from the static
 * fields below. The static initializer must fill those fields, allocate both string arrays and run
 * initStrings before INSTANCE can be used.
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
 * Stateless apart from static tables, so the shared INSTANCE can serve every caller; getType
 * reports Identity.class as the handled type.
 */
public class IdentityJsonCodec implements JsonAdapter<Identity> {
    private static int readKnownNameIndex;
    /**
     * Set inside initStrings and XORed with a fixed long to form the DES key built there.
     */
    private static long seed;
    /**
     * Base64 ciphertexts indexed by the int argument passed to a; filled by stage 0 of
     * initStrings.
     */
    private static String[] encrypted;
    /**
     * Each xxxKey/xxxKeyMask pair is XORed at its call site, so only the XOR of the two reaches a,
     * not either field alone.
     */
    private static long writeMojangIdKeyMask;
    private static long writeKnownNameKey;
    private static long hasMojangIdKey;
    private static int readNameIndex;
    /**
     * Computed in the static block as a rotate: 3932160 is 15 shifted left by 18, so the right
     * shift gives 15 and the left shift overflows to 0, giving 15 slots.
     */
    private static int cacheSize;
    private static long hasBedrockIdKeyMask;
    private static long unsupportedIdentityKeyMask;
    private static long writeMojangIdKey;
    /**
     * Fields with initializers run before the static block in textual order; this one is a rotate
     * of 0 and stays 0.
     */
    private static int writeTypeIndex = (0 >>> 12 | 0 << -12) & ~0;
    private static int hasMojangIdMask;
    private static long readKnownNameKey;
    /**
     * Same reversed constant as writeNameKey and readNameKey; these keys are passed to a without a
     * mask.
     */
    private static long writeTypeKey = Long.reverse(-8679826198671080409L);
    /**
     * Written by toJson as the type of a NamedLabel, so it has to equal the case fromJson uses to
     * build a NamedLabel.
     */
    private static int labelTypeId;
    private static int writeLabelTypeIndex;
    private static long writeBedrockIdKeyMask;
    private static int writeNameMask;
    private static long readTypeKeyMask;
    private static int hasMojangIdIndex;
    private static long writeKnownNameKeyMask;
    private static int readBedrockIdIndex;
    private static long unsupportedIdentityKey;
    private static long writeNameKey;
    /**
     * Integer.reverse of 0xF0000000 yields 15, matching cacheSize and the fifteen slots that
     * initStrings fills.
     */
    private static int encryptedSize;
    private static int writeKnownNameIndex;
    private static long readBedrockIdKeyMask;
    private static int unknownTypeIndex;
    private static long unknownTypeKeyMask;
    /**
     * Created last in the static block, after the string tables exist, so no caller can reach the
     * codec before initStrings has run.
     */
    public static final IdentityJsonCodec INSTANCE;
    private static int readMojangIdIndex;
    private static long readBedrockIdKey;
    private static long hasBedrockIdKey;
    private static int readNameMask;
    private static int unsupportedIdentityIndex;
    private static long writeLabelTypeKey;
    private static int readTypeIndex;
    private static int writeMojangIdIndex;
    private static long writeLabelTypeKeyMask;
    private static long readMojangIdKey;
    private static int writeBedrockIdIndex;
    private static long readNameKey;
    /**
     * A rotate of 0, which is 0; this is the value fromJson's case 0 expects for a PlayerIdentity.
     */
    private static int playerTypeId = (0 >>> 20 | 0 << -20) & ~0;
    private static int writeNameIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long readTypeKey;
    /**
     * Lazily filled cache of plaintexts, parallel to encrypted; a null slot means that index has
     * not been decrypted yet.
     */
    private static String[] decrypted;
    private static int hasBedrockIdIndex;
    private static long unknownTypeKey;
    private static long writeBedrockIdKey;

    static {
        // Shift distances are taken mod 32, so the pattern x >>> n | x << -n is a rotate;
        // resolve-call sites AND some indexes with masks like this one.
        writeNameMask = -1 >>> 54 | -1 << ~54 + 1;
        writeNameKey = Long.reverse(-8679826198671080409L);
        writeMojangIdIndex = 268435456 >>> 251 | 268435456 << -251;
        writeMojangIdKey = Long.reverse(5011116668535227431L);
        writeMojangIdKeyMask = Long.reverse(-4467570830351532032L);
        writeBedrockIdIndex = Integer.reverse(-1073741824);
        writeBedrockIdKey = Long.reverse(5011116668535227431L);
        writeBedrockIdKeyMask = Long.reverse(-4467570830351532032L);
        writeLabelTypeIndex = (33554432 >>> 151 | 33554432 << ~151 + 1) & ~0;
        writeLabelTypeKey = Long.reverse(5011116668535227431L);
        writeLabelTypeKeyMask = Long.reverse(-4467570830351532032L);
        // 176 mod 32 is 16, so 65536 >>> 16 is 1 and 65536 << 16 overflows to 0, giving 1, the
        // NamedLabel case in fromJson.
        labelTypeId = 65536 >>> 176 | 65536 << ~176 + 1;
        writeKnownNameIndex = 40960 >>> 141 | 40960 << ~141 + 1;
        writeKnownNameKey = Long.reverse(5011116668535227431L);
        writeKnownNameKeyMask = Long.reverse(-4467570830351532032L);
        unsupportedIdentityIndex = 6 >>> 160 | 6 << ~160 + 1;
        unsupportedIdentityKey = Long.reverse(5011116668535227431L);
        unsupportedIdentityKeyMask = Long.reverse(-4467570830351532032L);
        readTypeIndex = Integer.reverse(-536870912);
        readTypeKey = Long.reverse(5011116668535227431L);
        readTypeKeyMask = Long.reverse(-4467570830351532032L);
        readNameIndex = (67108864 >>> 151 | 67108864 << -151) & ~0;
        readNameMask = -1 >>> 194 | -1 << ~194 + 1;
        readNameKey = Long.reverse(-8679826198671080409L);
        hasMojangIdIndex = (589824 >>> 208 | 589824 << -208) & ~0;
        hasMojangIdMask = -1 >>> 35 | -1 << -35;
        hasMojangIdKey = Long.reverse(-8679826198671080409L);
        readMojangIdIndex = (40 >>> 2 | 40 << ~2 + 1) & ~0;
        readMojangIdKey = Long.reverse(-8679826198671080409L);
        hasBedrockIdIndex = Integer.reverse(-805306368);
        hasBedrockIdKey = Long.reverse(5011116668535227431L);
        hasBedrockIdKeyMask = Long.reverse(-4467570830351532032L);
        readBedrockIdIndex = (-1073741824 >>> 28 | -1073741824 << ~28 + 1) & ~0;
        readBedrockIdKey = Long.reverse(5011116668535227431L);
        readBedrockIdKeyMask = Long.reverse(-4467570830351532032L);
        readKnownNameIndex = 26624 >>> 139 | 26624 << ~139 + 1;
        readKnownNameKey = Long.reverse(-8679826198671080409L);
        unknownTypeIndex = 7168 >>> 73 | 7168 << ~73 + 1;
        unknownTypeKey = Long.reverse(5011116668535227431L);
        unknownTypeKeyMask = Long.reverse(-4467570830351532032L);
        // Both arrays must hold at least fifteen entries because initStrings writes encrypted[0]
        // through encrypted[14].
        cacheSize = 3932160 >>> 18 | 3932160 << ~18 + 1;
        encryptedSize = Integer.reverse(-268435456);
        // Allocation has to happen before initStrings, which writes into encrypted; a reads both
        // arrays by the same index.
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedSize];
        // Any Throwable thrown here is rethrown unchecked by sneakyThrow and makes class
        // initialization fail.
        initStrings();
        INSTANCE = new IdentityJsonCodec();
    }

    /**
     * Dispatches on the integer read from the type key; any value other than 0 or 1 ends in
     * IllegalArgumentException.
     */
    @Override
    public Identity fromJson(@Nonnull JSONObject object) {
        // getInt on the JSONObject is expected to fail when the type key is absent, before any
        // branch is chosen.
        int type = object.getInt(IdentityJsonCodec.resolveReadType(IdentityJsonCodec.readTypeIndex, IdentityJsonCodec.readTypeKey ^ IdentityJsonCodec.readTypeKeyMask));
        switch (type) {
            case 0: {
                String name = object.getString(IdentityJsonCodec.resolveReadName(IdentityJsonCodec.readNameIndex & IdentityJsonCodec.readNameMask, IdentityJsonCodec.readNameKey));
                // The Mojang id is optional: the key is tested with has first, and a missing key
                // leaves mojangId null rather than throwing.
                UUID mojangId = object.has(IdentityJsonCodec.resolveHasMojangId(IdentityJsonCodec.hasMojangIdIndex & IdentityJsonCodec.hasMojangIdMask, IdentityJsonCodec.hasMojangIdKey)) ? UuidUtil.parseUuid(object.getString(IdentityJsonCodec.resolveReadMojangId(IdentityJsonCodec.readMojangIdIndex, IdentityJsonCodec.readMojangIdKey))) : null;
                // Same optional pattern as the Mojang id but with a masked key; the key tested by
                // has and the key read come from different resolvers.
                UUID bedrockId = object.has(IdentityJsonCodec.resolveHasBedrockId(IdentityJsonCodec.hasBedrockIdIndex, IdentityJsonCodec.hasBedrockIdKey ^ IdentityJsonCodec.hasBedrockIdKeyMask)) ? UuidUtil.parseUuid(object.getString(IdentityJsonCodec.resolveReadBedrockId(IdentityJsonCodec.readBedrockIdIndex, IdentityJsonCodec.readBedrockIdKey ^ IdentityJsonCodec.readBedrockIdKeyMask))) : null;
                // A player identity needs a name; both ids may be null, mirroring toJson, which
                // omits a null id.
                return new PlayerIdentity(name, mojangId, bedrockId);
            }
            case 1: {
                // Only the known name is stored for a label, so this is the whole payload for type
                // 1.
                String knownName = object.getString(IdentityJsonCodec.resolveReadKnownName(IdentityJsonCodec.readKnownNameIndex, IdentityJsonCodec.readKnownNameKey));
                return new NamedLabel(knownName);
            }
        }
        // The bad type is appended to the resolved message, so a JSON type of 7 yields that
        // message followed by 7.
        throw new IllegalArgumentException(IdentityJsonCodec.resolveUnknownType(IdentityJsonCodec.unknownTypeIndex, IdentityJsonCodec.unknownTypeKey ^ IdentityJsonCodec.unknownTypeKeyMask) + type);
    }

    /**
     * Writes a discriminator plus the fields for the concrete subtype; fromJson reads back exactly
     * these keys.
     */
    @Override
    public JSONObject toJson(@Nonnull Identity identity) {
        // A new object per call, so callers own the result and nothing is shared between calls.
        JSONObject json = new JSONObject();
        // PlayerIdentity is tested before NamedLabel, so an object of both kinds is written as a
        // player.
        if (identity instanceof PlayerIdentity) {
            PlayerIdentity playerIdentity = (PlayerIdentity)identity;
            // playerTypeId is 0, matching case 0 in fromJson; changing one without the other
            // breaks round-tripping.
            json.put(IdentityJsonCodec.resolveWriteType(IdentityJsonCodec.writeTypeIndex, IdentityJsonCodec.writeTypeKey), IdentityJsonCodec.playerTypeId);
            json.put(IdentityJsonCodec.resolveWriteName(IdentityJsonCodec.writeNameIndex & IdentityJsonCodec.writeNameMask, IdentityJsonCodec.writeNameKey), playerIdentity.getName());
            UUID mojangId = playerIdentity.getMojangId();
            if (mojangId != null) {
                // Ids are written with UuidUtil.toUndashedString and read back with
                // UuidUtil.parseUuid; both sides must agree on the format.
                json.put(IdentityJsonCodec.resolveWriteMojangId(IdentityJsonCodec.writeMojangIdIndex, IdentityJsonCodec.writeMojangIdKey ^ IdentityJsonCodec.writeMojangIdKeyMask), UuidUtil.toUndashedString(mojangId));
            }
            UUID bedrockId = playerIdentity.getBedrockId();
            if (bedrockId != null) {
                json.put(IdentityJsonCodec.resolveWriteBedrockId(IdentityJsonCodec.writeBedrockIdIndex, IdentityJsonCodec.writeBedrockIdKey ^ IdentityJsonCodec.writeBedrockIdKeyMask), UuidUtil.toUndashedString(bedrockId));
            }
        } else if (identity instanceof NamedLabel) {
            NamedLabel namedLabel = (NamedLabel)identity;
            // labelTypeId is 1, so fromJson routes this object to its NamedLabel branch.
            json.put(IdentityJsonCodec.resolveWriteLabelType(IdentityJsonCodec.writeLabelTypeIndex, IdentityJsonCodec.writeLabelTypeKey ^ IdentityJsonCodec.writeLabelTypeKeyMask), IdentityJsonCodec.labelTypeId);
            json.put(IdentityJsonCodec.resolveWriteKnownName(IdentityJsonCodec.writeKnownNameIndex, IdentityJsonCodec.writeKnownNameKey ^ IdentityJsonCodec.writeKnownNameKeyMask), namedLabel.getKnownName());
        } else {
            // getCanonicalName returns null for anonymous and local classes, in which case the
            // message ends with null.
            throw new IllegalArgumentException(IdentityJsonCodec.resolveUnsupportedIdentity(IdentityJsonCodec.unsupportedIdentityIndex, IdentityJsonCodec.unsupportedIdentityKey ^ IdentityJsonCodec.unsupportedIdentityKeyMask) + identity.getClass().getCanonicalName());
        }
        // Reached only by the two known subtypes; the else branch has already thrown for anything
        // else.
        return json;
    }

    // Links a call site to the string decryptor "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        // Wraps a in a MutableCallSite and adapts it with asType to the caller's type, which
        // bootstrapSite then checks equals decryptType.
        try {
            return new MutableCallSite(lookup.findStatic(IdentityJsonCodec.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 38, 66), IdentityJsonCodec.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Failure message combines resolved text, the requested name s and the requested
            // MethodType; the original exception is kept as cause.
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 38, 66) + s + StringDecoder7.A("", (byte) 38, 65)
                    + type.toString(), e);
        }
    }

    // Fills the encrypted string table; only the first stage is run.
    private static void initStrings() {
        try {
            // The DES key bytes come from seed XORed with the same long that a also uses when it
            // builds its key.
            seed = -2007716775276785246L;
            long key = seed ^ 0xa4820efd462b32e9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Big-endian split: byte i is bits 56-8i..63-8i, so a key of 0x0102030405060708 yields
            // bytes 01 through 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 36, 68);
                        encrypted[1] = StringDecoder7.A("",
                                (byte) 36, 65);
                        encrypted[2] = StringDecoder7.E("",
                                (byte) 36, 69);
                        encrypted[3] = StringDecoder7.A("",
                                (byte) 36, 65);
                        encrypted[4] = StringDecoder7.E("",
                                (byte) 36, 69);
                        encrypted[5] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encrypted[6] = StringDecoder7.F("",
                                (byte) 36, 70);
                        encrypted[7] = StringDecoder7.B("",
                                (byte) 36, 66);
                        encrypted[8] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encrypted[9] = StringDecoder7.B("",
                                (byte) 36, 66);
                        encrypted[10] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encrypted[11] = StringDecoder7.B("",
                                (byte) 36, 66);
                        encrypted[12] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encrypted[13] = StringDecoder7.A("",
                                (byte) 36, 65);
                        encrypted[14] = StringDecoder7.D("",
                                (byte) 36, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 36, 68);
                        encrypted[1] = StringDecoder7.F("",
                                (byte) 36, 70);
                        encrypted[2] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encrypted[3] = StringDecoder7.A("",
                                (byte) 36, 65);
                        encrypted[4] = StringDecoder7.E("",
                                (byte) 36, 69);
                        encrypted[5] = StringDecoder7.F("",
                                (byte) 36, 70);
                        encrypted[6] = StringDecoder7.F("",
                                (byte) 36, 70);
                        encrypted[7] = StringDecoder7.A("",
                                (byte) 36, 65);
                        encrypted[8] = StringDecoder7.F("",
                                (byte) 36, 70);
                        encrypted[9] = StringDecoder7.D("",
                                (byte) 36, 68);
                        encrypted[10] = StringDecoder7.D("",
                                (byte) 36, 68);
                        encrypted[11] = StringDecoder7.F("",
                                (byte) 36, 70);
                        encrypted[12] = StringDecoder7.B("",
                                (byte) 36, 66);
                        encrypted[13] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encrypted[14] = StringDecoder7.A("",
                                (byte) 36, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 36, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 36, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets a checked exception escape a method that declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each call site passes its own key; XORing with 0x43 and the shared long turns it into
        // the DES key for this index.
        long desKey = key ^ 0x43L ^ 0xa4820efd462b32e9L;
        // Decryption runs only once per index; later calls return the cached plaintext from the
        // decrypted array.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes a RuntimeException without
                // the original cause attached.
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 108, 69));
            }
            // Same big-endian byte split as in initStrings, applied to desKey instead.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            // A fresh Cipher per miss keeps calls from sharing cipher state.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8; bad padding or a
            // wrong key throws here and leaves the slot null.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        // An index of 15 or more fails on the array bounds, since both tables hold fifteen
        // entries.
        return decrypted[index];
    }

    /**
     * Reports the interface type, not a subtype, as what this adapter handles.
     */
    @Override
    public Class<?> getType() {
        return Identity.class;
    }

    /**
     * The unchecked cast to T is erased, so the original Throwable is thrown as-is; the declared
     * return type only lets callers write throw sneakyThrow(x).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds the linked call site for the read-type key; the first caller links it, later
     * callers reuse it.
     */
    private static String resolveReadType(int index, long key) {
        // Cells are read through AtomicReferenceArray, so a cell stored by one thread is seen by
        // the others.
        CallsiteCell linked = CallsiteCell.cellArray.get(0);
        if (linked == null) {
            try {
                // bootstrapSite runs the bootstrap method found by bootstrapHandle with a lookup,
                // a name and the (int,long)String type.
                linked = CallsiteCell.generateCallsite(0, CallsiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached in the cell too, so every later call rethrows the
                // same error rather than retrying.
                linked = CallsiteCell.generateCallsite(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int,long)String and the result cast
            // to String, which bootstrapSite has checked.
            return (String) ((CallSite) linked.getValue()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, unwrapped and unchecked, through the same
            // generic cast as sneakyThrow.
            throw CallsiteCell.getInvocationErrorFrom(thrown);
        }
    }

    /**
     * Cell 1 caches the MethodHandle of the bootstrap method, shared by all fifteen resolvers.
     */
    private static MethodHandle bootstrapHandle() {
        CallsiteCell linked = CallsiteCell.cellArray.get(1);
        if (linked == null) {
            try {
                linked = CallsiteCell.generateCallsite(1,
                        MethodHandles.lookup()
                        .findStatic(IdentityJsonCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted by failureOf to the matching
                // LinkageError and cached like any other linkage error.
                linked = CallsiteCell.generateCallsite(1, null, CallsiteCell.failureOf(error));
            } catch (LinkageError error) {
                linked = CallsiteCell.generateCallsite(1, null, error);
            }
        }
        // getValue throws the cached error if the lookup failed.
        return (MethodHandle) linked.getValue();
    }

    /**
     * The (Lookup, String, MethodType)Object shape matches the bootstrap method above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type every resolver expects: (int index, long key) returning String, the same
     * shape as a.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; called with an index ANDed with readNameMask.
     */
    private static String resolveReadName(int index, long key) {
        CallsiteCell linked = CallsiteCell.cellArray.get(2);
        if (linked == null) {
            try {
                linked = CallsiteCell.generateCallsite(2, CallsiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallsiteCell.generateCallsite(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getValue()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallsiteCell.getInvocationErrorFrom(thrown);
        }
    }

    /**
     * Cell 3; its result is only passed to has, so a Mojang id is read only when this key is
     * present.
     */
    private static String resolveHasMojangId(int index, long key) {
        CallsiteCell linked = CallsiteCell.cellArray.get(3);
        if (linked == null) {
            try {
                linked = CallsiteCell.generateCallsite(3, CallsiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallsiteCell.generateCallsite(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getValue()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallsiteCell.getInvocationErrorFrom(thrown);
        }
    }

    /**
     * Cell 4; resolves the key whose value is parsed as the Mojang UUID.
     */
    private static String resolveReadMojangId(int index, long key) {
        CallsiteCell linked = CallsiteCell.cellArray.get(4);
        if (linked == null) {
            try {
                linked = CallsiteCell.generateCallsite(4, CallsiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallsiteCell.generateCallsite(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getValue()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallsiteCell.getInvocationErrorFrom(thrown);
        }
    }

    /**
     * Cell 5; the presence test for the Bedrock id in fromJson.
     */
    private static String resolveHasBedrockId(int index, long key) {
        CallsiteCell linked = CallsiteCell.cellArray.get(5);
        if (linked == null) {
            try {
                linked = CallsiteCell.generateCallsite(5, CallsiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallsiteCell.generateCallsite(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getValue()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallsiteCell.getInvocationErrorFrom(thrown);
        }
    }

    /**
     * Cell 6; resolves the key read for the Bedrock UUID.
     */
    private static String resolveReadBedrockId(int index, long key) {
        CallsiteCell linked = CallsiteCell.cellArray.get(6);
        if (linked == null) {
            try {
                linked = CallsiteCell.generateCallsite(6, CallsiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallsiteCell.generateCallsite(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getValue()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallsiteCell.getInvocationErrorFrom(thrown);
        }
    }

    /**
     * Cell 7; the key read for a NamedLabel's known name.
     */
    private static String resolveReadKnownName(int index, long key) {
        CallsiteCell linked = CallsiteCell.cellArray.get(7);
        if (linked == null) {
            try {
                linked = CallsiteCell.generateCallsite(7, CallsiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallsiteCell.generateCallsite(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getValue()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallsiteCell.getInvocationErrorFrom(thrown);
        }
    }

    /**
     * Cell 8; resolves the prefix of the unknown-type error message.
     */
    private static String resolveUnknownType(int index, long key) {
        CallsiteCell linked = CallsiteCell.cellArray.get(8);
        if (linked == null) {
            try {
                linked = CallsiteCell.generateCallsite(8, CallsiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallsiteCell.generateCallsite(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getValue()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallsiteCell.getInvocationErrorFrom(thrown);
        }
    }

    /**
     * Cell 9; the discriminator key written for a PlayerIdentity.
     */
    private static String resolveWriteType(int index, long key) {
        CallsiteCell linked = CallsiteCell.cellArray.get(9);
        if (linked == null) {
            try {
                linked = CallsiteCell.generateCallsite(9, CallsiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallsiteCell.generateCallsite(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getValue()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallsiteCell.getInvocationErrorFrom(thrown);
        }
    }

    /**
     * Cell 10; called with writeNameIndex ANDed with writeNameMask.
     */
    private static String resolveWriteName(int index, long key) {
        CallsiteCell linked = CallsiteCell.cellArray.get(10);
        if (linked == null) {
            try {
                linked = CallsiteCell.generateCallsite(10, CallsiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallsiteCell.generateCallsite(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getValue()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallsiteCell.getInvocationErrorFrom(thrown);
        }
    }

    /**
     * Cell 11; key for the undashed Mojang id written by toJson.
     */
    private static String resolveWriteMojangId(int index, long key) {
        CallsiteCell linked = CallsiteCell.cellArray.get(11);
        if (linked == null) {
            try {
                linked = CallsiteCell.generateCallsite(11, CallsiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallsiteCell.generateCallsite(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getValue()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallsiteCell.getInvocationErrorFrom(thrown);
        }
    }

    /**
     * Cell 12; key for the undashed Bedrock id.
     */
    private static String resolveWriteBedrockId(int index, long key) {
        CallsiteCell linked = CallsiteCell.cellArray.get(12);
        if (linked == null) {
            try {
                linked = CallsiteCell.generateCallsite(12, CallsiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallsiteCell.generateCallsite(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getValue()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallsiteCell.getInvocationErrorFrom(thrown);
        }
    }

    /**
     * Cell 13; message prefix used when toJson gets an unsupported subtype.
     */
    private static String resolveUnsupportedIdentity(int index, long key) {
        CallsiteCell linked = CallsiteCell.cellArray.get(13);
        if (linked == null) {
            try {
                linked = CallsiteCell.generateCallsite(13, CallsiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallsiteCell.generateCallsite(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getValue()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallsiteCell.getInvocationErrorFrom(thrown);
        }
    }

    /**
     * Cell 14; the discriminator key written for a NamedLabel.
     */
    private static String resolveWriteLabelType(int index, long key) {
        CallsiteCell linked = CallsiteCell.cellArray.get(14);
        if (linked == null) {
            try {
                linked = CallsiteCell.generateCallsite(14, CallsiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallsiteCell.generateCallsite(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getValue()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallsiteCell.getInvocationErrorFrom(thrown);
        }
    }

    /**
     * Cell 15, the last slot of the sixteen-entry cellArray.
     */
    private static String resolveWriteKnownName(int index, long key) {
        CallsiteCell linked = CallsiteCell.cellArray.get(15);
        if (linked == null) {
            try {
                linked = CallsiteCell.generateCallsite(15, CallsiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallsiteCell.generateCallsite(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getValue()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallsiteCell.getInvocationErrorFrom(thrown);
        }
    }

    /**
     * Immutable result of one linking attempt: either a value (CallSite or MethodHandle) or the
     * LinkageError that linking raised.
     */
    private static final class CallsiteCell {
        /**
         * Sixteen slots: cell 1 for the bootstrap handle and cells 0 and 2 to 15 for the fifteen
         * resolvers.
         */
        static final AtomicReferenceArray<CallsiteCell> cellArray = new AtomicReferenceArray<>(16);
        /**
         * Null when error is set; the constructor does not enforce that only one is set.
         */
        final Object value;
        final LinkageError error;

        CallsiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallsiteCell generateCallsite(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first stored cell wins; a thread that loses the
            // race returns the winner's cell, not its own.
            cellArray.compareAndSet(cell, null, new CallsiteCell(value, error));
            return cellArray.get(cell);
        }

        Object getValue() {
            // A cached failure is rethrown on every access, so a failed link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap method and checks that its result is a CallSite of the requested
         * type before it can be cached.
         */
        static Object bootstrapSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a mismatch here would otherwise
                // surface later as a failed invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged; any other Throwable is wrapped in
                // BootstrapMethodError, which is a LinkageError that callers catch.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with Lookup first, then runs it and
         * passes the result through an identity handle of the class in arguments[2].
         */
        static Object updateConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke on the identity handle casts the bootstrap result to that class, so a
                // result of another type fails here.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError a failed link would raise.
         */
        static LinkageError failureOf(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as-is, with no wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the three checks below replace it for
            // the access, method and field cases.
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
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself, so the chain is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same generic cast as sneakyThrow: rethrows the target's exception unchanged and
         * unchecked, so call sites can write throw on the result.
         */
        static <T extends Throwable> RuntimeException getInvocationErrorFrom(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
