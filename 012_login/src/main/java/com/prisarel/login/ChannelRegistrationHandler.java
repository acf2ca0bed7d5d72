/*
 * Resolves a channel given as a String or a Velocity ChannelIdentifier, then registers it with the
 * proxy's channel registrar through updateState (which onClose also reaches) or unregisters it
 * through onOpen. Separator and error-message text comes from an encrypted table. The static
 * initializer fills encryptedStrings. Each decodeSite method links a MutableCallSite once through
 * bootstrap, caches it in its own CallSiteCache cell, and invokes the decrypting method a, which
 * caches plain text in decodedStrings. Class initialization must finish first, because every
 * handler method reads the static counts, indexes and key fields.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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

/**
 * Takes a PlayerContext and hands it to the superclass constructor; the handler keeps no instance
 * fields, so all other state is static and shared by every instance.
 */
public class ChannelRegistrationHandler extends AbstractPacketHandler<PlayerContext> {
  /**
   * Most static ints and longs below are set once in the static initializer and then only read, as
   * split counts, array indexes and the (seed, key) pairs passed to the decodeSite methods;
   * keyLongG is set in decryptStrings instead.
   */
  private static int channelPartCount;
  private static int zeroIndex;
  /**
   * Base64 ciphertext per string index, filled by decryptStrings and read by a.
   */
  private static String[] encryptedStrings;
  private static int keySeedA;
  private static int keySeedB;
  private static int encryptedCount;
  private static long keyLongA;
  private static long keyLongB;
  private static long keyLongC;
  private static long keyLongD;
  private static int singleArrayLength;
  /**
   * Plain-text cache parallel to encryptedStrings by index; a null slot means that index has not
   * been decrypted yet.
   */
  private static String[] decodedStrings;
  private static int channelPartCountAlt;
  private static int decodedCount;
  private static long keyLongH;
  private static int zeroIndexAltB;
  private static long keyLongF;
  private static int keySeedC;
  private static int keySeedD;
  private static long keyLongG;
  private static int zeroIndexAlt;
  private static int keySeedH;
  private static long keyLongE;
  private static long keyLongI;
  private static long keyLongJ;
  private static int singleArrayLengthAlt;
  private static int partOneIndexAlt;
  private static int keySeedE;
  private static int keySeedF;
  private static int partOneIndex;
  private static int partZeroIndexAlt;
  private static long keyLongK;
  private static int keySeedG;
  private static int keySeedI;
  private static int partZeroIndex;

  static {
    // Integer.reverse and Long.reverse mirror the bits of each literal, so the stored value is the
    // bit-mirror of the written one; for example, Integer.reverse(0) stays 0.
    keySeedC = Integer.reverse(0);
    keyLongK = Long.reverse(8143717121292210105L);
    keyLongA = Long.reverse(5044031582654955520L);
    keySeedD = Integer.reverse(-2147483648);
    keyLongF = Long.reverse(3964376667092389817L);
    channelPartCount = Integer.reverse(1073741824);
    // x >>> n | x << -n rotates right by n, and Java keeps only the low five bits of an int shift
    // count, so 174 acts as 14; rotating 0 by any amount gives 0, and the following &= ~0 leaves
    // the value unchanged.
    partZeroIndex = 0 >>> 174 | 0 << ~174 + 1;
    partZeroIndex &= ~0;
    partOneIndex = 32768 >>> 79 | 32768 << ~79 + 1;
    keySeedE = Integer.reverse(1073741824);
    keySeedF = -1 >>> 165 | -1 << -165;
    keyLongD = Long.reverse(3964376667092389817L);
    keySeedB = Integer.reverse(-1073741824);
    keyLongE = Long.reverse(3964376667092389817L);
    singleArrayLength = Integer.reverse(-2147483648);
    zeroIndexAlt = Integer.reverse(0);
    zeroIndexAltB = Integer.reverse(0);
    keySeedA = Integer.reverse(536870912);
    keyLongB = Long.reverse(8143717121292210105L);
    keyLongJ = Long.reverse(5044031582654955520L);
    channelPartCountAlt = Integer.reverse(1073741824);
    partZeroIndexAlt = 0 >>> 23 | 0 << -23;
    partZeroIndexAlt &= ~0;
    partOneIndexAlt = Integer.reverse(-2147483648);
    keySeedH = Integer.reverse(-1610612736);
    keySeedG = -1 >>> 215 | -1 << -215;
    keySeedG &= ~0;
    keyLongI = Long.reverse(3964376667092389817L);
    keySeedI = Integer.reverse(1610612736);
    keyLongH = Long.reverse(8143717121292210105L);
    keyLongC = Long.reverse(5044031582654955520L);
    singleArrayLengthAlt = Integer.reverse(-2147483648);
    zeroIndex = Integer.reverse(0);
    // Rotation again: 65 & 31 is 1, and 14 rotated right by 1 gives 7, which sizes decodedStrings.
    decodedCount = 14 >>> 65 | 14 << -65;
    encryptedCount = 117440512 >>> 184 | 117440512 << -184;
    encryptedCount &= ~0;
    // Both arrays must be allocated before decryptStrings runs, since it writes indexes 0 to 6 of
    // encryptedStrings.
    decodedStrings = new String[decodedCount];
    encryptedStrings = new String[encryptedCount];
    // Runs last so every field above is already set; anything it throws makes class initialization
    // fail.
    decryptStrings();
  }

  @Override
  public void onClose(Object info) {
    // A null state takes the register branch of updateState and skips the listener binding.
    this.updateState(info, null);
  }

  public ChannelRegistrationHandler(PlayerContext playerContext) {
    super(playerContext);
  }

  @Override
  public void onOpen(Object channel) {
    // Resolves the channel like updateState, but with its own separator, part count and index
    // fields, then unregisters it.
    ChannelIdentifier id;
    if (channel instanceof String) {
      String identifier = (String)channel;
      // String.split treats the decoded separator as a regex; exactly channelPartCountAlt parts
      // give a MinecraftChannelIdentifier built from two of them, and any other count gives a
      // LegacyChannelIdentifier over the whole string.
      String[] split = identifier.split(decodeSite0(keySeedA,keyLongB ^ keyLongJ));
      id = split.length == channelPartCountAlt ? MinecraftChannelIdentifier.create(split[partZeroIndexAlt], split[partOneIndexAlt]) : new LegacyChannelIdentifier(identifier);
    } else {
      // Any other type is rejected with a message that joins two decoded fragments, the value and
      // its class name; a null channel fails both instanceof tests and throws NullPointerException
      // from getClass here instead.
      if (!(channel instanceof ChannelIdentifier)) {
        throw new IllegalArgumentException(decodeSite1(keySeedH & keySeedG,keyLongI) + channel + decodeSite2(keySeedI,keyLongH ^ keyLongC) + channel.getClass().getCanonicalName());
      }

      id = (ChannelIdentifier)channel;
    }

    // The single identifier is wrapped in an array for the varargs unregister call.
    ProxyAccess.getProxy().getChannelRegistrar().unregister(new ChannelIdentifier[]{id});
  }

  // Fills the encrypted string table that a(int, long) reads from.
  private static void decryptStrings() {
    try {
      keyLongG = -7065646812613173106L;
      // The key is XORed with the same mask that a uses; the eight key bytes are the long's bytes
      // from most to least significant, so keyBytes[1] is (key << 8) >>> 56.
      long key = keyLongG ^ 0x720e90afd5567e9eL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int stages = 1;
      for (int stage = 0; stage < stages; stage++) {
        switch (stage) {
          case 0:
            encryptedStrings[0] = StringDecoder7.D("",
                (byte) 24, 68);
            encryptedStrings[1] = StringDecoder7.F("",
                (byte) 24, 70);
            encryptedStrings[2] = StringDecoder7.F("",
                (byte) 24, 70);
            encryptedStrings[3] = StringDecoder7.D("",
                (byte) 24, 68);
            encryptedStrings[4] = StringDecoder7.C("",
                (byte) 24, 67);
            encryptedStrings[5] = StringDecoder7.F("",
                (byte) 24, 70);
            encryptedStrings[6] = StringDecoder7.D("",
                (byte) 24, 68);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.F("",
                (byte) 24, 70);
            encryptedStrings[1] = StringDecoder7.A("",
                (byte) 24, 65);
            encryptedStrings[2] = StringDecoder7.E("",
                (byte) 24, 69);
            encryptedStrings[3] = StringDecoder7.B("",
                (byte) 24, 66);
            encryptedStrings[4] = StringDecoder7.E("",
                (byte) 24, 69);
            encryptedStrings[5] = StringDecoder7.B("",
                (byte) 24, 66);
            encryptedStrings[6] = StringDecoder7.E("",
                (byte) 24, 69);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.A("",
                (byte) 24, 65);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.E("",
                (byte) 24, 69);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // sneakyThrow rethrows the original Throwable unchanged, checked or not, so the real cause
      // surfaces from class initialization.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void updateState(Object val, Object state) {
    ChannelIdentifier id;
    // Only a null state or an EventRegistrar6 is accepted; any other state goes to the else
    // branch.
    if (state == null || state instanceof EventRegistrar6) {
      if (val instanceof String) {
        String identifier = (String)val;
        // Same parsing as onOpen, but with this method's own separator, part count and index
        // fields.
        String[] split = identifier.split(decodeSite4(keySeedD,keyLongF));
        id = split.length == channelPartCount ? MinecraftChannelIdentifier.create(split[partZeroIndex], split[partOneIndex]) : new LegacyChannelIdentifier(identifier);
      } else {
        if (!(val instanceof ChannelIdentifier)) {
          throw new IllegalArgumentException(decodeSite5(keySeedE & keySeedF,keyLongD) + val + decodeSite6(keySeedB,keyLongE) + val.getClass().getCanonicalName());
        }

        id = (ChannelIdentifier)val;
      }

      ProxyAccess.getProxy().getChannelRegistrar().register(new ChannelIdentifier[]{id});
      // Binding happens only after registration; a non-null state must also be an EventListener,
      // or the cast throws ClassCastException.
      if (state != null) {
        ProxyAccess.bind((EventListener)state, new EventListener[0]);
      }
    } else {
      // A null state took the first branch, so state is non-null here and the message always
      // carries its class name.
      throw new IllegalArgumentException(decodeSite3(keySeedC,keyLongK ^ keyLongA) + state.getClass().getCanonicalName());
    }
  }

  // Decrypts and caches the string at the given index; linked by name through bootstrap.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The int that a decodeSite method passes as seed arrives here as the table index, and only
    // the key goes into this XOR.
    long seed = key ^ 0x62L ^ 0x720e90afd5567e9eL;
    // Each index is decrypted at most once; later calls return the cached text.
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A failure to obtain the cipher or key factory becomes an unchecked RuntimeException with
        // a decoded message.
        throw new RuntimeException(StringDecoder7.F("",
            (byte) 61, 70));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (seed >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (seed << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored ciphertext, decrypts it and reads the result as UTF-8.
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  /**
   * Ignores name: it looks up a static method of this class from a byte-built name and a decoded
   * descriptor, adapts it to the requested type with asType, and returns it inside a
   * MutableCallSite; lookup failures become a RuntimeException that carries name and type.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(ChannelRegistrationHandler.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.D("",
          (byte) 62, 68), ChannelRegistrationHandler.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("",
          (byte) 62, 68) + name + StringDecoder7.F("", (byte) 62, 70)
          + type.toString(), e);
    }
  }

  /**
   * The cast to T is erased, so this throws any Throwable without declaring it; the
   * RuntimeException return type only lets callers write throw sneakyThrow(...).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decodeSite0(int seed, long key) {
    // Cell 0 holds this site's linked CallSite, or the LinkageError raised while linking it.
    CallSiteCache linked = CallSiteCache.cells.get(0);
    if (linked == null) {
      try {
        // Linking goes through bootstrapHandle, which uses cell 1, so no site may use that cell.
        linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs exactly the (int, long)String type that decoderType declares, which
      // these argument types and the String cast match; a stored linkage error is rethrown on
      // every call rather than retried.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Caches the bootstrap handle in cell 1, shared by all seven decodeSite methods.
    CallSiteCache linked = CallSiteCache.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(1,
            MethodHandles.lookup()
            .findStatic(ChannelRegistrationHandler.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        // Reflective failures are turned into a LinkageError so they can be cached like direct
        // linkage errors.
        linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    // Matches the bootstrap method's signature: Lookup, name and MethodType, returning Object.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decoderType() {
    // Every site target must have this type; CallSiteCache.site rejects a CallSite whose target
    // type differs.
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same scheme as decodeSite0, using cell 2.
   */
  private static String decodeSite1(int seed, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same scheme as decodeSite0, using cell 3.
   */
  private static String decodeSite2(int seed, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same scheme as decodeSite0, using cell 4.
   */
  private static String decodeSite3(int seed, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same scheme as decodeSite0, using cell 5.
   */
  private static String decodeSite4(int seed, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same scheme as decodeSite0, using cell 6.
   */
  private static String decodeSite5(int seed, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same scheme as decodeSite0, using cell 7.
   */
  private static String decodeSite6(int seed, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  // Links each dynamic call site once and caches the result or the linkage failure.
  private static final class CallSiteCache {
    /**
     * One slot for each cell index from 0 to 7; null means that cell has not been linked yet.
     */
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(8);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(int cell, Object value, LinkageError error) {
      // compareAndSet keeps only the first stored result, and the read-back returns the winner, so
      // every caller of a cell sees the same value or error even when threads link concurrently.
      cells.compareAndSet(cell, null, new CallSiteCache(value, error));
      return (CallSiteCache)cells.get(cell);
    }

    Object get() {
      // A cached failure is rethrown each time the cell is read.
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    /**
     * args[2] is the MethodType passed as the bootstrap's third argument, and it is checked
     * against the returned CallSite's target type.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object made = bootstrap.invokeWithArguments(args);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        } else if (!((CallSite)made).getTarget().type().equals(args[2])) {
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

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        // Accepts only a bootstrap with at least two parameters whose first is Lookup; its result
        // goes through an identity handle of the class in args[2], which casts it to that type.
        if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
          return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
        } else {
          throw new BootstrapMethodError();
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException error) {
      // A LinkageError cause is returned as it is; otherwise the exception type picks the error,
      // and a later match replaces the default IncompatibleClassChangeError, so
      // NoSuchMethodException becomes NoSuchMethodError.
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError)error.getCause();
      } else {
        IncompatibleClassChangeError linkageError = new IncompatibleClassChangeError(error.getMessage());
        if (error instanceof IllegalAccessException) {
          linkageError = new IllegalAccessError(error.getMessage());
        }

        if (error instanceof NoSuchMethodException) {
          linkageError = new NoSuchMethodError(error.getMessage());
        }

        if (error instanceof NoSuchFieldException) {
          linkageError = new NoSuchFieldError(error.getMessage());
        }

        // The cause is the exception's own cause when it has one, otherwise the exception itself.
        linkageError.initCause(error.getCause() == null ? error : error.getCause());
        return (LinkageError)linkageError;
      }
    }

    /**
     * Uses the same erased-cast rethrow as sneakyThrow, so failures at a call site reach callers
     * unwrapped.
     */
    static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
      throw (T)error;
    }
  }
}
