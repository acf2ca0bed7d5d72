/*
 * Checks whether a Bukkit entity is a Citizens NPC; on the first failed registry query it turns
 * the instance off and reports the failure through Logger2. The two report texts are stored
 * encrypted in static slots during class initialization, then decrypted on first use and cached
 * per slot. A text is fetched through a chain of handles: a cached bootstrap handle builds a call
 * site whose target takes a slot and a key and returns the text. Each handle or call site, or the
 * error from making it, is stored once in Linkage and reused.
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

/**
 * Asks the Citizens NPC registry whether an entity is an NPC; after the first failure it logs once
 * and answers {@code false} from then on.
 */
public class CitizensNpcDetector {
    /**
     * Key passed with slot 0 for the warning text, computed once at class load from bit-reversed
     * constants.
     */
    private static final long WARNING_KEY = Long.reverse(-1761733496893328060L) ^ Long.reverse(432345564227567616L);
    /**
     * Key passed with slot 1 for the error text.
     */
    private static final long ERROR_KEY = Long.reverse(-2194079061120895676L);
    /**
     * Decrypted texts by slot; a null entry means that slot has not been decrypted yet.
     */
    private static final String[] decrypted = new String[2];
    /**
     * Base64 ciphertext by slot, filled by initEncrypted during static initialization, before any
     * decryption reads it.
     */
    private static final String[] encrypted = new String[2];
    private static long seed;

    static {
        initEncrypted();
    }

    /**
     * Cleared after the first failed registry query and never set again, so later calls skip
     * Citizens and return false.
     */
    private boolean exists = true;

    // Decrypts the string in the given slot once and caches it; looked up by name from the bootstrap method.
    private static String a(int slot, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key only matters on the first call for a slot; after that the cached text is
        // returned whatever key is passed.
        long keyBits = key ^ 0x60L ^ 0x2b23b6d8c77f4047L;
        if (decrypted[slot] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 116, 69));
            }
            // Splits keyBits into 8 bytes, most significant first, with byte pos taken as (keyBits
            // << pos*8) >>> 56; for 0x0102030405060708, pos 1 shifts to 0x0203040506070800 and
            // then down to 0x02, so the bytes come out as 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (keyBits << pos * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the key bytes go through DESKeySpec, the same as
            // in initEncrypted.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[slot])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[slot];
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Adapts the found static handle with asType to the requested type, so the target-type
            // check in Linkage.site passes.
            return new MutableCallSite(lookup.findStatic(CitizensNpcDetector.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 39, 65), CitizensNpcDetector.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 39, 69) + name + StringDecoder7.A("", (byte) 39, 65)
                    + type.toString(), e);
        }
    }

    private static void initEncrypted() {
        try {
            seed = 2498410513311511015L;
            // Derives the key bytes as a does, but from seed alone, without the extra XOR with
            // 0x60.
            long keyBits = seed ^ 0x2b23b6d8c77f4047L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (keyBits << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so only step 0 runs, and it fills both slots 0 and 1.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 14, 66);
                        encrypted[1] = StringDecoder7.B("",
                                (byte) 14, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 14, 68);
                        encrypted[1] = StringDecoder7.A("",
                                (byte) 14, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 14, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 14, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows unchanged; because this runs from the static initializer, a failure here
            // makes initialization of the class fail.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Every throwable is caught, including errors raised when Citizens classes cannot be loaded.
     */
    public boolean isNpc(Entity entity) {
        if (exists) {
            try {
                return CitizensAPI.getNPCRegistry().isNPC(entity);
            } catch (Throwable error) {
                exists = false;
                // A failure caused by ClassNotFoundException goes to Logger2.warn with the slot 0
                // text and the failure's message as its only argument; any other failure goes to
                // Logger2.error with the slot 1 text and the throwable.
                if (error.getCause() instanceof ClassNotFoundException)
                {
                    String message = resolveWarningMessage(0, WARNING_KEY);
                    Object[] args = new Object[1];
                    args[0] = error.getMessage();
                    Logger2.warn(message, args);
                }else
                {
                    Logger2.error(resolveErrorMessage(1, ERROR_KEY), error, new Object[0]);
                }
            }
        }
        // Reached both when the detector is off and right after a failure, so the failing call
        // also answers false.
        return false;
    }

    /**
     * Throws any throwable, checked or not, without declaring it; the method never returns, and
     * its RuntimeException return type only lets callers write a throw statement.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses the call site cached in cell 0; on first use it builds that site from the bootstrap
     * handle, a fresh lookup, an empty name and resolverType.
     */
    private static String resolveWarningMessage(int slot, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached as well, so every later call rethrows that same
                // error instead of trying again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type, (int, long) returning String from the arguments and
            // the cast, to match the target exactly, and Linkage.site has already checked this.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, including checked exceptions from decryption, passes
            // through unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Returns the handle cached in cell 1, which both resolvers share.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CitizensNpcDetector.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Turns the reflective exception into a matching LinkageError so it can be cached
                // and rethrown by get.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Has the same parameter and return types as bootstrap; findStatic needs an exact match.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type of a, of each call site's target and of both invokeExact calls.
     */
    private static MethodType resolverType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same steps as resolveWarningMessage, but with its own call site in cell 2.
     */
    private static String resolveErrorMessage(int slot, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches resolved call sites and method handles, or the error raised while resolving them.
    private static final class Linkage {
        /**
         * Cell 0 holds the warning call site, cell 1 the bootstrap handle and cell 2 the error
         * call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        /**
         * Callers pass either a value with a null error or a null value with an error.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry stored in a cell, and a thread that loses
            // the race gets the winner's entry back.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on every get.
                throw error;
            }
            return value;
        }

        /**
         * Accepts only a CallSite whose target type equals arguments[2]; Errors pass through as
         * they are, and other throwables become BootstrapMethodError.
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
         * The bootstrap's first parameter must be a Lookup, and its result goes through an
         * identity handle for the class in arguments[2], so a result of another class fails and
         * comes back as BootstrapMethodError.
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
         * Returns the cause if it is already a LinkageError; otherwise the error type is chosen by
         * exception type, falling back to IncompatibleClassChangeError.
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
            // Uses the original's cause, or the original itself when it has no cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
