/*
 * Shows titles to a Bukkit Player through reflection, with every class name, method name, default
 * text and error text held as encrypted Base64 entries. The constructor resolves a class by name,
 * finds its (String, String, int, int, int) constructor, and finds the Player method that takes
 * that class. displayMessage builds an instance and passes it to that method. Each resolve helper
 * links a MutableCallSite once through bootstrap and caches it in Linkage.cells. The call site
 * then reaches the static method a, which decrypts the entry of encodedStrings at the given index
 * and caches the result in decodedStrings.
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
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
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
 * Caches the reflective constructor and send method once, so each displayMessage call only
 * allocates and invokes.
 */
public class ReflectiveTitleSender implements PlayerDisplayService {

    private final Constructor<?> titleConstructor;
    private final Method sendMethod;

    public ReflectiveTitleSender() throws NoSuchMethodException {
        // classNameIndex & nameMask is 0 & -1 = 0, so the class name is entry 0. ClassResolver
        // must find that class, or the constructor fails before any field is set.
        Class<?> clazz = ClassResolver.classForName(resolveClassName(classNameIndex & nameMask, classNameKey), new String[0]);
        this.titleConstructor = clazz.getConstructor(String.class, String.class, int.class, int.class, int.class);
        Class<? extends Player> playerClass = Player.class;
        // The key is the XOR of two fields set in the static block. Entry 1 must decrypt to a name
        // that Player declares with the resolved class as its only parameter, or getMethod throws
        // NoSuchMethodException to the caller.
        String methodName = resolveMethodName(methodNameIndex, methodNameKeyA ^ methodNameKeyB);

        this.sendMethod = playerClass.getMethod(methodName, clazz);
    }

    // Looked up by its name "a" from the bootstrap method, so the name must stay.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call-site key is mixed with 0x6A and then with a fixed 64-bit constant. Changing
        // either value changes every derived key, and every stored entry then fails to decrypt.
        long derivedKey = key ^ 0x6A;
        derivedKey ^= 0x15ea2b27a5e38fa0L;
        // Each index is decrypted at most once while its slot stays non-null. Later calls return
        // the cached string without building a cipher. Indexes outside 0..5 throw
        // ArrayIndexOutOfBoundsException.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Any failure to obtain the cipher or key factory becomes a RuntimeException, so
                // callers never see the checked lookup exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 17, 69));
            }
            byte[] keyBytes = new byte[8];
            // Splits the derived key big-endian into eight bytes. For example, 0x0102030405060708
            // gives bytes 01 through 08: shifting left by i*8 and then unsigned right by 56 leaves
            // byte i in the low eight bits.
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            // Uses an all-zero eight-byte IV together with a key built from DESKeySpec.
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE. The stored entry is Base64-decoded and then
            // decrypted, so a non-Base64 entry throws IllegalArgumentException, and a wrong key
            // usually surfaces as BadPaddingException.
            cipher.init(2, secretKey, ivSpec);
            byte[] encrypted = Base64.getDecoder().decode(encodedStrings[index]);
            byte[] decrypted = cipher.doFinal(encrypted);
            // Decrypted bytes are read as UTF-8 and kept for later lookups of the same index.
            decodedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static final long cipherKey;


    static {
        // This key feeds only the cipher that the static block prepares. Each lookup through a
        // derives its own key from the long it receives.
        cipherKey = -1910185765068597953L;
    }

    private static int decodedStringCount;
    private static int classNameIndex;
    private static long classNameKey;
    private static int encodedStringCount;
    private static int detailIndex;
    private static long detailKeyA;
    private static String[] decodedStrings;
    private static long methodNameKeyB;
    private static int nameMask;
    private static int emptySubtitleIndex;
    private static long emptyTitleKey;
    private static long detailKeyB;
    private static long emptySubtitleKey;
    private static int emptyTitleIndex;
    private static int failureMessageIndex;
    private static int methodNameIndex;
    private static String[] encodedStrings;
    private static long failureMessageKey;
    private static long methodNameKeyA;

    static {
        // Each string has an index into encodedStrings and a long key. The key is passed through
        // the call site into a, where it becomes the decryption key. Changing an index or key here
        // without re-encrypting the entry breaks that lookup.
        classNameKey = Long.reverse(-6149620987176042841L);
        methodNameIndex = 1;
        classNameIndex = 0;
        nameMask = -1;
        detailIndex = 5;
        methodNameKeyA = Long.reverse(-240898276065952089L);
        methodNameKeyB = Long.reverse(6196953087261802496L);
        detailKeyA = Long.reverse(-240898276065952089L);
        detailKeyB = Long.reverse(6196953087261802496L);
        // Both arrays hold six entries, so valid indexes are 0 to 5, matching the index fields set
        // above.
        decodedStringCount = 6;
        encodedStringCount = 6;

        emptyTitleIndex = 2;
        emptyTitleKey = Long.reverse(-6149620987176042841L);
        emptySubtitleIndex = 3;
        emptySubtitleKey = Long.reverse(-6149620987176042841L);
        failureMessageIndex = 4;
        failureMessageKey = Long.reverse(-6149620987176042841L);

        // The cache starts all null, which makes the first lookup of each index decrypt it.
        decodedStrings = new String[decodedStringCount];

        try {
            encodedStrings = new String[encodedStringCount];
            long derivedKey = cipherKey ^ 0x15ea2b27a5e38fa0L;
            // The cipher is only prepared here; the entries below stay encoded until looked up.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes set to 1, the loop runs once, for pass 0. The entries therefore come
            // from the case 0 assignments.
            int passes = 1;
            int pass = 0;
            while (pass < passes) {
                switch (pass) {
                    case 0:

                        encodedStrings[0] = StringDecoder7.D("", (byte) 70, 68);

                        encodedStrings[1] = StringDecoder7.D("", (byte) 70, 68);

                        encodedStrings[2] = StringDecoder7.D("", (byte) 70, 68);

                        encodedStrings[3] = StringDecoder7.E("", (byte) 70, 69);

                        encodedStrings[4] = StringDecoder7.C("", (byte) 70, 67);

                        encodedStrings[5] = StringDecoder7.F("", (byte) 70, 70);

                        break;
                    case 1:

                        encodedStrings[0] = StringDecoder7.F("", (byte) 70, 70);

                        encodedStrings[1] = StringDecoder7.C("", (byte) 70, 67);

                        encodedStrings[2] = StringDecoder7.D("", (byte) 70, 68);

                        encodedStrings[3] = StringDecoder7.E("", (byte) 70, 69);

                        encodedStrings[4] = StringDecoder7.B("", (byte) 70, 66);

                        encodedStrings[5] = StringDecoder7.B("", (byte) 70, 66);

                        break;
                    case 2:

                        encodedStrings[0] = StringDecoder7.B("", (byte) 70, 66);

                        break;

                    case 4:

                        encodedStrings[0] = StringDecoder7.E("", (byte) 70, 69);

                        break;


                }
                pass++;
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, even a checked one. A failure here aborts class
            // initialization, so every later use of the class fails.
            throw rethrow(thrown);
        }
    }

    @Override
    public void displayMessage(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // Two empty strings mean nothing to show. The title is cleared through sendPrompt and
        // nothing is constructed. A null title or subtitle throws NullPointerException at isEmpty.
        if (title.isEmpty() && subtitle.isEmpty()) {
            sendPrompt(player);
            return;
        }
        // When only one part is empty, only that part is replaced with a stored default, entry 2
        // for the title and entry 3 for the subtitle. The non-empty part passes through unchanged.
        if (title.isEmpty()) {
            title = resolveEmptyTitle(emptyTitleIndex, emptyTitleKey);
        }
        if (subtitle.isEmpty()) {
            subtitle = resolveEmptySubtitle(emptySubtitleIndex, emptySubtitleKey);
        }
        try {
            // The timing arguments go to the constructor unchecked, in the order fade-in, stay,
            // fade-out.
            Object object = titleConstructor.newInstance(title, subtitle, fadeIn, stay, fadeOut);
            sendMethod.invoke(player, object);
        } catch (ReflectiveOperationException error) {
            String msg = resolveFailureMessage(failureMessageIndex, failureMessageKey);
            String suffix = resolveDetail(detailIndex, detailKeyA ^ detailKeyB);

            // The message is entry 4, the player name, then entry 5. The original error stays
            // attached as the cause.
            throw new RuntimeException(msg + player.getName() + suffix, error);
        }
    }

    @Override
    public void sendPrompt(Player player) {
        // Clears the title the player currently sees.
        player.resetTitle();
    }

    /**
     * Links a call site to the static method a. The target is adapted with asType to the requested
     * type, so invokeExact at the call site matches. A MutableCallSite is returned, as
     * Linkage.site requires a CallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String dynamicMethodName, MethodType methodType) {
        try {

            byte[] nameBytes = new byte[]{97};
            String targetName = new String(nameBytes, StandardCharsets.UTF_8);

            // The descriptor must describe a's signature, (int, long) returning String, or
            // findStatic throws and the catch below reports the failure.
            String descriptor = StringDecoder7.D("", (byte) 73, 68);

            MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, ReflectiveTitleSender.class.getClassLoader());

            MethodHandle target = lookup.findStatic(ReflectiveTitleSender.class, targetName, targetType);
            return new MutableCallSite(target.asType(methodType));
        } catch (Exception e) {

            String prefix = StringDecoder7.D("", (byte) 73, 68);

            String separator = StringDecoder7.A("", (byte) 73, 65);

            // The wrapped message combines the text from StringDecoder7, the requested name and
            // the requested type. The lookup failure stays attached as the cause.
            throw new RuntimeException(prefix + dynamicMethodName + separator + methodType.toString(), e);
        }
    }

    /**
     * Declares no checked exceptions but throws the given Throwable as it is. The RuntimeException
     * return type lets callers write throw rethrow(x) so the compiler treats the path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the result of one linkage attempt, either a value or a LinkageError, in one of seven
     * shared slots. Slot 1 holds the bootstrap handle, and slots 0 and 2 to 6 hold the call sites
     * of the resolve helpers.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first Linkage stored in a slot. A racing thread gets
            // the winner back, so every caller sees the same call site or the same error.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A failed link is cached as well, so every later lookup rethrows the same error
            // instead of retrying.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                // Enforces the bootstrap rules: the result must be a CallSite whose target type
                // equals args[2], the requested type. Otherwise the calling helper's invokeExact
                // could not succeed.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // A constant bootstrap must take at least two parameters, with Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity of the class in args[2] checks it against
                // that type, so a value of the wrong type throws ClassCastException.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        static LinkageError failure(ReflectiveOperationException refError) {
            // An existing LinkageError cause is returned as it is. Otherwise the error type
            // follows the exception: IllegalAccessException, NoSuchMethodException and
            // NoSuchFieldException each get their matching Error, and any other type gets
            // IncompatibleClassChangeError.
            if (refError.getCause() instanceof LinkageError) {
                return (LinkageError) refError.getCause();
            }
            LinkageError linkErr = new IncompatibleClassChangeError(refError.getMessage());
            if (refError instanceof IllegalAccessException) {
                linkErr = new IllegalAccessError(refError.getMessage());
            }
            if (refError instanceof NoSuchMethodException) {
                linkErr = new NoSuchMethodError(refError.getMessage());
            }
            if (refError instanceof NoSuchFieldException) {
                linkErr = new NoSuchFieldError(refError.getMessage());
            }
            // The new error's cause is the exception's own cause when one exists, otherwise the
            // exception itself.
            linkErr.initCause(refError.getCause() == null ? refError : refError.getCause());
            return linkErr;
        }

        /**
         * Works like rethrow: it throws the given Throwable unchecked, for the resolve helpers'
         * catch blocks.
         */
        static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
            throw (T) err;
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle, so the lookup runs once, and a lookup failure is
        // kept and rethrown on every later call.
        Linkage connected = Linkage.cells.get(1);
        if (connected == null) {
            try {
                // Looks up a static method of this class with bootstrapType, meaning (Lookup,
                // String, MethodType) returning Object.
                connected = Linkage.keep(1, MethodHandles.lookup().findStatic(ReflectiveTitleSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException refError) {
                connected = Linkage.keep(1, null, Linkage.failure(refError));
            } catch (LinkageError linkErr) {
                connected = Linkage.keep(1, null, linkErr);
            }
        }
        return (MethodHandle) connected.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Matches the (int, long) String signature of a. The call sites the helpers link must have
     * exactly this type.
     */
    private static MethodType stringSiteType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Slot 0 holds the linked call site. The first call links it, later calls reuse it, and a
     * failed link is cached so it fails the same way every time.
     */
    private static String resolveEmptyTitle(int index, long key) {
        Linkage connected = Linkage.cells.get(0);
        if (connected == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                connected = Linkage.keep(0, Linkage.site(bootstrap, MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkErr) {
                connected = Linkage.keep(0, null, linkErr);
            }
        }
        try {
            CallSite site = (CallSite) connected.get();
            MethodHandle handle = site.getTarget();
            // invokeExact needs the static types to be exactly int, long and String. The cast and
            // the parameter types must not change.
            return (String) handle.invokeExact(index, key);
        } catch (Throwable err) {
            // Any failure, including decryption errors from a, is rethrown without wrapping.
            throw Linkage.pass(err);
        }
    }

    /**
     * Works like resolveEmptyTitle but uses slot 2.
     */
    private static String resolveEmptySubtitle(int index, long key) {
        Linkage connected = Linkage.cells.get(2);
        if (connected == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                connected = Linkage.keep(2, Linkage.site(bootstrap, MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkErr) {
                connected = Linkage.keep(2, null, linkErr);
            }
        }
        try {
            CallSite site = (CallSite) connected.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable err) {
            throw Linkage.pass(err);
        }
    }

    /**
     * Works like resolveEmptyTitle but uses slot 3.
     */
    private static String resolveFailureMessage(int index, long key) {
        Linkage connected = Linkage.cells.get(3);
        if (connected == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                connected = Linkage.keep(3, Linkage.site(bootstrap, MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkErr) {
                connected = Linkage.keep(3, null, linkErr);
            }
        }
        try {
            CallSite site = (CallSite) connected.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable err) {
            throw Linkage.pass(err);
        }
    }

    /**
     * Works like resolveEmptyTitle but uses slot 4.
     */
    private static String resolveDetail(int index, long key) {
        Linkage connected = Linkage.cells.get(4);
        if (connected == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                connected = Linkage.keep(4, Linkage.site(bootstrap, MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkErr) {
                connected = Linkage.keep(4, null, linkErr);
            }
        }
        try {
            CallSite site = (CallSite) connected.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable err) {
            throw Linkage.pass(err);
        }
    }

    /**
     * Works like resolveEmptyTitle but uses slot 5. The constructor calls it, so a failure here
     * makes the constructor throw.
     */
    private static String resolveClassName(int index, long key) {
        Linkage connected = Linkage.cells.get(5);
        if (connected == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                connected = Linkage.keep(5, Linkage.site(bootstrap, MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkErr) {
                connected = Linkage.keep(5, null, linkErr);
            }
        }
        try {
            CallSite site = (CallSite) connected.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable err) {
            throw Linkage.pass(err);
        }
    }

    /**
     * Works like resolveEmptyTitle but uses slot 6. The constructor calls it to find the name of
     * the send method.
     */
    private static String resolveMethodName(int index, long key) {
        Linkage connected = Linkage.cells.get(6);
        if (connected == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                connected = Linkage.keep(6, Linkage.site(bootstrap, MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkErr) {
                connected = Linkage.keep(6, null, linkErr);
            }
        }
        try {
            CallSite site = (CallSite) connected.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable err) {
            throw Linkage.pass(err);
        }
    }
}
