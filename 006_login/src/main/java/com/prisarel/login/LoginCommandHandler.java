/*
 * Supplies a login command's usage text and availability check, where every displayed string and
 * the mode name are fetched by (index, key) pairs from an encrypted string table. Class
 * initialization sets up those pairs, sizes the two string arrays and fills the ciphertext table
 * through loadStrings. Each private xxxSite method lazily links a call site using bootstrapHandle
 * and Linkage.site, then invokes its target with the index and key. That target, the method a,
 * DES-decrypts the Base64 entry for the index once and caches the plain text. The shared state is
 * the static arrays plus the Linkage.cells table; cells are set once and never cleared, so later
 * calls reuse both the linked site and any cached string or linking error.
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

/**
 * Command handler whose text never appears as a literal: each static int is a table index and each
 * static long a key, some paired with a mask that is ANDed into the index or XORed into the key at
 * the point of use, so both parts of a pair must change together.
 */
public class LoginCommandHandler extends AbstractPluginHandler {
    private static int activeLinkTextIndex;
    private static long inactiveThirdKeyMask;
    private static long primaryModeKey;
    private static int primaryModeIndex;
    private static long activeFourthKey;
    private static long activeLinkValueKey;
    private static int decryptedCount;
    private static long inactiveLinkTextKeyMask;
    /**
     * Cache of decrypted text, parallel to encryptedStrings; a null slot means that index has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long activeLinkValueKeyMask;
    private static int activeFirstIndex;
    private static long otherModeKey;
    private static int activeThirdIndexMask;
    private static long inactiveFourthKey;
    private static int activeFourthIndexMask;
    /**
     * Set inside loadStrings, not here, and XORed with a fixed constant there to get the table's
     * DES key.
     */
    private static long keySeed;
    /**
     * Read only by isRestricted; any non-zero value would make the command report itself as
     * restricted.
     */
    private static int restrictedFlag;
    private static long inactiveLastKey;
    private static int inactiveLinkTextIndex;
    private static int activeLinkValueIndex;
    private static long activeFirstKey;
    private static long activeThirdKey;
    private static int encryptedCount;
    private static int inactiveLastIndex;
    private static long inactiveFourthKeyMask;
    private static long inactiveLinkValueKeyMask;
    private static long inactiveThirdKey;
    private static long inactiveLinkValueKey;
    private static long inactiveLinkTextKey;
    private static long inactiveLastKeyMask;
    private static int inactiveSecondIndex;
    private static int inactiveThirdIndex;
    private static long inactiveFirstKey;
    private static long commandNameKeyMask;
    private static int activeSecondIndex;
    private static int activeLastIndexMask;
    /**
     * Returned by isAvailable as disabledResult != 0 when the mode name is disabled in settings.
     */
    private static int disabledResult;
    private static int inactiveLinkValueIndex;
    private static int inactiveSecondIndexMask;
    /**
     * Rotating zero by any distance still gives zero, so the command name reads slot 0; this
     * initializer runs before the static block because it appears earlier in the class text.
     */
    private static int commandNameIndex = (0 >>> 54 | 0 << ~54 + 1) & ~0;
    private static int inactiveFirstIndex;
    private static int activeThirdIndex;
    private static long inactiveFirstKeyMask;
    private static int activeFourthIndex;
    private static long activeLastKey;
    private static int inactiveFourthIndex;
    private static long inactiveSecondKey;
    /**
     * Used only in the constructor, after XOR with commandNameKeyMask; the mask is set in the
     * static block, which finishes before any constructor can run.
     */
    private static long commandNameKey = Long.reverse(8280301869217663522L);
    private static long activeLinkTextKey;
    private static int otherModeIndexMask;
    private static int otherModeIndex;
    private static int activeLastIndex;
    /**
     * Base64 ciphertext, one entry per index, written only by loadStrings and read by a.
     */
    private static String[] encryptedStrings;
    private static long activeSecondKey;

    static {
        // Index and key constants for the encrypted string lookups
        commandNameKeyMask = Long.reverse(432345564227567616L);
        // x >>> n | x << -n rotates an int right by n, and Java uses only the low five bits of an
        // int shift distance, so 131 acts as 3; for example, 0x30 rotated right by 4 gives 0x3.
        // The trailing & ~0 ANDs with all ones and changes nothing.
        primaryModeIndex = (8 >>> 131 | 8 << ~131 + 1) & ~0;
        primaryModeKey = Long.reverse(8424417057293519394L);
        // Integer.reverse mirrors the bit order, so a single set bit at one end moves to the other
        // end.
        otherModeIndex = Integer.reverse(1073741824);
        // Reversing all ones gives all ones, so ANDing this mask with otherModeIndex in
        // isAvailable leaves the index unchanged.
        otherModeIndexMask = Integer.reverse(-1);
        otherModeKey = Long.reverse(8424417057293519394L);
        // Zero stays zero under any rotation, so this is 0 and a disabled mode name makes
        // isAvailable return false.
        disabledResult = 0 >>> 236 | 0 << -236;
        activeFirstIndex = (24576 >>> 77 | 24576 << -77) & ~0;
        activeFirstKey = Long.reverse(8424417057293519394L);
        activeSecondIndex = (134217728 >>> 217 | 134217728 << -217) & ~0;
        activeSecondKey = Long.reverse(8424417057293519394L);
        activeThirdIndex = Integer.reverse(-1610612736);
        // Rotating all ones gives all ones, so this mask, like the other -1 based ones, does not
        // change its index.
        activeThirdIndexMask = -1 >>> 67 | -1 << -67;
        activeThirdKey = Long.reverse(8424417057293519394L);
        // ~139 + 1 is two's-complement negation, so it equals -139 and this is the same right
        // rotation written another way.
        activeFourthIndex = 12288 >>> 139 | 12288 << ~139 + 1;
        activeFourthIndexMask = Integer.reverse(-1);
        activeFourthKey = Long.reverse(8424417057293519394L);
        activeLinkTextIndex = -536870912 >>> 61 | -536870912 << -61;
        activeLinkTextKey = Long.reverse(8424417057293519394L);
        activeLinkValueIndex = 1024 >>> 199 | 1024 << ~199 + 1;
        // This and the other 8280... keys are only correct after XOR with the matching 432...
        // mask, which showUsage applies; the 842... keys are passed without a mask.
        activeLinkValueKey = Long.reverse(8280301869217663522L);
        activeLinkValueKeyMask = Long.reverse(432345564227567616L);
        activeLastIndex = 1152 >>> 7 | 1152 << -7;
        activeLastIndexMask = (-1 >>> 231 | -1 << -231) & ~0;
        activeLastKey = Long.reverse(8424417057293519394L);
        inactiveFirstIndex = (320 >>> 197 | 320 << ~197 + 1) & ~0;
        inactiveFirstKey = Long.reverse(8280301869217663522L);
        inactiveFirstKeyMask = Long.reverse(432345564227567616L);
        inactiveSecondIndex = Integer.reverse(-805306368);
        inactiveSecondIndexMask = Integer.reverse(-1);
        inactiveSecondKey = Long.reverse(8424417057293519394L);
        inactiveThirdIndex = Integer.reverse(805306368);
        inactiveThirdKey = Long.reverse(8280301869217663522L);
        inactiveThirdKeyMask = Long.reverse(432345564227567616L);
        inactiveFourthIndex = 13312 >>> 106 | 13312 << -106;
        inactiveFourthKey = Long.reverse(8280301869217663522L);
        inactiveFourthKeyMask = Long.reverse(432345564227567616L);
        inactiveLinkTextIndex = (112 >>> 3 | 112 << ~3 + 1) & ~0;
        inactiveLinkTextKey = Long.reverse(8280301869217663522L);
        inactiveLinkTextKeyMask = Long.reverse(432345564227567616L);
        inactiveLinkValueIndex = Integer.reverse(-268435456);
        inactiveLinkValueKey = Long.reverse(8280301869217663522L);
        inactiveLinkValueKeyMask = Long.reverse(432345564227567616L);
        inactiveLastIndex = (256 >>> 68 | 256 << -68) & ~0;
        inactiveLastKey = Long.reverse(8280301869217663522L);
        inactiveLastKeyMask = Long.reverse(432345564227567616L);
        // Evaluates to 0, so isRestricted returns false.
        restrictedFlag = 0 >>> 50 | 0 << ~50 + 1;
        decryptedCount = (4352 >>> 168 | 4352 << ~168 + 1) & ~0;
        encryptedCount = Integer.reverse(-2013265920);
        // Both arrays must exist before loadStrings runs, because it writes into encryptedStrings
        // at once; decryptedStrings starts with every slot null, which a reads as "not decrypted
        // yet".
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last so the counts and arrays are ready; any failure inside escapes the static
        // initializer and the class fails to initialize.
        loadStrings();
    }

    public LoginCommandHandler(PluginInstance plugin) {
        // The command name is decrypted through call-site cell 0 during super(...) and passed to
        // the base handler; this is the first decryption done for any instance.
        super(plugin, commandNameSite(commandNameIndex, commandNameKey ^ commandNameKeyMask));
    }

    // Bootstrap that binds every string call site to the decrypting method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Gives every string site the same target: a MutableCallSite over a static method of this
        // class found through the caller's lookup.
        try {
            // asType(type) adapts the found handle to the requested type, because Linkage.site
            // rejects a site whose target type is not exactly the requested one.
            return new MutableCallSite(lookup.findStatic(LoginCommandHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 106, 68), LoginCommandHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup or descriptor failures become a RuntimeException whose message includes the
            // site name and type, with the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 106, 67) + name
                    + StringDecoder7.C("", (byte) 106, 67)
                    + type.toString(), e);
        }
    }

    private static void loadStrings() {
        try {
            // Assigned here instead of in the static block, so keySeed has its value only once
            // loadStrings has started.
            keySeed = 4923311647123150670L;
            // The key for the table is keySeed XOR a constant; a derives its per-call key from the
            // same constant combined with the caller's key and 0x60.
            long key = keySeed ^ 0x615158fd9211fe19L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // The 64-bit key is split big-endian into the eight bytes DESKeySpec needs.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            // Byte i is taken by shifting left 8*i bits and then unsigned-right 56: for
            // 0x0102030405060708 and i = 3, the left shift puts 0x04 on top and >>> 56 yields
            // 0x04.
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, and a uses the same IV,
            // so the two must stay in step.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // With rounds set to 1 the switch runs once with round 0, which fills slots 0 through
            // 16.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 36, 69);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 36, 66);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 36, 66);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encryptedStrings[7] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 36, 69);
                        encryptedStrings[9] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encryptedStrings[10] = StringDecoder7.E("",
                                (byte) 36, 69);
                        encryptedStrings[11] = StringDecoder7.E("",
                                (byte) 36, 69);
                        encryptedStrings[12] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encryptedStrings[13] = StringDecoder7.A("",
                                (byte) 36, 65);
                        encryptedStrings[14] = StringDecoder7.D("",
                                (byte) 36, 68);
                        encryptedStrings[15] = StringDecoder7.F("",
                                (byte) 36, 70);
                        encryptedStrings[16] = StringDecoder7.E("",
                                (byte) 36, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 36, 69);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 36, 69);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 36, 69);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 36, 66);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 36, 68);
                        encryptedStrings[7] = StringDecoder7.D("",
                                (byte) 36, 68);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encryptedStrings[9] = StringDecoder7.B("",
                                (byte) 36, 66);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 36, 68);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 36, 66);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 36, 65);
                        encryptedStrings[13] = StringDecoder7.D("",
                                (byte) 36, 68);
                        encryptedStrings[14] = StringDecoder7.F("",
                                (byte) 36, 70);
                        encryptedStrings[15] = StringDecoder7.B("",
                                (byte) 36, 66);
                        encryptedStrings[16] = StringDecoder7.F("",
                                (byte) 36, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 36, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 36, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes the original throwable on unchanged, including checked ones, without
            // wrapping.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is combined with 0x60 and a fixed constant, so each site's (index, key)
        // pair must match what was used to produce the ciphertext at that index.
        long derivedKey = key ^ 0x60L ^ 0x615158fd9211fe19L;
        // Only the first call for an index decrypts; later calls return the cached string. The
        // check and the write are not synchronized, so two threads may both decrypt the same slot
        // and store equal results.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and SecretKeyFactory are created on each cache miss, so no cipher
                // state is shared between calls.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The original exception is not attached as the cause, so only this message
                // reaches the caller.
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 72, 70));
            }
            // Same big-endian byte split as loadStrings, applied to the derived key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (derivedKey << byteIndex * 8 >>> 56);
            }
            // Decrypt mode with the zero IV; an invalid key here raises the declared checked
            // exceptions.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded to bytes, decrypted, and read as UTF-8; a bad padding or
            // block size throws before the cache slot is written, so a failed index stays null and
            // is retried on the next call.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void showUsage(LoginContext context,
            MessageReceiver receiver,
            SessionState session) {
        // Built once per call and used only for the text and value pair, while plain lines go
        // straight to the receiver.
        MessageComposer composer = MessageComposer.create(context,
                receiver);
        // An active session gets the six active lines and an inactive one gets the six inactive
        // lines; each branch sends five plain lines plus one pair in the same order.
        if (session.isActive()) {
            receiver.sendMessage(activeFirstSite(activeFirstIndex, activeFirstKey));
            receiver.sendMessage(activeSecondSite(activeSecondIndex, activeSecondKey));
            // The AND with an all-ones mask keeps the index; the mask must stay all ones, or the
            // lookup would read another slot.
            receiver.sendMessage(activeThirdSite(activeThirdIndex & activeThirdIndexMask, activeThirdKey));
            receiver.sendMessage(activeFourthSite(activeFourthIndex & activeFourthIndexMask, activeFourthKey));
            // Link text and value are fetched in argument order, text first, then sent together as
            // one pair.
            composer.sendPair(activeLinkTextSite(activeLinkTextIndex, activeLinkTextKey), activeLinkValueSite(activeLinkValueIndex, activeLinkValueKey ^ activeLinkValueKeyMask));
            receiver.sendMessage(activeLastSite(activeLastIndex & activeLastIndexMask, activeLastKey));
        } else {
            // Inactive keys are mostly stored XORed with a mask; the XOR here restores the key a
            // expects.
            receiver.sendMessage(inactiveFirstSite(inactiveFirstIndex, inactiveFirstKey ^ inactiveFirstKeyMask));
            receiver.sendMessage(inactiveSecondSite(inactiveSecondIndex & inactiveSecondIndexMask, inactiveSecondKey));
            receiver.sendMessage(inactiveThirdSite(inactiveThirdIndex, inactiveThirdKey ^ inactiveThirdKeyMask));
            receiver.sendMessage(inactiveFourthSite(inactiveFourthIndex, inactiveFourthKey ^ inactiveFourthKeyMask));
            // Both parts of the pair need their masks removed before lookup.
            composer.sendPair(inactiveLinkTextSite(inactiveLinkTextIndex, inactiveLinkTextKey ^ inactiveLinkTextKeyMask), inactiveLinkValueSite(inactiveLinkValueIndex, inactiveLinkValueKey ^ inactiveLinkValueKeyMask));
            receiver.sendMessage(inactiveLastSite(inactiveLastIndex, inactiveLastKey ^ inactiveLastKeyMask));
        }
    }

    @Override
    public boolean isRestricted() {
        // Any non-zero flag means restricted; with the current initializer this returns false.
        return restrictedFlag != 0;
    }

    @Override
    public boolean isAvailable(LoginContext context,
            MessageReceiver receiver,
            SessionState session) {
        // The setting to check is chosen by run mode: PRIMARY reads one stored name and any other
        // mode reads the other.
        String name = context.getEnvironment().getMode() == RunMode.PRIMARY
                ? primaryModeSite(primaryModeIndex, primaryModeKey) : otherModeSite(otherModeIndex & otherModeIndexMask, otherModeKey);
        // A disabled name short-circuits the options check entirely.
        if (context.getSettings().isDisabled(name)) {
            return disabledResult != 0;
        }
        // Reached only when the named setting is not disabled; the result then depends only on the
        // options.
        return context.getOptions().isEnabled();
    }

    /**
     * Generic erasure makes the cast to T unchecked, so any throwable, checked or not, leaves this
     * method unchanged while callers can still write "throw rethrow(x)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds the command name's call site; the pattern below is shared by all sixteen
     * xxxSite methods, each with its own cell.
     */
    private static String commandNameSite(int index, long key) {
        // A non-null cell already holds either a linked site or a cached linking error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links the site by invoking the bootstrap handle with this class's lookup, a
                // name, and the (int, long) to String type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached too, so every later call rethrows the same error
                // instead of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape; the String cast and the
            // primitive arguments here supply it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from the target, including the checked ones declared by a, are passed
            // through unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to the bootstrap method, shared by all string sites.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommandHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective exception is converted to the matching LinkageError before being
                // cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached error if linking failed, otherwise returns the handle.
        return (MethodHandle) linked.get();
    }

    /**
     * Describes (Lookup, String, MethodType) to Object, the shape of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type every string call site must have; Linkage.site compares the target against it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; links and invokes the same way as commandNameSite.
     */
    private static String activeFirstSite(int index, long key) {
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
     * Cell 3; same linking and invocation.
     */
    private static String activeSecondSite(int index, long key) {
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
     * Cell 4; same linking and invocation.
     */
    private static String activeThirdSite(int index, long key) {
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
     * Cell 5; same linking and invocation.
     */
    private static String activeFourthSite(int index, long key) {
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
     * Cell 6; fetches the active link text.
     */
    private static String activeLinkTextSite(int index, long key) {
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
     * Cell 7; fetches the active link value.
     */
    private static String activeLinkValueSite(int index, long key) {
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
     * Cell 8; fetches the last active line.
     */
    private static String activeLastSite(int index, long key) {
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
     * Cell 9; first inactive line.
     */
    private static String inactiveFirstSite(int index, long key) {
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
     * Cell 10; same linking and invocation.
     */
    private static String inactiveSecondSite(int index, long key) {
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
     * Cell 11; same linking and invocation.
     */
    private static String inactiveThirdSite(int index, long key) {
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
     * Cell 12; same linking and invocation.
     */
    private static String inactiveFourthSite(int index, long key) {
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
     * Cell 13; fetches the inactive link text.
     */
    private static String inactiveLinkTextSite(int index, long key) {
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
     * Cell 14; fetches the inactive link value.
     */
    private static String inactiveLinkValueSite(int index, long key) {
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
     * Cell 15; fetches the last inactive line.
     */
    private static String inactiveLastSite(int index, long key) {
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
     * Cell 16; the mode name used when running as PRIMARY.
     */
    private static String primaryModeSite(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; the mode name for every other run mode.
     */
    private static String otherModeSite(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each
    private static final class Linkage {
        /**
         * 18 cells: 0 for the command name, 1 for the bootstrap handle, and 2 to 17 for the
         * sixteen string sites; adding a site needs a larger size.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(18);
        final Object value;
        final LinkageError error;

        /**
         * Holds either a value or an error; callers pass null for whichever one does not apply.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so when threads race the first result wins
            // and the losers' objects are dropped.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            // Reads the cell back, so every racing thread returns the same winning entry.
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Failed links rethrow the cached error on every access.
                throw error;
            }
            return value;
        }

        /**
         * arguments follows the bootstrap parameter order, so arguments[2] is the requested
         * MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap result that is not a CallSite is rejected.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested type exactly; a mismatch is treated as
                // a wrong method type.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, including the two above when they are Errors, propagate as they are.
                throw error;
            } catch (Throwable thrown) {
                // Any other throwable, such as the ClassCastException above, is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters starting with Lookup, invokes
         * it, then passes the result through an identity handle of the class in arguments[2],
         * which applies invoke's conversion to that type.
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
         * Turns a reflective exception into the LinkageError subtype the JVM would use for the
         * same failure.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default; the three exception types below are
            // separate classes, so at most one check replaces it.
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
            // The cause is the original's own cause when it has one, otherwise the original
            // exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-rethrow trick as rethrow, used by the site methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
