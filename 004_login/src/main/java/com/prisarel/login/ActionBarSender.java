/*
 * Sends coloured text to a player's action bar through the Spigot chat API, and checks when
 * constructed that the Player and Player.Spigot methods it relies on exist. The method names for
 * that check are held as encrypted Base64 strings that the static initialiser loads before
 * anything else runs. Each name is decrypted on first use through a call site, and a bootstrap
 * method links every such site to the decryptor. The linked call sites and the bootstrap handle
 * are cached in a three-slot array, together with any linkage error raised while building them.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Array;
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

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class ActionBarSender implements ActionBarMessenger {

    @Override
    public void send(Player player, String message) {
        Player.Spigot spigot = player.spigot();
        // fromLegacyText turns text with legacy colour codes into a BaseComponent array, and the
        // ACTION_BAR type shows it above the hotbar instead of in the chat window.
        spigot.sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
    }
    /**
     * These int fields rotate or bit-reverse literals, and Java masks int shift distances to their
     * low five bits, so each one reduces to a small constant. zeroOffset is 0, noArgsLength is 0
     * and arrayLength is 0.
     */
    private static int zeroOffset = (0 >>> 36 | 0 << ~36 + 1) & ~0;
    /**
     * In the constructor these two reversed longs are XORed together to form the key for slot 0,
     * while actionBarNameKey is passed unchanged for slot 1.
     */
    private static long methodNameKey = Long.reverse(-3682690128814553436L);
    private static long methodNameMask = Long.reverse(4467570830351532032L);
    private static int noArgsLength = Integer.reverse(0);
    /**
     * 90 & 31 = 26 and 67108864 is 2^26, so the right shift gives 1. The left shift by -90 & 31 =
     * 6 overflows to 0, so stringSlot is 1. stringMask rotates -1 and stays -1.
     */
    private static int stringSlot = (67108864 >>> 90 | 67108864 << -90) & ~0;
    private static int stringMask = -1 >>> 102 | -1 << -102;
    private static long actionBarNameKey = Long.reverse(-944501555373291868L);
    /**
     * Integer.reverse(2^30) moves the single set bit to position 1, giving 2, the size of the
     * parameter array filled at indices 0 and 1.
     */
    private static int paramCount = Integer.reverse(1073741824);
    private static int firstParamIndex = (0 >>> 53 | 0 << -53) & ~0;
    /**
     * 66 & 31 = 2, so 4 >>> 2 = 1, and 4 << 30 overflows to 0, which gives 1.
     */
    private static int secondParamIndex = (4 >>> 66 | 4 << ~66 + 1) & ~0;
    private static int arrayLength = 0 >>> 181 | 0 << ~181 + 1;
    /**
     * decryptedStrings caches plaintext by index and encryptedStrings holds the Base64 ciphertext.
     * Both are sized in populateEncryptedStrings.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long desKeySeed;
    /**
     * Both counts come to 2. They must be set before the static block runs, and that holds because
     * field initialisers run in textual order ahead of it.
     */
    private static int decryptedCount = Integer.reverse(1073741824);
    private static int encryptedCount = Integer.reverse(1073741824);


    // Looked up by name from the bootstrap method c.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants. The resulting 64 bits, split big-endian
        // below, become the eight DES key bytes.
        final long desKey = key ^ 0x7cL ^ 0x4a08ec4d603475daL;

        // Only the first call for an index decrypts. Later calls return the cached text and ignore
        // key, and an index outside 0..1 throws ArrayIndexOutOfBoundsException.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The transformation and factory names are assembled from bytes at run time, and a
                // failure to obtain either is rethrown as a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{
                        (byte) (41 + 27), (byte) (42 + 27), (byte) (6 + 77), (byte) (33 + 14),
                        (byte) (22 + 45), 66, (byte) (9 + 58), (byte) (4 + 43),
                        (byte) (47 + 33), 75, (byte) (61 + 6), (byte) (36 + 47),
                        (byte) (50 + 3), (byte) (4 + 76), (byte) (59 + 38), (byte) (83 + 17),
                        (byte) (75 + 25), (byte) (55 + 50), (byte) (53 + 57), (byte) (41 + 62)
                }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory
                        .getInstance(
                                new String(new byte[]{68, (byte) (54 + 15), (byte) (40 + 43)}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04f9\u0506\u0505\u04c8\u0508\u0504\u04ff\u0508\u0513\u0502\u04cf\u050d\u0511\u050a\u050d\u0513\u04d5\u086a\u083b\u086a\u0866\u0872\u086d\u0848\u0861\u0863\u084b\u0857\u086c\u087a\u0872",
                        (byte) 75, 68));
            }
            final byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (desKey >>> 56);
            // Shifting left by 8i drops the higher bytes and >>> 56 keeps the next one. For
            // example, 0x1122334455667788L yields 0x11, 0x22 and so on through 0x88.
            for (int i = 1; i < 8; i++) {
                desKeyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            final SecretKey desSecretKey = secretKeyFactory.generateSecret(new DESKeySpec(desKeyBytes));
            // The IV is eight zero bytes, so the same key and ciphertext always give the same
            // plaintext.
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, desSecretKey, iv);
            final String encryptedPartialString = encryptedStrings[index];
            // A malformed Base64 entry throws IllegalArgumentException, and decryption failures
            // propagate as the declared checked exceptions.
            final byte[] bytes = Base64.getDecoder().decode(encryptedPartialString);
            final String finalString = new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
            decryptedStrings[index] = finalString;
        }

        return decryptedStrings[index];
    }

    // Bootstrap that links each call site to the string decryptor.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The name argument is used only in the error message, so every call site linked here
            // gets the same target. asType adapts the found handle to the requested type, which is
            // (int,long)String for both callers.
            return new MutableCallSite(lookup.findStatic(ActionBarSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u051b\u053d\u053f\u051f\u0543\u0562\u055a\u0570\u055c\u052b\u0569\u055f\u056d\u0567\u0530\u0555\u0577\u0576\u056e\u0574\u056e\u0543",
                    (byte) 55, 70), ActionBarSender.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.C("\u04bd\u04ca\u04c9\u048c\u04cc\u04c8\u04c3\u04cc\u04d7\u04c6\u0493\u04d1\u04d5\u04ce\u04d1\u04d7\u0499\u082e\u07ff\u082e\u082a\u0836\u0831\u080c\u0825\u0827\u080f\u081b\u0830\u083e\u0836\u04b3",
                    (byte) 55, 67) + name + StringDecoder7.F("\u052d", (byte) 55, 70)
                    + type.toString(), e);
        }
    }


    public ActionBarSender() throws NoSuchMethodException {
        // Throws NoSuchMethodException if Player has no public method with the name decrypted from
        // slot 0 that takes no arguments. zeroOffset is 0 and noArgsLength yields an empty
        // parameter array.
        Player.class.getMethod(decryptCallSite(zeroOffset, methodNameKey ^ methodNameMask), new Class[noArgsLength]);
        Class<?> spigotClass = Player.Spigot.class;
        // stringSlot & stringMask is 1 & -1 = 1, so this decrypts slot 1 with the unchanged
        // actionBarNameKey.
        String methodName = actionBarCallSite(stringSlot & stringMask, actionBarNameKey);
        Class<?>[] parameterTypes = new Class[paramCount];
        parameterTypes[firstParamIndex] = ChatMessageType.class;
        // A zero-length array is created only to obtain the BaseComponent[] class, which matches
        // the array parameter of the sendMessage overload that send calls.
        parameterTypes[secondParamIndex] = Array.newInstance(BaseComponent.class, arrayLength).getClass();
        // The returned Method is discarded. Only its presence matters, because a missing method
        // makes construction fail.
        spigotClass.getMethod(methodName, parameterTypes);
    }


    private static void populateEncryptedStrings() {

        // Both arrays have length 2, so only indices 0 and 1 are valid in a.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        try {

            desKeySeed = 2694230611462072115L;
            long desKeyValue = desKeySeed;
            long desKey = (desKeyValue ^ 0x4a08ec4d603475daL);
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte) (37 + 31), 69, (byte) (58 + 25), (byte) (23 + 24),
                    (byte) (36 + 31), (byte) (31 + 35), (byte) (49 + 18), (byte) (40 + 7),
                    (byte) (73 + 7), 75, (byte) (60 + 7), (byte) (69 + 14),
                    (byte) (14 + 39), (byte) (74 + 6), (byte) (75 + 22), (byte) (61 + 39),
                    (byte) (30 + 70), (byte) (66 + 39), (byte) (94 + 16), (byte) (57 + 46)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[]{(byte) (18 + 50), 69, (byte) (6 + 77)}, StandardCharsets.UTF_8));
            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(desKeyBytes)),
                    new IvParameterSpec(new byte[8]));

            // n is fixed at 1, so the body runs for i = 0 only and case 0 supplies the two
            // entries.
            for (int i = 0, n = 1; i < n; i++) {
                switch (i) {
                    case 1:

                        encryptedStrings[0] = StringDecoder7.C(
                                "\u043e\u0470\u0457\u046b\u0478\u047c\u045b\u0452\u0460\u045f\u0465\u0448\u047d\u0487\u0444\u045e\u044b\u047c\u048a\u0493\u047c\u045c\u0459\u045a",
                                (byte) 27, 67);
                        encryptedStrings[1] = StringDecoder7.C(
                                "\u0439\u046f\u0479\u043a\u0440\u043a\u043d\u0443\u0441\u0464\u0454\u0459\u047d\u045a\u0465\u0479\u0467\u046a\u045c\u044c\u0490\u0482\u0459\u045a",
                                (byte) 27, 67);
                        break;

                    case 0:

                        // Slot 0 holds the ciphertext that a decrypts for the Player lookup in the
                        // constructor, and slot 1 holds the one for the Player.Spigot lookup.
                        encryptedStrings[0] = StringDecoder7
                                .C(
                                        "\u0472\u045c\u0453\u0462\u0462\u0475\u0442\u0451\u0451\u0444\u0455\u044e",
                                        (byte) 27,
                                        67);
                        encryptedStrings[1] = StringDecoder7
                                .C(
                                        "\u0439\u046f\u0479\u043a\u0440\u043a\u043d\u0443\u0441\u0464\u0451\u045d\u047c\u0444\u045d\u0478\u0459\u0481\u0469\u0470\u047c\u0482\u0459\u045a",
                                        (byte) 27,
                                        67);
                        break;

                    case 2:

                        encryptedStrings[0] = StringDecoder7
                                .C(
                                        "\u0474\u0457\u0455\u0461\u0473\u0440\u0440\u0442\u0483\u0483\u0454\u0482\u047d\u0462\u0485\u047d\u0447\u0484\u044f\u045b\u0463\u045c\u0459\u045a",
                                        (byte) 27,
                                        67);
                        break;

                    case 4:

                        encryptedStrings[0] = StringDecoder7
                                .A(
                                        "\u0108\u0123\u00fa\u0128\u0132\u00f3\u0129\u010c\u0129\u00ff\u0130\u00f4\u012a\u00f4\u0139\u0136\u010b\u013b\u010a\u013a\u013a\u0139\u0121\u011b\u0123\u0143\u0108\u0114\u0114\u0127\u0148\u0137",
                                        (byte) 27,
                                        65);
                        break;

                    default:

                        break;
                }
            }
        }
        catch (Throwable e) {
            // Any failure escapes unchanged. The JVM wraps a non-Error exception thrown during
            // class initialisation in ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    static {

        // This must run before any decryption, because a reads both arrays without checking them
        // for null.
        populateEncryptedStrings();
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked Throwable is thrown without
     * being declared. The return type lets callers write throw rethrow(e), but the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptCallSite(int index, long key) {
        // Cell 0 holds the linked call site. The bootstrap is invoked with this class's lookup, a
        // fixed name and the (int,long)String type, and a linkage error is cached in place of the
        // site.
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError e) {
                cached = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact demands the exact (int,long)String signature, and the String cast is
            // part of that signature. Any other argument or return type throws
            // WrongMethodTypeException.
            return (String)((CallSite)cached.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable e) {
            // Exceptions from the target, such as decryption failures, are rethrown unchanged.
            throw CallSiteCache.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, shared by both call-site methods.
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ActionBarSender.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                // A reflective failure is converted to the matching LinkageError, so that get can
                // rethrow it on every later call.
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            }
            catch (LinkageError e) {
                cached = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle)cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        // This type matches c's signature, because findStatic needs an exact match.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        // This type matches a's signature, (int,long)String.
        return MethodType.methodType(String.class, parameters);
    }

    private static String actionBarCallSite(int index, long key) {
        // This works like decryptCallSite but uses cell 2 and a different name. Because c ignores
        // the name, both sites reach the same decryptor.
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            }
            catch (LinkageError e) {
                cached = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    // Lazily linked call sites and handles, or the error raised while linking them.
    private static final class CallSiteCache
    {
        /**
         * cells holds cell 0 for the first call site, cell 1 for the bootstrap handle and cell 2
         * for the second call site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int cell, final Object value, final LinkageError linkageError) {
            // compareAndSet lets only the first writer win, and returning the stored entry means
            // racing threads all use the same site or error.
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, linkageError));
            return CallSiteCache.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A failed link is never retried, so every later call throws the same error.
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                // array holds the lookup, the name and the requested MethodType, and array[2] is
                // compared with the returned site's target type.
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors pass through unchanged, while any other Throwable is wrapped in
                // BootstrapMethodError, which mirrors how the JVM reports a failing bootstrap.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            // If the cause is already a LinkageError, it is reused as is. Otherwise each
            // reflective exception maps to its matching error type, for example
            // NoSuchMethodException to NoSuchMethodError.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError initCause;
            if (ex instanceof IllegalAccessException) {
                initCause = new IllegalAccessError(ex.getMessage());
            }
            else if (ex instanceof NoSuchMethodException) {
                initCause = new NoSuchMethodError(ex.getMessage());
            }
            else if (ex instanceof NoSuchFieldException) {
                initCause = new NoSuchFieldError(ex.getMessage());
            }
            else {
                initCause = new IncompatibleClassChangeError(ex.getMessage());
            }
            // The new error's cause is the original cause when there is one, and otherwise the
            // reflective exception itself.
            initCause.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return initCause;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // This is the same unchecked rethrow as the outer rethrow, used so that callers can
            // write throw pass(e).
            throw (T)t;
        }

        static {
            // There are three slots, one for each cell index used above.
            cells = new AtomicReferenceArray<>(3);
        }
    }
}
