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

import lombok.Generated;

public class DesStringDecoder2 implements CallSiteSource, FilterPredicate {
    private static int siteIndex;
    private static int argumentCount = Integer.reverse(Integer.MIN_VALUE);
    private static int cacheSize;
    private static long keySeed;
    private final PluginContext context;
    private static long siteKey;
    private static int optionIndex;
    private static int encryptedCount;
    private static long siteKeyMask;
    private static int optionCount;
    private static String[] decrypted;
    private static int argumentIndex = Integer.reverse(0);
    private static String[] encrypted;

    private static void decryption() {
        try {
            keySeed = -3985155933248274961L;
            long key = keySeed ^ 0x124029cdb3f35f5bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("\u017e\u0161\u0145\u015e\u018b\u018d\u017f\u015e\u018a\u0154\u0169\u0189\u0167\u0168\u0151\u017a\u016d\u0178\u0175\u017f\u0193\u016f\u0158\u0183\u019b\u015c\u016e\u0185\u0186\u0171\u01a2\u0185",
                                (byte) 74, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.B("\u017e\u0161\u0145\u015e\u018b\u018d\u017f\u015e\u018a\u0154\u0169\u0189\u0167\u0168\u0151\u017a\u016d\u0178\u0175\u017f\u0193\u016d\u019d\u016d\u019f\u0164\u0163\u0174\u015a\u01a9\u0185\u0162\u0195\u0189\u0168\u01a2\u0178\u0185\u0181\u016c\u0191\u01b1\u01b4\u017b",
                                (byte) 74, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("\u04ed\u04d6\u04c4\u0503\u04e3\u0500\u0507\u0509\u04ca\u04cf\u04df\u050f\u04e4\u04ec\u0515\u04d3\u04e6\u04fb\u04da\u04d6\u0521\u050f\u04e6\u04e7",
                                (byte) 74, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("\u0176\u0183\u014b\u0146\u018a\u0160\u014c\u0189\u015e\u018d\u0153\u016d\u0185\u0185\u0157\u0199\u0152\u0189\u017e\u019b\u015e\u018f\u0166\u0167",
                                (byte) 74, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public StringCipher3[] resolveAll(LoginPlugin plugin, AuthPlayer sender, LoginSession session, ResponseSink sink) {
        LogLevel level = LogLevel.INFO;
        Object[] args = new Object[argumentCount];
        args[argumentIndex] = linkSite(siteIndex, siteKey ^ siteKeyMask);
        Messages.sendToSender(sender, level, args);
        ResultOption[] options = new ResultOption[optionCount];
        options[optionIndex] = ResultOption.DEFAULT;
        return StringCipher3.resolveAll(sender, options);
    }

    @Override
    public boolean isAllowed(LoginPlugin plugin, AuthPlayer player, LoginSession session) {
        return plugin.getSettings().isEnabled();
    }

    static {
        siteIndex = Integer.reverse(0);
        siteKey = Long.reverse(-595517484287161069L);
        siteKeyMask = Long.reverse(-7205759403792793600L);
        optionCount = (33554432 >>> 249 | 33554432 << -249) & ~0;
        optionIndex = Integer.reverse(0);
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = (Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << ~255 + 1) & ~0;
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        decryption();
    }

    // Bootstrap method that links call sites to the decrypting method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        Object result;
        try {
            result = new MutableCallSite(lookup.findStatic(DesStringDecoder2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0534\u0556\u0558\u0538\u055c\u057b\u0573\u0589\u0575\u0544\u0582\u0578\u0586\u0580\u0549\u056e\u0590\u058f\u0587\u058d\u0587\u055c", (byte) 80, 70), DesStringDecoder2.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("\u056f\u057c\u057b\u053e\u057e\u057a\u0575\u057e\u0589\u0578\u0545\u0583\u0587\u0580\u0583\u0589\u054b\u08d5\u08dd\u08e0\u08d2\u08e1\u08de\u08e2\u08da\u055f", (byte) 80, 69) + name + StringDecoder7.F("\u0546", (byte) 80, 70) + type.toString(), exception);
        }
        return result;
    }

    // Decrypts the constant at the given index once and caches it
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = null;
        long key = l ^ 0x39L ^ 0x124029cdb3f35f5bL;
        if (decrypted[n] == null) {
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("\u046f\u047c\u047b\u043e\u047e\u047a\u0475\u047e\u0489\u0478\u0445\u0483\u0487\u0480\u0483\u0489\u044b\u07d5\u07dd\u07e0\u07d2\u07e1\u07de\u07e2\u07da", (byte) 29, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int index = 1;
            while (index < 8) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
                ++index;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[n])), StandardCharsets.UTF_8);
        }
        return decrypted[n];
    }

    @Generated
    public DesStringDecoder2(PluginContext context) {
        this.context = context;
    }

    @Override
    @Generated
    public PluginContext getContext() {
        return this.context;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Links the call site through the bootstrap method once, then invokes it
    private static String linkSite(final int n, final long l) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DesStringDecoder2.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linked = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return (Linkage) Linkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((Object) ((CallSite) made).getTarget().type()).equals(arguments[2])) return made;
                throw new WrongMethodTypeException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            if (!(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)) {
                throw new BootstrapMethodError();
            }
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class) arguments[2]).invoke(result);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(cause.getMessage());
            }
            linkageError.initCause(cause.getCause() == null ? cause : cause.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> cells;

        static {
            cells = new AtomicReferenceArray<>(2);
        }
    }
}
