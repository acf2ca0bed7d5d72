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
 * Decrypts one entry of encryptedStrings24 at construction and passes the text to BaseCommand.
 * Each index is decrypted at most once and then served from decryptedCache.
 */
public class StringDecryptor19 extends BaseCommand {
    static int[] constants46;
    static long keyHigh;
    static long keyLow;
    static String[] decryptedCache;
    static String[] encryptedStrings24;
    static int siteIndex;
    static int encryptedCount;
    static int decryptedCount;
    static long cipherKey;

    static {
        // Must run first, because every field and step below reads constants46.
        initConstants52();
        // Integer.reverse(0) is 0, so the constructor asks for slot 0.
        siteIndex = Integer.reverse(StringDecryptor19.constants46[0]);
        keyLow = Long.reverse(-1700692722845815359L);
        keyHigh = Long.reverse(-7638104968020361216L);
        // Integer.reverse(Integer.MIN_VALUE) is 1, so both tables hold a single entry and only
        // index 0 is valid.
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedCache = new String[StringDecryptor19.decryptedCount];
        encryptedStrings24 = new String[StringDecryptor19.encryptedCount];
        // Needs the arrays allocated above, or the slot writes would throw NullPointerException.
        initStrings();
    }

    static void initConstants52() {
        StringDecryptor19.constants46 = new int[5];
        // x & ~x is always 0, so constants46[0] = 0.
        StringDecryptor19.constants46[0] = ((0x1f ^ 0x46) & ~(0x46 ^ 0x1f));
        // 153 ^ 145 = 8, the DES key length in bytes and also the IV length.
        StringDecryptor19.constants46[1] = ((68 + 119 - 43 + 9) ^ (27 + 0 - -48 + 70));
        StringDecryptor19.constants46[2] = ((0x52 ^ 0x68) ^ StringDecoder7.B("\u00cd\u00ce", (byte) 23, 66).length());
        StringDecryptor19.constants46[3] = StringDecoder7.F("\u04f3", (byte) 23, 70).length();
        StringDecryptor19.constants46[4] = StringDecoder7.B("\u00cd\u00ce", (byte) 23, 66).length();
    }

    // Fills the table of encrypted strings.
    static void initStrings() {
        try {
            StringDecryptor19.cipherKey = -8955560187033836009L;
            // _1393467071 XORs with the same constant, so both derive their keys alike.
            final long key = StringDecryptor19.cipherKey ^ 0x2b52ca625c65ca80L;
            final Cipher cipher = Cipher.getInstance(StringDecoder7.C("\u04f2\u04f4\u0503\u04e0\u04f5\u04f5\u04f7\u04e4\u0506\u0502\u04fb\u050c\u04ef\u050b\u051d\u0521\u0522\u0528\u052e\u0528", (byte) 83, 67));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0553\u0555\u0564", (byte) 83, 70));
            final byte[] keyBytes = new byte[StringDecryptor19.constants46[1]];
            // The first key byte takes the top bits of key, shifted down by constants46[2]; the
            // cast keeps the low 8 bits.
            keyBytes[StringDecryptor19.constants46[0]] = (byte) (key >>> StringDecryptor19.constants46[2]);
            int index = StringDecryptor19.constants46[3];
            while (index < StringDecryptor19.constants46[1]) {
                // Parsed as (key << index * 8) >>> constants46[2]. The left shift first drops the
                // bytes above position index.
                keyBytes[index] = (byte) (key << index * StringDecryptor19.constants46[1] >>> StringDecryptor19.constants46[2]);
                ++index;
                "".length();
                if (-StringDecoder7.F("\u052f", (byte) 83, 70).length() > StringDecoder7.E("\u052f", (byte) 83, 69).length()) {
                    return;
                }
            }
            // The IV is 8 zero bytes. The key and IV must match the ones the strings were
            // encrypted with, or doFinal fails or yields other text.
            cipher.init(StringDecryptor19.constants46[4], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StringDecryptor19.constants46[1]]));
            // Every case writes slot 0, so the last case reached decides what is stored.
            for (int count = StringDecryptor19.constants46[3], slot = StringDecryptor19.constants46[0]; slot < count; ++slot) {
                switch (slot) {
                    case 4: {
                        StringDecryptor19.encryptedStrings24[StringDecryptor19.constants46[0]] = StringDecoder7.D("\u04dd\u04f6\u04f8\u0513\u0524\u0522\u0501\u0505\u050c\u04f0\u04fd\u04f6", (byte) 83, 68);
                        break;
                    }
                    case 2: {
                        StringDecryptor19.encryptedStrings24[StringDecryptor19.constants46[0]] = StringDecoder7.E("\u0546\u057c\u055a\u0543\u0579\u0543\u055b\u0567\u0547\u0548\u055a\u054e\u0592\u0595\u0589\u058c\u056b\u057a\u0550\u056b\u0558\u0575\u0562\u0563", (byte) 83, 69);
                        "".length();
                        if ((0x3c ^ 0x39) == 0) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        StringDecryptor19.encryptedStrings24[StringDecryptor19.constants46[0]] = StringDecoder7.A("\u016d\u0167\u0152\u0160\u019a\u0182\u0194\u015c\u01a0\u0181\u0199\u017b\u0197\u01a1\u0167\u017f\u016b\u019b\u01a9\u0169\u01a8\u01a1\u0178\u0179", (byte) 83, 65);
                        "".length();
                        if (-StringDecoder7.B("\u0145", (byte) 83, 66).length() > 0) {
                            return;
                        }
                        break;
                    }
                    case 0: {
                        StringDecryptor19.encryptedStrings24[StringDecryptor19.constants46[0]] = StringDecoder7.D("\u04f6\u04f0\u04db\u04e9\u0523\u050b\u051d\u04e5\u0529\u050a\u0521\u0503\u04f3\u052c\u04e7\u04f2\u0506\u04ee\u0530\u050a\u0516\u053a\u0501\u0502", (byte) 83, 68);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    default:
                        break;
                }
                "".length();
                if (((0x9c ^ 0x9b ^ (0x35 ^ 7)) & (0x41 ^ 0xc ^ (0x30 ^ 0x48)
                        ^ -StringDecoder7.F("\u052f", (byte) 83, 70).length()))
                        > StringDecoder7.B("\u0145\u0146\u0147", (byte) 83, 66).length()) {
                    return;
                }
            }
            "".length();
            if ((0xa2 ^ 0xa6) != (0x4b ^ 0x4f)) {
                return;
            }
        } catch (Throwable thrown) {
            // Checked failures escape undeclared. Any non-Error leaves class initialization as
            // ExceptionInInitializerError, and the class then becomes unusable.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the cached plaintext for index, decrypting it on first use. The index must be below
     * decryptedCache.length, which is 1.
     */
    private static String _1393467071(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // seed ^ 0x69 ^ constant must give the key the strings were encrypted under; the
        // constructor passes keyLow ^ keyHigh as seed.
        final long key = seed ^ 0x69L ^ 0x2b52ca625c65ca80L;
        // null means not yet decrypted. Once a value is stored, it is returned without touching
        // the cipher again.
        if (StringDecryptor19.decryptedCache[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(StringDecoder7.F("\u0515\u0517\u0526\u0503\u0518\u0518\u051a\u0507\u0529\u0525\u051e\u052f\u0512\u052e\u0540\u0544\u0545\u054b\u0551\u054b", (byte) 21, 70));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u00ed\u00ef\u00fe", (byte) 21, 66));
            } catch (Exception e) {
                // Lookup failures for the cipher or key factory surface unchecked, so the cache
                // slot stays null.
                throw new RuntimeException(StringDecoder7.C("\u0457\u0464\u0463\u0426\u0466\u0462\u045d\u0466\u0471\u0460\u042d\u046b\u046f\u0468\u046b\u0471\u0433\u07c8\u07ca\u07b0\u07c6\u07c7\u07d1\u07c5\u07c5", (byte) 21, 67));
            }
            "".length();
            if (StringDecoder7.E("\u04f1\u04f2\u04f3", (byte) 21, 69).length() < StringDecoder7.C("\u0414\u0415\u0416", (byte) 21, 67).length()) {
                return null;
            }
            final byte[] keyBytes = new byte[StringDecryptor19.constants46[1]];
            keyBytes[StringDecryptor19.constants46[0]] = (byte) (key >>> StringDecryptor19.constants46[2]);
            int position = StringDecryptor19.constants46[3];
            while (position < StringDecryptor19.constants46[1]) {
                keyBytes[position] = (byte) (key << position * StringDecryptor19.constants46[1] >>> StringDecryptor19.constants46[2]);
                ++position;
                "".length();
                if (-StringDecoder7.D("\u0414", (byte) 21, 68).length() >= 0) {
                    return null;
                }
            }
            cipher.init(StringDecryptor19.constants46[4], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StringDecryptor19.constants46[1]]));
            // The stored entry is Base64 text; the decrypted bytes are read as UTF-8.
            StringDecryptor19.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(StringDecryptor19.encryptedStrings24[index])), StandardCharsets.UTF_8);
        }
        return StringDecryptor19.decryptedCache[index];
    }

    public StringDecryptor19(final nLogin nLogin) {
        // Slot 0 and the combined seed select the text handed to BaseCommand.
        super(nLogin, ImportSource.STRING_DECRYPTOR, decryptSite(StringDecryptor19.siteIndex, StringDecryptor19.keyLow ^ StringDecryptor19.keyHigh));
    }

    // Bootstrap method for the call site used by decryptSite; looked up by name in bootstrapHandle.
    static Object _1326164422(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found method to the requested type. A mismatch throws
            // WrongMethodTypeException, caught below.
            return new MutableCallSite(lookup.findStatic(StringDecryptor19.class,
                    StringDecoder7.C("\u0482\u0485\u048c\u0487\u0489\u048c\u048e\u0488\u0490\u048b", (byte) 52, 67),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0518\u053a\u053c\u051c\u0540\u055f\u0557\u056d\u0559\u0528\u0566\u055c\u056a\u0564\u052d\u0552\u0574\u0573\u056b\u0571\u056b\u0540", (byte) 52, 69),
                    StringDecryptor19.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type to help trace failed links.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.D("\u04b4\u04c1\u04c0\u0483\u04c3\u04bf\u04ba\u04c3\u04ce\u04bd\u048a\u04c8\u04cc\u04c5\u04c8\u04ce\u0490\u0825\u0827\u080d\u0823\u0824\u082e\u0822\u0822\u04a4", (byte) 52, 68)).append(name)
                    .append(StringDecoder7.B("\u0121", (byte) 52, 66))
                    .append(type.toString())), e);
        }
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Never returns normally. The RuntimeException return type only lets callers write throw
        // rethrow(t).
        throw (T) thrown;
    }

    private static String decryptSite(final int index, final long key) {
        // Cell 0 caches the linked call site, so bootstrapping runs once per class.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // In the code shown, the name argument is used only in the bootstrap's error
                // message.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-53576578", decryptType()), null);
            } catch (LinkageError error) {
                // The error is cached too, so later calls rethrow the same LinkageError instead of
                // relinking.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type to be exactly (int, long)String, which asType
            // guaranteed at link time.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle, or the error from looking it up.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecryptor19.class, "_1326164422", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching LinkageError so they can be cached like
                // other link errors.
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Caches a linked call site or method handle, or the error raised while linking it.
    private static final class CallSiteLinker
    {
        final LinkageError error;
        final Object value;
        /**
         * Two cells: index 0 holds the call site and index 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;

        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(2);
        }

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int cell, final Object value, final LinkageError linkageError) {
            // The first writer wins. Racing threads all return the stored entry, so they share one
            // value or error.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, linkageError));
            return CallSiteLinker.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // Rethrows the cached link error on every access.
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments((Object[])array);
                // The bootstrap result must be a CallSite whose target type equals the requested
                // type in array[2].
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error cause) {
                // Errors pass through unchanged; any other throwable becomes BootstrapMethodError.
                throw cause;
            }
            catch (Throwable cause2) {
                throw new BootstrapMethodError(cause2);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... parameters) {
            try {
                // Requires at least two parameters with Lookup first; otherwise the handle cannot
                // serve as a bootstrap.
                if (methodHandle.type().parameterCount() < 2
                        || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)parameters[2]).invoke(methodHandle.invokeWithArguments(parameters));
            }
            catch (Error cause) {
                throw cause;
            }
            catch (Throwable cause2) {
                throw new BootstrapMethodError(cause2);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            // A LinkageError cause is returned as is rather than wrapped again.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // Keeps the deepest available cause for diagnosis.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
