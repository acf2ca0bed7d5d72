/*
 * Builds a PasswordLogin whose four text arguments come from call sites linked at runtime rather
 * than from literals. The static block fills a table of int constants, derives index, mask and key
 * values from it by bit reversal and rotation, sizes the cache and ciphertext arrays, and then
 * fills the ciphertext array. That order matters because every later step reads these fields. The
 * constructor passes each index and key to a resolve method, which links a MutableCallSite through
 * the bootstrap method _952428632 on first use and invokes its target. decryptString turns one
 * Base64, DES-encrypted entry into a cached String, and CallSiteCache keeps each linked site,
 * handle or linkage error in one of five atomic slots.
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
 * Subclass of PasswordLogin that declares only a constructor; every other member here exists to
 * produce the four strings that constructor hands to the superclass.
 */
public class EncryptedStringDecoder extends PasswordLogin {
    /**
     * Table of 16 ints filled by initConstants. Its slots are read as masks, shift counts, array
     * sizes, indexes and a cipher mode, so initConstants must run before anything else in the
     * static block.
     */
    private static int[] constants;
    /**
     * Index, mask and key values for the four resolve calls. The constructor ANDs each index with
     * its mask; the second index is used unmasked, and its key is XORed with secondTextKeyMask
     * instead.
     */
    private static int firstTextIndex;
    private static long spareKey;
    private static long firstTextKey;
    private static long secondTextKeyMask;
    private static long secondTextKey;
    private static int secondTextIndex;
    private static int thirdTextIndex;
    private static int thirdTextMask;
    private static long thirdTextKey;
    private static int fourthTextIndex;
    private static int fourthTextMask;
    private static long fourthTextKey;
    /**
     * Plaintext per index. A null slot means that entry has not been decrypted yet, and an index
     * at or beyond cacheSize throws ArrayIndexOutOfBoundsException.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertext, indexed like decryptedCache; decryptString reads a slot only while the
     * matching cache slot is still null.
     */
    private static String[] encryptedStrings;
    private static int cacheSize;
    private static int encryptedCount;

    static {
        EncryptedMessages.initConstants();
        // Integer.reverse mirrors all 32 bits, so bit 0 moves to bit 31; for example, reverse(1)
        // is Integer.MIN_VALUE.
        EncryptedMessages.firstTextIndex = Integer.reverse(EncryptedMessages.constants[0]);
        // (x >>> n | x << -n) rotates x right by n, the same as Integer.rotateRight, because Java
        // uses only the low five bits of a shift count. For example, rotating 0x00000012 right by
        // 4 gives 0x20000001, which is then ANDed with constants[1].
        EncryptedMessages.firstTextMask = (EncryptedMessages.constants[1] >>> EncryptedMessages.constants[2] | EncryptedMessages.constants[1] << -EncryptedMessages.constants[2]) & EncryptedMessages.constants[1];
        // The same literal is reversed here and for the third and fourth keys, so those three keys
        // are equal.
        EncryptedMessages.firstTextKey = Long.reverse(163772137562923986L);
        EncryptedMessages.secondTextIndex = (EncryptedMessages.constants[3] >>> EncryptedMessages.constants[4] | EncryptedMessages.constants[3] << -EncryptedMessages.constants[4]) & EncryptedMessages.constants[1];
        // The second key is combined with secondTextKeyMask by XOR in the constructor, so only the
        // XOR of these two values reaches the call.
        EncryptedMessages.secondTextKey = Long.reverse(-4592029068940319790L);
        EncryptedMessages.secondTextKeyMask = Long.reverse(-4467570830351532032L);
        EncryptedMessages.thirdTextIndex = Integer.reverse(EncryptedMessages.constants[5]);
        EncryptedMessages.thirdTextMask = Integer.reverse(EncryptedMessages.constants[1]);
        EncryptedMessages.thirdTextKey = Long.reverse(163772137562923986L);
        EncryptedMessages.fourthTextIndex = Integer.reverse(EncryptedMessages.constants[6]);
        EncryptedMessages.fourthTextMask = Integer.reverse(EncryptedMessages.constants[1]);
        EncryptedMessages.fourthTextKey = Long.reverse(163772137562923986L);
        // A rotation whose left-shift count is (constants[8] ^ constants[1]) + constants[9]; only
        // the low five bits of that sum take effect.
        EncryptedMessages.cacheSize = (EncryptedMessages.constants[7] >>> EncryptedMessages.constants[8] | EncryptedMessages.constants[7] << (EncryptedMessages.constants[8] ^ EncryptedMessages.constants[1]) + EncryptedMessages.constants[9]) & EncryptedMessages.constants[1];
        EncryptedMessages.encryptedCount = (EncryptedMessages.constants[10] >>> EncryptedMessages.constants[11] | EncryptedMessages.constants[10] << -EncryptedMessages.constants[11]) & EncryptedMessages.constants[1];
        // Both arrays must exist before initEncryptedStrings runs, since that call fills
        // encryptedStrings by index.
        EncryptedMessages.decryptedCache = new String[EncryptedMessages.cacheSize];
        EncryptedMessages.encryptedStrings = new String[EncryptedMessages.encryptedCount];
        EncryptedMessages.initEncryptedStrings();
    }
    public EncryptedStringDecoder(final nLogin plugin) {
        // Each resolve call links its call site on first use. A link failure or any exception from
        // the target is rethrown unchanged, so the constructor can fail with a checked exception
        // it does not declare.
        super(plugin, LoginConstants3.x, resolveFirstText(EncryptedMessages.firstTextIndex & EncryptedMessages.firstTextMask, EncryptedMessages.firstTextKey), resolveSecondText(EncryptedMessages.secondTextIndex, EncryptedMessages.secondTextKey ^ EncryptedMessages.secondTextKeyMask), resolveThirdText(EncryptedMessages.thirdTextIndex & EncryptedMessages.thirdTextMask, EncryptedMessages.thirdTextKey), resolveFourthText(EncryptedMessages.fourthTextIndex & EncryptedMessages.fourthTextMask, EncryptedMessages.fourthTextKey));
    }
    
    /**
     * Each slot is either constant arithmetic or the length of a string returned by
     * StringDecoder7. Slots are written in index order, and none of them reads another slot.
     */
    private static void initConstants() {
        (EncryptedMessages.constants = new int[16])[0] = (0x27 ^ 0x3f) & ~(0x86 ^ 0x9e);
        EncryptedMessages.constants[1] = -StringDecoder7.B("\u0155", (byte)91, 66).length();
        EncryptedMessages.constants[2] = 0x8a ^ 0x94;
        EncryptedMessages.constants[3] = ~0x1b71 & 0x201b71;
        EncryptedMessages.constants[4] = (0x6f ^ 0) + (0xda ^ 0xb4) - (15 + 168 - 180 + 176) + (0xab ^ 0xc0);
        EncryptedMessages.constants[5] = -(~0x887 & 0x6caf) & (~0x9c0 & 0x40006de7);
        EncryptedMessages.constants[6] = -(-(~0x2a02 & 0x7fdf) & (~0x822 & 0x40005dfe));
        EncryptedMessages.constants[7] = ~0x12a1 & 0x80012a1;
        EncryptedMessages.constants[8] = 23 + 54 - -93 + 47;
        EncryptedMessages.constants[9] = StringDecoder7.F("\u0537", (byte)91, 70).length();
        EncryptedMessages.constants[10] = (0x89 ^ 0xb8) + (0xce ^ 0x83) - (0x1a ^ 0x3f) + (0xa9 ^ 0x8e);
        EncryptedMessages.constants[11] = 0x52 ^ 0x57;
        EncryptedMessages.constants[12] = 151 + 139 - 198 + 62 ^ 59 + 75 - 129 + 141;
        EncryptedMessages.constants[13] = 0x5f ^ 0x5b ^ (0x39 ^ 5);
        EncryptedMessages.constants[14] = StringDecoder7.E("\u0537\u0538", (byte)91, 69).length();
        EncryptedMessages.constants[15] = StringDecoder7.E("\u0537\u0538\u0539", (byte)91, 69).length();
    }
    
    /**
     * Bootstrap method reached through CallSiteCache.site with a lookup, a name and the call type.
     * It finds a static method on the class whose name and descriptor come from StringDecoder7,
     * and s is used only in the error message. Any failure becomes a RuntimeException, which site
     * then wraps in BootstrapMethodError.
     */
    private static Object _952428632(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        try {
            final MethodHandle target = lookup.findStatic(EncryptedMessages.class, StringDecoder7.D("\u04dd\u04dd\u04df\u04de\u04e6\u04e2\u04ea\u04e9\u04ea\u04ea", (byte)82, 68), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0536\u0558\u055a\u053a\u055e\u057d\u0575\u058b\u0577\u0546\u0584\u057a\u0588\u0582\u054b\u0570\u0592\u0591\u0589\u058f\u0589\u055e", (byte)82, 69), EncryptedMessages.class.getClassLoader()));
            // asType adapts the found handle to the requested (int, long) to String type and
            // throws WrongMethodTypeException if it cannot.
            return new MutableCallSite(target.asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(StringDecoder7.A("\u0186\u0193\u0192\u0155\u0195\u0191\u018c\u0195\u01a0\u018f\u015c\u019a\u019e\u0197\u019a\u01a0\u0162\u04dd\u04e8\u04e9\u04f2\u0501\u04eb\u0503\u0500\u0176", (byte)82, 65)).append(s).append(StringDecoder7.F("\u0548", (byte)82, 70)).append(type.toString()).toString(), e);
        }

    }

    /**
     * cacheIndex selects both the ciphertext and the cache slot. The key is derived from
     * encodedLong, so a wrong key for an index shows up as BadPaddingException from doFinal. Only
     * the first successful call per index decrypts; later calls return the cached string.
     */
    private static String decryptString(final int cacheIndex, final long encodedLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR with fixed values is deterministic, so a given encodedLong always yields the same
        // decodedLong and therefore the same key bytes.
        final long decodedLong = encodedLong ^ 0x43L ^ 0x84a2f441fd5373c7L;
        final boolean b = EncryptedMessages.decryptedCache[cacheIndex] == null;
        if (b) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.F("\u0543\u0545\u0554\u0531\u0546\u0546\u0548\u0535\u0557\u0553\u054c\u055d\u0540\u055c\u056e\u0572\u0573\u0579\u057f\u0579", (byte)67, 70));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("\u04c2\u04c4\u04d3", (byte)67, 67));
            }
            catch (Exception e) {
                // Any failure to obtain the cipher or key factory is turned into an unchecked
                // exception with a StringDecoder7 message.
                throw new RuntimeException(StringDecoder7.F("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08b9\u08c4\u08c5\u08ce\u08dd\u08c7\u08df\u08dc", (byte)67, 70));
            }
            "".length();
            if ((0x72 ^ 6 ^ (0x64 ^ 0x14)) <= StringDecoder7.A("\u0125", (byte)67, 65).length()) {
                return null;
            }
            // The DES key is built from the bytes of the decoded long, most significant first
            final byte[] desKeyBytes = new byte[EncryptedMessages.constants[12]];
            // The unsigned right shift by constants[13] keeps only the top bits of decodedLong for
            // byte 0.
            desKeyBytes[EncryptedMessages.constants[0]] = (byte)(decodedLong >>> EncryptedMessages.constants[13]);
            int byteOffset = EncryptedMessages.constants[9];
            while (byteOffset < EncryptedMessages.constants[12]) {
                // Shifting left by byteOffset times constants[12] moves the wanted byte to the
                // top, and the same unsigned right shift isolates it; the byte cast keeps the low
                // eight bits.
                desKeyBytes[byteOffset] = (byte)(decodedLong << byteOffset * EncryptedMessages.constants[12] >>> EncryptedMessages.constants[13]);
                ++byteOffset;
                "".length();
                if (StringDecoder7.E("\u051f", (byte)67, 69).length() > StringDecoder7.E("\u051f", (byte)67, 69).length()) {
                    return null;
                }
            }
            // constants[14] is passed as the Cipher operation mode. The IV is a fresh byte array
            // of constants[12] bytes, so Java fills it with zeros.
            cipher.init(EncryptedMessages.constants[14], keyFactory.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[EncryptedMessages.constants[12]]));
            // Malformed Base64 throws IllegalArgumentException here. If this or doFinal fails, the
            // cache slot stays null, so the next call tries again.
            final byte[] encryptedBytes = Base64.getDecoder().decode(EncryptedMessages.encryptedStrings[cacheIndex]);
            final byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            EncryptedMessages.decryptedCache[cacheIndex] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return EncryptedMessages.decryptedCache[cacheIndex];
    }
    
    /**
     * Uses slot 0. If linking throws LinkageError, that error is stored, and get rethrows it on
     * this and every later call instead of linking again. The other three resolve methods follow
     * the same pattern with their own slot and name string.
     */
    private static String resolveFirstText(final int index, final long key) {
        CallSiteCache link = CallSiteCache.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "972682052", callSiteType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call types to match exactly: (int, long) returning String. The
            // String cast makes the return type part of that signature, and site has already
            // checked the target type.
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error2) {
            // pass rethrows the Throwable as it is, checked or not; its RuntimeException return
            // type only lets the caller write throw.
            throw CallSiteCache.<RuntimeException>pass(error2);
        }
    }

    /**
     * Slot 1 holds the handle to _952428632. A ReflectiveOperationException from the lookup is
     * converted to a matching LinkageError and stored, so later calls fail the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache link = CallSiteCache.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedMessages.class, "_952428632", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                link = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError error) {
                link = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)link.get();
    }

    /**
     * Type of _952428632: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] args = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, args);
    }

    /**
     * Shared type of all four call sites: (int, long) returning String.
     */
    private static MethodType callSiteType() {
        final Class<?>[] args = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, args);
    }

    /**
     * Same as resolveFirstText, using slot 2.
     */
    private static String resolveSecondText(final int index, final long key) {
        CallSiteCache link = CallSiteCache.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1039512746", callSiteType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error2) {
            throw CallSiteCache.<RuntimeException>pass(error2);
        }
    }

    /**
     * Same as resolveFirstText, using slot 3.
     */
    private static String resolveThirdText(final int index, final long key) {
        CallSiteCache link = CallSiteCache.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1811540069", callSiteType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error2) {
            throw CallSiteCache.<RuntimeException>pass(error2);
        }
    }

    /**
     * Same as resolveFirstText, using slot 4.
     */
    private static String resolveFourthText(final int index, final long key) {
        CallSiteCache link = CallSiteCache.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1297002900", callSiteType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error2) {
            throw CallSiteCache.<RuntimeException>pass(error2);
        }
    }
    
    /**
     * Immutable pair of a linked value or a LinkageError; at most one of the two is set by any
     * caller shown.
     */
    private static final class CallSiteCache
    {
        /**
         * Slots 0, 2, 3 and 4 hold call sites and slot 1 holds the bootstrap handle; an empty slot
         * means it is not linked yet.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCache keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet installs a cell only when the slot is empty, and the cell read back is
            // returned, so racing threads agree. If two threads link slot 2 at once, the loser's
            // call site is dropped and both use the winner's.
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(index);
        }
        
        /**
         * A stored error is thrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * args is (lookup, name, type), so args[2] is the expected call type. Errors pass through
         * as they are, and any other Throwable, including the two checks below, is wrapped in
         * BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        /**
         * Rejects a bootstrap that takes fewer than two parameters or whose first is not Lookup.
         * It then converts the result to the class in args[2] by invoking an identity handle,
         * which throws if the value cannot be converted.
         */
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Object result = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>)args[2]).invoke(result);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        /**
         * Maps a reflective failure to the matching linkage error. For example,
         * NoSuchMethodException becomes NoSuchMethodError with the exception as its cause; a cause
         * that is already a LinkageError is returned directly, and any other type becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause((error.getCause() == null) ? error : error.getCause());
            return result;
        }
        
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable error) throws T {
            // The cast to the type variable T is erased, so the original Throwable is thrown
            // unchanged without being wrapped.
            throw (T) error;
        }
        
        static {
            // Five slots, matching indexes 0 to 4 used above.
            cells = new AtomicReferenceArray<CallSiteCache>(5);
        }
    }
}
