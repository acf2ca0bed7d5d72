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

import lombok.Generated;

public class ProtectedName extends ConcreteIdentity {
    private static int sizeA;
    private static int sizeB;
    public static final int limit;
    private final String knownName;
    private static int sizeC;
    private static long saltB = Long.reverse(1438662393172004041L);
    private static long seed;
    private static long keyA;
    private static long keyB;
    private static long keyC;
    private static int saltA = 0 >>> 148 | 0 << -148;
    private static int modeA;
    private static String[] encodedStrings;
    private static String[] decodedStrings;

    static {
        keyA = Long.reverse(3314649325744685056L);
        modeA = Integer.reverse(Integer.MIN_VALUE);
        keyC = Long.reverse(1438662393172004041L);
        keyB = Long.reverse(3314649325744685056L);
        sizeA = Integer.reverse(1073741824);
        sizeB = 2097152 >>> 116 | 2097152 << -116;
        sizeC = (65536 >>> 80 | 65536 << -80) & ~0;
        decodedStrings = new String[sizeA];
        encodedStrings = new String[sizeB];
        initStrings();
        limit = sizeC;
    }

    // Decrypts and caches an encoded string; resolved by its name "a" in bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte[] params = new byte[]{};
        long k = key ^ 116L ^ 0xfa9988e1ca0cd90eL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(params, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(params, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)99, 69));
            }
            byte[] encoded = new byte[8];
            encoded[0] = (byte)(k >>> 56);

            for(int i = 1; i < 8; ++i) {
                encoded[i] = (byte)(k << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(encoded);
            SecretKey secret = skf.generateSecret(keySpec);
            cipher.init(2, secret, new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        byte paramByte = (byte)97;

        try {
            MethodHandle mh = caller.findStatic(ProtectedName.class, new String(new byte[]{paramByte}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)29, 65), ProtectedName.class.getClassLoader()));
            mh = mh.asType(type);
            return new MutableCallSite(mh);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)29, 69) + name + StringDecoder7.D("", (byte)29, 68) + type.toString(), e);
        }
    }

    @Generated
    public ProtectedName(String knownName) {
        this.knownName = knownName;
    }

    private static void initStrings() {
        byte[] params = new byte[]{};
        try {
            seed = -7840523955761516600L;
            long k = seed ^ 0xfa9988e1ca0cd90eL;

            Cipher cipher = Cipher.getInstance(new String(params, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(params, StandardCharsets.UTF_8));

            byte[] encoded = new byte[8];
            encoded[0] = (byte)(k >>> 56);

            for(int i = 1; i < 8; ++i) {
                encoded[i] = (byte)(k << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(encoded);
            SecretKey secret = skf.generateSecret(keySpec);
            cipher.init(2, secret, new IvParameterSpec(new byte[8]));

            int limit = 1;

            for(int i = 0; i < limit; ++i) {
                switch(i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte)13, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte)13, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte)13, 65);
                        encodedStrings[1] = StringDecoder7.E("", (byte)13, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte)13, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte)13, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Generated
    public String getKnownName() {
        return this.knownName;
    }

    @Generated
    @Override
    public String toString() {
        return getBootstrapFirst(ProtectedName.saltA, ProtectedName.saltB ^ ProtectedName.keyA) + getKnownName() + getBootstrapSecond(ProtectedName.modeA, ProtectedName.keyC ^ ProtectedName.keyB);
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String getBootstrapFirst(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(0, CallSiteLinkage.createSite(getBootstrapHandle(), MethodHandles.lookup(), "", getCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.getLinked()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static MethodHandle getBootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(ProtectedName.class, "", getBootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linked = CallSiteLinkage.store(1, null, CallSiteLinkage.toError(exception));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(1, null, error);
            }
        }

        return (MethodHandle)linked.getLinked();
    }

    private static MethodType getBootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType getCallSiteType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String getBootstrapSecond(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(2, CallSiteLinkage.createSite(getBootstrapHandle(), MethodHandles.lookup(), "", getCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.getLinked()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(3);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(cell);
        }

        Object getLinked() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object createSite(MethodHandle bootstrap, Object... arguments) {
            Object made;
            try {
                made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }

            return made;
        }

        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            Object result;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                result = MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }

            return result;
        }

        static LinkageError toError(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
