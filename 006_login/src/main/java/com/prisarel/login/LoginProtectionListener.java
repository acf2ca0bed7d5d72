/*
 * Listens to Bukkit player events and cancels them, or sends the player back to where they were,
 * for players the restriction filter or account state singles out. It also cancels kicks whose
 * reason matches one of two stored strings. Those strings and one game-mode name are held
 * Base64-encoded and DES-encrypted, and are decrypted once on first use through lazily linked call
 * sites. The static block must set every flag, table size and key before it fills the encrypted
 * table and resolves the game mode. The cancel handlers read the flags as static state.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.inventory.InventoryView;

public class LoginProtectionListener implements EventRegistrar6 {
   /**
    * Set to 1 by the static block, so onDropItem cancels whenever the filter returns true; the
    * other *CancelFlag fields work the same way.
    */
   private static int dropItemCancelFlag;
   private final nLoginBukkit plugin;
   private static int defaultUnique;
   private static int itemConsumeCancelFlag;
   private static int itemHeldCancelFlag;
   /**
    * Cache of decrypted strings, indexed like encryptedStrings; an entry stays null until a()
    * first decrypts it.
    */
   private static String[] decryptedStrings;
   private static int bedEnterCancelFlag;
   private static long sizeA;
   private static int shearCancelFlag;
   private static int pickupCancelFlag;
   private static int interactCancelFlag;
   private static int keyJ;
   private static int otherTitleFlag;
   private static long decodedStrings2;
   private static int blockedTitleFlag;
   private static int emptyListCancelFlag;
   private static int inventoryClickCancelFlag;
   private static int inventoryOpenCancelFlag;
   private static int editBookCancelFlag;
   private static int shiftE;
   private static int viewTypeCount;
   private static int keyE;
   private final AccountService sessionManager;
   private static long decodedStrings;
   private static int interactEntityCancelFlag;
   private static long defaultAsync;
   /**
    * Resolved once at class load; null when the decrypted name matches no GameMode constant, which
    * turns off the early return in onPlayerMove.
    */
   private static final GameMode survivalGameMode;
   private static String[] encryptedStrings;
   /**
    * Both shifts of 0 give 0, so this is string index 0, the first kick reason compared in
    * onPlayerKick.
    */
   private static int kickCode = (0 >>> 76 | 0 << -76) & ~0;
   private final PlayerAuthListener restrictionFilter;
   private static long keyPartOne;
   private static int fishCancelFlag;
   private static int nullViewCancelFlag;
   private static long keyK;
   private static int kickCancelFlag;

   public LoginProtectionListener(nLoginBukkit plugin, AccountService sessionManager, PlayerAuthListener restrictionFilter) {
      this.plugin = plugin;
      this.sessionManager = sessionManager;
      this.restrictionFilter = restrictionFilter;
   }

   /**
    * LOWEST priority makes this run before other listeners. ignoreCancelled skips events that are
    * already cancelled, so this only ever sets cancelled to true, never clears it.
    */
   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onPlayerFish(PlayerFishEvent event) {
      if (this.restrictionFilter.isPlayerEventAllowed(event)) {
         event.setCancelled(fishCancelFlag != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.HIGH,
      ignoreCancelled = true
   )
   public void onPlayerMove(PlayerMoveEvent event) {
      // With the setting off, movement is never checked here, whatever the player's state.
      if (PluginSettings.RESTRICT_MOVEMENT.asBoolean()) {
         Player player = event.getPlayer();
         Location from = event.getFrom();
         if (survivalGameMode != null) {
            Location to = event.getTo();
            // A downward step by a player whose mode differs from the resolved one returns early,
            // skipping the login check below; a null destination goes on to the check.
            if (to != null && from.getY() > to.getY() && player.getGameMode() != survivalGameMode) {
               return;
            }
         }

         // Looks up the account state for the player's resolved identity on every move event, so
         // this runs at HIGH priority after cheaper listeners.
         AuthState state = this.sessionManager.requireEntry(this.plugin.getIdentityResolver().resolve(player));
         if (!state.getFlags().has(AuthFlag.LOGGED_IN) || state.hasRestriction(CommandPermission.MOVE)) {
            // Setting the destination back to the origin keeps the player in place without
            // cancelling the event, so other listeners still see it.
            event.setTo(from);
         }

      }
   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onItemHeld(PlayerItemHeldEvent event) {
      // itemHeldCancelFlag is 1, so a true filter result stops the hotbar slot change.
      if (this.restrictionFilter.isPlayerEventAllowed(event)) {
         event.setCancelled(itemHeldCancelFlag != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onPlayerInteract(PlayerInteractEvent event) {
      // Same pattern as onPlayerFish: filter true means cancel.
      if (this.restrictionFilter.isPlayerEventAllowed(event)) {
         event.setCancelled(interactCancelFlag != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onDropItem(PlayerDropItemEvent event) {
      if (this.restrictionFilter.isPlayerEventAllowed(event)) {
         event.setCancelled(dropItemCancelFlag != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onInteractEntity(PlayerInteractEntityEvent event) {
      if (this.restrictionFilter.isPlayerEventAllowed(event)) {
         event.setCancelled(interactEntityCancelFlag != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onEditBook(PlayerEditBookEvent event) {
      if (this.restrictionFilter.isPlayerEventAllowed(event)) {
         event.setCancelled(editBookCancelFlag != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onInventoryOpen(InventoryOpenEvent event) {
      HumanEntity player = event.getPlayer();
      // Both checks must pass: the clicking entity must pass the entity filter and the view must
      // count as blocked by isBlockedView.
      if (this.restrictionFilter.isEntityAllowed(player) && this.isBlockedView(event.getView())) {
         event.setCancelled(inventoryOpenCancelFlag != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.HIGH,
      ignoreCancelled = true
   )
   public void onPlayerKick(PlayerKickEvent event) {
      String reason = event.getReason();
      // Because && binds tighter than ||, a reason matching string 0 is always cancelled. A reason
      // matching string 1 is cancelled only when the player is not blocked. Both compare without
      // regard to case.
      if (reason.equalsIgnoreCase(decryptKickReason(kickCode, decodedStrings2)) || !this.sessionManager.isBlocked(this.plugin.getIdentityResolver().resolve(event.getPlayer())) && reason.equalsIgnoreCase(decryptKickAlt(defaultUnique, keyPartOne ^ defaultAsync))) {
         // kickCancelFlag is 2^23 rotated right by 23 (183 mod 32), which is 1, so a match keeps
         // the player online.
         event.setCancelled(kickCancelFlag != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onItemConsume(PlayerItemConsumeEvent event) {
      if (this.restrictionFilter.isPlayerEventAllowed(event)) {
         event.setCancelled(itemConsumeCancelFlag != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onShearEntity(PlayerShearEntityEvent event) {
      if (this.restrictionFilter.isPlayerEventAllowed(event)) {
         event.setCancelled(shearCancelFlag != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onPickupItem(PlayerPickupItemEvent event) {
      if (this.restrictionFilter.isPlayerEventAllowed(event)) {
         event.setCancelled(pickupCancelFlag != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onBedEnter(PlayerBedEnterEvent event) {
      if (this.restrictionFilter.isPlayerEventAllowed(event)) {
         event.setCancelled(bedEnterCancelFlag != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onInventoryClick(InventoryClickEvent event) {
      // Uses the same two tests as onInventoryOpen, so a view that may not be opened also may not
      // be clicked.
      if (this.restrictionFilter.isEntityAllowed(event.getWhoClicked()) && this.isBlockedView(event.getView())) {
         event.setCancelled(inventoryClickCancelFlag != 0);
      }

   }

   private boolean isBlockedView(InventoryView view) {
      if (view == null) {
         // A view of null counts as blocked, since nullViewCancelFlag is 1.
         return nullViewCancelFlag != 0;
      } else {
         // viewTypeCount is 0, so the setting is read with an empty argument array.
         List<String> titles = (List)PluginSettings.BLOCKED_INVENTORY_TITLES.asList(new Object[viewTypeCount]);
         // An empty list blocks every view. Otherwise the predicate is true only when the
         // colour-stripped title contains an entry, so noneMatch blocks the view only when no
         // listed string appears in its title. For example, with list ["Shop"], a title "Shop 1"
         // is not blocked and "Chest" is.
         return titles.isEmpty() ? emptyListCancelFlag != 0 : titles.stream().noneMatch((s) -> {
            // Null list entries never match; the title is stripped again for each entry compared.
            return s != null && MessageFormatter.stripColors(view.getTitle()).contains(s) ? (blockedTitleFlag & 1) != 0 : (otherTitleFlag & 1) != 0;
         });
      }
   }

   // Lazily links the decryption call site for the game mode name and invokes it.
   private static String decryptGameModeName(int index, long key) {
      // Cell 0 of Linkage holds this site; the first caller links it, and a LinkageError raised
      // while linking is stored so later calls rethrow it instead of linking again.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the static types (int, long) to String to match exactly, which
         // siteType guarantees and Linkage.site checks.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static GameMode getSurvivalGameMode() {
      try {
         // keyJ is 2, so this decrypts string index 2; an unknown name makes valueOf throw, and
         // null is returned.
         return GameMode.valueOf(decryptGameModeName(keyJ, keyK ^ sizeA));
      } catch (IllegalArgumentException e) {
         return null;
      }
   }

   private static String decryptKickReason(int index, long key) {
      // Same lazy linking as decryptGameModeName, but on cell 2.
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

   private static String decryptKickAlt(int index, long key) {
      // Same lazy linking, on cell 3.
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

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the bootstrap handle that the three call sites share; a reflective failure
      // is turned into the matching LinkageError by Linkage.failure before it is stored.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginProtectionListener.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // The parameter shape (Lookup, String, MethodType) returning Object is the one bootstrap is
      // declared with.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      // Every call site takes an int index and a long key and returns the decrypted String.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Wraps the target in a MutableCallSite; asType adapts it to the requested (int, long) to
         // String type, so a mismatch fails here rather than at invocation.
         return new MutableCallSite(lookup.findStatic(LoginProtectionListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)71, 68), LoginProtectionListener.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Lookup failures become a RuntimeException that carries the site name and type and keeps
         // the cause.
         throw new RuntimeException(StringDecoder7.B("", (byte)71, 66) + name + StringDecoder7.C("", (byte)71, 67) + type.toString(), e);
      }
   }

   // Looked up by name from bootstrap, so the name must stay "a".
   private static String a(int stringIndex, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key part is XORed with two constants; initEncryptedStrings XORs its seed with
      // the same 64-bit constant.
      long key = keyPart ^ 0x73L ^ 0xfa4eafc9ee0783e7L;
      // Decryption happens once per index; later calls return the cached String.
      if (decryptedStrings[stringIndex] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)100, 68));
         }

         byte[] keyBytes = new byte[8];
         // The key is split big-endian into eight bytes: byte 0 is bits 63 to 56.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            // For i = 1, shifting left by 8 and then right by 56 leaves bits 55 to 48, the
            // second-highest byte; each further i moves one byte lower.
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes; DESKeySpec reads the
         // first eight bytes of keyBytes as the key.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The Base64 text is decoded, decrypted and read as UTF-8, then stored in the cache for
         // this index.
         decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[stringIndex];
   }

   /**
    * The unchecked cast lets any Throwable, checked or not, escape without being declared or
    * wrapped.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static void initEncryptedStrings() {
      try {
         // This seed, XORed with the constant, gives the 64-bit key that is split into eight DES
         // key bytes just as in a().
         decodedStrings = -1581648100893632077L;
         long key = decodedStrings ^ 0xfa4eafc9ee0783e7L;
         Cipher cipher;

         cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));


         SecretKeyFactory factory;

         factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));


         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = factory.generateSecret(keySpec);
         IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, ivSpec);
         // With rounds at 1 the loop runs once and takes case 0, which fills all three slots of
         // encryptedStrings (shiftE gives length 3).
         int rounds = 1;
         for (int round = 0; round < rounds; ++round) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)49, 66);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)49, 70);
                  encryptedStrings[2] = StringDecoder7.C("", (byte)49, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)49, 65);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)49, 70);
                  encryptedStrings[2] = StringDecoder7.E("", (byte)49, 69);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)49, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)49, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, including checked cipher exceptions, propagates unwrapped and aborts class
         // initialization.
         throw rethrow(thrown);
      }
   }

   static {
      // Order matters: keys, flags and table sizes are set first, then the tables are filled, and
      // last the game mode is resolved, because that decrypts from the filled tables.
      decodedStrings2 = Long.reverse(259530122478694487L);
      // Integer.reverse moves the sign bit to bit 0, giving 1, the index of the second kick
      // reason.
      defaultUnique = Integer.reverse(Integer.MIN_VALUE);
      keyPartOne = Long.reverse(-3631579955569414057L);
      LoginProtectionListener.defaultAsync = Long.reverse(-3602879701896396800L);
      // Shift counts use only their low five bits: 183 becomes 23 and -183 becomes 9, so 2^23 >>>
      // 23 is 1 and 2^23 << 9 overflows to 0, leaving 1.
      kickCancelFlag = 8388608 >>> 183 | 8388608 << -183;
      interactCancelFlag = Integer.reverse(Integer.MIN_VALUE);
      interactEntityCancelFlag = 16384 >>> 238 | 16384 << -238;
      shearCancelFlag = Integer.reverse(Integer.MIN_VALUE);
      fishCancelFlag = (4 >>> 66 | 4 << -66) & ~0;
      bedEnterCancelFlag = 4 >>> 130 | 4 << -130;
      editBookCancelFlag = Integer.reverse(Integer.MIN_VALUE);
      pickupCancelFlag = Integer.reverse(Integer.MIN_VALUE);
      dropItemCancelFlag = Integer.reverse(Integer.MIN_VALUE);
      itemHeldCancelFlag = (32 >>> 101 | 32 << -101) & ~0;
      itemConsumeCancelFlag = Integer.reverse(Integer.MIN_VALUE);
      inventoryOpenCancelFlag = (131072 >>> 113 | 131072 << -113) & ~0;
      inventoryClickCancelFlag = (Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << -223) & ~0;
      nullViewCancelFlag = Integer.reverse(Integer.MIN_VALUE);
      // Reversing 0 gives 0, the length of the array passed to asList in isBlockedView.
      viewTypeCount = Integer.reverse(0);
      emptyListCancelFlag = 2097152 >>> 181 | 2097152 << -181;
      // 2^25 rotated right by 25 (57 mod 32) is 1, so a title match makes the predicate true;
      // otherTitleFlag below is 0.
      blockedTitleFlag = (33554432 >>> 57 | 33554432 << -57) & ~0;
      otherTitleFlag = Integer.reverse(0);
      // 0xC000 >>> 14 is 3 and the left shift by 18 overflows to 0, so the decrypted cache has
      // three slots.
      keyE = 49152 >>> 14 | 49152 << -14;
      shiftE = (50331648 >>> 56 | 50331648 << -56) & ~0;
      // 2^30 reversed is 2^1, so keyJ is 2, the game-mode name's index.
      keyJ = Integer.reverse(1073741824);
      keyK = Long.reverse(-3631579955569414057L);
      sizeA = Long.reverse(-3602879701896396800L);
      decryptedStrings = new String[keyE];
      encryptedStrings = new String[shiftE];
      // Must run after both arrays exist, since it writes indexes 0 to 2.
      initEncryptedStrings();
      // Runs last because it decrypts index 2 through a(), which reads encryptedStrings.
      survivalGameMode = getSurvivalGameMode();
   }

   // Holds the lazily linked call sites and bootstrap handle, or the linkage error raised while linking.
   private static final class Linkage {
      /**
       * Four cells: 0 for the game-mode site, 1 for the bootstrap handle, 2 and 3 for the two
       * kick-reason sites.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps only the first stored result, so threads racing to link a cell all
         // get the same Linkage back, whether it holds a value or an error.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            // A stored linkage error is thrown again on every access, so a cell that failed to
            // link never retries.
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // Arguments are lookup, name and type, so arguments[2] is the requested MethodType
            // that the target must equal.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            // Errors pass through unchanged; any other Throwable is wrapped in
            // BootstrapMethodError.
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
         // A LinkageError already set as the cause is returned as it is.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         // The default is IncompatibleClassChangeError; the checks below replace it with the error
         // that matches the exception type.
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
         // The cause is the exception's own cause when there is one, otherwise the exception
         // itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked rethrow as the outer rethrow, used by the three decrypt methods on
       * invocation failure.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
