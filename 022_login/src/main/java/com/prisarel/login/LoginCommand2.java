/*
 * Registers a Velocity command that forwards execution and tab completion to an
 * AbstractAuthCommand handler, passing the player's username or, for any other source, a name
 * taken from an encrypted string table. The table holds Base64 ciphertexts that method `a`
 * decrypts with a DES key on first use and then caches. Callers reach `a` through call sites built
 * by a bootstrap method, and each built handle, site or linkage error is kept in a CallSiteLinkage
 * cell. The static initializer must finish before any lookup, and onStart registers the command
 * under the handler's name and aliases, which onStop later removes.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * One instance per handler, which serves both as the Velocity SimpleCommand and as the
 * CommandHooks start/stop target.
 */
public class LoginCommand2 implements CommandHooks, SimpleCommand {
   private final ProxyServer proxy;
   private final AbstractAuthCommand<?> handler;
   /**
    * keyLong and seedInt are the key and index that computeSuggestions passes to linkedDecrypt.
    */
   private static long keyLong;
   private static int seedInt;
   /**
    * seedLong, together with indexBase & intParam, gives the key and index that runCommand passes
    * to linkedDecryptAlt.
    */
   private static long seedLong;
   private static int indexBase = 0 >>> 158 | 0 << ~158 + 1;
   private static int intParam = (-1 >>> 132 | -1 << ~132 + 1) & ~0;
   /**
    * Length of the array handed to toArray when aliases are registered.
    */
   private static int aliasArraySize;
   /**
    * Written by loadStrings before it derives its key.
    */
   private static long keySeed;
   /**
    * These counts size the two string arrays and must be set before the arrays are allocated.
    */
   private static int decryptedCount;
   private static int encryptedCount;
   // Base64 ciphertexts and their lazily decrypted plain texts
   private static String[] encryptedStrings;
   /**
    * Parallel to encryptedStrings, where a null slot means that entry has not been decrypted yet.
    */
   private static String[] decryptedStrings;

   static {
      // Order matters, because the counts are read to allocate the arrays and loadStrings then
      // writes into them, so swapping these steps would cause a NullPointerException.
      seedLong = Long.reverse(-8552662948625241691L);
      seedInt = (131072 >>> 209 | 131072 << ~209 + 1) & ~0;
      keyLong = Long.reverse(-8552662948625241691L);
      aliasArraySize = Integer.reverse(0);
      decryptedCount = Integer.reverse(1073741824);
      encryptedCount = Integer.reverse(1073741824);
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      loadStrings();
   }

   public LoginCommand2(ProxyServer proxy2, AbstractAuthCommand<?> handler2) {
      this.proxy = proxy2;
      this.handler = handler2;
   }

   /**
    * Fills the ciphertext table, and any Throwable is rethrown unchanged so that a failure aborts
    * class initialization.
    */
   private static void loadStrings() {
      try {
         keySeed = -6515527865941134601L;
         long key = keySeed ^ 0xfc65253217306ee0L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // The key is split big-endian, so for a key of 0x0102030405060708 the bytes come out as
         // {1,2,3,4,5,6,7,8}.
         keyBytes[0] = (byte)(key >>> 56);
         for (int i = 1; i < 8; ++i) {
            // Shifting left by i*8 drops the higher bytes, and the unsigned shift by 56 keeps the
            // next one.
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count at 1 the loop runs once, with i = 0, and fills slots 0 and 1.
         int count = 1;
         for (int i = 0; i < count; ++i) {
            switch (i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)0, 65);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)0, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)0, 69);
                  encryptedStrings[1] = StringDecoder7.C("", (byte)0, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)0, 65);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)0, 69);
                  break;
               default:
                  break;
            }
         }
      }
      catch (Throwable thrown) {
         // Lets a checked Throwable leave a method that does not declare it.
         throw rethrow(thrown);
      }
   }

   // Looked up by name ("a") from the call-site bootstrap
   private static String a(int n, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Callers must pass the key that, XORed with these two constants, gives the DES key for the
      // table.
      long keyLong = key ^ 0x66L ^ 0xfc65253217306ee0L;
      // Each index is decrypted once, and every later call returns the cached text.
      if (decryptedStrings[n] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         }
         catch (Exception e) {
            // Lookup failures become unchecked, so the string access needs no checked catch.
            throw new RuntimeException(StringDecoder7.C("", (byte)7, 67));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(keyLong >>> 56);
         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(keyLong << i * 8 >>> 56);
         }
         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);
         // n must lie within the array bounds, and the slot must hold Base64 text, or the decode
         // throws.
         decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[n];
   }

   // Links the string lookups to the decryption method above
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // asType adapts the handle to the requested type, so the caller's invokeExact matches it
         // exactly.
         return new MutableCallSite(lookup.findStatic(LoginCommand2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)18, 70), LoginCommand2.class.getClassLoader())).asType(type));
      }
      catch (Exception e) {
         // Adds the requested name and type to the message to make a failed link traceable.
         throw new RuntimeException(StringDecoder7.B("", (byte)18, 66) + name + StringDecoder7.D("", (byte)18, 68) + type.toString(), e);
      }
   }

   /**
    * Generic erasure turns the cast into a no-op, and the RuntimeException return type lets
    * callers write `throw rethrow(x)`.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0 caches this caller's call site, built once from the bootstrap handle in cell 1, and a
    * LinkageError from linking is cached too, so every later call rethrows it.
    */
   private static String linkedDecrypt(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(LoginCommand2.linkedHandle(), MethodHandles.lookup(), "", LoginCommand2.decryptType()), null);
         }
         catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         // The cast to String is needed so the call shape (int,long)String matches the target
         // exactly.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable error) {
         // Rethrows whatever the target threw without wrapping it.
         throw CallSiteLinkage.pass(error);
      }
   }

   /**
    * Same as linkedDecrypt but uses cell 2, so the two callers own separate call sites.
    */
   private static String linkedDecryptAlt(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(LoginCommand2.linkedHandle(), MethodHandles.lookup(), "", LoginCommand2.decryptType()), null);
         }
         catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable error) {
         throw CallSiteLinkage.pass(error);
      }
   }

   /**
    * Cell 1 caches the bootstrap handle, and a reflective failure is turned into the matching
    * LinkageError so that it can be cached and rethrown.
    */
   private static MethodHandle linkedHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            MethodHandle methodHandle = MethodHandles.lookup().findStatic(LoginCommand2.class, "", LoginCommand2.bootstrapType());
            linked = CallSiteLinkage.keep(1, methodHandle, null);
         }
         catch (ReflectiveOperationException reflectiveOperationException) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
         }
         catch (LinkageError linkageError) {
            linked = CallSiteLinkage.keep(1, null, linkageError);
         }
      }
      return (MethodHandle)linked.get();
   }

   /**
    * (Lookup, String, MethodType) to Object is the bootstrap method's signature.
    */
   private static MethodType bootstrapType() {
      Class<?>[] arrclass = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, arrclass);
   }

   /**
    * (int, long) to String is the signature of `a` and of both invokeExact calls.
    */
   private static MethodType decryptType() {
      Class<?>[] arrclass = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, arrclass);
   }

   public List<String> computeSuggestions(SimpleCommand.Invocation invocation) {
      CommandSource commandSource = invocation.source();
      boolean isPlayer = commandSource instanceof Player;
      // Sources that are not players, such as the console, get a decrypted fixed name.
      String senderName = isPlayer ? ((Player)commandSource).getUsername() : linkedDecrypt(seedInt, keyLong);
      List<String> list = this.handler.tabComplete(commandSource, senderName, isPlayer, invocation.alias(), invocation.arguments());
      // A null from the handler is replaced by an empty list so that Velocity always gets a list.
      return list != null ? list : Collections.emptyList();
   }

   @Override
   public void onStop() {
      CommandManager commandManager = this.proxy.getCommandManager();
      // Meta is null when the name is not registered, in which case unregistering is skipped.
      CommandMeta meta = commandManager.getCommandMeta(this.handler.getName());
      if (meta != null) {
         commandManager.unregister(meta);
      }
   }

   @Override
   public void onStart() {
      CommandManager cm = this.proxy.getCommandManager();
      // toArray allocates a larger array itself when the one it is given is too short for the
      // aliases.
      cm.register(cm.metaBuilder(this.handler.getName()).aliases(this.handler.getAliases().toArray(new String[aliasArraySize])).build(), this);
   }

   public void runCommand(SimpleCommand.Invocation invocation) {
      CommandSource commandSource = invocation.source();
      boolean isPlayer = commandSource instanceof Player;
      // Non-player sources get a name decrypted through the separate call site.
      String senderName = isPlayer ? ((Player)commandSource).getUsername() : linkedDecryptAlt(indexBase & intParam, seedLong);
      this.handler.execute(commandSource, senderName, isPlayer, invocation.alias(), invocation.arguments());
   }

   /**
    * These are Velocity's entry points, and both delegate to the named methods above.
    */
   public List suggest(SimpleCommand.Invocation invocation) {
      return this.computeSuggestions(invocation);
   }

   public void execute(SimpleCommand.Invocation invocation) {
      this.runCommand(invocation);
   }

   /**
    * Holds either a linked value or the LinkageError raised while linking it, and the three cells
    * are 0 for linkedDecrypt, 1 for the bootstrap handle and 2 for linkedDecryptAlt.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // Only the first writer's entry is kept, and returning the stored cell makes threads that
         // race here share one result.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A cached failure is thrown again on every access.
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target type
       * equals arguments[2]. Errors pass through, and any other Throwable becomes a
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         }
         catch (Error error) {
            throw error;
         }
         catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // The bootstrap needs at least two parameters, the first being a Lookup.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // Passing the result through identity of the class in arguments[2] casts it to that
            // type.
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         }
         catch (Error error) {
            throw error;
         }
         catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned unchanged, and otherwise a generic error is narrowed
         // to the access, method or field variant.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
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
         // The cause becomes the original cause, or the exception itself when it has none.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Works like rethrow, carrying errors out of the call-site paths unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
