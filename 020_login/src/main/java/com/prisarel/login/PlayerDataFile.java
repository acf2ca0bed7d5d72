package com.prisarel.login;

import java.io.File;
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

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerDataFile {
  private static long prefixKeyA;
  private static int enabledMarker = Integer.reverse(Integer.MIN_VALUE);
  private static long cipherSeed;
  private static long suffixKeyA;
  boolean loggedFlag;
  double distanceMoved;
  int timeoutTicks;
  private static long prefixKeyB;
  private static int suffixIndex;
  private static long suffixKeyB;
  boolean blockedFlag;
  boolean registeredFlag;
  boolean refreshedFlag;
  volatile SecretTag version = SecretTag.INITIAL;
  final File dataFile;
  private static String[] encrypted;
  float pitchOffset;
  Location lastLocation;
  private static String[] decrypted;
  boolean afkFlag;
  private static int prefixIndex = Integer.reverse(0);
  int attempts;
  private static int encryptedCount;
  float yawOffset;
  GameMode gameMode;
  private static int decryptedCount;
  final Player player;
  Location previousLocation;
  boolean lockedFlag;

  static {
    prefixKeyA = Long.reverse(9058059864720766079L);
    prefixKeyB = Long.reverse(-8502796096475496448L);
    suffixIndex = 1048576 >>> 212 | 1048576 << -212;
    suffixKeyA = Long.reverse(9058059864720766079L);
    suffixKeyB = Long.reverse(-8502796096475496448L);
    decryptedCount = (32 >>> 228 | 32 << -228) & ~0;
    encryptedCount = (16777216 >>> 183 | 16777216 << -183) & ~0;
    decrypted = new String[decryptedCount];
    encrypted = new String[encryptedCount];
    loadEncryptedStrings();
  }

  // Fills the table of encrypted strings that a(int, long) decrypts on demand.
  private static void loadEncryptedStrings() {
    try {
      cipherSeed = -130912865848840770L;
      long key = cipherSeed ^ 0xbb21c3b3dd7b228L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (59 + 9), (byte) (3 + 66),
          (byte) (64 + 19), (byte) (2 + 45), (byte) (58 + 9), (byte) (64 + 2), 67, (byte) (13 + 34),
          (byte) (71 + 9), (byte) (4 + 71), (byte) (55 + 12), (byte) (72 + 11), (byte) (51 + 2),
          (byte) (28 + 52), (byte) (65 + 32), (byte) (37 + 63), (byte) (44 + 56), (byte) (60 + 45),
          (byte) (48 + 62), (byte) (48 + 55)}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (13 + 55),
          (byte) (58 + 11), 83}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int shift = 1; shift < 8; shift++) {
        keyBytes[shift] = (byte) (int) (key << shift * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int stringCount = 1;
      for (int index = 0; index < stringCount; index++) {
        switch (index) {
          case 0:
            encrypted[0] = StringDecoder7.B("\u01a0\u01d3\u01d1\u01a0\u01df\u01a4\u01de\u01df\u01ea\u01e5\u01dc\u01eb\u01e9\u01b3\u01f3\u01e0\u01c7\u01c3\u01ae\u01cf\u01e8\u01f6\u01e9\u01e7\u01b5\u01f5\u01d8\u01cf\u01e3\u01d6\u01f9\u01ed",
                (byte) 119, 66);
            encrypted[1] = StringDecoder7.E("\u05a7\u057f\u0568\u0599\u0588\u0568\u05b0\u0581\u0566\u058b\u0596\u057b",
                (byte) 119, 69);
            break;
          case 1:
            encrypted[0] = StringDecoder7.E("\u0566\u0599\u0597\u0566\u05a5\u056a\u05a4\u05a5\u05b0\u05ab\u05a2\u05b1\u05af\u0579\u05b9\u05a6\u058d\u0589\u0574\u0595\u05ae\u05af\u05c0\u057f\u0582\u0595\u0595\u0599\u05be\u05c8\u05a3\u05a6",
                (byte) 119, 69);
            encrypted[1] = StringDecoder7.D("\u057d\u054c\u054e\u0553\u0567\u0572\u0587\u058b\u0557\u0559\u059b\u0562",
                (byte) 119, 68);
            break;
          case 2:
            encrypted[0] = StringDecoder7.E("\u05a6\u0581\u05a1\u0568\u057e\u0569\u05a4\u0590\u05aa\u056b\u0572\u0584\u0574\u0594\u0599\u0596\u0585\u05a6\u05ad\u05c0\u057d\u05bf\u0586\u0587",
                (byte) 119, 69);
            break;
          case 4:
            encrypted[0] = StringDecoder7.E("\u0580\u0598\u056c\u05a4\u058f\u059f\u0568\u0569\u05b2\u0595\u0596\u057b",
                (byte) 119, 69);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Generated
  public void setLastLocation(Location lastLocation) {
    this.lastLocation = lastLocation;
  }

  // Bootstrap method for the string call sites; links them to a(int, long).
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(PlayerDataFile.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.D("\u052d\u054f\u0551\u0531\u0555\u0574\u056c\u0582\u056e\u053d\u057b\u0571\u057f\u0579\u0542\u0567\u0589\u0588\u0580\u0586\u0580\u0555",
              (byte) 112, 68), PlayerDataFile.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.C("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08bf\u08ce\u08d2\u08ce\u08ad\u08d4\u08b0\u08b0\u08da\u08b2\u08c0\u055b",
          (byte) 112, 67) + name + StringDecoder7.D("\u053f", (byte) 112, 68)
          + type.toString(), e);
    }
  }

  @Generated
  public void setPreviousLocation(Location previousLocation) {
    this.previousLocation = previousLocation;
  }

  @Override
  @Generated
  public String toString() {
    return prefixSite(prefixIndex, prefixKeyA ^ prefixKeyB) + version + suffixSite(suffixIndex, suffixKeyA ^ suffixKeyB);
  }

  // Decrypts the string at the given index once and caches it.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long derivedKey = key ^ 0x51L ^ 0xbb21c3b3dd7b228L;
    if (decrypted[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (37 + 31), 69, (byte) (28 + 55),
            (byte) (36 + 11), (byte) (50 + 17), (byte) (8 + 58), (byte) (58 + 9), (byte) (24 + 23), 80,
            (byte) (41 + 34), (byte) (66 + 1), (byte) (4 + 79), (byte) (34 + 19), (byte) (71 + 9),
            (byte) (94 + 3), (byte) (91 + 9), (byte) (43 + 57), (byte) (37 + 68), (byte) (28 + 82),
            (byte) (85 + 18)}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (25 + 43), 69, 83},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.B("\u0182\u018f\u018e\u0151\u0191\u018d\u0188\u0191\u019c\u018b\u0158\u0196\u019a\u0193\u0196\u019c\u015e\u04d9\u04e8\u04ec\u04e8\u04c7\u04ee\u04ca\u04ca\u04f4\u04cc\u04da",
            (byte) 80, 66));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (derivedKey >>> 56);
      for (int shift = 1; shift < 8; shift++) {
        keyBytes[shift] = (byte) (int) (derivedKey << shift * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
    }
    return decrypted[index];
  }

  public void refreshFlag() {
    refreshedFlag = enabledMarker != 0;
  }

  public PlayerDataFile(Player player, File dataFile) {
    this.player = player;
    this.dataFile = dataFile;
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String prefixSite(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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
        linked = Linkage.keep(1,
            MethodHandles.lookup()
                .findStatic(PlayerDataFile.class, "c", bootstrapType()), null);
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

  private static String suffixSite(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

  // Lazily linked call sites and handles, each kept with its linkage error if linking failed.
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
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
