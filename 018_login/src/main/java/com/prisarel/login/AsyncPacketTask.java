/*
 * Runs one intercepted login packet on a ProtocolLib asynchronous thread, leaving the
 * packet-specific work to subclasses through process(). run() calls process(); if it throws, the
 * player is disconnected and the error is logged. Every exit path then sets the packet's cancelled
 * flag while holding the async processing lock, and signals ProtocolLib to continue. The message
 * fragments for those errors come from a table of Base64 strings that a(int, long) decrypts with
 * DES and caches per index. The decryptA to decryptG helpers reach a() through a MutableCallSite
 * that is bootstrapped once and memoised in CallSiteLinkage cells.
 */
package com.prisarel.login;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketEvent;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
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

import org.bukkit.entity.Player;

/**
 * Subclasses supply process(), and callers hand an instance to a thread or executor as a Runnable.
 * The protected fields are set once in a constructor and read by process() without further checks.
 */
public abstract class AsyncPacketTask implements Runnable {

  /**
   * Spliced into both the disconnect message and the log line that run() builds when process()
   * throws.
   */
  private final String prefix;
  protected final AuthPlugin loginData;
  protected final PacketEvent packetEvent;
  protected final Channel channel;
  protected final Player player;
  protected final InetSocketAddress remoteAddress;

  /**
   * Reads the player from the event and its address from the player, so the event must already
   * carry a player with a known remote address.
   */
  public AsyncPacketTask(String prefix, AuthPlugin loginData, PacketEvent packetEvent, Channel channel) {
    this.prefix = prefix;
    this.loginData = loginData;
    this.packetEvent = packetEvent;
    this.channel = channel;
    this.player = packetEvent.getPlayer();

    InetSocketAddress address = player.getAddress();
    // A null address makes construction fail with IllegalStateException; the message names the
    // player between two decrypted fragments.
    if (address == null) {
      throw new IllegalStateException(decryptF(noAddressPrefixIndex, noAddressPrefixKey ^ noAddressPrefixMask) + player + decryptG(noAddressSuffixIndex & noAddressSuffixMask, noAddressSuffixKey));
    }
    this.remoteAddress = address;
  }

  /**
   * Takes the player and address as given, with no null check, for callers that have already
   * resolved them.
   */
  public AsyncPacketTask(String prefix, AuthPlugin loginData, PacketEvent packetEvent, Channel channel, Player player, InetSocketAddress remoteAddress) {
    this.prefix = prefix;
    this.loginData = loginData;
    this.packetEvent = packetEvent;
    this.channel = channel;
    this.player = player;
    this.remoteAddress = remoteAddress;
  }

  /**
   * Runs inside run(); anything it throws is caught there and turned into a disconnect plus a
   * severe log entry, not propagated.
   */
  protected abstract void process();

  /**
   * Each index/key pair selects one entry of encryptedStrings and the long that a() turns into a
   * DES key. The indices 0 to 6 match the seven table slots.
   */
  private static int noAddressPrefixIndex = 0;
  private static long noAddressPrefixKey = Long.reverse(3630222338459908104L);
  /**
   * XORed into the key at the call site; a() XORs 0x30 again, so for these pairs the two cancel,
   * e.g. k ^ 0x30 ^ 0x30 = k.
   */
  private static long noAddressPrefixMask = 0x30L;
  private static int noAddressSuffixIndex = 1;
  /**
   * ANDing an int with -1 leaves it unchanged, so index 1 & -1 is still 1.
   */
  private static int noAddressSuffixMask = -1;
  private static long noAddressSuffixKey = Long.reverse(4494913466915043336L);
  /**
   * Tested as != 0 in run(), so the value 1 gives setCancelled(true). cancelOnFailure and
   * cancelOnError work the same way.
   */
  private static int cancelOnSuccess = 1;
  private static int disconnectPrefixIndex = 2;
  private static long disconnectPrefixKey = Long.reverse(3630222338459908104L);
  private static long disconnectPrefixMask = 0x30L;
  private static int disconnectSuffixIndex = 3;
  private static long disconnectSuffixKey = Long.reverse(4494913466915043336L);
  private static int logPrefixIndex = 4;
  private static long logPrefixKey = Long.reverse(4494913466915043336L);
  private static int logMiddleIndex = 5;
  private static int logMiddleMask = -1;
  private static long logMiddleKey = Long.reverse(4494913466915043336L);
  private static int logSuffixIndex = 6;
  private static int logSuffixMask = -1;
  private static long logSuffixKey = Long.reverse(4494913466915043336L);
  private static int cancelOnFailure = 1;
  private static int cancelOnError = 1;

  private static long cipherKey;
  /**
   * Both arrays hold seven entries, indexed in parallel: decryptedCache[i] is the plaintext of
   * encryptedStrings[i] once a() has decoded it.
   */
  private static int cacheSize = 7;
  private static int encryptedTableSize = 7;
  private static String[] decryptedCache = new String[cacheSize];
  private static String[] encryptedStrings = new String[encryptedTableSize];

  // Builds a DES key from cipherKey and fills the encrypted string table.
  static {
    try {
      cipherKey = 1161059908746249804L;
      // Derived the same way as keyY in a(), so this startup key matches what a() builds later.
      long v = cipherKey ^ 0x54f90c83332d3e70L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] temp = new byte[8];
      final int blockSize = 0x8;
      // Packs the long big-endian into eight key bytes: shift 8*7 = 56 takes the top byte, and
      // each later byte is shifted left by 8*i first. For example, 0x0102030405060708 gives {1, 2,
      // 3, 4, 5, 6, 7, 8}.
      temp[0] = (byte) (v >>> (blockSize * (blockSize - 1)));
      for (int i = 1; i < blockSize; ++i) {
        temp[i] = (byte) (v << i * blockSize >>> (blockSize * (blockSize - 1)));
      }
      // The IV is eight bytes long, the DES block size that blockSize names.
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(temp)), new IvParameterSpec(new byte[blockSize]));
      // cnt is 1, so the loop body runs once with i = 0 and the case 0 branch fills all seven
      // slots.
      int cnt = 0x1;
      for (int i = 0; i < cnt; i++) {
        switch (i) {
          case 0x0:
            encryptedStrings[0x0] = StringDecoder7.B("", (byte) 46, 66);
            encryptedStrings[0x1] = StringDecoder7.A("", (byte) 46, 65);
            encryptedStrings[0x2] = StringDecoder7.D("", (byte) 46, 68);
            encryptedStrings[0x3] = StringDecoder7.F("", (byte) 46, 70);
            encryptedStrings[0x4] = StringDecoder7.E("", (byte) 46, 69);
            encryptedStrings[0x5] = StringDecoder7.C("", (byte) 46, 67);
            encryptedStrings[0x6] = StringDecoder7.D("", (byte) 46, 68);
            break;

          case 0x1:
            encryptedStrings[0x0] = StringDecoder7.A("", (byte) 46, 65);
            encryptedStrings[0x1] = StringDecoder7.B("", (byte) 46, 66);
            encryptedStrings[0x2] = StringDecoder7.A("", (byte) 46, 65);
            encryptedStrings[0x3] = StringDecoder7.F("", (byte) 46, 70);
            encryptedStrings[0x4] = StringDecoder7.A("", (byte) 46, 65);
            encryptedStrings[0x5] = StringDecoder7.F("", (byte) 46, 70);
            encryptedStrings[0x6] = StringDecoder7.D("", (byte) 46, 68);
            break;

          case 0x2:
            encryptedStrings[0x0] = StringDecoder7.C("", (byte) 46, 67);
            break;

          case 0x4:
            encryptedStrings[0x0] = StringDecoder7.C("", (byte) 46, 67);
            break;

          default:
            break;
        }
      }
    } catch (Throwable e) {
      // rethrow$ rethrows the original throwable unchanged, so any failure in this block fails
      // initialization of the class itself.
      throw rethrow$(e);
    }
  }

  // The packet is always cancelled and released, whichever way processing ends.
  @Override
  public void run() {
    // The label lets the process() error path skip the success branch and reach the
    // cancelOnFailure code after the block.
    failure: {
      try {
        try {
          // The inner catch takes every Throwable from process(). The outer catch therefore fires
          // only if the disconnect or logging code inside that handler throws.
          process();
        } catch (Throwable exc) {
          // The player is disconnected before the log call, so a failure while logging still
          // leaves the connection closed.
          LoginPacketBridge.disconnectWithMessage(player, decryptA(disconnectPrefixIndex, disconnectPrefixKey ^ disconnectPrefixMask) + prefix + decryptB(disconnectSuffixIndex, disconnectSuffixKey));
          Logger2.severe(decryptC(logPrefixIndex, logPrefixKey) + prefix + decryptD(logMiddleIndex & logMiddleMask, logMiddleKey) + player.getName() + decryptE(logSuffixIndex & logSuffixMask, logSuffixKey), exc);
          break failure;
        }
      } catch (Throwable th) {
        // setCancelled is done under the async marker's processing lock, the lock ProtocolLib uses
        // to guard an async packet's state.
        synchronized (packetEvent.getAsyncMarker().getProcessingLock()) {
          packetEvent.setCancelled(cancelOnError != 0);
        }
        // Releases the packet back to ProtocolLib before the error is rethrown, so the packet is
        // not left waiting in the async queue.
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().signalPacketTransmission(packetEvent);
        throw th;
      }
      synchronized (packetEvent.getAsyncMarker().getProcessingLock()) {
        packetEvent.setCancelled(cancelOnSuccess != 0);
      }
      ProtocolLibrary.getProtocolManager().getAsynchronousManager().signalPacketTransmission(packetEvent);
      return;
    }
    synchronized (packetEvent.getAsyncMarker().getProcessingLock()) {
      packetEvent.setCancelled(cancelOnFailure != 0);
    }
    ProtocolLibrary.getProtocolManager().getAsynchronousManager().signalPacketTransmission(packetEvent);
  }

  // Links each string call site to a(int, long).
  private static Object bootstrap(MethodHandles.Lookup lookup, String clazz, MethodType mtype) {
    try {
      // Looks up a static method of this class by name with the descriptor decoded here, and
      // adapts it with asType to the requested call type. A MutableCallSite lets its target be
      // replaced later.
      return new MutableCallSite(lookup.findStatic(AsyncPacketTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 104, 65), AsyncPacketTask.class.getClassLoader())).asType(mtype));
    } catch (Exception ex) {
      // Wraps any lookup or adaptation failure, adding the requested name and call type to the
      // message.
      throw new RuntimeException(StringDecoder7.E("", (byte) 104, 69) + clazz + StringDecoder7.D("", (byte) 104, 68) + mtype.toString(), ex);
    }
  }

  // Decrypts the string at the given index once and caches it.
  private static String a(int idx, long keyX) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Reverses the transform applied at the call sites. Keys that were pre-XORed with 0x30 come
    // back to the plain constant XORed with 0x54f90c83332d3e70L, the same derivation the static
    // block uses.
    long keyY = keyX ^ 0x30L ^ 0x54f90c83332d3e70L;
    // There is no lock around this check, so concurrent first calls for one index may each decrypt
    // it before one result is stored.
    if (decryptedCache[idx] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 7, 70));
      }
      byte[] temp = new byte[8];
      temp[0] = (byte) (keyY >>> 56);
      for (int i = 1; i < 8; i += 1) {
        temp[i] = (byte) (keyY << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(temp)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored text, decrypts it, and reads the bytes as UTF-8. Later calls
      // with the same index return the cached string without touching the cipher.
      decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
    }
    return decryptedCache[idx];
  }

  /**
   * Throws any Throwable without declaring it. The unchecked cast is erased at runtime, and the
   * RuntimeException return type lets callers write throw rethrow$(e).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * Uses cell 0 of CallSiteLinkage.cells. The first call builds the call site through
   * resolveBootstrap() and stores it. A LinkageError is stored instead and rethrown by get() on
   * every later call, so a failed link is never retried.
   */
  private static String decryptA(int i, long keyX) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0x0);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0x0, CallSiteLinkage.site(resolveBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(0x0, null, failure);
      }
    }
    try {
      // invokeExact requires the target's type to be exactly (int, long) String;
      // CallSiteLinkage.site has already checked it against decryptType().
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, keyX);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Memoises the bootstrap handle in cell 1, which no decrypt helper uses. Reflective failures are
   * turned into the matching LinkageError first, so they are cached and rethrown like link errors.
   */
  private static MethodHandle resolveBootstrap() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0x1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0x1, MethodHandles.lookup().findStatic(AsyncPacketTask.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException failure) {
        linked = CallSiteLinkage.keep(0x1, null, CallSiteLinkage.failure(failure));
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(0x1, null, failure);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    final Class<?>[] parameters2 = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters2);
  }

  /**
   * The call type (int, long) String shared by every decrypt helper and checked against each
   * linked target.
   */
  private static MethodType decryptType() {
    final Class<?>[] parameters51 = {int.class, long.class};
    return MethodType.methodType(String.class, parameters51);
  }

  /**
   * Works like decryptA, using cell 2; the remaining helpers use cells 3 to 7 in turn.
   */
  private static String decryptB(int i, long keyX) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0x2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0x2, CallSiteLinkage.site(resolveBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(0x2, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, keyX);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Same linking and invocation as decryptA, using cell 3.
   */
  private static String decryptC(int i, long keyX) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0x3);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0x3, CallSiteLinkage.site(resolveBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(0x3, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, keyX);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Same linking and invocation as decryptA, using cell 4.
   */
  private static String decryptD(int i, long keyX) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0x4);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0x4, CallSiteLinkage.site(resolveBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(0x4, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, keyX);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Same linking and invocation as decryptA, using cell 5.
   */
  private static String decryptE(int i, long keyX) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0x5);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0x5, CallSiteLinkage.site(resolveBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(0x5, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, keyX);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Same linking and invocation as decryptA, using cell 6.
   */
  private static String decryptF(int i, long keyX) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0x6);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0x6, CallSiteLinkage.site(resolveBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(0x6, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, keyX);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Same linking and invocation as decryptA, using cell 7.
   */
  private static String decryptG(int i, long keyX) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0x7);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0x7, CallSiteLinkage.site(resolveBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(0x7, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, keyX);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * One-time link result holding either a value or a LinkageError, never both set by the shown
   * callers. The eight shared cells make each linking step happen at most once per slot.
   */
  private static final class CallSiteLinkage {

    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(0x8);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet from null means the first thread to finish wins a race, and every caller then
     * gets that stored instance, even if its own result was discarded.
     */
    static CallSiteLinkage keep(int i, Object value, LinkageError error) {
      cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
      return cells.get(i);
    }

    /**
     * Rethrows the cached error on each call, so a link failure shows up every time the slot is
     * used.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * args are (lookup, name, type), so args[2] is the expected MethodType. The result must be a
     * CallSite whose target has exactly that type. Errors pass through as they are; other
     * throwables are wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error failure) {
        throw failure;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    /**
     * Requires a bootstrap taking at least two parameters with Lookup first. It returns the
     * bootstrap's result passed through identity on the class in args[2], which casts it to that
     * class.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error failure) {
        throw failure;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    /**
     * Maps a reflective exception to the LinkageError subclass that matches it, e.g.
     * NoSuchMethodException to NoSuchMethodError. Other kinds fall back to
     * IncompatibleClassChangeError, and a cause that is already a LinkageError is returned as is.
     */
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      LinkageError result = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        result = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        result = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        result = new NoSuchFieldError(e.getMessage());
      }
      result.initCause(e.getCause() == null ? e : e.getCause());
      return result;
    }

    /**
     * Same unchecked rethrow as rethrow$. It lets errors from invokeExact leave the decrypt
     * helpers unchanged, without being declared.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
      throw (T) failure;
    }
  }
}
