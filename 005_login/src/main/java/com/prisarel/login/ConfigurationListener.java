package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerConnection;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import io.netty.channel.Channel;
import io.papermc.paper.event.connection.configuration.AsyncPlayerConnectionConfigureEvent;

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
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;

@RequiredArgsConstructor
public class ConfigurationListener implements PluginModule {

  private final LoginPlugin2 plugin;

  @SuppressWarnings("UnstableApiUsage")
  @EventHandler
  public void onConfigure(AsyncPlayerConnectionConfigureEvent event) {
    var connection = event.getConnection();
    var channel = (Channel) SpigotReflectionUtil.getChannelFromPaperConnection(event.getConnection());
    if (channel == null) {
      connection.disconnect(ChatColorizer.toComponent(DurationFormatter.formatTemplate(new String[]{
          decryptSite0(0, Long.reverse(-4371163365747716186L) ^ Long.reverse(7061644215716937728L)),
          decryptSite1(1, Long.reverse(-4371163365747716186L) ^ Long.reverse(7061644215716937728L)),
          decryptSite2(2, Long.reverse(-6821121563037266010L)) + event.getClass().getSimpleName() + decryptSite3(3,
              Long.reverse(-4371163365747716186L) ^ Long.reverse(7061644215716937728L)),
          decryptSite4(4, Long.reverse(-6821121563037266010L)),
          decryptSite5(5, Long.reverse(-4371163365747716186L) ^ Long.reverse(7061644215716937728L))
      })));
      return;
    }

    var loginConnection = ((PlayerConnection) channel.attr(PlayerConnection.CONNECTION_KEY).get());
    if (loginConnection == null) {
      var message = decryptSite6(6, Long.reverse(-6821121563037266010L)) + connection.getProfile().getName() + decryptSite7(7,
          Long.reverse(-4371163365747716186L) ^ Long.reverse(7061644215716937728L)) + event.getClass().getSimpleName()
          + decryptSite8(8, Long.reverse(-4371163365747716186L) ^ Long.reverse(7061644215716937728L));
      Logger2.log(message, new Object[0]);

      connection.disconnect(ChatColorizer.toComponent(DurationFormatter.formatTemplate(new String[]{
          decryptSite9(9, Long.reverse(-4371163365747716186L) ^ Long.reverse(7061644215716937728L)),
          decryptSite10(10, Long.reverse(-6821121563037266010L)),
          decryptSite11(11, Long.reverse(-6821121563037266010L)) + message,
          decryptSite12(12, Long.reverse(-6821121563037266010L)),
          decryptSite13(13, Long.reverse(-6821121563037266010L))
      })));
      return;
    }

    // Hold the configuration phase until the callback signals completion.
    var future = new CompletableFuture<Void>();
    if (plugin.getManager().getProcessor().process(loginConnection.session, operation -> future.complete(null))) {
      future.join();
    }
  }

  private static String[] decrypted;
  private static String[] encrypted;
  private static long seed;

  static {
    decrypted = new String[14];
    encrypted = new String[14];
    initStrings();
  }

  private static void initStrings() {
    try {
      seed = 7345395800647756483L;
      var key = seed ^ 0x94ff4124a912e8a5L;
      var cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      var keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      var keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (var i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      var passes = 1;
      for (var pass = 0; pass < passes; pass++) {
        switch (pass) {
          case 0:
            encrypted[0] = StringDecoder7.D("", (byte) 39, 68);
            encrypted[1] = StringDecoder7.F("", (byte) 39, 70);
            encrypted[2] = StringDecoder7.C("", (byte) 39, 67);
            encrypted[3] = StringDecoder7.D("", (byte) 39, 68);
            encrypted[4] = StringDecoder7.D("", (byte) 39, 68);
            encrypted[5] = StringDecoder7.D("", (byte) 39, 68);
            encrypted[6] = StringDecoder7.F("", (byte) 39, 70);
            encrypted[7] = StringDecoder7.D("", (byte) 39, 68);
            encrypted[8] = StringDecoder7.E("", (byte) 39, 69);
            encrypted[9] = StringDecoder7.D("", (byte) 39, 68);
            encrypted[10] = StringDecoder7.F("", (byte) 39, 70);
            encrypted[11] = StringDecoder7.F("", (byte) 39, 70);
            encrypted[12] = StringDecoder7.E("", (byte) 39, 69);
            encrypted[13] = StringDecoder7.A("", (byte) 39, 65);
            break;
          case 1:
            encrypted[0] = StringDecoder7.B("", (byte) 39, 66);
            encrypted[1] = StringDecoder7.C("", (byte) 39, 67);
            encrypted[2] = StringDecoder7.F("", (byte) 39, 70);
            encrypted[3] = StringDecoder7.F("", (byte) 39, 70);
            encrypted[4] = StringDecoder7.F("", (byte) 39, 70);
            encrypted[5] = StringDecoder7.B("", (byte) 39, 66);
            encrypted[6] = StringDecoder7.F("", (byte) 39, 70);
            encrypted[7] = StringDecoder7.C("", (byte) 39, 67);
            encrypted[8] = StringDecoder7.F("", (byte) 39, 70);
            encrypted[9] = StringDecoder7.F("", (byte) 39, 70);
            encrypted[10] = StringDecoder7.A("", (byte) 39, 65);
            encrypted[11] = StringDecoder7.F("", (byte) 39, 70);
            encrypted[12] = StringDecoder7.C("", (byte) 39, 67);
            encrypted[13] = StringDecoder7.F("", (byte) 39, 70);
            break;
          case 2:
            encrypted[0] = StringDecoder7.D("", (byte) 39, 68);
            break;
          case 4:
            encrypted[0] = StringDecoder7.B("", (byte) 39, 66);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static String a(int index, long key)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
      IllegalBlockSizeException {
    key ^= 0x46;
    key ^= 0x94ff4124a912e8a5L;
    if (decrypted[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 125, 69));
      }
      var keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (var i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
    }
    return decrypted[index];
  }

  // Binds a call site to the static string lookup a(int, long).
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(ConfigurationListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 26, 65), ConfigurationListener.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 26, 70) + name + StringDecoder7.F("", (byte) 26, 70) + type.toString(), e);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decryptSite0(int index, long key) {
    ClassVector linked = ClassVector.cells.get(0);
    if (linked == null) {
      try {
        linked = ClassVector.keep(0,
            ClassVector.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = ClassVector.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw ClassVector.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    ClassVector linked = ClassVector.cells.get(1);
    if (linked == null) {
      try {
        linked = ClassVector.keep(1, MethodHandles.lookup().findStatic(ConfigurationListener.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = ClassVector.keep(1, null, ClassVector.failure(error));
      } catch (LinkageError error) {
        linked = ClassVector.keep(1, null, error);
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

  private static String decryptSite1(int index, long key) {
    ClassVector linked = ClassVector.cells.get(2);
    if (linked == null) {
      try {
        linked = ClassVector.keep(2,
            ClassVector.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = ClassVector.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget()
          .invokeExact(index, key);
    } catch (Throwable thrown) {
      throw ClassVector.pass(thrown);
    }
  }

  private static String decryptSite2(int index, long key) {
    ClassVector linked = ClassVector.cells.get(3);
    if (linked == null) {
      try {
        linked = ClassVector.keep(3,
            ClassVector.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = ClassVector.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw ClassVector.pass(thrown);
    }
  }

  private static String decryptSite3(int index, long key) {
    ClassVector linked = ClassVector.cells.get(4);
    if (linked == null) {
      try {
        linked = ClassVector.keep(4,
            ClassVector.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = ClassVector.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw ClassVector.pass(thrown);
    }
  }

  private static String decryptSite4(int index, long key) {
    ClassVector linked = ClassVector.cells.get(5);
    if (linked == null) {
      try {
        linked = ClassVector.keep(5,
            ClassVector.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = ClassVector.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw ClassVector.pass(thrown);
    }
  }

  private static String decryptSite5(int index, long key) {
    ClassVector linked = ClassVector.cells.get(6);
    if (linked == null) {
      try {
        linked = ClassVector.keep(6,
            ClassVector.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = ClassVector.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw ClassVector.pass(thrown);
    }
  }

  private static String decryptSite6(int index, long key) {
    ClassVector linked = ClassVector.cells.get(7);
    if (linked == null) {
      try {
        linked = ClassVector.keep(7,
            ClassVector.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = ClassVector.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw ClassVector.pass(thrown);
    }
  }

  private static String decryptSite7(int index, long key) {
    ClassVector linked = ClassVector.cells.get(8);
    if (linked == null) {
      try {
        linked = ClassVector.keep(8,
            ClassVector.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = ClassVector.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw ClassVector.pass(thrown);
    }
  }

  private static String decryptSite8(int index, long key) {
    ClassVector linked = ClassVector.cells.get(9);
    if (linked == null) {
      try {
        linked = ClassVector.keep(9,
            ClassVector.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = ClassVector.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw ClassVector.pass(thrown);
    }
  }

  private static String decryptSite9(int index, long key) {
    ClassVector linked = ClassVector.cells.get(10);
    if (linked == null) {
      try {
        linked = ClassVector.keep(10,
            ClassVector.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = ClassVector.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget()
          .invokeExact(index, key);
    } catch (Throwable thrown) {
      throw ClassVector.pass(thrown);
    }
  }

  private static String decryptSite10(int index, long key) {
    ClassVector linked = ClassVector.cells.get(11);
    if (linked == null) {
      try {
        linked = ClassVector.keep(11,
            ClassVector.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = ClassVector.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget()
          .invokeExact(index, key);
    } catch (Throwable thrown) {
      throw ClassVector.pass(thrown);
    }
  }

  private static String decryptSite11(int index, long key) {
    ClassVector linked = ClassVector.cells.get(12);
    if (linked == null) {
      try {
        linked = ClassVector.keep(12,
            ClassVector.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = ClassVector.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get())
          .getTarget()
          .invokeExact(index, key);
    } catch (Throwable thrown) {
      throw ClassVector.pass(thrown);
    }
  }

  private static String decryptSite12(int index, long key) {
    ClassVector linked = ClassVector.cells.get(13);
    if (linked == null) {
      try {
        linked = ClassVector.keep(13,
            ClassVector.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = ClassVector.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get())
          .getTarget()
          .invokeExact(index, key);
    } catch (Throwable thrown) {
      throw ClassVector.pass(thrown);
    }
  }

  private static String decryptSite13(int index, long key) {
    ClassVector linked = ClassVector.cells.get(14);
    if (linked == null) {
      try {
        linked = ClassVector.keep(14,
            ClassVector.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = ClassVector.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get())
          .getTarget()
          .invokeExact(index, key);
    } catch (Throwable thrown) {
      throw ClassVector.pass(thrown);
    }
  }

  private static final class ClassVector {

    static final AtomicReferenceArray<ClassVector> cells = new AtomicReferenceArray<>(15);

    final Object value;
    final LinkageError error;

    ClassVector(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static ClassVector keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new ClassVector(value, error));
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
        var made = bootstrap.invokeWithArguments(arguments);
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
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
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

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
