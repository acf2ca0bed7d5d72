/*
 * Runs a one-shot timer job: while the plugin is active and its worker thread is alive, it sends
 * one message made of two decrypted text pieces around plugin.detail, then cancels itself. The
 * static initializer fills a constants table, derives the key and size fields from it, sizes the
 * two string arrays and fills encryptedStrings. Each text piece comes from decryptSite0 or
 * decryptSite1. Each of these links a MutableCallSite through bootstrap on first use, caches it in
 * a CallSiteLinker cell, and invokes its target with an int index and a long key. decryptString
 * turns Base64 ciphertext into text with a key built through DESKeySpec and caches each result.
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
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class LoginReminderTask extends TimerTask {
    /**
     * Plugin whose active flag, worker, messenger and detail are read each time the task fires.
     */
    final LoginCore2 plugin;

    LoginReminderTask(LoginCore2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // Both checks must pass before anything is sent; otherwise the task only cancels.
        if(plugin.active) {
            if (plugin.worker.isAlive()) {
                // Each decrypt index is the AND of two static ints and each key is one of the
                // reversed longs; the message is the first piece, then plugin.detail, then the
                // second piece.
                plugin.messenger.send(String.valueOf(new StringBuilder().append(decryptSite1(LoginReminderTask.keyIntB & LoginReminderTask.keyIntA, LoginReminderTask.keyLongB)).append(plugin.detail).append(decryptSite0(LoginReminderTask.keyIntD & LoginReminderTask.keyIntC, LoginReminderTask.keyLongA))));
            }
        }
        // Cancel runs on every path, so even a repeating schedule gets at most one execution.
        this.cancel();
    }

    /**
     * Index and key inputs for the two decrypt calls in run; they are set once in the static
     * initializer.
     */
    static long keyLongB;
    static int keyIntA;
    static int keyIntB;
    static long keyLongA;
    static int keyIntC;
    static int keyIntD;
    /**
     * These counts size the two arrays, and an index at or past either length throws
     * ArrayIndexOutOfBoundsException.
     */
    static int encryptedStringCount;
    static int decryptedStringCount;
    static String[] encryptedStrings;
    static String[] decryptedStrings;
    /**
     * Seed long; initEncryptedStrings XORs it with a fixed mask to form the cipher key.
     */
    static long encryptedKey;
    /**
     * Eleven ints filled by initConstants and used as array indexes, shift widths, array sizes and
     * the cipher mode throughout the class.
     */
    static int[] constants;
    static {
        // Must run first, because every assignment below reads the constants table.
        LoginReminderTask.initConstants();
        // A right rotation written as an unsigned right shift ORed with a left shift by the
        // negated distance; Java masks int shift counts to five bits, so the negated count acts as
        // 32 minus the distance.
        keyIntB = constants[0] >>> constants[1] | constants[0] << -constants[1];
        keyIntA = (constants[2] >>> constants[3] | constants[2] << -constants[3]) & constants[2];
        // keyLongB and keyLongA reverse the same literal, so the two longs are equal.
        keyLongB = Long.reverse(-6617808035934341924L);
        keyIntD = Integer.reverse(0x80000000);
        keyIntC = Integer.reverse(constants[2]);
        keyLongA = Long.reverse(-6617808035934341924L);
        decryptedStringCount = constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[2]) + constants[6];
        encryptedStringCount = Integer.reverse(constants[7]);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Runs last, after both arrays exist, because it writes into encryptedStrings.
        LoginReminderTask.initEncryptedStrings();
    }

    /**
     * Three entries come from the lengths of StringDecoder7 results rather than from literal
     * arithmetic, so the table depends on that class.
     */
    private static void initConstants() {
        constants = new int[11];
        constants[0] = (0x34 ^ 0x20) & ~(0xB8 ^ 0xAC);
        constants[1] = 0x5B + 155 - 118 + 83;
        constants[2] = -StringDecoder7.C("", (byte)79, 67).length();
        constants[3] = 0xC1 + 18 - 28 + 41 ^ 0x7A + 67 - 133 + 108;
        constants[4] = ~0x4C2A & 0x14C2A;
        constants[5] = 0xF + 17 - -45 + 66;
        constants[6] = StringDecoder7.B("", (byte)79, 66).length();
        constants[7] = -(~0x1394 & 0x57DF) & (~0x3815 & 0x40007C5F);
        constants[8] = 0x93 ^ 0x9B;
        constants[9] = 0x2B + 22 - -38 + 28 ^ 0x1C + 151 - 28 + 36;
        constants[10] = StringDecoder7.E("", (byte)79, 69).length();
    }

    /**
     * Derives a key from encryptedKey and initializes a cipher with it, then stores StringDecoder7
     * results into encryptedStrings inside an index-driven switch. Some paths return early,
     * depending on the lengths of decoded strings.
     */
    private static void initEncryptedStrings() {
        try {
            encryptedKey = 4264370459636339767L;
            long key = encryptedKey ^ 0xAAC5EDACE806C340L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte)95, 69));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte)95, 67));
            // Byte 0 takes the top bits of the key through an unsigned shift by constants[9]. Each
            // later byte i first shifts the long left by i times constants[8], so a different
            // slice reaches those top bits.
            byte[] keyBytes = new byte[constants[8]];
            keyBytes[constants[0]] = (byte)(key >>> constants[9]);
            int i = constants[6];
            while (i < constants[8]) {
                keyBytes[i] = (byte)(key << i * constants[8] >>> constants[9]);
                ++i;
            }
            // The IV is an all-zero array of the same length as the key bytes, and constants[10]
            // supplies the cipher mode.
            cipher.init(constants[10], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[8]]));
            int count = constants[6];
            int index = constants[0];
            // count and index both come from the table, so the entries decide which switch cases
            // run; cases 3, 5, 6 and 7 do nothing.
            while (index < count) {
                switch (index) {
                    case 3: 
                    case 5: 
                    case 6: 
                    case 7: {
                        break;
                    }
                    case 4: {
                        LoginReminderTask.encryptedStrings[constants[0]] = StringDecoder7.E("", (byte)95, 69);
                        break;
                    }
                    case 2: {
                        LoginReminderTask.encryptedStrings[constants[0]] = StringDecoder7.D("", (byte)95, 68);
                        if (StringDecoder7.A("", (byte)95, 65).length() <= ((0xB8 ^ 0xA1) & ~(0x8F ^ 0x96))) 
                            return;
                        break;
                    }
                    case 1: {
                        LoginReminderTask.encryptedStrings[constants[0]] = StringDecoder7.B("", (byte)95, 66);
                        LoginReminderTask.encryptedStrings[constants[6]] = StringDecoder7.A("", (byte)95, 65);
                        break;
                    }
                    // Cases 0 and 1 fill the same two slots with the same two sources in opposite
                    // order, so whichever case runs last decides the final contents.
                    case 0: {
                        LoginReminderTask.encryptedStrings[constants[0]] = StringDecoder7.A("", (byte)95, 65);
                        LoginReminderTask.encryptedStrings[constants[6]] = StringDecoder7.B("", (byte)95, 66);
                        if (StringDecoder7.C("", (byte)95, 67).length() > StringDecoder7.A("", (byte)95, 65).length()) 
                            return;
                        break;
                    }
                }
                ++index;
                if ("".length() <= -"".length()) continue;
                return;
            }
            if (StringDecoder7.D("", (byte)95, 68).length() > (0x7F ^ 0x39 ^ (0xEC ^ 0xAE))) return;
        } catch (Throwable throwable) {
            throw LoginReminderTask.rethrow(throwable);
        }
    }

    // Links a call site to the string decryption method of this class.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // StringDecoder7 supplies the target's name and descriptor, and asType adapts the
            // found handle to the requested type; a lookup failure or type mismatch is wrapped in
            // the RuntimeException below.
            return new MutableCallSite(lookup.findStatic(LoginReminderTask.class, StringDecoder7.F("", (byte)36, 70), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)36, 67), LoginReminderTask.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.F("", (byte)36, 70)).append(name).append(StringDecoder7.E("", (byte)36, 69)).append(type.toString())), exception);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Undoes two XOR masks on the key before any bytes are built from it; the second mask is
        // the same one initEncryptedStrings uses.
        key ^= 0x12L;
        key ^= 0xAAC5EDACE806C340L;
        // A cache hit returns at once, so later calls with the same index ignore the key they
        // pass.
        if (LoginReminderTask.decryptedStrings[index] != null) return LoginReminderTask.decryptedStrings[index];
        Cipher cipher = null;
        SecretKeyFactory secretKeyFactory = null;
        try {
            cipher = Cipher.getInstance(StringDecoder7.D("", (byte)8, 68));
            secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)8, 66));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte)8, 68));
        }
        if (StringDecoder7.B("", (byte)8, 66).length() <= 0) return null;
        // Builds the key bytes the same way as initEncryptedStrings, slicing the unmasked long
        // from its top bits down.
        byte[] keyBytes = new byte[constants[8]];
        keyBytes[constants[0]] = (byte)(key >>> constants[9]);
        int i = constants[6];
        while (i < constants[8]) {
            keyBytes[i] = (byte)(key << i * constants[8] >>> constants[9]);
            ++i;
            if (((0xBA ^ 0x9E) & ~(0x61 ^ 0x45)) == StringDecoder7.F("", (byte)8, 70).length()) return null;
        }
        cipher.init(constants[10], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[8]]));
        // Base64-decodes the stored ciphertext, decrypts it and reads the bytes as UTF-8, so the
        // slot must already hold text from initEncryptedStrings.
        LoginReminderTask.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginReminderTask.encryptedStrings[index])), StandardCharsets.UTF_8);
        return LoginReminderTask.decryptedStrings[index];
    }

    /**
     * Uses cell 0. On the first call it links a call site through bootstrapHandle and keeps either
     * the site or the LinkageError, so later calls get the same outcome. invokeExact needs a
     * target typed exactly (int, long) to String, which CallSiteLinker.site checks when linking.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(LoginReminderTask.bootstrapHandle(), MethodHandles.lookup(), "", LoginReminderTask.decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite)callSiteLinker.get()).getTarget();
            return (String)methodHandle.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle, found on this class with the bootstrapType signature.
     * failure turns reflective errors into a LinkageError so they can be cached and rethrown by
     * get.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginReminderTask.class, "", LoginReminderTask.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    /**
     * Signature of a bootstrap method: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Signature that both decrypt call sites must have: (int, long) returning String.
     */
    private static MethodType decryptSiteType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Throws the given throwable unchanged, checked or not; the RuntimeException return type lets
     * callers write throw rethrow(t) so the compiler treats the path as ended.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Works like decryptSite0 but on cell 2; the labeled block skips linking once the cell holds
     * an entry.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinker callSiteLinker;
        link : {
            callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(2);
            if (callSiteLinker != null) break link;
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(LoginReminderTask.bootstrapHandle(), MethodHandles.lookup(), "", LoginReminderTask.decryptSiteType()), null);
                break link;
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite)callSiteLinker.get()).getTarget();
            return (String)methodHandle.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Keeps one lazily linked result per cell, either a value or an error, so a failed link is
     * replayed on each use instead of retried.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

         static {
            // Three cells: 0 and 2 serve the two decrypt sites and 1 holds the bootstrap handle.
            cells = new AtomicReferenceArray(3);
        }

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int cell, Object object, LinkageError linkageError) {
            // Only the first writer wins; a racing thread's entry is dropped and every caller
            // returns the stored one.
            cells.compareAndSet(cell, null, new CallSiteLinker(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            // A cell holding an error throws that same error on every call and never returns a
            // value.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with the lookup, name and type, then requires a CallSite
         * whose target type equals arguments[2]. Errors pass through as they are, and any other
         * throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Needs a handle with at least two parameters whose first is a Lookup, and throws
         * BootstrapMethodError otherwise. It invokes the handle and passes the result through an
         * identity handle for the class in arguments[2], which casts the result to that class.
         */
        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() >= 2 && methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, defaulting to
         * IncompatibleClassChangeError, with the original cause, or the exception itself, chained.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow; it is used when invoking a linked target
         * fails.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
