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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class PremiumIdentity extends IdentityType {

    public static final int DEFAULT_INDEX;

    private static long labelKeyA;
    private static long labelKeyB;
    private static int labelIndexA;
    private static long labelKeyC;
    private static long labelKeyD;
    private static int labelIndexB;
    private static long labelKeyE;
    private static long labelKeyF;
    private static int labelIndexC;
    private static long labelKeyG;
    private static int labelMaskA;
    private static int defaultIndex;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int decryptedStringsSize;
    private static int encryptedStringsSize;
    private static int decryptedIndexL;
    static {
        labelIndexA = 0;
        labelKeyA = -2234729106152008587L;
        labelKeyB = 2449958197289549824L;
        labelIndexB = '\020';
        labelKeyC = -2234729106152008587L;
        labelKeyD = 2449958197289549824L;
        labelIndexC = 1073741824 >>> 0;
        labelKeyE = -2234729106152008587L;
        labelKeyF = 2449958197289549824L;
        labelMaskA = '0';
        labelIndexA = Integer.reverse(labelIndexA);
        labelKeyA = Long.reverse(labelKeyA);
        labelKeyB = Long.reverse(labelKeyB);
        labelIndexB = Integer.rotateRight(labelIndexB, 4);
        labelKeyC = Long.reverse(labelKeyC);
        labelKeyD = Long.reverse(labelKeyD);
        labelIndexC = Integer.reverse(labelIndexC);
        labelKeyE = Long.reverse(labelKeyE);
        labelKeyF = Long.reverse(labelKeyF);
        labelMaskA = Integer.rotateRight(labelMaskA, 4);
        labelKeyG = -4396456927289846667L;
        decryptedIndexL = -1;
        labelKeyG = Long.reverse(labelKeyG);
        decryptedIndexL = Integer.reverse(decryptedIndexL);
        decryptedStringsSize = 536870912;
        decryptedStringsSize = Integer.reverse(decryptedStringsSize);
        encryptedStringsSize = 536870912;
        encryptedStringsSize = Integer.reverse(encryptedStringsSize);
        defaultIndex = 0;
        defaultIndex = 0 << 226 | 0 >>> -226;
        decryptedStrings = new String[decryptedStringsSize];
        encryptedStrings = new String[encryptedStringsSize];
        initEncryptedStrings();
        DEFAULT_INDEX = defaultIndex;
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrower) {
            if (thrower.getCause() instanceof LinkageError) return (LinkageError) thrower.getCause();
            LinkageError result = new IncompatibleClassChangeError(thrower.getMessage());
            if (thrower instanceof IllegalAccessException) result = new IllegalAccessError(thrower.getMessage());
            if (thrower instanceof NoSuchMethodException) result = new NoSuchMethodError(thrower.getMessage());
            if (thrower instanceof NoSuchFieldException) result = new NoSuchFieldError(thrower.getMessage());
            result.initCause(thrower.getCause() == null ? thrower : thrower.getCause());
            return result;
        }

        @SuppressWarnings({ "unchecked", "RedundantCast" })
        static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
            throw (T) value;
        }
    }

    private final String name;

    @Nullable private final UUID mojangId;
    @Nullable private final UUID bedrockId;

    // Lazily decrypts the string at the given index and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x3e8ec6a5682e0f35L;
        key ^= 68L;
        if (decryptedStrings[index] == null) {
            Cipher c = null;
            SecretKeyFactory skf = null;
            try {
                c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",(byte)88,66));
            }
            byte[] byteString = new byte[8];
            byteString[0] = (byte) (key >>> 56);
            int keyIndex = 1;
            while (keyIndex < 8) {
                byteString[keyIndex] = (byte) (key << 8 * keyIndex >>> 56);
                keyIndex ++;
            }
             c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(byteString)), new IvParameterSpec(new byte[8]));  decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static long cipherKeyLong;

    private static <T extends Throwable> RuntimeException rethrow(Throwable value) throws T {
        throw (T) value;
    }

    // Links the label call sites to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String label, MethodType targetType) {
        try {
            return new MutableCallSite(lookup.findStatic(PremiumIdentity.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("",(byte)18,65),PremiumIdentity.class.getClassLoader())).asType(targetType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",(byte)18,70) + label + StringDecoder7.A("",(byte)18,65) + targetType.toString(), e);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType labelType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache slot = CallSiteCache.cells.get(1);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PremiumIdentity.class,"",bootstrapType()), null);
            } catch (ReflectiveOperationException problem) {
                slot = CallSiteCache.keep(1, null, CallSiteCache.failure(problem));
            } catch (LinkageError problem) {
                slot = CallSiteCache.keep(1, null, problem);
            }
        }
        return (MethodHandle) slot.get();
    }

    private static String decodeLabelA(int index, long key) {
        CallSiteCache slot = CallSiteCache.cells.get(0);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError problem) {
                slot = CallSiteCache.keep(0, null, problem);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable problem) {
            throw CallSiteCache.pass(problem);
        }
    }

    private static String decodeLabelB(int index, long key) {
        CallSiteCache slot = CallSiteCache.cells.get(2);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError problem) {
                slot = CallSiteCache.keep(2, null, problem);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable problem) {
            throw CallSiteCache.pass(problem);
        }
    }

    private static String decodeLabelC(int index, long key) {
        CallSiteCache slot = CallSiteCache.cells.get(3);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError problem) {
                slot = CallSiteCache.keep(3, null, problem);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable problem) {
            throw CallSiteCache.pass(problem);
        }
    }

    private static String decodeLabelD(int index, long key) {
        CallSiteCache slot = CallSiteCache.cells.get(4);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError problem) {
                slot = CallSiteCache.keep(4, null, problem);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable problem) {
            throw CallSiteCache.pass(problem);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherKeyLong = -5896714618513572089L;
            long cipherKey = cipherKeyLong ^ 0x3e8ec6a5682e0f35L;
            Cipher c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] byteString = new byte[8];
            byteString[0] = (byte) (cipherKey >>> 56);
            int keyIndex = 1;
            while (keyIndex < 8) {
                byteString[keyIndex] = (byte) (cipherKey << 8 * keyIndex >>> 56);
                keyIndex ++;
            }
             c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(byteString)), new IvParameterSpec(new byte[8]));  int count = 1; for(int index=0;index<count;index++){
switch(index){
case 0:
encryptedStrings[0]=StringDecoder7.C("",(byte)96,67);encryptedStrings[1]=StringDecoder7.E("",(byte)96,69);encryptedStrings[2]=StringDecoder7.D("",(byte)96,68);encryptedStrings[3]=StringDecoder7.D("",(byte)96,68);
break;
case 1:
encryptedStrings[0]=StringDecoder7.F("",(byte)96,70);encryptedStrings[1]=StringDecoder7.A("",(byte)96,65);encryptedStrings[2]=StringDecoder7.B("",(byte)96,66);encryptedStrings[3]=StringDecoder7.C("",(byte)96,67);
break;
case 2:
encryptedStrings[0]=StringDecoder7.B("",(byte)96,66);
break;
case 4:
encryptedStrings[0]=StringDecoder7.C("",(byte)96,67);
break;
default:
break;
}
}
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    @Generated
    public String toString() {
        return decodeLabelA(labelIndexA,labelKeyA ^ labelKeyB) + this.getName() + decodeLabelB(labelIndexB,labelKeyC ^ labelKeyD) + this.getMojangId() + decodeLabelC(labelIndexC,labelKeyE ^ labelKeyF) + this.getBedrockId() + decodeLabelD((decryptedIndexL) & (labelMaskA),labelKeyG);
    }

    @Generated
    public PremiumIdentity(String name, @Nullable UUID mojangId, @Nullable UUID bedrockId) {
        this.name = name;
        this.mojangId = mojangId;
        this.bedrockId = bedrockId;
    }

    @Generated
    public String getName() {
        return this.name;
    }

    @Nullable
    @Generated
    public UUID getMojangId() {
        return this.mojangId;
    }

    @Nullable
    @Generated
    public UUID getBedrockId() {
        return this.bedrockId;
    }
}
