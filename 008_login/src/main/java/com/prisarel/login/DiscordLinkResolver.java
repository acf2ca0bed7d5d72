/*
 * Looks up the Discord account id linked to a player UUID through DiscordSRV's account link
 * manager. If the lookup throws, it returns null and reports the failure. The report message is a
 * string fetched through resolveSite. resolveSite links a bootstrap method found through a
 * MethodHandles lookup, caches the call site in CallSiteLinkage.cells and invokes its target with
 * an index and a key. The decrypting method a turns the Base64 entry at that index in
 * encryptedStrings into text, using a DES key spec derived from the long, and caches the result in
 * decryptedStrings. The static initializer fills encryptedStrings before any such lookup can run.
 */
package com.prisarel.login;

import github.scarsz.discordsrv.DiscordSRV;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DiscordLinkResolver {

    /**
     * Assigned in initStrings, which derives key bytes from it.
     */
    private static long cipherKey;
    /**
     * XORed with xorKeyB in getDiscordId to form the key passed to resolveSite.
     */
    private static long xorKeyA = Long.reverse(3_240_655_027_139_388_718L);
    private static long xorKeyB = Long.reverse(432_345_564_227_567_616L);
    /**
     * Evaluates to 0 because both shifted operands are 0; it is the table index that getDiscordId
     * asks for.
     */
    private static int siteIndex = 0 >>> 9 | 0 << -9;

    /**
     * Evaluates to 1. Int shift distances use only their low five bits, so 2^28 >>> 188 is 2^28
     * >>> 28 = 1. ~188 + 1 is -188, whose low bits give 4, so 2^28 << 4 overflows to 0, and 1 | 0
     * = 1.
     */
    private static int cacheSize = 268435456 >>> 188 | 268435456 << ~188 + 1;

    /**
     * Integer.reverse moves the lone sign bit to bit 0, giving 1, so encryptedStrings holds one
     * entry.
     */
    private static int tableSize = Integer.reverse(Integer.MIN_VALUE);

    private static String[] encryptedStrings = new String[tableSize];
    /**
     * Indexed like encryptedStrings; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings = new String[cacheSize];

    static {
        initStrings();
    }

    /**
     * Bootstrap-style factory. It finds a static method of this class by name and descriptor,
     * adapts it with asType to the requested type and wraps it in a MutableCallSite. Any failure
     * becomes a RuntimeException whose message carries the name and the type.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(DiscordLinkResolver.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 117,
                            69), DiscordLinkResolver.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 117, 68) + name + StringDecoder7.D(
                    "", (byte) 117, 68) + type.toString(), e);
        }
    }

    // Resolved by name from createCallSite; decrypts and caches the string at the given index.
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with two constants before its eight bytes are split out, so a
        // given long always yields the same DES key.
        long derivedKey = key
                ^ 0x60L
                ^ 0x2ef2e1a14ae7d336L;
        // Decryption runs only while the slot is still null; after that, the cached text is
        // returned without touching the cipher.
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D(
                        "", (byte) 74, 68));
            }
            // Splits the 64-bit key big-endian: '8' is 56 and '\b' is 8. Byte 0 is bits 63..56,
            // and byte k is the top byte after a left shift of 8*k bits, so byte 1 holds bits
            // 55..48.
            byte[] encodedKey = new byte[8];
            encodedKey[0] = (byte) (derivedKey >>> Character.valueOf('8'));
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                encodedKey[byteIndex] = (byte) (derivedKey << Character.valueOf('\b') * byteIndex >>> Character.valueOf('8'));
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(encodedKey)),
                    new IvParameterSpec(new byte[Character.valueOf('\b')]));
            // The stored entry is Base64 text. It is decoded to ciphertext, decrypted, and the
            // plaintext is read as UTF-8.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * Called once from the static initializer to fill encryptedStrings[0] from StringDecoder7.F.
     * Any Throwable is rethrown unchanged through rethrow, which makes class initialization fail.
     */
    private static void initStrings() {
        try {
            cipherKey = 8404944147713662772L;
            long derivedKey = cipherKey
                    ^ 0x2ef2e1a14ae7d336L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] encodedKey = new byte[8];
            encodedKey[0] = (byte) (derivedKey >>> Character.valueOf('8'));
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                encodedKey[byteIndex] = (byte) (derivedKey << Character.valueOf('\b') * byteIndex >>> Character.valueOf('8'));
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(encodedKey)),
                    new IvParameterSpec(new byte[Character.valueOf('\b')]));
            int length = 1;
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 8, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 8, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 8, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 8, 65);
                        break;
                }
            }
            return;
        } catch (Throwable afterTry) {
            throw rethrow(afterTry);
        }
    }

    @Nullable
    public String getDiscordId(UUID playerId) {
        // Any Throwable from the lookup is reported with the message at siteIndex and turned into
        // a null result. An exception thrown by resolveSite or by report itself escapes this
        // catch.
        try {
            return DiscordSRV.getPlugin().getAccountLinkManager().getDiscordId(playerId);
        } catch (Throwable e) {
            ErrorReporter.report(resolveSite(siteIndex, xorKeyA ^ xorKeyB), e);
            return null;
        }
    }

    /**
     * T is erased, so the unchecked cast lets any Throwable, checked or not, be thrown without
     * being declared. The RuntimeException return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 caches the linked call site, or the LinkageError raised while linking it, so later
     * calls reuse it. keep's compare-and-set makes concurrent first calls settle on one cell.
     */
    private static String resolveSite(int i, long key) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(0);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage
                        .keep(0, CallSiteLinkage.site(resolveHandle(), MethodHandles
                        .lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact type (int, long)String, which the String cast and the
            // int and long arguments match. site has already checked that the target has this
            // type.
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle: a static method of this class with the (Lookup, String,
     * MethodType)Object type that createCallSite has. Reflective failures become the matching
     * LinkageError and are cached, so get rethrows that same error on every later call.
     */
    private static MethodHandle resolveHandle() {
        CallSiteLinkage linkageCell = CallSiteLinkage.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = CallSiteLinkage
                        .keep(1, MethodHandles.lookup()
                        .findStatic(
                                DiscordLinkResolver.class,
                                "",
                                bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkageCell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkageCell = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkageCell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class,
                MethodType.class});
    }

    private static MethodType decryptSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class,
                long.class});
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, kept in one of two
     * shared slots.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first cell stored in a slot sticks; a losing racer's cell is dropped and the
         * winner's cell is returned.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals parts[2]. Errors pass through, and other
         * throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... parts) {
            try {
                Object result = handle.invokeWithArguments(parts);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(parts[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup. It invokes the
         * handle and converts the result to the class in parts[2] through an identity handle.
         */
        static Object constant(MethodHandle handle, Object... parts) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) parts[2])
                        .invoke(handle.invokeWithArguments(parts));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to its LinkageError counterpart, returning an existing
         * LinkageError cause as is. Otherwise an access, missing-method or missing-field exception
         * maps to the matching Error, and anything else maps to IncompatibleClassChangeError. The
         * original cause, or the exception itself, is attached.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                result = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(exception.getMessage());
            }
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        /**
         * Same unchecked throw as rethrow; resolveSite uses it to pass invocation failures through
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
