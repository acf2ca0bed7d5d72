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

public class PluginChannelHandler extends AbstractMessenger<BungeeBootstrap> {

    private static int keyIndexA;
    private static int keyIndexB = 0 >>> 230 | 0 << ~230 + 1;
    private static int cellOffset;
    private static String cipherTexts[];
    private static String plainTexts[];
    private static int plainLength;
    private static long unregisterSeed;
    private static long keySeedB;
    private static long keyBits;
    private static int channelIndex;
    private static int maskBits;
    private static long keySeedC;
    private static int cipherLength;
    /**
     * Same expression as keySeedB, so linkFirst and linkSecond receive equal long arguments.
     */
    private static long siteSeed = Long.reverse(8661896548124654008L);

    static {
        // Java takes int shift counts mod 32, so this is 131072 >>> 17 | 131072 << 15, which gives
        // 1 | 0 = 1.
        cellOffset = (131072 >>> 145 | 131072 << ~145 + 1) & ~0;
        maskBits = Integer.reverse(-1);
        keySeedB = Long.reverse(8661896548124654008L);
        channelIndex = (0 >>> 219 | 0 << -219) & ~0;
        keyIndexA = Integer.reverse(1073741824);
        unregisterSeed = Long.reverse(-3443779250247239240L);
        keySeedC = Long.reverse(-6341068275337658368L);
        plainLength = Integer.reverse(-1073741824);
        cipherLength = Integer.reverse(-1073741824);
        plainTexts = new String[plainLength];
        cipherTexts = new String[cipherLength];
        // The arrays must be sized before initStrings() runs, since it writes cipherTexts by index
        // and a(int, long) caches into plainTexts by the same index.
        initStrings();
    }

    // Fills the encrypted string table; entries are decrypted lazily by a(int, long).
    private static void initStrings() {
        try {
            keyBits = 2134534738763623435L;
            long key = keyBits ^ 0x7f2a55075557d2cL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (20 + 48), (byte) (47 + 22),
                    (byte) (9 + 74), (byte) (9 + 38), 67, (byte) (63 + 3), (byte) (49 + 18), (byte) (31 + 16),
                    (byte) (34 + 46), (byte) (12 + 63), (byte) (35 + 32), (byte) (45 + 38), (byte) (20 + 33), 80,
                    (byte) (64 + 33), (byte) (11 + 89), (byte) (78 + 22), (byte) (36 + 69), (byte) (61 + 49),
                    (byte) (85 + 18)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                    (byte) (54 + 14), 69, (byte) (19 + 64)}, StandardCharsets.UTF_8));

            // The long is split big-endian into the 8-byte key: byte i holds bits 63-8i down to
            // 56-8i, so 0x0102030405060708L gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte)(key << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        cipherTexts[0] = StringDecoder7.E("\u057b\u0563\u05a8\u055c\u055d\u058b\u05aa\u0564\u057c\u0570\u05ae\u0571\u0573\u0580\u057f\u0570\u058f\u056f\u0582\u0586\u058a\u0574\u0577\u05bf\u0595\u057b\u05a1\u05c0\u057c\u05af\u0596\u05b4", (byte) 114, 69);
                        cipherTexts[1] = StringDecoder7.E("\u059c\u0562\u0569\u0588\u057c\u058a\u05a7\u059a\u057f\u05a2\u0588\u057c\u0573\u05af\u059f\u05b7\u0571\u0574\u0583\u0571\u0595\u0579\u0577\u0593\u059a\u05a0\u0573\u0598\u05b9\u0580\u059e\u057e\u05a3\u05b6\u05ca\u0581\u057d\u05ac\u057f\u059b\u0581\u0599\u05cf\u0596", (byte) 114, 69);
                        cipherTexts[2] = StringDecoder7.E("\u059c\u0562\u0569\u0588\u057c\u058a\u05a7\u059a\u057f\u05a2\u0588\u057c\u0573\u05af\u059f\u05b7\u0571\u0574\u0583\u0571\u0595\u0579\u0577\u0593\u059a\u05a0\u0573\u0598\u05b9\u0580\u059e\u057e\u05a3\u05b6\u05ca\u0581\u057d\u05ac\u057f\u059b\u0581\u0599\u05cf\u0596", (byte) 114, 69);
                        break;
                    case 1:
                        cipherTexts[0] = StringDecoder7.D("\u0558\u0540\u0585\u0539\u053a\u0568\u0587\u0541\u0559\u054d\u058b\u054e\u0550\u055d\u055c\u054d\u056c\u054c\u055f\u0563\u0567\u0597\u058f\u0577\u0565\u0593\u0595\u056b\u0596\u0570\u0559\u059c", (byte) 114, 68);
                        cipherTexts[1] = StringDecoder7.A("\u01d1\u0197\u019e\u01bd\u01b1\u01bf\u01dc\u01cf\u01b4\u01d7\u01bd\u01b1\u01a8\u01e4\u01d4\u01ec\u01a6\u01a9\u01b8\u01a6\u01ca\u01ae\u01ac\u01c8\u01cf\u01d5\u01a8\u01cd\u01ee\u01b5\u01d3\u01b3\u01ce\u01f2\u01df\u01b6\u01b9\u01be\u01d3\u01e3\u01cc\u01fa\u01f4\u01cb", (byte) 114, 65);
                        cipherTexts[2] = StringDecoder7.F("\u059c\u0562\u0569\u0588\u057c\u058a\u05a7\u059a\u057f\u05a2\u0588\u057c\u0573\u05af\u059f\u05b7\u0571\u0574\u0583\u0571\u0595\u0579\u0577\u0593\u059a\u05a0\u0573\u0598\u05b9\u0580\u059e\u057e\u05a4\u0586\u05b3\u05b7\u0587\u05ac\u058c\u05be\u05c4\u05c7\u05cb\u0596", (byte) 114, 70);
                        break;
                    case 2:
                        cipherTexts[0] = StringDecoder7.E("\u0590\u057f\u05a2\u05aa\u0593\u059e\u056b\u057d\u05aa\u05a7\u0569\u058f\u059c\u0571\u0575\u0597\u0595\u0586\u0595\u058f\u05a5\u05aa\u0581\u0582", (byte) 114, 69);
                        break;
                    case 4:
                        cipherTexts[0] = StringDecoder7.E("\u055f\u0582\u0560\u057b\u05a5\u0578\u058c\u056a\u05a7\u057c\u056c\u0581\u0580\u05ac\u05a3\u05b1\u0571\u0588\u0588\u05b0\u05a6\u05aa\u0581\u0582", (byte) 114, 69);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable t) {
            // Checked exceptions from the crypto setup leave the static initializer unwrapped, so
            // class loading fails with the original exception.
            throw rethrow(t);
        }
    }

    /**
     * Casting to the inferred T lets any Throwable escape without a throws clause. It never
     * returns normally; callers write "throw rethrow(t)" so the compiler sees the branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Bootstrap for the string call sites; binds them to a(int, long).
    private static Object c(final MethodHandles.Lookup lookup, final String name,
            final MethodType methodType) {
        try {
            // asType adapts the handle to the exact type the call site asks for; if the types
            // cannot be adapted, the failure is reported below with the site name and type.
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(
                PluginChannelHandler.class, new String(new byte[]
                {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                    StringDecoder7.E("\u04fe\u0520\u0522\u0502\u0526\u0545\u053d\u0553\u053f\u050e\u054c\u0542\u0550\u054a\u0513\u0538\u055a\u0559\u0551\u0557\u0551\u0526", (byte) 26, 69), PluginChannelHandler.class.getClassLoader())).asType(methodType));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0466\u0473\u0472\u0435\u0475\u0471\u046c\u0475\u0480\u046f\u043c\u047a\u047e\u0477\u047a\u0480\u0442\u07d1\u07cb\u07b6\u07ba\u07ce\u07d9\u07e1\u07d3\u07cd\u07b1\u07d2\u07d7\u07e6\u045b", (byte) 26, 67) + name + StringDecoder7.B("\u00ed", (byte) 26, 66) + methodType.toString(), e);
            
        }
    }

    /**
     * Cell 0 holds this call site. Both a success and a LinkageError are stored, so later calls
     * reuse the site or rethrow the same error without bootstrapping again.
     */
    private static String linkFirst(final int i, final long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(0);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(0,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError callError) {
                callLinkage = CallLinkage.keep(0, null, callError);
            }
        }
        try {
            // invokeExact needs the (int, long)String shape here to match the site's target type
            // exactly, which CallLinkage.site checked.
            String ret = (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(i, l);
            return ret;
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 1 caches the handle to c; all three link methods share it. A failed lookup is turned
     * into a LinkageError and kept, so every later call throws it again.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage callLinkage = CallLinkage.cells.get(1);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(PluginChannelHandler.class, "c",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException callEx) {
                callLinkage = CallLinkage.keep(1, null, CallLinkage.failure(callEx));
            } catch (LinkageError callError) {
                callLinkage = CallLinkage.keep(1, null, callError);
            }
        }
        return (MethodHandle) callLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType siteType() {
        Class<?>[] types = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Same as linkFirst, but kept in cell 2 with its own call site.
     */
    private static String linkSecond(final int i, final long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(2);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(2,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError callError) {
                callLinkage = CallLinkage.keep(2, null, callError);
            }
        }
        try {
            String ret = (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(i, l);
            return ret;
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same as linkFirst, but kept in cell 3; it shares the site name with linkFirst yet links
     * separately.
     */
    private static String linkThird(final int i, final long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(3);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(3,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError callError) {
                callLinkage = CallLinkage.keep(3, null, callError);
            }
        }
        try {
            String ret = (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(i, l);
            return ret;
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Each cell is written at most once. Its entry holds either the linked value or the error to
     * throw on every use.
     */
    private static final class CallLinkage {

        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets the first writer win; a thread that loses the race gets the stored
         * entry, not its own.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested site type; a target of any other type would break the
                // invokeExact calls in the link methods.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable caught) {
                throw new BootstrapMethodError(caught);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least a Lookup and a name before it is invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object bootstrapped = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapped);
            } catch (Error e) {
                throw e;
            } catch (Throwable caught) {
                throw new BootstrapMethodError(caught);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the reflective exception is mapped
         * to the matching error type, with IncompatibleClassChangeError as the fallback.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveError) {
            if (reflectiveError.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveError.getCause();
            }
            LinkageError ex = new IncompatibleClassChangeError(reflectiveError.getMessage());
            if (reflectiveError instanceof IllegalAccessException) {
                ex = new IllegalAccessError(reflectiveError.getMessage());
            }
            if (reflectiveError instanceof NoSuchMethodException) {
                ex = new NoSuchMethodError(reflectiveError.getMessage());
            }
            if (reflectiveError instanceof NoSuchFieldException) {
                ex = new NoSuchFieldError(reflectiveError.getMessage());
            }
            // The cause points to the underlying cause when there is one, else to the reflective
            // exception itself.
            ex.initCause(reflectiveError.getCause() == null ? reflectiveError : reflectiveError.getCause());
            return ex;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable caught) throws T {
            throw (T) caught;
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long keyPart) throws
            InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long key = keyPart ^ 0x15L ^ 0x7f2a55075557d2cL;
        // A decrypted entry is cached, so the cipher is built only on the first call for each
        // index. Concurrent first calls may both decrypt and both write.
        if (plainTexts[index] == null) {
            {
                Cipher cipher;
                SecretKeyFactory secretKeyFactory;
                try {
                    cipher = Cipher.getInstance(new String(new byte[]{(byte) (9 + 59), (byte) (17 + 52),
                            (byte) (57 + 26), (byte) (5 + 42), 67, (byte) (51 + 15), 67, (byte) (2 + 45),
                            (byte) (76 + 4), (byte) (30 + 45), (byte) (56 + 11), (byte) (27 + 56), (byte) (42 + 11),
                            (byte) (28 + 52), (byte) (86 + 11), (byte) (4 + 96), (byte) (22 + 78), (byte) (22 + 83),
                            (byte) (33 + 77), (byte) (38 + 65)}, StandardCharsets.UTF_8));

                    secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                            68, 69, (byte) (75 + 8)}, StandardCharsets.UTF_8));

                } catch (Exception e) {
                    throw new RuntimeException(StringDecoder7.D("\u04cf\u04dc\u04db\u049e\u04de\u04da\u04d5\u04de\u04e9\u04d8\u04a5\u04e3\u04e7\u04e0\u04e3\u04e9\u04ab\u083a\u0834\u081f\u0823\u0837\u0842\u084a\u083c\u0836\u081a\u083b\u0840\u084f", (byte) 61, 68));

                }

                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(key >>> 56);
                for (int i = 1; i < keyBytes.length; ++i) {
                    keyBytes[i] = (byte)(key << (i * 8) >>> 56);
                }

                cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                        new IvParameterSpec(new byte[8]));

                // The stored entry is Base64 text. It is decoded before decryption and the
                // plaintext is read as UTF-8.
                plainTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
            }
        }
        return plainTexts[index];
    }

    public PluginChannelHandler(BungeeBootstrap bootstrap) {
        super(bootstrap);
    }

    @Override
    public void register(Object target, Object callback) {
        // A callback is checked before the target, so a wrong callback is reported even when the
        // target is also wrong. A null callback means the channel is only registered.
        if (callback != null && !(callback instanceof ListenerRegistrar)) {
            throw new IllegalArgumentException(linkFirst(keyIndexB, siteSeed) + callback.getClass().getCanonicalName());
        } else if (!(target instanceof String)) {
            throw new IllegalArgumentException(linkSecond(cellOffset & maskBits, PluginChannelHandler.keySeedB));
        } else {
            // The channel is registered with the proxy before the callback is attached, so a
            // failure in registerChannel leaves no callback registered.
            context.getLoader().getProxy().registerChannel((String)target);
            if (callback != null)
                context.register((Callback)callback, new Callback[channelIndex]);
        }
    }

    @Override
    public void register(Object target) {
        register(target, null);
    }

    @Override
    public void unregister(Object target) {
        // Only String channel names are accepted; anything else, null included, is rejected before
        // the proxy is touched.
        if (!(target instanceof String)) {
            throw new IllegalArgumentException(linkThird(keyIndexA, unregisterSeed ^ keySeedC));
        } else {
            context.getLoader().getProxy().unregisterChannel((String)target);
        }
    }
}
