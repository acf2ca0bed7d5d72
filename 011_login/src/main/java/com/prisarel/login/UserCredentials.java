/*
 * Keeps a name and secret pair made through of(), and toString() places them between text
 * fragments recovered at run time. The static initializer sets the seed fields, sizes both string
 * arrays and fills encryptedStrings with Base64 text; a() turns one slot into UTF-8 text with a
 * Cipher in decrypt mode and caches it. Each linkDecrypt method gets its text by invoking, with an
 * int and a long, a call site that a bootstrap handle makes on first use and the Linkage cells
 * keep. The first call per method pays for linking, and later calls reuse the stored call site or
 * error.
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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok takes the final fields in declaration order, so the constructor is (name, secret).
 */
@RequiredArgsConstructor
public class UserCredentials {
    private static String[] encryptedStrings;
    private static long siteSeedJ;
    @Getter
    private final String name;
    private static long keySeed;
    private static int decryptedCount;
    private static int siteSeedC;
    private static int siteSeedI;
    private static long siteSeedH;
    private static int siteSeedG;
    private static long siteSeedK;
    private static long siteSeedF;
    /**
     * Field initializers declared above the static block run before it, so siteSeedA and siteSeedB
     * are set first.
     */
    private static int siteSeedA = Integer.reverse(0);
    @Getter
    private final String secret;
    private static long siteSeedD;
    /**
     * siteSeedB, siteSeedD, siteSeedF and siteSeedH all end up with the same reversed value.
     */
    private static long siteSeedB = Long.reverse(2008468387070326471L);
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static int siteSeedE;

    static {
        // Integer.reverse of MIN_VALUE moves the top bit to bit 0, giving 1; siteSeedA is 0,
        // siteSeedE 2, siteSeedG 3 and siteSeedI 4.
        siteSeedC = Integer.reverse(Integer.MIN_VALUE);
        siteSeedD = Long.reverse(2008468387070326471L);
        // Shift counts on an int use only their low five bits, so 42 acts as 10 and -42 as 22:
        // 2048 >>> 10 is 2 and 2048 << 22 overflows to 0, giving 2.
        siteSeedE = (2048 >>> 42 | 2048 << -42) & ~0;
        siteSeedF = Long.reverse(2008468387070326471L);
        siteSeedG = (12288 >>> 108 | 12288 << -108) & ~0;
        siteSeedH = Long.reverse(2008468387070326471L);
        siteSeedI = 1 >>> 254 | 1 << ~254 + 1;
        siteSeedJ = Long.reverse(8925997414711408327L);
        siteSeedK = Long.reverse(6917529027641081856L);
        // 217 acts as 25 and ~217 + 1 as 7: 167772160 >>> 25 is 5 and the left shift overflows to
        // 0, so decryptedCount is 5; encryptedCount works out to 5 the same way.
        decryptedCount = (167772160 >>> 217 | 167772160 << ~217 + 1) & ~0;
        encryptedCount = 1280 >>> 136 | 1280 << -136;
        // Both arrays must exist before loadEncryptedStrings runs, as it writes into
        // encryptedStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call seed is mixed with 6 and the same constant loadEncryptedStrings uses, so
        // a() differs from it only by that 6.
        long key = seed ^ 6L ^ 0xf071105d29ca3741L;
        // A filled slot is returned without building a cipher, so each index is decrypted at most
        // once per class load.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failing getInstance becomes a RuntimeException, dropping the original
                // exception.
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 121, 69));
            }
            byte[] keyBytes = new byte[8];
            // The key is split most significant byte first: a key of 0x0102030405060708 gives
            // bytes 01 through 08, since shifting left by 8i and then right by 56 leaves byte i.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // index must be 0 to 4, matching the array size of 5.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Links a call site to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // The found handle is adapted with asType to the requested type, so the
            // MutableCallSite's target has exactly that type.
            return new MutableCallSite(lookup.findStatic(UserCredentials.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 105, 69), UserCredentials.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure is rethrown as a RuntimeException whose message
            // includes the call-site name and type.
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 105, 70) + s + StringDecoder7.F("", (byte) 105, 70)
                    + type.toString(), e);
        }
    }

    public static UserCredentials of(String s, String s2) {
        // The first argument becomes the secret and the second, after one fragment is replaced by
        // another in every place it appears, becomes the name.
        return new UserCredentials(s2.replace(linkDecryptA(siteSeedA, siteSeedB), linkDecryptB(siteSeedC, siteSeedD)), s);
    }

    private static void loadEncryptedStrings() {
        try {
            // The seed is kept in the static keySeed field, and the key is derived from it without
            // the extra 6 that a() applies.
            keySeed = -2058787647634932770L;
            long key = keySeed ^ 0xf071105d29ca3741L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    // This case fills slots 0 to 4, which needs encryptedCount to be at least 5.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 48, 68);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 48, 68);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 48, 67);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 48, 67);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 48, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 48, 70);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 48, 66);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 48, 69);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 48, 67);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 48, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 48, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 48, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Run from the static initializer, a rethrown exception surfaces as
            // ExceptionInInitializerError, while an Error passes through unwrapped.
            throw rethrow(thrown);
        }
    }

    @Override
    public String toString() {
        // Joins three fragments with name and secret in the order fragment, name, fragment,
        // secret, fragment.
        return linkDecryptC(siteSeedE, siteSeedF) + getName() + linkDecryptD(siteSeedG, siteSeedH) + getSecret() + linkDecryptE(siteSeedI, siteSeedJ ^ siteSeedK);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each linkDecrypt method lazily links its own call site and invokes it
    private static String linkDecryptA(int p0, long p1) {
        // Cell 0 holds this method's call site; cell 1 is used by bootstrapHandle, and cells 2 to
        // 5 by the other linkDecrypt methods.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The call site is made with the caller's lookup, an empty name and the (int,
                // long)String type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A failed link is stored too, so every later call rethrows the same error instead
                // of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match decryptType exactly, so the int and long
            // arguments and the String cast must stay as they are.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Finds the bootstrap method once and caches the handle or the error in cell 1.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(UserCredentials.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into a LinkageError so they fit the Linkage error
                // field.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Same shape as bootstrap(): a Lookup, a name and a MethodType, returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkDecryptB(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkDecryptC(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkDecryptD(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkDecryptE(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked value or the error raised while linking it
    private static final class Linkage {
        /**
         * Six slots written only through keep, so each holds its first stored Linkage for the life
         * of the class.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty slot; the cell is read back afterwards, so
         * racing threads all share the first Linkage stored.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error wins over the value, so a failed link keeps failing with the same error.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are the lookup, name and type in that order; arguments[2] is the type the call
         * site's target must have.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A result that is not a CallSite, or whose target has another type, raises an
                // exception that the Throwable branch wraps in BootstrapMethodError.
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
         * Checks that the bootstrap takes a Lookup first and at least two arguments, then passes
         * its result through an identity handle of the Class in arguments[2], so a result not
         * fitting that class ends as BootstrapMethodError.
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
         * A LinkageError cause is returned as it is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their matching errors, and
         * anything else becomes IncompatibleClassChangeError.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Lets callers write throw Linkage.pass(...) so invokeExact's Throwable reaches them
         * unchanged without a throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
