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
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class UserSession implements Wrapper {

    private final String name;
    private final String title;
    private final Object payload;

    private static int site2Index;
    private static long site3Key;
    private static int site0Index = Integer.reverse(0);
    private static int site1Index;
    private static int decodedCount;
    private static int encodedCount;
    private static long site1Key;
    private static long seed;
    private static int site0Mask = -1 >>> 156 | -1 << ~156 + 1;
    private static long site2Mask;
    private static long site3Mask;
    private static long site1Mask;
    private static String[] encodedStrings;
    private static long site2Key;
    private static int site3Index;
    private static long site0Key = Long.reverse(1469180189511999546L);
    private static String[] decodedStrings;

    static {
        site1Index = (67108864 >>> 250 | 67108864 << ~250 + 1) & ~0;
        site1Key = Long.reverse(-1269008383929262022L);
        site1Mask = Long.reverse(-432345564227567616L);
        site2Index = 1 >>> 63 | 1 << ~63 + 1;
        site2Key = Long.reverse(-1269008383929262022L);
        site2Mask = Long.reverse(-432345564227567616L);
        site3Index = Integer.reverse(-1073741824);
        site3Key = Long.reverse(-1269008383929262022L);
        site3Mask = Long.reverse(-432345564227567616L);
        decodedCount = 512 >>> 39 | 512 << -39;
        encodedCount = (16777216 >>> 22 | 16777216 << -22) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    @Override
    public <T> T getValue() {
        return (T) payload;
    }

    @Override
    @Generated
    public String toString() {
        return decryptSite0(site0Index & site0Mask, site0Key) + getName() + decryptSite1(site1Index, site1Key ^ site1Mask) + getTitle() + decryptSite2(site2Index, site2Key ^ site2Mask) + getPayload() + decryptSite3(site3Index, site3Key ^ site3Mask);
    }

    // Looked up by this exact name from the call-site bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x5fL ^ 0xf4ecb6a6c0162a01L;
        if (decodedStrings[index] == null) {
            Cipher cipher2;
            SecretKeyFactory factory2;
            try {
                cipher2 = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 0, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(derivedKey >>> 56));
            for(int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher2.init(2, factory2.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            String decode = new String(cipher2.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
            decodedStrings[index] = decode;
        }

        return decodedStrings[index];
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String callSite, final MethodType type) {
        try {
            final MethodHandle method = lookup.findStatic(UserSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 93, 66), UserSession.class.getClassLoader()));
            return new MutableCallSite(method.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 93, 67) + callSite + StringDecoder7.E("", (byte) 93, 69) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            seed = 6631241851893040759L;
            long key = seed ^ 0xf4ecb6a6c0162a01L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));
            for(int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch(step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 68, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 68, 69);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 68, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 68, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 68, 66);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 68, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 68, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 68, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if(linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if(linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(UserSession.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }

        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class[] methodTypeSite = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, methodTypeSite);
    }

    private static MethodType stringSiteType() {
        Class[] methodTypeSite = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, methodTypeSite);
    }

    private static String decryptSite1(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if(linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if(linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if(linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if(this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object createSite(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if(!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if(!((CallSite)made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(failure.getMessage());
                if(failure instanceof IllegalAccessException) {
                    error = new IllegalAccessError(failure.getMessage());
                }

                if(failure instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(failure.getMessage());
                }

                if(failure instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(failure.getMessage());
                }

                ((LinkageError)error).initCause(failure.getCause() == null?failure:failure.getCause());
                return (LinkageError)error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
