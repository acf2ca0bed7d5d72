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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringPair {
    private static int flagMask = (33554432 >>> 56 | 33554432 << ~56 + 1) & ~0;

    private final String text;
    private static int mask = 037777777777 >>> 38 | 037777777777 << ~38 + 1;
    private static String[] encryptedStrings;
    private static long secondSeed = Long.reverse(2632053404184205155L);
    private static int secondIndex = 02000 >>> 10 | 02000 << ~10 + 1;
    private static int cacheSize = Integer.reverse(0xc0000000);
    private static int firstIndex = 0 >>> 247 | 0 << ~247 + 1;
    private final @Nullable String suffix;
    private static long desKeySeed;

    private static long thirdSeed = Long.reverse(2632053404184205155L);
    private static int encryptedSize = Integer.reverse(0xc0000000);
    private static String[] decryptedCache;

    private static long firstSeed = Long.reverse(2632053404184205155L);

    @Override
    public String toString() {
        String merged = linkFirst(firstIndex, firstSeed);
        String merged1 = this.getText();
        String merged2 = linkSecond(secondIndex, secondSeed);
        String merged3 = this.getSuffix();
        String merged4 = linkThird(flagMask & mask, thirdSeed);

        return String.valueOf(merged) +
                String.valueOf(merged1) +
                String.valueOf(merged2) +
                String.valueOf(merged3) +
                String.valueOf(merged4);
    }

    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            MethodHandle mh = l.findStatic(EncryptedStringPair.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.B("", (byte) 59, 66),
                            EncryptedStringPair.class.getClassLoader()));
            return new MutableCallSite(mh.asType(t));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.F("", (byte) 59, 70) + n + StringDecoder7.A("",
                            (byte) 59, 65) + t.toString(), e);
        }
    }

    public String getText() {
        return this.text;
    }

    public EncryptedStringPair(String text, @Nullable String suffix) {
        super();
        this.text = text;
        this.suffix = suffix;
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = -4113050502932504286L;
            long k = desKeySeed ^ 0x837F1CF953B717EDL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (k << i * 8 >>> 56);
            DESKeySpec ks = new DESKeySpec(keyBytes);
            cipher.init(2, skf.generateSecret(ks), new IvParameterSpec(new byte[8]));

            for (int i = 0, count = 1; i < count;) {
                switch (i) {
                    case 0:
                        EncryptedStringPair.encryptedStrings[0] = StringDecoder7.C("", (byte) 121, 67);
                        EncryptedStringPair.encryptedStrings[1] = StringDecoder7.F("", (byte) 121, 70);
                        EncryptedStringPair.encryptedStrings[2] = StringDecoder7.B("", (byte) 121, 66);
                        break;
                    case 1:
                        EncryptedStringPair.encryptedStrings[0] = StringDecoder7.F("", (byte) 121, 70);
                        EncryptedStringPair.encryptedStrings[1] = StringDecoder7.A("", (byte) 121, 65);
                        EncryptedStringPair.encryptedStrings[2] = StringDecoder7.C("", (byte) 121, 67);
                        break;
                    case 2:
                        EncryptedStringPair.encryptedStrings[0] = StringDecoder7.F("", (byte) 121, 70);
                        break;
                    case 4:
                        EncryptedStringPair.encryptedStrings[0] = StringDecoder7.B("", (byte) 121, 66);
                        break;
                    default:
                        break;
                }
                ++i;
            }
        } catch (Throwable throwable2) {
            throw rethrow(throwable2);
        }
    }

    public @Nullable String getSuffix() {
        return this.suffix;
    }

    // Named "a" because the bootstrap method looks it up by that name.
    private static String a(int index, long codedSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = codedSeed ^ 6L ^ 0x837F1CF953B717EDL;
        if (EncryptedStringPair.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                        StringDecoder7.E("", (byte) 41, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (k << i * 8 >>> 56);
            DESKeySpec ks = new DESKeySpec(keyBytes);
            cipher.init(2, skf.generateSecret(ks), new IvParameterSpec(new byte[8]));
            EncryptedStringPair.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(EncryptedStringPair.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return EncryptedStringPair.decryptedCache[index];
    }

    static {
        EncryptedStringPair.decryptedCache = new String[EncryptedStringPair.cacheSize];
        EncryptedStringPair.encryptedStrings = new String[EncryptedStringPair.encryptedSize];
        initEncryptedStrings();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkFirst(int index, long codedSeed) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError weird) {
                callSiteCache = CallSiteCache.keep(0, null, weird);
            }
        }
        try {
            String result = (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, codedSeed);
            return result;
        } catch(Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try{
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedStringPair.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException weird) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(weird));
            } catch (LinkageError weird) {
                callSiteCache = CallSiteCache.keep(1, null, weird);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[3];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType callSiteType() {
        Class<?>[] params = new Class[2];
        params[0] = int.class;
        params[1] = long.class;
        return MethodType.methodType(String.class, params);
    }

    private static String linkSecond(int index, long codedSeed) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError weird) {
                callSiteCache = CallSiteCache.keep(2, null, weird);
            }
        }
        try {
            String out = (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, codedSeed);
            return out;
        } catch(Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkThird(int index, long codedSeed) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError weird) {
                callSiteCache = CallSiteCache.keep(3, null, weird);
            }
        }
        try {
            String out = (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, codedSeed);
            return out;
        } catch(Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCache> cells;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int pos, final Object value, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(pos, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(pos);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle mh, Object... a) {
            try {
                Object object = mh.invokeWithArguments(a);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodHandle target = ((CallSite) object).getTarget();
                if (!target.type().equals(a[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle mh, Object... a) {
            try {
                MethodType type = mh.type();
                if (type.parameterCount() >= 2 && type.parameterType(0) == MethodHandles.Lookup.class) {
                    Object object = mh.invokeWithArguments(a);
                    return MethodHandles.identity((Class<?>) a[2]).invoke(object);
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(final ReflectiveOperationException o) {
            if (o.getCause() instanceof LinkageError) {
                return (LinkageError) o.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(o.getMessage());
            if (o instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(o.getMessage());
            }
            if (o instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(o.getMessage());
            }
            if (o instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(o.getMessage());
            }
            linkageError.initCause((o.getCause() == null) ? o : o.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T)throwable;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteCache>(4);
        }
    }
}
