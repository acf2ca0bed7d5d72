/*
 * Answers whether a Bukkit entity is a Citizens NPC and, once the Citizens call fails, stops
 * asking and answers false from then on. Its log messages come from an indexed string table filled
 * in the static initializer, and each entry is decrypted on first use by the private static method
 * `a`. Callers reach `a` through a `MutableCallSite` that `bootstrap` creates, and the site is
 * linked lazily through `Linkage` cells. The call order is fixed: static init, then `isNpc`, then
 * `decryptSite` or `decryptMessage`, then the call site, then `a`.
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

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.entity.Entity;

public class NpcChecker {

    /**
     * Starts true because the static initializer has already set `trueFlag` to 1 before any
     * instance exists. It is cleared for good on the first failed registry call.
     */
    private boolean citizensAvailable = trueFlag != 0;
    private static int zeroIndex;
    private static int logSiteId;
    private static String[] encryptedStrings;
    private static long keyMaskB;
    private static int falseFlag;
    private static int decryptSiteId;
    private static long keyMaskD;
    private static int trueFlag;
    private static int argCount;
    private static long keyMask;
    private static int cacheSize;
    private static long decryptKey;
    private static int returnFlag;
    private static int emptyArgCount;
    private static String[] decryptedStrings;
    private static int encryptedStringCount;
    private static long keyMaskE;

    static {
        keyMaskB = Long.reverse(1729382256910270464L);
        // Rotates 2^23 right by 23: `>>> 55` shifts by 55 & 31 = 23, giving 1, and `<< -55` shifts
        // by 9, which overflows to 0, so `argCount` is 1.
        argCount = 0xffffffff & (8388608 >>> 55 | 8388608 << -55);
        decryptKey = 5596505302867411722L;
        decryptSiteId = 0 >>> -84 | 0 << -84;
        zeroIndex = 0xffffffff & (0 >>> -49 | 0 << -49);
        // `Integer.reverse(MIN_VALUE)` moves the top bit to bit 0, so `logSiteId` is 1. `trueFlag`
        // gets the same value, while `falseFlag`, `emptyArgCount` and `returnFlag` work out to 0.
        logSiteId = Integer.reverse(Integer.MIN_VALUE);
        keyMaskD = Long.reverse(1729382256910270464L);
        trueFlag = Integer.reverse(Integer.MIN_VALUE);
        // `keyMaskE` gets the same value, and `keyMaskB` equals `keyMaskD`. As a result, the two
        // keys built in `isNpc` are equal.
        keyMask = Long.reverse(5818932776981976498L);
        keyMaskE = Long.reverse(5818932776981976498L);
        falseFlag = 0 >>> -50 | 0 << -50;
        emptyArgCount = Integer.reverse(0);
        returnFlag = Integer.reverse(0);
        // Reversing 2^30 gives 2^1, so the decrypted-string cache holds 2 entries.
        cacheSize = Integer.reverse(1073741824);
        // The shift by 226 & 31 = 2 gives 8 >>> 2 = 2, and the other half overflows to 0. Both
        // arrays therefore have length 2, and only indices 0 and 1 are valid.
        encryptedStringCount = 0xffffffff & (8 >>> 226 | 8 << -226);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }


    private static void initStrings() {
        try {
            long masterKey = decryptKey;
            long k = masterKey ^ 0x146f230e75bd8dc5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {

            }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {

            }, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            int i = 0;
            // Splits `k` into 8 big-endian bytes. Shifting left by i*8 and then unsigned right by
            // 56 isolates byte i, counting from the most significant byte.
            keyData[i] = (byte) (k >>> 56);
            for (i = 1; i < 8; i++) {
                keyData[i] = (byte) (k << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));
            // `count` is fixed at 1, so the loop body runs only with t = 0 and only case 0 takes
            // effect. That case fills both table entries.
            for (int t = 0, count = t + 1; t < count; t++) {
                switch (t) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 55, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 55, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 55, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 55, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 55, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 55, 68);
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows any failure unchecked, so a class-initialization failure surfaces as
            // `ExceptionInInitializerError`.
            throw sneakyThrow(t);
        }
    }

    public boolean isNpc(Entity entity) {
        if (citizensAvailable) {
            try {
                // Any throwable here, including a missing Citizens class, disables further
                // lookups.
                return CitizensAPI.getNPCRegistry().isNPC(entity);
            } catch (Throwable error) {
                Throwable cause = error.getCause();
                citizensAvailable = falseFlag != 0;
                // A `ClassNotFoundException` cause gets the one-argument log message, with the
                // error message at index 0. Any other failure is logged together with the
                // throwable itself.
                if (cause instanceof ClassNotFoundException) {
                    String message = decryptSite(decryptSiteId, keyMask ^ keyMaskB);
                    Object[] args = new Object[argCount];
                    args[zeroIndex] = error.getMessage();
                    ErrorLogger.log(message, args);
                } else {
                    ErrorLogger.logException(decryptMessage(logSiteId, keyMaskE ^ keyMaskD), error, new Object[emptyArgCount]);
                }
            }
        }
        // `returnFlag` is 0, so this path always yields false.
        return returnFlag != 0;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Looks up a static method by a name built from bytes and a descriptor. It adapts the
            // result with `asType` to the requested type, so `Linkage.site`'s exact type check can
            // pass.
            return new MutableCallSite(caller.findStatic(NpcChecker.class, new String(new byte[] {
                    97,
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 4, 70), NpcChecker.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Wraps any lookup failure with the requested name and type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 4, 69) + name + StringDecoder7.F("", (byte) 4, 70) + type.toString(), e);
        }

    }

    private static String decryptMessage(int index, long key) {
        // Uses cell 2. The call site is created once, and if linking fails the `LinkageError` is
        // stored and rethrown on every later call.
        Linkage t = Linkage.cells.get(2);
        if (t == null) {
            try {
                t = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                t = Linkage.keep(2, null, error);
            }
        }
        try {
            // `invokeExact` needs the target type to be exactly `(int, long)String`, which
            // `stringSiteType` supplies.
            return (String) ((CallSite) t.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite(int index, long key) {
        // Same as `decryptMessage` but uses cell 0, so the two methods link separate call sites.
        Linkage t = Linkage.cells.get(0);
        if (t == null) {
            try {
                t = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                t = Linkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) t.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /** Decrypts and caches the string at the given index; resolved by name from the bootstrap. */
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the DES key from the caller's key, applying two fixed XOR masks. Cached results
        // ignore the key, so only the first call per index decides the value.
        long k = key ^ 0x18L ^ 0x146f230e75bd8dc5L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;

            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[] {

                }, StandardCharsets.UTF_8));

                factory = SecretKeyFactory.getInstance(new String(new byte[] {

                }, StandardCharsets.UTF_8));

            } catch (Exception ex) {

                throw new RuntimeException(StringDecoder7.E("", (byte) 42, 69));
            }

            byte[] keyData = new byte[8];
            int i = 0;
            keyData[i] = (byte) (k >>> 56);
            for (i = 1; i < 8; i++) {
                keyData[i] = (byte) (k << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads it as UTF-8. An unset entry
            // or a bad key throws instead of caching a value.
            decryptedStrings[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                            StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }
    private static MethodHandle bootstrapHandle() {
        // Uses cell 1 to cache the bootstrap handle. Reflective failures are turned into
        // `LinkageError`s by `Linkage.failure`.
        Linkage t = Linkage.cells.get(1);
        if (t == null) {
            try {
                t = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(NpcChecker.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException exception) {
                t = Linkage.keep(1, null, Linkage.failure(exception));
            } catch (LinkageError error) {
                t = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) t.get();
    }
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Erasure makes the cast to `T` unchecked, so a checked throwable escapes without a `throws`
     * clause. The `RuntimeException` return type lets callers write `throw`.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /** Linkage cell for one call site. */
    private static final class Linkage {
        final Object value;
        final LinkageError error;
        /** Linkage cells, one per call site. */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);



        /** Creates a new linkage cell. */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /** Stores a cell value unless one is already present and returns the stored cell. */
        static Linkage keep(int cell, Object value, LinkageError error) {
            // The first writer wins. A losing thread gets the cell stored by the winner, so every
            // caller sees one value or error per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /** Returns the cell's value or throws its linkage error. */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /** Invokes the bootstrap and validates the resulting call site. */
        static Object site(MethodHandle bootstrap, Object... arg) {
            try {
                Object out = bootstrap.invokeWithArguments(arg);
                // `arg[2]` is the requested `MethodType`. A `CallSite` whose target differs, or a
                // result that is not a `CallSite`, raises an exception that the catch below wraps
                // in `BootstrapMethodError`.
                if (out instanceof CallSite && ((CallSite) out).getTarget().type().equals(arg[2])) {
                    return out;
                } else {
                    throw (out instanceof CallSite) ? new WrongMethodTypeException() : new ClassCastException();
                }
            } catch (Error error) {
                // Lets `Error`s pass unchanged, so the `LinkageError`s cached by callers keep
                // their original type.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arg) {
            try {
                // Requires a bootstrap whose first parameter is a `Lookup` and that takes at least
                // two parameters. It then casts the result to the class in `arg[2]` through an
                // identity handle.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arg[2]).invoke(bootstrap.invokeWithArguments(arg));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();

            } else {
                // Defaults to `IncompatibleClassChangeError`, and the checks below replace it with
                // a more specific error when one matches. The cause is set to the original cause
                // if present, otherwise to the exception.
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
                error.initCause((exception.getCause() == null) ? exception : exception.getCause());
                return error;
            }
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
