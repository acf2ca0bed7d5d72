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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginHook extends AbstractAuthHandler {

    public LoginHook(LoginPlugin instance) {
        // flagB is 0, so the handler name is read from slot 0.
        super(instance, handlerName(flagB, flagH));
    }

    /**
     * Returns true only on a server platform, with the blocking entry absent, settings active,
     * Messages enabled, and the required or alternative entry present. Every other path returns
     * false, because flagOk, flagR, typeIndex and flagDenied are 0 and flagAllowed is 1.
     */
    @Override
    public boolean canLogin(AuthContext ctx, AuthPlayer player, AuthSession conn) {
        if (ctx.getPlatform().getType() != PlatformType.SERVER) {
            return flagOk != 0;
        }
        ObfuscatedPlayerRegistry registry = ctx.getRegistry();
        if (registry.contains(blockingEntry(siteSeedA, keyA ^ keyL))) {
            return flagR != 0;
        }
        if (!ctx.getSettings().isActive()) {
            return typeIndex != 0;
        }
        if (Messages.isEnabled()) {
            if (registry.contains(requiredEntry(siteSeedE, keyM ^ cacheKeyB)) ||
                    registry.contains(alternativeEntry(siteSeedB, cacheKeyD ^ keyJ))) {
                return (flagAllowed & 1) != 0;
            }
        }
        return (flagDenied & 1) != 0;
    }

    @Override
    public void execute(AuthContext ctx, AuthPlayer player, AuthSession conn, ChatMessenger ml) {
        // argCount is 0, so resolve always receives an empty argument array.
        Messages.resolve(player, MessageKey.NOT_LOGGED, motoLogin -> {
            // The token is substituted only when the message contains it. Otherwise the message is
            // sent unchanged.
            if (motoLogin.contains(messageToken(siteSeedD, keyF ^ keyK))) {
                ml.sendFormatted(motoLogin, tokenArgument(cacheKeyC, keyG ^ keyE), tokenValue(siteSeedC, keyH ^ keyI));
            } else {
                ml.send(motoLogin);
            }
        }, new Object[argCount]);
    }

    private static int stringCount;

    private static long cacheKeyB;

    private static int cacheKeyC;

    private static long cacheKeyD;

    private static int flagB = 0 >>> 144 | 0 << -144;

    private static int flagR;

    private static int flagAllowed;

    private static int siteSeedC;

    private static int siteSeedA;

    private static long keyE;

    private static long keyF;

    private static long keyG;

    private static long keyH;

    private static int stringCountD;

    private static long keyA;

    private static int flagDenied;

    private static int flagOk;

    private static long keyI;

    private static long keyJ;

    private static long flagH = Long.reverse(8876295655355698448L);

    private static int siteSeedE;

    private static long keyK;

    private static long keyL;

    private static int siteSeedB;

    private static int typeIndex;

    private static int siteSeedD;

    private static long keyM;

    private static int argCount;

    private static long seedKey;

    // Bootstrap for the string call sites; looked up by the name "c".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // name only appears in the error message and does not choose the target, so every accessor
        // links to the same decrypting method whatever name it passes.
        try {
            byte[] b44 = new byte[]{97};
            MethodType type2 = MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0137\u0159\u015b\u013b\u015f\u017e\u0176\u018c\u0178\u0147\u0185\u017b\u0189\u0183\u014c\u0171\u0193\u0192\u018a\u0190\u018a\u015f", (byte) 72, 66), LoginHook.class.getClassLoader());
            String str7 = new String(b44, StandardCharsets.UTF_8);
            // The lookup is created inside LoginHook, which is what lets findStatic reach a
            // private static method.
            MethodHandle wi2 = lookup.findStatic(LoginHook.class, str7, type2);
            // asType adapts the handle to the type the caller asked for, which is the type site()
            // then checks.
            return new MutableCallSite(wi2.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0172\u017f\u017e\u0141\u0181\u017d\u0178\u0181\u018c\u017b\u0148\u0186\u018a\u0183\u0186\u018c\u014e\u04d4\u04e9\u04e8\u04cb\u04e7\u04ed\u04db\u04e2\u04bb\u0163", (byte) 72, 66) +
                    name + StringDecoder7.C("\u04c7", (byte) 72, 67) + type.toString(), e);
        }
    }

    /**
     * Fills encryptedStrings with the Base64 text that a() decrypts on demand. Any failure,
     * checked or not, escapes the static initializer through rethrow.
     */
    private static void initEncodedStrings() {
        try {
            seedKey = 626997938043188471L;
            long encryptionKey = seedKey ^ 0x92535cc5696b2d3L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83,
                    53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));

            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into 8 big-endian key bytes: byte i holds bits 63-8i down to 56-8i.
            // For example, 0x0102030405060708L gives {1, 2, 3, 4, 5, 6, 7, 8}. DESKeySpec reads
            // exactly the first 8 bytes.
            keyBytes[0] = (byte) (encryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (encryptionKey << i * 8 >>> 56);
            }

            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

            int chunkInit = 1;
            for (int k = 0; k < chunkInit; k++) {
                switch (k) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u00dc\u00e6\u0102\u0106\u00fc\u00fd\u0102\u0104\u00ec\u0111\u00f3\u00f9", (byte) 25, 66);
                        encryptedStrings[1] = StringDecoder7.B("\u00dc\u00e6\u0102\u0106\u00fc\u00fd\u0102\u0104\u00ec\u0111\u00f3\u00f9", (byte) 25, 66);
                        encryptedStrings[2] = StringDecoder7.A("\u00f3\u0122\u010b\u00ff\u0128\u00ed\u0128\u00e8\u0133\u00ea\u0110\u0134\u0104\u0111\u0126\u0107\u0119\u0103\u0118\u0139\u0128\u0107\u0104\u0105", (byte) 25, 65);
                        encryptedStrings[3] = StringDecoder7.E("\u0536\u0508\u0509\u0541\u050c\u0550\u0554\u0515\u0541\u054e\u050f\u054c\u055a\u053c\u055c\u054a\u051b\u055f\u0535\u0540\u054b\u053b\u0528\u0529", (byte) 25, 69);
                        encryptedStrings[4] = StringDecoder7.D("\u0468\u0431\u044b\u043b\u0456\u044c\u045c\u0473\u0480\u0450\u0457\u0448", (byte) 25, 68);
                        encryptedStrings[5] = StringDecoder7.A("\u0125\u0101\u0120\u010d\u010b\u0107\u00f8\u0126\u00ec\u011b\u00ff\u012a\u012e\u0100\u010c\u0127\u0136\u0107\u0111\u0135\u0133\u0134\u0132\u011f\u011c\u00f9\u011c\u0125\u0140\u0120\u0105\u013c\u0141\u0101\u0124\u010b\u0120\u014e\u013c\u010c\u0131\u012e\u0120\u014a\u0114\u0125\u0131\u014a\u012e\u0133\u013a\u011b\u0159\u0137\u0124\u0125", (byte) 25, 65);
                        encryptedStrings[6] = StringDecoder7.C("\u044e\u0431\u0479\u0447\u046b\u047a\u0436\u045a\u045c\u0471\u046e\u0465\u045f\u0441\u0480\u0447\u0460\u045b\u048a\u0465\u0449\u045a\u046b\u0459\u046f\u048b\u044e\u0488\u048f\u046d\u046d\u0478\u0465\u0479\u046e\u0452\u045a\u0490\u0480\u048e\u045a\u049c\u0477\u0468", (byte) 25, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0542\u0524\u0545\u051b\u053a\u0549\u0526\u051d\u052e\u0538\u0555\u055a\u053a\u0545\u054a\u0538\u0537\u0527\u0541\u0521\u052a\u0561\u0528\u0529", (byte) 25, 70);
                        encryptedStrings[1] = StringDecoder7.F("\u0539\u052c\u054f\u0546\u051b\u0532\u052a\u052b\u0544\u0532\u0520\u051d", (byte) 25, 70);
                        encryptedStrings[2] = StringDecoder7.D("\u0442\u0471\u045a\u044e\u0477\u043c\u0477\u0437\u0482\u0439\u0461\u043b\u045c\u0478\u047c\u0467\u0484\u0487\u047d\u0460\u0478\u048c\u0453\u0454", (byte) 25, 68);
                        encryptedStrings[3] = StringDecoder7.A("\u0112\u00e4\u00e5\u011d\u00e8\u012c\u0130\u00f1\u011d\u012a\u00ec\u00ee\u0124\u010d\u0115\u0107\u0108\u0116\u00fa\u0105\u00f4\u013d\u0104\u0105", (byte) 25, 65);
                        encryptedStrings[4] = StringDecoder7.D("\u0436\u047b\u0452\u047b\u0434\u0430\u046f\u0436\u046b\u0457\u044d\u0471\u0463\u0464\u0473\u0444\u0466\u0487\u0459\u0480\u0485\u0456\u0453\u0454", (byte) 25, 68);
                        encryptedStrings[5] = StringDecoder7.C("\u0474\u0450\u046f\u045c\u045a\u0456\u0447\u0475\u043b\u046a\u044e\u0479\u047d\u044f\u045b\u0476\u0485\u0456\u0460\u0484\u0482\u0483\u0481\u046e\u046b\u0448\u046b\u0474\u048f\u046f\u0454\u048b\u0490\u0450\u0473\u045a\u046f\u049d\u048b\u045b\u0480\u047d\u0471\u0490\u0486\u04a7\u047a\u0478\u0492\u049e\u0463\u0494\u0469\u049c\u0473\u0474", (byte) 25, 67);
                        encryptedStrings[6] = StringDecoder7.B("\u00ff\u00e2\u012a\u00f8\u011c\u012b\u00e7\u010b\u010d\u0122\u011f\u0116\u0110\u00f2\u0131\u00f8\u0111\u010c\u013b\u0116\u00fa\u010b\u011c\u010a\u0120\u013c\u00ff\u0139\u0140\u011e\u011e\u0129\u0100\u0122\u010b\u011b\u0147\u0147\u012a\u0127\u011c\u0143\u0144\u0130\u0144\u012e\u0139\u012d\u012f\u0147\u0149\u0153\u012f\u014d\u0124\u0125", (byte) 25, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u00e6\u0124\u0124\u00e9\u00e4\u0102\u0130\u00e7\u011c\u0132\u00f3\u011f\u00f1\u0117\u010c\u010f\u0132\u0128\u0106\u0105\u012c\u012d\u0104\u0105", (byte) 25, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u011b\u00f3\u0114\u0115\u0124\u00fa\u00fd\u0123\u0101\u0104\u0106\u0104\u00ff\u0103\u0120\u0139\u012a\u0114\u012e\u012c\u0112\u0117\u0104\u0105", (byte) 25, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    // Decrypts and caches an encoded string; looked up by the name "a" from the bootstrap.
    private static String a(int index, long temp) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with 0x29 and with the same constant initEncodedStrings uses.
        // Key arguments passed to the accessors only work with this exact formula.
        long encryptionKey = temp ^ 0x29L ^ 0x92535cc5696b2d3L;

        // A null slot means not yet decrypted. Once a slot is filled it is returned without
        // touching the cipher again.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                byte[] bytes10 = new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105,
                        110, 103};
                String str2 = new String(bytes10, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(str2);

                byte[] bytes11 = new byte[]{68, 69, 83};
                String str3 = new String(bytes11, StandardCharsets.UTF_8);
                factory = SecretKeyFactory.getInstance(str3);
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08c7\u08dc\u08db\u08be\u08da\u08e0\u08ce\u08d5\u08ae", (byte) 111, 68));
            }

            byte[] keyBytes = new byte[8];

            // Same big-endian split as in initEncodedStrings.
            keyBytes[0] = (byte) (encryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (encryptionKey << i * 8 >>> 56);
            }

            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            // A null encrypted slot fails here. An index outside the arrays already failed at the
            // null check above.
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            decryptedStrings[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Rethrows any throwable, checked ones included, without wrapping or declaring it. The cast to
     * T is erased, and the RuntimeException return type only lets callers write "throw
     * rethrow(th)" so the compiler sees the branch end. It never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    private static String requiredEntry(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                // A LinkageError while linking is cached too, so later calls rethrow the same
                // error instead of linking again.
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            // invokeExact needs the (String) cast and the int and long argument types to match
            // decryptType exactly. Otherwise it throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String handlerName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(LoginHook.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to a LinkageError so they can be cached and
                // rethrown like linkage errors.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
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

    private static String tokenArgument(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String alternativeEntry(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String blockingEntry(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String messageToken(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String tokenValue(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Holds either a linked result or the LinkageError that linking raised. Each cell is owned by
     * exactly one method: 0 blockingEntry, 1 bootstrapHandle, 2 requiredEntry, 3 alternativeEntry,
     * 4 handlerName, 5 messageToken, 6 tokenArgument, 7 tokenValue. A new accessor needs a free
     * index and a larger array.
     */
    private static final class CallSiteCache {

        private final Object value;
        private final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Rethrows the cached LinkageError on every call instead of returning a value.
         */
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * First writer wins. compareAndSet only stores into an empty cell, so threads racing to
         * link the same cell all get back the one entry that landed. A cached failure is never
         * retried.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache.cells.compareAndSet(cell, null,
                new CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }

        /**
         * Errors pass through unchanged. Any other throwable, including the ClassCastException and
         * WrongMethodTypeException raised inside this try, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);

                if (!(made instanceof CallSite)) throw new ClassCastException();

                // arguments[2] is the requested MethodType. Callers invoke the target with
                // invokeExact, so a type that differs from (int, long)String is rejected here
                // rather than at the first call.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();

                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects a bootstrap that takes fewer than two parameters or whose first is not a Lookup.
         * The identity handle on arguments[2] casts the result to that class and fails on a
         * mismatch.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(
                    bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the exception
         * type picks the error, the last matching check winning and IncompatibleClassChangeError
         * being the default. The cause is kept on the result.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError e = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) e = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) e = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) e = new NoSuchFieldError(thrown.getMessage());
            e.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
            return e;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
    }

  static {
        flagOk = 0 >>> 116 | 0 << ~116 + 1;
        // Integer.reverse(Integer.MIN_VALUE) is 1, so blockingEntry reads slot 1.
        siteSeedA = Integer.reverse(Integer.MIN_VALUE);
        keyA = Long.reverse(-1211767509954212592L);
        keyL = Long.reverse(-7782220156096217088L);

        flagR = Integer.reverse(0);
        typeIndex = Integer.reverse(0);

        // This rotates right. 206 masked to 5 bits is 14, so 32768 >>> 14 gives 2, and the left
        // shift by 18 overflows to 0. siteSeedE is therefore 2.
        siteSeedE = 32768 >>> 206 | 32768 << ~206 + 1;
        keyM = Long.reverse(-1211767509954212592L);
        cacheKeyB = Long.reverse(-7782220156096217088L);

        // 12 rotated right by 2 gives 3, the slot read by alternativeEntry.
        siteSeedB = 12 >>> 226 | 12 << ~226 + 1;
        cacheKeyD = Long.reverse(-1211767509954212592L);
        keyJ = Long.reverse(-7782220156096217088L);

        flagAllowed = Integer.reverse(-2147483648);
        flagDenied = Integer.reverse(0);

        argCount = (0 >>> 187 | 0 << ~187 + 1) & ~0;

        // 536870912 is bit 29, which reverses to bit 2, giving slot 4.
        siteSeedD = Integer.reverse(536870912);
        keyF = Long.reverse(-1211767509954212592L);
        keyK = Long.reverse(-7782220156096217088L);

        // -1610612736 sets bits 31 and 29, which reverse to bits 0 and 2, giving slot 5.
        cacheKeyC = Integer.reverse(-1610612736);
        keyG = Long.reverse(-1211767509954212592L);
        keyE = Long.reverse(-7782220156096217088L);

        // 1572864 is bits 20 and 19. Rotated right by 18 that is 6, and the left part overflows to
        // 0.
        siteSeedC = (1572864 >>> 18 | 1572864 << ~18 + 1) & ~0;
        keyH = Long.reverse(-1211767509954212592L);
        keyI = Long.reverse(-7782220156096217088L);

        // -536870912 sets bits 31 to 29, so both counts are 7, covering slots 0 to 6, each read by
        // exactly one accessor.
        stringCount = Integer.reverse(-536870912);
        stringCountD = Integer.reverse(-536870912);
        // The arrays must exist before initEncodedStrings writes into them, so this order cannot
        // change.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[stringCountD];
        initEncodedStrings();
    }

}
