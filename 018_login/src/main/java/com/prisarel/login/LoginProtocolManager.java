package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.prisarel.login.bukkit.nLoginBukkit;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class LoginProtocolManager implements ModuleLifecycle {

  private static final String label;
  /**
   * Each of these int initialisers is a rotate. Shift counts are masked to their low five bits, so
   * 190 acts as 30 and -190 as 2. That gives 2 | 0 = 2, and encodedCount likewise comes to 2.
   */
  private static int decodedCount = (Integer.MIN_VALUE >>> 190 | Integer.MIN_VALUE << ~190 + 1) & ~0;
  private static int encodedCount = 128 >>> 70 | 128 << ~70 + 1;
  /**
   * 512 >>> (233 & 31 = 9) is 1, and 512 << 23 overflows to 0, so keySiteIndex is 1, the second
   * slot of the two-entry arrays.
   */
  private static int keySiteIndex = 512 >>> 233 | 512 << -233;
  private static long labelKeyA = Long.reverse(-5328950327602342914L);
  private static long labelKeyB = Long.reverse(4035225266123964416L);
  private static String[] decodedStrings = new String[decodedCount];
  private static String[] encodedStrings2 = new String[encodedCount];
  /**
   * 16 rotated this way gives 1, so start3 builds a one-element name array. stringIndex and
   * stringSiteIndex both evaluate to 0.
   */
  private static int encodedStrings = (16 >>> 100 | 16 << -100) & ~0;
  private static int stringIndex = 0 >>> 135 | 0 << -135;
  private static long cipherKey;
  private static int stringSiteIndex = (0 >>> 238 | 0 << -238) & ~0;
  private static long pairKeyA = Long.reverse(-5328950327602342914L);
  private static long pairKeyB = Long.reverse(4035225266123964416L);
  static {
    // This has to run before resolveLabel, because a decrypts from encodedStrings2 and would
    // otherwise find no entry at the index.
    initEncodedStrings();
    // labelKeyA ^ labelKeyB equals pairKeyA ^ pairKeyB, so the label and the name in start3 are
    // decrypted with the same key argument.
    label = resolveLabel(keySiteIndex, labelKeyA ^ labelKeyB);
  }

  private final nLoginBukkit plugin;
  private final ChatPacketListener packetListener;
  private ChatCommandPacketListener secondaryPacketListener;

  public LoginProtocolManager(nLoginBukkit plugin) {
    this.plugin = plugin;
    this.packetListener = new ChatPacketListener(plugin);
  }

  @Override
  public void start3() {
    ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();

    // The primary listener is registered on every start, whatever the config says.
    protocolManager.addPacketListener(packetListener);

    MinecraftVersion options = MinecraftVersion.getInstance();
    if (options.isEnabled(MinecraftVersion.flag)) {
      Class clientPlay = PacketType.Play.Client.class;
      String[] names = new String[encodedStrings];
      names[stringIndex] = resolveString(stringSiteIndex, pairKeyA ^ pairKeyB);
      // the secondary listener is only registered when the client packet type exposes the field
      if (ReflectionHelper.findFirstDeclaredField(clientPlay, names) != null) {
        // The instance is kept across restarts so that stop removes the same object that was
        // added.
        if (secondaryPacketListener == null) {
          secondaryPacketListener = new ChatCommandPacketListener(plugin);
        }
        protocolManager.addPacketListener(secondaryPacketListener);
      }
    }
  }

  @Override
  public void stop() {
    ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
    protocolManager.removePacketListener(packetListener);
    // This runs whenever the listener was ever created, including starts where the flag or field
    // check skipped registering it.
    if (secondaryPacketListener != null) {
      protocolManager.removePacketListener(secondaryPacketListener);
    }
  }

  @Nullable
  static String getPlayerMessage(nLoginBukkit plugin, Player player, String string) {
    return plugin.getPlayerHandler().getDecryptor().decrypt(plugin.getSessionCache().getKey(player), string);
  }

  // decrypts the encoded string at the given index once and caches it; looked up by name from c
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long hidden = key ^ 28L ^ 0x8dd0afef46219ddfL;
    // The check is not synchronised, so concurrent first calls may each decrypt, but they store
    // the same result in the same slot.
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));
      } catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.A("\u00f4\u0101\u0100\u00c3\u0103\u00ff\u00fa\u0103\u010e\u00fd\u00ca\u0108\u010c\u0105\u0108\u010e\u00d0\u0460\u0463\u046b\u045e\u0458\u0468\u0464\u0468\u045d\u0464\u0475", (byte) 9, 65));
      }

      // The key bytes are hidden taken big-endian. For hidden 0x0102030405060708, keyBytes would
      // be {1, 2, ..., 8}.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (hidden >>> 56);

      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) ((hidden << (i * 8)) >>> 56);
      }

      cipher.init(Cipher.DECRYPT_MODE,
                  keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                  new IvParameterSpec(new byte[8]));
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings2[index])), StandardCharsets.UTF_8);
    }

    return decodedStrings[index];
  }

  private static void initEncodedStrings() {
    try {
      cipherKey = 9208156567999074413L;
      long hidden = cipherKey ^ 0x8dd0afef46219ddfL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (hidden >>> 56);

      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) ((hidden << (i * 8)) >>> 56);
      }

      cipher.init(Cipher.DECRYPT_MODE,
                  keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                  new IvParameterSpec(new byte[8]));

      int total = 1;
      for (int i = 0; i < total; i++) {
        switch (i) {
          case 0:
            encodedStrings2[0] = StringDecoder7.D("\u057a\u055b\u0541\u0552\u0580\u0576\u053e\u0563\u0576\u055e\u057e\u054b\u055b\u055f\u055b\u0560\u054e\u0564\u0560\u055f\u0582\u055e\u055b\u055c", (byte) 113, 68);
            encodedStrings2[1] = StringDecoder7.C("\u057e\u055d\u054c\u0561\u054d\u0540\u0577\u055b\u0576\u0585\u053d\u055d\u0564\u0547\u0548\u0548\u055f\u0580\u055d\u056f\u0562\u0594\u0567\u0580\u0573\u0574\u058f\u0559\u059c\u0593\u057c\u0591", (byte) 113, 67);
            break;
          case 1:
            encodedStrings2[0] = StringDecoder7.B("\u01d3\u01b4\u019a\u01ab\u01d9\u01cf\u0197\u01bc\u01cf\u01b7\u01d6\u01d1\u019e\u01bd\u01e7\u01e0\u01b6\u01a9\u01a6\u01e4\u01c6\u01dd\u01b4\u01b5", (byte) 113, 66);
            encodedStrings2[1] = StringDecoder7.F("\u05a3\u0582\u0571\u0586\u0572\u0565\u059c\u0580\u059b\u05aa\u0562\u0582\u0589\u056c\u056d\u056d\u0584\u05a5\u0582\u0594\u0587\u0579\u05a4\u0595\u058f\u059f\u05a8\u0591\u05a0\u057d\u05be\u05b3\u0585\u05b7\u05c9\u05bf\u059d\u057d\u05b7\u05ac\u05b8\u05be\u05ce\u0595", (byte) 113, 70);
            break;
          case 2:
            encodedStrings2[0] = StringDecoder7.B("\u01a6\u01cf\u01d4\u01c5\u01a8\u01cc\u01b4\u01d2\u01db\u01bc\u01c0\u01a2\u01bc\u01d9\u01e2\u01a0\u019c\u01e0\u01cd\u01cb\u01d7\u01c7\u01b4\u01b5", (byte) 113, 66);
            break;
          case 4:
            encodedStrings2[0] = StringDecoder7.A("\u01c3\u01d4\u01a8\u019a\u01db\u0197\u0199\u01ca\u01b5\u01cf\u01b8\u01ad\u01b0\u01bd\u01b4\u01c4\u01d3\u01d7\u01d7\u01ce\u01da\u01b7\u01b4\u01b5", (byte) 113, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Any throwable leaves unwrapped. Inside the static initialiser, a non-Error surfaces as
      // ExceptionInInitializerError and the class fails to load.
      throw rethrow(thrown);
    }
  }

  // bootstrap method, looked up by name from bootstrapHandle
  private static Object c(MethodHandles.Lookup callerLookup, String invokedName, MethodType invokedType) {
    try {
      MethodHandle handle = callerLookup.findStatic(LoginProtocolManager.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04d3\u04f5\u04f7\u04d7\u04fb\u051a\u0512\u0528\u0514\u04e3\u0521\u0517\u0525\u051f\u04e8\u050d\u052f\u052e\u0526\u052c\u0526\u04fb", (byte) 82, 67), LoginProtocolManager.class.getClassLoader()));
      // This adapts the handle to the caller's requested type. site then requires the target type
      // to equal it exactly.
      MethodHandle adapted = handle.asType(invokedType);
      return new MutableCallSite(adapted);
    } catch (Exception exception) {
      throw new RuntimeException(StringDecoder7.A("\u0186\u0193\u0192\u0155\u0195\u0191\u018c\u0195\u01a0\u018f\u015c\u019a\u019e\u0197\u019a\u01a0\u0162\u04f2\u04f5\u04fd\u04f0\u04ea\u04fa\u04f6\u04fa\u04ef\u04f6\u0507\u0179", (byte) 82, 65) + invokedName + StringDecoder7.B("\u015d", (byte) 82, 66) + invokedType.toString(), exception);
    }
  }

  /**
   * The caller writes "throw rethrow(x)" so the compiler sees the path end. T infers as unchecked,
   * so checked exceptions pass without wrapping.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static final class CallSiteLinkage {
    /**
     * Slot 0 holds the label call site, slot 1 the bootstrap handle, and slot 2 the string call
     * site.
     */
    static final AtomicReferenceArray<LoginProtocolManager.CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

    final Object value;

    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static LoginProtocolManager.CallSiteLinkage keep(int i, Object value, LinkageError error) {
      // Only the first linkage stored per slot is kept, whether success or failure. Returning
      // cells.get(i) makes racing callers all use that winner.
      cells.compareAndSet(i, null, new LoginProtocolManager.CallSiteLinkage(value, error));
      return cells.get(i);
    }

    Object get() {
      // A failed link is thrown again as the same error on every later call instead of being
      // retried.
      if (error != null)
        throw error;
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite))
          throw new ClassCastException();
        CallSite site = (CallSite) result;
        // args[2] is the requested MethodType, and a call site of any other type is rejected.
        if (!site.getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException();
        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      // This maps a reflective exception to the matching LinkageError. Each later check overrides
      // the IncompatibleClassChangeError default.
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
      // The cause is the underlying cause when present, otherwise the exception itself.
      error.initCause(e.getCause() == null ? e : e.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }

  private static MethodHandle bootstrapHandle() {
    LoginProtocolManager.CallSiteLinkage mutableSiteLinkage = LoginProtocolManager.CallSiteLinkage.cells.get(1);
    if(mutableSiteLinkage == null) {
      try {
        mutableSiteLinkage = LoginProtocolManager.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginProtocolManager.class, new String(new byte[] {99}, StandardCharsets.UTF_8), bootstrapType()), null);
      } catch (java.lang.ReflectiveOperationException E) {
        mutableSiteLinkage = LoginProtocolManager.CallSiteLinkage.keep(1, null, LoginProtocolManager.CallSiteLinkage.failure(E));
      } catch (LinkageError error) {
        mutableSiteLinkage = LoginProtocolManager.CallSiteLinkage.keep(1, null, error);
      }
    }

    return (MethodHandle) mutableSiteLinkage.get();
  }

  /**
   * This must match c's parameter list exactly, because findStatic resolves by exact type.
   */
  private static MethodType bootstrapType() {
    Class<?>[] arguments = (Class<?>[]) new Class<?>[3];

    arguments[0] = MethodHandles.Lookup.class;
    arguments[1] = String.class;
    arguments[2] = MethodType.class;

    return MethodType.methodType(Object.class, arguments);
  }

  /**
   * This matches a's signature (int, long) -> String, which the invokeExact calls below depend on.
   */
  private static MethodType stringType() {
    Class<?>[] arguments = (Class<?>[]) new Class<?>[2];

    arguments[0] = int.class;
    arguments[1] = long.class;

    return MethodType.methodType(String.class, arguments);
  }

  private static String resolveString(int index, long key) {
    LoginProtocolManager.CallSiteLinkage linked = LoginProtocolManager.CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = LoginProtocolManager.CallSiteLinkage.keep(2, LoginProtocolManager.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
      } catch (LinkageError error) {
        linked = LoginProtocolManager.CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      // invokeExact needs int and long arguments and the String cast exactly as written, or it
      // throws WrongMethodTypeException.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable $ex) {
      // Checked exceptions from the target are rethrown unwrapped.
      throw LoginProtocolManager.CallSiteLinkage.pass($ex);
    }
  }

  private static String resolveLabel(int index, long key) {
    LoginProtocolManager.CallSiteLinkage linked = LoginProtocolManager.CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = LoginProtocolManager.CallSiteLinkage.keep(0, LoginProtocolManager.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
      } catch (LinkageError error) {
        linked = LoginProtocolManager.CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable $ex) {
      throw LoginProtocolManager.CallSiteLinkage.pass($ex);
    }
  }
}
