package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileBackedStore extends AbstractRowLoader {
  private static final long keyConst = Long.reverse(-17427522312345473L);
  private static final long keyPartA = Long.reverse(-7493989779944505344L);
  private static final long keyPartC = Long.reverse(7476562257632159871L);
  private static final int zeroOffset = 0;
  private static final int signBit = 1;
  private static final int highBit = 2;
  private static final int indexMask = -1;
  private static final int bitFlags = 3;
  private static final int bitMask = -1;
  private static final int shiftAmount = 4;
  private static final int tagMask = 5;
  private static final int maskB = 6;
  private static final int shiftCount = 7;
  private static final int allOnes = -1;
  private static long desSeed;
  private static String[] decodedStrings;
  private static String[] encodedStrings;

  static {
    decodedStrings = new String[8];
    encodedStrings = new String[8];
    initEncryptedStrings();
  }

  @Override
  protected void executeStatement(ConfigSource config) {
    File flatFile = new File(getFile(), decryptSite0(highBit & indexMask, keyPartC));
    this.retryFlag = DatabaseConnector.create(offsetLongB, flatFile, new Properties());
  }

  private static void initEncryptedStrings() {
    desSeed = -137497488446176257L;
    long key = desSeed ^ 0x19955539611b8d37L;
    Cipher cipher = null;

    byte[] empty = {};
    int idx = 0;


    try {
      cipher = Cipher.getInstance(new String(empty, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(empty, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int b = 1; b < 8; b++) {
        keyBytes[b] = (byte) (key << b * 8 >>> 56);
      }
      SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
      cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }

    for (int emptyStr = 1; idx < emptyStr; ++idx) {
      switch (idx) {
        case 0:
          encodedStrings[0] = StringDecoder7.F("", (byte) 60, 70);
          encodedStrings[1] = StringDecoder7.C("", (byte) 60, 67);
          encodedStrings[2] = StringDecoder7.B("", (byte) 60, 66);
          encodedStrings[3] = StringDecoder7.C("", (byte) 60, 67);
          encodedStrings[4] = StringDecoder7.C("", (byte) 60, 67);
          encodedStrings[5] = StringDecoder7.D("", (byte) 60, 68);
          encodedStrings[6] = StringDecoder7.E("", (byte) 60, 69);
          encodedStrings[7] = StringDecoder7.E("", (byte) 60, 69);
          break;

        case 1:
          encodedStrings[0] = StringDecoder7.B("", (byte) 60, 66);
          encodedStrings[1] = StringDecoder7.D("", (byte) 60, 68);
          encodedStrings[2] = StringDecoder7.F("", (byte) 60, 70);
          encodedStrings[3] = StringDecoder7.D("", (byte) 60, 68);
          encodedStrings[4] = StringDecoder7.B("", (byte) 60, 66);
          encodedStrings[5] = StringDecoder7.A("", (byte) 60, 65);
          encodedStrings[6] = StringDecoder7.F("", (byte) 60, 70);
          encodedStrings[7] = StringDecoder7.D("", (byte) 60, 68);
          break;

        case 2:
          encodedStrings[0] = StringDecoder7.C("", (byte) 60, 67);
          break;

        case 4:
          encodedStrings[0] = StringDecoder7.B("", (byte) 60, 66);
          break;
      }
    }
  }

  public FileBackedStore(PluginContext ctx) {
    super(ctx, PluginInfo.DEFAULT, decryptSite1(zeroOffset, keyConst ^ keyPartA), decryptSite2(signBit, keyPartC));
  }

  @Override
  protected void processRow(ResultSet result) throws SQLException {
    this.logPrefix = result.getString(decryptSite3(bitFlags & bitMask, keyPartC));
    String hashedPasswordField = result.getString(decryptSite4(shiftAmount, keyConst ^ keyPartA));
    String saltColumn = result.getString(decryptSite5(tagMask, keyConst ^ keyPartA));
    long longField = result.getLong(decryptSite6(maskB, keyConst ^ keyPartA));
    long identifier = result.getLong(decryptSite7(shiftCount & allOnes, keyPartC));

    addRow(this.logPrefix, hashedPasswordField, saltColumn, null,
        ctx -> ctx.setValues(identifier, longField));
  }

  // Decrypts the string in the given slot once and caches it.
  private static String a(int slot, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    key ^= 25L;
    key ^= 0x19955539611b8d37L;
    if (decodedStrings[slot] == null) {
      Cipher desCipher = null;
      SecretKeyFactory keyFactory = null;

      byte[] keyData = new byte[]{};

      try {
        desCipher = Cipher.getInstance(new String(keyData, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(keyData, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 18, 70));
      }

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);

      for (int index = 1; index < 8; index++) {
        keyBytes[index] = (byte) ((key << index * 8) >>> 56);
      }

      SecretKey derivedKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));

      byte[] ivBytes = new byte[8];
      IvParameterSpec iv = new IvParameterSpec(ivBytes);
      desCipher.init(2, derivedKey, iv);

      decodedStrings[slot] = new String(desCipher.doFinal(Base64.getDecoder().decode(encodedStrings[slot])),
          StandardCharsets.UTF_8);
    }

    return decodedStrings[slot];
  }

  private static Object createCallSite(Lookup lookup, String n, MethodType type) {
    // the call sites are bound to the static method named "a"
    String stubMethod = new String(new byte[]{97}, StandardCharsets.UTF_8);
    try {
      Class<?> ownerClass = com.prisarel.login.FileBackedStore.class;
      String methodDesc = StringDecoder7.F("", (byte) 1, 70);
      MethodType stubType = MethodType.fromMethodDescriptorString(methodDesc,
          com.prisarel.login.FileBackedStore.class.getClassLoader());

      MethodHandle initializedHandle = lookup.findStatic(ownerClass,
          stubMethod,
          stubType
      ).asType(type);

      return new MutableCallSite(initializedHandle);
    } catch (Exception ex) {
      String prefix = StringDecoder7.C("", (byte) 1, 67);
      String suffix = StringDecoder7.C("", (byte) 1, 67);
      throw new RuntimeException(prefix + n + suffix + type.toString(), ex);
    }
  }

  @Override
  public File getFile() {
    return super.getFile();
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static final class CallSiteLinker {
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(9);
    final Object value;
    final LinkageError error;

    CallSiteLinker(final Object value, final LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker keep(final int cell, final Object value, final LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(final MethodHandle bootstrap, final Object... args) {
      try {
        final Object value = bootstrap.invokeWithArguments(args);
        if (!(value instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) value).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return value;
      } catch (final Error e) {
        throw e;
      } catch (final Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static Object constant(final MethodHandle bootstrap, final Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (final Error e) {
        throw e;
      } catch (final Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static LinkageError failure(final ReflectiveOperationException cause) {
      if (cause.getCause() instanceof LinkageError) {
        return (LinkageError) cause.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException) {
        error = new IllegalAccessError(cause.getMessage());
      }
      if (cause instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(cause.getMessage());
      }
      if (cause instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(cause.getMessage());
      }
      error.initCause(cause.getCause() == null ? cause : cause.getCause());
      return error;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
      throw (T) t;
    }
  }

  private static String decryptSite0(int idx, long key) {
    CallSiteLinker snap = CallSiteLinker.cells.get(0);
    if (snap == null) {
      try {
        snap = CallSiteLinker.keep(0,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
      } catch (final LinkageError e) {
        snap = CallSiteLinker.keep(0, null, e);
      }
    }
    try {
      return (String) ((CallSite) snap.get()).getTarget().invokeExact(idx, key);
    } catch (final Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinker holder = CallSiteLinker.cells.get(1);
    if (holder == null) {
      try {
        holder = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(
            FileBackedStore.class, new String(new byte[]{}, StandardCharsets.UTF_8), bootstrapType()), null);
      } catch (final ReflectiveOperationException e) {
        holder = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
      } catch (final LinkageError e) {
        holder = CallSiteLinker.keep(1, null, e);
      }
    }
    return (MethodHandle) holder.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class,
        new Class<?>[]{Lookup.class, String.class, MethodType.class});
  }

  private static MethodType decryptType() {
    return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
  }

  private static String decryptSite1(int idx, long key) {
    CallSiteLinker snap = CallSiteLinker.cells.get(2);
    if (snap == null) {
      try {
        snap = CallSiteLinker.keep(2,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
      } catch (final LinkageError e) {
        snap = CallSiteLinker.keep(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) snap.get()).getTarget().invokeExact(idx, key);
    } catch (final Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String decryptSite2(int idx, long key) {
    CallSiteLinker snap = CallSiteLinker.cells.get(3);
    if (snap == null) {
      try {
        snap = CallSiteLinker.keep(3,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
      } catch (final LinkageError e) {
        snap = CallSiteLinker.keep(3, null, e);
      }
    }
    try {
      return (String) ((CallSite) snap.get()).getTarget().invokeExact(idx, key);
    } catch (final Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String decryptSite3(int idx, long key) {
    CallSiteLinker snap = CallSiteLinker.cells.get(4);
    if (snap == null) {
      try {
        snap = CallSiteLinker.keep(4,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
      } catch (final LinkageError e) {
        snap = CallSiteLinker.keep(4, null, e);
      }
    }
    try {
      return (String) ((CallSite) snap.get()).getTarget().invokeExact(idx, key);
    } catch (final Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String decryptSite4(int idx, long key) {
    CallSiteLinker snap = CallSiteLinker.cells.get(5);
    if (snap == null) {
      try {
        snap = CallSiteLinker.keep(5,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
      } catch (final LinkageError e) {
        snap = CallSiteLinker.keep(5, null, e);
      }
    }
    try {
      return (String) ((CallSite) snap.get()).getTarget().invokeExact(idx, key);
    } catch (final Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String decryptSite5(int idx, long key) {
    CallSiteLinker snap = CallSiteLinker.cells.get(6);
    if (snap == null) {
      try {
        snap = CallSiteLinker.keep(6,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
      } catch (final LinkageError e) {
        snap = CallSiteLinker.keep(6, null, e);
      }
    }
    try {
      return (String) ((CallSite) snap.get()).getTarget().invokeExact(idx, key);
    } catch (final Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String decryptSite6(int idx, long key) {
    CallSiteLinker snap = CallSiteLinker.cells.get(7);
    if (snap == null) {
      try {
        snap = CallSiteLinker.keep(7,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
      } catch (final LinkageError e) {
        snap = CallSiteLinker.keep(7, null, e);
      }
    }
    try {
      return (String) ((CallSite) snap.get()).getTarget().invokeExact(idx, key);
    } catch (final Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String decryptSite7(int idx, long key) {
    CallSiteLinker snap = CallSiteLinker.cells.get(8);
    if (snap == null) {
      try {
        snap = CallSiteLinker.keep(8,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
      } catch (final LinkageError e) {
        snap = CallSiteLinker.keep(8, null, e);
      }
    }
    try {
      return (String) ((CallSite) snap.get()).getTarget().invokeExact(idx, key);
    } catch (final Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

}
