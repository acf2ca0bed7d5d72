/*
 * Registers and unregisters Bukkit plugin messaging channels for the plugin returned by
 * ProxyAccess, and rejects bad arguments with exceptions whose messages come from an encrypted
 * string table. The static initializer sizes the tables and fills the encrypted entries before any
 * handler method runs. Each message accessor lazily links a MutableCallSite through bootstrap and
 * caches it, or its linkage failure, in a Linkage slot. The linked target is the static decryptor,
 * which turns an index and key into a DES key, decrypts the Base64 entry, and caches the plain
 * text per index.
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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

/**
 * Channel handler bound to a LoginBootstrap2; onResult registers a channel, receive unregisters
 * it, and send is not supported.
 */
public class ChannelManager extends AbstractChannelHandler<LoginBootstrap2> {
   // Encrypted string table and its decrypted cache.
   private static String[] encryptedStrings;
   // Indices and keys used to decrypt the exception messages.
   private static int registerMessageIndex;
   /**
    * Both shifts of zero stay zero, so the null-listener message uses index 0.
    */
   private static int nullListenerMessageIndex = (0 >>> 247 | 0 << -247) & ~0;
   private static int decryptedStringCount;
   private static int listenerTypeMessageIndex;
   private static long unregisterMessageMask;
   private static long registerMessageKey;
   private static long listenerTypeMessageKey;
   private static long listenerTypeMessageMask;
   private static long stringKeySeed;
   private static long nullListenerMessageKey = Long.reverse(1255707156936517393L);
   private static long unregisterMessageKey;
   private static int unregisterMessageIndex;
   private static String[] decryptedStrings;
   private static int encryptedStringCount;

   static {
      // Reversing the bits of Integer.MIN_VALUE moves its single bit to position 0, giving index
      // 1; the same reversal gives 2 for registerMessageIndex and 3 for unregisterMessageIndex
      // below.
      listenerTypeMessageIndex = Integer.reverse(Integer.MIN_VALUE);
      // The listener-type and unregister messages share the same key and mask pair, and each call
      // site XORs them together before decrypting.
      listenerTypeMessageKey = Long.reverse(3993895730377778961L);
      listenerTypeMessageMask = Long.reverse(2738188573441261568L);
      registerMessageIndex = Integer.reverse(1073741824);
      registerMessageKey = Long.reverse(1255707156936517393L);
      unregisterMessageIndex = Integer.reverse(-1073741824);
      unregisterMessageKey = Long.reverse(3993895730377778961L);
      unregisterMessageMask = Long.reverse(2738188573441261568L);
      // The shift distances are masked to five bits: 16 >>> 194 shifts by 2 to give 4, and 16 <<
      // -194 shifts by 30, overflowing to 0, so the count is 4.
      decryptedStringCount = 16 >>> 194 | 16 << ~194 + 1;
      // Reversal of 0x20000000 gives 4, so both tables hold indices 0 to 3, one per message.
      encryptedStringCount = Integer.reverse(536870912);
      decryptedStrings = new String[decryptedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      // Must run after both arrays exist, since initStrings writes into encryptedStrings.
      initStrings();
   }

   /**
    * Unregisters the channel named by a String in both directions; a non-String argument fails
    * with the message at index 3.
    */
   @Override
   public void receive(Object channel) {
      if (!(channel instanceof String)) {
         throw new IllegalArgumentException(unregisterMessage(unregisterMessageIndex, unregisterMessageKey ^ ChannelManager.unregisterMessageMask));
      }
      String channelName = (String)channel;
      Plugin plugin = ProxyAccess.getPlugin();
      Messenger messenger = plugin.getServer().getMessenger();
      messenger.unregisterIncomingPluginChannel(plugin, channelName);
      messenger.unregisterOutgoingPluginChannel(plugin, channelName);
   }

   /**
    * Derives an 8-byte key from the seed, prepares a decrypting cipher, then fills the encrypted
    * table; with count fixed at 1 the loop runs once and takes case 0, which fills all four slots.
    */
   private static void initStrings() {
      try {
         stringKeySeed = -8581687251902875924L;
         long l3 = stringKeySeed ^ 0x8F314462F5AA2B31L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] bytes = new byte[8];
         // Bytes are taken big-endian: byte n is (l3 << 8n) >>> 56, so byte 0 is the top eight
         // bits and byte 7 the lowest.
         bytes[0] = (byte)(int)(l3 >>> 56);
         for (int n2 = 1; n2 < 8; n2++) {
            bytes[n2] = (byte)(int)(l3 << n2 * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE, used with an eight-byte IV of zeros.
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
         int count = 1;
         for (int n4 = 0; n4 < count; n4++) {
            switch (n4) {
               case 0: {
                  encryptedStrings[0] = StringDecoder7.A("", (byte)87, 65);
                  encryptedStrings[1] = StringDecoder7.C("", (byte)87, 67);
                  encryptedStrings[2] = StringDecoder7.E("", (byte)87, 69);
                  encryptedStrings[3] = StringDecoder7.A("", (byte)87, 65);
                  break;
               }
               case 1: {
                  encryptedStrings[0] = StringDecoder7.E("", (byte)87, 69);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)87, 70);
                  encryptedStrings[2] = StringDecoder7.E("", (byte)87, 69);
                  encryptedStrings[3] = StringDecoder7.A("", (byte)87, 65);
                  break;
               }
               case 2: {
                  encryptedStrings[0] = StringDecoder7.A("", (byte)87, 65);
                  break;
               }
               case 4: {
                  encryptedStrings[0] = StringDecoder7.E("", (byte)87, 69);
                  break;
               }
               default:
                  break;
            }
         }
      }
      catch (Throwable thrown) {
         // Rethrows the original throwable unwrapped; from a static initializer the JVM still
         // reports it as an ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   /**
    * Passes the bootstrap object to AbstractChannelHandler unchanged.
    */
   public ChannelManager(LoginBootstrap2 loginBootstrap2) {
      super(loginBootstrap2);
   }

   @Override
   public void send(Object object) {
      // Any call fails, so callers must not route outgoing data through this handler.
      throw new UnsupportedOperationException();
   }

   // Decrypts and caches the string at the given index; resolved reflectively by the call-site bootstrap.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Removes the 0x64 and the constant XOR to recover the key material; the caller's key must
      // already be the XOR of its key and mask where those are paired.
      long l3 = key ^ 0x64L ^ 0x8F314462F5AA2B31L;
      // A null slot means the entry has not been decrypted yet; two threads racing here both
      // decrypt, and both write the same text, since the input and key are the same.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         }
         catch (Exception exception) {
            // Failure to obtain the cipher or key factory is rethrown unchecked so callers need
            // not handle it.
            throw new RuntimeException(StringDecoder7.E("", (byte)56, 69));
         }
         byte[] bytes = new byte[8];
         bytes[0] = (byte)(int)(l3 >>> 56);
         for (int n3 = 1; n3 < 8; n3++) {
            bytes[n3] = (byte)(int)(l3 << n3 * 8 >>> 56);
         }
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
         // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException before any decryption.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   /**
    * Checks the listener first, then the channel, so a null listener with a bad channel reports
    * the null-listener message at index 0.
    */
   @Override
   public void onResult(Object channel, Object listener) {
      if (listener == null) {
         throw new IllegalArgumentException(nullListenerMessage(nullListenerMessageIndex, nullListenerMessageKey));
      }
      if (!(listener instanceof PluginMessageListener)) {
         // getCanonicalName is null for anonymous and local classes, so the message then ends in
         // the text null.
         throw new IllegalArgumentException(listenerTypeMessage(listenerTypeMessageIndex, listenerTypeMessageKey ^ listenerTypeMessageMask) + listener.getClass().getCanonicalName());
      }
      if (!(channel instanceof String)) {
         throw new IllegalArgumentException(registerMessage(ChannelManager.registerMessageIndex, registerMessageKey));
      }
      String channelName = (String)channel;
      Plugin plugin = ProxyAccess.getPlugin();
      Messenger messenger = plugin.getServer().getMessenger();
      // Each direction is registered only if missing, so repeating the call is harmless, but a
      // second listener never replaces one already registered for incoming messages.
      if (!messenger.isOutgoingChannelRegistered(plugin, channelName)) {
         messenger.registerOutgoingPluginChannel(plugin, channelName);
      }
      if (!messenger.isIncomingChannelRegistered(plugin, channelName)) {
         messenger.registerIncomingPluginChannel(plugin, channelName, (PluginMessageListener)listener);
      }
   }

   /**
    * Looks up a static method of this class by a name and descriptor built from the given values,
    * and adapts it with asType to the type the call site asks for; a MutableCallSite lets the
    * target be swapped later.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
      try {
         return new MutableCallSite(lookup.findStatic(ChannelManager.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)29, 68), ChannelManager.class.getClassLoader()))
               .asType(methodType));
      }
      catch (Exception exception) {
         // The failure message includes the requested name and type, and the original exception
         // stays as the cause.
         throw new RuntimeException(StringDecoder7.B("", (byte)29, 66) + name + StringDecoder7.E("", (byte)29, 69)
               + methodType.toString(), exception);
      }
   }

   /**
    * The cast to T is erased, so checked throwables escape without a throws clause; the
    * RuntimeException return type lets callers write throw rethrow(...).
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Slot 0 holds this call site; the first caller links it, and a LinkageError is stored so every
    * later call rethrows the same error instead of retrying.
    */
   private static String unregisterMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
         }
         catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the target type to be exactly (int, long) String, which messageType
         // supplies and Linkage.site checks.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 1 caches the bootstrap handle shared by all four message accessors; reflective failures
    * are turned into the matching LinkageError before being stored.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup()
                  .findStatic(ChannelManager.class, "", bootstrapType()),
                  null);
         }
         catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         }
         catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType messageType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking as unregisterMessage, cached in slot 2.
    */
   private static String nullListenerMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
         }
         catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same linking, cached in slot 3.
    */
   private static String listenerTypeMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
         }
         catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same linking, cached in slot 4.
    */
   private static String registerMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
         }
         catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and handles, cached per slot.
   private static final class Linkage {
      /**
       * Five slots: 0, 2, 3 and 4 for the message call sites and 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // Only the first writer for a slot wins; returning what is stored makes racing threads
         // agree on one value or error.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is thrown on every access, so a failed link fails the same way each time.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Arguments are the lookup, name and type in that order, so arguments[2] is the requested
       * MethodType the target must match.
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
         }
         catch (Error error) {
            // Errors pass through unchanged; anything else is wrapped in BootstrapMethodError, as
            // the JVM does for failed bootstrap methods.
            throw error;
         }
         catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Accepts only bootstraps whose first parameter is a Lookup and which take at least
            // two parameters.
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // The identity handle for the class in arguments[2] casts the bootstrap result to that
            // type, failing if it does not fit.
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         }
         catch (Error error) {
            throw error;
         }
         catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // An existing LinkageError cause is returned as is; otherwise the exception type picks
         // the subclass, and IncompatibleClassChangeError is used when none match.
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
         // The cause is the original exception's cause when present, otherwise the exception
         // itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked rethrow as rethrow, kept inside Linkage for the call-site accessors.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

}
