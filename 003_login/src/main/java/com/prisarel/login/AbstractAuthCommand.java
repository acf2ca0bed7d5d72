/*
 * Builds a pair of login messages and, when the action message is used, runs the registry's
 * command as the session with this command's name as an argument. All visible texts come from an
 * indexed table of Base64 ciphertexts. Each text is reached through linkedString0 to
 * linkedString10, which lazily link a MutableCallSite through the bootstrap c, store it in a
 * Linkage cell, and call it with a string index and a key. The static block must allocate both
 * string arrays before initEncryptedStrings fills the ciphertext table. Subclasses supply
 * dispatch, which createMessages calls after its texts are resolved.
 */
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
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public abstract class AbstractAuthCommand implements PluginSpec, BaseMessageHandler {

  /**
   * These final fields become the parameters of the Lombok-generated constructor, context first
   * and then name, and each gets a getter; name is passed as the second argument of the executed
   * command.
   */
  private final PluginContext context;
  private final String name;

  /**
   * After their bit operations, the static ints from here on are the string indices passed to the
   * linkedString methods, and the longs supply keys, used alone or XORed in pairs; config is 0,
   * the index used by linkedString0.
   */
  private static int config = Integer.reverse(0);
  private static long keyPartB;
  /**
   * This field is assigned in initEncryptedStrings, not in the static block.
   */
  private static long keyLong;
  private static long keyLongD;
  private static int errorInt;
  private static long accumulatorLong;
  private static int bitShiftG;
  private static long keyLongH;
  private static long namePattern;
  private static int loginState;
  private static long keyPartK;
  private static long latencyLong;
  private static int offsetInt15;
  private static long volumeLong;
  private static long offsetLongB;
  private static int offsetInt35;
  private static long keyLong09;
  private static long offsetInt33;
  private static int arraySize;
  private static int firstIndex;
  private static int offsetInt17;
  private static int keyLong22;
  private static int zeroIndex;
  private static int keyLong02;
  private static long keyLongY;
  private static long keyLongZ;
  private static int indexOne;
  private static int offsetInt58;
  private static long keyLongAc;
  private static long keyLongAd;
  private static int keyLong28;
  private static int keyLong15;
  private static long offsetInt01;
  private static int maskAh;
  private static int keyLong33;
  private static long keyLongAj;
  private static int keyLong18;
  private static long keyLongAl;
  private static int logArgsCount;
  private static int decryptedCacheSize;
  private static int offsetInt13;
  /**
   * Plaintext cache filled by a, with one slot per string index; null means the slot has not been
   * decrypted yet.
   */
  private static String[] decryptedCache;
  /**
   * Base64 ciphertexts, indexed like decryptedCache and written once by initEncryptedStrings.
   */
  private static String[] encryptedStrings;

  static {
    keyPartB = Long.reverse(8331504335772021970L);
    keyLongD = Long.reverse(-5188146770730811392L);
    // 4096 is 2^12 and 76 mod 32 is 12, so this right rotation gives 1, the index for
    // linkedString1; the & ~0 leaves the value unchanged.
    errorInt = (4096 >>> 76 | 4096 << ~76 + 1) & ~0;
    accumulatorLong = Long.reverse(-3774171462599871278L);
    // 512 is 2^9; rotating right by 136 mod 32 = 8 gives 2.
    bitShiftG = (512 >>> 136 | 512 << -136) & ~0;
    keyLongH = Long.reverse(8331504335772021970L);
    namePattern = Long.reverse(-5188146770730811392L);
    // 196608 has bits 16 and 17 set; rotating right by 176 mod 32 = 16 gives 3.
    loginState = 196608 >>> 176 | 196608 << ~176 + 1;
    keyPartK = Long.reverse(8331504335772021970L);
    latencyLong = Long.reverse(-5188146770730811392L);
    // Reversing 2^29 moves bit 29 to bit 2, which gives 4.
    offsetInt15 = Integer.reverse(536870912);
    volumeLong = Long.reverse(8331504335772021970L);
    offsetLongB = Long.reverse(-5188146770730811392L);
    // 2560 has bits 9 and 11 set; rotating right by 201 mod 32 = 9 gives 5.
    offsetInt35 = 2560 >>> 201 | 2560 << ~201 + 1;
    keyLong09 = Long.reverse(8331504335772021970L);
    offsetInt33 = Long.reverse(-5188146770730811392L);
    // 64 >>> 5 is 2 and 64 << 27 overflows to 0, so arraySize is 2, the length of the messages
    // array.
    arraySize = 64 >>> 5 | 64 << ~5 + 1;
    firstIndex = Integer.reverse(0);
    // Reversing MIN_VALUE moves bit 31 to bit 0, giving 1, the slot of the INFO dispatcher;
    // firstIndex above is 0.
    offsetInt17 = Integer.reverse(Integer.MIN_VALUE);
    // Reversing 2^30 gives 2, the length of the command argument array.
    keyLong22 = Integer.reverse(1073741824);
    zeroIndex = Integer.reverse(0);
    // 49152 has bits 14 and 15 set; a shift by -77 uses a distance of 19, so the expression is a
    // right rotation by 13 and gives 6.
    keyLong02 = 49152 >>> 77 | 49152 << -77;
    keyLongY = Long.reverse(8331504335772021970L);
    keyLongZ = Long.reverse(-5188146770730811392L);
    // 2^21 rotated right by 245 mod 32 = 21 gives 1, the slot that holds the name argument.
    indexOne = (2097152 >>> 245 | 2097152 << ~245 + 1) & ~0;
    // 229376 has bits 15 to 17 set; rotating right by 15 gives 7.
    offsetInt58 = 229376 >>> 15 | 229376 << -15;
    keyLongAc = Long.reverse(8331504335772021970L);
    keyLongAd = Long.reverse(-5188146770730811392L);
    // 2^16 rotated right by 13 gives 8. keyLong15 below is -1, since rotating all ones changes
    // nothing, so keyLong28 & keyLong15 at the call site stays 8.
    keyLong28 = (65536 >>> 77 | 65536 << -77) & ~0;
    keyLong15 = -1 >>> 152 | -1 << -152;
    offsetInt01 = Long.reverse(-3774171462599871278L);
    // Bits 31 and 28 reverse to bits 0 and 3, which gives 9; keyLong33 is reverse(-1), or -1, so
    // maskAh & keyLong33 stays 9.
    maskAh = Integer.reverse(-1879048192);
    keyLong33 = Integer.reverse(-1);
    keyLongAj = Long.reverse(-3774171462599871278L);
    // Bits 27 and 29 rotated right by 218 mod 32 = 26 land on bits 1 and 3, which gives 10.
    keyLong18 = 671088640 >>> 218 | 671088640 << -218;
    keyLongAl = Long.reverse(-3774171462599871278L);
    // This is 0, so the error log receives an empty argument array.
    logArgsCount = Integer.reverse(0);
    // Bits 31, 30 and 28 reverse to bits 0, 1 and 3, which gives 11: one cache slot for each index
    // from 0 to 10.
    decryptedCacheSize = Integer.reverse(-805306368);
    // Bits 18, 19 and 21 rotated right by 18 also give 11, so the two tables are the same size.
    offsetInt13 = (2883584 >>> 114 | 2883584 << ~114 + 1) & ~0;
    // Both arrays must exist before initEncryptedStrings writes into encryptedStrings and before
    // any linkedString call reaches the decryptor.
    decryptedCache = new String[decryptedCacheSize];
    encryptedStrings = new String[offsetInt13];
    initEncryptedStrings();
  }

  @Override
  public ObjectDispatcher[] createMessages(
      InterfaceProvider commandFactory,
      ClusterRequestSink session,
      PlayerSession clusterSession,
      CommandMessenger delegate) {
    String u, r, n;
    // Secure sessions read indices 0 to 2 and other sessions read 3 to 5. Both branches produce u
    // and n for the ACTION message and r for the INFO message.
    if (clusterSession.isSecure()) {
      u = linkedString0(config, keyPartB ^ keyLongD);
      r = linkedString1(errorInt, accumulatorLong);
      n = linkedString2(bitShiftG, keyLongH ^ namePattern);
    } else {
      u = linkedString3(loginState, keyPartK ^ latencyLong);
      r = linkedString4(offsetInt15, volumeLong ^ offsetLongB);
      n = linkedString5(offsetInt35, keyLong09 ^ offsetInt33);
    }
    // The subclass hook runs after all three texts are resolved, so a decryption failure stops
    // before dispatch. It also runs before the result array is built.
    dispatch(commandFactory, session, clusterSession, delegate);
    // Two slots: slot 0 holds ACTION with texts u and n, and slot 1 holds INFO with r and no
    // second text.
    ObjectDispatcher[] messages = new ObjectDispatcher[arraySize];
    messages[firstIndex] = new ObjectDispatcher(TaskThreadKey.ACTION, new EncryptedMessage(u, n));
    messages[offsetInt17] = new ObjectDispatcher(TaskThreadKey.INFO, new EncryptedMessage(r, null));
    return messages;
  }

  @Override
  public void sendMessageFrom(
      InterfaceProvider factory,
      ClusterRequestSink session,
      PlayerSession playerKey,
      CommandMessenger delegate,
      TaskThreadKey command) {
    // Only ACTION runs the command. Every command, ACTION included, still reaches the interface's
    // default handler at the end.
    if (command == TaskThreadKey.ACTION) {
      // The cast sits outside the try, so a ClassCastException here is not caught by the handler
      // below.
      CommandRegistry2 server = (CommandRegistry2) CommandHandler2.REGISTRY.get();
      try {
        String forceLoginCommand = server.getCommand();
        // Two arguments: slot 0 holds the text at index 6, and slot 1 holds this command's name.
        String[] cmdArgs = new String[keyLong22];
        cmdArgs[zeroIndex] = linkedString6(keyLong02, keyLongY ^ keyLongZ);
        cmdArgs[indexOne] = name;
        // The command runs with the session passed in as its sender.
        server.execute(session, forceLoginCommand, cmdArgs);
      } catch (Exception e) {
        // If running the command fails, the player is sent text 7 through the facade. Then texts
        // 8, 9 and 10 are logged around the lower-cased command name and the session name.
        playerKey.getFacade().sendMessage(linkedString7(offsetInt58, keyLongAc ^ keyLongAd));
        ErrorLogger.error(linkedString8(keyLong28 & keyLong15, offsetInt01)
            + server.getCommand().toLowerCase(Locale.ENGLISH)
            + linkedString9(maskAh & keyLong33, keyLongAj) + session.getName()
            + linkedString10(keyLong18, keyLongAl), e, new Object[logArgsCount]);
      }
    }
    // This call runs after the ACTION branch whether or not the command succeeded.
    BaseMessageHandler.super.sendMessageFrom(factory, session, playerKey, delegate, command);
  }

  // Bootstrap for the string call sites; links them to the static method "a".
  private static Object c(MethodHandles.Lookup l, String n, MethodType t) {
    // The found handle is adapted with asType to the call site type t, so callers can use
    // invokeExact with (int, long) returning String. Any lookup failure becomes a RuntimeException
    // whose message includes the site name and type.
    try {
      return new MutableCallSite(l.findStatic(
          AbstractAuthCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 97, 65), AbstractAuthCommand.class.getClassLoader())).asType(t));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 97, 70) + n + StringDecoder7.D("", (byte) 97, 68) + t.toString(), e);
    }
  }

  /**
   * Subclass hook that createMessages calls once per call with the same four arguments.
   */
  public abstract void dispatch(
      InterfaceProvider factory,
      ClusterRequestSink session,
      PlayerSession clusterSession,
      CommandMessenger delegate);

  /**
   * Runs from the static block. Any Throwable, checked or not, leaves through rethrow unchanged,
   * and the class initializer turns a non-Error into ExceptionInInitializerError.
   */
  private static void initEncryptedStrings() {
    try {
      keyLong = 5417419515301394894L;
      long key = keyLong;
      key ^= 0x7a411af51fe14e70L;

      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      // Key bytes are big-endian. For example, 0x0102030405060708 becomes bytes 01 to 08: at i = 1
      // the left shift by 8 moves the second-highest byte to the top, and >>> 56 isolates it.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << (i * 8) >>> 56);
      }
      IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
      KeySpec keySpec = new DESKeySpec(keyBytes);
      SecretKey secretKey = keyFactory.generateSecret(keySpec);
      cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

      int passes = 1;
      for (int pass = 0; pass < passes; pass++) {
        switch (pass) {
          case 0:
            // Case 0 writes all 11 slots, 0 to 10, which matches offsetInt13.
            encryptedStrings[0] = StringDecoder7.B("", (byte) 89, 66);
            encryptedStrings[1] = StringDecoder7.D("", (byte) 89, 68);
            encryptedStrings[2] = StringDecoder7.D("", (byte) 89, 68);
            encryptedStrings[3] = StringDecoder7.B("", (byte) 89, 66);
            encryptedStrings[4] = StringDecoder7.A("", (byte) 89, 65);
            encryptedStrings[5] = StringDecoder7.E("", (byte) 89, 69);
            encryptedStrings[6] = StringDecoder7.B("", (byte) 89, 66);
            encryptedStrings[7] = StringDecoder7.B("", (byte) 89, 66);
            encryptedStrings[8] = StringDecoder7.D("", (byte) 89, 68);
            encryptedStrings[9] = StringDecoder7.A("", (byte) 89, 65);
            encryptedStrings[10] = StringDecoder7.E("", (byte) 89, 69);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 89, 65);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 89, 65);
            encryptedStrings[2] = StringDecoder7.C("", (byte) 89, 67);
            encryptedStrings[3] = StringDecoder7.D("", (byte) 89, 68);
            encryptedStrings[4] = StringDecoder7.B("", (byte) 89, 66);
            encryptedStrings[5] = StringDecoder7.E("", (byte) 89, 69);
            encryptedStrings[6] = StringDecoder7.A("", (byte) 89, 65);
            encryptedStrings[7] = StringDecoder7.A("", (byte) 89, 65);
            encryptedStrings[8] = StringDecoder7.F("", (byte) 89, 70);
            encryptedStrings[9] = StringDecoder7.F("", (byte) 89, 70);
            encryptedStrings[10] = StringDecoder7.E("", (byte) 89, 69);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 89, 70);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 89, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Decrypts the string at the given index once and caches the result.
  private static String a(int stringId, long keycode) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's long is XORed with two fixed constants, so each call site's key depends on the
    // long it passes in.
    long key = keycode;
    key ^= 0x1dL;
    key ^= 0x7a411af51fe14e70L;

    // Only the first call for an index decrypts. stringId must be from 0 to 10, or the array
    // access throws. The method is not synchronized, so two threads may both decrypt the same
    // index and store equal results.
    if (decryptedCache[stringId] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        // Failing to obtain the cipher or factory becomes an unchecked exception. Later crypto
        // failures propagate as the declared checked exceptions.
        throw new RuntimeException(StringDecoder7.C("", (byte) 82, 67));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << (i * 8) >>> 56);
      }
      // An 8-byte all-zero IV is used for every entry.
      IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
      KeySpec keySpec = new DESKeySpec(keyBytes);
      SecretKey secretKey = keyFactory.generateSecret(keySpec);
      cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
      // Base64-decodes the stored entry, decrypts it, and reads the resulting bytes as UTF-8.
      decryptedCache[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
    }
    return decryptedCache[stringId];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original Throwable is thrown undeclared. The
    // RuntimeException return type only lets callers write throw rethrow(...); the method never
    // returns normally.
    throw (T) thrown;
  }

  private static String linkedString0(int index, long key) {
    // Cell 0 serves this method. The first call runs the bootstrap handle with this class's lookup
    // and siteType(), then stores either the call site or the LinkageError. Later calls reuse the
    // stored result, so a failed link fails the same way every time.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int, long) to String type; siteType matches it, and
      // Linkage.site has already checked the target's type.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // Any Throwable, including checked exceptions from the decryptor, is rethrown unchanged.
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 serves this method, and every linkedString method shares it. Reflective failures
    // become LinkageErrors through failure, so they are cached the same way as other link errors.
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(AbstractAuthCommand.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    // The (Lookup, String, MethodType) to Object shape matches the bootstrap c.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType siteType() {
    // Every linkedString call site takes (int, long) and returns String.
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String linkedString1(int index, long key) {
    // Same pattern as linkedString0, using cell 2; createMessages reaches it with index 1 in the
    // secure branch.
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

  private static String linkedString2(int index, long key) {
    // Cell 3; createMessages reaches it with index 2 in the secure branch.
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

  private static String linkedString3(int index, long key) {
    // Cell 4; reached with index 3 when the session is not secure.
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString4(int index, long key) {
    // Cell 5; reached with index 4 when the session is not secure.
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString5(int index, long key) {
    // Cell 6; reached with index 5 when the session is not secure.
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString6(int index, long key) {
    // Cell 7; sendMessageFrom reaches it with index 6 to build the first command argument.
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString7(int index, long key) {
    // Cell 8; reached with index 7 for the player notice after a failure.
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString8(int index, long key) {
    // Cell 9; reached with index 8, the first part of the error log text.
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString9(int index, long key) {
    // Cell 10; reached with index 9, placed between the command name and the session name.
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString10(int index, long key) {
    // Cell 11; reached with index 10, the end of the error log text.
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Lazily linked call sites and handles, stored once per cell.
  private static final class Linkage {
    /**
     * Twelve cells: 0 and 2 to 11 hold the eleven call sites, and 1 holds the bootstrap handle.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
    /**
     * A cell holds either the linked object with a null error, or a null value with the
     * LinkageError from linking.
     */
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet stores only into an empty cell. Under a race the first stored result wins,
      // and every thread returns that stored result rather than its own.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A cached link error is thrown again on each use.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        // The arguments are (lookup, name, type). Results that are not a CallSite, and targets
        // whose type differs from arguments[2], are rejected.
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
      // A LinkageError cause is returned directly. Otherwise the default
      // IncompatibleClassChangeError is replaced by a more specific error for access, method or
      // field failures, and its cause is the original cause, or the exception itself when there is
      // none.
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
      // This works the same way as rethrow: an erased cast lets any Throwable escape unchanged.
      throw (T) thrown;
    }
  }
}
