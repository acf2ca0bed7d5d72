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
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Getter;

public class SessionGate {
  private static int effectValue = 0;
  @Getter private final String name;
  private static int maskValue = 1;
  private static long counter = 2895794017201918220L;
  private final Collection<AccountInfo> accounts;
  private static int outputFlags = 1;
  private static final String[] decryptedStrings = new String[3];
  private static final String[] encodedStrings = new String[3];
  private static int opacityValue = 0;
  private static int nameLabelIndex = 0;
  private static long nameLabelKey = Long.reverse(3497502881332327444L);
  private static long nameLabelMask = Long.reverse(3746994889972252672L);
  private static int accountsLabelIndex = 1;
  private static long accountsLabelKey = Long.reverse(3497502881332327444L);
  private static long accountsLabelMask = Long.reverse(3746994889972252672L);
  private static int closingLabelIndex = 2;
  private static long closingLabelKey = Long.reverse(3497502881332327444L);
  private static long closingLabelMask = Long.reverse(3746994889972252672L);

  private static void initEncodedStrings() {
    try {
      long key = counter ^ 0x559501dc09988cf0L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)((int)(key >>> 56));
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
      }
      DESKeySpec keySpec = new DESKeySpec(keyBytes);

      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
      int tableCount = 1;
      for (int round = 0; round < tableCount; round++) {
        switch (round) {
          case 0:
            encodedStrings[0] = StringDecoder7.B("", (byte) 107, 66);
            encodedStrings[1] = StringDecoder7.D("", (byte) 107, 68);
            encodedStrings[2] = StringDecoder7.C("", (byte) 107, 67);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.C("", (byte) 107, 67);
            encodedStrings[1] = StringDecoder7.F("", (byte) 107, 70);
            encodedStrings[2] = StringDecoder7.E("", (byte) 107, 69);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.C("", (byte) 107, 67);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.A("", (byte) 107, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  static {
    initEncodedStrings();
  }

  public boolean isEmpty() {
    return accounts.isEmpty();
  }

  // Looked up by the name "a" from the bootstrap method.
  private static String a(int stringIndex, long keyCode) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long key = keyCode ^ 0x2cL ^ 0x559501dc09988cf0L;
    if (decryptedStrings[stringIndex] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try
      {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      }
      catch (Exception e) {
        throw new RuntimeException(StringDecoder7.B("", (byte) 41, 66));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)((int)(key >>> 56));
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
      }
      DESKeySpec keySpec = new DESKeySpec(keyBytes);

      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
      decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[stringIndex];
  }

  @Override
  @Generated
  public String toString() {
    return nameLabel(nameLabelIndex, nameLabelKey ^ nameLabelMask) + this.getName()
        + accountsLabel(accountsLabelIndex, accountsLabelKey ^ accountsLabelMask) + this.getAccounts()
        + closingLabel(closingLabelIndex, closingLabelKey ^ closingLabelMask);
  }

  public boolean matchesAccount(@Nullable Long playerId) {
    return playerId != null && !this.isEmpty() && this.accounts.stream().anyMatch(account -> account.id == playerId.longValue());
  }

  @Generated
  public Collection<AccountInfo> getAccounts() {
    return this.accounts;
  }

  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(SessionGate.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 93, 66), SessionGate.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("", (byte) 93, 69) + name + StringDecoder7.A("", (byte) 93, 65) + type.toString(), e);
    }
  }

  public boolean isAllowedFor(@Nullable Long playerId, int count) {
    return this.accounts.size() < count || this.matchesAccount(playerId) ? (opacityValue & 1) != 0 : (outputFlags & 1) != 0;
  }

  @Generated
  SessionGate(String name, Collection<AccountInfo> accounts) {
    this.name = name;
    this.accounts = accounts;
  }

  public boolean isAllowedCount(int count) {
    return this.accounts.size() >= count ? (maskValue & 1) != 0 : (effectValue & 1) != 0;
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String nameLabel(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(SessionGate.class, "", bootstrapType()), null);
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

  private static MethodType labelType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String accountsLabel(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String closingLabel(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Caches each lazily linked call site or the error raised while linking it.
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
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
