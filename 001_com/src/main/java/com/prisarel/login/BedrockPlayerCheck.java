/*
 * Answers a login hook's questions for players connected through Geyser: isLoggedIn reports true
 * when Geyser has a connection for the UUID and false otherwise, and isReady reports false. Log
 * text is decrypted on demand rather than held as literals. The static initializer sizes two
 * string tables and fills the encrypted one. siteStringA and siteStringB reach the decryptor a
 * through call sites that are linked lazily and cached in Linkage slots. Each slot is linked once,
 * and each index is decrypted once and then reused.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.api.Geyser;

public class BedrockPlayerCheck implements BackendHook {

    /**
     * Zero after static init, so the fallback bit test in isLoggedIn is false.
     */
    private static int flags;
    private static long maskJ;
    private static long cancelNoResultMask;
    /**
     * Integer.reverse(MIN_VALUE) moves the top bit to bit 0, giving 1.
     */
    private static int cancelNoSessionFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int errorArgCount;
    private static String[] encryptedStrings2;
    private static int messageArgCount;
    private static long cipherKey;
    private static int cipherSeed;
    private static int commandNameIndex;
    private static int commandOffset;
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static int decryptedCount;
    private static int messageArgIndex;
    private static int siteIndexI;
    private static long cancelNoResultFlag;
    private static int scale;

    static {
        flags = 0 >>> 96 | 0 << -96;
        cipherSeed = 0 >>> 43 | 0 << ~43 + 1;
        cancelNoResultFlag = Long.reverse(8060688409563635368L);
        cancelNoResultMask = Long.reverse(-5764607523034234880L);
        // 198 mod 32 is 6, so 64 >>> 198 is 1, while 64 << -198 shifts by 26 and overflows to 0;
        // one message argument.
        messageArgCount = 64 >>> 198 | 64 << -198;
        messageArgIndex = Integer.reverse(0);
        scale = Integer.reverse(Integer.MIN_VALUE);
        siteIndexI = Integer.reverse(-1);
        maskJ = Long.reverse(-2315605131897987416L);
        errorArgCount = Integer.reverse(0);
        commandNameIndex = Integer.reverse(0);
        commandOffset = 0 >>> 167 | 0 << -167;
        // Shifts of 14 and 18 give 2 | 0 = 2 cache slots; sizes must be set before the arrays
        // below are allocated.
        decryptedCount = (32768 >>> 14 | 32768 << ~14 + 1) & ~0;
        // 2^27 >>> 26 is 2 and the left shift by 6 overflows to 0, matching the two encrypted
        // entries.
        encryptedCount = 134217728 >>> 26 | 134217728 << -26;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings2 = new String[encryptedCount];
        // Runs last because it writes into encryptedStrings2, which must already exist.
        initStrings();
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the seed, so repeated calls with one seed derive the same key.
        long key = seed ^ 0xdL ^ 0x87edfa2719eb7989L;
        // Decrypts only on the first request for an index; index must be 0 or 1 for the two-slot
        // tables.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)107, 70));
            }
            // Splits the 64-bit key most significant byte first: for key 0x0102030405060708, byte
            // i is (key << 8i) >>> 56, giving 1 through 8.
            byte[] keyData = new byte[8];
            keyData[0] = (byte)(key >>> 56);
            for(int i = 1; i < keyData.length; i++) {
                keyData[i] = (byte)(key << i * 8 >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyData));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // The Base64 ciphertext comes from encryptedStrings2, so initStrings must have filled
            // that slot.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings2[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public boolean isLoggedIn(UUID uuid) {
        try {
            // A null UUID skips the Geyser call and falls through to false.
            if (uuid != null && Geyser.api().connectionByUuid(uuid) != null) {
                // cancelNoSessionFlag is 1, so a Geyser connection for the UUID counts as logged
                // in.
                return (cancelNoSessionFlag & 1) != 0;
            }
            return (flags & 1) != 0;
        } catch (Throwable exc) {
            // Failures are logged, not thrown; a ClassNotFoundException cause takes the message
            // path with the exception message as its one argument.
            if (exc.getCause() instanceof ClassNotFoundException) {
                // cipherSeed is 0, so this resolves string 0.
                String msg = siteStringA(cipherSeed, cancelNoResultFlag ^ cancelNoResultMask);
                Object[] args = new Object[messageArgCount];
                args[messageArgIndex] = exc.getMessage();
                ErrorLogger.log(msg, args);
            } else {
                // scale & siteIndexI is 1 & -1 = 1, so this resolves string 1, logged with the
                // exception and an empty argument array.
                ErrorLogger.logError(siteStringB(scale & siteIndexI, maskJ), exc, new Object[errorArgCount]);
            }
            // commandNameIndex is 0, so any failure reports not logged in.
            return commandNameIndex != 0;
        }
    }

    @Override
    public boolean isReady() {
        // commandOffset is 0 from the static initializer and is never reassigned, so this returns
        // false.
        return commandOffset != 0;
    }

    private static Object bootstrap(MethodHandles.Lookup lk, String callName, MethodType type) {
        try {
            // Finds a static method of this class by name and a descriptor decoded at run time,
            // adapts it to the requested type with asType and wraps it in a MutableCallSite; a
            // failed lookup becomes a RuntimeException naming the call and type.
            return new MutableCallSite(lk.findStatic(BedrockPlayerCheck.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)104, 68), BedrockPlayerCheck.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)104, 69) + callName + StringDecoder7.F("", (byte)104, 70) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            cipherKey = 1547097030475299830L;
            // Derives the key from cipherKey with the same XOR constant that a uses.
            long key = cipherKey ^ 0x87edfa2719eb7989L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte)(key >>> 56);
            for(int i = 1; i < keyData.length; i++) {
                keyData[i] = (byte)(key << i * 8 >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyData));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // indicesSize is 1, so only i = 0 runs and case 0 fills both entries read later at
            // indices 0 and 1.
            int indicesSize = 1;
            for(int i = 0; i < indicesSize; i++) {
                switch(i) {
                    case 0:
                        encryptedStrings2[0] = StringDecoder7.C("", (byte)60, 67);
                        encryptedStrings2[1] = StringDecoder7.F("", (byte)60, 70);
                        break;
                    case 1:
                        encryptedStrings2[0] = StringDecoder7.F("", (byte)60, 70);
                        encryptedStrings2[1] = StringDecoder7.C("", (byte)60, 67);
                        break;
                    case 2:
                        encryptedStrings2[0] = StringDecoder7.A("", (byte)60, 65);
                        break;
                    case 4:
                        encryptedStrings2[0] = StringDecoder7.D("", (byte)60, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Lets checked throwables leave unwrapped; the RuntimeException return type only lets
            // the throw statement compile.
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so thrown propagates with its real type.
        throw (T) thrown;
    }

    private static String siteStringA(int index, long key) {
        // Slot 0 caches this call site; a link failure is stored too, so later calls rethrow it
        // instead of retrying.
        Linkage head = Linkage.cells.get(0);
        if (head == null) {
            try {
                head = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                head = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long)String, which Linkage.site has
            // checked against siteType.
            return (String) ((CallSite) head.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            // Checked and unchecked throwables from the target propagate unchanged.
            throw Linkage.pass(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle shared by both site builders, so the reflective lookup runs
        // once.
        Linkage head = Linkage.cells.get(1);
        if (head == null) {
            try {
                head = Linkage.keep(1, MethodHandles.lookup().findStatic(BedrockPlayerCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective exceptions are turned into the matching LinkageError before being
                // stored.
                head = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError error) {
                head = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) head.get();
    }

    private static MethodType bootstrapType() {
        // The shape (Lookup, String, MethodType)Object matches the three arguments the site
        // builders pass.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // The shape (int, long)String matches a's parameters and the invokeExact calls.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as siteStringA but cached in slot 2, so each logging path links its own call site.
     */
    private static String siteStringB(int index, long key) {
        Linkage head = Linkage.cells.get(2);
        if (head == null) {
            try {
                head = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                head = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) head.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    // Lazily linked call sites and handles, one slot each; a failed link is kept and rethrown on use.
    private static final class Linkage {
        /**
         * Slot 0 holds siteStringA's site, slot 1 the shared handle and slot 2 siteStringB's site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);

        final Object valueObject;

        final LinkageError error;

        Linkage(Object valueObject, LinkageError error) {
            this.valueObject = valueObject;
            this.error = error;
        }

        static Linkage keep(int cell, Object valueObject, LinkageError error) {
            // Only the first writer stores; a racing thread's entry is dropped and both return the
            // stored one.
            cells.compareAndSet(cell, null, new Linkage(valueObject, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown on every access, so a failed link stays failed.
            if (error != null) {
                throw error;
            }
            return valueObject;
        }

        static Object site(MethodHandle boot, Object... arguments) {
            try {
                Object result = boot.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodType type = ((CallSite) result).getTarget().type();
                // arguments[2] is the expected MethodType; a non-CallSite result or a mismatched
                // type is rejected and, not being an Error, reaches the outer catch as a
                // BootstrapMethodError.
                if (!type.equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error thr) {
                // Errors, including BootstrapMethodError, pass through unwrapped.
                throw thr;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        static Object constant(MethodHandle boot, Object... arguments) {
            try {
                // Requires a handle whose first parameter is a Lookup and that takes at least one
                // more.
                if (boot.type().parameterCount() < 2
                        || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result goes through identity on the Class in arguments[2], so it
                // is cast to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(boot.invokeWithArguments(arguments));
            } catch (Error thr) {
                throw thr;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned as it is; otherwise the exception type picks the
            // matching error, with IncompatibleClassChangeError for any other type.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the underlying cause if there is one, else the reflective exception
            // itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
            // The same erased-cast throw as rethrow, used for failures from linked targets.
            throw (T) thr;
        }
    }
}
