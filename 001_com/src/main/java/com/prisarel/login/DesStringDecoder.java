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

public class DesStringDecoder extends CipherLoginRecord {
    private static int thirdIndex;
    private static int decryptedCount;
    private static int firstIndex = (0 >>> 73 | 0 << -73) & ~0;
    private static long secondKeyMask;
    private static long thirdKey;
    private static String[] decryptedStrings;
    private static int encryptedCount;
    private static long keySeed;
    private static long firstKey = Long.reverse(-2348529404226986037L);
    private static long firstKeyMask = Long.reverse(864691128455135232L);
    private static long secondKey;
    private static int secondIndex = Integer.reverse(Integer.MIN_VALUE);
    private static String[] encryptedStrings;

    static {
        secondKey = Long.reverse(-2348529404226986037L);
        secondKeyMask = Long.reverse(864691128455135232L);
        thirdIndex = 8192 >>> 108 | 8192 << ~108 + 1;
        thirdKey = Long.reverse(-3213220532682121269L);
        decryptedCount = 3072 >>> 202 | 3072 << -202;
        encryptedCount = (393216 >>> 113 | 393216 << -113) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    // Bootstrap for the call sites that resolve the decoder method "a"
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType invokerType) {
        try {
            return new MutableCallSite(caller.findStatic(DesStringDecoder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 91, 69), DesStringDecoder.class.getClassLoader())).asType(invokerType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 91, 65) + name + StringDecoder7.A("", (byte) 91, 65)
                    + invokerType.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x30L ^ 0xd13c4ff640f749d7L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 20, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i1 = 1; i1 < 8; i1++)
                keyBytes[i1] = (byte) (key << i1 * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Prepares a cipher from the key seed and fills the encrypted string table
    private static void loadEncryptedStrings() {
        try {
            keySeed = -3172295328483633413L;
            long key = keySeed ^ 0xd13c4ff640f749d7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 108, 66);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 108, 69);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 108, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 108, 65);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 108, 67);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 108, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 108, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 108, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static String siteDecodeFirst(int n, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(n, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(DesStringDecoder.class, "", bootstrapType());
                linker = CallSiteLinker.keep(1, handle, null);
            } catch (ReflectiveOperationException reflectiveException) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveException));
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linker.get();
    }

    private static MethodType bootstrapType() {

        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;

        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;

        MethodType methodType = MethodType.methodType(String.class, parameters);
        return methodType;
    }

    public DesStringDecoder(
        PluginHost pluginHost,
        ClassLoaderSource loader
    ) {
        super(
            pluginHost,
            loader,
                siteDecodeFirst(firstIndex, firstKey ^ firstKeyMask),
                siteDecodeSecond(secondIndex, secondKey ^ secondKeyMask),
                siteDecodeThird(thirdIndex, thirdKey),
            null
        );
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);

        final Object key;
        final LinkageError cause;

        CallSiteLinker(Object value, LinkageError error) {
            key = value;
            cause = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));

            return cells.get(cell);
        }

        Object get() {
            if (cause != null)
                throw cause;
            return key;
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))
                {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>)arguments[2];

                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) { throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments)
        {
            try
            {
                Object made = bootstrap.invokeWithArguments(arguments);

                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                CallSite callSite = (CallSite)made;

                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if ((thrown.getCause() instanceof LinkageError)) {
                return (LinkageError)thrown.getCause();
            }

            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());

            if ((thrown instanceof IllegalAccessException))
                linkageError = new IllegalAccessError(thrown.getMessage());
            if ((thrown instanceof NoSuchMethodException))
                linkageError = new NoSuchMethodError(thrown.getMessage());
            if ((thrown instanceof NoSuchFieldException)) {
                linkageError = new NoSuchFieldError(thrown.getMessage());
            }
            linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw ((T)thrown);
        }
    }

    private static String siteDecodeSecond(int n, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(2, null, linkageError);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteDecodeThird(int n, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(3, null, linkageError);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinker.pass(thrown);
        }
    }
}
