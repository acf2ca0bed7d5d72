/*
 * Shows on-screen titles to a Bukkit player through reflection, where the type holding the title
 * and the Player method that shows it are found by names decrypted at run time. The static
 * initializer fills an encrypted-string table. Each dynamic* helper then links, once, a call site
 * whose target is the cached decryptor a, and calls it with an index and key to get plain text.
 * The constructor uses these names to resolve a constructor and a method. showTitle builds an
 * instance with that constructor and passes it to the method, and clearTitle bypasses reflection
 * entirely.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Implements TitleSender by resolving the title type and Player method once, in the constructor,
 * so each showTitle call only has to build arguments and invoke.
 */
public class ReflectiveTitleSender implements TitleSender {

    /**
     * Player method that accepts one instance of the resolved title class; it is invoked on the
     * target player.
     */
    private final Method titleMethod;
    /**
     * Public constructor of the title class taking two Strings and three ints, in the slot order
     * set by the index fields below.
     */
    private final Constructor<?> titleConstructor;

    /**
     * Index and count values are worked out by bit operations during class initialization. The
     * slots given to String and int in the constructor's type array must match the slots that
     * showTitle fills with title, subtitle and the three timings, or newInstance will reject the
     * arguments.
     */
    private static int classNameIndex = Integer.reverse(0);
    private static int titleIndex = ((0 >>> 16) | (0 << (-16))) & 0xFFFF0000 | ((0 >>> 16) | (0 << (-16))) & 0x0000FFFF;
    private static int subtitleIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int fadeInIndex = Integer.reverse(1073741824);
    private static int stayIndex = Integer.reverse(-1073741824);
    private static int fadeOutIndex = Integer.reverse(536870912);
    private static int invokeArgCount = Integer.reverse(Integer.MIN_VALUE);
    private static int playerArgIndex = Integer.reverse(0);
    private static int exceptionTextIndex = Integer.reverse(536870912);
    private static long exceptionKey = (Long.reverse(-6422248589378882448L));
    private static long exceptionKeySalt = (Long.reverse(-8502796096475496448L));
    private static int exceptionTailIndex = Integer.reverse(-1610612736);
    private static long exceptionTailKey = (Long.reverse(3233469011703460976L));
    private static int methodNameIndex = (((2) >>> 129) | ((2) << (-129))) & 0xFFFF0000 | (((2) >>> 129) | ((2) << (-129))) & 0x0000FFFF;
    private static long methodNameKey = (Long.reverse(3233469011703460976L));
    private static int emptyArgCount = Integer.reverse(0);
    private static int intParam0Index = (((1) >>> 127) | ((1) << (~127 + 1))) & 0xFFFF0000 | (((1) >>> 127) | ((1) << (~127 + 1))) & 0x0000FFFF;
    private static long classNameKey = (Long.reverse(-6422248589378882448L));
    private static int singleParamCount = Integer.reverse(Integer.MIN_VALUE);
    private static long classNameMask = (Long.reverse(-8502796096475496448L));
    private static int defaultTitleIndex = Integer.reverse(1073741824);
    private static int defaultSubtitleIndex = Integer.reverse(-1073741824);
    private static int stringParam0Index = ((0) >>> 32) | ((0) << (-32));
    private static int decryptedStringCount = (((12582912) >>> 149) | ((12582912) << (-149))) & 0xFFFF0000 | (((12582912) >>> 149) | ((12582912) << (-149))) & 0x0000FFFF;
    private static int encryptedStringCount = ((12582912) >>> 245) | ((12582912) << (-245));
    private static int ctorParamCount = Integer.reverse(-1610612736);
    /**
     * Set inside loadEncryptedStrings and then combined with a fixed mask to give the DES key used
     * there.
     */
    private static long desKeyBits;
    private static long defaultTitleKey = (Long.reverse(-6422248589378882448L));
    private static long defaultTitleMask = (Long.reverse(-8502796096475496448L));
    private static long defaultSubtitleKey = (Long.reverse(-6422248589378882448L));
    private static long defaultSubtitleMask = (Long.reverse(-8502796096475496448L));
    private static int stringParam1Index = Integer.reverse(Integer.MIN_VALUE);
    private static int intParam1Index = (((3) >>> 160) | ((3) << (~160 + 1))) & 0xFFFF0000 | (((3) >>> 160) | ((3) << (~160 + 1))) & 0x0000FFFF;
    private static int singleParamIndex = Integer.reverse(0);
    private static int intParam2Index = (((1) >>> 30) | ((1) << (~30 + 1))) & 0xFFFF0000 | (((1) >>> 30) | ((1) << (~30 + 1))) & 0x0000FFFF;
    private static int ctorArgCount = (((5120) >>> 74) | ((5120) << (-74))) & 0xFFFF0000 | (((5120) >>> 74) | ((5120) << (-74))) & 0x0000FFFF;

    /**
     * Cache of plain strings indexed like encryptedStrings; a null slot means that entry has not
     * been decrypted yet. Field initializers run in textual order before the static block, so both
     * counts are already set when these arrays are sized.
     */
    private static String[] decryptedStrings = new String[decryptedStringCount];

    private static String[] encryptedStrings = new String[encryptedStringCount];

    static {
        // Must run after the field initializers above, because it writes into encryptedStrings,
        // which must already be allocated.
        loadEncryptedStrings();
    }

    /**
     * Builds the DES key from desKeyBits, sets up a cipher in decrypt mode, then fills
     * encryptedStrings with the values returned by StringDecoder7. Any failure is rethrown
     * unchanged through sneakyThrow, so class initialization fails and the class cannot be used.
     */
    private static void loadEncryptedStrings() {
        try {
            desKeyBits = 1021907396863851365L;
            long desKey = desKeyBits ^ 0x7E30B9816FBD2DD3L;

                Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                byte[] desKeyBytes = new byte[8];
                // Packs the 64-bit key into eight bytes, most significant first. The first byte is
                // the top eight bits. For i = 1 the left shift by 8 moves the second byte to the
                // top, and >>> 56 brings it down to the low byte.
                desKeyBytes[0] = (byte)(desKey >>> 56);
                for (int i = 1; i < 8; i++) {
                    desKeyBytes[i] = (byte)(desKey << (i * 8) >>> 56);
                }
                DESKeySpec desKeySpec = new DESKeySpec(desKeyBytes);
                SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
                byte[] ivBytes = new byte[8];
                IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
                // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh eight-byte array.
                cipher.init(2, secretKey, ivSpec);
                // Only the first table is loaded, since stepCount is 1.
                int stepCount = 1;
                byte step = 0;
                while (true) {
                    if (step >= stepCount) {
                        break;
                    }
                    switch (step) {
                        case 0:
                            // Slots 0 to 5 receive the values that a later Base64-decodes and
                            // decrypts, one index per dynamic* caller.
                            encryptedStrings[0] = StringDecoder7.A("", (byte) 30, 65);
                            encryptedStrings[1] = StringDecoder7.C("", (byte) 30, 67);
                            encryptedStrings[2] = StringDecoder7.D("", (byte) 30, 68);
                            encryptedStrings[3] = StringDecoder7.D("", (byte) 30, 68);
                            encryptedStrings[4] = StringDecoder7.E("", (byte) 30, 69);
                            encryptedStrings[5] = StringDecoder7.C("", (byte) 30, 67);
                            break;
                        case 1:
                            encryptedStrings[0] = StringDecoder7.C("", (byte) 30, 67);
                            encryptedStrings[1] = StringDecoder7.C("", (byte) 30, 67);
                            encryptedStrings[2] = StringDecoder7.C("", (byte) 30, 67);
                            encryptedStrings[3] = StringDecoder7.A("", (byte) 30, 65);
                            encryptedStrings[4] = StringDecoder7.F("", (byte) 30, 70);
                            encryptedStrings[5] = StringDecoder7.B("", (byte) 30, 66);
                            break;
                        case 2:
                            encryptedStrings[0] = StringDecoder7.A("", (byte) 30, 65);
                            break;
                        case 4:
                            encryptedStrings[0] = StringDecoder7.A("", (byte) 30, 65);
                            break;
                        default:
                            break;
                    }
                    step++;
                }

        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw keyword only tells the compiler this path ends.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Fails with NoSuchMethodException if the resolved class lacks the expected public constructor
     * or Player lacks the expected method. Decryption or linkage problems surface as unchecked
     * errors from the dynamic* helpers.
     */
    public ReflectiveTitleSender() throws NoSuchMethodException {
        // The class is looked up by a name decrypted at run time, together with a zero-length
        // String array.
        Class<?> titleClass = ReflectionUtil.findClass(
                dynamicClassName(classNameIndex, classNameKey ^ classNameMask),
                new String[emptyArgCount]);

        Class<?>[] ctorArgTypes = new Class<?>[ctorParamCount];
        ctorArgTypes[stringParam0Index] = String.class;
        ctorArgTypes[stringParam1Index] = String.class;
        ctorArgTypes[intParam0Index] = int.class;
        ctorArgTypes[intParam1Index] = int.class;
        ctorArgTypes[intParam2Index] = int.class;
        // getConstructor matches parameter types exactly, so int.class here means the timings are
        // passed boxed and unboxed by newInstance.
        this.titleConstructor = titleClass.getConstructor(ctorArgTypes);

        String methodName = dynamicMethodName(methodNameIndex, methodNameKey);
        Class<?>[] methodArgTypes = new Class<?>[singleParamCount];
        methodArgTypes[singleParamIndex] = titleClass;
        // getMethod finds only public methods, declared or inherited, on the Player interface.
        this.titleMethod = Player.class.getMethod(methodName, methodArgTypes);
    }

    @Override
    public void showTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // Both parts empty means nothing to show, so the current title is reset instead of sending
        // an empty one. A null title or subtitle throws NullPointerException here.
        if (title.isEmpty() && subtitle.isEmpty()) {
            clearTitle(player);
        } else {
            // If only one part is empty it is replaced with a decrypted default, so the reflective
            // call always receives two non-empty strings.
            if (title.isEmpty()) {
                title = dynamicDefaultTitle(defaultTitleIndex, defaultTitleKey ^ defaultTitleMask);
            }
            if (subtitle.isEmpty()) {
                subtitle = dynamicDefaultSubtitle(defaultSubtitleIndex, defaultSubtitleKey ^ defaultSubtitleMask);
            }

            try {
                Object[] ctorArgs = new Object[ctorArgCount];
                ctorArgs[titleIndex] = title;
                ctorArgs[subtitleIndex] = subtitle;
                ctorArgs[fadeInIndex] = fadeIn;
                ctorArgs[stayIndex] = stay;
                ctorArgs[fadeOutIndex] = fadeOut;
                // Integer values in ctorArgs are unboxed to the int parameters.
                // InvocationTargetException, thrown when the constructor or method itself fails,
                // is a ReflectiveOperationException and is wrapped below too.
                Object newTitle = titleConstructor.newInstance(ctorArgs);
                Object[] invokeArgs = new Object[invokeArgCount];
                invokeArgs[playerArgIndex] = newTitle;
                titleMethod.invoke(player, invokeArgs);
            } catch (ReflectiveOperationException e) {
                // Message is decrypted text, then the player's name, then a decrypted tail; the
                // original exception is kept as the cause.
                throw new RuntimeException(dynamicExceptionText(exceptionTextIndex, exceptionKey ^ exceptionKeySalt) +
                        player.getName() +
                        dynamicExceptionTail(exceptionTailIndex, exceptionTailKey),
                        e);
            }
        }
    }

    @Override
    public void clearTitle(Player player) {
        // Uses Bukkit's own reset call directly, without reflection or string decryption.
        player.resetTitle();
    }

    /**
     * Bootstrap method that creates and links the invokedynamic call site.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup callerLookup, String indyName, MethodType indyType) {
        try {
            String typeDesc = StringDecoder7.A("", (byte) 101, 65);
            ClassLoader classLoader = ReflectiveTitleSender.class.getClassLoader();
            Class<?> thisClass = ReflectiveTitleSender.class;

            MethodType bootstrapType = MethodType.fromMethodDescriptorString(typeDesc, classLoader);

            MethodHandle handle = callerLookup.findStatic(
                    thisClass,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    bootstrapType
            );

            // asType fails with WrongMethodTypeException if the found handle cannot be converted
            // to indyType.
            MethodHandle adapted = handle.asType(indyType);
            return new MutableCallSite(adapted);

        } catch (Exception ex) {
            throw new RuntimeException(
                    StringDecoder7.C("", (byte) 101, 67) +
                            indyName +
                            StringDecoder7.F("", (byte) 101, 70) +
                            indyType.toString(),
                    ex
            );
        }
    }

    /**
     * Core string decryption method.
     * Decrypts an entry using the given index and XOR key, then caches the result.
     * Looked up by name from the bootstrap method.
     */
    private static String a(int index, long xorKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the caller's key XORed with two fixed constants, so each call site
        // supplies its own part of the key.
        long desKey = xorKey ^ 0x51L ^ 0x7E30B9816FBD2DD3L;

        // Decrypts each entry at most once per slot; later calls return the cached String without
        // touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 126, 67));
            }
            DESKeySpec desKeySpec;
            byte[] desKeyData = new byte[8];
            for (int j = 0; j < 8; j++) {
                desKeyData[j] = (byte)(desKey << (j * 8) >>> 56);
            }
            desKeyData[0] = (byte)(desKey >>> 56);
            desKeySpec = new DESKeySpec(desKeyData);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            byte[] ivData = new byte[8];
            IvParameterSpec ivSpec = new IvParameterSpec(ivData);

            cipher.init(2, secretKey, ivSpec);
            // Entries are Base64 text; the decoded bytes are decrypted, and the plaintext is read
            // as UTF-8.
            byte[] decoded = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decrypted = cipher.doFinal(decoded);

            decryptedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Sneaky throw helper - re-throws a checked exception as unchecked.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Holds one link result per slot, either a value or the LinkageError from trying to produce
     * it. Cell 1 holds the bootstrap handle, and cells 0 and 2 to 6 hold one call site per
     * dynamic* helper.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets only the first result stored in a cell win. Returning
            // cells.get means concurrent callers all share that stored result, even if their own
            // attempt produced a different one.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a slot that failed to link keeps failing
         * the same way instead of retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle with Lookup, name and MethodType, and requires a CallSite whose
         * target type equals that MethodType in args[2]. Errors pass through, and any other
         * Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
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
         * Requires a bootstrap with at least two parameters whose first is Lookup. It then passes
         * its result through an identity handle of the class in args[2], which checks the result's
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching LinkageError: IllegalAccessError,
         * NoSuchMethodError, NoSuchFieldError, or IncompatibleClassChangeError otherwise. A cause
         * that is already a LinkageError is returned unchanged.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the exception's own cause when present, else the exception itself.
            linkage.initCause(ex.getCause() == null ? ex : ex.getCause());
            return linkage;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by the dynamic* helpers after invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * (int, long) returning String, the same shape as a. Each dynamic* helper calls invokeExact
     * with exactly these types, so changing either side breaks linkage.
     */
    private static MethodType stringDecryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Shape of bootstrapCallSite: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Finds the bootstrap handle once and caches it, or caches the failure, in cell 1. Every later
     * call returns the same handle or throws the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ReflectiveTitleSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Each dynamic* helper follows this pattern with its own cell. On first use it links a call
     * site through the shared bootstrap handle, caching success or LinkageError. It then calls the
     * site's target with index and key, and any Throwable is rethrown unchecked.
     */
    private static String dynamicClassName(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // The (String) cast and the int and long arguments fix the invokeExact type; it must
            // equal stringDecryptType or invokeExact throws WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 2; its result names the Player method resolved in the constructor.
     */
    private static String dynamicMethodName(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 3; gives the text used when showTitle receives an empty title.
     */
    private static String dynamicDefaultTitle(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 4; gives the text used when showTitle receives an empty subtitle.
     */
    private static String dynamicDefaultSubtitle(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 5; gives the part of the error message placed before the player's name.
     */
    private static String dynamicExceptionText(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 6; gives the part of the error message placed after the player's name.
     */
    private static String dynamicExceptionTail(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
