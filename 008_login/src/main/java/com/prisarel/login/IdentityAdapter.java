/*
 * Converts login identities to and from JSON objects. fromJson reads an integer type tag and
 * builds a PremiumIdentity for tag 0 or a DecryptingStringHolder for tag 1, and toJson writes
 * those same tags back, so output from one is accepted by the other. Every JSON key and error text
 * is fetched at run time through a small static method that links a cached call site on first use
 * and invokes its target with a slot number and a long key. Strings come from a DES-decrypted,
 * per-slot cached table. The static initializer must set all slot and mask fields and fill the
 * encrypted table before any conversion runs.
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
 * Stateless apart from the static string tables, so the single INSTANCE can be shared across
 * callers.
 */
public class IdentityAdapter implements JsonAdapter<Identity> {

    /**
     * The int slot fields and long mask fields come in groups, one group per JSON key or message,
     * and are passed unchanged to the matching lookup method. Some lookups pass the XOR of an A
     * and B mask or the AND of two slots, so changing one field of a pair changes the looked-up
     * string.
     */
    private static long knownNameWriteMaskB;
    private static int encryptedCount;
    private static long knownNameWriteMaskA;
    private static int mojangCheckSlotA;
    private static long premiumTypeWriteMaskA;
    private static int nameReadSlot;
    private static int mojangWriteSlot;
    private static int typeReadSlot;
    /**
     * Plain-text cache indexed by slot; a null entry means that slot has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long bedrockReadMaskA;
    private static long mojangWriteMaskB;
    private static long bedrockCheckMask;
    private static long mojangWriteMaskA;
    private static long bedrockWriteMask;
    private static long nameReadMaskA;
    private static long nameReadMaskB;
    private static int premiumTypeId;
    /**
     * Assigned last in the static block, after the string tables exist, so no instance can exist
     * before its key lookups would work.
     */
    public static final IdentityAdapter INSTANCE;
    private static int invalidTypeSlot;
    private static int mojangCheckSlotB;
    private static long nameWriteMaskB;
    /**
     * Set by initEncryptedStrings and not read anywhere else in this class.
     */
    private static long cipherKeySeed;
    private static int unsupportedSlotA;
    private static long premiumTypeWriteMaskB;
    /**
     * Base64 cipher texts, one per slot, filled once by initEncryptedStrings and read by a on the
     * first request for each slot.
     */
    private static String[] encryptedStrings;
    private static long nameWriteMaskA;
    private static long mojangCheckMask;
    private static int holderTypeId;
    private static int bedrockWriteSlot;
    private static long mojangReadMask;
    private static long holderTypeWriteMask;
    private static long bedrockReadMaskB;
    private static long typeReadMask;
    private static int bedrockCheckSlot;
    private static int bedrockReadSlot;
    private static int holderTypeWriteSlot;
    private static long invalidTypeMaskA;
    private static int nameWriteSlot;
    private static int unsupportedSlotB;
    private static long knownNameReadMaskB;
    private static long invalidTypeMaskB;
    private static int decryptedCount;
    private static int knownNameWriteSlot;
    private static int mojangReadSlotB;
    private static int knownNameReadSlot;
    private static int mojangReadSlotA;
    /**
     * A field initializer runs before the static block because it appears earlier in the text;
     * both shifts of zero give 0.
     */
    private static int premiumTypeWriteSlot = 0 >>> 207 | 0 << -207;
    private static long knownNameReadMaskA;
    private static long unsupportedMask;

    static {
        premiumTypeWriteMaskA = Long.reverse(-6676272375703768098L);
        premiumTypeWriteMaskB = Long.reverse(-7782220156096217088L);
        // Integer.reverse(0) is 0, the tag fromJson maps back to PremiumIdentity.
        premiumTypeId = Integer.reverse(0);
        nameWriteSlot = Integer.reverse(Integer.MIN_VALUE);
        nameWriteMaskA = Long.reverse(-6676272375703768098L);
        nameWriteMaskB = Long.reverse(-7782220156096217088L);
        mojangWriteSlot = Integer.reverse(1073741824);
        mojangWriteMaskA = Long.reverse(-6676272375703768098L);
        mojangWriteMaskB = Long.reverse(-7782220156096217088L);
        bedrockWriteSlot = Integer.reverse(-1073741824);
        bedrockWriteMask = Long.reverse(3988251541909566430L);
        holderTypeWriteSlot = (4194304 >>> 244 | 4194304 << ~244 + 1) & ~0;
        holderTypeWriteMask = Long.reverse(3988251541909566430L);
        // Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0, giving 1, the tag
        // fromJson maps back to DecryptingStringHolder.
        holderTypeId = Integer.reverse(Integer.MIN_VALUE);
        knownNameWriteSlot = (20971520 >>> 214 | 20971520 << ~214 + 1) & ~0;
        knownNameWriteMaskA = Long.reverse(-6676272375703768098L);
        knownNameWriteMaskB = Long.reverse(-7782220156096217088L);
        unsupportedSlotA = (805306368 >>> 123 | 805306368 << ~123 + 1) & ~0;
        unsupportedSlotB = -1 >>> 38 | -1 << ~38 + 1;
        unsupportedMask = Long.reverse(3988251541909566430L);
        typeReadSlot = Integer.reverse(-536870912);
        typeReadMask = Long.reverse(3988251541909566430L);
        nameReadSlot = Integer.reverse(268435456);
        nameReadMaskA = Long.reverse(-6676272375703768098L);
        nameReadMaskB = Long.reverse(-7782220156096217088L);
        mojangCheckSlotA = Integer.reverse(-1879048192);
        mojangCheckSlotB = -1 >>> 249 | -1 << ~249 + 1;
        mojangCheckMask = Long.reverse(3988251541909566430L);
        mojangReadSlotA = 5120 >>> 233 | 5120 << ~233 + 1;
        mojangReadSlotB = Integer.reverse(-1);
        mojangReadMask = Long.reverse(3988251541909566430L);
        bedrockCheckSlot = Integer.reverse(-805306368);
        bedrockCheckMask = Long.reverse(3988251541909566430L);
        bedrockReadSlot = Integer.reverse(805306368);
        bedrockReadMaskA = Long.reverse(-6676272375703768098L);
        bedrockReadMaskB = Long.reverse(-7782220156096217088L);
        knownNameReadSlot = (27262976 >>> 245 | 27262976 << ~245 + 1) & ~0;
        knownNameReadMaskA = Long.reverse(-6676272375703768098L);
        knownNameReadMaskB = Long.reverse(-7782220156096217088L);
        invalidTypeSlot = Integer.reverse(1879048192);
        invalidTypeMaskA = Long.reverse(-6676272375703768098L);
        invalidTypeMaskB = Long.reverse(-7782220156096217088L);
        // Shift counts are taken mod 32, so 174 acts as 14 and -174 as 18. 245760 is 15 shifted
        // left by 14, so the right shift gives 15 and the left shift pushes every bit out, giving
        // 0; the size is 15.
        decryptedCount = 245760 >>> 174 | 245760 << -174;
        // Reversing 0xF0000000 gives 0x0000000F, so both tables hold 15 entries, indices 0 to 14.
        encryptedCount = Integer.reverse(-268435456);
        // Both arrays must exist before initEncryptedStrings writes into them and before any
        // lookup reads them.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        INSTANCE = new IdentityAdapter();
    }

    private static String typeKeyForRead(int slot, long mask) {
        // Each of these wrappers only fixes a call-site cell, so each key or message gets its own
        // cell in the shared 16-entry array; cell 1 is skipped.
        return indyLinked(0, slot, mask);
    }
    private static String nameKeyForRead(int slot, long mask) {
        return indyLinked(2, slot, mask);
    }
    private static String mojangKeyForCheck(int slot, long mask) {
        return indyLinked(3, slot, mask);
    }
    private static String mojangKeyForRead(int slot, long mask) {
        return indyLinked(4, slot, mask);
    }
    private static String bedrockKeyForCheck(int slot, long mask) {
        return indyLinked(5, slot, mask);
    }
    private static String bedrockKeyForRead(int slot, long mask) {
        return indyLinked(6, slot, mask);
    }
    private static String knownNameKeyForRead(int slot, long mask) {
        return indyLinked(7, slot, mask);
    }
    private static String invalidTypeMessage(int slot, long mask) {
        return indyLinked(8, slot, mask);
    }
    private static String typeKeyForPremiumWrite(int slot, long mask) {
        return indyLinked(9, slot, mask);
    }
    private static String nameKeyForWrite(int slot, long mask) {
        return indyLinked(10, slot, mask);
    }
    private static String mojangKeyForWrite(int slot, long mask) {
        return indyLinked(11, slot, mask);
    }
    private static String bedrockKeyForWrite(int slot, long mask) {
        return indyLinked(12, slot, mask);
    }
    private static String unsupportedIdentityMessage(int slot, long mask) {
        return indyLinked(13, slot, mask);
    }
    private static String typeKeyForHolderWrite(int slot, long mask) {
        return indyLinked(14, slot, mask);
    }
    private static String knownNameKeyForWrite(int slot, long mask) {
        return indyLinked(15, slot, mask);
    }

    /**
     * Looks up the cell and links it on first use, then calls the site target with exactly (int,
     * long) returning String. invokeExact needs the target type to match that signature precisely,
     * which createCallSite checks.
     */
    private static String indyLinked(int cell, int slot, long mask) {
        LinkedCallSiteBootstrap cs = LinkedCallSiteBootstrap.callsites.get(cell);
        if (cs == null) {
            try {
                // If two threads race here, init keeps only the first stored entry and both
                // threads use that same entry.
                cs = LinkedCallSiteBootstrap.init(
                    cell,
                    LinkedCallSiteBootstrap.createCallSite(bootstrapMethod(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError initError) {
                // A linkage failure is stored in the cell, so every later call on this cell
                // rethrows the same error instead of retrying.
                cs = LinkedCallSiteBootstrap.init(cell, null, initError);
            }
        }

        // getValue throws the stored LinkageError when linking failed.
        CallSite callSite = (CallSite) cs.getValue();
        try {
            return (String) callSite.getTarget().invokeExact(slot, mask);
        } catch (Throwable t) {
            // Passes any Throwable from the target through unchanged, including checked exceptions
            // such as those a declares, without wrapping.
            throw LinkedCallSiteBootstrap.rethrow(t);
        }
    }

    // cell 1 holds the bootstrap handle; the string sites use the other cells
    private static MethodHandle bootstrapMethod() {
        // Resolved once and shared by every string cell, since each call site is created with this
        // same handle.
        LinkedCallSiteBootstrap cs = LinkedCallSiteBootstrap.callsites.get(1);
        if (cs == null) {
            try {
                cs = LinkedCallSiteBootstrap.init(
                    1,
                    MethodHandles.lookup().findStatic(IdentityAdapter.class, "", bootstrapType()),
                    null
                );
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError subclass so the
                // cell can hold them.
                cs = LinkedCallSiteBootstrap.init(1, null, LinkedCallSiteBootstrap.createLinkageError(e));
            } catch (LinkageError err) {
                cs = LinkedCallSiteBootstrap.init(1, null, err);
            }
        }
        return (MethodHandle) cs.getValue();
    }

    /**
     * Matches the bootstrap method's (Lookup, String, MethodType) parameters; findStatic fails if
     * the declared signature differs.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * The call type every string site must have: (int slot, long key) returning String.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    @Override
    public Identity fromJson(@Nonnull JSONObject jsonObject) {
        // The type tag decides which concrete identity is built. Any value other than 0 or 1
        // reaches the default branch.
        int type = jsonObject.getInt(typeKeyForRead(typeReadSlot, typeReadMask));
        switch (type) {
            case 0: {
                // The name key is always read for tag 0, while both UUIDs below are optional.
                String name = jsonObject.getString(nameKeyForRead(nameReadSlot, nameReadMaskA ^ nameReadMaskB));
                // The UUID is only read when its key is present, so a missing key yields null
                // rather than a lookup error. The presence check and the read use separate lookups
                // with their own slot and mask fields.
                UUID mojangId = jsonObject.has(mojangKeyForCheck(mojangCheckSlotA & mojangCheckSlotB, mojangCheckMask)) ? UuidCodec.fromLenientString(jsonObject.getString(mojangKeyForRead(mojangReadSlotA & mojangReadSlotB, mojangReadMask))) : null;
                UUID bedrockId = jsonObject.has(bedrockKeyForCheck(bedrockCheckSlot, bedrockCheckMask)) ? UuidCodec.fromLenientString(jsonObject.getString(bedrockKeyForRead(bedrockReadSlot, bedrockReadMaskA ^ bedrockReadMaskB))) : null;
                // Either UUID may be null here, mirroring toJson, which omits the key for a null
                // ID.
                return new PremiumIdentity(name, mojangId, bedrockId);
            }
            case 1: {
                return new DecryptingStringHolder(jsonObject.getString(knownNameKeyForRead(knownNameReadSlot, knownNameReadMaskA ^ knownNameReadMaskB)));
            }
            default: {
                // The message is the looked-up text followed by the offending tag value.
                throw new IllegalArgumentException(invalidTypeMessage(invalidTypeSlot, invalidTypeMaskA ^ invalidTypeMaskB) + type);
            }
        }
    }

    @Override
    public Class<?> getType() {
        // Reports the interface rather than either concrete class this adapter writes.
        return Identity.class;
    }

    @Override
    public JSONObject toJson(@Nonnull Identity value) {
        JSONObject object = new JSONObject();
        // The instanceof checks decide the tag: PremiumIdentity writes premiumTypeId (0) and
        // DecryptingStringHolder writes holderTypeId (1), matching fromJson's cases.
        if (value instanceof PremiumIdentity) {
            PremiumIdentity premiumId = (PremiumIdentity) value;
            object.put(
                typeKeyForPremiumWrite(premiumTypeWriteSlot, premiumTypeWriteMaskA ^ premiumTypeWriteMaskB),
                premiumTypeId
            );
            object.put(nameKeyForWrite(nameWriteSlot, nameWriteMaskA ^ nameWriteMaskB), premiumId.getName());
            UUID mojangId = premiumId.getMojangId();
            // A null ID is left out entirely, so fromJson's has() check then sees no key and
            // restores null.
            if (mojangId != null) {
                object.put(mojangKeyForWrite(mojangWriteSlot, mojangWriteMaskA ^ mojangWriteMaskB), UuidCodec.toUndashedString(mojangId));
            }
            UUID bedrockId = premiumId.getBedrockId();
            if (bedrockId != null) {
                object.put(bedrockKeyForWrite(bedrockWriteSlot, bedrockWriteMask), UuidCodec.toUndashedString(bedrockId));
            }
        } else if (value instanceof DecryptingStringHolder) {
            DecryptingStringHolder decryptingKnownName = (DecryptingStringHolder) value;
            object.put(typeKeyForHolderWrite(holderTypeWriteSlot, holderTypeWriteMask), holderTypeId);
            object.put(knownNameKeyForWrite(knownNameWriteSlot, knownNameWriteMaskA ^ knownNameWriteMaskB), decryptingKnownName.getKnownName());
        } else {
            // getCanonicalName returns null for anonymous and local classes, and concatenation
            // then appends the text "null".
            throw new IllegalArgumentException(unsupportedIdentityMessage(unsupportedSlotA & unsupportedSlotB, unsupportedMask) + value.getClass().getCanonicalName());
        }

        return object;
    }

    // Decrypts and caches the string at the given slot; bound by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the per-call DES key from the caller's long. It only matters the first time a
        // slot is requested, because later calls return the cached text regardless of the key
        // passed.
        long transformedKey = key ^ 0x29L ^ 0x85AAFB85D742E65L;

        // Decrypts at most once per slot under normal use; two threads racing on a fresh slot may
        // both decrypt and write, and the last write wins.
        if (decryptedStrings[index] == null) {
            Cipher des;
            SecretKeyFactory desFactory;
            try {
                des = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                desFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.B("", (byte) 3, 66));
            }

            byte[] keyDataBytes = new byte[8];
            // Splits the 64-bit key into 8 bytes, most significant first. Shifting left by i*8 and
            // then unsigned-right by 56 isolates byte i. For example, i = 1 takes bits 55 to 48.
            keyDataBytes[0] = (byte) (transformedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyDataBytes[i] = (byte) (transformedKey << i * 8 >>> 56);
            }

            SecretKey desKey = desFactory.generateSecret(new DESKeySpec(keyDataBytes));
            // Decrypts with an all-zero 8-byte IV, so the result depends only on the key and the
            // cipher text.
            des.init(Cipher.DECRYPT_MODE, desKey, new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted, and read as UTF-8 before being cached.
            decryptedStrings[index] = new String(des.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        cipherKeySeed = 8921127773607074501L;
        // Uses the same XOR constant as a, but with the fixed seed rather than a caller-supplied
        // key.
        long desKeyLong2 = cipherKeySeed ^ 0x85AAFB85D742E65L;

        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyDataBytes = new byte[8];
            keyDataBytes[0] = (byte) (desKeyLong2 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyDataBytes[i] = (byte) (desKeyLong2 << i * 8 >>> 56);
            }

            SecretKey desKey2 = skf.generateSecret(new DESKeySpec(keyDataBytes));
            cipher.init(Cipher.DECRYPT_MODE, desKey2, new IvParameterSpec(new byte[8]));
            // With blockCount at 1 the loop runs only with i = 0, so case 0 alone fills all 15
            // entries, indices 0 to 14.
            int blockCount = 1;

            for (int i = 0; i < blockCount; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 89, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 89, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 89, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 89, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 89, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 89, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 89, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 89, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 89, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 89, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 89, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 89, 67);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 89, 69);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 89, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 89, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 89, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 89, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 89, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 89, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 89, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 89, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 89, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 89, 68);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 89, 65);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 89, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 89, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 89, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any Throwable, checked or not, escapes unchanged and makes class initialization
            // fail.
            throw rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Holds the per-cell link results for this class: either a value, meaning a MethodHandle or a
     * CallSite, or the LinkageError that prevented linking.
     */
    private static final class LinkedCallSiteBootstrap {
        /**
         * Sixteen cells: 0 and 2 to 15 hold the string call sites.
         */
        static final AtomicReferenceArray<LinkedCallSiteBootstrap> callsites = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        LinkedCallSiteBootstrap(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkedCallSiteBootstrap init(int id, Object value, LinkageError error) {
            // compareAndSet from null means the first stored result, success or error, is
            // permanent for that cell. Later calls just read it back.
            callsites.compareAndSet(id, null, new LinkedCallSiteBootstrap(value, error));
            return callsites.get(id);
        }

        Object getValue() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Follows the invokedynamic linkage rules: the bootstrap result must be a CallSite whose
         * target type equals the requested type in args[2]. Otherwise an Error is thrown. Errors
         * pass through as is, and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object createCallSite(MethodHandle bootstrap, Object... args) {
            try {
                Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object getConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError createLinkageError(ReflectiveOperationException e) {
            // A LinkageError cause is reused directly instead of being wrapped again.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // Defaults to IncompatibleClassChangeError and then narrows to the error class that
            // matches the reflective exception type. The original cause, or the exception itself,
            // is kept as the cause.
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Builds the method type from a decoded descriptor, finds the named static method, adapts it
     * with asType to the type the call site requested, and returns it in a MutableCallSite.
     * createCallSite then checks the result.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String reservedName, MethodType type) {
        try {
            MethodType mt = MethodType.fromMethodDescriptorString(
                StringDecoder7.B("", (byte) 110, 66),
                IdentityAdapter.class.getClassLoader()
            );
            return new MutableCallSite(lookup.findStatic(IdentityAdapter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), mt).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 110, 66) + reservedName + StringDecoder7.A("", (byte) 110, 65) + type.toString(), e);
        }
    }
}
