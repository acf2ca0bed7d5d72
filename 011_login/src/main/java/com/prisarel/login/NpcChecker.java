/*
 * Reports whether a Bukkit entity is a Citizens NPC, stops querying Citizens after its first
 * failure and logs why. The log texts come from a table of Base64 ciphertexts that a(int, long)
 * decrypts with a DES key built from a seed, caching each index. The message getters reach a(int,
 * long) through a call site that bootstrap links. That site, the bootstrap handle and any linkage
 * error are stored once in the shared Linkage cells, so later calls reuse them.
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

    private static long cipherKey;
    private static final int enabledFlag;
    /**
     * Starts true because enabledFlag is Integer.reverse(Integer.MIN_VALUE), which is 1.
     */
    private boolean citizensAvailable = enabledFlag != 0;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;

    static {
        cipherKey = -8269083468727505107L;
        enabledFlag = Integer.reverse(Integer.MIN_VALUE);
        // Integer.reverse(0x40000000) moves bit 30 to bit 1, so both arrays have length 2 and only
        // indexes 0 and 1 are valid.
        decryptedCache = new String[Integer.reverse(0x40000000)];
        encryptedStrings = new String[Integer.reverse(0x40000000)];
        // Must run after both arrays are created, since it writes into encryptedStrings.
        initEncryptedStrings();
    }

    // Fills the table of Base64 ciphertexts that a(int, long) decrypts on demand
    private static void initEncryptedStrings() {
        try {
            long key = cipherKey ^ 0xcb348fb7679729c1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the long key into eight bytes, most significant first: byte i is (key << 8i)
            // >>> 56, so 0x0102030405060708 gives 01, 02 and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int entries = 1;
            for (int entry = 0; entry < entries; entry++) {
                switch (entry) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 46, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 46, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 46, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 46, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes any failure, checked or not, out of the static initializer unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns true only while Citizens is still being queried and its registry reports the entity
     * as an NPC; otherwise it returns false.
     */
    public boolean isNpc(Entity entity) {
        if (citizensAvailable) {
            try {
                return CitizensAPI.getNPCRegistry().isNPC(entity);
            } catch (Throwable t) {
                // stop querying Citizens after the first failure
                citizensAvailable = false;
                // A ClassNotFoundException cause logs a warning with the failure message; any
                // other failure logs an error with the full throwable.
                if (t.getCause() instanceof ClassNotFoundException) {
                    String message = warningMessage(0,
                            Long.reverse(-5407540908674876239L) ^ Long.reverse(-5764607523034234880L));
                    Object[] args = new Object[1];
                    args[0] = t.getMessage();
                    AuditLogger.warn(message, args);
                } else {
                    AuditLogger.error(errorMessage(1,
                            Long.reverse(-5407540908674876239L) ^ Long.reverse(-5764607523034234880L)), t,
                            new Object[0]);
                }
            }
        }
        return false;
    }

    // Decrypts the string at the given index once and caches the result
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the key as the initializer does, but the seed is first XORed with 0xd.
        long key = seed ^ 0xdL ^ 0xcb348fb7679729c1L;

        // Decryption runs only on the first request for an index, and later calls return the
        // cached text; an index other than 0 or 1 throws ArrayIndexOutOfBoundsException here.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception.
                throw new RuntimeException(StringDecoder7.B("", (byte) 37, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            String encrypted = encryptedStrings[index];
            // The stored text is Base64 and is decoded to raw bytes before doFinal; the plaintext
            // is read as UTF-8.
            byte[] decoded = Base64.getDecoder().decode(encrypted);
            decryptedCache[index] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    // Links a call site to the string decryption method a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            Class<NpcChecker> owner = NpcChecker.class;

            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);

            String descriptor = StringDecoder7.C("", (byte) 28, 67);

            // The descriptor is resolved with this class's loader, so findStatic looks for a
            // static method of exactly that shape.
            MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, owner.getClassLoader());

            MethodHandle target = lookup.findStatic(owner, methodName, targetType);

            // asType adapts the found handle to the type the caller requested, and a
            // MutableCallSite allows its target to be replaced later.
            return new MutableCallSite(target.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 28, 67) + name
                    + StringDecoder7.D("", (byte) 28, 68) + type.toString(), ex);
        }
    }

    /**
     * The unchecked cast to T lets any throwable, checked ones included, escape without a throws
     * clause. The RuntimeException return type only lets callers write throw rethrow(t); nothing
     * is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw ((T) t);
    }

    private static String warningMessage(int index, long seed) {
        // Cell 0 holds this method's call site, linked through bootstrapHandle on first use. A
        // LinkageError is stored in its place on failure, so every later call rethrows it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly the (int, long) to String type from decryptType, which
            // site also checks, so the argument types and the cast must stay as they are.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle that both message getters share; a reflective lookup
        // failure is turned into the matching LinkageError before it is stored.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(NpcChecker.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String errorMessage(int index, long seed) {
        // Works like warningMessage but keeps its own call site in cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, with the linkage error kept when linking fails
    private static final class Linkage {
        /**
         * One cell per linked item: 0 is the warning call site, 1 the bootstrap handle and 2 the
         * error call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry stored, so when threads race each caller
            // gets back the winning entry, not necessarily its own.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the linked value, or throws the stored error on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, so a call site whose target has a
                // different type is rejected.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap that does not take a Lookup first plus at least one more
                // argument. It then runs the bootstrap and passes the result through an identity
                // handle for the class in arguments[2].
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is; otherwise the exception type picks the
            // error, with IncompatibleClassChangeError as the default.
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
            // The new error's cause is the original cause when one exists, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same unchecked-cast rethrow as the outer class, so invokeExact failures pass
         * out untouched.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
