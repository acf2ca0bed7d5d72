/*
 * Wraps a Velocity console command source so it can be used through the Logger3 interface:
 * permission checks, raw source access, command dispatch and messages all go to the wrapped source
 * and proxy. getName takes a longer path. invokeDecode lazily links a call site through the
 * bootstrap c and invokes it with an index and seed. The linked method a decrypts the matching
 * entry of the table that the static initializer filled, and caches the plain text. Linkage stores
 * each linking result, or its error, once in a shared atomic array, so every later call reuses it.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.ConsoleCommandSource;
import com.velocitypowered.api.proxy.ProxyServer;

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

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a private constructor taking the final fields in declaration order (proxy, then
 * source) and a static factory create(proxy, source) that calls it.
 */
@RequiredArgsConstructor(staticName = "create")
public class ConsoleSourceFactory implements Logger3 {

    /**
     * Sizes of the plain-text cache and the encrypted table; every index passed to a must be below
     * both.
     */
    private static final int decodedCount = 2 >>> 33 | 2 << ~33 + 1;
    private static final int encodedCount = Integer.reverse(Integer.MIN_VALUE);
    private static final String[] decodedStrings = new String[decodedCount];
    private static final String[] encodedStrings = new String[encodedCount];
    /**
     * Written once by loadStrings during class initialisation.
     */
    private static long cipherSeed;

    static {
        // Runs before any other static member is used, so encodedStrings is filled before the
        // first call to a.
        loadStrings();
    }

    // Decrypts and caches an entry of the string table; linked by name through the bootstrap method c
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the caller's seed, so a wrong seed gives a wrong key and doFinal
        // throws instead of returning text.
        long key = seed ^ 12L ^ 0x87a5e186eeb3a18aL;
        // Each entry is decrypted at most once per slot; later calls return the cached string. Two
        // threads racing here may both decrypt, and the last write wins.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), (byte) (21 + 48), (byte) (22 + 61), (byte) (36 + 11), (byte) (15 + 52), (byte) (46 + 20), (byte) (48 + 19), (byte) (16 + 31), 80, (byte) (40 + 35), (byte) (25 + 42), (byte) (23 + 60), (byte) (24 + 29), (byte) (8 + 72), (byte) (24 + 73), (byte) (5 + 95), (byte) (38 + 62), (byte) (91 + 14), 110, (byte) (50 + 53)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (68 + 1), (byte) (31 + 52)}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("\u04b7\u04c4\u04c3\u0486\u04c6\u04c2\u04bd\u04c6\u04d1\u04c0\u048d\u04cb\u04cf\u04c8\u04cb\u04d1\u0493\u080e\u0819\u0802\u0826\u0822\u0831\u081e\u0830", (byte) 53, 68));
            }
            // Spreads the 64-bit key into 8 big-endian bytes: byte 0 is bits 63..56, and for i = 1
            // the left shift by 8 followed by >>> 56 leaves bits 55..48.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Fills the encrypted string table
    private static void loadStrings() {
        try {
            // Also kept in a static field.
            cipherSeed = 329041486360157537L;
            long key = cipherSeed ^ 0x87a5e186eeb3a18aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (17 + 51), (byte) (26 + 43), (byte) (36 + 47), (byte) (44 + 3), (byte) (66 + 1), (byte) (9 + 57), (byte) (41 + 26), 47, (byte) (12 + 68), (byte) (6 + 69), (byte) (23 + 44), (byte) (46 + 37), (byte) (9 + 44), (byte) (58 + 22), 97, (byte) (44 + 56), (byte) (66 + 34), (byte) (41 + 64), (byte) (49 + 61), (byte) (6 + 97)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (23 + 46), (byte) (3 + 80)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1 the loop runs only for step 0, so slot 0 receives the case-0
            // value.
            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.C("\u050d\u04e0\u04fe\u04cb\u0505\u0517\u050b\u04d2\u0502\u04f8\u051a\u04e1", (byte) 76, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.C("\u0504\u0503\u04e6\u04eb\u04e4\u04f4\u04e6\u0505\u04ea\u04d1\u0507\u04fc\u04f4\u0512\u04f7\u04f8\u050d\u051e\u050d\u0511\u04fe\u04ff\u04ec\u04ed", (byte) 76, 67);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("\u053d\u0559\u056f\u0544\u0574\u057c\u0574\u0550\u0542\u057a\u0578\u0546\u057c\u0584\u0585\u056f\u054b\u0587\u0563\u0589\u058f\u0584\u055b\u055c", (byte) 76, 70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("\u0506\u04de\u04e8\u04de\u04e4\u04e8\u04e1\u04cb\u04d9\u051a\u0506\u0517\u04ea\u0508\u04d9\u04f0\u04dc\u04eb\u04f5\u04ff\u0513\u0515\u04ec\u04ed", (byte) 76, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Passes any throwable on unchanged, checked ones included, and class initialisation
            // fails with it.
            throw ConsoleSourceFactory.rethrow(throwable);
        }
    }

    // Bootstrap method that links the string call site to method a
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // Looks up a static method of this class by name and descriptor, then adapts it with
            // asType to the type the call site asks for. It returns it wrapped in a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(ConsoleSourceFactory.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u052f\u0551\u0553\u0533\u0557\u0576\u056e\u0584\u0570\u053f\u057d\u0573\u0581\u057b\u0544\u0569\u058b\u058a\u0582\u0588\u0582\u0557", (byte) 75, 70), ConsoleSourceFactory.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            // The message carries the requested name and method type, and the original exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("\u04f9\u0506\u0505\u04c8\u0508\u0504\u04ff\u0508\u0513\u0502\u04cf\u050d\u0511\u050a\u050d\u0513\u04d5\u0850\u085b\u0844\u0868\u0864\u0873\u0860\u0872\u04e9", (byte) 75, 67) + string + StringDecoder7.A("\u014f", (byte) 75, 65) + methodType.toString(), exception);
        }
    }

    @Override
    public String getName() {
        // The two seed halves are XORed into the single seed that a expects.
        return invokeDecode(nameIndex, nameSeedHigh ^ nameSeedLow);
    }

    /**
     * The send check needs at least this many characters, so charAt(prefixIndex) cannot go out of
     * range.
     */
    private static final int minLength = (4194304 >>> 117 | 4194304 << ~117 + 1) & ~0;
    private static final int slashChar = 94 >>> 161 | 94 << ~161 + 1;
    private static final int prefixIndex = 0 >>> 27 | 0 << ~27 + 1;
    /**
     * The number of leading characters that send drops when the command starts with slashChar.
     */
    private static final int prefixLength = (4 >>> 98 | 4 << -98) & ~0;
    private static final int nameIndex = Integer.reverse(0);
    private static final long nameSeedHigh = Long.reverse(-8739028984001525472L);
    private static final long nameSeedLow = Long.reverse(3458764513820540928L);

    private final ProxyServer proxy;
    private final ConsoleCommandSource source;

    @Override
    public boolean hasPermission(String node) {
        return source.hasPermission(node);
    }

    @Override
    public <T> T provide() {
        // Unchecked cast: a caller that binds T to anything the console source is not gets a
        // ClassCastException at its own assignment.
        return (T)source;
    }

    // Strips a leading slash before dispatching the command
    @Override
    public void send(String command) {
        // Only a command whose first character matches is trimmed, and any other command is passed
        // on unchanged.
        if (command.length() >= minLength && command.charAt(prefixIndex) == slashChar) {
            command = command.substring(prefixLength);
        }
        // Runs on the proxy's command executor. The returned future is not awaited, so send
        // returns before the command finishes and its result is dropped.
        proxy.getCommandManager().executeImmediatelyAsync(source, command);
    }

    @Override
    public void sendMessage(String msg) {
        source.sendMessage(TextFactory.deserializeLegacyText(msg));
    }

    /**
     * Generic erasure lets a checked throwable escape without a throws clause. The
     * RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String invokeDecode(int n, long seed) {
        // Cell 0 holds the call site. Only the first caller to store a result wins, and a
        // LinkageError from linking is stored too, so later calls rethrow the same error.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long)String. Linkage.site
            // has already checked this against decodeType.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, seed);
        } catch (Throwable throwable) {
            // Passes the target's exceptions, including the checked exceptions of a, on unchanged.
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle, or the error from looking it up.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(ConsoleSourceFactory.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // A reflective failure is turned into the matching LinkageError, so it can be
                // stored and rethrown like linkage errors.
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Must match the parameters of a and the invokeExact call: an int index and a long seed,
     * returning String.
     */
    private static MethodType decodeType() {
        Class<?>[] parameterTypes = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static final class Linkage {
        /**
         * Slot 0 holds the call site and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet only succeeds while the slot is empty, so under a race every thread
         * returns the same first stored Linkage and later values are discarded.
         */
        static Linkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        /**
         * Throws the stored error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // The arguments are passed as lookup, name and type. objectArray[2] is therefore
                // the MethodType that the target must equal.
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)object;
                if (!callSite.getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Rejects a bootstrap handle that takes fewer than two parameters or whose first
                // parameter is not a Lookup.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity on the class in objectArray[2] casts it to
                // that type and fails if it does not fit.
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError that is already the cause is returned as it is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            // Later checks overwrite earlier ones, so a NoSuchFieldException ends as
            // NoSuchFieldError and an unmatched type stays IncompatibleClassChangeError.
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the exception's own cause when it has one, else the exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same erasure trick as rethrow, used for failures raised when the call site is invoked.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
