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

import lombok.Setter;
import lombok.experimental.Accessors;

@Setter
@Accessors(fluent = true, chain = true)
public class LoginSessionBuilder {
    private static long seedQ;
    private static long seedI;
    private ConnectionSettings connection;
    private static long cipherKey;
    private static int flagS;
    private static int flagV;
    private static String[] decryptedCache;
    private static long seedU;
    private static int flagT;
    private static int shiftE;
    private static int maskH;
    private static long seedB;
    private String token;
    private String username;
    private static int tableSize;
    private static long seedL;
    private static int countN;
    private static int maskP;
    private static long seedM;
    private static long seedG;
    private static long seedR;
    private String label;
    private static int maskK;
    private static int tableLength;
    private static long seedJ;
    private static long seedO;
    private int port;
    private static long seedD;
    private static long seedF;
    private static int zeroOffset = 0 >>> 244 | 0 << ~244+1 ;
    private static String[] encryptedStrings;
    private String password;
    private String region;
    private static long seedX;
    private static long seedW;

    LoginSessionBuilder() {}
   
    @Override
    public String toString() {
       return dynamicCall0(zeroOffset, seedB ^ seedD) + this.connection + dynamicCall1(shiftE, seedF ^ seedG) + this.username + dynamicCall2(maskH, seedI ^ seedJ) + this.password + dynamicCall3(maskK, seedL ^ seedM) + this.token + 
      dynamicCall4(countN, seedO) + this.label + dynamicCall5(maskP, seedQ ^ seedR) + this.port + dynamicCall6(flagS & flagT, seedU) + this.region + dynamicCall7(flagV, seedW ^ seedX);
      
    }

    public EncryptedStringTable3 build() {
       return new EncryptedStringTable3(this.connection, this.username, this.password, this.token, this.label, this.port, this.region);
    }

    static {
       seedB = Long.reverse(7391588492937501481L);
       seedD = Long.reverse(2882303761517117440L);
       shiftE = 512 >>> 41 | 512 << -41 ;
       seedF = Long.reverse(7391588492937501481L);
       seedG = Long.reverse(2882303761517117440L);
       maskH = (1 >>> 223 | 1 << ~223+1 ) & ~0 ;
       seedI = Long.reverse(7391588492937501481L);
       seedJ = Long.reverse(2882303761517117440L);
       maskK = Integer.reverse(-1073741824);
       seedL = Long.reverse(7391588492937501481L);
       seedM = Long.reverse(2882303761517117440L);
       countN = Integer.reverse(536870912);
       seedO = Long.reverse(5662206236027231017L);
       maskP = Integer.reverse(-1610612736);
       seedQ = Long.reverse(7391588492937501481L);
       seedR = Long.reverse(2882303761517117440L);
       flagS = Integer.reverse(1610612736);
       flagT = Integer.reverse(-1);
       seedU = Long.reverse(5662206236027231017L);
       flagV = Integer.reverse(-536870912);
       seedW = Long.reverse(7391588492937501481L);
       seedX = Long.reverse(2882303761517117440L);
       tableLength = Integer.reverse(268435456);
       tableSize = Integer.reverse(268435456);
       decryptedCache = new String[tableLength];
       encryptedStrings = new String[tableSize];
       initEncryptedStrings();
    }

    // Decrypts the table entry at the given index once and caches the result; looked up by name "a"
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
       long mixed = seed ^ 20L;
       long key = mixed ^ 0x7afe2dac8c7d3e75L;
       if ( decryptedCache[index] == null ) {
    	  Cipher cipher;
          SecretKeyFactory keyFactory;
          try {
             cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
             keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
          } catch (Exception e) {
             throw new RuntimeException(StringDecoder7.F("", (byte) 126, 70));
          }

          byte[] keyBytes = new byte[8];
          keyBytes[0] = (byte)((int)(key >>> 56));

          for(int i = 1; i < 8; ++i) {
             keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
          }

          cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
          decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
       }

       return decryptedCache[index];
    }

    // Bootstrap for the string call sites: binds them to the static decryptor
    private static Object linkCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
       try {
          return new MutableCallSite(lookup.findStatic(LoginSessionBuilder.class,
                new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 11, 66),
                      LoginSessionBuilder.class.getClassLoader()))
                .asType(type));
       } catch (Exception e) {
          throw new RuntimeException(StringDecoder7.B("", (byte) 11, 66) + name + StringDecoder7.C("", (byte) 11, 67)
                + type.toString(), e);
       }
    }

    private static void initEncryptedStrings() {

       try {
          cipherKey = -7720886140683933338L;
          long key = cipherKey ^ 0x7afe2dac8c7d3e75L;
          Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
          SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
          byte[] keyBytes = new byte[8];
          keyBytes[0] = (byte)((int)(key >>> 56));

          for(int i = 1; i < 8; ++i) {
             keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
          }

          cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

          for(int step = 0; step < 1; ++step) {
             switch(step) {
                case 0:
                   encryptedStrings[0] = StringDecoder7.C("", (byte) 94, 67);
                   encryptedStrings[1] = StringDecoder7.F("", (byte) 94, 70);
                   encryptedStrings[2] = StringDecoder7.A("", (byte) 94, 65);
                   encryptedStrings[3] = StringDecoder7.F("", (byte) 94, 70);
                   encryptedStrings[4] = StringDecoder7.B("", (byte) 94, 66);
                   encryptedStrings[5] = StringDecoder7.C("", (byte) 94, 67);
                   encryptedStrings[6] = StringDecoder7.D("", (byte) 94, 68);
                   encryptedStrings[7] = StringDecoder7.D("", (byte) 94, 68);
                   break;
                case 1:
                   encryptedStrings[0] = StringDecoder7.A("", (byte) 94, 65);
                   encryptedStrings[1] = StringDecoder7.F("", (byte) 94, 70);
                   encryptedStrings[2] = StringDecoder7.C("", (byte) 94, 67);
                   encryptedStrings[3] = StringDecoder7.F("", (byte) 94, 70);
                   encryptedStrings[4] = StringDecoder7.C("", (byte) 94, 67);
                   encryptedStrings[5] = StringDecoder7.A("", (byte) 94, 65);
                   encryptedStrings[6] = StringDecoder7.B("", (byte) 94, 66);
                   encryptedStrings[7] = StringDecoder7.F("", (byte) 94, 70);
                   break;
                case 2:
                   encryptedStrings[0] = StringDecoder7.F("", (byte) 94, 70);
                   break;
                case 4:
                   encryptedStrings[0] = StringDecoder7.C("", (byte) 94, 67);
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

	   private static String dynamicCall0(int index, long key) {
	      Linkage linked = Linkage.cells.get(0);
	      Object site;
	      if(linked == null) {
	         try {
	            site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
	            linked = Linkage.keep(0, site, null);
	         } catch (LinkageError error) {
	            linked = Linkage.keep(0, null, error);
	         }
	      }

	      try {
	         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
	      } catch (Throwable thrown) {
	         throw Linkage.pass(thrown);
	      }
	   }

	   private static MethodHandle bootstrapHandle() {
	      Linkage linked = Linkage.cells.get(1);
	      Object handle;
	      if(linked == null) {
	         try {
	            handle = MethodHandles.lookup().findStatic(LoginSessionBuilder.class, "", bootstrapType());
	            linked = Linkage.keep(1, handle, null);
	         } catch (ReflectiveOperationException error) {
	            linked = Linkage.keep(1, null, Linkage.failure(error));
	         } catch (LinkageError error) {
	            linked = Linkage.keep(1, null, error);
	         }
	      }

	      return (MethodHandle)linked.get();
	   }

	   private static MethodType bootstrapType() {
	      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
	      return MethodType.methodType(Object.class, parameters);
	   }

	   private static MethodType callSiteType() {
	      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
	      return MethodType.methodType(String.class, parameters);
	   }

	   private static String dynamicCall1(int index, long key) {
	      Linkage linked = Linkage.cells.get(2);
	      Object site;
	      if(linked == null) {
	         try {
	            site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
	            linked = Linkage.keep(2, site, null);
	         } catch (LinkageError error) {
	            linked = Linkage.keep(2, null, error);
	         }
	      }

	      try {
	         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
	      } catch (Throwable thrown) {
	         throw Linkage.pass(thrown);
	      }
	   }

	   private static String dynamicCall2(int index, long key) {
	      Linkage linked = Linkage.cells.get(3);
	      Object site;
	      if(linked == null) {
	         try {
	            site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
	            linked = Linkage.keep(3, site, null);
	         } catch (LinkageError error) {
	            linked = Linkage.keep(3, null, error);
	         }
	      }

	      try {
	         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
	      } catch (Throwable thrown) {
	         throw Linkage.pass(thrown);
	      }
	   }

	   private static String dynamicCall3(int index, long key) {
	      Linkage linked = Linkage.cells.get(4);
	      Object site;
	      if(linked == null) {
	         try {
	            site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
	            linked = Linkage.keep(4, site, null);
	         } catch (LinkageError error) {
	            linked = Linkage.keep(4, null, error);
	         }
	      }

	      try {
	         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
	      } catch (Throwable thrown) {
	         throw Linkage.pass(thrown);
	      }
	   }

	   private static String dynamicCall4(int index, long key) {
	      Linkage linked = Linkage.cells.get(5);
	      Object site;
	      if(linked == null) {
	         try {
	            site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
	            linked = Linkage.keep(5, site, null);
	         } catch (LinkageError error) {
	            linked = Linkage.keep(5, null, error);
	         }
	      }

	      try {
	         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
	      } catch (Throwable thrown) {
	         throw Linkage.pass(thrown);
	      }
	   }

	   private static String dynamicCall5(int index, long key) {
	      Linkage linked = Linkage.cells.get(6);
	      Object site;
	      if(linked == null) {
	         try {
	            site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
	            linked = Linkage.keep(6, site, null);
	         } catch (LinkageError error) {
	            linked = Linkage.keep(6, null, error);
	         }
	      }

	      try {
	         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
	      } catch (Throwable thrown) {
	         throw Linkage.pass(thrown);
	      }
	   }

	   private static String dynamicCall6(int index, long key) {
	      Linkage linked = Linkage.cells.get(7);
	      Object site;
	      if(linked == null) {
	         try {
	            site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
	            linked = Linkage.keep(7, site, null);
	         } catch (LinkageError error) {
	            linked = Linkage.keep(7, null, error);
	         }
	      }

	      try {
	         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
	      } catch (Throwable thrown) {
	         throw Linkage.pass(thrown);
	      }
	   }

	   private static String dynamicCall7(int index, long key) {
	      Linkage linked = Linkage.cells.get(8);
	      Object site;
	      if(linked == null) {
	         try {
	            site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
	            linked = Linkage.keep(8, site, null);
	         } catch (LinkageError error) {
	            linked = Linkage.keep(8, null, error);
	         }
	      }

	      try {
	         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
	      } catch (Throwable thrown) {
	         throw Linkage.pass(thrown);
	      }
	   }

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
	         if(this.error != null) {
	            throw this.error;
	         } else {
	            return this.value;
	         }
	      }

	      static Object site(MethodHandle boot, Object... args) {
	         try {
	            Object made = boot.invokeWithArguments(args);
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

	      static Object constant(MethodHandle boot, Object... args) {
	         try {
	            if(boot.type().parameterCount() >= 2 && boot.type().parameterType(0) == MethodHandles.Lookup.class) {
	               return MethodHandles.identity((Class<?>)args[2]).invoke(boot.invokeWithArguments(args));
	            } else {
	               throw new BootstrapMethodError();
	            }
	         } catch (Error error) {
	            throw error;
	         } catch (Throwable thrown) {
	            throw new BootstrapMethodError(thrown);
	         }
	      }

	      static LinkageError failure(ReflectiveOperationException thrown) {
	         if(thrown.getCause() instanceof LinkageError) {
	            return (LinkageError)thrown.getCause();
	         } else {
	            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
	            if(thrown instanceof IllegalAccessException) {
	               error = new IllegalAccessError(thrown.getMessage());
	            }

	            if(thrown instanceof NoSuchMethodException) {
	               error = new NoSuchMethodError(thrown.getMessage());
	            }

	            if(thrown instanceof NoSuchFieldException) {
	               error = new NoSuchFieldError(thrown.getMessage());
	            }

	            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
	            return error;
	         }
	      }

	      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
	         throw (T) thrown;
	      }

	}
}
