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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class LoginProfile implements FileNameProvider {

  @Getter(AccessLevel.NONE)
  private static final String[] decryptedStrings = new String[Integer.reverse(536870912)];
  
  @Getter(AccessLevel.NONE)
  private static final String[] encryptedStrings = new String[Integer.reverse(536870912)];

  static {
   initStrings();
  }

  
  private final boolean premium;
  private final String name;
  private final String title;
  private final String version;
  @Nullable
  private final String token;
  private final boolean verified;
  private final List<MessageTemplate> entries;


  // Decrypts and caches the string at the given index; resolved by name through bootstrap
  private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long l2 = l ^ 0x45L ^ 0xE57FA89AA55952DEL;
    if (decryptedStrings[n] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      } catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.E("", (byte)12, 69));
      }
      byte[] byArray = new byte[8];
      byArray[0] = (byte)(l2 >>> 56);
      for (int i = 1; i < 8; ++i) {
        byArray[i] = (byte)(l2 << i * 8 >>> 56);
      }
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
      decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[n];
  }

  private static void initStrings() {
    long l;
    long l2 = -7383401254592408924L;
    l = l2 ^ 0xE57FA89AA55952DEL;
    try {
      Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      byte[] byArray = new byte[8];
      byArray[0] = (byte)(l >>> 56);
      for (int i = 1; i < 8; ++i) {
        byArray[i] = (byte)(l << i * 8 >>> 56);
      }
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int index = 0; index < count; index++) {
        switch (index) {
          case 0: {
            encryptedStrings[0] = StringDecoder7.C("", (byte)65, 67);
            encryptedStrings[1] = StringDecoder7.C("", (byte)65, 67);
            encryptedStrings[2] = StringDecoder7.E("", (byte)65, 69);
            encryptedStrings[3] = StringDecoder7.E("", (byte)65, 69);
            break;
          }
          case 1: {
            encryptedStrings[0] = StringDecoder7.A("", (byte)65, 65);
            encryptedStrings[1] = StringDecoder7.F("", (byte)65, 70);
            encryptedStrings[2] = StringDecoder7.E("", (byte)65, 69);
            encryptedStrings[3] = StringDecoder7.D("", (byte)65, 68);
            break;
          }
          case 2: {
            encryptedStrings[0] = StringDecoder7.A("", (byte)65, 65);
            break;
          }
          case 4: {
            encryptedStrings[0] = StringDecoder7.A("", (byte)65, 65);
            break;
          }
          default: {
            break;
          }
        }
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  public LoginProfile(String name, String baseName, String version, @Nullable String suffix, MessageTemplate... entries) {
    this(name, baseName, version, suffix, true, true, entries);
  }

  public LoginProfile(String name, String baseName, String version, @Nullable String suffix, boolean isReady, boolean isLoaded, MessageTemplate... entries) {
    this.name = name.replace(LoginProfile.linkDecryptA(0, Long.reverse(-8698390892655472231L)), LoginProfile.linkDecryptB(512 >>> 105 | 512 << -105, Long.reverse(-8698390892655472231L)));
    this.title = baseName.replace(LoginProfile.linkDecryptC(2, Long.reverse(-8698390892655472231L)), LoginProfile.linkDecryptD(3, Long.reverse(-8698390892655472231L)));
    this.version = version;
    this.token = suffix;
    this.premium = isReady;
    this.verified = isLoaded;
    this.entries = Arrays.asList(entries);
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  // Bootstrap for the string call sites: binds them to the decryptor method "a"
  private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
    try {
      return new MutableCallSite(lookup.findStatic(LoginProfile.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)116, 70), LoginProfile.class.getClassLoader())).asType(methodType));
    } catch (Exception exception) {
      throw new RuntimeException(StringDecoder7.E("", (byte)116, 69) + string + StringDecoder7.E("", (byte)116, 69) + methodType.toString(), exception);
    }
  }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String linkDecryptA(int n, long l) {
        Linkage linkage = (Linkage)Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(LoginProfile.decryptHandle(), MethodHandles.lookup(), "", LoginProfile.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle decryptHandle() {
        Linkage linkage = (Linkage)Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginProfile.class, "", LoginProfile.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static String linkDecryptB(int n, long l) {
        Linkage linkage = (Linkage)Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(LoginProfile.decryptHandle(), MethodHandles.lookup(), "", LoginProfile.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkDecryptC(int n, long l) {
        Linkage linkage = (Linkage)Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(LoginProfile.decryptHandle(), MethodHandles.lookup(), "", LoginProfile.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkDecryptD(int n, long l) {
        Linkage linkage = (Linkage)Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(LoginProfile.decryptHandle(), MethodHandles.lookup(), "", LoginProfile.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        static Linkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            cells = new AtomicReferenceArray<Linkage>(5);
        }
    }
}
