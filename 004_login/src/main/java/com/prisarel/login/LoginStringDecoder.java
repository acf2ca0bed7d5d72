/*
 * Implements a login access rule and a per-player message builder whose string constants are
 * stored as Base64 DES ciphertexts and decrypted only when needed. buildMessages calls
 * decryptSiteA and decryptSiteB, which link a call site once through a bootstrap method handle and
 * invoke its (int, long) target. That target, the static method a, turns the long into a DES key,
 * decrypts cipherTexts[index] and keeps the plaintext in decodedCache. Linked handles, sites and
 * linkage failures are kept in BootstrapLinker.cells, so linking is tried at most once per cell.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

/**
 * Access rule and message builder whose string constants are DES-encrypted
 * and resolved at runtime through linked call sites.
 */
@RequiredArgsConstructor
public class LoginStringDecoder implements CommandExecutor2, AccessRule2 {

    /**
     * Length of decodedCache; every index passed to a must fall below it.
     */
    static private final int cacheSize = (16777216 >>> 55 | 16777216 << -55) & ~0;
    /**
     * Filled lazily by a; a null slot means that index has not been decrypted yet.
     */
    static private String[] decodedCache = new String[cacheSize];

    static private final int cipherCount = 64 >>> 5 | 64 << ~5 + 1;
    /**
     * Base64 ciphertexts indexed by the same index that a receives; they are filled by the static
     * initializer.
     */
    static private String[] cipherTexts = new String[cipherCount];

    static private final long cipherKeyLong = -6747615929669673106L;
    static private final long runtimeKeyMask = 0x8d02cc6d2e0008fcL;
    static {
        try {
            // The key long is formed by XORing these two constants.
            long cipherKeyMask = cipherKeyLong ^ runtimeKeyMask;
            Cipher cipher = Cipher.getInstance(String.valueOf(new char[] {}));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(String.valueOf(new char[] {}));
            // Splits the long into 8 big-endian key bytes: byte i keeps bits 63-8i down to 56-8i,
            // so 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
            byte[] tmpkey = new byte[8];
            tmpkey[0] = (byte) (cipherKeyMask >>> (8 * 7));
            for (int i = 1; i < 8; i++) {
                tmpkey[i] = (byte) ((cipherKeyMask << i * 8) >>> (8 *7));
            }
            SecretKey key = skf.generateSecret(new DESKeySpec(tmpkey));
            // Mode 2 is Cipher.DECRYPT_MODE; the 8-byte IV matches the DES block size.
            cipher.init(2, key, new IvParameterSpec(new byte[8]));

            int index = 0;
            int bound = 1 + 0;
            // A do-while runs its body at least once, and each pass fills cipherTexts for the
            // branch that matches index.
            do {
                switch (index) {
                    case 0:
                        cipherTexts[0] = StringDecoder7.A("", (byte) 28, 65);
                        cipherTexts[1] = StringDecoder7.A("", (byte) 28, 65);
                        break;
                    case 1:
                        cipherTexts[0] = StringDecoder7.D("", (byte) 28, 68);
                        cipherTexts[1] = StringDecoder7.E("", (byte) 28, 69);
                        break;
                    case 2:
                        cipherTexts[0] = StringDecoder7.B("", (byte) 28, 66);
                        break;
                    case 4:
                        cipherTexts[0] = StringDecoder7.F("", (byte) 28, 70);
                        break;
                    default:
                        break;
                }
                index++;
            } while (index < bound);
        } catch (Throwable thrown) {
            // Rethrows any failure unchecked, so class initialization fails with the original
            // exception.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased, which lets a checked Throwable leave without being declared; the
     * RuntimeException return type lets callers write throw.
     */
    static private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static private final int expectedSiteIndexA = (0 >>> 177 | 0 << ~177 + 1) & ~0;
    /**
     * Long.reverse reverses the bit order; each key pair is combined by XOR at the call site.
     */
    static private final long expectedSiteKeyA = Long.reverse(8573062517098928709L);
    static private final long expectedSiteKeyB = Long.reverse(-7638104968020361216L);
    static private final int expectedSiteIndexB = 0x04000000 >>> 26 | 0x04000000 << -26;
    static private final long expectedSiteKeyC = Long.reverse(8573062517098928709L);
    static private final long expectedSiteKeyD = Long.reverse(-7638104968020361216L);
    /**
     * Uses cell 0. The first call links the site, or stores the LinkageError so later calls
     * rethrow that same error without relinking.
     */
    static private String decryptSiteA(int index, long key) {
        BootstrapLinker linked = BootstrapLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the target's type to be exactly (int, long)String; site has
            // already checked that it equals siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }
    /**
     * Same as decryptSiteA but uses cell 2.
     */
    static private String decryptSiteB(int index, long key) {
        BootstrapLinker linked = BootstrapLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    static private final class BootstrapLinker {

        /**
         * Cell 0 holds site A, cell 1 the bootstrap handle, and cell 2 site B.
         */
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        BootstrapLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored result, so when two threads race, both
            // return the same cell.
            cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored linkage failure is rethrown on every access.
                throw error;
            }
            return value;
        }

        /**
         * arguments are the lookup, the name and the expected MethodType; index 2 is compared with
         * the target type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects bootstrap handles that take fewer than two parameters or whose first
                // parameter is not a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // identity on the requested class converts the bootstrap result to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it
         * is; otherwise the type defaults to IncompatibleClassChangeError and is refined to match
         * the exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            // The cause is set to the exception's own cause when it has one, and otherwise to the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    static private MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle, or the failure, from the first lookup.
        BootstrapLinker linked = BootstrapLinker.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of this class with bootstrapType's signature.
                linked = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(LoginStringDecoder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    static private MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }
    static private MethodType siteType() {
        // The signature both sites expect: (int index, long key) returning String.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    // Links a call site to the static method "a" of this class.
    static private Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found method to the type the caller requested; the method
            // descriptor comes from StringDecoder7.
            return new MutableCallSite(lookup.findStatic(LoginStringDecoder.class, String.valueOf(new char[] {'a'}), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 34, 70), LoginStringDecoder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Reports the requested name and type, with the lookup failure as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 34, 69) + name + StringDecoder7.E("", (byte) 34, 69) + type.toString(), e);
        }
    }
    static private final int expectedRuleId = (0x04800000 >>> 55 | 0x04800000 << -55) & ~0;
    /**
     * x >>> n | x << -n rotates right by n because shift counts are taken mod 32; 0x200 rotated
     * right by 9 gives 1, so bit 0 is set.
     */
    static private final int ruleMask = 0x00000200 >>> 9 | 0x00000200 << -9;
    /**
     * The reverse of zero is zero, so bit 0 is clear.
     */
    static private final int fallbackRuleMask = Integer.reverse(0x00000000);
    static private final int emptyParameterCount = 0x00000000 >>> 26 | 0x00000000 << -26;
    static private final int parameterCount = 0x00080000 >>> 243 | 0x00080000 << -243;
    static private final int firstParameterIndex = Integer.reverse(0x00000000);
    private final PluginContext context;

    @Override
    public boolean canLogin(AuthContext authContext, AuthPlayer player, AuthSession authSession) {
        // && binds tighter than ?:, so the whole conjunction chooses between bit 0 of ruleMask
        // (true) and bit 0 of fallbackRuleMask (false).
        return authContext.getState().getId() == expectedRuleId
                && authContext.getSettings().isEnabled()
                && sessionState(authSession).isActive() ? (ruleMask & 1) != 0 : (fallbackRuleMask & 1) != 0;
    }

    @Override
    public StringDecryptor3[] buildMessages(AuthContext authContext, AuthPlayer player, AuthSession authSession, MessageSender2 messageSender) {
        Messages.forEachLine(player, BootstrapHolder.messageKey, string -> {
            // Lines containing the first decrypted string are sent together with the second
            // decrypted string; all other lines are sent unchanged.
            if (string.contains(decryptSiteA(expectedSiteIndexA, expectedSiteKeyA ^ expectedSiteKeyB))) {
                messageSender.sendWithExtra(string, decryptSiteB(expectedSiteIndexB, expectedSiteKeyC ^ expectedSiteKeyD));
            } else {
                messageSender.send(string);
            }
        }, new Object[emptyParameterCount]);
        ActionType[] actionTypes = new ActionType[parameterCount];
        // Only the first slot is filled; the other slots stay null.
        actionTypes[firstParameterIndex] = ActionType.DEFAULT;
        return StringDecryptor3.create(player, actionTypes);
    }

    @Override
    public PluginContext getType() {
        return context;
    }

    // Looked up by name from bootstrapCallSite; decrypts the entry at index once and caches it.
    static private String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key long is derived from the seed; a different seed gives a different DES key.
        long l = seed ^ 0x69 ^ 0x8d02cc6d2e0008fcL;
        // Decrypts each index at most once while its slot stays filled; later calls return the
        // cached string.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(String.valueOf(new char[] {}));
                skf = SecretKeyFactory.getInstance(String.valueOf(new char[] {}));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 91, 68));
            }
            byte[] tmpkey = new byte[8];
            tmpkey[0] = (byte) (l >>> (8 * 7));
            for (int i = 1; i < 8; i++) {
                tmpkey[i] = (byte) ((l << (i * 8)) >>> (8 * 7));
            }
            SecretKey key = skf.generateSecret(new DESKeySpec(tmpkey));
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            // Base64-decodes, decrypts, then reads the plaintext bytes as UTF-8.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }
}
