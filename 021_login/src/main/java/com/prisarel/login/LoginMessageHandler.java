/*
 * Decides whether a login message handler applies to a session and, when it does, forwards
 * authentication messages, rewriting those that contain a marker text. All texts come from a
 * seven-entry table. The static initializer fills encryptedStrings through StringDecoder7, and
 * each decryptSiteN method links a MutableCallSite once and calls it to get one decrypted, cached
 * entry. Linked call sites, the bootstrap handle and any linkage error are kept in
 * CallSiteLinkage.cells, and the first stored result serves every later call. The static block
 * must allocate both arrays before initStringTable runs, and every decryptSiteN call depends on
 * that table.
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

/**
 * Reads its checks and message texts from the decrypted table through cached call sites; all of
 * its state is static and shared by every instance.
 */
public class LoginMessageHandler extends AbstractLoginHandler {
    private static long keyOne;
    private static int emptyArgCount;
    private static long keySix;
    private static int falseResult;
    private static long keyThree;
    /**
     * Lazily filled cache of decrypted entries, sized by encryptedCount (7); a null slot means
     * that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long keyFive;
    private static long keyTwo;
    private static long keyNine;
    private static int bitsTwo;
    private static int indexA;
    private static int indexB;
    private static long keyFour;
    private static int flagOne;
    private static int stringCount;
    private static int encryptedCount;
    /**
     * Base64 ciphertexts for the table, sized by stringCount (7) and filled once by
     * initStringTable.
     */
    private static String[] encryptedStrings;
    private static int mismatchResult;
    private static long keyEleven;
    private static long keyTen;
    private static int flagTwo;
    private static int markerIndex;
    private static long keyEight;
    private static long keySeven;
    private static int maskA;
    private static int fallbackResult;
    private static long cipherSeed;
    private static int bitsOne;
    private static int maskB;
    /**
     * Rotating zero by any distance stays zero, so the constructor asks for entry 0; this
     * initializer runs before the static block because it comes first in the text.
     */
    private static int initCode = 0 >>> 183 | 0 << -183;

    static {
        // Several keys reverse the same constant: keyOne, keyThree, keyFive and keyTen share one,
        // keyTwo, keyFour, keySix and keyNine a second, and keySeven, keyEight and keyEleven a
        // third, so the XOR pairs below combine the same two values.
        keyTen = Long.reverse(-3164016517317324088L);
        keyNine = Long.reverse(1873497444986126336L);
        mismatchResult = Integer.reverse(0);
        // Integer.reverse(Integer.MIN_VALUE) is 1 and Integer.reverse(-1) is -1, so maskA & maskB
        // is 1, the entry used by the first session check.
        maskA = Integer.reverse(Integer.MIN_VALUE);
        maskB = Integer.reverse(-1);
        keyEleven = Long.reverse(-3596362081544891704L);
        // falseResult, mismatchResult and fallbackResult all come out as 0, so the early returns
        // in isAllowed yield false.
        falseResult = 0 >>> 227 | 0 << ~227 + 1;
        fallbackResult = Integer.reverse(0);
        // The pattern x >>> n | x << -n rotates x right by n mod 32; 235 mod 32 is 11, so 4096 >>>
        // 11 gives 2 while the left shift overflows to 0, making bitsOne 2.
        bitsOne = 4096 >>> 235 | 4096 << ~235 + 1;
        keyEight = Long.reverse(-3596362081544891704L);
        // 242 mod 32 is 18 and 786432 is 3 times 2^18, so bitsTwo is 3; the & ~0 leaves the value
        // unchanged.
        bitsTwo = (786432 >>> 242 | 786432 << -242) & ~0;
        keyOne = Long.reverse(-3164016517317324088L);
        keyTwo = Long.reverse(1873497444986126336L);
        // flagOne is 1 and flagTwo is 0, so isAllowed returns true only in its messenger branch.
        flagOne = Integer.reverse(Integer.MIN_VALUE);
        flagTwo = (0 >>> 85 | 0 << -85) & ~0;
        emptyArgCount = Integer.reverse(0);
        // Reversing 2^29 gives 4, the marker entry; indexA rotates 20 right by 2 to get 5, and
        // indexB rotates 3 right by 31, a left rotate by 1, to get 6.
        markerIndex = Integer.reverse(536870912);
        keySeven = Long.reverse(-3596362081544891704L);
        indexA = 20 >>> 162 | 20 << -162;
        keyThree = Long.reverse(-3164016517317324088L);
        keyFour = Long.reverse(1873497444986126336L);
        indexB = (3 >>> 95 | 3 << ~95 + 1) & ~0;
        keyFive = Long.reverse(-3164016517317324088L);
        keySix = Long.reverse(1873497444986126336L);
        // Reversing -536870912 gives 7, and 112 rotated right by 4 is also 7, so both arrays hold
        // indices 0 to 6, one for each decryptSiteN.
        encryptedCount = Integer.reverse(-536870912);
        stringCount = (112 >>> 164 | 112 << ~164 + 1) & ~0;
        decryptedStrings = new String[encryptedCount];
        encryptedStrings = new String[stringCount];
        // Must come after both arrays exist, since it writes into encryptedStrings.
        initStringTable();
    }
    /**
     * The first matching check decides: a non-primary action, entry 1 present in the sessions, or
     * disabled settings each give false; otherwise the result is true only when Messenger2 is
     * available and the sessions hold entry 2 or entry 3.
     */
    @Override
    public boolean isAllowed(PluginHost2 plugin, ClientSession player, LoginSessionCache session) {
        // Checked first, so a non-primary action neither decrypts any entry nor links any call
        // site.
        if (plugin.getContext().getActionType() != ActionType.PRIMARY) {
            return mismatchResult != 0;
        }

        SessionManager sessions = plugin.getSessionManager();
        if (sessions.contains(decryptSite0(maskA & maskB, keyEleven))) {
            return falseResult != 0;
        }

        if (!plugin.getSettings().isEnabled()) {
            return fallbackResult != 0;
        }

        // The || short-circuits, so entry 3 is decrypted and its site linked only when entry 2 is
        // absent.
        if (Messenger2.isAvailable() && (sessions.contains(decryptSite1(bitsOne, keyEight))
                || sessions.contains(decryptSite2(bitsTwo, keyOne ^ keyTwo)))) {
            return (flagOne & 1) != 0;
        }

        return (flagTwo & 1) != 0;
    }

    /**
     * Registers a callback with Messenger2 for AuthEvents.MESSAGE, with an empty extra-argument
     * array because emptyArgCount is 0; a text containing entry 4 goes through sendReplacing with
     * entries 5 and 6.
     */
    @Override
    public void process(PluginHost2 plugin, ClientSession sender, LoginSessionCache player, MessageSender2 messages) {
        Messenger2.withMessage(sender, AuthEvents.MESSAGE, (name) -> {
            if (name.contains(decryptSite3(markerIndex, keySeven))) {
                messages.sendReplacing(name, decryptSite4(indexA, keyThree ^ keyFour), decryptSite5(indexB, keyFive ^ keySix));
                return;
            }

            // Texts without the marker are sent as they arrive.
            messages.send(name);
        }, new Object[emptyArgCount]);
    }

    /**
     * Bootstrap for every decrypt site: it finds a static method of this class by a name built
     * from a byte array and a descriptor from StringDecoder7, adapts it with asType to the
     * requested type so invokeExact with (int, long) matches, and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(final MethodHandles.Lookup caller, final String split, final MethodType base) {
        try {
            return new MutableCallSite(caller.findStatic(LoginMessageHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                    StringDecoder7.F("", (byte)126, 70), LoginMessageHandler.class.getClassLoader())
            ).asType(base));
        } catch (Exception exception) {
            // Any lookup or adaptation failure becomes a RuntimeException naming the requested
            // name and type; CallSiteLinkage.site wraps it in a BootstrapMethodError, which the
            // calling site caches.
            throw new RuntimeException(StringDecoder7.E("", (byte)126, 69) + split + StringDecoder7.C("", (byte)126, 67) + base.toString(), exception);
        }
    }

    /**
     * Runs once from the static initializer: it prepares a decrypt-mode cipher from cipherSeed,
     * then loads the seven ciphertexts of case 0 into encryptedStrings.
     */
    private static void initStringTable() {
        cipherSeed = 1389549316466862123L;
        String name = new String(new byte[]{}, StandardCharsets.UTF_8);
        String spec = new String(new byte[]{}, StandardCharsets.UTF_8);
        // The key is the eight bytes of seed, most significant first; for example
        // 0x0102030405060708 gives 01, 02 and so on up to 08.
        long seed = cipherSeed ^ 0xf4a859291d4706b5L;
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(name);
            SecretKeyFactory factory = SecretKeyFactory.getInstance(spec);
            byte[] data = new byte[8];
            data[0] = (byte) (seed >>> 56);
            for (int index = 1; index < 8; index++) {
                // Shifting left by index*8 moves the wanted byte to the top, and >>> 56 brings it
                // down alone.
                data[index] = (byte) (seed << (index * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(data)),
                    new IvParameterSpec(new byte[8]));
        } catch (Throwable throwable) {
            // Checked exceptions are rethrown unchanged; leaving the static initializer, anything
            // but an Error is wrapped in ExceptionInInitializerError and the class cannot be used.
            throw rethrowUnchecked(throwable);
        }
        // Only the first table is filled; the other cases are never reached.
        int limit = 1;
        int idx = 0;
        // Each pass writes from index 0 for its case, so a later case would overwrite earlier
        // entries rather than add to them.
        while (idx < limit) {
            switch (idx) {
                case 0 -> {
                    encryptedStrings[0] = StringDecoder7.E("", (byte)94, 69);
                    encryptedStrings[1] = StringDecoder7.C("", (byte)94, 67);
                    encryptedStrings[2] = StringDecoder7.B("", (byte)94, 66);
                    encryptedStrings[3] = StringDecoder7.E("", (byte)94, 69);
                    encryptedStrings[4] = StringDecoder7.D("", (byte)94, 68);
                    encryptedStrings[5] = StringDecoder7.C("", (byte)94, 67);
                    encryptedStrings[6] = StringDecoder7.F("", (byte)94, 70);
                    break;
                }
                case 1 -> {
                    encryptedStrings[0] = StringDecoder7.B("", (byte)94, 66);
                    encryptedStrings[1] = StringDecoder7.E("", (byte)94, 69);
                    encryptedStrings[2] = StringDecoder7.A("", (byte)94, 65);
                    encryptedStrings[3] = StringDecoder7.D("", (byte)94, 68);
                    encryptedStrings[4] = StringDecoder7.B("", (byte)94, 66);
                    encryptedStrings[5] = StringDecoder7.F("", (byte)94, 70);
                    encryptedStrings[6] = StringDecoder7.B("", (byte)94, 66);
                    break;
                }
                case 2 -> {
                    encryptedStrings[0] = StringDecoder7.A("", (byte)94, 65);
                    break;
                }
                case 4 -> {
                    encryptedStrings[0] = StringDecoder7.C("", (byte)94, 67);
                    break;
                }
            }
            idx++;
        }
    }

    /**
     * Passes config and entry 0 to the superclass; this is the only decryptSite6 call, so the
     * first construction links slot 7.
     */
    public LoginMessageHandler(AuthConfig config) {
        super(config, decryptSite6(initCode, keyTen ^ keyNine));
    }

    // Looked up by name from the bootstrap method; decrypts and caches one table entry.
    private static String a(int idx, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with two constants, so each site's key depends only on the
        // seed it passes.
        long k = seed ^ 0x58L ^ 0xf4a859291d4706b5L;
        // Each entry is decrypted once; later calls return the cached string without building a
        // cipher.
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception error) {
                // A missing cipher or key factory is reported with a fixed message, and the
                // original exception is not attached.
                throw new RuntimeException(StringDecoder7.F("", (byte)103, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8; if doFinal throws, the
            // slot stays null and the next call tries again.
            decryptedStrings[idx] = new String(cipher.doFinal(
                    Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8
            );
        }
        return decryptedStrings[idx];
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, leaves undeclared; the
     * RuntimeException return type only lets callers write throw rethrowUnchecked(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Gets the entry at left with key seed right through the call site in slot 0; on first use it
     * links the site through bootstrapHandle and keeps it, or keeps the LinkageError so every
     * later call rethrows it.
     */
    private static String decryptSite0(int left, long right) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                Object bootstrap = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType());
                // keep stores only into an empty slot, so when two threads link at once both use
                // whichever site was stored first.
                linkage = CallSiteLinkage.keep(0, bootstrap, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the target type to be exactly (int, long)String, which site has
            // checked; any exception from the target is rethrown unchanged by pass.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap method handle once and caches it in slot 1 for all seven decrypt
     * sites; a failed lookup is cached too, so every site then fails with the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(
                        LoginMessageHandler.class, "",
                        bootstrapType());
                linkage = CallSiteLinkage.keep(1, bootstrap, null);
            } catch (java.lang.ReflectiveOperationException error) {
                // failure turns reflective exceptions into the matching LinkageError so they fit
                // the cached error field.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Lookup, name and type returning Object: the signature used to look up the bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * (int, long) returning String, the type every decrypt call site must have.
     */
    private static MethodType decryptType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same as decryptSite0, using slot 2.
     */
    private static String decryptSite1(int left, long right) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                Object bootstrap = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType());
                linkage = CallSiteLinkage.keep(2, bootstrap, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, using slot 3.
     */
    private static String decryptSite2(int left, long right) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                Object bootstrap = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType());
                linkage = CallSiteLinkage.keep(3, bootstrap, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, using slot 4.
     */
    private static String decryptSite3(int left, long right) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                Object bootstrap = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType());
                linkage = CallSiteLinkage.keep(4, bootstrap, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, using slot 5.
     */
    private static String decryptSite4(int left, long right) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                Object bootstrap = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType());
                linkage = CallSiteLinkage.keep(5, bootstrap, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, using slot 6.
     */
    private static String decryptSite5(int left, long right) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                Object bootstrap = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType());
                linkage = CallSiteLinkage.keep(6, bootstrap, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, using slot 7.
     */
    private static String decryptSite6(int left, long right) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                Object bootstrap = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType());
                linkage = CallSiteLinkage.keep(7, bootstrap, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds one linked value or the LinkageError from linking it; slot 1 of cells holds the
     * bootstrap handle and slots 0 and 2 to 7 the decrypt call sites.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the cached error on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type and accepts only a CallSite whose target
         * type equals args[2]; Errors pass through and other failures are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                Object expected = args[2];
                if (!((CallSite) result).getTarget().type().equals(expected)) {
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
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two, then
         * converts its result to the class in args[2] through an identity handle; a result of the
         * wrong class ends up as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * A LinkageError cause is returned as it is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts and
         * anything else to IncompatibleClassChangeError, with the original cause, or the exception
         * itself, attached.
         */
        static LinkageError failure(java.lang.ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(error.getMessage());
            }
            mapped.initCause(error.getCause() == null ? error : error.getCause());
            return mapped;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
