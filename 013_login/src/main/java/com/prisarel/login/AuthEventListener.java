package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.command.CommandExecuteEvent.CommandResult;
import com.velocitypowered.api.event.player.PlayerChatEvent;
import com.velocitypowered.api.event.player.PlayerSettingsChangedEvent;
import com.velocitypowered.api.event.player.TabCompleteEvent;
import com.velocitypowered.api.proxy.Player;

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
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthEventListener implements EventFilter {

   private final nLoginVelocity plugin;
   private final AuthConfig authManager;

   @Subscribe
   public void onPlayerSettingsChanged(PlayerSettingsChangedEvent event) {
      LocaleLookup localeValue = LocaleLookup.fromTag(event.getPlayerSettings().getLocale().toLanguageTag());
      if (localeValue != null) {
         PlayerSession PlayerRecord = plugin.getSessions().get(event.getPlayer());
         authManager.getSender().getState(PlayerRecord).set(PlayerOption.LOCALE, localeValue);
      }
   }

   @Subscribe
   public void onTabComplete(TabCompleteEvent event) {
      PlayerSession PlayerRecord = plugin.getSessions().get(event.getPlayer());
      if (authManager.getSender().isAuthenticated(PlayerRecord)) {
         return;
      }

      String partialMessage = event.getPartialMessage();
      if (partialMessage.isEmpty()) {
         return;
      }

      List<String> suggestions = event.getSuggestions();
      if (suggestions.isEmpty()) {
         return;
      }

      suggestions.removeIf(suggestion -> {
         if (suggestion.isEmpty()) {
            return emptySuggestionAllowed != 0;
         }

         if (suggestion.charAt(firstCharIndex) != firstCharCode) {
            return emptyCharAllowed != 0;
         }

         return authManager.getCommandFilter().matches(suggestion);
      });
   }

   @Subscribe
   public void onCommandExecute(CommandExecuteEvent event) {
      CommandResult result = event.getResult();
      if (!result.isAllowed()) {
         return;
      }

      CommandSource commandSource = event.getCommandSource();
      if (!(commandSource instanceof Player)) {
         return;
      }

      String command = event.getCommand().trim();
      if (command.isEmpty()) {
         return;
      }

      String issuedCommand = decodePrefix(prefixIndex, prefixKeyBits ^ prefixMaskBits) + command;
      Player player = (Player) commandSource;
      PlayerSession PlayerRecord = plugin.getSessions().get(player);
      if (authManager.getCommandGuard().resolve(PlayerRecord, issuedCommand) == null) {
         PlayerState context = authManager.getSender().getState(PlayerRecord);
         if (player.getProtocolVersion().getProtocol() >= commandMinProtocol
                 && (context.has(PlayerOption.PASSTHROUGH) || context.isEnabled(PlayerOption.FORWARDING))) {
            event.setResult(CommandExecuteEvent.CommandResult.forwardToServer());
         } else {
            event.setResult(CommandExecuteEvent.CommandResult.denied());
         }
      }
   }

   @Subscribe(order = PostOrder.FIRST)
   public void onPlayerChat(PlayerChatEvent event) {
      String message = event.getMessage().trim();
      if (message.isEmpty()) {
         return;
      }

      Player player = event.getPlayer();
      PlayerSession PlayerRecord = plugin.getSessions().get(player);
      if (authManager.getCommandGuard().shouldBlock(PlayerRecord, message)) {
         PlayerState context = authManager.getSender().getState(PlayerRecord);
         if (player.getProtocolVersion().getProtocol() >= chatMinProtocol
                 && (context.has(PlayerOption.PASSTHROUGH) || context.isEnabled(PlayerOption.FORWARDING))) {
            return;
         }

         event.setResult(PlayerChatEvent.ChatResult.denied());
      }
   }

   private boolean isLoginCommand(String command) {

      if (!command.trim().isEmpty()) {
         String[] commands = command.split(decodeSplitRegex(splitKeyIndex, splitKeyBits));

         if (commands.length > minTokenCount) {
            return commands[commandNameIndex].toLowerCase(Locale.ENGLISH).equals(decodeLoginWord(commandWordIndex, keySeed ^ keyMask));
         }
      }

      return defaultAllow != 0;
   }

   @Subscribe(order = PostOrder.LAST)
   public void onCommandExecuteLate(CommandExecuteEvent event) {
      CommandResult result = event.getResult();
      if (result.isAllowed()) {
         return;
      }
      if (isLoginCommand(event.getCommand())) {
         event.setResult(CommandExecuteEvent.CommandResult.allowed());
      }
   }

   private static long keySeed = Long.reverse(-8255287630404152632L);
   private static long keyMask = 32L;
   private static int commandWordIndex = 2;
   private static int commandNameIndex = 0;
   private static long prefixKeyBits = Long.reverse(-8255287630404152632L);
   private static int prefixIndex = 0;
   private static long prefixMaskBits = 32L;
   private static int splitKeyIndex = 1;
   private static long splitKeyBits = Long.reverse(-8543518006555864376L);
   private static int minTokenCount = 1;
   private static int commandMinProtocol = 759;
   private static int chatMinProtocol = 759;
   private static int defaultAllow = 0;
   private static int emptySuggestionAllowed = 0;
   private static int firstCharIndex = 0;
   private static int firstCharCode = 47; // '/'
   private static int emptyCharAllowed = 0;
   private static int decodedCacheSize;
   private static int encodedCacheSize;
   private static String[] decodedStrings;
   private static String[] encodedStrings;
   private static long initSeed;

   public AuthEventListener(nLoginVelocity plugin, AuthConfig authManager) {
      this.authManager = authManager;
      this.plugin = plugin;
   }

   static {
      decodedCacheSize = 3;
      encodedCacheSize = 3;
      decodedStrings = new String[decodedCacheSize];
      encodedStrings = new String[encodedCacheSize];
      initStrings();
   }

   // Decrypts the encoded string at the given index once and caches the result.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      seed ^= 0x20L ^ 0x6a3145c3f74a34f5L;
      String value;
      if ((value = decodedStrings[index]) == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 85, 69));
         }
         byte[] key = new byte[8];
         key[0] = (byte) (seed >>> 56);
         for (int i = 1; i < 8; i++) {
            key[i] = (byte) (seed << (8 * i) >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
         value = decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }
      return value;
   }

   private static void initStrings() {
      try {
         initSeed = 1389827703494604465L;
         long seed = initSeed;
         seed ^= 0x6a3145c3f74a34f5L;
         Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         byte[] key = new byte[8];
         key[0] = (byte) (seed >>> 56);
         for (int i = 1; i < 8; i++) {
            key[i] = (byte) (seed << (8 * i) >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
         for (int i = 0; i < 1; i++) {
            switch (i) {
               case 0:
                  encodedStrings[0] = StringDecoder7.E("", (byte) 122, 69);
                  encodedStrings[1] = StringDecoder7.F("", (byte) 122, 70);
                  encodedStrings[2] = StringDecoder7.C("", (byte) 122, 67);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.D("", (byte) 122, 68);
                  encodedStrings[1] = StringDecoder7.C("", (byte) 122, 67);
                  encodedStrings[2] = StringDecoder7.C("", (byte) 122, 67);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.C("", (byte) 122, 67);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.F("", (byte) 122, 70);
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeSplitRegex(int p0, long p1) {
      CallSite site;

      CallLinkage1 linked = CallLinkage1.cells.get(0);

      if (linked == null) {
         try {
            linked = CallLinkage1.keep(0, CallLinkage1.site(
               BootstrapControlTransfer1(), MethodHandles.lookup(), "", decodeSignature()
            ), null);
         } catch (LinkageError error) {
            linked = CallLinkage1.keep(0, null, error);
         }
      }

      try {
         site = (CallSite) linked.get();
         return (String) site.getTarget().invokeExact(p0, p1);
      } catch (Throwable t) {
         throw CallLinkage1.pass(t);
      }
   }

   private static MethodHandle BootstrapControlTransfer1() {
      CallLinkage1 linked = CallLinkage1.cells.get(1);

      if (linked == null) {
         try {
            linked = CallLinkage1.keep(1, MethodHandles.lookup().findStatic(AuthEventListener.class , "", BootstrapParamTypes1()), null);
         } catch (ReflectiveOperationException e) {
            linked = CallLinkage1.keep(1, null, CallLinkage1.failure(e));
         } catch (LinkageError error) {
            linked = CallLinkage1.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   // Links a call site to the static string decoder "a".
   private static Object bootstrap(
       MethodHandles.Lookup caller, String invokedName, MethodType invokedType
   ) {
      CallSite defaultTrap = null;
      try {
         defaultTrap = new MutableCallSite(
                 caller.findStatic(AuthEventListener.class,
                         new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                   StringDecoder7.D("", (byte) 116, 68),
                           AuthEventListener.class.getClassLoader())
                 ).asType(invokedType)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte) 116, 65) + invokedName + StringDecoder7.B("", (byte) 116, 66) + invokedType.toString(), e);
      }
      return defaultTrap;
   }

   private static final class CallLinkage1 {
      static final AtomicReferenceArray<CallLinkage1> cells = new
              AtomicReferenceArray<CallLinkage1>(4);

      final Object value;
      final LinkageError error;

      CallLinkage1(final Object value, final LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallLinkage1 keep(final int index, final Object value, final
                               LinkageError error) {
         // keep the first link only
         cells.compareAndSet(index, null, new CallLinkage1(value, error));
         return cells.get(index);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(
              final MethodHandle target, final Object... args) {
         Object ret;
         try {
            ret = target.invokeWithArguments(args);
            if (!(ret instanceof CallSite)) {
               throw new ClassCastException();
            }
            CallSite site = (CallSite) ret;
            if (!site.getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
         return ret;
      }

      static Object constant(
              final MethodHandle target, final Object... args) {
         try {

            if ( target.type().parameterCount() < 2 ||
                    target.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();

            }
            return MethodHandles.identity(
                    (Class<?>) args[2]
            ).invoke(target.invokeWithArguments(args));
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static LinkageError failure(
              final ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError) e.getCause();
         } else {
            LinkageError ret = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               ret = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
               ret = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
               ret = new NoSuchFieldError(e.getMessage());
            }
            ret.initCause(e.getCause() == null ? e : e.getCause());
            return ret;
         }
      }

      static <T extends Throwable> RuntimeException pass(final Throwable e) throws T {
         throw (T) e;
      }
   }

   private static MethodType BootstrapParamTypes1() {
      Class<?>[] params;
      params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, params);
   }

   private static MethodType decodeSignature() {
      Class<String> ret;
      Class<?>[] params;
      ret = String.class;
      params = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(ret, params);
   }

   private static String decodeLoginWord(int p0, long p1) {
      CallSite site;

      CallLinkage1 linked = CallLinkage1.cells.get(2);

      if (linked == null) {
         try {
            linked = CallLinkage1.keep(2, CallLinkage1.site(
               BootstrapControlTransfer1(), MethodHandles.lookup(), "", decodeSignature()
            ), null);
         } catch (LinkageError error) {
            linked = CallLinkage1.keep(2, null, error);
         }
      }

      try {
         site = (CallSite) linked.get();
         return (String) site.getTarget().invokeExact(p0, p1);
      } catch (Throwable t) {
         throw CallLinkage1.pass(t);
      }
   }

   private static String decodePrefix(int p0, long p1) {
      CallSite site;

      CallLinkage1 linked = CallLinkage1.cells.get(3);

      if (linked == null) {
         try {
            linked = CallLinkage1.keep(3, CallLinkage1.site(
               BootstrapControlTransfer1(), MethodHandles.lookup(), "", decodeSignature()
            ), null);
         } catch (LinkageError error) {
            linked = CallLinkage1.keep(3, null, error);
         }
      }

      try {
         site = (CallSite) linked.get();
         return (String) site.getTarget().invokeExact(p0, p1);
      } catch (Throwable t) {
         throw CallLinkage1.pass(t);
      }
   }
}
