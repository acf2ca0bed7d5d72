package com.prisarel.login;

import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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
import java.time.Duration;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

public class VelocityPlayer implements AuthPlayer {
   private static String[] encrypted;
   private static String[] decrypted;
   static final Map<Player, VelocityPlayer> sessions;
   private final Player player;
   private final ProxyServer proxy;
   private PacketSender3 fallbackHandler;
   private static long seed;

   static {
      decrypted = new String[11];
      encrypted = new String[11];
      initStrings();
      sessions = new ConcurrentHashMap<>();
   }

   private VelocityPlayer(Player player, ProxyServer proxyServer) {
      this.player = player;
      this.proxy = proxyServer;
   }

   static VelocityPlayer create(ProxyServer proxyServer, Player player) {
      return new VelocityPlayer(player, proxyServer);
   }

   public static VelocityPlayer of(ProxyServer proxyServer, Object object) {
      if (object instanceof String) {
         return proxyServer
            .getPlayer(((String)object).toLowerCase(Locale.ENGLISH))
            .map(found -> getOrCreate(proxyServer, found))
            .orElse(null);
      } else if (object instanceof Player) {
         return getOrCreate(proxyServer, (Player)object);
      } else {
         throw new IllegalArgumentException(
            decodeString0(7, Long.reverse(-2812856365397733995L) ^ Long.reverse(-7493989779944505344L)) + object
               + decodeString1(8, Long.reverse(-2812856365397733995L) ^ Long.reverse(-7493989779944505344L)) + (
               object != null ? object.getClass().getCanonicalName()
                  : decodeString2(9, Long.reverse(-2812856365397733995L) ^ Long.reverse(-7493989779944505344L))
            )
         );
      }
   }

   private static synchronized VelocityPlayer getOrCreate(ProxyServer proxyServer, Player player) {
      return sessions.getOrDefault(player, create(proxyServer, player));
   }

   @Override
   @SuppressWarnings("unchecked")
   public <T> T supply() {
      return (T) this.player;
   }

   @Override
   public String getName() {
      return this.player.getUsername();
   }

   @Override
   public String getName2() {
      return this.player.getPlayerSettings().getLocale().toLanguageTag();
   }

   @Override
   public String getLanguage() {
      return this.player.getUsername();
   }

   @Override
   public void sendPayload(Object object) {
      if (object instanceof String) {
         this.player.sendMessage(LegacyTextUtils.deserialize2((String)object, true));
      } else {
         if (!(object instanceof Component)) {
            throw new IllegalArgumentException(
               decodeString9(1, Long.reverse(4681133414546771349L)) + object
                  + decodeString10(2, Long.reverse(-2812856365397733995L) ^ Long.reverse(-7493989779944505344L))
                  + object.getClass().getCanonicalName()
            );
         }

         this.player.sendMessage((Component)object);
      }
   }

   @Override
   public UUID getUniqueId() {
      return this.player.getUniqueId();
   }

   @Override
   public int getPort() {
      return (int)this.player.getPing();
   }

   @Nullable
   @Override
   public InetSocketAddress findSocketAddress() {
      return this.player.getRemoteAddress();
   }

   @Override
   public boolean hasPermission(String string) {
      return this.player.hasPermission(string);
   }

   @Override
   public boolean isLoggedIn() {
      return this.player.isActive();
   }

   @Override
   public void sendChat(String string) {
      this.player.sendActionBar(LegacyTextUtils.deserialize2(string, true));
   }

   @Override
   public void sendTitle(String string) {
      this.player.spoofChatInput(string);
   }

   @Override
   public void sendNotice(String string) {
      // strip a leading slash before running it as a command
      if (string.length() >= 2 && string.charAt(0) == 47) {
         string = string.substring(1);
      }

      this.proxy.getCommandManager().executeImmediatelyAsync(this.player, string);
   }

   @Override
   public void sendMessage(MessageChannel<?> messageChannel, ChannelTarget channelTarget, Object object, byte[] array) {
      ChannelIdentifier channelIdentifier;
      if (object instanceof String) {
         String name = (String)object;
         String[] splitPair = name.split(decodeString3(3, Long.reverse(4681133414546771349L)));
         channelIdentifier = (ChannelIdentifier)(splitPair.length == 2
            ? MinecraftChannelIdentifier.create(splitPair[1 - 1], splitPair[2 - 1])
            : new LegacyChannelIdentifier(name));
      } else {
         if (!(object instanceof ChannelIdentifier)) {
            throw new IllegalArgumentException(
               decodeString4(4, Long.reverse(-2812856365397733995L) ^ Long.reverse(-7493989779944505344L)) + object
                  + decodeString5(5, Long.reverse(4681133414546771349L)) + object.getClass().getCanonicalName()
            );
         }

         ChannelIdentifier channelIdentifier0 = (ChannelIdentifier)object;
         channelIdentifier = channelIdentifier0;
      }

      switch (channelTarget) {
         case SERVER:
            this.player.sendPluginMessage(channelIdentifier, array);
            break;
         case BACKEND:
            this.player.getCurrentServer().ifPresent(connection -> {
               if (!connection.getServer().getPlayersConnected().isEmpty()) {
                  connection.sendPluginMessage(channelIdentifier, array);
               }
            });
            break;
         default:
            throw new IllegalArgumentException(
               decodeString6(6, Long.reverse(-2812856365397733995L) ^ Long.reverse(-7493989779944505344L)) + channelTarget);
      }
   }

   @Override
   public void kick(String string) {
      throw new UnsupportedOperationException(
         decodeString8(0, Long.reverse(-2812856365397733995L) ^ Long.reverse(-7493989779944505344L)));
   }

   @Override
   public void showTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
      this.player
         .showTitle(
            Title.title(
               LegacyTextUtils.deserialize2(title, true),
               LegacyTextUtils.deserialize2(subtitle, true),
               Title.Times.of(Duration.ofMillis(fadeIn * 50L), Duration.ofMillis(stay * 50L), Duration.ofMillis(fadeOut * 50L))
            )
         );
   }

   @Override
   public CompletableFuture<Void> loadProfileAsync(String string) {
      CompletableFuture completableFuture = new CompletableFuture();
      this.player.disconnect(LegacyTextUtils.deserialize2(string, true));
      completableFuture.complete(null);
      return completableFuture;
   }

   @Override
   public PacketSender3 getAccount() {
      if (this.fallbackHandler == null) {
         this.fallbackHandler = (handshakePacket, address) -> {
            throw new UnsupportedOperationException(
               decodeString7(10, Long.reverse(-2812856365397733995L) ^ Long.reverse(-7493989779944505344L)));
         };
      }

      return this.fallbackHandler;
   }

   @Override
   public void disconnect() {
      this.player.resetTitle();
   }

   @Override
   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (object != null && this.getClass() == object.getClass()) {
         VelocityPlayer other = (VelocityPlayer)object;
         return this.player.equals(other.player);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return Objects.hash(this.player);
   }

   // Fills the encrypted string table.
   private static void initStrings() {
      try {
         seed = -6219011422691692773L;
         long key = seed ^ 0xb90f1ea1b1340a55L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keySpec = new byte[8];
         keySpec[0] = (byte)(key >>> 56);

         for (int i = 1; i < 8; i++) {
            keySpec[i] = (byte)(key << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keySpec)), new IvParameterSpec(new byte[8]));

         for (int whichOne = 0; whichOne < 1; whichOne++) {
            switch (whichOne) {
               case 0:
                  encrypted[0] = StringDecoder7.B("", (byte) 79, 66);
                  encrypted[1] = StringDecoder7.E("", (byte) 79, 69);
                  encrypted[2] = StringDecoder7.B("", (byte) 79, 66);
                  encrypted[3] = StringDecoder7.C("", (byte) 79, 67);
                  encrypted[4] = StringDecoder7.D("", (byte) 79, 68);
                  encrypted[5] = StringDecoder7.E("", (byte) 79, 69);
                  encrypted[6] = StringDecoder7.D("", (byte) 79, 68);
                  encrypted[7] = StringDecoder7.A("", (byte) 79, 65);
                  encrypted[8] = StringDecoder7.B("", (byte) 79, 66);
                  encrypted[9] = StringDecoder7.C("", (byte) 79, 67);
                  encrypted[10] = StringDecoder7.C("", (byte) 79, 67);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.C("", (byte) 79, 67);
                  encrypted[1] = StringDecoder7.F("", (byte) 79, 70);
                  encrypted[2] = StringDecoder7.C("", (byte) 79, 67);
                  encrypted[3] = StringDecoder7.F("", (byte) 79, 70);
                  encrypted[4] = StringDecoder7.C("", (byte) 79, 67);
                  encrypted[5] = StringDecoder7.D("", (byte) 79, 68);
                  encrypted[6] = StringDecoder7.C("", (byte) 79, 67);
                  encrypted[7] = StringDecoder7.A("", (byte) 79, 65);
                  encrypted[8] = StringDecoder7.F("", (byte) 79, 70);
                  encrypted[9] = StringDecoder7.F("", (byte) 79, 70);
                  encrypted[10] = StringDecoder7.C("", (byte) 79, 67);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.C("", (byte) 79, 67);
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.B("", (byte) 79, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Bootstrap target that links a string call site to the decrypting method "a".
   private static Object linkDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  VelocityPlayer.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.E("", (byte) 99, 69),
                     VelocityPlayer.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte) 99, 68) + name
            + StringDecoder7.F("", (byte) 99, 70) + type.toString(), e);
      }
   }

   // Decrypts and caches the string table entry at the given index.
   private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = salt ^ 25L ^ 0xb90f1ea1b1340a55L;
      if (decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 69, 66));
         }

         byte[] keySpec = new byte[8];
         keySpec[0] = (byte)(key >>> 56);

         for (int i = 1; i < 8; i++) {
            keySpec[i] = (byte)(key << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keySpec)), new IvParameterSpec(new byte[8]));
         decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
      }

      return decrypted[index];
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeString0(int index, long key) {
      LinkCache linked = LinkCache.cells.get(0);
      if (linked == null) {
         try {
            linked = LinkCache.keep(0, LinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = LinkCache.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      LinkCache linked = LinkCache.cells.get(1);
      if (linked == null) {
         try {
            linked = LinkCache.keep(1,
                  MethodHandles.lookup().findStatic(VelocityPlayer.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = LinkCache.keep(1, null, LinkCache.failure(error));
         } catch (LinkageError error) {
            linked = LinkCache.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decoderType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeString1(int index, long key) {
      LinkCache linked = LinkCache.cells.get(2);
      if (linked == null) {
         try {
            linked = LinkCache.keep(2, LinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = LinkCache.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkCache.pass(thrown);
      }
   }

   private static String decodeString2(int index, long key) {
      LinkCache linked = LinkCache.cells.get(3);
      if (linked == null) {
         try {
            linked = LinkCache.keep(3, LinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = LinkCache.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkCache.pass(thrown);
      }
   }

   private static String decodeString3(int index, long key) {
      LinkCache linked = LinkCache.cells.get(4);
      if (linked == null) {
         try {
            linked = LinkCache.keep(4, LinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = LinkCache.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkCache.pass(thrown);
      }
   }

   private static String decodeString4(int index, long key) {
      LinkCache linked = LinkCache.cells.get(5);
      if (linked == null) {
         try {
            linked = LinkCache.keep(5, LinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = LinkCache.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkCache.pass(thrown);
      }
   }

   private static String decodeString5(int index, long key) {
      LinkCache linked = LinkCache.cells.get(6);
      if (linked == null) {
         try {
            linked = LinkCache.keep(6, LinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = LinkCache.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkCache.pass(thrown);
      }
   }

   private static String decodeString6(int index, long key) {
      LinkCache linked = LinkCache.cells.get(7);
      if (linked == null) {
         try {
            linked = LinkCache.keep(7, LinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = LinkCache.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkCache.pass(thrown);
      }
   }

   private static String decodeString7(int index, long key) {
      LinkCache linked = LinkCache.cells.get(8);
      if (linked == null) {
         try {
            linked = LinkCache.keep(8, LinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = LinkCache.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkCache.pass(thrown);
      }
   }

   private static String decodeString8(int index, long key) {
      LinkCache linked = LinkCache.cells.get(9);
      if (linked == null) {
         try {
            linked = LinkCache.keep(9, LinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = LinkCache.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkCache.pass(thrown);
      }
   }

   private static String decodeString9(int index, long key) {
      LinkCache linked = LinkCache.cells.get(10);
      if (linked == null) {
         try {
            linked = LinkCache.keep(10, LinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = LinkCache.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkCache.pass(thrown);
      }
   }

   private static String decodeString10(int index, long key) {
      LinkCache linked = LinkCache.cells.get(11);
      if (linked == null) {
         try {
            linked = LinkCache.keep(11, LinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = LinkCache.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkCache.pass(thrown);
      }
   }

   // Holds each linked call site or the error raised while linking it.
   private static final class LinkCache {
      static final AtomicReferenceArray<LinkCache> cells = new AtomicReferenceArray<>(12);
      final Object value;
      final LinkageError error;

      LinkCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LinkCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new LinkCache(value, error));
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
