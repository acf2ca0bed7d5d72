/*
 * Implements a login access policy. tryLogin picks a join permission depending on whether the auth
 * session is registered, then checks it against values stored in the player's LoginSession.
 * createResponses reads a message and an optional detail from the same session and sends them to a
 * MessageSink. Every session key and text comes from the *Text methods, which lazily link a
 * MutableCallSite through Linkage cells to a decryptor that DES-decrypts Base64 entries of
 * encryptedStrings and caches them in decryptedStrings. The static initializer must finish first,
 * because it sets every index, key, mask and flag field, sizes both arrays and fills
 * encryptedStrings.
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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor that takes only the final handlerType field.
 */
@RequiredArgsConstructor
public class LoginAccessController implements AccessPolicy, Checkable {

    /**
     * Lombok generates getHandlerType(); nothing else in the class reads this field.
     */
    @Getter
    private final AccountData2 handlerType;

    /**
     * Index, key, mask and flag fields, all assigned in the static initializer except two set at
     * their declarations. A text call receives an index, sometimes ANDed with an int mask, and a
     * key, sometimes XORed with a long mask.
     */
    private static long messagePrefixMask;
    private static int replacementMask;
    private static int messageDefaultIndex;
    private static int messageUnregisteredMask;
    private static int decryptedCount;
    private static int flagCount;
    private static int detailSuffixIndex;
    private static int loginUnregisteredIndex;
    private static long replaceTargetMask;
    private static long messageRegisteredKey;
    private static long permissionPrefixKey;
    /**
     * Cache with the same indexing as encryptedStrings; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long replacementKey;
    private static int onlineFlag;
    private static int overLimitFlag;
    private static int detailRegisteredIndex;
    private static long detailUnregisteredKey;
    private static long limitSuffixKey;
    private static int encryptedCount;
    private static long loginRegisteredMask;
    private static long detailRegisteredKey;
    private static int messagePrefixIndex;
    private static long detailSuffixKey;
    private static long limitSuffixMask;
    private static int defaultLimit;
    private static int flagIndex;
    private static long cipherKey;
    private static long messagePrefixKey;
    private static int withinLimitFlag;
    private static int unlimitedValue;
    private static long detailPrefixKey;
    private static long messageDefaultMask;
    private static int replaceTargetIndex;
    /**
     * Base64 ciphertexts, filled once by initStrings and read by the decryptor on each cache miss.
     */
    private static String[] encryptedStrings;
    private static long detailRegisteredMask;
    private static long messageDefaultKey;
    private static int detailUnregisteredMask;
    private static int detailUnregisteredIndex;
    private static int detailPrefixIndex;
    /**
     * Evaluates to 0. Field initializers and the static block run in textual order, so this runs
     * before the static block.
     */
    private static int loginRegisteredIndex = (0 >>> 186 | 0 << -186) & ~0;
    private static int permissionPrefixIndex;
    private static int noValueFlag;
    private static long limitPrefixMask;
    private static int limitSuffixIndex;
    private static int messageRegisteredIndex;
    private static int messageRegisteredMask;
    private static int messageUnregisteredIndex;
    private static long loginUnregisteredKey;
    /**
     * Assigned at declaration instead of in the static block; it is still set before any instance
     * method can run.
     */
    private static long loginRegisteredKey = Long.reverse(6776140475522663344L);
    private static int loginUnregisteredMask;
    private static int accessFlag;
    private static int limitPrefixIndex;
    private static int randomBound;
    private static long limitPrefixKey;
    private static int replacementIndex;
    private static long replaceTargetKey;
    private static long messageUnregisteredKey;

    @Override
    public Response[] createResponses(Player2 player, LoginPlayer loginPlayer, AuthSession authSession,
            MessageSink messageSink) {
        // One session object supplies both the message lookup and the detail lookup below.
        LoginSession loginSession = player.getContext().getSession();
        boolean registered = authSession.isRegistered();
        // Key is the prefix text plus the registered or unregistered part. getOrDefault falls back
        // to the default text, and that result is converted, has the target text replaced, and
        // only then is formatted. messageRegisteredMask evaluates to -1, so index & mask leaves
        // the index unchanged.
        String message = TextUtils.format(TextConverter.convert(loginSession.getOrDefault(
                messagePrefixText(messagePrefixIndex, messagePrefixKey ^ messagePrefixMask)
                        + (registered ? messageRegisteredText(messageRegisteredIndex & messageRegisteredMask, messageRegisteredKey)
                                : messageUnregisteredText(messageUnregisteredIndex & messageUnregisteredMask, messageUnregisteredKey)),
                messageDefaultText(messageDefaultIndex, messageDefaultKey ^ messageDefaultMask)))
                .replace(replaceTargetText(replaceTargetIndex, replaceTargetKey ^ replaceTargetMask),
                        replacementText(replacementIndex & replacementMask, replacementKey)));
        // Key is prefix, then the registered or unregistered part, then suffix. The cast means a
        // non-String value stored under this key throws ClassCastException.
        String detail = (String) loginSession.get(detailPrefixText(detailPrefixIndex, detailPrefixKey)
                + (registered ? detailRegisteredText(detailRegisteredIndex, detailRegisteredKey ^ detailRegisteredMask)
                        : detailUnregisteredText(detailUnregisteredIndex & detailUnregisteredMask, detailUnregisteredKey))
                + detailSuffixText(detailSuffixIndex, detailSuffixKey));
        // Null and empty detail both fall through to the plain show call; the detail is converted
        // only when it is used.
        if (detail != null && !detail.isEmpty()) {
            messageSink.showWithDetail(message, TextConverter.convert(detail));
        } else {
            messageSink.show(message);
        }
        // flagCount evaluates to 1 and flagIndex to 0, so the array has exactly one element, set
        // to DEFAULT.
        ResponseFlag[] flags = new ResponseFlag[flagCount];
        flags[flagIndex] = ResponseFlag.DEFAULT;
        return Response.of(loginPlayer, flags);
    }

    @Override
    public boolean canAccess(Player2 player) {
        // accessFlag is computed from rotations of 0, so it is 0 and this returns false for every
        // player.
        return accessFlag != 0;
    }

    /**
     * Grants or denies a named permission. A missing or empty permission value uses noValueFlag.
     * Otherwise a per-permission limit is read and compared with a random roll, so the result can
     * differ between calls.
     */
    private boolean hasPermission(LoginSession loginSession, String permission) {
        // Session key is the permission prefix text followed by the permission name; the stored
        // value must be a String.
        String permissionValue = (String) loginSession.get(permissionPrefixText(permissionPrefixIndex, permissionPrefixKey) + permission);
        boolean noValue = permissionValue == null || permissionValue.isEmpty();
        // noValueFlag is Integer.reverse(0) = 0, so an absent or empty value always denies.
        if (noValue) {
            return noValueFlag != 0;
        }

        // Limit key is limit prefix + permission + limit suffix; a null here is handed to the
        // parser as is.
        String maxPermissionsValue = (String) loginSession.get(limitPrefixText(limitPrefixIndex, limitPrefixKey ^ limitPrefixMask) + permission
                + limitSuffixText(limitSuffixIndex, limitSuffixKey ^ limitSuffixMask));
        // defaultLimit and unlimitedValue are both Integer.reverse(-1) = -1, so whenever the
        // parser returns the supplied default, the unlimited branch below is taken.
        int nodeCount = IntParser.parseInteger(maxPermissionsValue, Integer.valueOf(defaultLimit));
        boolean unlimited = nodeCount == unlimitedValue;
        // withinLimitFlag evaluates to 1, so an unlimited permission is always granted.
        if (unlimited) {
            return (withinLimitFlag & 1) != 0;
        }
        // randomBound evaluates to 100. If nextInt follows java.util.Random, roll lies in 0..99.
        int roll = StringCipher.getRandom().nextInt(randomBound);
        // With overLimitFlag 0 and withinLimitFlag 1, access is granted when roll <= nodeCount.
        // Example: nodeCount 30 passes for rolls 0..30, 31 of 100 values. nodeCount 99 or more
        // always passes, and any negative count other than -1 never does.
        boolean overLimit = roll > nodeCount;
        return (overLimit ? (overLimitFlag & 1) : (withinLimitFlag & 1)) != 0;
    }

    @Override
    public boolean tryLogin(Player2 player, LoginPlayer loginPlayer, AuthSession authSession) {
        // Each login attempt goes through hasPermission, so it may draw a new random roll.
        LoginSession loginSession = player.getContext().getSession();
        // loginRegisteredIndex is 0. loginUnregisteredMask is -1 rotated, which is still -1, so
        // ANDing keeps loginUnregisteredIndex intact.
        String joinPermission = authSession.isRegistered()
                ? loginRegisteredText(loginRegisteredIndex, loginRegisteredKey ^ loginRegisteredMask)
                : loginUnregisteredText(loginUnregisteredIndex & loginUnregisteredMask, loginUnregisteredKey);
        return hasPermission(loginSession, joinPermission);
    }

    @Override
    public boolean isOnline() {
        // onlineFlag is a rotation of 0, so this always returns false.
        return onlineFlag != 0;
    }

    static {
        // Assignment order matters only at the end: both counts must be set before the arrays are
        // allocated, and the arrays must exist before initStrings fills one.
        loginRegisteredMask = Long.reverse(-2161727821137838080L);
        // Int shifts use only the low five bits of the distance, so 155 acts as 27 and ~155 + 1
        // (that is, -155) acts as 5. 2^27 >>> 27 is 1 and 2^27 << 5 overflows to 0, giving 1.
        loginUnregisteredIndex = 134217728 >>> 155 | 134217728 << ~155 + 1;
        loginUnregisteredMask = (-1 >>> 35 | -1 << -35) & ~0;
        loginUnregisteredKey = Long.reverse(-4897189758621662288L);
        permissionPrefixIndex = Integer.reverse(1073741824);
        permissionPrefixKey = Long.reverse(-4897189758621662288L);
        limitPrefixIndex = (196608 >>> 80 | 196608 << ~80 + 1) & ~0;
        limitPrefixKey = Long.reverse(6776140475522663344L);
        limitPrefixMask = Long.reverse(-2161727821137838080L);
        limitSuffixIndex = Integer.reverse(536870912);
        limitSuffixKey = Long.reverse(6776140475522663344L);
        limitSuffixMask = Long.reverse(-2161727821137838080L);
        // Integer.reverse(-1) is -1; unlimitedValue gets the same value on the next line, which
        // links the parser default to the unlimited case.
        defaultLimit = Integer.reverse(-1);
        unlimitedValue = Integer.reverse(-1);
        // 0x90000001 >>> 26 is 36, and 0x90000001 << 6 keeps only the low bit moved to 64. The OR
        // gives 100.
        randomBound = (-1879048191 >>> 26 | -1879048191 << ~26 + 1) & ~0;
        // 2^28 >>> 28 (188 mod 32) is 1, and 2^28 << 4 overflows to 0, so the flag is 1.
        withinLimitFlag = 268435456 >>> 188 | 268435456 << -188;
        overLimitFlag = (0 >>> 3 | 0 << -3) & ~0;
        noValueFlag = Integer.reverse(0);
        messagePrefixIndex = Integer.reverse(-1610612736);
        messagePrefixKey = Long.reverse(6776140475522663344L);
        messagePrefixMask = Long.reverse(-2161727821137838080L);
        messageRegisteredIndex = Integer.reverse(1610612736);
        // A shift distance of 160 acts as 0, so both halves are -1 and the mask keeps every index
        // bit.
        messageRegisteredMask = -1 >>> 160 | -1 << -160;
        messageRegisteredKey = Long.reverse(-4897189758621662288L);
        messageUnregisteredIndex = Integer.reverse(-536870912);
        messageUnregisteredMask = Integer.reverse(-1);
        messageUnregisteredKey = Long.reverse(-4897189758621662288L);
        messageDefaultIndex = Integer.reverse(268435456);
        messageDefaultKey = Long.reverse(6776140475522663344L);
        messageDefaultMask = Long.reverse(-2161727821137838080L);
        replaceTargetIndex = 576 >>> 38 | 576 << ~38 + 1;
        replaceTargetKey = Long.reverse(6776140475522663344L);
        replaceTargetMask = Long.reverse(-2161727821137838080L);
        replacementIndex = 2560 >>> 232 | 2560 << ~232 + 1;
        replacementMask = (-1 >>> 70 | -1 << -70) & ~0;
        replacementKey = Long.reverse(-4897189758621662288L);
        detailPrefixIndex = (22 >>> 97 | 22 << ~97 + 1) & ~0;
        detailPrefixKey = Long.reverse(-4897189758621662288L);
        detailRegisteredIndex = Integer.reverse(805306368);
        detailRegisteredKey = Long.reverse(6776140475522663344L);
        detailRegisteredMask = Long.reverse(-2161727821137838080L);
        detailUnregisteredIndex = Integer.reverse(-1342177280);
        detailUnregisteredMask = (-1 >>> 207 | -1 << ~207 + 1) & ~0;
        detailUnregisteredKey = Long.reverse(-4897189758621662288L);
        detailSuffixIndex = Integer.reverse(1879048192);
        detailSuffixKey = Long.reverse(-4897189758621662288L);
        // 32 >>> 5 is 1 and 32 << 27 overflows to 0, so the response flag array has length 1.
        flagCount = (32 >>> 165 | 32 << -165) & ~0;
        flagIndex = (0 >>> 239 | 0 << -239) & ~0;
        // Rotating 0 by any distance stays 0; the same holds for onlineFlag below.
        accessFlag = 0 >>> 163 | 0 << ~163 + 1;
        onlineFlag = 0 >>> 127 | 0 << -127;
        // 0xF0000 >>> 16 is 15, and 0xF0000 << 16 overflows to 0, so the cache holds 15 entries.
        decryptedCount = 983040 >>> 240 | 983040 << ~240 + 1;
        // 0xE0000001 >>> 29 is 7 and 0xE0000001 << 3 is 8, so 15 encrypted slots match the 15
        // decrypted ones.
        encryptedCount = -536870911 >>> 93 | -536870911 << ~93 + 1;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run last; any throwable from it aborts initialization of the whole class.
        initStrings();
    }

    private static void initStrings() {
        // Every failure is rethrown unchanged through rethrow, so checked crypto exceptions escape
        // without a throws clause.
        try {
            cipherKey = 991695605916340346L;
            // XORs the stored long with a fixed constant; the decryptor derives its key from its
            // argument with the same constant.
            long key = cipherKey ^ 0xd9d208086ff1698dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the long big-endian: byte 0 takes bits 63..56, and byte i shifts left by i*8
            // before taking the top 8 bits. Example: 0x0102030405060708 yields 01 02 03 04 05 06
            // 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero eight-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1 only case 0 executes, and it fills slots 0 to 14, all 15 that
            // encryptedCount allocated.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 20, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 20, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 20, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 20, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 20, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 20, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 20, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 20, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 20, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword only satisfies the compiler's need for a
            // terminating statement.
            throw rethrow(thrown);
        }
    }

    /**
     * Decrypts the string at the given index once and caches it. Looked up by name from the call site bootstrap.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with 71 and then with the same constant as in initStrings to
        // get the DES key bits.
        key ^= 71L;
        key ^= 0xd9d208086ff1698dL;
        // Decrypts only on a cache miss; later calls with the same index return the stored String
        // without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is replaced by a RuntimeException
                // and its cause is dropped.
                throw new RuntimeException(StringDecoder7.C("", (byte) 64, 67));
            }

            // Same big-endian split as in initStrings, so equal derived longs give equal DES keys.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            // Mode 2 is decryption, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and reads the bytes as UTF-8. Padding or key
            // errors propagate as the declared checked exceptions, and the slot stays null.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        // Returns the cached text, whether it was just decrypted or already present.
        return decryptedStrings[index];
    }

    // Bootstrap that binds each call site to the string decryptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class by name and descriptor, adapts it with asType to the
        // call site's type ((int,long)String for the text methods) and wraps it in a
        // MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(LoginAccessController.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 99, 69),
                            LoginAccessController.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original as cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 99, 67) + name
                    + StringDecoder7.E("", (byte) 99, 69) + type.toString(), e);
        }
    }

    /**
     * Unchecked generic throw: the cast to T is erased, so any Throwable, checked or not, leaves
     * unchanged. The return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Text for the replace target, linked in cell 0. The first call links the site and later calls
     * reuse the cell; a LinkageError during linking is stored and rethrown on every later call.
     */
    private static String replaceTargetText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // bootstrapHandle() runs inside the try, so its cached LinkageError is also stored
                // in this cell.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands the exact static type (int,long)String; the String cast and the
            // int and long arguments form part of that match.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows unchanged, including checked exceptions raised while decrypting.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Handle to the bootstrap method, cached in cell 1 and shared by every text method's first
     * link.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginAccessController.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError so they can be
                // cached like any other linkage failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached error on every call if linking failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Must match bootstrap(Lookup, String, MethodType) returning Object, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type every text call site must have; Linkage.site rejects a target of any other type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Replacement text for the message, linked in cell 2 by the same pattern as replaceTargetText.
     */
    private static String replacementText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Message key prefix, linked in cell 3.
     */
    private static String messagePrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Registered part of the message key, linked in cell 4.
     */
    private static String messageRegisteredText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Unregistered part of the message key, linked in cell 5.
     */
    private static String messageUnregisteredText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Fallback message text for getOrDefault, linked in cell 6.
     */
    private static String messageDefaultText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Detail key prefix, linked in cell 7.
     */
    private static String detailPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Registered part of the detail key, linked in cell 8.
     */
    private static String detailRegisteredText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Unregistered part of the detail key, linked in cell 9.
     */
    private static String detailUnregisteredText(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Detail key suffix, linked in cell 10.
     */
    private static String detailSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Permission key prefix used by hasPermission, linked in cell 11.
     */
    private static String permissionPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Limit key prefix, linked in cell 12.
     */
    private static String limitPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Limit key suffix, linked in cell 13.
     */
    private static String limitSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Join permission for registered sessions, linked in cell 14.
     */
    private static String loginRegisteredText(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Join permission for unregistered sessions, linked in cell 15.
     */
    private static String loginUnregisteredText(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Lazily linked call sites and handles, each kept once per cell together with any linkage error.
     */
    private static final class Linkage {
        /**
         * Sixteen cells: cell 1 holds the bootstrap handle and cells 0 and 2 to 15 hold one call
         * site per text method.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        /**
         * The value is meaningful only when error is null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first compareAndSet wins. Re-reading the cell makes racing threads all use the
         * stored entry, even if their own attempt succeeded or failed differently.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown as the same error instance each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2], the requested MethodType.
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

        /**
         * Requires a bootstrap that takes a Lookup first and at least two parameters. Its result
         * is passed through an identity handle for the class in arguments[2], which converts the
         * value to that type.
         */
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
         * A cause that is already a LinkageError is returned as is. Otherwise later instanceof
         * checks override earlier ones, so the most specific error type is kept and
         * IncompatibleClassChangeError is the fallback.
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
            // Uses the original cause when one exists and otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast throw as rethrow, so call-site failures keep their original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
