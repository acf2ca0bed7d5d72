/*
 * Connects a Velocity proxy command to an AbstractMessenger. register adds the command under the
 * messenger's prefix with its keywords as aliases, and Velocity then calls execute and suggest on
 * this instance. Both paths work out a username (the player's name, or a fixed console name),
 * apply a per-user cooldown to players, and can reserve a key in the shared static pending set so
 * one user cannot run overlapping calls. They then turn the source into a Nameable and pass the
 * alias and arguments to the messenger. The static initializer must finish first, because it
 * builds the constants, keys and string tables that the decodeStringN calls rely on, and it
 * creates pending last.
 */
package com.prisarel.login;

import com.google.common.collect.ImmutableList;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * One instance serves as both the plugin-facing LoginCommandContract (register/unregister) and the
 * Velocity SimpleCommand that the proxy invokes.
 */
public class VelocityLoginCommand implements LoginCommandContract, SimpleCommand {

  // keys of commands that are currently running, used to block concurrent runs
  static final Set<String> pending;
  final ProxyServer proxy;
  final AbstractMessenger<?> contract;

  /**
   * The proxy is kept only to reach its command manager. The messenger supplies the prefix,
   * aliases, cooldown values and the single-execution flag, and it receives the dispatched
   * command.
   */
  public VelocityLoginCommand(ProxyServer proxy, AbstractMessenger<?> contract) {
    this.proxy = proxy;
    this.contract = contract;
  }

  @Override
  public void execute(Invocation invocation) {
    // Delegates so runCommand can also be called directly with exactly the same cooldown and
    // pending-key handling.
    runCommand(invocation);
  }

  /**
   * Runs one command invocation. Checks happen in a fixed order: cooldown, then the
   * single-execution key, then dispatch. A rejected call returns silently and sends nothing back
   * to the source.
   */
  public void runCommand(Invocation invocation) {
    CommandSource source = invocation.source();

    // Only Player sources get the cooldown check and the toPlayer conversion. Any other source is
    // treated as the console.
    boolean player = source instanceof Player;
    String username;
    if (player) {
      username = ((Player) source).getUsername();
      "".length();
      if (StringDecoder7.A("", (byte) 50, 65).length() >= (0xea ^ 0xb6 ^ (0x2d ^ 0x75))) {
        return;
      }
    } else {
      // Non-player sources all share one fixed name built from the static key fields. All of them
      // therefore share one pending key.
      username = decodeString3(keyRot & keyRev, keyLongA);
    }

    // tryStartCooldown receives the username, a decoded tag and the messenger's scale. A false
    // result ends the call before any key is reserved, so a rejected player never touches pending.
    if (player && !CooldownGuard.tryStartCooldown(username, decodeString4(keyMaskA & keyMaskB, keyLongB),
        contract.getScale())) {
      return;
    }
    // The username is lower-cased, so "Steve" and "steve" map to the same key and block each
    // other's overlapping runs.
    String key = decodeString5(keyMaskC & keyMaskD, keyLongC) + username.toLowerCase();
    // When isEnabled is false, nothing is ever added to pending. The remove calls below then only
    // remove a key that is absent, which changes nothing.
    boolean singleExecution = contract.isEnabled();
    // A second call with a key that is already reserved returns at once without dispatching.
    if (singleExecution && pending.contains(key)) {
      return;
    }
    // The key is released on both exits: in the catch for any Throwable, and after the try on
    // normal completion. Without this, a failed send would leave the user blocked for good.
    try {
      if (singleExecution) {
        pending.add(key);
        "".length();
      }
      Nameable sender;
      if (player) {
        // Players are converted through OnlinePlayers.toPlayer. Console and other sources go
        // through getConsole, which gives the messenger a Nameable in both cases.
        sender = OnlinePlayers.toPlayer(source);
        "".length();
        if (StringDecoder7.C("", (byte) 50, 67).length() == 0) {
          return;
        }
      } else {
        sender = OnlinePlayers.getConsole(source);
      }
      // The alias the user typed and the raw argument array are forwarded unchanged.
      contract.send(sender, invocation.alias(), invocation.arguments());
    } catch (Throwable e) {
      // The key is released before the same throwable is rethrown, so the caller still sees the
      // original failure.
      pending.remove(key);
      "".length();
      throw e;
    }
    pending.remove(key);
    "".length();
    "".length();
    if ((0x58 ^ 0x5d) <= 0) {
      return;
    }
  }

  @Override
  public List suggest(Invocation invocation) {
    return suggestFor(invocation);
  }

  /**
   * Builds tab-completion suggestions using the same cooldown and pending-key flow as runCommand.
   * It calls sendForResult instead and returns its list. Rejected calls yield an empty immutable
   * list rather than null.
   */
  public List<String> suggestFor(Invocation invocation) {
    CommandSource source = invocation.source();

    boolean player = source instanceof Player;
    String username;
    if (player) {
      username = ((Player) source).getUsername();
      "".length();
      if (-StringDecoder7.F("", (byte) 103, 70).length()
          != -StringDecoder7.B("", (byte) 103, 66).length()) {
        return null;
      }
    } else {
      // The console name here comes from decodeString0, with a key formed by XOR-ing two of the
      // static long keys.
      username = decodeString0(keyIdxA, keyLongD ^ keyLongE);
    }

    // The cooldown for suggestions uses the messenger's priority value where runCommand uses its
    // scale.
    if (player && !CooldownGuard.tryStartCooldown(username, decodeString1(keyIdxB & keyMaskE, keyLongF),
        contract.getPriority())) {
      // A player still in cooldown gets no suggestions instead of an error.
      return ImmutableList.of();
    }
    // The key is the decoded prefix plus the lower-cased username, as in runCommand. A suggestion
    // request and a command run share the key only if both decoded prefixes are equal.
    String key = decodeString2(keyIdxC, keyLongG) + username.toLowerCase();
    boolean singleExecution = contract.isEnabled();
    if (singleExecution && pending.contains(key)) {
      return ImmutableList.of();
    }
    List suggestions;
    try {
      if (singleExecution) {
        pending.add(key);
        "".length();
      }
      Nameable sender;
      if (player) {
        sender = OnlinePlayers.toPlayer(source);
        "".length();
        if (-StringDecoder7.F("", (byte) 103, 70).length() >= 0) {
          return null;
        }
      } else {
        sender = OnlinePlayers.getConsole(source);
      }
      // The messenger may return null. That case is mapped to an empty list below, so Velocity
      // always receives a list.
      List result = contract.sendForResult(sender, invocation.alias(), invocation.arguments());
      if (result == null) {
        suggestions = ImmutableList.of();
        "".length();
        if (StringDecoder7.C("", (byte) 103, 67).length() < 0) {
          return null;
        }
      } else {
        suggestions = result;
      }
    } catch (Throwable e) {
      // The key is released on failure before rethrowing, as in runCommand.
      pending.remove(key);
      "".length();
      throw e;
    }
    pending.remove(key);
    "".length();
    // The key has already been released on this path, so the next request from the same user is
    // not blocked.
    return suggestions;
  }

  @Override
  public void unregister() {
    // The registration is looked up by the messenger's prefix, so this only works if the prefix
    // has not changed since register.
    CommandManager commandManager = proxy.getCommandManager();
    CommandMeta commandMeta = commandManager.getCommandMeta(contract.getPrefix());
    // If no command is registered under the prefix, the call does nothing.
    if (commandMeta != null) {
      commandManager.unregister(commandMeta);
    }
  }

  @Override
  public void register() {
    CommandManager commandManager = proxy.getCommandManager();
    // toArray allocates a new array when the keyword list is longer than aliasCount. If the list
    // is shorter, the slot after its last keyword is set to null.
    CommandMeta commandMeta = commandManager.metaBuilder(contract.getPrefix())
        .aliases(contract.getKeywords().toArray(new String[aliasCount]))
        .build();
    // Registers this instance as the executor for the prefix and all of its aliases.
    commandManager.register(commandMeta, this);
  }

  /**
   * Holds 17 small integers computed in initConstants. The static block and the cipher code read
   * them as indices, sizes and shift amounts.
   */
  static int[] constants;
  /**
   * Holds plain-text results that decrypt fills in lazily, one per index. Its size is cacheSize
   * from the static block.
   */
  static String[] decodedCache;
  /**
   * Holds Base64 cipher text that initCipherTables writes and decrypt reads by index.
   */
  static String[] encodedValues;
  /**
   * Set inside initCipherTables before the key bytes are derived from it.
   */
  static long seedLong;
  static int cacheSize;
  static int encodedSize;
  /**
   * This and the following key fields are derived once in the static block. They are then passed
   * in pairs, as (int index, long key), to the decodeStringN methods.
   */
  static int keyRot;
  static int keyRev;
  static long keyLongA;
  static int keyMaskA;
  static int keyMaskB;
  static long keyLongB;
  static int keyMaskC;
  static int keyMaskD;
  static long keyLongC;
  static int keyIdxA;
  static long keyLongD;
  static long keyLongE;
  static int keyIdxB;
  static int keyMaskE;
  static long keyLongF;
  static long keyLongG;
  static int keyIdxC;
  /**
   * The initial array length passed to toArray in register.
   */
  static int aliasCount;

  // fills the table of small constants used by the string decryption
  static void initConstants() {
    // Most entries are plain arithmetic. Entries 0, 2 and 12–14 come from StringDecoder7 string
    // lengths, so this method needs StringDecoder7 to load.
    constants = new int[17];
    constants[0] = (148 + 202 - 193 + 54 ^ 124 + 53 - 122 + 101) & (115 + 120 - 209 + 213 ^ 40 + 84 - 43 + 79
        ^ -StringDecoder7.F("", (byte) 53, 70).length());
    constants[1] = 35 + 50 - -1 + 59 + (0x29 ^ 0x23) - (60 + 21 - 2 + 49) + (12 + 8 - -44 + 64);
    constants[2] = -StringDecoder7.A("", (byte) 53, 65).length();
    constants[3] = ~0x1bf3 & 0x40001bf3;
    constants[4] = -(-(~0x2826 & 0x3bf7) & (~0x4403 & 0x400057d3));
    constants[5] = -(~0x4106 & 0x4bee) & (~0x3400 & 0x20003ee7);
    constants[6] = -(~0x7419 & 0x60007419);
    constants[7] = ~0x4adb & 0xc04adb;
    constants[8] = 0x9c ^ 0xa9;
    constants[9] = ~0x7a08 & 0x60007a08;
    constants[10] = 0x32 ^ 0x13 ^ (0xe8 ^ 0xc1);
    constants[11] = 0x1c ^ 0x24;
    constants[12] = StringDecoder7.D("", (byte) 53, 68).length();
    constants[13] = StringDecoder7.B("", (byte) 53, 66).length();
    constants[14] = StringDecoder7.F("", (byte) 53, 70).length();
    constants[15] = 0xb6 ^ 0xb2;
    constants[16] = 0xb ^ 0xe;
  }

  // call-site bootstrap that links each string site to the decryptor
  static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Both the method name and the descriptor are decoded at run time. The descriptor is
      // resolved against this class's loader.
      MethodHandle handle = lookup.findStatic(VelocityLoginCommand.class,
          StringDecoder7.C("", (byte) 52, 67),
          MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 52, 67),
              VelocityLoginCommand.class.getClassLoader()));
      // asType adapts the found handle to the requested call-site type. If that is impossible, the
      // exception is caught below and wrapped.
      return new MutableCallSite(handle.asType(type));
    } catch (Exception e) {
      // The failure message appends the requested name and type, so a linking error shows which
      // site failed.
      throw new RuntimeException(String.valueOf(new StringBuilder()
          .append(StringDecoder7.E("", (byte) 52, 69)).append(name)
          .append(StringDecoder7.C("", (byte) 52, 67)).append(type.toString())), e);
    }
  }

  // fills the table of encoded strings
  static void initCipherTables() {
    try {
      seedLong = 3107182643423889374L;
      // The working key is the seed XOR-ed with a fixed mask. decrypt uses the same mask and also
      // XORs in 0x4f.
      long key = seedLong ^ 0x6e7413c0e8b41bceL;
      Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 47, 68));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 47, 68));
      // constants[10] evaluates to 8 (0x32^0x13^(0xe8^0xc1) = 0x21^0x29) and constants[11] to 56.
      // This gives an 8-byte key in which byte i is (key << 8*i) >>> 56, the i-th byte counted
      // from the most significant end.
      byte[] keyBytes = new byte[constants[10]];
      keyBytes[constants[0]] = (byte) (key >>> constants[11]);
      for (int i = constants[12]; i < constants[10]; ) {
        keyBytes[i] = (byte) (key << i * constants[10] >>> constants[11]);
        i++;
        "".length();
        if (StringDecoder7.D("", (byte) 47, 68).length() <= 0) {
          return;
        }
      }
      // The cipher mode comes from constants[13]. The IV is eight zero bytes, matching the key
      // length.
      cipher.init(constants[13], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[constants[10]]));
      int count = constants[12];
      // The loop runs index from constants[0] up to constants[12]. For each value the switch
      // decides which entries of encodedValues are written. A later iteration overwrites slots
      // written by an earlier one, and the default case writes nothing.
      for (int index = constants[0]; index < count; ) {
        switch (index) {
          case 0: {
            encodedValues[constants[0]] = StringDecoder7.D("", (byte) 47, 68);
            encodedValues[constants[12]] = StringDecoder7.C("", (byte) 47, 67);
            encodedValues[constants[13]] = StringDecoder7.D("", (byte) 47, 68);
            encodedValues[constants[14]] = StringDecoder7.C("", (byte) 47, 67);
            encodedValues[constants[15]] = StringDecoder7.C("", (byte) 47, 67);
            encodedValues[constants[16]] = StringDecoder7.D("", (byte) 47, 68);
            "".length();
            if (-(0x99 ^ 0x9c) >= 0) {
              return;
            }
            break;
          }
          case 1: {
            encodedValues[constants[0]] = StringDecoder7.B("", (byte) 47, 66);
            encodedValues[constants[12]] = StringDecoder7.E("", (byte) 47, 69);
            encodedValues[constants[13]] = StringDecoder7.B("", (byte) 47, 66);
            encodedValues[constants[14]] = StringDecoder7.D("", (byte) 47, 68);
            encodedValues[constants[15]] = StringDecoder7.C("", (byte) 47, 67);
            encodedValues[constants[16]] = StringDecoder7.B("", (byte) 47, 66);
            "".length();
            if (((0xb4 ^ 0xb8 ^ (0x83 ^ 0xb6)) & (57 + 15 - -93 + 5 ^ 17 + 86 - 52 + 96
                ^ -StringDecoder7.F("", (byte) 47, 70).length())) != 0) {
              return;
            }
            break;
          }
          case 2: {
            encodedValues[constants[0]] = StringDecoder7.A("", (byte) 47, 65);
            "".length();
            if ((0x1d ^ 0x18) == 0) {
              return;
            }
            break;
          }
          case 4:
            encodedValues[constants[0]] = StringDecoder7.A("", (byte) 47, 65);
            break;
          default:
            break;
        }
        index++;
        "".length();
        if (StringDecoder7.D("", (byte) 47, 68).length() < 0) {
          return;
        }
      }
      "".length();
      if (StringDecoder7.D("", (byte) 47, 68).length() < ((0x1e ^ 3) & ~(5 ^ 0x18))) {
        return;
      }
    } catch (Throwable thrown) {
      // rethrow lets checked exceptions from the cipher setup leave this void method unwrapped.
      // During class initialization they surface as an initializer failure.
      throw rethrow(thrown);
    }
  }

  // decrypts the encoded string at the given index once and caches it
  private static String decrypt(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Before the key bytes are derived, the incoming seed is combined with 0x4f and the fixed
    // mask.
    long key = seed ^ 0x4fL ^ 0x6e7413c0e8b41bceL;
    // Each index is decrypted only on its first request. Later calls return the cached text
    // whatever seed they pass.
    if (decodedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 34, 65));
        keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 34, 68));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 34, 68));
      }
      "".length();
      if (((0x5d ^ 0xb) & ~(0x3e ^ 0x68)) != 0) {
        return null;
      }
      // The key bytes are derived with the same shifts as in initCipherTables.
      byte[] keyBytes = new byte[constants[10]];
      keyBytes[constants[0]] = (byte) (key >>> constants[11]);
      for (int i = constants[12]; i < constants[10]; ) {
        keyBytes[i] = (byte) (key << i * constants[10] >>> constants[11]);
        i++;
        "".length();
        if ((103 + 139 - 184 + 140 ^ 91 + 130 - 169 + 143) <= 0) {
          return null;
        }
      }
      cipher.init(constants[13], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[constants[10]]));
      // The stored entry is Base64-decoded, run through doFinal and read as UTF-8. The result is
      // cached before it is returned.
      decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedValues[index])),
          StandardCharsets.UTF_8);
    }

    return decodedCache[index];
  }

  /**
   * The unchecked cast to T is erased, so a checked throwable passes through without wrapping. The
   * RuntimeException return type lets callers write throw rethrow(x).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Uses cache slot 0. The first call links a call site through the bootstrap handle and stores
   * either the site or the LinkageError. Every later call reuses that entry, so a failed link
   * rethrows the same error each time. The site's target is then invoked with (index, key).
   * decodeString1 to decodeString5 follow the same steps with slots 2 to 6.
   */
  private static String decodeString0(int index, long key) {
    CallSiteCachedResult linked = CallSiteCachedResult.cache.get(0);
    if (linked == null) {
      try {
        linked = CallSiteCachedResult.putIfAbsent(0,
            CallSiteCachedResult.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecodeMethodType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCachedResult.putIfAbsent(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCachedResult.rethrowable(thrown);
    }
  }

  /**
   * Uses cache slot 1 to hold one handle to a static method of this class with the (Lookup,
   * String, MethodType) -> Object shape. Reflection failures are stored as the matching
   * LinkageError.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCachedResult linked = CallSiteCachedResult.cache.get(1);
    if (linked == null) {
      try {
        linked = CallSiteCachedResult.putIfAbsent(1,
            MethodHandles.lookup().findStatic(VelocityLoginCommand.class, "", privateStaticMcaMethodType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteCachedResult.putIfAbsent(1, null, CallSiteCachedResult.reflectionError(error));
      } catch (LinkageError error) {
        linked = CallSiteCachedResult.putIfAbsent(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType privateStaticMcaMethodType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Each decoding site takes (int, long) and returns String. site checks the linked target against
   * exactly this type.
   */
  private static MethodType stringDecodeMethodType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String decodeString1(int index, long key) {
    CallSiteCachedResult linked = CallSiteCachedResult.cache.get(2);
    if (linked == null) {
      try {
        linked = CallSiteCachedResult.putIfAbsent(2,
            CallSiteCachedResult.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecodeMethodType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCachedResult.putIfAbsent(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCachedResult.rethrowable(thrown);
    }
  }

  private static String decodeString2(int index, long key) {
    CallSiteCachedResult linked = CallSiteCachedResult.cache.get(3);
    if (linked == null) {
      try {
        linked = CallSiteCachedResult.putIfAbsent(3,
            CallSiteCachedResult.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecodeMethodType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCachedResult.putIfAbsent(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCachedResult.rethrowable(thrown);
    }
  }

  private static String decodeString3(int index, long key) {
    CallSiteCachedResult linked = CallSiteCachedResult.cache.get(4);
    if (linked == null) {
      try {
        linked = CallSiteCachedResult.putIfAbsent(4,
            CallSiteCachedResult.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecodeMethodType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCachedResult.putIfAbsent(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCachedResult.rethrowable(thrown);
    }
  }

  private static String decodeString4(int index, long key) {
    CallSiteCachedResult linked = CallSiteCachedResult.cache.get(5);
    if (linked == null) {
      try {
        linked = CallSiteCachedResult.putIfAbsent(5,
            CallSiteCachedResult.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecodeMethodType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCachedResult.putIfAbsent(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCachedResult.rethrowable(thrown);
    }
  }

  private static String decodeString5(int index, long key) {
    CallSiteCachedResult linked = CallSiteCachedResult.cache.get(6);
    if (linked == null) {
      try {
        linked = CallSiteCachedResult.putIfAbsent(6,
            CallSiteCachedResult.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecodeMethodType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCachedResult.putIfAbsent(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCachedResult.rethrowable(thrown);
    }
  }

  // holds a linked call site or handle, or the error raised while linking it
  private static final class CallSiteCachedResult {

    /**
     * Seven slots: 0 and 2–6 belong to decodeString0 through decodeString5, and 1 holds the
     * bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteCachedResult> cache = new AtomicReferenceArray<>(7);
    final Object result;
    final LinkageError error;

    CallSiteCachedResult(Object result, LinkageError error) {
      this.result = result;
      this.error = error;
    }

    /**
     * The compare-and-set only succeeds on an empty cell, and the cell is then read back. When two
     * threads race, both end up using the first entry stored.
     */
    static CallSiteCachedResult putIfAbsent(int cell, Object result, LinkageError error) {
      cache.compareAndSet(cell, null, new CallSiteCachedResult(result, error));
      return cache.get(cell);
    }

    /**
     * A stored error is thrown on every access, so a failed link never turns into a null result.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return result;
    }

    /**
     * Calls the bootstrap with (lookup, name, type) and requires a CallSite whose target type
     * equals arguments[2]. Errors pass through unchanged, and any other throwable is wrapped in
     * BootstrapMethodError.
     */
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

    /**
     * Requires a bootstrap whose first of at least two parameters is a Lookup. Its result is
     * passed through an identity handle for the class in arguments[2], which converts it to that
     * type.
     */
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

    /**
     * A LinkageError cause is returned as it is. Otherwise the exception type chooses the error.
     * For example, a NoSuchMethodException becomes a NoSuchMethodError with the same message,
     * whose cause is the exception itself when it has no cause.
     */
    static LinkageError reflectionError(ReflectiveOperationException thrown) {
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

    static <T extends Throwable> RuntimeException rethrowable(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

  static {
    // The constants must exist before anything else here, because every key, size and rotation
    // below reads them.
    initConstants();
    // Shifting right by n and left by -n and OR-ing the results rotates the value right by n bits,
    // the same as Integer.rotateRight.
    keyRot = constants[0] >>> constants[1] | constants[0] << -constants[1];
    keyRev = Integer.reverse(constants[2]);
    keyLongA = Long.reverse(-8511150686648960812L);
    keyMaskA = Integer.reverse(Integer.MIN_VALUE);
    keyMaskB = Integer.reverse(constants[2]);
    keyLongB = Long.reverse(-8511150686648960812L);
    keyMaskC = Integer.reverse(constants[3]);
    keyMaskD = Integer.reverse(constants[2]);
    keyLongC = Long.reverse(-8511150686648960812L);
    keyIdxA = Integer.reverse(constants[4]);
    keyLongD = Long.reverse(8926787070529599700L);
    keyLongE = Long.reverse(-1008806316530991104L);
    keyIdxB = Integer.reverse(constants[5]);
    keyMaskE = constants[2] >>> constants[0] | constants[2] << -constants[0];
    keyLongF = Long.reverse(-8511150686648960812L);
    keyIdxC = Integer.reverse(constants[6]);
    keyLongG = Long.reverse(-8511150686648960812L);
    aliasCount = Integer.reverse(constants[0]);
    // The value is rotated right by constants[8] (0x9c^0xa9 = 0x35, of which the shift uses the
    // low five bits, 21) and then masked with constants[2].
    cacheSize = (constants[7] >>> constants[8] | constants[7] << -constants[8]) & constants[2];
    encodedSize = Integer.reverse(constants[9]);
    // Both arrays are sized before initCipherTables runs, because that method writes into
    // encodedValues.
    decodedCache = new String[cacheSize];
    encodedValues = new String[encodedSize];
    initCipherTables();
    // pending is created last. If anything above throws, the class fails to initialize and no
    // command instance can be used.
    pending = new HashSet<>();
  }

}
