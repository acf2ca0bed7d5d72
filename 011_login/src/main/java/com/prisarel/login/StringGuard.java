/*
 * Holds the strings for a login command handler as Base64 DES ciphertexts, which are decrypted on
 * first use and then cached by index. Class initialization sizes both six-slot tables and fills
 * the ciphertexts, so every decryption depends on that having finished. Each decryptSite method
 * links a MutableCallSite once through the bootstrap method, targeting the static decryptor a, and
 * keeps the link or its failure in a shared seven-cell atomic array. canExecute and execute use
 * these plaintexts to choose a permission and to decide how each dispatched message is sent.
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

public class StringGuard extends StringLinkageHandler {
    /**
     * Ciphertext table indexed 0 to 5; a reads the slot named by its index argument, so entries
     * must be Base64 text.
     */
    private static String[] encodedStrings;
    /**
     * Plaintext per index, null until a first decrypts that slot; it has the same length as
     * encodedStrings, so an index valid in one is valid in the other.
     */
    private static String[] decryptedCache;
    /**
     * Evaluates to 0, because 0 rotated by any distance stays 0; it is the slot index the
     * constructor decrypts.
     */
    private static final int zeroInt = (0 >>> 218 | 0 << ~218 + 1) & ~0;
    /**
     * seedA2, seedB2, seedC3 and seedD2 reverse the same literal, so all four are equal.
     */
    private static final long seedA2 = Long.reverse(2758034948825093239L);
    /**
     * Evaluates to 5: 10240 is 5 << 11, the unsigned shift by 203 uses 203 & 31 = 11 and gives 5,
     * and the left shift by -203 uses 21, which pushes 5 << 32 out of the int and leaves 0.
     */
    private static final int mask2 = (10240 >>> 203 | 10240 << ~203 + 1) & ~0;
    private static final int allBits = Integer.reverse(-1);
    private static final int zeroCount = Integer.reverse(0);
    private static final long keyPartA = Long.reverse(3190380513052660855L);
    private static final long keyPartB = Long.reverse(720575940379279360L);
    private static final long seedB2 = Long.reverse(2758034948825093239L);
    /**
     * Evaluates to 1: 8388608 is 1 << 23, shifted right by 119 & 31 = 23, while the left-shifted
     * half overflows to 0.
     */
    private static final int mask1 = 8388608 >>> 119 | 8388608 << -119;
    private static final long seedC3 = Long.reverse(2758034948825093239L);
    /**
     * Evaluates to 2 (2048 shifted right by 42 & 31 = 10); allBits is -1, so flagMask & allBits
     * stays 2.
     */
    private static final int flagMask = 2048 >>> 42 | 2048 << -42;
    /**
     * Evaluates to 6: 3145728 is 3 << 20, shifted right by 179 & 31 = 19.
     */
    private static final int encodedSize = 3145728 >>> 179 | 3145728 << ~179 + 1;
    /**
     * Evaluates to 4: 256 shifted right by 134 & 31 = 6.
     */
    private static final int mask3 = (256 >>> 134 | 256 << ~134 + 1) & ~0;
    private static final long seedD2 = Long.reverse(2758034948825093239L);
    /**
     * 0xC0000000 with its bits reversed gives 3.
     */
    private static final int keyMask = Integer.reverse(-1073741824);
    /**
     * seedE2 equals keyPartA and keyXor equals keyPartB, so the long passed to decryptSite3 equals
     * the one passed to decryptSite5.
     */
    private static final long seedE2 = Long.reverse(3190380513052660855L);
    private static final long keyXor = Long.reverse(720575940379279360L);
    private static final long cipherKey3 = -1285589289702170060L;
    /**
     * Evaluates to 6: 12582912 is 3 << 22, shifted right by 149 & 31 = 21.
     */
    private static final int cacheSize = (12582912 >>> 149 | 12582912 << -149) & ~0;
    /**
     * Evaluates to 0, so the registry branch of canExecute returns false.
     */
    private static final int allowFlag = (0 >>> 133 | 0 << ~133 + 1) & ~0;

    static {
        // Both arrays must exist before initEncryptedStrings writes into them, and before any
        // decryptSite call reaches a.
        decryptedCache = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            long key = cipherKey3 ^ 0x8e525452146e44e5L;
            Cipher cipher;
            SecretKeyFactory keyFactory;
            cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            // The 8-byte DES key is the seed, most significant byte first.
            byte[] keyBytes = new byte[8];
            // Key bytes are taken most significant first: byte i is key << 8i >>> 56, so for i = 1
            // the top byte is shifted out and the second-highest byte is left in the low eight
            // bits.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            // The loop runs once, with j = 0, and the selector -0 % 2 + 0 is 0, so case 0 is the
            // block that assigns all six slots.
            for (int op = 1, j = 0; j < op; j++) {
                switch (j * 1 * -1 % 2 + j) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 39, 66);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 39, 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 39, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 39, 69);
                        break;
                    }
                }
            }
        } catch (Throwable ex) {
            // rethrow lets the original throwable leave the static initializer unwrapped, so the
            // failure surfaces during class initialization.
            throw rethrow(ex);
        }
    }

    public StringGuard(Context context) {
        // Passes plaintext slot 0 (zeroInt) to the base handler, decrypted through call-site cell
        // 0.
        super(context, decryptSite0(zeroInt, seedB2));
    }

    @Override
    public boolean canExecute(AuthPlugin plugin, Sender account, AccountStore playerManager) {
        // A PRIMARY event selects plaintext slot 1 (mask1); any other event selects slot 2
        // (flagMask & allBits).
        String permission = plugin.getContext().getEventType() == EventType.PRIMARY
                ? decryptSite1(mask1, seedC3)
                : decryptSite2(flagMask & allBits, seedA2);
        if (plugin.getRegistry().contains(permission)) {
            // allowFlag is 0, so a permission already in the registry makes this return false.
            return allowFlag != 0;
        } else {
            // Otherwise the result follows the plugin's settings flag.
            return plugin.getSettings().isEnabled();
        }
    }

    // Looked up by name from the bootstrap method below.
    private static String a(int index, long iterationKey)
        throws InvalidKeySpecException, BadPaddingException, InvalidAlgorithmParameterException,
            InvalidKeyException, IllegalBlockSizeException {
        // The DES key is the caller's long XORed with 80 and a fixed constant; it is computed
        // before the cache check but is only used on a cache miss.
        long key = iterationKey ^ 80L ^ 0x8e525452146e44e5L;
        // A cache hit returns without touching Cipher; there is no locking, so two threads that
        // miss at the same time each decrypt and store the same slot.
        if (decryptedCache[index] != null) {
            return decryptedCache[index];
        }
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 0x5b, 65));
        }
        byte[] keyBytes = new byte[8];
        // Same most-significant-first key expansion as in initEncryptedStrings.
        keyBytes[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
        }
        DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
        // CBC-style initialization vector of eight zero bytes, matching the one used in class
        // initialization.
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
        // Base64-decodes the ciphertext, decrypts it, reads the bytes as UTF-8 and stores the
        // result so later calls take the cache path.
        decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        return decryptedCache[index];
    }

    @Override
    public void execute(AuthPlugin plugin, Sender account, AccountStore playerManager, InvocationInfo sender) {
        // The callback runs for each message dispatch hands it, and uses an empty argument array
        // (zeroCount is 0).
        MessageSender.dispatch(account, Registry.entry, (message) -> {
            // A message containing plaintext slot 3 is sent with slots 4 and 5 as prefix
            // arguments; any other message is sent unchanged.
            if (message.contains(decryptSite3(keyMask, seedE2 ^ keyXor))) {
                sender.sendWithPrefix(message, decryptSite4(mask3, seedD2), decryptSite5(mask2, keyPartA ^ keyPartB));
            } else {
                sender.sendPlain(message);
            }
        }, new Object[zeroCount]);
    }

    /**
     * Signature matches bootstrapType (Lookup, String, MethodType) returning Object, which is how
     * bootstrapHandle finds and invokes it.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Binds the call site to the static decryptor method of this class.
            return new MutableCallSite(caller.findStatic(StringGuard.class, new String(new byte[] { (byte) 0x61 }, java.nio.charset.StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 0x72, 65), StringGuard.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message
            // carries the requested name and type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 0x72, 70) + name
                    + StringDecoder7.E("", (byte) 0x72, 69) + type.toString(), ex);
        }
    }

    /**
     * T is erased, so the unchecked cast lets any checked throwable escape undeclared; the
     * RuntimeException return type only lets callers write throw, and nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T)ex;
    }

    /**
     * Links cell 0 on first use, then invokes its target with the given slot index and key.
     */
    private static String decryptSite0(int arg1, long arg2) {
        CallSiteLinker binding = CallSiteLinker.cells.get(0);
        if (binding == null) {
            try {
                binding = CallSiteLinker.keep(
                    0,
                    CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8), decryptType()),
                    null);
            } catch (LinkageError error) {
                // A linking failure is stored too, so every later call rethrows the same error
                // from get instead of retrying.
                binding = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // The String cast fixes the exact call type at (int, long)String, which holds because
            // link checked the target type against decryptType.
            return (String)((CallSite)binding.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            // Propagates the throwable unchanged, including checked exceptions from a.
            throw CallSiteLinker.pass(error);
        }
    }

    /**
     * Cell 1 holds the single bootstrap handle shared by all six decryptSite methods.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker binding = CallSiteLinker.cells.get(1);
        if (binding == null) {
            try {
                binding = CallSiteLinker.keep(
                    1,
                    MethodHandles.lookup().findStatic(StringGuard.class, new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8), bootstrapType()),
                    null);
            } catch (NoSuchMethodException error) {
                // Reflective failures are converted into LinkageErrors so they fit the cell's
                // error slot and are rethrown on every later call.
                binding = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (IllegalAccessException error) {
                binding = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                binding = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)binding.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * (int, long) returning String: the slot index and key that a takes.
     */
    private static MethodType decryptType() {
        Class<?>[] params = new Class[] {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String decryptSite1(int arg1, long arg2) {
        // Same as decryptSite0 but in cell 2; each decryptSite method owns one cell, so each links
        // its own call site.
        CallSiteLinker binding = CallSiteLinker.cells.get(2);
        if (binding == null) {
            try {
                binding = CallSiteLinker.keep(
                    2,
                    CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8), decryptType()),
                    null);
            } catch (LinkageError error) {
                binding = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)binding.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String decryptSite2(int arg1, long arg2) {
        // Cell 3.
        CallSiteLinker binding = CallSiteLinker.cells.get(3);
        if (binding == null) {
            try {
                binding = CallSiteLinker.keep(
                    3,
                    CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8), decryptType()),
                    null);
            } catch (LinkageError error) {
                binding = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)binding.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String decryptSite3(int arg1, long arg2) {
        // Cell 4.
        CallSiteLinker binding = CallSiteLinker.cells.get(4);
        if (binding == null) {
            try {
                binding = CallSiteLinker.keep(
                    4,
                    CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8), decryptType()),
                    null);
            } catch (LinkageError error) {
                binding = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)binding.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String decryptSite4(int arg1, long arg2) {
        // Cell 5.
        CallSiteLinker binding = CallSiteLinker.cells.get(5);
        if (binding == null) {
            try {
                binding = CallSiteLinker.keep(
                    5,
                    CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8), decryptType()),
                    null);
            } catch (LinkageError error) {
                binding = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)binding.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String decryptSite5(int arg1, long arg2) {
        // Cell 6, the last of the seven cells.
        CallSiteLinker binding = CallSiteLinker.cells.get(6);
        if (binding == null) {
            try {
                binding = CallSiteLinker.keep(
                    6,
                    CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8), decryptType()),
                    null);
            } catch (LinkageError error) {
                binding = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)binding.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static final class CallSiteLinker {
        /**
         * Seven cells: 0 and 2 to 6 hold call sites for the six decryptSite methods, and 1 holds
         * the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first value stored in a cell is kept; a thread that loses the race throws away
         * its own result and returns the stored one, so every caller sees the same binding.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            CallSiteLinker created = new CallSiteLinker(value, error);
            cells.compareAndSet(index, (CallSiteLinker)null, created);
            return cells.get(index);
        }

        /**
         * Rethrows a stored linkage failure; otherwise returns the call site or the method handle.
         */
        Object get() {
            if (error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and checks that it returned a CallSite of
         * exactly the requested type.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType.
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                // Errors pass through as they are, while other throwables are wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as it is; otherwise the exception type picks the
            // error, defaulting to IncompatibleClassChangeError.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is kept, so the original reflective exception stays visible in the stack
            // trace.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same erased-cast rethrow as rethrow in the outer class.
            throw (T)throwable;
        }
    }
}
