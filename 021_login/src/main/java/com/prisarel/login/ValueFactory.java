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

@Generated
public class ValueFactory {

    @Generated
    private ParentHolder maskA;

    @Generated
    private String seedAe;

    @Generated
    public LoginMessage createFactory() {
        return new LoginMessage(maskA, seedAa2, limitAb, seedAc, limitT, index, seedAe);
    }
    
    @Generated
    private String seedAa2;

    @Generated
    private String limitAb;

    @Generated
    private String seedAc;

    @Generated
    private String limitT;

    @Generated
    private int index;

private static int indexN;

private static int keyQ;


private static int indexK;

private static String[] decodedStrings;

private static int limitZ;

private static long indexG;


private static int seedAa;

private static long keyV;

private static long sizeJ;

private static int zeroInt = Integer.reverse(0);

private static int seedW;


private static long indexS;

private static int keyL;

private static int sizeH;

private static long limitR;


private static long limitI;

private static int bitMaskT;

private static long seedD;

private static long keyM;

private static long limitX;

private static long keyY;

private static long limitC;

private static int flagE;

private static int flagF;

private static long keyB;

private static String[] encryptedStrings;

private static long limitO;


private static long keyP;


private static long keyU;

    static {
        keyB = Long.reverse(-2119930395025965443L);
        seedD = Long.reverse(-8358680908399640576L);
        flagE = (268435456 >>> 156 | 268435456 << ~156 + 1) & ~0;
        flagF = -1 >>> 186 | -1 << -186;
        indexG = Long.reverse(7968132770283945597L);
        sizeH = Integer.reverse(1073741824);
        limitI = Long.reverse(-2119930395025965443L);
        sizeJ = Long.reverse(-8358680908399640576L);
        indexK = (12582912 >>> 54 | 12582912 << ~54 + 1) & ~0;
        keyL = Integer.reverse(-1);
        keyM = Long.reverse(7968132770283945597L);
        indexN = (8 >>> 1 | 8 << -1) & ~0;
        limitO = Long.reverse(-2119930395025965443L);
        keyP = Long.reverse(-8358680908399640576L);
        keyQ = (320 >>> 102 | 320 << ~102 + 1) & ~0;
        limitR = Long.reverse(-2119930395025965443L);
        indexS = Long.reverse(-8358680908399640576L);
        bitMaskT = Integer.reverse(1610612736);
        keyU = Long.reverse(-2119930395025965443L);
        keyV = Long.reverse(-8358680908399640576L);
        seedW = -1073741823 >>> 158 | -1073741823 << ~158 + 1;
        limitX = Long.reverse(-2119930395025965443L);
        keyY = Long.reverse(-8358680908399640576L);
        limitZ = Integer.reverse(268435456);
        seedAa = Integer.reverse(268435456);
        decodedStrings = new String[limitZ];
        encryptedStrings = new String[seedAa];
        initStrings();
    }

private static void initStrings() {
      try {
            limitC = -4720273814410352313L;
            long key = limitC ^ 0x7f73ffd16168db95L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i ++) {
               keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));

 int length = 1;

 for (int i = 0; i < length;   i++) {
    switch (i) {
    case 0: {
        encryptedStrings[0] = StringDecoder7.F("", (byte) 53, 70);
        encryptedStrings[1] = StringDecoder7.A("", (byte) 53, 65);
        encryptedStrings[2] = StringDecoder7.B("", (byte) 53, 66);
        encryptedStrings[3] = StringDecoder7.D("", (byte) 53, 68);
        encryptedStrings[4] = StringDecoder7.A("", (byte) 53, 65);
        encryptedStrings[5] = StringDecoder7.C("", (byte) 53, 67);
        encryptedStrings[6] = StringDecoder7.D("", (byte) 53, 68);
        encryptedStrings[7] = StringDecoder7.B("", (byte) 53, 66);

        break ;
        }
    case 1: {
        encryptedStrings[0] = StringDecoder7.C("", (byte) 53, 67);
        encryptedStrings[1] = StringDecoder7.D("", (byte) 53, 68);
        encryptedStrings[2] = StringDecoder7.D("", (byte) 53, 68);
        encryptedStrings[3] = StringDecoder7.E("", (byte) 53, 69);
        encryptedStrings[4] = StringDecoder7.C("", (byte) 53, 67);
        encryptedStrings[5] = StringDecoder7.B("", (byte) 53, 66);
        encryptedStrings[6] = StringDecoder7.C("", (byte) 53, 67);
        encryptedStrings[7] = StringDecoder7.D("", (byte) 53, 68);

        break ;
        }
    case 2: {
        encryptedStrings[0] = StringDecoder7.E("", (byte) 53, 69);

         break ;
        }
    case 4: {
        encryptedStrings[0] = StringDecoder7.A("", (byte) 53, 65);

         break ;
                }
    default:
         break ;
            }
      }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

    @Generated
    public ValueFactory maskA(ParentHolder maskA) {
        this.maskA = maskA;
        return this;
    }

    @Generated
    public ValueFactory seedAe(String seedAe) {
        this.seedAe = seedAe;
        return this;
    }

    @Generated
    public ValueFactory index(int index) {
        this.index = index;
        return this;
    }

   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ValueFactory.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)61, 66), ValueFactory.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)61, 65) + name + StringDecoder7.C("", (byte)61, 67) + type.toString(), e);
      }
   }

   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

      key = key ^ 0x31L ^ 0x7f73ffd16168db95L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)32, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

    @Generated
    public ValueFactory limitAb(String limitAb) {
        this.limitAb = limitAb;
        return this;
    }

    @Generated
    public ValueFactory seedAc(String seedAc) {
        this.seedAc = seedAc;
        return this;
    }

    @Generated
    ValueFactory() {}

    @Generated
    public ValueFactory limitT(String limitT) {
        this.limitT = limitT;
        return this;
    }

    @Override
    @Generated
    public String toString() {
        return labelSite0(zeroInt, keyB ^ seedD) + maskA + labelSite1(flagE & flagF, indexG) + seedAa2
                + labelSite2(sizeH, limitI ^ sizeJ) + limitAb + labelSite3(indexK & keyL, keyM) + seedAc
                + labelSite4(indexN, limitO ^ keyP) + limitT + labelSite5(keyQ, limitR ^ indexS) + index
                + labelSite6(bitMaskT, keyU ^ keyV) + seedAe + labelSite7(seedW, limitX ^ keyY);
    }

    @Generated
    public ValueFactory seedAa2(String seedAa2) {
        this.seedAa2 = seedAa2;
        return this;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String labelSite0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ValueFactory.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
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

    private static String labelSite1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links the call sites used by toString and caches the result or the linkage failure per cell.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
