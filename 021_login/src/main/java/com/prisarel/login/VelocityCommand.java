/*
 * Adapts a command handler to Velocity's SimpleCommand. execute and suggest pass the source, a
 * display name, a player flag, the alias and the arguments to the handler. onStart and onStop
 * unregister or register the command under the handler's permission string. For non-player sources
 * the name is a string kept encrypted in a static table, which the static initializer fills. The
 * first lookup links a MutableCallSite whose target is a static (int, long) -> String method of
 * this class, and the nested Linkage cells cache that result or its error.
 */
package com.prisarel.login;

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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking the two final fields, proxy then handler, in declaration
 * order.
 */
@RequiredArgsConstructor
public class VelocityCommand implements CommandModule, SimpleCommand {

  /**
   * Each index expression is a 32-bit rotate, x >>> n | x << -n, with shift counts taken mod 32; 0
   * rotated stays 0, so execute reads slot 0.
   */
  private static final int executeNameIndex = 0 >>> 210 | 0 << ~210 + 1;
  /**
   * The key and mask are bit-reversed at class load, and execute and suggest use the same pair.
   */
  private static final long executeNameKey = Long.reverse(4729806578656448658L);
  private static final long executeNameMask = Long.reverse(7638104968020361216L);
  private static long stringKeySeed;
  /**
   * 16 rotated right by 36 (that is, by 4) gives 1, and 16 << 28 overflows to 0, so suggest reads
   * slot 1; & ~0 leaves the value unchanged.
   */
  private static final int suggestNameIndex = (16 >>> 36 | 16 << ~36 + 1) & ~0;
  private static final long suggestNameKey = Long.reverse(4729806578656448658L);
  private static final long suggestNameMask = Long.reverse(7638104968020361216L);
  /**
   * 2^30 >>> 29 (157 mod 32) gives 2 and 2^30 << 3 overflows to 0. For encryptedCount, shifts by
   * 32 and -32 are both shifts by 0, giving 2 | 2 = 2, so both tables have two slots.
   */
  private static final int decryptedCount = 1073741824 >>> 157 | 1073741824 << ~157 + 1;
  private static final int encryptedCount = (2 >>> 32 | 2 << -32) & ~0;
  /**
   * Plain-text cache per index; a null slot means that string has not been decrypted yet.
   */
  private static String[] decryptedStrings = new String[decryptedCount];
  private static String[] encryptedStrings = new String[encryptedCount];

  private final ProxyServer proxy;
  private final CommandHandler<?> handler;

  static {
    // Fills encryptedStrings before any decryption can read it.
    initStrings();
  }

  /**
   * Returns the plain text for slot index, decrypting and caching it on first use; key is first
   * XORed with two constants, so callers pass a pre-mixed value.
   */
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long decKey = key ^ 0x56L ^ 0x7a4c960074471be2L;
    // A cached string skips the whole cipher setup.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failure to get the cipher or key factory is rethrown unchecked, so only key and padding
        // errors stay among the declared checked exceptions.
        throw new RuntimeException(StringDecoder7.C("", (byte)123, 67));
      }
      // Splits the 64-bit key big-endian into eight bytes: shifting left by 8*i and then unsigned
      // right by 56 isolates byte i, e.g. 0x0102030405060708 gives 01 02 ... 08.
      byte[] decKeyData = new byte[8];
      decKeyData[0] = (byte)(decKey >>> 56);
      for (int i = 1; i < 8; i++) {
        decKeyData[i] = (byte)(decKey << i*8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(
          new DESKeySpec(decKeyData)), new IvParameterSpec(new byte[8]));
      // The Base64 text is decoded to cipher bytes and the result is read as UTF-8; a wrong key or
      // corrupt data makes doFinal throw BadPaddingException.
      decryptedStrings[index] = new String(
          cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
          StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
}

  /**
   * Bootstrap of the (Lookup, String, MethodType) shape: finds a static method of this class,
   * adapts it with asType to invokedType, and wraps it in a MutableCallSite. asType throws if the
   * method cannot be converted to that type.
   */
  private static Object bootstrap(MethodHandles.Lookup caller,
      String invokedName, MethodType invokedType) {
    try {
      return new MutableCallSite(caller.findStatic(
          VelocityCommand.class, new String(new byte[]{97},
              StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                  StringDecoder7.E("", (byte)74, 69),
                  VelocityCommand.class.getClassLoader())).asType(invokedType));
    } catch (Exception e) {
      // Any lookup or conversion failure is wrapped with the requested name and type in the
      // message, keeping the original exception as the cause.
      throw new RuntimeException(StringDecoder7.C("", (byte)74, 67) + invokedName + ByteArrayDecoder
              .decode("", (byte)74, 66) + invokedType.toString(), e);
    }
}

  /**
   * Any failure here is rethrown unchecked, which fails class initialization.
   */
  private static void initStrings() {
    try {
      stringKeySeed = 5263010904175658370L;
      long key = stringKeySeed ^ 0x7a4c960074471be2L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
          new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyData = new byte[8];
      keyData[0] = (byte)(key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyData[i] = (byte)(key << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
      // count is 1, so the loop runs once with id 0 and only case 0 executes, filling slots 0 and
      // 1.
      int count = 1;
      for (int i = 0; i < count; i++) {
        int id = i;
        switch (id) {
          case 0: {
            encryptedStrings[0] = StringDecoder7.B("", (byte)16, 66);
            encryptedStrings[1] = StringDecoder7.C("", (byte)16, 67);
            break;
          }
          case 1: {
            encryptedStrings[0] = StringDecoder7.A("", (byte)16, 65);
            encryptedStrings[1] = StringDecoder7.B("", (byte)16, 66);
            break;
          }
          case 2: {
            encryptedStrings[0] = StringDecoder7.D("", (byte)16, 68);
            break;
          }
          case 4: {
            encryptedStrings[0] = StringDecoder7.E("", (byte)16, 69);
            break;
          }
        }
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Looks up the command registered under the handler's permission string and unregisters it;
   * getCommandMeta returns null when there is none, and then nothing happens.
   */
  @Override
  public void onStart() {
    String name = handler.getPermission();
    CommandManager commandManager = proxy.getCommandManager();
    CommandMeta meta = commandManager.getCommandMeta(name);
    if (meta != null) {
      commandManager.unregister(meta);
    }
  }

  /**
   * Builds metadata with the permission string as the primary name and the handler's subcommands
   * as aliases, then registers this object under it.
   */
  @Override
  public void onStop() {
    CommandManager commandManager = proxy.getCommandManager();
    CommandMeta meta = commandManager.metaBuilder(handler.getPermission())
        .aliases(handler.getSubCommands().toArray(new String[0]))
        .build();
    commandManager.register(meta, this);
  }

  @Override
  public void execute(SimpleCommand.Invocation invocation) {
    // Players are identified by username; every other source gets the string stored in slot 0.
    CommandSource source = invocation.source();
    boolean player = source instanceof Player;
    String name = player ? ((Player)source).getUsername() : decryptForExecute(executeNameIndex, executeNameKey ^ executeNameMask);
    handler.executeAs(source, name, player, invocation.alias(), invocation.arguments());
  }

  @Override
  public List<String> suggest(SimpleCommand.Invocation invocation) {
    CommandSource source = invocation.source();
    boolean player = source instanceof Player;
    String name = player ? ((Player)source).getUsername() : decryptForSuggest(suggestNameIndex, suggestNameKey ^ suggestNameMask);
    List<String> suggestions = handler.tabComplete(
        source, name, player, invocation.alias(), invocation.arguments());
    // A null list from the handler becomes an empty list, so Velocity never receives null.
    return suggestions != null ? suggestions : Collections.emptyList();
  }

  // Resolves an encrypted string through a lazily linked call site.
  private static String decryptForExecute(int index, long key) {
    // Cell 0 caches this call site. If two threads race to link it, keep's compareAndSet makes
    // both use the first stored result.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.callsite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError e) {
        // A LinkageError is cached too, so later calls rethrow the same error instead of retrying.
        linked = Linkage.keep(0, null, e);
      }
    }
    try {
      // invokeExact needs exactly (int, long) -> String, which callsite checked against
      // decryptType; pass rethrows the target's checked exceptions unwrapped.
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }

  /**
   * Resolves a static method of this class with bootstrapType's signature and caches the handle in
   * cell 1, shared by both call sites. Reflective failures become LinkageErrors, so they are
   * cached and rethrown like link errors.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(VelocityCommand.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException e) {
        linked = Linkage.keep(1, null, Linkage.fromResult(e));
      } catch (LinkageError e) {
        linked = Linkage.keep(1, null, e);
      }
    }
    return (MethodHandle)linked.get();
}

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decryptType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Mirrors decryptForExecute using cell 2, so each call site is linked once and independently.
   */
  private static String decryptForSuggest(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.callsite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError e) {
        linked = Linkage.keep(2, null, e);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }

  /**
   * The cast to T is unchecked and erased, so any Throwable escapes undeclared; the
   * RuntimeException return type lets callers write throw sneakyThrow(t).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(
      Throwable t) throws T {
    throw (T)t;
  }

  /**
   * One immutable link outcome, holding either a target or the error that linking raised. The
   * cells array holds one outcome per slot: 0 and 2 for the two call sites, 1 for the bootstrap
   * handle.
   */
  private static final class Linkage {
    final Object target;
    final LinkageError error;

    Linkage(Object callSite, LinkageError error) {
      this.target = callSite;
      this.error = error;
    }

    /**
     * Stores a result only while the slot is empty, then returns whatever the slot holds, so a
     * thread that loses the race drops its own result.
     */
    static Linkage keep(int idx, Object callSite, LinkageError error) {
      cells.compareAndSet(idx, null, new Linkage(callSite, error));
      return cells.get(idx);
    }

    static private final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(3);

    /**
     * Rethrows the stored error on every call, so a failed link stays failed for this class.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return target;
    }

    /**
     * Runs the bootstrap with (lookup, name, type) and checks that it returned a CallSite whose
     * target type equals args[2]. Errors propagate unchanged; any other throwable becomes a
     * BootstrapMethodError.
     */
    static Object callsite(MethodHandle target, Object... args) {
      try {
        Object callSite = target.invokeWithArguments(args);
        if (!(callSite instanceof CallSite)) throw new ClassCastException();
        Object expected = args[2];
        MethodType actual = ((CallSite) callSite).getTarget().type();
        if (!actual.equals(expected)) throw new WrongMethodTypeException();
        return callSite;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Requires target to take a Lookup first and at least two parameters; its result goes through
     * an identity handle of the class in args[2], which converts or rejects it.
     */
    static Object constant(MethodHandle target, Object... args) {
      try {
        if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) args[2]).invoke(target.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is;
     * IllegalAccess, NoSuchMethod and NoSuchField map to their Error counterparts, and anything
     * else becomes IncompatibleClassChangeError, with the cause set to the inner cause or to the
     * exception itself.
     */
    static LinkageError fromResult(ReflectiveOperationException roe) {
      if (roe.getCause() instanceof LinkageError) return (LinkageError) roe.getCause();
      LinkageError le = new IncompatibleClassChangeError(roe.getMessage());
      if (roe instanceof IllegalAccessException) le = new IllegalAccessError(roe.getMessage());
      if (roe instanceof NoSuchMethodException) le = new NoSuchMethodError(roe.getMessage());
      if (roe instanceof NoSuchFieldException) le = new NoSuchFieldError(roe.getMessage());
      le.initCause(roe.getCause() == null ? roe : roe.getCause());
      return le;
    }

    /**
     * Works like sneakyThrow; it lets the decrypt methods rethrow the target's checked exceptions
     * unchanged.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T)t;
    }
  }
}
