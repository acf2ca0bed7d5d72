/*
 * Implements a LocationResolver in which every overridden operation throws
 * UnsupportedOperationException, with the message text produced at runtime by DES-decrypting a
 * Base64 string from a static table. The static initializer sets the index and key fields, sizes
 * the encrypted and cache arrays, and fills the encrypted table, so it must finish before any
 * message can be built. Each linkedSiteN method lazily links one MutableCallSite through a
 * bootstrap handle and caches it, or its linkage failure, in a slot of CallSiteCache.cells. It
 * then invokes the call site's target with an index and a key. Decrypted text is memoized per
 * index in decryptedCache3.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesStringDecoder extends LocationResolver {
    private static int encStrIndex4;
    private static long xorKey2A;
    private static int encStrIndex0;
    private static long xorKey2B;
    private static int encStrIndex1;
    private static long xorKey0A;
    private static int encStrIndex2;
    private static int encStrIndex5;
    private static long xorKey5A;
    private static long xorKey1B;
    private static int encryptedCount;
    private static long xorKey0B;
    private static long xorKey3B;
    private static long xorKey6B;
    private static String[] encryptedStrings;
    /**
     * The form x >>> n | x << -n is a right rotation by n mod 32, so a shift of 160 acts as a
     * shift of 0, and rotating zero leaves zero.
     */
    private static int encStrIndex6 = (0 >>> 160 | 0 << -160) & ~0;
    private static long xorKey3A;
    private static int decryptedCount;
    private static long xorKey6A = Long.reverse(3678949163815377139L);
    private static long xorKey5B;
    private static long xorKey1A;
    private static long desKey;
    private static String[] decryptedCache3;
    private static int encStrIndex3;
    private static long encStrKey4;

    static {
        xorKey6B = Long.reverse(7349874591868649472L);
        // The shift 124 acts as 28 (124 mod 32), so this is a 28-bit right rotation of the
        // literal.
        encStrIndex1 = (268435456 >>> 124 | 268435456 << -124) & ~0;
        xorKey1A = Long.reverse(3678949163815377139L);
        xorKey1B = Long.reverse(7349874591868649472L);
        // ~123 + 1 equals -123, so this is the same rotation form as the lines above, using shift
        // 123 mod 32.
        encStrIndex5 = (268435456 >>> 123 | 268435456 << ~123 + 1) & ~0;
        xorKey5A = Long.reverse(3678949163815377139L);
        xorKey5B = Long.reverse(7349874591868649472L);
        encStrIndex3 = Integer.reverse(-1073741824);
        xorKey3A = Long.reverse(3678949163815377139L);
        xorKey3B = Long.reverse(7349874591868649472L);
        encStrIndex2 = Integer.reverse(536870912);
        xorKey2A = Long.reverse(3678949163815377139L);
        xorKey2B = Long.reverse(7349874591868649472L);
        encStrIndex0 = 327680 >>> 176 | 327680 << ~176 + 1;
        xorKey0A = Long.reverse(3678949163815377139L);
        xorKey0B = Long.reverse(7349874591868649472L);
        encStrIndex4 = (50331648 >>> 183 | 50331648 << ~183 + 1) & ~0;
        encStrKey4 = Long.reverse(6128907361104926963L);
        decryptedCount = Integer.reverse(-536870912);
        encryptedCount = Integer.reverse(-536870912);
        // Both arrays come from the same Integer.reverse expression, so they have equal length.
        // Slot i of this cache holds the decryption of encryptedStrings[i].
        decryptedCache3 = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // This must run after encryptedStrings is allocated on the line above, because it writes
        // into that array by index.
        initCipherStrings();
    }

    public DesStringDecoder(nLogin plugin) {
        super(plugin);
    }

    @Override
    public void restore(PlayerAccount account, PlayerConnection connection, AuthSession session) {
        // Each override pairs its own index field with a key, here formed by XORing two fields.
        // The decrypted result is used only as the exception message.
        throw new UnsupportedOperationException(linkedSite0(encStrIndex0, xorKey0A ^ xorKey0B));
    }

    @Override
    public ServerSettings getServerSettings() {
        throw new UnsupportedOperationException(linkedSite1(encStrIndex1, xorKey1A ^ xorKey1B));
    }

    @Override
    public void resolve(PlayerAccount account, PlayerConnection connection, AuthSession session) {
        throw new UnsupportedOperationException(linkedSite2(encStrIndex2, xorKey2A ^ xorKey2B));
    }

    @Override
    public void resolveWithoutSession(PlayerAccount account, PlayerConnection connection, boolean primary, boolean secondary) {
        throw new UnsupportedOperationException(linkedSite4(encStrIndex4, encStrKey4));
    }

    @Override
    public void resolveNamed(PlayerAccount account, PlayerConnection connection, AuthSession session, String name, boolean primary, boolean secondary) {
        throw new UnsupportedOperationException(linkedSite5(encStrIndex5, xorKey5A ^ xorKey5B));
    }

    @Override
    public void resolveNamedWithAlias(PlayerAccount account, PlayerConnection connection, AuthSession session, String name, @Nullable String alias, boolean primary, boolean secondary) {
        throw new UnsupportedOperationException(linkedSite3(encStrIndex3, xorKey3A ^ xorKey3B));
    }

    @Override
    public PlayerStorage getPlayerStorage() {
        throw new UnsupportedOperationException(linkedSite6(encStrIndex6, xorKey6A ^ xorKey6B));
    }

    // Looked up by name from the call site bootstrap; decrypts and caches one string.
    private static String a(int decryptedIndex, long keyA) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is whitened with two constants before use. initCipherStrings applies
        // only the second constant to its own key.
        long key = keyA ^ 0x66L ^ 0xc77117a9a1c4cb2fL;
        // A null slot means this index has not been decrypted yet. After the first success, later
        // calls skip the cipher work and return the cached string.
        if (decryptedCache3[decryptedIndex] == null) {
            Cipher dcp;
            SecretKeyFactory skf;
            try {
                dcp = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain the cipher or key factory is rethrown as an unchecked
                // exception, so callers only see the checked crypto exceptions from the init and
                // doFinal steps.
                throw new RuntimeException(StringDecoder7.E("", (byte) 89, 69));
            }
            // Splits the long into 8 key bytes, most significant first. For example, key
            // 0x0102030405060708 gives bytes 01 through 08; for j=1, key << 8 >>> 56 keeps 0x02.
            byte[] workingKeyBytes = new byte[8];
            workingKeyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                workingKeyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            // Decrypts with an all-zero 8-byte IV, so the result depends only on the key and the
            // ciphertext.
            dcp.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(workingKeyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, then decrypted, then read as UTF-8, and the
            // result is written into the same index it came from.
            decryptedCache3[decryptedIndex] = new String(dcp.doFinal(Base64.getDecoder().decode(encryptedStrings[decryptedIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache3[decryptedIndex];
    }

    private static void initCipherStrings() {
        try {
            desKey = -3523512676376219444L;
            // The same byte-splitting as in method a follows, but this key is whitened with the
            // second constant only.
            long key = desKey ^ 0xc77117a9a1c4cb2fL;
            Cipher dcp = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] workingKeyBytes = new byte[8];
            workingKeyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                workingKeyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            dcp.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(workingKeyBytes)), new IvParameterSpec(new byte[8]));
            int totalCases = 1;
            // Because totalCases is 1, the loop body runs once, with caseIndex 0, and that case
            // writes slots 0 through 6.
            for (int caseIndex = 0; caseIndex < totalCases; caseIndex++) {
                switch (caseIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 12, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 12, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 12, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 12, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Passes the throwable on unchanged, even when it is checked. Thrown from the static
            // initializer, a non-Error surfaces to callers as ExceptionInInitializerError.
            throw rethrowUnchecked(t);
        }
    }

    // Bootstrap that binds a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted to the requested call type with asType. A mismatch that
            // cannot be converted throws, and the catch below turns it into a RuntimeException.
            return new MutableCallSite(lookup.findStatic(DesStringDecoder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 63, 68),
                            DesStringDecoder.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // The message includes the requested name and type, so a failed link can be traced to
            // its call site.
            throw new RuntimeException(StringDecoder7.F("", (byte) 63, 70) + name
                    + StringDecoder7.F("", (byte) 63, 70) + type.toString(), ex);
        }
    }

    /**
     * T is inferred as an unchecked type at each call site, so any throwable escapes without being
     * declared. The RuntimeException return type only lets callers write throw, and the method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    private static String linkedSite0(int index, long key) {
        // Cell 0 belongs to this site. Cell 1 is reserved for the bootstrap handle, so the seven
        // sites use cells 0 and 2 through 7.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                // A LinkageError is cached as well, so every later call rethrows the same error
                // instead of trying to link again.
                linked = CallSiteCache.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long)String.
            // CallSiteCache.site has already checked this against siteType. The target is read on
            // every call, so a retargeted MutableCallSite takes effect.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Exceptions from decryption, including checked ones, propagate unchanged to the
            // overriding method.
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // Resolves a static method of this class with bootstrapType, once, and stores
                // either the handle or the failure converted to a LinkageError in cell 1.
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DesStringDecoder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError ex) {
                linked = CallSiteCache.keep(1, null, ex);
            }
        }
        // Throws the cached LinkageError if resolution failed. Otherwise it returns the shared
        // handle that all seven sites use.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String linkedSite1(int index, long key) {
        // Same linking scheme as linkedSite0, using cell 2.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteCache.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedSite2(int index, long key) {
        // Same linking scheme, using cell 3.
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteCache.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedSite3(int index, long key) {
        // Same linking scheme, using cell 4.
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteCache.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedSite4(int index, long key) {
        // Same linking scheme, using cell 5.
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteCache.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedSite5(int index, long key) {
        // Same linking scheme, using cell 6.
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteCache.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedSite6(int index, long key) {
        // Same linking scheme, using cell 7, the last of the eight cells.
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteCache.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Holds the outcome of one linking attempt: either a value or the LinkageError that prevented
     * it. Exactly one of the two is expected to be meaningful.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }

        static CallSiteCache keep(int cell, Object v, LinkageError e) {
            // Only the first writer for a cell succeeds. A thread that loses the race gets the
            // winner's entry back, so all callers share one call site per cell.
            cells.compareAndSet(cell, null, new CallSiteCache(v, e));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A failed link is remembered permanently, and each access rethrows the same error
                // instance.
                throw error;
            }
            return value;
        }

        /**
         * args are passed as lookup, name and type, so args[2] is the MethodType that the
         * resulting target must match exactly.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite site)) {
                    throw new ClassCastException();
                }
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects a bootstrap that cannot take a Lookup as its first argument plus at
                // least one more argument.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                // Invoking the identity handle of the requested class with invoke converts the
                // bootstrap result to that type, or throws if it cannot.
                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is. Otherwise, each reflective exception maps to
            // its matching error, and any other kind becomes IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError linkage) {
                return linkage;
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            // The new error keeps the deepest available cause: the exception's own cause when
            // present, or else the exception itself.
            result.initCause(e.getCause() != null ? e.getCause() : e);
            return result;
        }

        /**
         * Works the same way as rethrowUnchecked, letting linkedSiteN rethrow anything from
         * invokeExact without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
