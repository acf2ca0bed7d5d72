/*
 * Converts login identities to and from JSONObject by writing a numeric type code plus the fields
 * of one of two identity kinds, and rebuilding the matching object on read. Every JSON key and
 * error prefix comes from one of fifteen textSite methods. Each passes a table index (0 to 14) and
 * a long seed to a lazily linked call site, whose target decrypts a Base64 entry of encodedStrings
 * and caches the text in decodedStrings. The static initializer sets the seeds, sizes both tables
 * and fills encodedStrings before INSTANCE is created. CallLinkage keeps each site's first link
 * result, or its failure, in a shared atomic array.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances hold no fields, and every method reads static tables built in the static initializer,
 * so INSTANCE is the only instance this class creates itself.
 */
public class IdentityJsonAdapter implements JsonConverter<Identity> {

    /**
     * Cache of decrypted text, indexed like encodedStrings; a slot stays null until a() first
     * decrypts it.
     */
    private static String[] decodedStrings;
    private static long keyTableSeedD;
    /**
     * Assigned last in the static initializer, after both string tables exist.
     */
    public static final IdentityJsonAdapter INSTANCE;
    private static int keyUuidField;
    private static int keyUuidFieldC;
    private static int keyUuidFieldB;
    private static int keyBedrockField;
    private static int keyTypeField;
    private static long keyNameSeed;
    private static long keyEntrySeedA;
    /**
     * Type code toJson writes for PlayerProfile2; the static block sets it to 0, which matches
     * case 0 in fromJson.
     */
    private static int typeCodePlayer;
    private static long keyUuidSeedC;
    private static long keyKnownNameSeed;
    private static int keyEntryMaskB;
    /**
     * Shifting 0 in either direction leaves 0, so textSite0 reads table index 0.
     */
    private static int keyStringSeed = (0 >>> 145 | 0 << -145) & ~0;
    private static long keyEntrySeedC;
    private static int keyEntryMask;
    private static long keyKnownSeed;
    private static long keyUuidSeedB;
    private static int keyUuidMaskC;
    /**
     * Type code for SecureName: Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0,
     * giving 1, which fromJson's case 1 reads back.
     */
    private static int typeCodeKnownName;
    /**
     * One of the two seeds XORed into textSite0's long argument; this field initializer runs
     * before the static block because it appears earlier in the class.
     */
    private static long keyTableSeedB = Long.reverse(8881459258118418278L);
    private static long keyMojangSeed;
    private static int keyKnownField;
    private static long keyKnownNameMask;
    private static int keyMojangField;
    private static long keyBedrockSeed;
    private static int keyNameField;
    private static int keyEntryField;
    /**
     * Length of encodedStrings; the static block computes 15.
     */
    private static int encodedTableSize;
    private static int keyKnownNameField;
    private static long keyUuidMaskB;
    private static int keyMojangMask;
    private static long keyTableSeedC;
    private static long keyEntrySeedB;
    private static int keyKnownErrMask;
    private static int keyErrorField;
    private static int keyUuidMaskA;
    private static long keyErrorSeed;
    private static int keyUuidMaskD;
    private static long keyUuidSeedD;
    private static int keyTypeMask;
    /**
     * Base64 ciphertext for each table index, filled by initEncodedTables; a() decodes entry index
     * into decodedStrings[index].
     */
    private static String[] encodedStrings;
    private static long keyKnownMask;
    private static long keyBedrockMask;
    private static int keyKnownErrField;
    private static long keyTypeSeed;
    private static long keyKnownErrSeed;
    private static long keyUuidSeedA;
    /**
     * Length of decodedStrings, also 15, so any index that is valid for one table is valid for the
     * other.
     */
    private static int stringTableSize;

    // Looked up by name from the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the decryption key from seed with two XORs, the second using the same constant
        // as initEncodedTables; the seed alone picks the key and index alone picks the ciphertext.
        long k = seed ^ 118L;
        k ^= 0xDAF651394D45C2D3L;
        // Decrypts only on the first use of a slot, and later calls return the cached string; with
        // no lock, two threads can both decrypt a slot and each stores the same result.
        if (IdentityJsonAdapter.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            // The cipher and key factory are requested by names built from byte arrays; a lookup
            // failure becomes an unchecked RuntimeException whose message comes from
            // StringDecoder7.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 98, 70));
            }
            // Splits k into eight bytes, most significant first: bytes[i] is (k << 8i) >>> 56, so
            // k = 0x0102030405060708 gives the array 1, 2, ..., 8.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < bytes.length; ++i) {
                bytes[i] = (byte) (k << (i * 8) >>> 56);
            }
            // DESKeySpec takes its key material from the first eight bytes of the array.
            DESKeySpec keySpec = new DESKeySpec(bytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            // The IV is eight zero bytes, so a given seed and entry always decrypt to the same
            // text.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the plaintext as UTF-8; an
            // index of 15 or more has already thrown ArrayIndexOutOfBoundsException at the null
            // check.
            IdentityJsonAdapter.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(IdentityJsonAdapter.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return IdentityJsonAdapter.decodedStrings[index];
    }

    /**
     * Fills encodedStrings during class initialization, so the static block must allocate both
     * arrays before calling it.
     */
    private static void initEncodedTables() {
        int section;
        Cipher cipher;
        // Stores the seed in its static field first, then derives k from it with the same constant
        // that a() mixes in.
        IdentityJsonAdapter.keyTableSeedC = 7418839147023074014L;
        long k = IdentityJsonAdapter.keyTableSeedC ^ 0xDAF651394D45C2D3L;
        // Builds and initializes a cipher the same way a() does; any failure is rethrown unchanged
        // through rethrow and aborts class initialization.
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (k >>> 56);
            for (int i = 1; i < byArray.length; ++i) {
                byArray[i] = (byte) (k << (i * 8) >>> 56);
            }
            DESKeySpec dESKeySpec = new DESKeySpec(byArray);
            SecretKey secretKey = keyFactory.generateSecret(dESKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
        // The bound 30 - 29 is 1, so the loop makes one pass with step 0, and the section 0 branch
        // fills slots 0 to 14.
        for (int step = 0; step < (30 - 29); ++step) {
            section = step;
            switch (section) {
                case 4: {
                    IdentityJsonAdapter.encodedStrings[0] = StringDecoder7.E("", (byte) 54, 69);
                    break;
                }
                case 2: {
                    IdentityJsonAdapter.encodedStrings[0] = StringDecoder7.A("", (byte) 54, 65);
                    break;
                }
                // Writes all fifteen slots, one per textSite index, each from a StringDecoder7
                // call with the same byte argument.
                case 0: {
                    IdentityJsonAdapter.encodedStrings[0] = StringDecoder7.B("", (byte) 54, 66);
                    IdentityJsonAdapter.encodedStrings[1] = StringDecoder7.A("", (byte) 54, 65);
                    IdentityJsonAdapter.encodedStrings[2] = StringDecoder7.B("", (byte) 54, 66);
                    IdentityJsonAdapter.encodedStrings[3] = StringDecoder7.F("", (byte) 54, 70);
                    IdentityJsonAdapter.encodedStrings[4] = StringDecoder7.C("", (byte) 54, 67);
                    IdentityJsonAdapter.encodedStrings[5] = StringDecoder7.D("", (byte) 54, 68);
                    IdentityJsonAdapter.encodedStrings[6] = StringDecoder7.D("", (byte) 54, 68);
                    IdentityJsonAdapter.encodedStrings[7] = StringDecoder7.B("", (byte) 54, 66);
                    IdentityJsonAdapter.encodedStrings[8] = StringDecoder7.C("", (byte) 54, 67);
                    IdentityJsonAdapter.encodedStrings[9] = StringDecoder7.A("", (byte) 54, 65);
                    IdentityJsonAdapter.encodedStrings[10] = StringDecoder7.F("", (byte) 54, 70);
                    IdentityJsonAdapter.encodedStrings[11] = StringDecoder7.D("", (byte) 54, 68);
                    IdentityJsonAdapter.encodedStrings[12] = StringDecoder7.C("", (byte) 54, 67);
                    IdentityJsonAdapter.encodedStrings[13] = StringDecoder7.F("", (byte) 54, 70);
                    IdentityJsonAdapter.encodedStrings[14] = StringDecoder7.A("", (byte) 54, 65);
                    break;
                }
                case 1: {
                    IdentityJsonAdapter.encodedStrings[0] = StringDecoder7.F("", (byte) 54, 70);
                    IdentityJsonAdapter.encodedStrings[1] = StringDecoder7.B("", (byte) 54, 66);
                    IdentityJsonAdapter.encodedStrings[2] = StringDecoder7.C("", (byte) 54, 67);
                    IdentityJsonAdapter.encodedStrings[3] = StringDecoder7.D("", (byte) 54, 68);
                    IdentityJsonAdapter.encodedStrings[4] = StringDecoder7.D("", (byte) 54, 68);
                    IdentityJsonAdapter.encodedStrings[5] = StringDecoder7.C("", (byte) 54, 67);
                    IdentityJsonAdapter.encodedStrings[6] = StringDecoder7.F("", (byte) 54, 70);
                    IdentityJsonAdapter.encodedStrings[7] = StringDecoder7.B("", (byte) 54, 66);
                    IdentityJsonAdapter.encodedStrings[8] = StringDecoder7.E("", (byte) 54, 69);
                    IdentityJsonAdapter.encodedStrings[9] = StringDecoder7.F("", (byte) 54, 70);
                    IdentityJsonAdapter.encodedStrings[10] = StringDecoder7.B("", (byte) 54, 66);
                    IdentityJsonAdapter.encodedStrings[11] = StringDecoder7.B("", (byte) 54, 66);
                    IdentityJsonAdapter.encodedStrings[12] = StringDecoder7.F("", (byte) 54, 70);
                    IdentityJsonAdapter.encodedStrings[13] = StringDecoder7.F("", (byte) 54, 70);
                    IdentityJsonAdapter.encodedStrings[14] = StringDecoder7.B("", (byte) 54, 66);
                }
            }
        }
    }

    /**
     * Dispatches on the runtime class: PlayerProfile2 and SecureName each get a type code and
     * their fields, and any other identity fails.
     */
    @Override
    public JSONObject toJson(@Nonnull Identity identity) {
        JSONObject jsonObject = new JSONObject();

        if (identity instanceof PlayerProfile2) {
            PlayerProfile2 playerProfile = (PlayerProfile2) identity;
            // textSite0 reads index 0 with keyTableSeedB ^ keyTableSeedD as its long; the value is
            // typeCodePlayer (0), which fromJson maps back to a PlayerProfile2.
            jsonObject.put(textSite0(keyStringSeed, keyTableSeedB ^ keyTableSeedD), typeCodePlayer);
            // Index 1 holds the name key; keyNameField is Integer.reverse(Integer.MIN_VALUE),
            // which is 1.
            jsonObject.put(textSite1(keyNameField, keyNameSeed), playerProfile.getName());

            UUID mojangId = playerProfile.getMojangId();
            // A null Mojang id is omitted instead of written as null, and fromJson treats an
            // absent key as null, so the absence survives a round trip.
            if (mojangId != null) {
                // keyMojangField works out to 2: 134217728 is 2^27, >>> 58 shifts by 58 mod 32 =
                // 26 to give 2, and << -58 shifts by 6, which pushes the bit out; keyMojangMask is
                // -1, so the AND keeps 2.
                jsonObject.put(textSite2(keyMojangField & keyMojangMask, keyMojangSeed), UuidUtils.uuidToString(mojangId));
            }

            UUID bedrockId = playerProfile.getBedrockId();
            // Same optional handling as the Mojang id, at table index 3, which is
            // Integer.reverse(0xC0000000).
            if (bedrockId != null) {
                jsonObject.put(textSite3(keyBedrockField, keyBedrockSeed ^ keyBedrockMask), UuidUtils.uuidToString(bedrockId));
            }
        } else if (identity instanceof SecureName) {
            SecureName secureName = (SecureName) identity;
            // Type code 1 goes at index 4 (Integer.reverse of 2^29 is 2^2), and the known name
            // follows at index 5.
            jsonObject.put(textSite5(keyKnownField, keyKnownSeed ^ keyKnownMask), typeCodeKnownName);
            jsonObject.put(textSite6(keyKnownNameField, keyKnownNameSeed ^ keyKnownNameMask), secureName.getKnownName());
        } else {
            // The message is a prefix from index 6 plus the canonical class name; for an anonymous
            // or local class, getCanonicalName returns null and the message ends in "null".
            throw new IllegalArgumentException(textSite4(keyErrorField, keyErrorSeed) + identity.getClass().getCanonicalName());
        }

        return jsonObject;
    }

    /**
     * Reverses toJson: reads the type code, then that type's fields. Keys come from indices 7 to
     * 14, so each must decrypt to the same key toJson wrote at its matching index for a round trip
     * to work.
     */
    @Override
    public Identity fromJson(@Nonnull JSONObject jsonObject) {
        // keyTypeField is Integer.reverse(0xE0000000) = 7 and keyTypeMask is -1, so index 7 is
        // read.
        int type = jsonObject.getInt(textSite7(keyTypeField & keyTypeMask, keyTypeSeed));

        switch (type) {
            // Code 0 is the value of typeCodePlayer.
            case 0: { // PlayerProfile
                // The name is read at index 8, which is Integer.reverse(2^28) = 2^3.
                String name = jsonObject.getString(textSite8(keyUuidField, keyUuidSeedA ^ keyUuidSeedB));
                // The presence check uses index 9 and the read uses index 10 (5120 >>> 9 is 10,
                // and the << 23 half overflows to 0); both must decrypt to the same key for the
                // check to guard the read, and an absent key yields null.
                UUID mojangId = jsonObject.has(textSite9(keyUuidMaskA, keyUuidMaskB)) ? UuidUtils.parseUuid(jsonObject.getString(textSite10(keyUuidFieldB & keyUuidMaskC, keyUuidSeedC))) : null;
                // Same pattern for the Bedrock id: index 11 (22 >>> 1, with the << 31 half 0
                // because 22 is even) and index 12 (12288 >>> 10).
                UUID bedrockId = jsonObject.has(textSite11(keyUuidFieldC & keyUuidMaskD, keyUuidSeedD)) ? UuidUtils.parseUuid(jsonObject.getString(textSite12(keyKnownErrField & keyKnownErrMask, keyKnownErrSeed))) : null;
                return new PlayerProfile2(name, mojangId, bedrockId);
            }
            // Code 1 is the value of typeCodeKnownName.
            case 1: { // SecureName
                // Index 13, from Integer.reverse(0xB0000000).
                String knownName = jsonObject.getString(textSite13(keyEntryField, keyEntrySeedA ^ keyEntrySeedB));
                return new SecureName(knownName);
            }
            default: {
                // Any other code fails with a prefix from index 14 (Integer.reverse(0x70000000)
                // ANDed with -1), followed by the number that was read.
                throw new IllegalArgumentException(textSite14(keyEntryMask & keyEntryMaskB, keyEntrySeedC) + type);
            }
        }
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class, found by a name
     * built from a byte array and a descriptor from StringDecoder7, then adapted with asType to
     * the requested type that CallLinkage.site checks; a failure becomes a RuntimeException naming
     * instruction and methodType.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String instruction, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(IdentityJsonAdapter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 8, 67), IdentityJsonAdapter.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 8, 68) + instruction + StringDecoder7.C("", (byte) 8, 67) + methodType.toString(), e);
        }
    }

    /**
     * Reports the Identity interface rather than a concrete class, matching toJson and fromJson,
     * which handle both PlayerProfile2 and SecureName.
     */
    @Override
    public Class<?> getType() {
        return Identity.class;
    }

    /**
     * Throws any Throwable, checked or not, without declaring it: the cast to T is erased, and
     * callers write throw rethrow(...) so the compiler treats that point as the end of the method.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Order matters: seeds first, then the two 15-slot tables, then initEncodedTables (which
        // writes into encodedStrings), and INSTANCE last.
        IdentityJsonAdapter.keyTableSeedD = Long.reverse(7926335344172072960L);
        // Rotating 0 gives 0, the PlayerProfile2 type code.
        IdentityJsonAdapter.typeCodePlayer = (0 >>> 181 | 0 << -181) & ~0;
        IdentityJsonAdapter.keyNameField = Integer.reverse(Integer.MIN_VALUE);
        IdentityJsonAdapter.keyNameSeed = Long.reverse(1531584666249768806L);
        IdentityJsonAdapter.keyMojangField = 134217728 >>> 58 | 134217728 << -58;
        IdentityJsonAdapter.keyMojangMask = Integer.reverse(-1);
        IdentityJsonAdapter.keyMojangSeed = Long.reverse(1531584666249768806L);
        IdentityJsonAdapter.keyBedrockField = Integer.reverse(-1073741824);
        IdentityJsonAdapter.keyBedrockSeed = Long.reverse(8881459258118418278L);
        IdentityJsonAdapter.keyBedrockMask = Long.reverse(7926335344172072960L);
        IdentityJsonAdapter.keyKnownField = Integer.reverse(536870912);
        IdentityJsonAdapter.keyKnownSeed = Long.reverse(8881459258118418278L);
        IdentityJsonAdapter.keyKnownMask = Long.reverse(7926335344172072960L);
        IdentityJsonAdapter.typeCodeKnownName = Integer.reverse(Integer.MIN_VALUE);
        IdentityJsonAdapter.keyKnownNameField = Integer.reverse(-1610612736);
        IdentityJsonAdapter.keyKnownNameSeed = Long.reverse(8881459258118418278L);
        IdentityJsonAdapter.keyKnownNameMask = Long.reverse(7926335344172072960L);
        // Java shift counts use only the low five bits, so 64 acts as 0, both halves are 6, and
        // the error prefix uses index 6.
        IdentityJsonAdapter.keyErrorField = 6 >>> 64 | 6 << -64;
        IdentityJsonAdapter.keyErrorSeed = Long.reverse(1531584666249768806L);
        IdentityJsonAdapter.keyTypeField = Integer.reverse(-536870912);
        // Rotating -1 by any count leaves -1, so this mask keeps every bit; keyUuidMaskC and
        // keyUuidMaskD work out the same way.
        IdentityJsonAdapter.keyTypeMask = -1 >>> 190 | -1 << ~190 + 1;
        IdentityJsonAdapter.keyTypeSeed = Long.reverse(1531584666249768806L);
        IdentityJsonAdapter.keyUuidField = Integer.reverse(268435456);
        IdentityJsonAdapter.keyUuidSeedA = Long.reverse(8881459258118418278L);
        IdentityJsonAdapter.keyUuidSeedB = Long.reverse(7926335344172072960L);
        // 9 >>> 32 and 9 << -32 both shift by 0, so keyUuidMaskA is 9, which textSite9 uses
        // directly as its index.
        IdentityJsonAdapter.keyUuidMaskA = 9 >>> 32 | 9 << ~32 + 1;
        IdentityJsonAdapter.keyUuidMaskB = Long.reverse(1531584666249768806L);
        IdentityJsonAdapter.keyUuidFieldB = (5120 >>> 137 | 5120 << ~137 + 1) & ~0;
        IdentityJsonAdapter.keyUuidMaskC = -1 >>> 225 | -1 << -225;
        IdentityJsonAdapter.keyUuidSeedC = Long.reverse(1531584666249768806L);
        IdentityJsonAdapter.keyUuidFieldC = (22 >>> 193 | 22 << -193) & ~0;
        IdentityJsonAdapter.keyUuidMaskD = (-1 >>> 104 | -1 << ~104 + 1) & ~0;
        IdentityJsonAdapter.keyUuidSeedD = Long.reverse(1531584666249768806L);
        IdentityJsonAdapter.keyKnownErrField = (12288 >>> 138 | 12288 << -138) & ~0;
        IdentityJsonAdapter.keyKnownErrMask = Integer.reverse(-1);
        IdentityJsonAdapter.keyKnownErrSeed = Long.reverse(1531584666249768806L);
        IdentityJsonAdapter.keyEntryField = Integer.reverse(-1342177280);
        IdentityJsonAdapter.keyEntrySeedA = Long.reverse(8881459258118418278L);
        IdentityJsonAdapter.keyEntrySeedB = Long.reverse(7926335344172072960L);
        IdentityJsonAdapter.keyEntryMask = Integer.reverse(1879048192);
        IdentityJsonAdapter.keyEntryMaskB = Integer.reverse(-1);
        IdentityJsonAdapter.keyEntrySeedC = Long.reverse(1531584666249768806L);
        // 15360 is 15 << 10; >>> 74 shifts by 10 to give 15, and << -74 shifts by 22, moving every
        // set bit past bit 31, so stringTableSize is 15.
        IdentityJsonAdapter.stringTableSize = (15360 >>> 74 | 15360 << -74) & ~0;
        // 120 is 15 << 3; >>> 99 shifts by 3 and << -99 by 29, giving 15 again, so both tables
        // hold indices 0 to 14.
        IdentityJsonAdapter.encodedTableSize = (120 >>> 99 | 120 << ~99 + 1) & ~0;
        IdentityJsonAdapter.decodedStrings = new String[IdentityJsonAdapter.stringTableSize];
        IdentityJsonAdapter.encodedStrings = new String[IdentityJsonAdapter.encodedTableSize];
        IdentityJsonAdapter.initEncodedTables();
        INSTANCE = new IdentityJsonAdapter();
    }

    /**
     * Fetches the text for index key through call site cell 0. On first use it runs the bootstrap
     * and stores either the call site or the LinkageError; later calls reuse what the cell holds,
     * so a link failure repeats on every call.
     */
    private static String textSite0(int key, long table) {
        CallLinkage link = CallLinkage.cells.get(0);
        if (link == null) {
            try {
                // The third bootstrap argument is textSiteType(), and CallLinkage.site compares it
                // with the target type of the returned site.
                link = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),  "", textSiteType()), null);
            } catch (LinkageError failure) {
                // keep may return a link another thread stored first instead of this failure,
                // because only the first value stored in a cell is kept.
                link = CallLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the call to match (int,long)String exactly; the (String) cast and
            // the int and long argument types supply that, and changing any of them throws
            // WrongMethodTypeException.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, table);
        } catch (Throwable throwable) {
            // Rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the bootstrap MethodHandle that all fifteen text sites share.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage link = CallLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallLinkage.keep(1, MethodHandles.lookup().findStatic(IdentityJsonAdapter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // Reflective exceptions become LinkageError subclasses so the cell can store them
                // like any other link failure.
                link = CallLinkage.keep(1, null, CallLinkage.failure(failure));
            } catch (LinkageError failure) {
                link = CallLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * Matches the bootstrap method's (Lookup, String, MethodType) Object signature, since
     * findStatic needs an exact type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) String type that every text site links and invokes with.
     */
    private static MethodType textSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same steps as textSite0, using cell 2; toJson uses it for index 1.
     */
    private static String textSite1(int key, long table) {
        CallLinkage link = CallLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),  "", textSiteType()), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, table);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 3; toJson uses it for the index-2 key.
     */
    private static String textSite2(int key, long table) {
        CallLinkage link = CallLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),  "", textSiteType()), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, table);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4; toJson uses it for the index-3 key.
     */
    private static String textSite3(int key, long table) {
        CallLinkage link = CallLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),  "", textSiteType()), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, table);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5; toJson uses it for the index-6 error prefix.
     */
    private static String textSite4(int key, long table) {
        CallLinkage link = CallLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),  "", textSiteType()), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, table);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 6; toJson uses it for the index-4 key.
     */
    private static String textSite5(int key, long table) {
        CallLinkage link = CallLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),  "", textSiteType()), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, table);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7; toJson uses it for the index-5 key.
     */
    private static String textSite6(int key, long table) {
        CallLinkage link = CallLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),  "", textSiteType()), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, table);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 8; fromJson uses it to read the type code at index 7.
     */
    private static String textSite7(int key, long table) {
        CallLinkage link = CallLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),  "", textSiteType()), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, table);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9; fromJson uses it for the name at index 8.
     */
    private static String textSite8(int key, long table) {
        CallLinkage link = CallLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),  "", textSiteType()), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, table);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 10; fromJson uses it for the presence check at index 9.
     */
    private static String textSite9(int key, long table) {
        CallLinkage link = CallLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),  "", textSiteType()), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, table);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 11; fromJson uses it for the read at index 10.
     */
    private static String textSite10(int key, long table) {
        CallLinkage link = CallLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),  "", textSiteType()), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, table);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 12; fromJson uses it for the presence check at index 11.
     */
    private static String textSite11(int key, long table) {
        CallLinkage link = CallLinkage.cells.get(12);
        if (link == null) {
            try {
                link = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),  "", textSiteType()), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, table);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 13; fromJson uses it for the read at index 12.
     */
    private static String textSite12(int key, long table) {
        CallLinkage link = CallLinkage.cells.get(13);
        if (link == null) {
            try {
                link = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),  "", textSiteType()), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, table);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 14; fromJson uses it for the known name at index 13.
     */
    private static String textSite13(int key, long table) {
        CallLinkage link = CallLinkage.cells.get(14);
        if (link == null) {
            try {
                link = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),  "", textSiteType()), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, table);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 15, the last of the sixteen; fromJson uses it for the index-14 error prefix.
     */
    private static String textSite14(int key, long table) {
        CallLinkage link = CallLinkage.cells.get(15);
        if (link == null) {
            try {
                link = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),  "", textSiteType()), null);
            } catch (LinkageError failure) {
                link = CallLinkage.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, table);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Holds one link outcome, either a value or a LinkageError, plus the shared table of cells; a
     * cell is never replaced once set.
     */
    private static final class CallLinkage {

        /**
         * Sixteen cells: 0 and 2 to 15 for the text sites, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, so the first caller wins and every caller
         * gets back the stored entry, whichever thread created it.
         */
        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the stored error instead of returning, so a failed link never shows up as a null
         * value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType, and the site's target must have exactly that
         * type; a mismatch or a non-CallSite result is wrapped in BootstrapMethodError, while
         * Errors pass through unwrapped.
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
            } catch (Error failure) {
                throw failure;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, invokes it, and
         * passes the result through an identity handle of the class in arguments[2], which casts
         * it or fails, with the same wrapping as site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Returns a LinkageError cause if there is one; otherwise later checks override the
         * IncompatibleClassChangeError default, so a NoSuchMethodException becomes a
         * NoSuchMethodError with the same message.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // Sets the cause to the original exception's cause, or to the exception itself when it
            // has none.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * The same unchecked-rethrow technique as rethrow in the outer class, used by the text
         * sites to pass target exceptions up unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
