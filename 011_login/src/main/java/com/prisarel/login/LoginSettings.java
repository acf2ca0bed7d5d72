/*
 * Holds login connection settings (host, token, time unit, timeout) and a shared default that
 * copy() clones. The static initializer fills the ciphertext table, then builds the default by
 * calling siteZero and siteOne, which yield host and token. Each of those links a MutableCallSite
 * on first use through bootstrap method c, whose target is a(int, long); a decrypts the indexed
 * ciphertext with a DES key derived from the long argument and caches the text. CallSiteLinker
 * stores each linking result or failure once, so later calls reuse the same site or rethrow the
 * same error.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Implements Cloneable so copy() can use Object.clone, which copies the four instance fields
 * shallowly.
 */
public class LoginSettings implements Cloneable {

    /**
     * Length of the plaintext cache read by a, so every index passed to a must be below it.
     */
    private static int decryptedSlots = Integer.reverse(1073741824);
    /**
     * Length of the ciphertext table; loadEncryptedStrings writes slots 0 and 1, so it must be at
     * least 2 or those writes throw.
     */
    private static int encryptedSlots;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    /**
     * Arguments for siteZero and siteOne; the long becomes a's key input, and siteOne's is XOR-ed
     * with siteOneMask first.
     */
    private static long siteZeroSecond;
    private static int siteZeroFirst;
    private static long siteOneMask;
    private static long siteOneSecond;
    private static int siteOneFirst;
    /**
     * Timeout given to defaultSettings, counted in milliseconds.
     */
    private static int defaultTimeout;
    private static long encryptionKeyBase;
    /**
     * Lombok's chained setters return this, so calls like copy().setHost(h).setTimeout(t) can be
     * strung together.
     */
    @Setter @Accessors(chain = true) TimeUnit timeUnit;
    @Setter @Accessors(chain = true) int timeout;
    @Setter @Accessors(chain = true) String host;
    @Setter @Accessors(chain = true) String token;
    /**
     * Shared template; callers get clones from copy() so their changes never reach it.
     */
    static LoginSettings defaultSettings;

    static {
        // The pattern x >>> n | x << -n (here -n written as ~n + 1) rotates x right by n mod 32,
        // since int shift distances use only their low five bits; 88 therefore rotates by 24.
        encryptedSlots = 33554432 >>> 88 | 33554432 << ~88 + 1;
        siteZeroFirst = Integer.reverse(0);
        // Long.reverse mirrors the bit order, so the literal is the bit-reversed form of the value
        // used.
        siteZeroSecond = Long.reverse(7827753233665075138L);
        siteOneFirst = 64 >>> 134 | 64 << ~134 + 1;
        siteOneSecond = Long.reverse(-8457263018906638398L);
        siteOneMask = Long.reverse(-1873497444986126336L);
        defaultTimeout = Integer.reverse(-1073741824);
        // Both arrays must exist before loadEncryptedStrings fills one and before siteZero/siteOne
        // reach a, which reads both.
        decryptedStrings = new String[decryptedSlots];
        encryptedStrings = new String[encryptedSlots];
        loadEncryptedStrings();
        // siteZero's string becomes host and siteOne's becomes token, each going through its own
        // linked call site.
        defaultSettings = new LoginSettings(siteZero(siteZeroFirst, siteZeroSecond), siteOne(siteOneFirst, siteOneSecond ^ siteOneMask), TimeUnit.MILLISECONDS, defaultTimeout);
    }

    // Fills the table of Base64 ciphertexts that a(int, long) decrypts on demand.
    private static void loadEncryptedStrings() {
        // Any failure, checked or not, leaves unchanged through rethrow; thrown from the static
        // initializer, a non-Error surfaces as ExceptionInInitializerError.
        try {
            encryptionKeyBase = 4892492783725806929L;
            // Uses the same XOR constant as a, so both derive keys the same way from their base
            // value.
            long keySeed = encryptionKeyBase ^ 0x5d0a1353fc3a3c7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            // Splits the 64-bit seed into eight bytes, most significant first: shifting left by 8i
            // drops the higher bytes, then >>> 56 keeps the next one; seed 0x0102030405060708
            // gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keySeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(keySeed << i * 8 >>> 56);
            }
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), ivParameterSpec);
            // With one slot the loop takes only case 0, which fills slots 0 and 1.
            int slotCount = 1;
            for (int slot = 0; slot < slotCount; ++slot) {
                switch (slot) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u04f1\u04f5\u0518\u0502\u0502\u04e2\u04fb\u052c\u04e2\u04ea\u04e4\u0508\u052e\u0531\u052b\u0501\u052f\u0533\u0520\u0515\u04f6\u0538\u052f\u0533\u04fc\u0536\u050b\u0515\u0518\u053c\u051c\u0517\u04fa\u0535\u0514\u0517\u0538\u0521\u0517\u0523\u0515\u054c\u0539\u054c\u0544\u0525\u0520\u0541\u0550\u0554\u0542\u0537\u0543\u0546\u052e\u051a\u0544\u0558\u055f\u055e\u055e\u0562\u0563\u0521\u0543\u055b\u051f\u0544\u0552\u0547\u0565\u0521\u056b\u055d\u054a\u0533",
                                (byte) 82, 68);
                        encryptedStrings[1] = StringDecoder7.D("\u0518\u0502\u0507\u04e0\u051b\u051c\u04e8\u0526\u04e6\u0526\u052f\u04fa\u051b\u0503\u0531\u04ed\u0526\u050d\u050a\u0522\u0531\u0501\u04fe\u04ff",
                                (byte) 82, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u04f1\u04f5\u0518\u0502\u0502\u04e2\u04fb\u052c\u04e2\u04ea\u04e4\u0508\u052e\u0531\u052b\u0501\u052f\u0533\u0520\u0515\u04f6\u0538\u052f\u0533\u04fc\u0536\u050b\u0515\u0518\u053c\u051c\u0517\u04fa\u0535\u0514\u0517\u0538\u0521\u0517\u0523\u0515\u054c\u0539\u054c\u0544\u0525\u0520\u0541\u0550\u0554\u0542\u0537\u0543\u0546\u052e\u051a\u0544\u0558\u055f\u055e\u055e\u0562\u0563\u0521\u0558\u0525\u0555\u0523\u0526\u0544\u0540\u0557\u054a\u053d\u0542\u0533",
                                (byte) 82, 67);
                        encryptedStrings[1] = StringDecoder7.B("\u0190\u017a\u017f\u0158\u0193\u0194\u0160\u019e\u015e\u019e\u01a6\u016f\u01a2\u018a\u0189\u019e\u019a\u016b\u0178\u0180\u019a\u0182\u016f\u01ac\u0195\u0189\u01ac\u01a3\u016e\u018a\u0187\u01ab",
                                (byte) 82, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0556\u057f\u0568\u053c\u0558\u0568\u0564\u0579\u0581\u057b\u0590\u058e\u055b\u055d\u058d\u0560\u058d\u0594\u0558\u059a\u058f\u0564\u0561\u0562",
                                (byte) 82, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0572\u0550\u056a\u0549\u0585\u0588\u0568\u0549\u054c\u054c\u0591\u0572\u054a\u0586\u058f\u057e\u0567\u0593\u0563\u059b\u0573\u0574\u0561\u0562",
                                (byte) 82, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Stores the arguments as given, with no checks for null or negative timeout.
     */
    public LoginSettings(String host, String token, TimeUnit timeUnit, int timeout) {
        this.host = host;
        this.token = token;
        this.timeUnit = timeUnit;
        this.timeout = timeout;
    }

    // Bootstrap method: links a call site to a(int, long), looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type requested by the caller, so the site's
            // target type matches the (int, long)String that siteType supplies and site() checks.
            return new MutableCallSite(lookup.findStatic(LoginSettings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00e1\u0103\u0105\u00e5\u0109\u0128\u0120\u0136\u0122\u00f1\u012f\u0125\u0133\u012d\u00f6\u011b\u013d\u013c\u0134\u013a\u0134\u0109",
                    (byte) 29, 66), LoginSettings.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Failure text includes the requested name and type; the name is used only here.
            throw new RuntimeException(StringDecoder7.A("\u011c\u0129\u0128\u00eb\u012b\u0127\u0122\u012b\u0136\u0125\u00f2\u0130\u0134\u012d\u0130\u0136\u00f8\u047c\u0493\u0491\u0481\u0461\u0482\u0492\u0477\u0492\u0497\u010e",
                    (byte) 29, 65) + name + StringDecoder7.E("\u0513", (byte) 29, 69) + type.toString(),
                    e);
        }
    }

    /**
     * Returns a fresh shallow copy each call; CloneNotSupportedException cannot arise because the
     * class implements Cloneable.
     */
    public static LoginSettings copy() {
        try {
            return (LoginSettings)defaultSettings.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    // Decrypts the string in the given slot once and caches it; the name is looked up by c.
    private static String a(int index, long secretKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key seed mixes the caller's value with two fixed constants; a different secretKey
        // gives a different DES key.
        long decryptionSeed = secretKey ^ 0x67L ^ 0x5d0a1353fc3a3c7L;
        // Decryption happens only while the slot is empty; two threads racing here may both
        // decrypt, storing the same text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u017c\u0189\u0188\u014b\u018b\u0187\u0182\u018b\u0196\u0185\u0152\u0190\u0194\u018d\u0190\u0196\u0158\u04dc\u04f3\u04f1\u04e1\u04c1\u04e2\u04f2\u04d7\u04f2\u04f7",
                        (byte) 77, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptionSeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(decryptionSeed << i * 8 >>> 56);
            }
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), ivParameterSpec);
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * T is inferred as an unchecked type at the call, letting checked throwables leave undeclared;
     * the return type lets callers write throw rethrow(e) so the path visibly ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * On first call links cell 0 through bootstrapHandle and c, storing either the CallSite or the
     * LinkageError; later calls reuse that outcome.
     */
    private static String siteZero(int index, long secretKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String signature; siteType and site()
            // guarantee the target has it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, secretKey);
        } catch (Throwable thrown) {
            // Passes a's exceptions, including checked cipher ones, through unchanged.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c; a reflective lookup failure is converted by failure and
     * stored, so each later call rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(LoginSettings.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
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

    /**
     * Same scheme as siteZero but cached in cell 2, giving a separate call site.
     */
    private static String siteOne(int index, long secretKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, secretKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 0 holds siteZero's site, cell 1 the bootstrap handle, cell 2 siteOne's site.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // Stores the first result for a cell and returns whichever one won.
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so when threads race the losing result
            // is dropped and all return the stored one; a stored error stays permanently.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Accepts the bootstrap result only if it is a CallSite whose target type equals
         * arguments[2], the requested MethodType; Errors pass through and other throwables become
         * BootstrapMethodError.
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

        /**
         * Requires a bootstrap taking a Lookup first and at least two parameters; the identity
         * handle for the class in arguments[2] converts the bootstrap's result to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        // Converts a reflective failure into the matching linkage error.
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the exception kind picks the
            // error, e.g. NoSuchMethodException becomes NoSuchMethodError with the same message,
            // anything unlisted becomes IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as LoginSettings.rethrow, used for call-site failures.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
