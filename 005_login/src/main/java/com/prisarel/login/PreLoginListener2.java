package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.prisarel.login.bukkit.PlayerConnection;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

@RequiredArgsConstructor
public class PreLoginListener2 implements PluginModule {
  public static final boolean hasRawAddressMethod;
  private static final String resolvedText;

  // Links the string call sites to the decryption method.
  private static Object bootstrap(MethodHandles.Lookup lookup,
      String name, MethodType type) {
    try {
      return new MutableCallSite(
          lookup.findStatic(PreLoginListener2.class, new String(new byte[]{97},
              StandardCharsets.UTF_8), MethodType
              .fromMethodDescriptorString(StringDecoder7.B("", (byte) 108,
                  66), PreLoginListener2.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E(
          "",
          (byte) 108, 69) + name + StringDecoder7.B("", (byte) 108, 66)
          + type.toString(), e);
    }
  }

  private static int propertyIndex = 0;
  private static long propertyKey;

  // Decrypts the string at the given index once and caches it.
  private static String a(int index, long key2)
      throws InvalidAlgorithmParameterException,
      InvalidKeyException, InvalidKeySpecException, BadPaddingException,
      IllegalBlockSizeException {
    long key = key2 ^ 0x41L ^ 0x366ABDF0C61AEECEL;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {},
            StandardCharsets.UTF_8
        ));
        factory = SecretKeyFactory.getInstance(new String(
            new byte[] {},
            StandardCharsets.UTF_8
        ));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 70,
            70));
      }
      SecretKey key3 = factory.generateSecret(new DESKeySpec(
          new byte[] {(byte) (key >>> 56), (byte) (key << 8 >>> 56),
              (byte) (key << 16 >>> 56), (byte) (key << 24 >>> 56),
              (byte) (key << 32 >>> 56), (byte) (key << 40 >>> 56),
              (byte) (key << 48 >>> 56), (byte) (key << 56 >>> 56)}
      ));
      cipher.init(2, key3, new IvParameterSpec(new byte[] {0, 0, 0, 0, 0, 0,
          0, 0}));
      decryptedStrings[index] = new String(
          cipher.doFinal(Base64.getDecoder().decode(
              encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  private static int stringCount;
  private static int encryptedCount;
  private static int siteIndexGate;
  private static int allBitsMask;
  private static long siteKey;
  private static long keyPrimary;
  private static String[] encryptedStrings;
  private static String[] decryptedStrings;
  private static int siteIndexJ;
  private static long keySecondary;
  private static long keyTertiary;
  private static int emptyArgCount;
  private static int siteIndexN;
  private static int defaultFlag;
  private static long nameKey;

  private static final class Linkage {

    static final AtomicReferenceArray<Linkage> cells =
        new AtomicReferenceArray<Linkage>(4);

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

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object site = bootstrap.invokeWithArguments(args);
        if (!(site instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) site).getTarget().type()
            .equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return site;
      } catch (Error e) {
        throw e;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type()
            .parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2])
            .invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        error = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(e.getMessage());
      }
      error.initCause(e.getCause() == null ? e : e.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown)
        throws T {
      throw (T) thrown;
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(
      Throwable throwable) throws T {
    throw (T) throwable;
  }

  static {
    propertyKey = Long.reverse(-6335766058432211531L);
    nameKey = Long.reverse(-9079256848778919936L);
    stringCount = (50331648 >>> 184 | 50331648 << ~184 + 1) & ~0;
    encryptedCount = Integer.reverse(-1073741824);
    siteIndexGate = Integer.reverse(Integer.MIN_VALUE);
    allBitsMask = Integer.reverse(-1);
    siteKey = Long.reverse(3031721166498420149L);
    siteIndexJ = 16 >>> 131 | 16 << -131;
    keySecondary = Long.reverse(-6335766058432211531L);
    keyTertiary = Long.reverse(-9079256848778919936L);
    emptyArgCount = Integer.reverse(0);
    siteIndexN = (536870912 >>> 125 | 536870912 << -125) & ~0;
    defaultFlag = Integer.reverse(0);
    decryptedStrings = new String[stringCount];
    encryptedStrings = new String[encryptedCount];
    initStrings();
    resolvedText = resolveText(siteIndexGate & allBitsMask, siteKey);
    hasRawAddressMethod =
        ReflectionUtil.findMethod(AsyncPlayerPreLoginEvent.class, resolveName(siteIndexJ, keySecondary ^ keyTertiary),
            new Class<?>[emptyArgCount]) != null
            ? (siteIndexN & 1) != 0 : (defaultFlag & 1) != 0;
  }

  private static void initStrings() {
    try {
      keyPrimary = -5932414122591565803L;
      long decryptKey = keyPrimary ^ 0x366ABDF0C61AEECEL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {
      }, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(
          new byte[] {},
          StandardCharsets.UTF_8
      ));
      SecretKey secretKey = factory
          .generateSecret(new DESKeySpec(new byte[] {(byte) (decryptKey >>> 56),
              (byte) (decryptKey << 8 >>> 56), (byte) (decryptKey << 16 >>> 56),
              (byte) (decryptKey << 24 >>> 56), (byte) (decryptKey << 32 >>> 56),
              (byte) (decryptKey << 40 >>> 56), (byte) (decryptKey << 48 >>> 56),
              (byte) (decryptKey << 56 >>> 56)}));
      cipher.init(2, secretKey, new IvParameterSpec(new byte[] {0, 0, 0, 0, 0, 0, 0, 0}));
      switch (0) {
        case 0:
          encryptedStrings[0] = StringDecoder7.E("", (byte) 114, 69);
          encryptedStrings[1] = StringDecoder7.B("", (byte) 114, 66);
          encryptedStrings[2] = StringDecoder7.A("", (byte) 114, 65);
          break;
        case 1:
          encryptedStrings[0] = StringDecoder7.D("", (byte) 114, 68);
          encryptedStrings[1] = StringDecoder7.A("", (byte) 114, 65);
          encryptedStrings[2] =
              StringDecoder7.F("", (byte) 114, 70);
          break;
        case 2:
          encryptedStrings[0] = StringDecoder7.D("", (byte) 114, 68);
          break;
        case 4:
          encryptedStrings[0] = StringDecoder7.E("", (byte) 114, 69);
          break;
        default:
          break;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private final nLoginBukkit plugin;

  @EventHandler(priority = EventPriority.HIGHEST)
  public void onAsyncPreLogin(AsyncPlayerPreLoginEvent event) {
    if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
      return;
    }

    InetAddress address = event.getAddress();
    InetAddress rawAddress;
    try {
      rawAddress = event.getRawAddress();
    } catch (NoSuchMethodError ignore) {
      rawAddress = null;
    }

    PlayerConnection info = PlayerConnection.findCached(event.getName(), address, rawAddress);
    if (info == null) {
      return;
    }

    UUID uniqueId = info.uniqueId;
    ProfileEntry session = info.session;
    if (uniqueId == null && session == null) {
      return;
    }

    PlayerProfile profile = event.getPlayerProfile();
    if (uniqueId != null) {
      profile.setId(uniqueId);
    }
    if (session != null) {
      profile.setProperty(
          new ProfileProperty(resolveProperty(propertyIndex, propertyKey ^ nameKey), session.value, session.signature));
    }
  }

  private static String resolveName(int index, long salt) {
    Linkage linkage = Linkage.cells.get(2);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            stringSiteType()
        ), null);
      } catch (LinkageError e) {
        linkage = Linkage.keep(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }

  private static String resolveText(int index, long salt) {
    Linkage linkage = Linkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            stringSiteType()
        ), null);
      } catch (LinkageError e) {
        linkage = Linkage.keep(0, null, e);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }

  private static MethodHandle bootstrapHandle() {
    Linkage linkage = Linkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(
            1,
            MethodHandles.lookup().findStatic(PreLoginListener2.class, "", bootstrapType()),
            null
        );
      } catch (ReflectiveOperationException e) {
        linkage = Linkage.keep(1, null, Linkage.failure(e));
      } catch (LinkageError e) {
        linkage = Linkage.keep(1, null, e);
      }
    }
    return (MethodHandle) linkage.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
  }

  private static MethodType stringSiteType() {
    return MethodType.methodType(String.class, int.class, long.class);
  }

  private static String resolveProperty(int index, long salt) {
    Linkage linkage = Linkage.cells.get(3);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            stringSiteType()
        ), null);
      } catch (LinkageError e) {
        linkage = Linkage.keep(3, null, e);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
}
