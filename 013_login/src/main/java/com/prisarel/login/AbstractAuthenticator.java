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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractAuthenticator extends AbstractTask {

    private static int encodedStrings = Integer.reverse(0);
    private static long keyLong = Long.reverse(7232070568213293706L);
    private static int keyInt = Integer.reverse(Integer.MIN_VALUE);
    private static long keyAltLong = Long.reverse(4926227558999599754L);
    private static long decryptKeyLo = Long.reverse(2305843009213693952L);
    private static int methodParamLen = Integer.reverse(1073741824);
    private static long textSeedIndex = Long.reverse(4926227558999599754L), prefixSaltLong = Long.reverse(2305843009213693952L);
    private static int subtitleKeyLo = 98_304 >>> 79 | 98_304 << -79;
    private static long sendTitleMethod = Long.reverse(4926227558999599754L), argArrayLen = Long.reverse(2305843009213693952L);
    private static int sqlIndexBits = Integer.reverse(536_870_912), fadeInIndex = Integer.reverse(-1);
    private static long fadeOutIndex = Long.reverse(7232070568213293706L);
    private static int constructorKeyLo = 80 >>> 4 | 80 << -4;
    private static long errorSaltLong = Long.reverse(4926227558999599754L), cacheSize = Long.reverse(2305843009213693952L);
    private static int exceptionTextIndex = Integer.reverse(1610612736);
    private static long textSaltLong = Long.reverse(4926227558999599754L), fieldSaltLong = Long.reverse(2305843009213693952L);
    private static int bedrockFlagValue = (14_680_064 >>> 181 | 14_680_064 << ~181 + 1) & ~0;
    private static int errorSuffixIndex = (112 >>> 68 | 112 << ~68 + 1) & ~0;
    private static long commonKey;

    // Cache of decrypted strings and their encrypted sources
    private static String[] classNameIndex = new String[bedrockFlagValue];
    private static String[] zeroOffset = new String[errorSuffixIndex];

    static {
        initTables();
    }

    private final String source, target;

    public AbstractAuthenticator(AuthEventReporter reporter, SyncConfig config, String source, String target) {
        super(reporter, config);
        this.source = source;
        this.target = target;
    }

    protected abstract void dispatch(Client client, String server, String args);

    // Decrypts the string at the given index on first use; the name is looked up by the call site bootstrap
    private static String a(int index, long dynamicKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k0 = dynamicKey ^ 4L ^ 0x190b4ce2850336e5L;
        if (classNameIndex[index] == null) {
            Cipher cipher;
            SecretKeyFactory SKF;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                SKF = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 26, 69));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (k0 >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (k0 << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, SKF.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            classNameIndex[index] = new String(cipher.doFinal(Base64.getDecoder().decode(zeroOffset[index])), StandardCharsets.UTF_8);
        }
        return classNameIndex[index];
    }

    private static void initTables() {
        try {
            commonKey = 5860475156188543522L;
            long dynamicKey = commonKey ^ 0x190b4ce2850336e5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory SKF = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] dynamicKey_0 = new byte[8];
            dynamicKey_0[0] = (byte) (dynamicKey >>> 56);
            for (int i = 1; i < 8; i++) {
                dynamicKey_0[i] = (byte) (dynamicKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, SKF.generateSecret(new DESKeySpec(dynamicKey_0)), new IvParameterSpec(new byte[8]));
            int limit = 0x00000001;
            for (int i = 0; i < limit; i++) {
                switch (i) {
                    case 0x00000000: {
                        zeroOffset[0x00000000] = StringDecoder7.C("", (byte) 39, 67);
                        zeroOffset[0x00000001] = StringDecoder7.B("", (byte) 39, 66);
                        zeroOffset[0x00000002] = StringDecoder7.E("", (byte) 39, 69);
                        zeroOffset[0x00000003] = StringDecoder7.A("", (byte) 39, 65);
                        zeroOffset[0x00000004] = StringDecoder7.D("", (byte) 39, 68);
                        zeroOffset[0x00000005] = StringDecoder7.D("", (byte) 39, 68);
                        zeroOffset[0x00000006] = StringDecoder7.B("", (byte) 39, 66);
                    }
                    break;
                    case 0x00000001: {
                        zeroOffset[0x00000000] = StringDecoder7.E("", (byte) 39, 69);
                        zeroOffset[0x00000001] = StringDecoder7.B("", (byte) 39, 66);
                        zeroOffset[0x00000002] = StringDecoder7.D("", (byte) 39, 68);
                        zeroOffset[0x00000003] = StringDecoder7.A("", (byte) 39, 65);
                        zeroOffset[0x00000004] = StringDecoder7.A("", (byte) 39, 65);
                        zeroOffset[0x00000005] = StringDecoder7.A("", (byte) 39, 65);
                        zeroOffset[0x00000006] = StringDecoder7.C("", (byte) 39, 67);
                    }
                    break;
                    case 0x00000002: {
                        zeroOffset[0x00000000] = StringDecoder7.B("", (byte) 39, 66);
                    }
                    break;
                    case 0x00000004: {
                        zeroOffset[0x00000000] = StringDecoder7.D("", (byte) 39, 68);
                    }
                    break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    protected void execute(AuthRequest request) {
        Client client = new Client(source, getConfig());
        Set<String> connection = client.listEntries(target);
        total = connection.size();

        for (String server_0 : connection) {
            try {
                String args = target + decryptSegment0(encodedStrings, keyLong) + server_0 + decryptSegment1(keyInt, keyAltLong ^ decryptKeyLo);
                dispatch(client, server_0, args);
            } catch (Exception e) {
                AuthLogger.error(decryptSegment2(methodParamLen, textSeedIndex ^ prefixSaltLong) + plugin.getName() + decryptSegment3(subtitleKeyLo, sendTitleMethod ^ argArrayLen) + (server_0 == null ? decryptSegment4(sqlIndexBits & fadeInIndex, fadeOutIndex) : (server_0 + decryptSegment5(constructorKeyLo, errorSaltLong ^ cacheSize))) + decryptSegment6(exceptionTextIndex, textSaltLong ^ fieldSaltLong), e);
            } finally {
                methodNameIndex += 1L;
            }
        }

        connection.clear();
        finish(request);
    }

    // Bootstrap that links each call site to the string decryptor
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType callsiteType) {
        try {
            MethodType mt = MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 58, 69), AbstractAuthenticator.class.getClassLoader());
            MethodHandle mh = lookup.findStatic(AbstractAuthenticator.class, new String(new byte[] {97}, StandardCharsets.UTF_8), mt);
            mh = mh.asType(callsiteType);
            return new MutableCallSite(mh);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 58, 65) + name + StringDecoder7.D("", (byte) 58, 68) + callsiteType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSegment0(int inlineKey, long dynamicKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(inlineKey, dynamicKey);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(AbstractAuthenticator.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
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

    private static String decryptSegment1(int inlineKey, long dynamicKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(inlineKey, dynamicKey);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSegment2(int inlineKey, long dynamicKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(inlineKey, dynamicKey);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSegment3(int inlineKey, long dynamicKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(inlineKey, dynamicKey);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSegment4(int inlineKey, long dynamicKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(inlineKey, dynamicKey);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSegment5(int inlineKey, long dynamicKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(inlineKey, dynamicKey);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSegment6(int inlineKey, long dynamicKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(inlineKey, dynamicKey);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (!(bsm.type().parameterCount() >= 2 && bsm.type().parameterType(0) == MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                MethodHandle identity = MethodHandles.identity((Class<?>) args[2]);
                Object result = bsm.invokeWithArguments(args);
                return identity.invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            else {
                LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    err = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    err = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    err = new NoSuchFieldError(ex.getMessage());
                }
                err.initCause((ex.getCause() == null ? ex : ex.getCause()));
                return err;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
