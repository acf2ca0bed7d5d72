/*
 * Shows login titles to a Bukkit player, filling an empty title or subtitle with a default string,
 * and clears the title when both are empty. The constructor checks by reflection that Player has
 * the send and reset methods. Default texts and method names come from four helper methods. Each
 * helper links a call site once through the bootstrap method and then calls a(int, long), which
 * DES-decrypts a Base64 entry of encryptedStrings and caches the result in decryptedStrings. The
 * static initializer must fill encryptedStrings before any helper runs.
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

import org.bukkit.entity.Player;

public class LoginTitleSender implements PlayerTitleHandler {

    /**
     * These statics pair a string index with key parts; callers pass index and key XOR mask, and a
     * XORs further constants in to form the DES key.
     */
    private static long titleKey;
    private static int titleParamIndex;
    private static int allBits;
    private static int resetParamCount;
    private static int resetNameIndex;
    private static String[] decryptedStrings;
    private static int titleIndex;
    private static long keySeed;
    private static long resetNameKey;
    private static int sendParamCount;
    private static long sendNameKey;
    private static int encryptedCount;
    private static int subtitleParamIndex;
    private static int subtitleIndex;
    private static long titleMask;
    private static int fadeInParamIndex;
    /**
     * Shifting 0 either way still gives 0, and & ~0 keeps every bit, so this index is 0.
     */
    private static int sendNameIndex = (0 >>> 74 | 0 << ~74 + 1) & ~0;
    private static long sendNameMask;
    private static int decryptedCount;
    private static int stayParamIndex;
    private static int fadeOutParamIndex;
    private static String[] encryptedStrings;
    private static long subtitleKey;
    private static long subtitleMask;

    static {
        // Every value here is a bit-reversed literal or a rotation written as x >>> n | x << -n,
        // where Java masks the shift count to its low five bits.
        sendNameKey = Long.reverse(1228425208381223501L);
        sendNameMask = Long.reverse(-7782220156096217088L);
        sendParamCount = Integer.reverse(-1610612736);
        titleParamIndex = Integer.reverse(0);
        subtitleParamIndex = Integer.reverse(Integer.MIN_VALUE);
        fadeInParamIndex = Integer.reverse(1073741824);
        stayParamIndex = 98304 >>> 47 | 98304 << -47;
        fadeOutParamIndex = Integer.reverse(536870912);
        resetNameIndex = (128 >>> 103 | 128 << -103) & ~0;
        allBits = Integer.reverse(-1);
        resetNameKey = Long.reverse(-8859637956928687539L);
        resetParamCount = Integer.reverse(0);
        titleIndex = Integer.reverse(1073741824);
        titleKey = Long.reverse(1228425208381223501L);
        titleMask = Long.reverse(-7782220156096217088L);
        subtitleIndex = Integer.reverse(-1073741824);
        subtitleKey = Long.reverse(1228425208381223501L);
        subtitleMask = Long.reverse(-7782220156096217088L);
        decryptedCount = 32768 >>> 141 | 32768 << -141;
        encryptedCount = Integer.reverse(536870912);
        // Both arrays are indexed by the same string index in a, so decryptedCount must cover
        // every index that encryptedStrings holds.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must follow the array allocation above, because it writes into encryptedStrings.
        loadEncryptedStrings();
    }

    @Override
    public void sendLoginAction(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // A null title or subtitle throws NullPointerException here. Two empty strings clear the
        // title rather than sending a blank one.
        if (title.isEmpty() && subtitle.isEmpty()) {
            onPlayerQuit(player);
        } else {
            if (title.isEmpty()) {
                // Only the empty part is replaced; a non-empty title passes through unchanged.
                title = titleSite(titleIndex, titleKey ^ titleMask);
            }
            if (subtitle.isEmpty()) {
                subtitle = subtitleSite(subtitleIndex, subtitleKey ^ subtitleMask);
            }
            player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
        }
    }

    // Fails with NoSuchMethodException when the server's Player lacks the title methods.
    public LoginTitleSender() throws NoSuchMethodException {
        Class<?> playerClass = Player.class;
        String sendMethodName = sendMethodNameSite(sendNameIndex, sendNameKey ^ sendNameMask);
        // sendParamCount must exceed every slot index assigned below, or the array stores throw
        // ArrayIndexOutOfBoundsException.
        Class<?>[] parameterTypes = new Class<?>[sendParamCount];
        parameterTypes[titleParamIndex] = String.class;
        parameterTypes[subtitleParamIndex] = String.class;
        parameterTypes[fadeInParamIndex] = int.class;
        parameterTypes[stayParamIndex] = int.class;
        parameterTypes[fadeOutParamIndex] = int.class;
        // The returned Method is discarded; only the exception from a failed lookup matters.
        playerClass.getMethod(sendMethodName, parameterTypes);
        // Reversing the bits of -1 gives -1, so & allBits leaves resetNameIndex unchanged. Unlike
        // the other sites, the key is passed without a mask.
        Player.class.getMethod(resetMethodNameSite(resetNameIndex & allBits, resetNameKey), new Class<?>[resetParamCount]);
    }

    @Override
    public void onPlayerQuit(Player player) {
        player.resetTitle();
    }

    // Decrypts and caches the string at the given index; the bootstrap finds this method by its name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Because callers already pass key ^ mask, the final DES key is the XOR of all these
        // parts.
        long derivedKey = key ^ 0x29L ^ 0x2220624426ad7951L;
        // Decryption runs at most once per index on the success path; later calls return the
        // cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0x0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0x0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 125, 70));
            }
            // The key bytes are laid out big-endian: byte 0 is bits 63..56, and for byteIndex 1
            // the shift left by 8 then >>> 56 yields bits 55..48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (derivedKey << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = -5598733756086341496L;
            long derivedKey = keySeed ^ 0x2220624426ad7951L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0x0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0x0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (derivedKey << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passCount 1 the loop body runs once, so only the case 0 branch assigns entries.
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 30, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 30, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 30, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 30, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 30, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 30, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked exception leave the static initializer unchanged without
            // being declared.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites: binds them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type the caller requested; Linkage.site then
            // checks that the target's type equals that request.
            return new MutableCallSite(lookup.findStatic(LoginTitleSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 116, 65),
                            LoginTitleSender.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The wrapping exception carries the site name and type along with the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 116, 65) + name
                    + StringDecoder7.A("", (byte) 116, 65) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked after erasure, so any Throwable, checked or not, is thrown as it
        // is.
        throw (T) thrown;
    }

    private static String titleSite(int index, long key) {
        // Slot 0 caches either the linked call site or the LinkageError from linking it, so
        // linking happens at most once.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which is why the result is cast
            // to String and siteType describes that shape.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle that all four string sites share.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginTitleSender.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into a LinkageError so they can be cached and
                // rethrown like linkage errors.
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String subtitleSite(int index, long key) {
        // Same pattern as titleSite, but it caches in slot 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String sendMethodNameSite(int index, long key) {
        // Same pattern, but it caches in slot 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resetMethodNameSite(int index, long key) {
        // Same pattern, but it caches in slot 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches a linked value, or the error from linking it, per call site slot.
    private static final class Linkage {
        /**
         * There are five slots: 0 title, 1 bootstrap handle, 2 subtitle, 3 send-method name, 4
         * reset-method name.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets the first writer win; a racing thread discards its own result and
            // returns the stored one.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every call, so a failed link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments holds the lookup, the name and the expected MethodType, in that order;
         * arguments[2] is used to check the type.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, starting with a Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap result through identity of the class in arguments[2]
                // converts it to that type, or fails.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // If the reflective exception already wraps a LinkageError, that error is returned as
            // it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Each later instanceof check overrides the earlier choice, so the most specific
            // matching error wins.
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
            // The cause is set to the original's cause when there is one, otherwise to the
            // original itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
