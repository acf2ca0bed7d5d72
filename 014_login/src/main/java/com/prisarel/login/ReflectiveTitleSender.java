/*
 * Sends and clears on-screen titles for a Bukkit Player through reflection, using strings it
 * decrypts at run time. The static initializer sets the index, size and key fields, allocates the
 * two string arrays and fills encodedStrings. The constructor then resolves a title class through
 * ClassFinder, one of its constructors and a method on Player. Every needed string comes from a
 * decrypt helper: it links a call site once, caches it in CallSiteLinkage.cells, and calls its
 * target with an (int, long) pair. bootstrap wraps the static method a, which decrypts one Base64
 * entry of encodedStrings with DES and caches the plain text in decryptedStrings under the same
 * id.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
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

/**
 * Implements TitleHandler's two operations; sendTitle falls back to clearTitle when both texts are
 * empty.
 */
public class ReflectiveTitleSender implements TitleHandler {
    private static int classArgCount;
    private static long classKey;
    /**
     * Resolved once in the constructor and reused for every sendTitle call to build the object
     * that is passed to sendTitleMethod.
     */
    private final Constructor<?> titleCtor;
    /**
     * A public Player method whose single parameter type is the resolved title class; it is
     * invoked reflectively on the target player.
     */
    private final Method sendTitleMethod;
    private static int classIndex = Integer.reverse(0);
    private static int ctorParamCount;
    private static int nameKeyHigh;
    /**
     * Base64 ciphertexts indexed by string id; initStrings must fill an entry before a reads it.
     */
    private static String[] encodedStrings;
    /**
     * Lazily filled cache of decrypted strings sharing ids with encodedStrings; a null entry means
     * not yet decrypted.
     */
    private static String[] decryptedStrings;
    private static int titleIndexB;
    private static int sendIndex;
    private static int sendIndexB;
    private static int titleIndexA;
    private static int nameKeyIndex;
    private static int nameIndexA;
    private static int paramCountB;
    private static int argCount;
    private static int methodArgIndex;
    private static int nameIndexB;
    private static long keyPart1;
    private static int packetArgCount;
    private static int nameIndexC;
    private static long keyPart2;
    private static int prefixIndex;
    private static int fieldIndexB;
    private static long keyPart4;
    private static int ctorIndexZero;
    private static int ctorIndexTwo;
    private static long decryptKey;
    private static long keyPart5;
    private static int ctorIndexThree;
    private static int ctorIndexFour;
    private static int fieldIndexA;
    private static long keyPart6;
    private static long keyPart7;
    private static long keyPart8;
    private static int cacheSize;
    private static long keyPartNine;
    private static int encodedSize;

    static {
        // Array sizes, indexes and keys used by the string call sites below
        classKey = Long.reverse(2188733224844084315L);
        classArgCount = Integer.reverse(0);
        ctorParamCount = Integer.reverse(-1610612736);
        ctorIndexZero = 0 >>> 33 | 0 << -33;
        nameIndexB = Integer.reverse(Integer.MIN_VALUE);
        ctorIndexTwo = (262144 >>> 145 | 262144 << ~145 + 1) & ~0;
        ctorIndexThree = (6144 >>> 75 | 6144 << ~75 + 1) & ~0;
        ctorIndexFour = 64 >>> 68 | 64 << ~68 + 1;
        nameKeyIndex = 8388608 >>> 87 | 8388608 << -87;
        keyPart1 = Long.reverse(459350967933813851L);
        keyPart8 = Long.reverse(1729382256910270464L);
        paramCountB = (4194304 >>> 54 | 4194304 << -54) & ~0;
        sendIndex = 0 >>> 66 | 0 << ~66 + 1;
        nameKeyHigh = Integer.reverse(1073741824);
        keyPart4 = Long.reverse(2188733224844084315L);
        nameIndexC = Integer.reverse(-1073741824);
        keyPart5 = Long.reverse(459350967933813851L);
        keyPart2 = Long.reverse(1729382256910270464L);
        packetArgCount = 160 >>> 165 | 160 << ~165 + 1;
        nameIndexA = Integer.reverse(0);
        titleIndexA = Integer.reverse(Integer.MIN_VALUE);
        titleIndexB = Integer.reverse(1073741824);
        sendIndexB = Integer.reverse(-1073741824);
        fieldIndexA = (67108864 >>> 216 | 67108864 << -216) & ~0;
        argCount = (8 >>> 163 | 8 << ~163 + 1) & ~0;
        methodArgIndex = Integer.reverse(0);
        fieldIndexB = (32 >>> 163 | 32 << ~163 + 1) & ~0;
        keyPart7 = Long.reverse(2188733224844084315L);
        prefixIndex = (20480 >>> 172 | 20480 << ~172 + 1) & ~0;
        keyPartNine = Long.reverse(459350967933813851L);
        keyPart6 = Long.reverse(1729382256910270464L);
        cacheSize = 50331648 >>> 55 | 50331648 << -55;
        encodedSize = (384 >>> 102 | 384 << ~102 + 1) & ~0;
        // Both arrays must exist before initStrings writes encodedStrings and before any call site
        // reaches a, or those writes and reads fail with a NullPointerException.
        decryptedStrings = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        initStrings();
    }

    /**
     * Throws NoSuchMethodException when the resolved class lacks the expected constructor or
     * Player lacks the named method; the instance is then never created.
     */
    public ReflectiveTitleSender() throws NoSuchMethodException {
        // The class name comes from call site slot 0, and ClassFinder also receives a new String
        // array of classArgCount null entries.
        Class<?> titleClass = ClassFinder.find(
                decryptClassName(classIndex, classKey),
                new String[classArgCount]);
        // Parameter types are placed at computed indexes as String, String, int, int, int, which
        // matches the order of arguments sendTitle later puts in ctorArgs.
        Class<?>[] ctorParams = new Class<?>[ctorParamCount];
        ctorParams[ctorIndexZero] = String.class;
        ctorParams[nameIndexB] = String.class;
        ctorParams[ctorIndexTwo] = int.class;
        ctorParams[ctorIndexThree] = int.class;
        ctorParams[ctorIndexFour] = int.class;
        // getConstructor finds public constructors only, so a non-public constructor with these
        // types also ends in NoSuchMethodException.
        titleCtor = titleClass.getConstructor(ctorParams);
        Class<?> pc = Player.class;
        // The two key parts are combined with XOR before being passed on, and a mixes the result
        // again before deriving the DES key.
        String sendMethodName = decryptMethodName(nameKeyIndex, keyPart1 ^ keyPart8);
        Class<?>[] sendParams = new Class<?>[paramCountB];
        sendParams[sendIndex] = titleClass;
        sendTitleMethod = pc.getMethod(sendMethodName, sendParams);
    }

    /**
     * Runs once from the static initializer; a failure here stops the class from initializing, so
     * no instance can be built.
     */
    private static void initStrings() {
        decryptKey = (-2728416794266043808L);
        // The same derivation a uses, except that a also XORs its key with 0x18 first.
        long ivKey = decryptKey ^ 0xf17d4c82df669953L;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory skf = SecretKeyFactory
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] ivBytes = new byte[8];
            // Splits the long into eight bytes, highest first: for 0x0102030405060708 the loop
            // yields 01, 02, 03, 04, 05, 06, 07, 08, because shifting left by 8*i then right by 56
            // keeps the i-th byte from the top.
            ivBytes[0] = (byte)(ivKey >>> 56);
            for (int __i = 1; __i < 8; __i++) {
                ivBytes[__i] = (byte)(ivKey << __i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(ivBytes)),
                    new IvParameterSpec(new byte[8]));
            // With limit 1 the loop runs only for i = 0, so the case 0 branch supplies entries 0
            // to 5 of encodedStrings.
            int limit = 1;
            for (int i = 0; i < limit; i++) {
                switch (i) {
                case 4:
                    encodedStrings[0] = StringDecoder7.B("", (byte) 84, 66);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.E("", (byte) 84, 69);
                    break;
                case 0:
                    encodedStrings[0] = StringDecoder7.F("", (byte) 84, 70);
                    encodedStrings[1] = StringDecoder7.A("", (byte) 84, 65);
                    encodedStrings[2] = StringDecoder7.B("", (byte) 84, 66);
                    encodedStrings[3] = StringDecoder7.B("", (byte) 84, 66);
                    encodedStrings[4] = StringDecoder7.D("", (byte) 84, 68);
                    encodedStrings[5] = StringDecoder7.D("", (byte) 84, 68);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.C("", (byte) 84, 67);
                    encodedStrings[1] = StringDecoder7.B("", (byte) 84, 66);
                    encodedStrings[2] = StringDecoder7.D("", (byte) 84, 68);
                    encodedStrings[3] = StringDecoder7.E("", (byte) 84, 69);
                    encodedStrings[4] = StringDecoder7.C("", (byte) 84, 67);
                    encodedStrings[5] = StringDecoder7.D("", (byte) 84, 68);
                    break;
                }
            }
        } catch (Throwable t) {
            // sneakyThrow rethrows the original throwable, checked or not, without wrapping it or
            // declaring it.
            throw sneakyThrow(t);
        }
    }

    // Looked up by name from the bootstrap method, so the name must stay "a"
    private static String a(int id, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // Derives the key from the call-site key, so each string can be keyed differently; id must
        // be a valid index of both string arrays or an ArrayIndexOutOfBoundsException follows.
        long ivKey = (key ^ 0x18L) ^ 0xf17d4c82df669953L;
        // Only the first request for an id pays for cipher setup and decryption; later requests
        // return the cached string.
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to create the cipher or key factory is reported unchecked, so callers
                // need no handling for it.
                throw new RuntimeException(StringDecoder7.C("", (byte) 4, 67));
            }
            byte[] ivBytes = new byte[8];
            ivBytes[0] = (byte)(ivKey >>> 56);
            for (int __i = 1; __i < 8; __i++) {
                ivBytes[__i] = (byte)(ivKey << __i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(ivBytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64 decoding comes first, then doFinal; a wrong key or damaged text surfaces as
            // BadPaddingException or IllegalBlockSizeException, which the call site passes on
            // unchanged.
            decryptedStrings[id] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    @Override
    public void clearTitle(Player p) {
        // Delegates directly to Bukkit, which removes any title or subtitle the player is showing.
        p.resetTitle();
    }

    /**
     * Builds a MutableCallSite whose target is the static method a, adapted by asType to the
     * requested type; lookup or conversion failures become a RuntimeException that names the site
     * and its type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                lookup.findStatic(ReflectiveTitleSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 67, 67), ReflectiveTitleSender.class.getClassLoader()))
                .asType(type)
            );
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 67, 66) + name + StringDecoder7.F("", (byte) 67, 70) + type.toString(), ex);
        }
    }

    @Override
    public void sendTitle(Player p, String title, String subtitle,
                          int fadeIn, int stay, int fadeOut) {
        // title and subtitle must not be null, since isEmpty would throw NullPointerException; two
        // empty strings mean clear instead of send.
        if (title.isEmpty() && subtitle.isEmpty()) {
            clearTitle(p);
            return;
        }
        // An empty title alone is replaced by a decrypted default, so the other text can still be
        // shown.
        if (title.isEmpty()) {
            title = decryptDefaultTitle(nameKeyHigh, keyPart4);
        }
        if (subtitle.isEmpty()) {
            subtitle = decryptDefaultSubtitle(nameIndexC, keyPart5 ^ keyPart2);
        }
        try {
            // Argument positions mirror the parameter order chosen in the constructor: title,
            // subtitle, fadeIn, stay, fadeOut.
            Object[] ctorArgs = new Object[packetArgCount];
            ctorArgs[nameIndexA] = title;
            ctorArgs[titleIndexA] = subtitle;
            ctorArgs[titleIndexB] = fadeIn;
            ctorArgs[sendIndexB] = stay;
            ctorArgs[fieldIndexA] = fadeOut;
            Object packet = titleCtor.newInstance(ctorArgs);
            Object[] sendArgs = new Object[argCount];
            sendArgs[methodArgIndex] = packet;
            // Only ReflectiveOperationException is caught, which covers exceptions thrown inside
            // the invoked method (as InvocationTargetException); they are rethrown with the
            // player's name in the message.
            sendTitleMethod.invoke(p, sendArgs);
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(decryptErrorPrefix(fieldIndexB, keyPart7) + p.getName() + decryptErrorSuffix(prefixIndex, keyPartNine ^ keyPart6), ex);
        }
    }

    /**
     * Casting to a type variable erases the checked-exception check, so callers can throw any
     * throwable without declaring it.
     */
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }

    /**
     * Slot 0 of cells caches either the linked call site or the LinkageError from linking, so a
     * failed link is rethrown on every later call instead of being retried.
     */
    private static String decryptClassName(int siteId, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A failed link is stored too, and keep returns whatever value won the slot.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) returning String, which
            // site checks against decryptType when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the shared bootstrap handle used by the helpers for slots 0 and 2 to 6;
     * reflective failures are turned into matching LinkageErrors before they are stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ReflectiveTitleSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Type of a bootstrap method: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type every decrypt call site must have, (int, long) returning String, as invokeExact in the
     * helpers requires.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decryptClassName, but cached in slot 2; the constructor uses its result as
     * the Player method name.
     */
    private static String decryptMethodName(int siteId, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 3; sendTitle uses its result when the title is empty.
     */
    private static String decryptDefaultTitle(int siteId, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 4; sendTitle uses its result when the subtitle is empty.
     */
    private static String decryptDefaultSubtitle(int siteId, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 5; supplies the text placed before the player name in sendTitle's error message.
     */
    private static String decryptErrorPrefix(int siteId, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 6; supplies the text placed after the player name in sendTitle's error message.
     */
    private static String decryptErrorSuffix(int siteId, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Immutable record of one link attempt, holding either a value or the error that replaced it.
     */
    private static final class CallSiteLinkage {
        /**
         * Seven slots, 0 to 6, one for each helper that links lazily in the outer class.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first record stored; when threads race, each one returns
         * the winner, so all callers share one site or one error.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows the stored LinkageError each time, so a failed link behaves the same on every
         * call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are (lookup, name, type); the result must be a CallSite whose target type equals
         * args[2], and any non-Error failure is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            Object value;
            try {
                value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is Lookup and takes at least two parameters;
         * args[2] is the expected Class, and the identity handle converts the bootstrap result to
         * it.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                MethodHandle identity = MethodHandles.identity(type);
                Object value = bootstrap.invokeWithArguments(args);
                return identity.invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Maps a reflective exception to the nearest LinkageError: a LinkageError cause is
         * returned as is; otherwise the default is IncompatibleClassChangeError, replaced by the
         * access, method or field variant, with the cause or the exception itself attached.
         */
        static LinkageError failure(ReflectiveOperationException reflect) {
            if (reflect.getCause() instanceof LinkageError) {
                return (LinkageError)reflect.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflect.getMessage());
            if (reflect instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflect.getMessage());
            }
            if (reflect instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflect.getMessage());
            }
            if (reflect instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflect.getMessage());
            }
            error.initCause((reflect.getCause() == null) ? reflect : reflect.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, so the helpers can write throw pass(thrown) and
         * pass on any throwable unchanged.
         */
        static <E extends Throwable> RuntimeException pass(Throwable cause) throws E {
            throw (E) cause;
        }
    }
}
