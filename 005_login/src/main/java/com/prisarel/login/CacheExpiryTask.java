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
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class CacheExpiryTask extends TimerTask {
    final AuthService context;
    final Player2 session;
    private static String[] decryptedStrings;
    private static long longArg;
    private static long maskedLong;
    private static long longMask;
    private static int nonZeroFlag = 1;
    private static int removedMarker;
    private static int cacheSize;
    private static long desKeyBits;
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static int intArg;
    private static int primaryIntArg;

    static {
        removedMarker = 0;
        primaryIntArg = 0;
        longArg = Long.reverse(-302055156548862439L);
        intArg = 1;
        maskedLong = Long.reverse(4453746049954381337L);
        longMask = Long.reverse(-4179340454199820288L);
        cacheSize = 2;
        encryptedCount = 2;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType indyType) {
        try {
            final String methodName = new String(new byte[] { 97 }, StandardCharsets.UTF_8);
            final String methodType = StringDecoder7.F("", (byte) 92, 70);
            final Class<CacheExpiryTask> targetClass = CacheExpiryTask.class;
            final Class<CacheExpiryTask> methodOwner = CacheExpiryTask.class;
            final ClassLoader classLoader = methodOwner.getClassLoader();
            final MethodType targetMethodType = MethodType.fromMethodDescriptorString(methodType, classLoader);
            return new MutableCallSite(lookup.findStatic(targetClass, methodName, targetMethodType).asType(indyType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 92, 68) + s + StringDecoder7.B("", (byte) 92, 66) + indyType.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            desKeyBits = -7458476795775978564L;
            final long seed = desKeyBits ^ 0x591b067091ee032dL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(keyBytes);
            final javax.crypto.SecretKey key = skf.generateSecret(keySpec);
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            final int loopLimit = 1;
            for (int j = 0; j < loopLimit; ++j) {
                switch (j) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 49, 65);
                        continue;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 49, 68);
                        continue;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 49, 70);
                        continue;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 49, 67);
                        continue;
                    }
                }
            }
        }
        catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    // Looked up by name from the bootstrap method.
    private static String a(final int idx, final long xorKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long effectiveSeed = xorKey ^ 0x63L ^ 0x591b067091ee032dL;
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e2) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 26, 69));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (effectiveSeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (effectiveSeed << i * 8 >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(keyBytes);
            final SecretKey key = skf.generateSecret(keySpec);
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            final byte[] decoded = Base64.getDecoder().decode(encryptedStrings[idx]);
            decryptedStrings[idx] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    CacheExpiryTask(final AuthService context, final Player2 session) {
        this.context = context;
        this.session = session;
    }

    @Override
    public void run() {
        final boolean removed = this.context.sessionCache.asMap().remove(this.session) != null;
        // Only acts when nothing was removed from the cache.
        switch ((removed ? nonZeroFlag : removedMarker)) {
            case 0: {
                final Player2 player = this.context.playerService.getRegistry().find(this.session.getIdentifier());
                if (!this.session.equals(player)) {
                    return;
                }
                if (Messenger2.isEnabled()) {
                    this.session.sendMessage(decryptSiteA(primaryIntArg, longArg));
                    return;
                }
                this.session.sendMessage(decryptSiteB(intArg, maskedLong ^ longMask));
                return;
            }
            default:
                return;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSiteA(final int i, final long l) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CacheExpiryTask.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, Linkage.failure(e));
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] array;
        final Class<?>[] ptypes = array = new Class[3];
        final int n = 0;
        array[n] = MethodHandles.Lookup.class;
        final Class<String> clazz;
        final Class<String> parameterType = clazz = String.class;
        final int n2 = 1;
        array[n2] = parameterType;
        final Class<?> clazz2;
        final Class<?> parameterType2 = clazz2 = MethodType.class;
        final int n3 = 2;
        array[n3] = parameterType2;
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType decryptType() {
        final Class<?>[] array;
        final Class<?>[] ptypes = array = new Class[2];
        final int n = 0;
        array[n] = Integer.TYPE;
        final Class<Long> clazz;
        final Class<Long> parameterType = clazz = Long.TYPE;
        final int n2 = 1;
        array[n2] = parameterType;
        return MethodType.methodType(String.class, ptypes);
    }

    private static String decryptSiteB(final int i, final long l) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static final class Linkage {
        final Object local;
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> cells;

        Linkage(final Object that, final LinkageError error) {
            this.local = that;
            this.error = error;
        }

        static Linkage keep(final int idx, final Object that, final LinkageError error) {
            Linkage.cells.compareAndSet(idx, null, new Linkage(that, error));
            return Linkage.cells.get(idx);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.local;
        }

        static Object site(final MethodHandle mh, final Object... args) {
            try {
                final Object callSite = mh.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final Object wantedType = args[2];
                final CallSite cs = (CallSite)callSite;
                final MethodHandle target = cs.getTarget();
                if (!target.type().equals(wantedType)) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error err) {
                throw err;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle mh, final Object... args) {
            try {
                final MethodType type = mh.type();
                if (type.parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                final Class<?> lookupParam = (Class<?>)type.parameterType(0);
                if (lookupParam != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Object wantedType = args[2];
                final Class<?> wantedClass = (Class<?>)wantedType;
                final MethodHandle id = MethodHandles.identity(wantedClass);
                final Object result = mh.invokeWithArguments(args);
                final Object adapted = id.invoke(result);
                return adapted;
            }
            catch (Error err) {
                throw err;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            linkageError.initCause((e.getCause() == null) ? e : e.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            cells = new AtomicReferenceArray<Linkage>(3);
        }
    }
}
