/*
 * Implements a command that takes an account argument, finds the account and, once it is loaded,
 * removes that account's session entry, then reports the outcome with a message and a sound. Most
 * texts this class sends come from a static table of Base64 ciphertexts, which a(int, long)
 * decrypts with DES on first use and caches by slot. Callers reach a(int, long) only through
 * per-site wrappers. Each wrapper lazily links a call site through a bootstrap method and keeps
 * the link, or the linkage error, in a shared atomic cell array, so each site keeps one outcome.
 * The static initializer must fill both tables before any instance exists, because the constructor
 * already decrypts two strings.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSounds;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Name, description, the two boolean flags and the aliases go to AbstractCommand. getName(),
 * isThreadSafe() and the plugin field used by doExecute are not declared here, so they come from
 * that superclass.
 */
public class LoginCommand7 extends AbstractCommand {

    /**
     * Each int field is a table index, a mask ANDed with an index, an argument-array length or a
     * flag. Each long is one half of a key pair or a whole key handed to a decryption site. In (x
     * >>> n | x << -n) & ~0, Java masks shift distances to n mod 32, and & ~0 changes nothing. For
     * x = 0 the result is 0 whatever n is, so nameIndex is slot 0.
     */
    private static int nameIndex = (0 >>> 167 | 0 << -167) & ~0;
    private static long successMiddleKey;
    private static int removePrefixIndex;
    private static long removePrefixKeyA;
    private static int successTailIndex;
    private static long removePrefixKeyB;
    private static int usageSuffixIndex;
    private static int altSuccessTailIndex;
    private static int notLoadedArgsLength;
    private static long usageSuffixKey;
    private static int descriptionIndex;
    private static long stringKeySeed;
    /**
     * This field is set in its declaration, so it holds its value before the static block runs.
     * The constructor XORs it with nameKeyB to form the single key passed for the command name.
     */
    private static long nameKeyA = Long.reverse(-7676806845621921552L);
    private static int usagePrefixIndex;
    private static int decryptedCount;
    private static long descriptionKey;
    private static long lookupPrefixKey;
    private static int notFoundIndex;
    private static int targetArgIndex;
    private static long altNotFoundKeyA;
    private static float soundPitch;
    private static int firstCommandFlag;
    private static long notFoundKey;
    private static long altSuccessTailKeyA;
    private static int lookupPrefixMask;
    /**
     * Caches plaintexts, one slot per ciphertext index. A null slot means that index has not been
     * decrypted yet. The static block sizes it with decryptedCount.
     */
    private static String[] decryptedStrings;
    private static int notFoundArgsLength;
    private static long successTailKeyA;
    private static int altSuccessMiddleIndex;
    private static long altNotFoundKeyB;
    private static long usagePrefixKeyA;
    private static int successHeadMask;
    private static int usageSuffixMask;
    private static long altSuccessHeadKey;
    private static long successHeadKey;
    private static int encryptedCount;
    private static int secondCommandFlag;
    private static int aliasCount;
    private static int altNotFoundIndex;
    private static long nameKeyB = Long.reverse(4179340454199820288L);
    private static long altSuccessMiddleKeyB;
    private static int altSuccessHeadIndex;
    /**
     * Holds the Base64 ciphertexts written by loadEncryptedStrings. a(int, long) reads the slot
     * for its index, so every index it receives must be one that was filled.
     */
    private static String[] encryptedStrings;
    private static long altSuccessMiddleKeyA;
    private static float soundVolume;
    private static int usageArgsLength;
    private static long usagePrefixKeyB;
    private static int successMiddleIndex;
    private static int usageArgIndex;
    private static long altSuccessTailKeyB;
    /**
     * doExecute rejects any call whose argument count differs from this value and replies with the
     * usage text instead.
     */
    private static int expectedArgCount;
    private static int lookupPrefixIndex;
    private static int successHeadIndex;
    private static long successTailKeyB;

    static {
        // The idiom x >>> n | x << ~n + 1 rotates right by n mod 32, since ~n + 1 equals -n. For
        // 524288 (bit 19) and n = 211 (19 mod 32), the right shift gives 1 and the left shift by
        // 13 pushes the bit out, so descriptionIndex is 1.
        descriptionIndex = 524288 >>> 211 | 524288 << ~211 + 1;
        descriptionKey = Long.reverse(-5803309400635795216L);
        firstCommandFlag = Integer.reverse(0);
        secondCommandFlag = Integer.reverse(0);
        aliasCount = 0 >>> 125 | 0 << ~125 + 1;
        // Integer.reverse mirrors the 32 bits, so 1073741824 (bit 30 alone) becomes 2 (bit 1
        // alone).
        expectedArgCount = Integer.reverse(1073741824);
        usageArgsLength = 4194304 >>> 246 | 4194304 << ~246 + 1;
        usageArgIndex = Integer.reverse(0);
        usagePrefixIndex = Integer.reverse(1073741824);
        usagePrefixKeyA = Long.reverse(-7676806845621921552L);
        usagePrefixKeyB = Long.reverse(4179340454199820288L);
        usageSuffixIndex = Integer.reverse(-1073741824);
        // Integer.reverse(-1) is still -1 (all bits set), so ANDing this mask with
        // usageSuffixIndex leaves the index unchanged.
        usageSuffixMask = Integer.reverse(-1);
        usageSuffixKey = Long.reverse(-5803309400635795216L);
        targetArgIndex = (4096 >>> 12 | 4096 << -12) & ~0;
        notFoundArgsLength = Integer.reverse(0);
        notLoadedArgsLength = (0 >>> 180 | 0 << -180) & ~0;
        lookupPrefixIndex = Integer.reverse(536870912);
        lookupPrefixMask = Integer.reverse(-1);
        lookupPrefixKey = Long.reverse(-5803309400635795216L);
        notFoundIndex = Integer.reverse(-1610612736);
        notFoundKey = Long.reverse(-5803309400635795216L);
        altNotFoundIndex = 6 >>> 64 | 6 << ~64 + 1;
        altNotFoundKeyA = Long.reverse(-7676806845621921552L);
        altNotFoundKeyB = Long.reverse(4179340454199820288L);
        removePrefixIndex = Integer.reverse(-536870912);
        removePrefixKeyA = Long.reverse(-7676806845621921552L);
        removePrefixKeyB = Long.reverse(4179340454199820288L);
        // Float.intBitsToFloat reinterprets the rotated bit pattern as an IEEE 754 float; it does
        // not convert the integer's value. handleLogin passes this volume and the pitch below only
        // with the success sound.
        soundVolume = Float.intBitsToFloat(1097859072 >>> 160 | 1097859072 << ~160 + 1);
        soundPitch = Float.intBitsToFloat((1028 >>> 172 | 1028 << ~172 + 1) & ~0);
        successHeadIndex = 64 >>> 99 | 64 << ~99 + 1;
        successHeadMask = -1 >>> 184 | -1 << -184;
        successHeadKey = Long.reverse(-5803309400635795216L);
        successMiddleIndex = (18874368 >>> 181 | 18874368 << -181) & ~0;
        successMiddleKey = Long.reverse(-5803309400635795216L);
        successTailIndex = Integer.reverse(1342177280);
        successTailKeyA = Long.reverse(-7676806845621921552L);
        successTailKeyB = Long.reverse(4179340454199820288L);
        altSuccessHeadIndex = Integer.reverse(-805306368);
        altSuccessHeadKey = Long.reverse(-5803309400635795216L);
        altSuccessMiddleIndex = (1610612736 >>> 251 | 1610612736 << -251) & ~0;
        altSuccessMiddleKeyA = Long.reverse(-7676806845621921552L);
        altSuccessMiddleKeyB = Long.reverse(4179340454199820288L);
        altSuccessTailIndex = (13 >>> 0 | 13 << ~0 + 1) & ~0;
        altSuccessTailKeyA = Long.reverse(-7676806845621921552L);
        altSuccessTailKeyB = Long.reverse(4179340454199820288L);
        // 3584 is 7 << 9. Rotating right by 168 mod 32 = 8 gives 14, and the left shift by 24
        // moves the bits past bit 31, so the cache has 14 slots. encryptedCount also works out to
        // 14 (3670016 is 7 << 19, shifted right by 18), matching slots 0 to 13 written by
        // loadEncryptedStrings.
        decryptedCount = 3584 >>> 168 | 3584 << -168;
        encryptedCount = 3670016 >>> 82 | 3670016 << -82;
        // Both arrays must exist before loadEncryptedStrings writes into one of them. Calling it
        // before these lines would fail with a NullPointerException.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    // Removes the stored session entry of the account, if there is one.
    private void handleLogin(CommandSender2 CommandSender2, AccountRecord AccountRecord) {
        // The lookup key and the removal key are each a decrypted prefix followed by this token.
        String d = AccountRecord.getToken();
        SessionStore2 SessionStore2 = AccountRecord.getSessionState();
        // A null from getValid counts as no session: the failure text and the bass note are sent
        // and nothing is removed.
        if (SessionStore2.getValid(decryptSite0(lookupPrefixIndex & lookupPrefixMask, lookupPrefixKey) + d) == null) {
            // isThreadSafe() picks between two separately stored texts with their own indices and
            // keys.
            CommandSender2.sendMessage(this.isThreadSafe() ? decryptSite1(notFoundIndex, notFoundKey) : decryptSite2(altNotFoundIndex, altNotFoundKeyA ^ altNotFoundKeyB));
            MessageSender.playSound(CommandSender2, BukkitSounds.NOTE_BASS);
            return;
        }
        // Removal happens only after the lookup above found an entry; the success sound and
        // message follow it.
        SessionStore2.removeEntry(decryptSite3(removePrefixIndex, removePrefixKeyA ^ removePrefixKeyB) + d);
        MessageSender.playSound(CommandSender2, BukkitSounds.LEVEL_UP, soundVolume, soundPitch);
        // The success text is built as head, token, middle, account name, tail, with each fixed
        // part decrypted through its own site. The other branch uses a parallel set of slots in
        // the same layout.
        CommandSender2.sendMessage(this.isThreadSafe()
                ? decryptSite4(successHeadIndex & successHeadMask, successHeadKey) + d + decryptSite5(successMiddleIndex, successMiddleKey) + AccountRecord.getName()
                + decryptSite6(successTailIndex, successTailKeyA ^ successTailKeyB)
                : decryptSite7(altSuccessHeadIndex, altSuccessHeadKey) + d + decryptSite8(altSuccessMiddleIndex, altSuccessMiddleKeyA ^ altSuccessMiddleKeyB) + AccountRecord.getName()
                + decryptSite9(altSuccessTailIndex, altSuccessTailKeyA ^ altSuccessTailKeyB));
    }

    // Bootstrap that links the string call sites to a(int, long).
    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // The target is resolved by findStatic on this class, with its type parsed from a
            // descriptor string. It is then adapted with asType to the requested type and wrapped
            // in a MutableCallSite, which BootstrapLinkage.site checks against siteType().
            return new MutableCallSite(lookup.findStatic(LoginCommand7.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 67, 67), LoginCommand7.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException that carries the
            // requested name and type. BootstrapLinkage.site then wraps it in a
            // BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.E("", (byte) 67, 69) + name + StringDecoder7.E("", (byte) 67, 69) + type.toString(), ex);
        }
    }

    /**
     * The checks run in order: argument count, account existence, then loaded state. Each failing
     * check sends its message and returns before any session is touched.
     */
    @Override
    public void doExecute(CommandSender2 CommandSender2, String[] strings) {
        if (strings.length != expectedArgCount) {
            MessageKey messageKey = MessageKey.reloadResultB;
            Object[] args = new Object[usageArgsLength];
            // The usage text is a decrypted prefix, the command name, and a decrypted suffix,
            // placed at usageArgIndex of the message arguments. The name is lower-cased with
            // Locale.ENGLISH so the result does not depend on the server's default locale.
            args[usageArgIndex] = decryptSite10(usagePrefixIndex, usagePrefixKeyA ^ usagePrefixKeyB) + getName().toLowerCase(Locale.ENGLISH)
                    + decryptSite11(usageSuffixIndex & usageSuffixMask, usageSuffixKey);
            MessageSender.send(CommandSender2, messageKey, args);
            return;
        }
        // targetArgIndex works out to 1: 4096 is bit 12, rotating right by 12 gives 1, and the
        // left shift by 20 (-12 mod 32) moves the bit past bit 31. With expectedArgCount at 2,
        // this reads the second argument.
        String s = strings[targetArgIndex];
        // A null result means no account matched, which the next branch reports.
        AccountRecord AccountRecord = this.plugin.auth().find(s);
        if (AccountRecord == null) {
            // notFoundArgsLength is Integer.reverse(0), which is 0, so the message receives an
            // empty argument array.
            MessageSender.send(CommandSender2, MessageKey.containsFlagA, new Object[notFoundArgsLength]);
            MessageSender.playSound(CommandSender2, BukkitSounds.NOTE_BASS);
            return;
        }
        // Only the isLoaded check runs while holding AccountRecord.lock; handleLogin is called
        // after the block ends.
        synchronized (AccountRecord.lock) {
            if (!AccountRecord.isLoaded()) {
                MessageSender.send(CommandSender2, MessageKey.reloadFlag, new Object[notLoadedArgsLength]);
                MessageSender.playSound(CommandSender2, BukkitSounds.NOTE_BASS);
                return;
            }
        }
        this.handleLogin(CommandSender2, AccountRecord);
    }

    public LoginCommand7(final LoginContext LoginContext) {
        // The constructor runs after the static initializer, so both string tables are filled when
        // the command name and description are decrypted. The int flags become booleans by
        // comparison with 0, and the alias array has aliasCount null slots.
        super(LoginContext, decryptSite12(nameIndex, nameKeyA ^ nameKeyB), decryptSite13(descriptionIndex, descriptionKey), firstCommandFlag != 0, secondCommandFlag != 0, new String[aliasCount]);
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to give the 64-bit value whose bytes form
        // the DES key. This runs on every call, even when the slot is already cached.
        long derivedKey = key ^ 0x5cL ^ 0x81cbc697e5e19903L;
        // Decryption runs only for a slot not yet cached, so each index pays for cipher setup
        // once. Concurrent first calls may each decrypt and store the same text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception t) {
                // A failure to obtain either engine is reported as an unchecked RuntimeException.
                // The checked exceptions from key building and decryption below propagate through
                // the throws clause.
                throw new RuntimeException(StringDecoder7.F("", (byte) 23, 70));
            }
            byte[] keyBytes = new byte[8];
            // Bytes are taken most significant first: position p keeps bits 63-8p down to 56-8p.
            // For example, p = 1 shifts left by 8 and then right by 56, which isolates the
            // second-highest byte.
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key is produced by the SecretKeyFactory from a
            // DESKeySpec over the eight bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored ciphertext is Base64-decoded, decrypted and read as UTF-8, then cached at
            // the same index.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void loadEncryptedStrings() {
        try {
            // The key is derived from stringKeySeed the same way a(int, long) does it, without the
            // 0x5c term. It is split into eight big-endian bytes, and a decrypting Cipher is built
            // before the ciphertext table is filled.
            stringKeySeed = 1087855391930412713L;
            final long key = stringKeySeed ^ 0x81cbc697e5e19903L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] key2 = new byte[8];
            key2[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                key2[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, instance.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
            // With length fixed at 1, the loop body runs once with currentState 0, and that case
            // writes slots 0 through 13.
            final int length = 1;
            for (int currentState = 0; currentState < length; ++currentState) {
                switch (currentState) {
                    case 0: {
                        // Slot numbers here are the indices the index fields select; for example,
                        // nameIndex 0 and descriptionIndex 1 read slots 0 and 1.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 54, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 54, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 54, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure, checked or not, leaves the static initializer through rethrow. Class
            // initialization therefore fails with the original throwable, which the JVM wraps in
            // ExceptionInInitializerError when it is not an Error.
            throw rethrow(t);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown unchanged without being
     * declared. The RuntimeException return type only lets callers write throw rethrow(t), so the
     * compiler sees that the path ends.
     */
    static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T {
        throw (T) x;
    }

    private static String decryptSite0(final int index, final long key) {
        // Cell 0 holds this site's link, and a null cell means no outcome has been stored yet.
        // Cell 1 is reserved for the bootstrap handle, so sites 1 to 13 use cells 2 to 14 of the
        // 15-cell array.
        BootstrapLinkage node = BootstrapLinkage.cells.get(0);
        if (node == null) {
            try {
                // The bootstrap is called with a Lookup for this class, a name and siteType(). A
                // LinkageError from linking, including one already stored for the bootstrap
                // handle, is kept in this cell, so every later call rethrows it from get().
                node = BootstrapLinkage.keep(0, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                node = BootstrapLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String. site() has already checked that
            // the target has siteType(), and the cast to String makes this call's type match it.
            return (String) ((CallSite) node.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, including the checked cipher exceptions from a(int,
            // long), is rethrown unchanged through pass.
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The handle is looked up once and then shared through cell 1 by every decryption site.
        BootstrapLinkage cell = BootstrapLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = BootstrapLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand7.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to a LinkageError by failure(), so this cell
                // stores either a handle or a LinkageError.
                cell = BootstrapLinkage.keep(1, null, BootstrapLinkage.failure(error));
            } catch (LinkageError error) {
                cell = BootstrapLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // The three parameters follow the standard invokedynamic bootstrap shape (Lookup, name,
        // type), returning Object as bootstrapCallSite does.
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Every decryption site has this type, matching the index and key that a(int, long) takes
        // and its String result.
        final Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(final int index, final long key) {
        // This site follows the same lazy link-then-invoke pattern as decryptSite0, keyed to cell
        // 2. handleLogin uses it for the not-found text when isThreadSafe() is true.
        BootstrapLinkage node = BootstrapLinkage.cells.get(2);
        if (node == null) {
            try {
                node = BootstrapLinkage.keep(2, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                node = BootstrapLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) node.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(final int index, final long key) {
        // Uses cell 3; it decrypts the not-found text used when isThreadSafe() is false.
        BootstrapLinkage node = BootstrapLinkage.cells.get(3);
        if (node == null) {
            try {
                node = BootstrapLinkage.keep(3, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                node = BootstrapLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) node.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(final int index, final long key) {
        // Uses cell 4; it decrypts the prefix placed before the token to form the removal key.
        BootstrapLinkage node = BootstrapLinkage.cells.get(4);
        if (node == null) {
            try {
                node = BootstrapLinkage.keep(4, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                node = BootstrapLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) node.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(final int index, final long key) {
        // Uses cell 5; it decrypts the head of the success text in the isThreadSafe() branch.
        BootstrapLinkage node = BootstrapLinkage.cells.get(5);
        if (node == null) {
            try {
                node = BootstrapLinkage.keep(5, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                node = BootstrapLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) node.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(final int index, final long key) {
        // Uses cell 6; it decrypts the part of the success text between the token and the account
        // name.
        BootstrapLinkage node = BootstrapLinkage.cells.get(6);
        if (node == null) {
            try {
                node = BootstrapLinkage.keep(6, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                node = BootstrapLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) node.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String decryptSite6(final int index, final long key) {
        // Uses cell 7; it decrypts the tail of the success text in the isThreadSafe() branch.
        BootstrapLinkage node = BootstrapLinkage.cells.get(7);
        if (node == null) {
            try {
                node = BootstrapLinkage.keep(7, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                node = BootstrapLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) node.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String decryptSite7(final int index, final long key) {
        // Uses cell 8; it decrypts the head of the other success text.
        BootstrapLinkage node = BootstrapLinkage.cells.get(8);
        if (node == null) {
            try {
                node = BootstrapLinkage.keep(8, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                node = BootstrapLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) node.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String decryptSite8(final int index, final long key) {
        // Uses cell 9; it decrypts the middle of the other success text.
        BootstrapLinkage node = BootstrapLinkage.cells.get(9);
        if (node == null) {
            try {
                node = BootstrapLinkage.keep(9, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                node = BootstrapLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) node.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String decryptSite9(final int index, final long key) {
        // Uses cell 10; it decrypts the tail of the other success text.
        BootstrapLinkage node = BootstrapLinkage.cells.get(10);
        if (node == null) {
            try {
                node = BootstrapLinkage.keep(10, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                node = BootstrapLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) node.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String decryptSite10(final int index, final long key) {
        // Uses cell 11; it decrypts the usage prefix that doExecute puts before the lower-cased
        // command name.
        BootstrapLinkage node = BootstrapLinkage.cells.get(11);
        if (node == null) {
            try {
                node = BootstrapLinkage.keep(11, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                node = BootstrapLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) node.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String decryptSite11(final int index, final long key) {
        // Uses cell 12; it decrypts the usage suffix.
        BootstrapLinkage node = BootstrapLinkage.cells.get(12);
        if (node == null) {
            try {
                node = BootstrapLinkage.keep(12, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                node = BootstrapLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) node.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String decryptSite12(final int index, final long key) {
        // Uses cell 13; the constructor decrypts the command name through it.
        BootstrapLinkage node = BootstrapLinkage.cells.get(13);
        if (node == null) {
            try {
                node = BootstrapLinkage.keep(13, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                node = BootstrapLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) node.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String decryptSite13(final int index, final long key) {
        // Uses cell 14; the constructor decrypts the description through it.
        BootstrapLinkage node = BootstrapLinkage.cells.get(14);
        if (node == null) {
            try {
                node = BootstrapLinkage.keep(14, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                node = BootstrapLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) node.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static final class BootstrapLinkage {
        /**
         * Fifteen cells: 0 and 2 to 14 for the decryption sites, 1 for the bootstrap handle.
         * Atomic access lets threads publish a link without locking.
         */
        static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray<>(15);
        /**
         * get() throws error when it is set and otherwise returns this value.
         */
        final Object value;
        final LinkageError error;

        BootstrapLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapLinkage keep(int cell, Object link, LinkageError error) {
            // compareAndSet writes only into an empty cell. When two threads link the same site,
            // the first stored result wins, and both return it by reading the cell again.
            cells.compareAndSet(cell, null, new BootstrapLinkage(link, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... argv) {
            try {
                // argv is (Lookup, name, MethodType). The result must be a CallSite whose target
                // type equals argv[2]; otherwise a ClassCastException or WrongMethodTypeException
                // is raised and wrapped below.
                Object site = bootstrap.invokeWithArguments(argv);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(argv[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... argv) {
            try {
                // Requires a bootstrap that takes at least two parameters, the first a Lookup. The
                // produced value is passed through MethodHandles.identity for the class in
                // argv[2], which casts it to that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) argv[2]).invoke(bootstrap.invokeWithArguments(argv));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // error: IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and
            // IncompatibleClassChangeError for anything else.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original cause when there is one, and otherwise the
            // exception itself, so the reflective detail is kept.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * This is the same erased-cast rethrow as the outer rethrow. The sites use it so any
         * throwable from invokeExact leaves without being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }
}
