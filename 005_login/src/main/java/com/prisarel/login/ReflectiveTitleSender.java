/*
 * Sends Bukkit titles by building an object through a constructor found by reflection and handing
 * it to a reflectively found Player method, clearing the title when both texts are empty. The
 * target class name, the method name, the fallback title and subtitle and the error text come from
 * a six-entry table of Base64 strings that are DES-decrypted on first use and cached. Each lookup
 * of that table goes through one of the decryptCall methods, which link a call site through a
 * bootstrap handle once and keep it, or the linkage error, in a shared TitleLinkage cell. The
 * static initializer must fill encodedStrings before any instance is built, because the
 * constructor already reads entries 0 and 1.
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

public class ReflectiveTitleSender implements TitleSender {

    // Keys and slot indices used to look up the encrypted string table and build the reflective calls.
    private static long keyLongA = java.lang.Long.reverse(java.lang.Long.MIN_VALUE);
    private static long keyLongB = -8448527967914681416L;
    private static long keyLongC = java.lang.Long.reverse(2150608128414253905L);
    private static long keyLongD = java.lang.Long.reverse(java.lang.Long.MIN_VALUE);
    private static long keyLongE = java.lang.Long.reverse(2150608128414253905L);
    private static long keyLongF = java.lang.Long.reverse(-7072763908440521903L);
    private static long keyLongG = java.lang.Long.reverse(2150608128414253905L);
    private static long keyLongH = java.lang.Long.reverse(java.lang.Long.MIN_VALUE);
    private static long keyLongI = java.lang.Long.reverse(java.lang.Long.MIN_VALUE);
    private static long keyLongJ = java.lang.Long.reverse(2150608128414253905L);
    private static long keyLongK = java.lang.Long.reverse(-7072763908440521903L);
    /**
     * Rotation trace: 1048576 is 1<<20, and >>>51 shifts by 51 mod 32 = 19, giving 2, while << -51
     * shifts by 13 and pushes the bit out, so titleIndex is 2.
     */
    private static int titleIndex = (1048576 >>> 51 | 1048576 << -51) & ~0;
    /**
     * 6 >>> 225 shifts by 1 and gives 3, and 6 << -225 shifts by 31 and drops both bits; with
     * subtitleIndexMask staying -1 after rotation, the subtitle fallback is entry 3.
     */
    private static int subtitleIndexBits = 6 >>> 225 | 6 << ~225 + 1;
    private static int subtitleIndexMask = (-1 >>> 56 | -1 << -56) & ~0;
    /**
     * 32768 is 1<<15; >>>141 shifts by 13 and gives 4, and the left shift by 19 drops the bit, so
     * the error prefix is entry 4.
     */
    private static int errorPrefixIndex = 32768 >>> 141 | 32768 << -141;
    /**
     * -1610612736 has only bits 31 and 29 set, and reversing moves them to bits 0 and 2, giving 5;
     * the mask is -1, so the error suffix is entry 5.
     */
    private static int errorSuffixIndexBits = Integer.reverse(-1610612736);
    private static int errorSuffixIndexMask = -1 >>> 107 | -1 << ~107 + 1;
    private static int classNameIndex = Integer.reverse(0);
    private static int classArgCount = 0 >>> 58 | 0 << ~58 + 1;
    /**
     * Same reversal as errorSuffixIndexBits, so parameterTypes has five slots.
     */
    private static int paramCount = Integer.reverse(-1610612736);
    /**
     * The five slots work out to 0, 1, 2, 3 and 4: reverse(0) is 0, reverse(MIN_VALUE) is 1,
     * reverse(1<<30) is 2, 0x18000000 >>> 27 is 3 and (1<<23) >>> 21 is 4. Each slot is distinct,
     * so every element of parameterTypes is set.
     */
    private static int titleParamSlot = Integer.reverse(0);
    private static int subtitleParamSlot = Integer.reverse(Integer.MIN_VALUE);
    private static int fadeInParamSlot = Integer.reverse(1073741824);
    private static int durationParamSlot = (402653184 >>> 187 | 402653184 << -187) & ~0;
    private static int fadeOutParamSlot = (8388608 >>> 85 | 8388608 << ~85 + 1) & ~0;
    /**
     * methodNameIndex and methodParamCount both reverse MIN_VALUE to 1, and packetParamSlot is 0,
     * so the method takes one parameter.
     */
    private static int methodNameIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int methodParamCount = Integer.reverse(Integer.MIN_VALUE);
    private static int packetParamSlot = Integer.reverse(0);
    /**
     * reverse(0x60000000) moves bits 30 and 29 to bits 1 and 2, giving 6; both tables hold entries
     * 0 to 5, matching the indices used above.
     */
    private static int decryptedCount = Integer.reverse(1610612736);
    private static int encodedCount = Integer.reverse(1610612736);
    /**
     * These arrays must stay below the counts, because static fields initialize in textual order
     * and a count read before its initializer would still be 0.
     */
    private static String[] decryptedStrings = new String[decryptedCount];
    private static String[] encodedStrings = new String[encodedCount];
    static {
        // Runs after every static field above is set, for the same textual-order reason.
        initStrings();
    }

    /**
     * Public constructor taking (String, String, int, int, int), resolved once per instance and
     * reused by every sendTitle call.
     */
    private final Constructor<?> packetConstructor;
    /**
     * Public Player method taking one argument of the class that packetConstructor builds.
     */
    private final Method titleMethod;

    @Override
    public void clearTitle(Player player) {
        // Uses the Bukkit resetTitle call; sendTitle also ends here when both texts are empty.
        player.resetTitle();
    }

    /**
     * Creates a MutableCallSite whose target is a static method of this class, found by name and
     * descriptor and adapted with asType to the requested type, so link's check against
     * decryptType holds. Any failure becomes a RuntimeException whose message includes the
     * requested name and type.
     */
    private static Object bootstrap(
            MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                                    ReflectiveTitleSender.class,
                                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.B("", (byte) 46, 66),
                                            ReflectiveTitleSender.class.getClassLoader()))
                            .asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(
                    StringDecoder7.B("", (byte) 46, 66)
                            + name
                            + StringDecoder7.C("", (byte) 46, 67)
                            + methodType.toString(),
                    ex);
        }
    }

    private static void initStrings() {
        try {
            // The table key is keyLongB XORed with a fixed constant; a then derives its own key
            // from the seed each decryptCall passes.
            long key = keyLongB ^ 0x6c3d86f1cbda779cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Splits the long into eight big-endian bytes: index i shifts left by 8i and then
            // right by 56, keeping bits 63-8i down to 56-8i, so index 7 keeps the lowest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, the DES block size.
            cipher.init(
                    2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passCount = 1;
            int pass = -1;
            while (++pass < passCount) {
                switch (pass) {
                    case 0:
                        {
                            // Pass 0 fills all six table slots, each from a StringDecoder7 call
                            // with byte 106 and a per-method code.
                            encodedStrings[0] =
                                    StringDecoder7.B(
                                            "", (byte) 106, 66);
                            encodedStrings[1] =
                                    StringDecoder7.E(
                                            "", (byte) 106, 69);
                            encodedStrings[2] =
                                    StringDecoder7.D(
                                            "", (byte) 106, 68);
                            encodedStrings[3] =
                                    StringDecoder7.B(
                                            "", (byte) 106, 66);
                            encodedStrings[4] =
                                    StringDecoder7.A("", (byte) 106, 65);
                            encodedStrings[5] =
                                    StringDecoder7.F(
                                            "", (byte) 106, 70);
                            continue;
                        }
                    case 1:
                        {
                            encodedStrings[0] =
                                    StringDecoder7.A("", (byte) 106, 65);
                            encodedStrings[1] =
                                    StringDecoder7.E(
                                            "", (byte) 106, 69);
                            encodedStrings[2] =
                                    StringDecoder7.E(
                                            "", (byte) 106, 69);
                            encodedStrings[3] =
                                    StringDecoder7.D(
                                            "", (byte) 106, 68);
                            encodedStrings[4] =
                                    StringDecoder7.A(
                                            "", (byte) 106, 65);
                            encodedStrings[5] =
                                    StringDecoder7.C(
                                            "", (byte) 106, 67);
                            continue;
                        }
                    case 2:
                        {
                            encodedStrings[0] =
                                    StringDecoder7.E(
                                            "", (byte) 106, 69);
                            continue;
                        }
                    case 4:
                        {
                            encodedStrings[0] =
                                    com.prisarel.login.StringDecoder7.B(
                                            "", (byte) 106, 66);
                            continue;
                        }
                    default:
                        {
                            continue;
                        }
                }
            }
        } catch (Throwable throwable) {
            // rethrow lets checked throwables leave initStrings undeclared; from the static block
            // the JVM wraps any non-Error in ExceptionInInitializerError.
            throw ReflectiveTitleSender.rethrow(throwable);
        }
    }

    @Override
    public void sendTitle(
            Player player, String rawTitle, String rawSubtitle, int fadeIn, int duration, int fadeOut) {
        // Both empty means clear rather than send; a null argument fails here with
        // NullPointerException from isEmpty.
        if (rawTitle.isEmpty() && rawSubtitle.isEmpty()) {
            clearTitle(player);
            return;
        }

        String title = rawTitle;
        String subtitle = rawSubtitle;

        // Only an empty side is replaced: ("", "Hi") sends table entry 2 as the title and keeps
        // "Hi" as the subtitle.
        if (title.isEmpty()) {
            title = ReflectiveTitleSender.decryptCall0(titleIndex, keyLongG ^ keyLongH);
        }
        if (subtitle.isEmpty()) {
            // The subtitle fallback is entry 3, since 3 & -1 is 3.
            subtitle = ReflectiveTitleSender.decryptCall1(subtitleIndexBits & subtitleIndexMask, keyLongK);
        }

        try {
            // The arguments are autoboxed and follow the slot order 0 to 4 that the constructor
            // lookup declared.
            Object packet = this.packetConstructor.newInstance(title, subtitle, fadeIn, duration, fadeOut);
            // InvocationTargetException from the called method is also a
            // ReflectiveOperationException, so its failures are wrapped below as well.
            this.titleMethod.invoke(player, packet);
        } catch (ReflectiveOperationException ex) {
            // The message is entry 4, the player name, then entry 5, each decrypted on demand.
            throw new RuntimeException(ReflectiveTitleSender.decryptCall2(errorPrefixIndex, keyLongE ^ keyLongD)
                    + player.getName()
                    + ReflectiveTitleSender.decryptCall3(errorSuffixIndexBits & errorSuffixIndexMask, keyLongF),
                    ex);
        }
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches an entry of the string table.
    private static String a(
            int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's seed with 1L and the same constant initStrings uses before building
        // the DES key.
        seed = seed ^ 1L ^ 0x6c3d86f1cbda779cL;
        // Only the first call for an index decrypts; later calls return the cached string.
        if (decryptedStrings[index] == null) {
            byte[] keyBytes;
            Cipher cipher;
            byte[] plainBytes;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory =
                        SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            } catch (Exception ex) {
                // Failure to obtain the cipher or key factory is reported with a table text alone.
                throw new RuntimeException(StringDecoder7.E(
                        "", (byte) 7, 69));
            }
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            int position = 1;
            while (position < 8) {
                keyBytes[position] = (byte) (seed << position * 8 >>> 56);
                ++position;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A wrong key or corrupted entry surfaces as BadPaddingException or
            // IllegalBlockSizeException, which propagate through the call site and are rethrown by
            // throwThrowable.
            plainBytes = cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index]));
            decryptedStrings[index] = new String(plainBytes, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public ReflectiveTitleSender() throws NoSuchMethodException {
        // The class name comes from entry 0, and findClass receives a zero-length String array.
        Class clazz = ClassLookupUtil.findClass(
                ReflectiveTitleSender.decryptCall4(classNameIndex, keyLongC ^ keyLongA), new String[classArgCount]);
        Class[] parameterTypes = new Class[paramCount];
        parameterTypes[titleParamSlot] = String.class;
        parameterTypes[subtitleParamSlot] = String.class;
        parameterTypes[fadeInParamSlot] = Integer.TYPE;
        parameterTypes[durationParamSlot] = Integer.TYPE;
        parameterTypes[fadeOutParamSlot] = Integer.TYPE;
        // getConstructor sees only public constructors and throws the declared
        // NoSuchMethodException if none matches.
        this.packetConstructor = clazz.getConstructor(parameterTypes);
        // The method name comes from entry 1.
        String methodName = ReflectiveTitleSender.decryptCall5(methodNameIndex, keyLongJ ^ keyLongI);
        Class[] methodParameterTypes = new Class[methodParamCount];
        methodParameterTypes[packetParamSlot] = clazz;
        // getMethod searches public methods, inherited ones included, and throws
        // NoSuchMethodException if nothing matches.
        this.titleMethod = Player.class.getMethod(methodName, methodParameterTypes);
    }

    /**
     * T is inferred as RuntimeException at the call site, so the cast passes the compiler and the
     * throwable leaves unchanged; the return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Uses cell 0; the first call links a call site through bootstrapHandle, and a LinkageError is
     * cached so later calls rethrow it without relinking.
     */
    private static String decryptCall0(int indyIndex, long indyPad) {
        TitleLinkage cell = TitleLinkage.CELLS.get(0);
        if (cell == null) {
            try {
                cell = TitleLinkage.resolve(0,
                        TitleLinkage.link(ReflectiveTitleSender.bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                ReflectiveTitleSender.decryptType()),
                        null);
            } catch (LinkageError linkage) {
                cell = TitleLinkage.resolve(0, null, linkage);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long) String, which the String cast
            // and the primitive arguments supply, matching decryptType.
            return (String) ((CallSite) cell.current()).getTarget().invokeExact(indyIndex, indyPad);
        } catch (Throwable throwable) {
            throw TitleLinkage.throwThrowable(throwable);
        }
    }

    /**
     * Cell 1 holds the handle that all six decryptCall methods share; its type from bootstrapType
     * matches the signature of bootstrap.
     */
    private static MethodHandle bootstrapHandle() {
        TitleLinkage cell = TitleLinkage.CELLS.get(1);
        if (cell == null) {
            try {
                cell = TitleLinkage.resolve(1,
                        MethodHandles.lookup().findStatic(ReflectiveTitleSender.class, "", ReflectiveTitleSender.bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflective) {
                // A reflective failure is turned into a LinkageError so the cell only ever stores
                // that error type.
                LinkageError linkage = TitleLinkage.linkageError(reflective);
                cell = TitleLinkage.resolve(1, null, linkage);
            } catch (LinkageError linkage) {
                cell = TitleLinkage.resolve(1, null, linkage);
            }
        }
        return (MethodHandle) cell.current();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        // The (Lookup, String, MethodType) returning Object shape that call-site bootstrap methods
        // take.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        // (int, long) returning String, the type each call site's target must have after link's
        // check.
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and caching as decryptCall0, with cell 2; sendTitle uses it for the subtitle
     * fallback.
     */
    private static String decryptCall1(int indyIndex, long indyPad) {
        TitleLinkage cell = TitleLinkage.CELLS.get(2);
        if (cell == null) {
            try {
                cell = TitleLinkage.resolve(2,
                        TitleLinkage.link(ReflectiveTitleSender.bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                ReflectiveTitleSender.decryptType()),
                        null);
            } catch (LinkageError linkage) {
                cell = TitleLinkage.resolve(2, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cell.current()).getTarget().invokeExact(indyIndex, indyPad);
        } catch (Throwable throwable) {
            throw TitleLinkage.throwThrowable(throwable);
        }
    }

    /**
     * Cell 3; builds the error prefix in sendTitle.
     */
    private static String decryptCall2(int indyIndex, long indyPad) {
        TitleLinkage cell = TitleLinkage.CELLS.get(3);
        if (cell == null) {
            try {
                cell = TitleLinkage.resolve(3,
                        TitleLinkage.link(ReflectiveTitleSender.bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                ReflectiveTitleSender.decryptType()),
                        null);
            } catch (LinkageError linkage) {
                cell = TitleLinkage.resolve(3, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cell.current()).getTarget().invokeExact(indyIndex, indyPad);
        } catch (Throwable throwable) {
            throw TitleLinkage.throwThrowable(throwable);
        }
    }

    /**
     * Cell 4; builds the error suffix in sendTitle.
     */
    private static String decryptCall3(int indyIndex, long indyPad) {
        TitleLinkage cell = TitleLinkage.CELLS.get(4);
        if (cell == null) {
            try {
                cell = TitleLinkage.resolve(4,
                        TitleLinkage.link(ReflectiveTitleSender.bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                ReflectiveTitleSender.decryptType()),
                        null);
            } catch (LinkageError linkage) {
                cell = TitleLinkage.resolve(4, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cell.current()).getTarget().invokeExact(indyIndex, indyPad);
        } catch (Throwable throwable) {
            throw TitleLinkage.throwThrowable(throwable);
        }
    }

    /**
     * Cell 5; the constructor uses it for the class name.
     */
    private static String decryptCall4(int indyIndex, long indyPad) {
        TitleLinkage cell = TitleLinkage.CELLS.get(5);
        if (cell == null) {
            try {
                cell = TitleLinkage.resolve(5,
                        TitleLinkage.link(ReflectiveTitleSender.bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                ReflectiveTitleSender.decryptType()),
                        null);
            } catch (LinkageError linkage) {
                cell = TitleLinkage.resolve(5, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cell.current()).getTarget().invokeExact(indyIndex, indyPad);
        } catch (Throwable throwable) {
            throw TitleLinkage.throwThrowable(throwable);
        }
    }

    /**
     * Cell 6; the constructor uses it for the method name.
     */
    private static String decryptCall5(int indyIndex, long indyPad) {
        TitleLinkage cell = TitleLinkage.CELLS.get(6);
        if (cell == null) {
            try {
                cell = TitleLinkage.resolve(6,
                        TitleLinkage.link(ReflectiveTitleSender.bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                ReflectiveTitleSender.decryptType()),
                        null);
            } catch (LinkageError linkage) {
                cell = TitleLinkage.resolve(6, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cell.current()).getTarget().invokeExact(indyIndex, indyPad);
        } catch (Throwable throwable) {
            throw TitleLinkage.throwThrowable(throwable);
        }
    }

    /**
     * Holds the outcome of one linking attempt, either a handle or call site or a LinkageError, so
     * each outcome is computed once and replayed.
     */
    private static final class TitleLinkage {

        /**
         * Seven cells: 0 and 2 to 6 hold call sites, and 1 holds the bootstrap handle.
         */
        private static final AtomicReferenceArray<TitleLinkage> CELLS = new AtomicReferenceArray<>(7);

        private final Object handle;
        private final LinkageError linkageError;

        private TitleLinkage(Object handle, LinkageError linkageError) {
            this.handle = handle;
            this.linkageError = linkageError;
        }

        private static TitleLinkage resolve(int index, Object handle, LinkageError linkageError) {
            // compareAndSet lets only the first result for an index be stored; a thread that loses
            // the race gets the winner's cell, so every caller sees the same outcome.
            CELLS.compareAndSet(index, null, new TitleLinkage(handle, linkageError));
            return CELLS.get(index);
        }

        private Object current() {
            // A stored error is rethrown on each use, so a failed link fails the same way every
            // time.
            if (this.linkageError != null) {
                throw this.linkageError;
            }
            return this.handle;
        }

        private static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, in the order bootstrap declares them.
                Object linked = bootstrap.invokeWithArguments(arguments);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a target of any other type would make
                // the later invokeExact fail.
                if (!((CallSite) linked).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup, calls it, and passes the result
         * through an identity handle for the Class in arguments[2], which casts it to that type.
         */
        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Uses a LinkageError cause as it is; otherwise maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to the matching Error, with
         * IncompatibleClassChangeError as the default.
         */
        private static LinkageError linkageError(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(reflective.getMessage());
            }
            // Keeps the deepest known cause, or the reflective exception itself when it has none.
            linkage.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return linkage;
        }

        /**
         * Same unchecked-throw trick as rethrow, used when a linked target's invocation fails.
         */
        private static <T extends Throwable> RuntimeException throwThrowable(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
