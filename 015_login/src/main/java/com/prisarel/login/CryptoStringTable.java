/*
 * Builds a login command whose two constructor strings are produced at run time through lazily
 * linked method-handle call sites. The static initializer fills constantTable first, derives every
 * other static value from it and from bit-reversed literals, then sizes the caches and fills the
 * encrypted value table. linkStringA and linkStringB each bind their call site once through
 * bootstrapHandle and the bootstrap method, and keep the result or the linkage error in
 * CallSiteCache. Later calls reuse that stored outcome and never link again.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoStringTable extends AbstractEncryptedCommand {
    private static int cacheLength;

    private static long decryptionKey;
    private static long saltLong;
    private static int saltInt;
    private static long keyLong;
    private static String[] decryptedCache;
    private static long seedLong;
    private static int checksumByte;
    private static int constantTable[];
    private static final String configKeyB;
    private static final String configKeyA;
    private static int maskByte;
    private static int valueCount;
    private static int secondChecksum;
    private static long extraKeyLong;
    private static int fallbackKeyInt;
    private static long fallbackKeyLong;
    static {
        // Must run first: every later assignment in this block reads constantTable, which is still
        // null until this call fills it.
        initConstants60();
        configKeyA = StringDecoder7.B("\u012d\u0133\u012b\u0121", (byte) 29, 66);
        configKeyB = StringDecoder7.D("\u0474\u046e\u0481\u0477", (byte) 29, 68);
        // Combines an unsigned right shift and a left shift of the same entry, then masks with
        // constantTable[2], so the result depends on both shift amounts and keeps only the masked
        // bits.
        checksumByte = (((constantTable[0] >>> constantTable[1]) | (constantTable[0] << ((constantTable[1] ^ constantTable[2]) + constantTable[3]))) & constantTable[2]);
        // Long.reverse mirrors the bit order, so the stored value differs from the literal; bit 0
        // of the literal becomes bit 63.
        seedLong = Long.reverse(4179406834450531840L);
        fallbackKeyLong = Long.reverse(-7493989779944505344L);
        // Shifting left by a negative count uses the count modulo 32, so this equals
        // Integer.rotateRight(constantTable[4], constantTable[5]) before masking.
        saltInt = (((constantTable[4] >>> constantTable[5]) | (constantTable[4] << -constantTable[5])) & constantTable[2]);
        maskByte = Integer.reverse(constantTable[2]);
        keyLong = Long.reverse(-6773347459314514432L);
        secondChecksum = (((constantTable[6] >>> constantTable[7]) | (constantTable[6] << ((constantTable[7] ^ constantTable[2]) + constantTable[3]))) & constantTable[2]);
        saltLong = Long.reverse(4179406834450531840L);
        decryptionKey = Long.reverse(-7493989779944505344L);
        fallbackKeyInt = Integer.reverse(constantTable[8]);
        extraSeedLong = Long.reverse(4179406834450531840L);
        extraKeyLong = Long.reverse(-7493989779944505344L);
        cacheLength = (constantTable[9] >>> constantTable[10]) | (constantTable[9] << ((constantTable[10] ^ constantTable[2]) + constantTable[3]));
        valueCount = Integer.reverse(constantTable[6]);
        // Sized from the derived cacheLength, so it must come after that assignment.
        decryptedCache = new String[cacheLength];

        // The array has to exist before initEncryptedValues writes into it, or the first store
        // would throw NullPointerException.
        encryptedValues = new String[valueCount];
        try {
            initEncryptedValues();
        } catch (GeneralSecurityException e) {
            // Wrapping the checked failure makes class loading fail, so later uses of the class
            // get NoClassDefFoundError rather than a half-initialised table.
            throw new ExceptionInInitializerError(e);
        }
    }

    public CryptoStringTable(nLogin plugin) {
        // Both strings come from the linked call sites, which are bound on this first use and
        // stored for reuse.
        super(plugin, LoginConstants.DEFAULT, linkStringA(checksumByte, (seedLong ^ fallbackKeyLong)),
                linkStringB((saltInt & maskByte), keyLong));
    }

    // Derives a DES key from desSeedLong and fills the encrypted value table.
    private static void initEncryptedValues() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        desSeedLong = 27517318497828956L;
        // XOR with a fixed mask gives the 64-bit value that the loop below splits into key bytes.
        long key = (desSeedLong ^ 0x31b129b530822ed8L);

        Cipher cipher = Cipher.getInstance(StringDecoder7.B("\u0105\u0107\u0116\u00f3\u0108\u0108\u010a\u00f7\u0119\u0115\u010e\u011f\u0102\u011e\u0130\u0134\u0135\u013b\u0141\u013b",
                (byte) 33, 66));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u0105\u0107\u0116",
                (byte) 33, 65));

        byte[] keyBytes = new byte[constantTable[11]];
        // Byte 0 takes the key shifted right by constantTable[12], which gives its highest bits.
        keyBytes[constantTable[0]] = (byte)(key >>> constantTable[12]);
        for (int i = constantTable[3]; i < constantTable[11]; i++) {
            // The left shift grows with i before the same right shift, so each later byte takes a
            // different, lower slice of the key bits.
            keyBytes[i] = (byte)((key << (i * constantTable[11])) >>> constantTable[12]);
            "".length();
            if (-StringDecoder7.B("\u00e1", (byte) 33, 66).length() >= ((0x5f ^ 0x7b) & ~(0xab ^ 0x8f))) {
                return;
            }
        }

        Key desKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
        // The IV is a freshly allocated array, so it holds only zero bytes.
        AlgorithmParameterSpec iv = new IvParameterSpec(new byte[constantTable[11]]);
        cipher.init(constantTable[13], desKey, iv);
        int stateCount = constantTable[3];
        int state = constantTable[0];
        // Cases run in ascending order from constantTable[0] up to, but not including,
        // constantTable[3]. A state with no case, such as 3, falls to default and writes nothing.
        while (state < stateCount) {
            switch (state) {
            case 0:
                encryptedValues[constantTable[0]] = StringDecoder7.E("\u0554\u0546\u052a\u0536\u0529\u0559\u0546\u051c\u0534\u051a\u053f\u0557\u0559\u0564\u051c\u0517\u0567\u0542\u0560\u0544\u0526\u0559\u0530\u0531",
                        (byte) 33, 69);
                encryptedValues[constantTable[3]] = StringDecoder7.C("\u048f\u0481\u0465\u0471\u0464\u0494\u0481\u0457\u046f\u0455\u047a\u0491\u0477\u045c\u045d\u049a\u0492\u0498\u0481\u049f\u0471\u0494\u046b\u046c",
                        (byte) 33, 67);
                encryptedValues[constantTable[13]] = StringDecoder7.F("\u050e\u054e\u0517\u0529\u0558\u0539\u0555\u054e\u053f\u052a\u053c\u0525",
                        (byte) 33, 70);
                encryptedValues[constantTable[14]] = StringDecoder7.B("\u0112\u0104\u0118\u012a\u0118\u012b\u011a\u0120\u0113\u011e\u0132\u0109",
                        (byte) 33, 66);
                "".length();
                if ((108 + 116 - 216 + 125 ^ 33 + 86 - 110 + 119) <= 0) {
                    return;
                }
                break;
            case 1:
                encryptedValues[constantTable[0]] = StringDecoder7.D("\u048f\u0481\u0465\u0471\u0464\u0494\u0481\u0457\u046f\u0455\u0478\u0491\u0490\u0477\u047a\u0493\u0453\u047a\u04a1\u04a0\u0494\u0494\u046b\u046c",
                        (byte) 33, 68);
                encryptedValues[constantTable[3]] = StringDecoder7.E("\u0554\u0546\u052a\u0536\u0529\u0559\u0546\u051c\u0534\u051a\u053e\u0553\u055c\u0555\u053a\u0553\u0536\u0555\u0553\u0561\u0566\u0533\u0530\u0531",
                        (byte) 33, 69);
                encryptedValues[constantTable[13]] = StringDecoder7.F("\u0545\u0527\u0550\u0545\u054b\u0544\u052c\u0534\u0514\u0515\u0531\u052a\u0518\u053b\u0545\u055e\u052f\u0523\u053c\u0536\u0544\u0533\u0530\u0531",
                        (byte) 33, 70);
                encryptedValues[constantTable[14]] = StringDecoder7.A("\u012d\u0128\u011b\u0139\u011b\u0131\u0109\u0139\u011c\u010b\u0120\u0109",
                        (byte) 33, 65);
                "".length();
                if ((0x46 ^ 0x42) < StringDecoder7.B("\u00e1", (byte) 33, 66).length()) {
                    return;
                }
                break;
            case 2:
                // Writes the same index as the earlier cases, so if this state runs it replaces
                // their value.
                encryptedValues[constantTable[0]] = StringDecoder7.F("\u052d\u054f\u0531\u055a\u0531\u0544\u0555\u0549\u0554\u054e\u0540\u051e\u0538\u0563\u053c\u052d\u0523\u0552\u0537\u0541\u0557\u0543\u0530\u0531",
                        (byte) 33, 70);
                "".length();
                if (-(0x40 ^ 0x45) >= 0) {
                    return;
                }
                break;
            case 4:
                encryptedValues[constantTable[0]] = StringDecoder7.B("\u010c\u0129\u0138\u011e\u012f\u00f1\u0116\u0135\u0122\u0133\u0138\u0104\u0132\u013b\u0101\u012a\u0117\u0107\u0103\u010b\u0149\u0118\u0128\u0108\u013d\u014c\u0111\u0156\u010e\u013f\u0150\u0124",
                        (byte) 33, 66);
                break;
            default:
                break;
            }
            // Advancing after the switch makes each state run at most once.
            state++;
            "".length();
            if ((0xe5 ^ 0xa9 ^ (0x52 ^ 0x1a)) <= StringDecoder7.D("\u0438\u0439", (byte) 33, 68).length()) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.E("\u04fd\u04fe\u04ff", (byte) 33, 69).length() < 0) {
            return;
        }
    }

    @Override
    protected void dispatch(AuthSession session, String command, String args) {
        // Any call ends in AbstractMethodError, so no session handling happens in this type.
        throw new AbstractMethodError();
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it. Each stored entry
     * stays fixed for the life of the class.
     */
    private static final class CallSiteCache {

        final Object value;

        final LinkageError error;

        @SuppressWarnings("unchecked")
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
            // Only the first writer to a null slot succeeds. Reading the slot back makes a thread
            // that lost the race use the winner's entry, so all callers see one outcome.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored failure is rethrown on every call, so a site that failed to link keeps
                // failing the same way and is never retried.
                throw error;
            }
            return value;
        }

        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                // The argument order is lookup, name, type, which matches the bootstrap's
                // parameters.
                final Object produced = bootstrap.invokeWithArguments(args);
                if (!(produced instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final CallSite site = (CallSite) produced;
                // args[2] is the requested MethodType. A site whose target has another type is
                // rejected here, before invokeExact could fail later.
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (final Error err) {
                throw err;
            } catch (final Throwable thrown) {
                // Checked exceptions and RuntimeExceptions, including the two thrown above, come
                // out as BootstrapMethodError, while Errors pass through unchanged.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                // Requires at least two parameters with a Lookup first, the shape needed to accept
                // the lookup and name passed in args.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final MethodHandle callable = MethodHandles.identity((Class<?>) args[2]);
                // The identity handle on the class in args[2] converts the bootstrap result to
                // that type and fails if the result doesn't fit.
                return callable.invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error err) {
                throw err;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as is, so the original error surfaces.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default, and each check below replaces it for
            // its matching exception type.
            LinkageError mapped = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(thrown.getMessage());
            }
            // Keeps the underlying cause when there is one, otherwise the reflective exception
            // itself.
            mapped.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return mapped;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            // The cast to T is erased, so any Throwable, checked or not, is rethrown unchanged.
            // The RuntimeException return type only lets callers write throw.
            throw (T) thrown;
        }

    }

    // Bootstrap that links the string call sites to a static method of this class.
    private static Object _2089677756(final MethodHandles.Lookup caller, final String name,
            final MethodType type) {
        try {
            // Looks up a static method of this class, adapts it to the call site's type with
            // asType, and returns it in a MutableCallSite.
            return new MutableCallSite(caller.findStatic(CryptoStringTable.class,
                    StringDecoder7.unmask("\u050d\u050b\u0509\u050b\u050e\u0509\u0513\u0510\u050e", (byte) 24, 69),
                    MethodType.fromMethodDescriptorString(
                            StringDecoderI2
                                    .decrypt("\u0425\u0447\u0449\u0429\u044d\u046c\u0464\u047a\u0466\u0435\u0473\u0469\u0477\u0471\u043a\u045f\u0481\u0480\u0478\u047e\u0478\u044d",
                                            (byte) 24, 68),
                            CryptoStringTable.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message ends with
            // the requested name and type.
            throw new RuntimeException(
                    StringDecoder7.C("\u0460\u046d\u046c\u042f\u046f\u046b\u0466\u046f\u047a\u0469\u0436\u0474\u0478\u0471\u0474\u047a\u043c\u07d6\u07d7\u07c8\u07d3\u07c6\u07da\u07a8\u07d2\u07b6\u0451",
                            (byte) 24, 67)
                            + name + StringDecoder7.B("\u00e9", (byte) 24, 66) + type.toString(),
                    e);
        }
    }

    private static String linkStringA(final int arg0, final long arg1) {
        // The first call links slot 0; later calls skip straight to the stored site or error.
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                final MethodHandle bootstrap = bootstrapHandle();
                cached = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrap, MethodHandles.lookup(), "-560266025", stringSiteType()), null);
            } catch (final LinkageError err) {
                cached = CallSiteCache.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable thrown) {
            // Errors raised by the linked target reach the caller unwrapped.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                // The handle is resolved with bootstrapType, so the bootstrap method's signature
                // must stay (Lookup, String, MethodType) returning Object.
                cached = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(CryptoStringTable.class, "_2089677756", bootstrapType()),
                        null);
            } catch (final ReflectiveOperationException error) {
                // A reflective failure is turned into a LinkageError before it is stored, so get()
                // can throw it without a checked declaration.
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (final LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringSiteType() {
        final Class<?>[] params = { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    private static String linkStringB(final int arg0, final long arg1) {
        // Works the same way as linkStringA, but uses slot 2 and links under a different name.
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                final MethodHandle bootstrap = bootstrapHandle();
                cached = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrap, MethodHandles.lookup(), "2111110047", stringSiteType()), null);
            } catch (final LinkageError err) {
                cached = CallSiteCache.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

}
