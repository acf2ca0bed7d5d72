package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent.Result;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class LoginGuardListener implements EventRegistrar6 {
   private static int keyLow;
   private static int decryptSize;
   private static int kickWithReason;
   private static int xorKeyInt9;
   private static int xorKeyLong10;
   private static int indexOne;
   private static long shiftS;
   private static long longSeedBb;
   private static long longMaskAu;
   private static int cancelKick;
   private static int intSeedBf;
   private static int encryptedCount;
   private static int intMaskBl;
   private static long longKeyBm;
   private static long shiftCount;
   private static int decryptedCount;
   private static int indexZero;
   private static int prefixChar;
   private static int cancelPickup;
   private static int cancelEditBook;
   private static int indexTwo;
   private static long seedW;
   private static long longMaskAt;
   private static int sizeCode;
   private static long hashMask;
   private static long xorKeyLong5;
   private static long cacheMask;
   private static int intMaskBa;
   private final nLoginBukkit plugin;
   private static int cancelItemConsume;
   private static int cancelShear;
   private static int defaultBlocked;
   private static int cancelInteract;
   private static long enabled;
   private static int cancelCommandMessage;
   private static int xorKeyInt5;
   private final LoginChecker eventFilter;
   private static long longMaskBs;
   private static String[] decryptedStrings;
   private static final GameMode restrictedGameMode;
   private static int seedM;
   private static int nullCheckFlag;
   private static long longMaskBn;
   private static long longMaskBt;
   private static int cancelInteractEntity;
   private final AccountRepositoryView sessionManager;
   private static long mask;
   private static int flagMask;
   private static long seedL;
   private static long longMaskAy;
   private static int seedI;
   private static int xorKeyLong7;
   private static long longMaskBi;
   private static long label;
   private static int hashKey;
   private final boolean disabled;
   private static int decryptKeyLong;
   private static int cancelBedEnter;
   private static int intMaskBr;
   private static int cancelInventoryClick;
   private static int emptyListFlag;
   private static String[] encryptedStrings;
   private static int kickNoReason;
   private static int cancelCommandMonitor;
   private static long longMaskT2;
   private static int xorKeyLong2;
   private static int preLoginArraySize = (5120 >>> 138 | 5120 << -138) & -1;
   private static int cacheSize2;
   private static int cancelDropItem;
   private static int cancelFish;
   private static int cancelInventoryOpen;
   private static int saltSize;
   private static int startIndex;
   private static long seedG;
   private static long levelMask;
   private static int xorKeyLong1;
   private static int cancelItemHeld;
   private static int intMaskBj;
   private static long longMaskH2;
   private static int cancelServerCommand;

   // Links the string call sites to the static method "a" below, which is looked up by name.
   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         return new MutableCallSite(caller.findStatic(LoginGuardListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)61, 67), LoginGuardListener.class.getClassLoader())).asType(type));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.E("", (byte)61, 69) + name + StringDecoder7.C("", (byte)61, 67) + type.toString(), exception);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keySeed = 53L ^ key ^ 0x723e42bb7259dc82L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte)39, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keySeed >>> 56));

         for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
            keyBytes[byteIndex] = (byte)((int)(keySeed << byteIndex * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static void loadEncryptedStrings() {
      try {
         cacheMask = 7903798157422650867L;
         long keySeed = cacheMask ^ 0x723e42bb7259dc82L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keySeed >>> 56));

         for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
            keyBytes[byteIndex] = (byte)((int)(keySeed << byteIndex * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int caseCount = 1;

         for(int caseIndex = 0; caseIndex < caseCount; ++caseIndex) {
            switch(caseIndex) {
            case 0:
               encryptedStrings[0] = StringDecoder7.E("", (byte)80, 69);
               encryptedStrings[1] = StringDecoder7.D("", (byte)80, 68);
               encryptedStrings[2] = StringDecoder7.D("", (byte)80, 68);
               encryptedStrings[3] = StringDecoder7.E("", (byte)80, 69);
               encryptedStrings[4] = StringDecoder7.F("", (byte)80, 70);
               encryptedStrings[5] = StringDecoder7.E("", (byte)80, 69);
               encryptedStrings[6] = StringDecoder7.B("", (byte)80, 66);
               encryptedStrings[7] = StringDecoder7.E("", (byte)80, 69);
               encryptedStrings[8] = StringDecoder7.D("", (byte)80, 68);
               encryptedStrings[9] = StringDecoder7.F("", (byte)80, 70);
               encryptedStrings[10] = StringDecoder7.E("", (byte)80, 69);
               encryptedStrings[11] = StringDecoder7.B("", (byte)80, 66);
               encryptedStrings[12] = StringDecoder7.A("", (byte)80, 65);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.D("", (byte)80, 68);
               encryptedStrings[1] = StringDecoder7.B("", (byte)80, 66);
               encryptedStrings[2] = StringDecoder7.A("", (byte)80, 65);
               encryptedStrings[3] = StringDecoder7.E("", (byte)80, 69);
               encryptedStrings[4] = StringDecoder7.F("", (byte)80, 70);
               encryptedStrings[5] = StringDecoder7.F("", (byte)80, 70);
               encryptedStrings[6] = StringDecoder7.B("", (byte)80, 66);
               encryptedStrings[7] = StringDecoder7.A("", (byte)80, 65);
               encryptedStrings[8] = StringDecoder7.D("", (byte)80, 68);
               encryptedStrings[9] = StringDecoder7.E("", (byte)80, 69);
               encryptedStrings[10] = StringDecoder7.C("", (byte)80, 67);
               encryptedStrings[11] = StringDecoder7.E("", (byte)80, 69);
               encryptedStrings[12] = StringDecoder7.A("", (byte)80, 65);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.D("", (byte)80, 68);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.F("", (byte)80, 70);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }

   }

   @Generated
   public LoginGuardListener(nLoginBukkit plugin, AccountRepositoryView sessionManager, LoginChecker eventFilter, boolean disabled) {
      this.plugin = plugin;
      this.sessionManager = sessionManager;
      this.eventFilter = eventFilter;
      this.disabled = disabled;
   }

   @EventHandler(
         priority = EventPriority.LOW
   )
   public void onPreLogin(AsyncPlayerPreLoginEvent event) {
      if (event.getLoginResult() == Result.ALLOWED) {
         InetAddress address = event.getAddress();
         if (address == null || address.getHostAddress() == null) {
            Result result = Result.KICK_OTHER;
            String[] messageLines = new String[preLoginArraySize];
            messageLines[indexZero] = decryptSite5(indexTwo, enabled);
            messageLines[indexOne] = decryptSite6(decryptKeyLong, seedG ^ longMaskH2);
            messageLines[seedI] = decryptSite7(startIndex, hashMask ^ seedL);
            messageLines[seedM] = decryptSite8(saltSize, mask ^ shiftCount);
            messageLines[flagMask] = decryptSite9(keyLow, shiftS ^ longMaskT2);
            event.disallow(result, TextFormatter.join(messageLines));
         }

      }
   }

   @EventHandler(
         priority = EventPriority.LOW
   )
   public void onJoin(PlayerJoinEvent event) {
      ((LoginChecker)this.plugin.getPlatformBridge().getLoginChecker()).handleJoin(event);
   }

   @EventHandler(
         priority = EventPriority.LOW
   )
   public void onQuit(PlayerQuitEvent event) {
      ((LoginChecker)this.plugin.getPlatformBridge().getLoginChecker()).handleQuit(event);
   }

   @EventHandler(
         priority = EventPriority.HIGH
   )
   public void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
      LoginPlayer loginPlayer = this.plugin.getLoginCore().getLoginPlayer(event.getPlayer());
      String message = event.getMessage().trim();
      String filtered = this.plugin.getPlatformBridge().getLoginChecker().filterCommand(loginPlayer, message);
      if (filtered == null) {
         event.setCancelled(cancelCommandMessage != 0);
      } else if (!message.equals(filtered)) {
         event.setMessage(filtered);
      }

   }

   private boolean isProtectedCommand(String command) {
      if (!command.isEmpty()) {
         if (command.charAt(xorKeyInt9) != intSeedBf) {
            command = (char)prefixChar + command;
         }

         String[] parts = command.split(decryptSite3(cacheSize2, longMaskBi));
         if (parts.length > intMaskBj) {
            String label = parts[decryptSize].toLowerCase(Locale.ENGLISH);
            return label.equals(decryptSite4(intMaskBl, longKeyBm ^ longMaskBn));
         }
      }

      return defaultBlocked != 0;
   }

   @EventHandler(
         priority = EventPriority.MONITOR
   )
   public void onServerCommand(ServerCommandEvent event) {
      if (!this.disabled && event instanceof Cancellable && event.isCancelled() && this.isProtectedCommand(event.getCommand())) {
         event.setCancelled(cancelServerCommand != 0);
      }

   }

   @EventHandler(
         priority = EventPriority.MONITOR
   )
   public void onCommandMonitor(PlayerCommandPreprocessEvent event) {
      if (!this.disabled && event.isCancelled() && this.isProtectedCommand(event.getMessage())) {
         event.setCancelled(cancelCommandMonitor != 0);
      }

   }

   @EventHandler(
         priority = EventPriority.HIGH,
         ignoreCancelled = true
   )
   public void onKick(PlayerKickEvent event) {
      String reason = event.getReason();
      if ((reason.equalsIgnoreCase(decryptSite1(sizeCode, seedW)) || !this.sessionManager.isRegistered(this.plugin.getLoginCore().getLoginPlayer(event.getPlayer())) && reason.equalsIgnoreCase(decryptSite2(hashKey, levelMask ^ label)) ? kickNoReason : kickWithReason) != 0) {
         event.setCancelled(cancelKick != 0);
      }

   }

   @EventHandler
   public void onRespawn(PlayerRespawnEvent event) {
      Player player = event.getPlayer();
      if (!this.plugin.getPlatformBridge().getAuthManager().isExcludedName(player.getName(), player.getUniqueId())) {
         Location location = ((PlayerLimboHandler)this.plugin.getPlatformBridge().getLimboHandler()).getLimboHelper().getLocation();
         if (location != null) {
            event.setRespawnLocation(location);
         }

      }
   }

   @EventHandler(
         priority = EventPriority.HIGH,
         ignoreCancelled = true
   )
   public void onMove(PlayerMoveEvent event) {
      if (Settings.label.isEnabled()) {
         Player player = event.getPlayer();
         Location from = event.getFrom();
         Location to = event.getTo();
         if (to == null || !(from.getY() > to.getY()) || restrictedGameMode != null && player.getGameMode() == restrictedGameMode) {
            AuthSession session = this.sessionManager.registerSession(this.plugin.getLoginCore().getLoginPlayer(player));
            if (!session.getPlayer().hasState(LoginResult.seedG) || session.isEnabled(MessageKey.hashKey)) {
               event.setTo(from);
            }
         }
      }
   }

   @EventHandler(
         priority = EventPriority.LOWEST,
         ignoreCancelled = true
   )
   public void onItemHeld(PlayerItemHeldEvent event) {
      if (this.eventFilter.isBlocked(event)) {
         event.setCancelled(cancelItemHeld != 0);
      }

   }

   @EventHandler(
         priority = EventPriority.LOWEST,
         ignoreCancelled = true
   )
   public void onDropItem(PlayerDropItemEvent event) {
      if (this.eventFilter.isBlocked(event)) {
         event.setCancelled(cancelDropItem != 0);
      }

   }

   @EventHandler(
         priority = EventPriority.LOWEST,
         ignoreCancelled = true
   )
   public void onPickupItem(PlayerPickupItemEvent event) {
      if (this.eventFilter.isBlocked(event)) {
         event.setCancelled(cancelPickup != 0);
      }

   }

   @EventHandler(
         priority = EventPriority.LOWEST,
         ignoreCancelled = true
   )
   public void onItemConsume(PlayerItemConsumeEvent event) {
      if (this.eventFilter.isBlocked(event)) {
         event.setCancelled(cancelItemConsume != 0);
      }

   }

   @EventHandler(
         priority = EventPriority.LOWEST,
         ignoreCancelled = true
   )
   public void onBedEnter(PlayerBedEnterEvent event) {
      if (this.eventFilter.isBlocked(event)) {
         event.setCancelled(cancelBedEnter != 0);
      }

   }

   @EventHandler(
         priority = EventPriority.LOWEST,
         ignoreCancelled = true
   )
   public void onInteract(PlayerInteractEvent event) {
      if (this.eventFilter.isBlocked(event)) {
         event.setCancelled(cancelInteract != 0);
      }

   }

   @EventHandler(
         priority = EventPriority.LOWEST,
         ignoreCancelled = true
   )
   public void onInteractEntity(PlayerInteractEntityEvent event) {
      if (this.eventFilter.isBlocked(event)) {
         event.setCancelled(cancelInteractEntity != 0);
      }

   }

   @EventHandler(
         priority = EventPriority.LOWEST,
         ignoreCancelled = true
   )
   public void onShearEntity(PlayerShearEntityEvent event) {
      if (this.eventFilter.isBlocked(event)) {
         event.setCancelled(cancelShear != 0);
      }

   }

   @EventHandler(
         priority = EventPriority.LOWEST,
         ignoreCancelled = true
   )
   public void onFish(PlayerFishEvent event) {
      if (this.eventFilter.isBlocked(event)) {
         event.setCancelled(cancelFish != 0);
      }

   }

   @EventHandler(
         priority = EventPriority.LOWEST,
         ignoreCancelled = true
   )
   public void onInventoryClick(InventoryClickEvent event) {
      if (this.eventFilter.isBlocked(event.getWhoClicked()) && this.isInventoryRestricted(event.getView())) {
         event.setCancelled(cancelInventoryClick != 0);
      }

   }

   @EventHandler(
         priority = EventPriority.LOWEST,
         ignoreCancelled = true
   )
   public void onEditBook(PlayerEditBookEvent event) {
      if (this.eventFilter.isBlocked(event)) {
         event.setCancelled(cancelEditBook != 0);
      }

   }

   @EventHandler(
         priority = EventPriority.LOWEST,
         ignoreCancelled = true
   )
   public void onInventoryOpen(InventoryOpenEvent event) {
      HumanEntity player = event.getPlayer();
      if (this.eventFilter.isBlocked(player) && this.isInventoryRestricted(event.getView())) {
         event.setCancelled(cancelInventoryOpen != 0);
      }

   }

   private boolean isInventoryRestricted(Object view) {
      if (view == null) {
         return nullCheckFlag != 0;
      } else {
         List allowedTitles = Settings.blockedTypes.toList(new Object[xorKeyLong2]);
         if (allowedTitles.isEmpty()) {
            return emptyListFlag != 0;
         } else {
            String title;
            try {
               title = ReflectionUtils2.getAccessibleMethod(view.getClass(), decryptSite10(xorKeyLong10, longMaskAt ^ longMaskAu), new Class[xorKeyLong1]).invoke(view, new Object[xorKeyInt5]).toString();
            } catch (ReflectiveOperationException exception) {
               throw new RuntimeException(decryptSite11(xorKeyLong7, longMaskAy ^ xorKeyLong5) + view.getClass().getCanonicalName() + decryptSite12(intMaskBa, longSeedBb), exception);
            }

            return allowedTitles.stream().filter(Objects::nonNull).noneMatch((entry) -> {
               return MessageFormatter.getNames(entry).contains(title);
            });
         }
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decryptSite0(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLink linked = CallSiteLink.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(LoginGuardListener.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSite1(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decryptSite2(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decryptSite3(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decryptSite4(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decryptSite5(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decryptSite6(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decryptSite7(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decryptSite8(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decryptSite9(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLink.keep(10, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decryptSite10(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLink.keep(11, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decryptSite11(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLink.keep(12, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decryptSite12(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLink.keep(13, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   static {
      indexZero = 0 >>> 204 | 0 << -204;
      indexTwo = Integer.reverse(0);
      enabled = Long.reverse(7180437316827608502L);
      indexOne = Integer.reverse(-2147483648);
      decryptKeyLong = Integer.reverse(-2147483648);
      seedG = Long.reverse(-3484086600785726026L);
      longMaskH2 = Long.reverse(-6052837899185946624L);
      seedI = Integer.reverse(1073741824);
      startIndex = Integer.reverse(1073741824);
      hashMask = Long.reverse(-3484086600785726026L);
      seedL = Long.reverse(-6052837899185946624L);
      seedM = (6 >>> 1 | 6 << -1) & -1;
      saltSize = Integer.reverse(-1073741824);
      mask = Long.reverse(-3484086600785726026L);
      shiftCount = Long.reverse(-6052837899185946624L);
      flagMask = 8 >>> 65 | 8 << -65;
      keyLow = Integer.reverse(536870912);
      shiftS = Long.reverse(-3484086600785726026L);
      longMaskT2 = Long.reverse(-6052837899185946624L);
      cancelCommandMessage = 128 >>> 135 | 128 << -135;
      sizeCode = 41943040 >>> 215 | 41943040 << -215;
      seedW = Long.reverse(7180437316827608502L);
      hashKey = Integer.reverse(1610612736);
      levelMask = Long.reverse(-3484086600785726026L);
      label = Long.reverse(-6052837899185946624L);
      kickNoReason = Integer.reverse(-2147483648);
      kickWithReason = 0 >>> 121 | 0 << -121;
      cancelKick = Integer.reverse(-2147483648);
      cancelInteract = Integer.reverse(-2147483648);
      cancelInteractEntity = (67108864 >>> 154 | 67108864 << -154) & -1;
      cancelShear = Integer.reverse(-2147483648);
      cancelFish = Integer.reverse(-2147483648);
      cancelBedEnter = Integer.reverse(-2147483648);
      cancelEditBook = Integer.reverse(-2147483648);
      cancelPickup = Integer.reverse(-2147483648);
      cancelDropItem = Integer.reverse(-2147483648);
      cancelItemHeld = 32768 >>> 143 | 32768 << -143;
      cancelItemConsume = 16 >>> 68 | 16 << -68;
      cancelInventoryOpen = (32768 >>> 15 | 32768 << -15) & -1;
      cancelInventoryClick = (524288 >>> 115 | 524288 << -115) & -1;
      nullCheckFlag = 1048576 >>> 180 | 1048576 << -180;
      xorKeyLong2 = Integer.reverse(0);
      emptyListFlag = Integer.reverse(-2147483648);
      xorKeyLong10 = Integer.reverse(-536870912);
      longMaskAt = Long.reverse(-3484086600785726026L);
      longMaskAu = Long.reverse(-6052837899185946624L);
      xorKeyLong1 = 0 >>> 148 | 0 << -148;
      xorKeyInt5 = 0 >>> 30 | 0 << -30;
      xorKeyLong7 = Integer.reverse(268435456);
      longMaskAy = Long.reverse(-3484086600785726026L);
      xorKeyLong5 = Long.reverse(-6052837899185946624L);
      intMaskBa = 4608 >>> 9 | 4608 << -9;
      longSeedBb = Long.reverse(7180437316827608502L);
      cancelCommandMonitor = Integer.reverse(0);
      cancelServerCommand = Integer.reverse(0);
      xorKeyInt9 = Integer.reverse(0);
      intSeedBf = Integer.reverse(-201326592);
      prefixChar = (12032 >>> 200 | 12032 << -200) & -1;
      cacheSize2 = Integer.reverse(1342177280);
      longMaskBi = Long.reverse(7180437316827608502L);
      intMaskBj = Integer.reverse(-2147483648);
      decryptSize = Integer.reverse(0);
      intMaskBl = (92274688 >>> 151 | 92274688 << -151) & -1;
      longKeyBm = Long.reverse(-3484086600785726026L);
      longMaskBn = Long.reverse(-6052837899185946624L);
      defaultBlocked = Integer.reverse(0);
      decryptedCount = Integer.reverse(-1342177280);
      encryptedCount = Integer.reverse(-1342177280);
      intMaskBr = 196608 >>> 110 | 196608 << -110;
      longMaskBs = Long.reverse(-3484086600785726026L);
      longMaskBt = Long.reverse(-6052837899185946624L);
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];

      loadEncryptedStrings();

      GameMode gameMode;
      try {
         gameMode = GameMode.valueOf(decryptSite0(intMaskBr, longMaskBs ^ longMaskBt));
      } catch (IllegalArgumentException exception) {
         gameMode = null;
      }

      restrictedGameMode = gameMode;
   }

   private static final class CallSiteLink {
      static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(14);
      final Object value;
      final LinkageError error;

      CallSiteLink(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLink keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLink(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
