/*
 * Reports whether a player UUID belongs to a live Geyser (Bedrock) connection, and reports any
 * failure of that check through ErrorReporter with a message text that is stored Base64-encoded
 * and DES-encrypted. The static initializer fills the encrypted table. On the first error,
 * callDecrypt builds a MutableCallSite by hand through the bootstrap method and caches it in an
 * atomic cell. Later calls reuse that call site, whose target is the method a(). That method
 * derives an 8-byte key from a long, decrypts the table entry once and caches the plain text.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.api.Geyser;

public class BedrockPlayerChecker implements SessionChecker {

    /**
     * Each flag is built by rotating a constant, where a shift distance only counts mod 32.
     * MIN_VALUE >>> 159 shifts by 31 and gives 1, while MIN_VALUE << -159 shifts by 1 and gives 0,
     * so bedrockFlag is 1.
     */
    private static final int bedrockFlag = (Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << ~159+1) & ~0;
    private static final int fallbackFlag = Integer.reverse(0);
    private static final int errorCode = Integer.reverse(0);
    private static final long keySeed = Long.reverse(4658954208891492981L);
    private static final int errorResult = Integer.reverse(0);
    /**
     * With a zero operand the rotation stays 0, so isEnabled returns false.
     */
    private static final int enabledFlag = (0 >>> 218 | 0 << -218) & ~0;
    /**
     * 4 >>> 66 shifts by 2 and gives 1, and 4 << -66 shifts by 30 and overflows to 0, so both
     * caches hold a single slot.
     */
    private static final int cacheSize = (4 >>> 66 | 4 << -66) & ~0;
    /**
     * 512 >>> 169 shifts by 9 and gives 1, and 512 << -169 shifts by 23 and overflows to 0, so
     * encryptedCount is 1.
     */
    private static final int encryptedCount = 512 >>> 169 | 512 << -169;
    private static final String[] decryptedCache = new String[cacheSize];
    private static final String[] encryptedStrings = new String[encryptedCount];
    private static long cipherKey;

    // Resolved by name from the bootstrap method; decrypts the string at the index once and caches it.
    private static String a(int index, long runtimeKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with two constants before use, so the key value passed in
        // callDecrypt is never the raw cipher key.
        runtimeKey = runtimeKey ^ 0x71L ^ 0x258a7092d84a117bL;
        // Decryption runs only while the slot is empty. The cache is a plain array, so two threads
        // can both decrypt the same slot and write the same text.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 121, 66));
            }
            byte[] key = new byte[8];
            // The long is split big-endian into the 8 DES key bytes: the byte at position i is
            // bits 63-8i down to 56-8i.
            key[0] = (byte) (runtimeKey >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                key[i1] = (byte) ((runtimeKey << (i1 * 8)) >>> 56);
            }
            // The IV is eight zero bytes, so a() and initStrings must use the same IV and key
            // derivation for the text to come out right.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    @Override
    public boolean isRegistered(UUID uuid) {
        try {
            // A null UUID skips the Geyser lookup. A found connection returns bit 0 of bedrockFlag
            // (1, so true), and anything else returns bit 0 of fallbackFlag (0, so false).
            return uuid != null && Geyser.api().connectionByUuid(uuid) != null ? (bedrockFlag & 1) != 0 : (fallbackFlag & 1) != 0;
        } catch (Throwable e) {
            // Any Throwable, including one from the Geyser API, is reported with message slot
            // errorCode and turns into errorResult, which is 0 and so reads as false.
            ErrorReporter.report(callDecrypt(errorCode, keySeed), e);
            return errorResult != 0;
        }
    }

    private static void initStrings() {
        try {
            // initStrings derives its key from cipherKey through the same XOR constant as a(), so
            // both produce the same byte order.
            cipherKey = -5882946117721135757L;
            long k = cipherKey ^ 0x258a7092d84a117bL;
            Cipher cipher;
            SecretKeyFactory kf;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            kf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (k >>> 56);
            for (int j = 1; j < 8; j++) {
                key[j] = (byte) ((k << (j * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Since encryptedCount is 1, only case 0 runs, and it fills the one slot that a()
            // reads.
            for (int idx = 0; idx < encryptedCount; idx++) {
                switch (idx) {
                    case 0: encryptedStrings[0] =  StringDecoder7.B("", (byte) 68, 66); break;
                    case 1: encryptedStrings[0] = StringDecoder7.A("", (byte) 68, 65); break;
                    case 2: encryptedStrings[0] = StringDecoder7.F("", (byte) 68, 70); break;
                    case 4: encryptedStrings[0] = StringDecoder7.D("", (byte) 68, 68); break;
                }
            }
        } catch (Throwable t) {
            // Rethrowing unchecked lets a checked crypto exception escape the static initializer
            // without being declared.
            throw rethrow(t);
        }
    }

    // Throws any throwable unchecked, so checked exceptions pass out of the static initializer.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The bootstrap looks up a static method of this class by a name built from bytes and
            // a parsed descriptor. It then adapts that method with asType to the call-site type
            // and wraps it in a MutableCallSite.
            return new MutableCallSite(caller.findStatic(BedrockPlayerChecker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 33, 65), BedrockPlayerChecker.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A failed lookup is wrapped so that the message carries the requested name and type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 33, 69) + name + StringDecoder7.A("", (byte) 33, 65) + type.toString(), e);
        }
    }

    static { initStrings(); }

    // Links the call site once through the bootstrap method and invokes its target.
    private static String callDecrypt(int idx, long key) {
        CallSiteLinkage linked;
        // Cell 0 holds either the linked CallSite or the LinkageError from linking, so a failed
        // link is rethrown on every later call and is never retried.
        if ((linked = CallSiteLinkage.cells.get(0)) == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(Handles.bootstrap(), MethodHandles.lookup(), "",  MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int,long)String.
            // CallSiteLinkage.site checks this when it links.
            return  (String)((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            // Any Throwable from the target, checked or not, is rethrown as is, without wrapping.
            throw CallSiteLinkage.<RuntimeException>pass(t);
        }
    }
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object v, LinkageError e) { value = v; error = e; }
        static CallSiteLinkage keep(int i, Object v, LinkageError e) {
            // compareAndSet lets only the first result for a cell stick. A thread that loses the
            // race returns the winner's entry, so every caller sees the same link or error.
            cells.compareAndSet(i, null, new CallSiteLinkage(v, e));
            return cells.get(i);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle bootstrap, Object...args) {
            try {
                Object made = (Object)bootstrap.invokeWithArguments(args);
                // The bootstrap result must be a CallSite whose target type equals args[2]. A
                // mismatch becomes a BootstrapMethodError, while an Error thrown by the bootstrap
                // passes through unchanged.
                if (!(made instanceof CallSite)) throw new java.lang.ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires at least two parameters with a Lookup first, then casts the bootstrap
                // result to the class in args[2] through an identity handle.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
        static LinkageError failure(ReflectiveOperationException e) {
            // A reflective failure is mapped to the matching linkage error, with
            // IncompatibleClassChangeError as the default. An existing LinkageError cause is
            // returned unchanged, and otherwise the new error is chained to the underlying cause.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError e2 = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) e2 = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) e2 = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) e2 = new NoSuchFieldError(e.getMessage());
            e2.initCause(e.getCause() == null ? e : e.getCause());
            return e2;
        }
    }
    private static final class Handles {
        private static MethodHandle bootstrap() {
            CallSiteLinkage linked;
            // Cell 1 caches the bootstrap handle, or the error from finding it, the same way cell
            // 0 caches the call site.
            if ((linked = CallSiteLinkage.cells.get(1)) == null) {
                try {
                    linked = CallSiteLinkage.keep(1, findBootstrap(), null);
                } catch (ReflectiveOperationException e) {
                    linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
                } catch (LinkageError e) {
                    linked = CallSiteLinkage.keep(1, null, e);
                }
            }
            return (MethodHandle) linked.get();
        }
        private static MethodHandle findBootstrap() throws ReflectiveOperationException {
            // The requested type (Lookup, String, MethodType)Object matches the signature of
            // bootstrap, so the handle can be invoked with the three arguments that callDecrypt
            // passes.
            return MethodHandles.lookup().findStatic(BedrockPlayerChecker.class, "", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class));
        }
    }
}
