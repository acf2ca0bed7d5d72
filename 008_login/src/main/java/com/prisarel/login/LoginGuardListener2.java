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

public class LoginGuardListener2 implements PluginEventRegistrar {
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cached = CallSiteLinker.cells.get(1);
        if (cached == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                cached = CallSiteLinker.keep(1, lookup.findStatic(LoginGuardListener2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }
    public LoginGuardListener2(nLoginBukkit plugin, LoginPlayerMap sessions, AbstractLoginHandler guard) {
        this.plugin = plugin;
        this.sessions = sessions;
        this.guard = guard;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPickupItem(PlayerPickupItemEvent event) {
        if (this.guard.isExemptPlayerEvent(event))
            event.setCancelled((cancelPickup >>> 0x0 != 0));
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteractEntity(PlayerInteractEntityEvent event) {
        if (this.guard.isExemptPlayerEvent(event))
            event.setCancelled((cancelInteractEntity >>> 0x0 != 0));
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemConsume(PlayerItemConsumeEvent event) {
        if (this.guard.isExemptPlayerEvent(event))
            event.setCancelled((cancelItemConsume >>> 0x0 != 0));
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemHeld(PlayerItemHeldEvent event) {
        if (this.guard.isExemptPlayerEvent(event))
            event.setCancelled((cancelItemHeld >>> 0x0 != 0));
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (this.guard.isExemptPlayerEvent(event))
            event.setCancelled((cancelInteract >>> 0x0 != 0));
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        HumanEntity humanEntity = event.getWhoClicked();
        if (this.guard.isExemptEntity(humanEntity) && isBlockedView(event.getView()))
            event.setCancelled((cancelInventoryClick >>> 0x0 != 0));
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onShear(PlayerShearEntityEvent event) {
        if (this.guard.isExemptPlayerEvent(event))
            event.setCancelled((cancelShear >>> 0x0 != 0));
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        if (this.guard.isExemptPlayerEvent(event))
            event.setCancelled((cancelFish >>> 0x0 != 0));
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onBookEdit(PlayerEditBookEvent event) {
        if (this.guard.isExemptPlayerEvent(event))
            event.setCancelled((cancelBookEdit >>> 0x0 != 0));
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        if (!Settings2.moveCheck.isEnabled())
            return;

        Player player = event.getPlayer();
        Location location = event.getFrom();
        if (gameMode != null) {
            Location to = event.getTo();
            if (to != null && location.getY() > to.getY() && player.getGameMode() != gameMode)
                return;
        }

        PluginContext context = this.sessions.requireSession(this.plugin.getPlayerAdapter().adapt(player));
        if (context.getCurrentSession().hasStatus(AuthStatus2.LOGIN_REQUIRED)) {
            boolean shouldLock = context.lock(ConfigKeys.MOVE_LOCK);
            if (!shouldLock)
                return;
        }
        event.setTo(location);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerKick(PlayerKickEvent event) {
        String reason = event.getReason();
        if (reason.equalsIgnoreCase(decryptKickReason(kickReasonSeed, keyA ^ keyB))
                || (!this.sessions.isExempt(this.plugin.getPlayerAdapter().adapt(event.getPlayer())) && reason.equalsIgnoreCase(decryptKickFallback(seedE, keyC))))
            event.setCancelled((cancelKick >>> 0x0 != 0));
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onBedEnter(PlayerBedEnterEvent event) {
        if (this.guard.isExemptPlayerEvent(event))
            event.setCancelled((cancelBedEnter >>> 0x0 != 0));
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent event) {
        HumanEntity humanEntity = event.getPlayer();
        if (this.guard.isExemptEntity(humanEntity) && isBlockedView(event.getView()))
            event.setCancelled((cancelInventoryOpen >>> 0x0 != 0));
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onDropItem(PlayerDropItemEvent event) {
        if (this.guard.isExemptPlayerEvent(event))
            event.setCancelled((cancelDropItem >>> 0x0 != 0));
    }

    // Links the invokedynamic call sites to the string decryptor "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginGuardListener2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 0x7A, 0x43), LoginGuardListener2.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 0x7A, 0x44) + methodName + StringDecoder7.C("", (byte) 0x7A, 0x43) + methodType.toString(), exception);
        }
    }

    // Fills the encrypted string table.
    private static void loadStrings() {
        try {
            desKey = 8470520290418461540L;
            long seed = desKey ^ 0x9e37aab25b74c48bL;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++)
                key[i] = (byte) (seed << (i * 8) >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 49, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 49, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 49, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 49, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }


    private boolean isBlockedView(InventoryView inventoryView) {
        if (inventoryView == null)
            return  (nullViewResult >>> 0x0 != 0);
        List<String> blocked = Settings2.blockedTitles.getValues(new Object[blockedArgCount]);
        if (blocked.isEmpty())
            return  (emptyListResult >>> 0x0 != 0);
        return blocked.stream().noneMatch(blockedTitle -> (blockedTitle != null && StringUtils.decode3(inventoryView.getTitle()).contains(blockedTitle)) ? ((matchedResult & 1) != 0) : ((unmatchedResult & 1) != 0));
    }

    // Decrypts and caches one entry of the string table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x42L ^ 0x9e37aab25b74c48bL;

        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 0x3E, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (seed << (i * 8) >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static String decryptKickReason(int seed, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(2);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                cached = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrap, lookup, "", decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    private static String decryptKickFallback(int seed, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(3);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                cached = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrap, lookup, "", decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private final nLoginBukkit plugin;
    private final LoginPlayerMap sessions;
    private final AbstractLoginHandler guard;

    private static int cancelKick = Integer.reverse(-2147483648);

    private static int cancelInteract = 16384 >>> 142 | 16384 << -142;
    private static int cancelInteractEntity = 256 >>> 168 | 256 << -168;
    private static int cancelPickup = Integer.reverse(-2147483648);
    private static int cancelInventoryClick = 8192 >>> 45 | 8192 << -45;
    private static int cancelInventoryOpen = Integer.reverse(-2147483648);
    private static int cancelDropItem = 524288 >>> 19 | 524288 << -19;
    private static int cancelItemHeld = 16777216 >>> 248 | 16777216 << -248;
    private static int cancelItemConsume = Integer.reverse(-2147483648);
    private static int cancelFish = Integer.reverse(-2147483648);
    private static int cancelBookEdit = 8 >>> 99 | 8 << -99;
    private static int cancelShear = 8388608 >>> 87 | 8388608 << -87;
    private static int cancelBedEnter = 8192 >>> 141 | 8192 << -141;

    private static int seedE = 2 >>> 193 | 2 << -193;
    private static long keyC = Long.reverse(7264733577364550062L);
    private static long keyE = Long.reverse(4755801206503243776L);
    private static long keyD = Long.reverse(2797162747013018030L);
    private static long keyB = Long.reverse(4755801206503243776L);
    private static long keyA = Long.reverse(2797162747013018030L);

    private static int nullViewResult = Integer.reverse(-2147483648);

    private static int emptyListResult = Integer.reverse(-2147483648);

    private static int matchedResult = 8388608 >>> 23 | 8388608 << -23;

    private static int unmatchedResult = 0 >>> 115 | 0 << -115;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings = null;

    private static int gameModeSeed = 536870912 >>> 220 | 536870912 << -220;

    private static final GameMode gameMode;

    static {
        LoginGuardListener2.seedE = (2 >>> 193 | 2 << -193) & 0xFFFFFFFF;

        LoginGuardListener2.cancelKick = Integer.reverse(-2147483648);

        LoginGuardListener2.cancelInteract = 16384 >>> 142 | 16384 << -142;
        LoginGuardListener2.cancelInteractEntity = (256 >>> 168 | 256 << -168) & 0xFFFFFFFF;
        LoginGuardListener2.cancelPickup = Integer.reverse(-2147483648);
        LoginGuardListener2.cancelInventoryClick = (8192 >>> 45 | 8192 << -45) & 0xFFFFFFFF;
        LoginGuardListener2.cancelInventoryOpen = Integer.reverse(-2147483648);
        LoginGuardListener2.cancelDropItem = (524288 >>> 19 | 524288 << -19) & 0xFFFFFFFF;
        LoginGuardListener2.cancelItemHeld = 16777216 >>> 248 | 16777216 << -248;
        LoginGuardListener2.cancelItemConsume = Integer.reverse(-2147483648);
        LoginGuardListener2.cancelFish = Integer.reverse(-2147483648);
        LoginGuardListener2.cancelBookEdit = (8 >>> 99 | 8 << -99) & 0xFFFFFFFF;
        LoginGuardListener2.cancelShear = 8388608 >>> 87 | 8388608 << -87;
        LoginGuardListener2.cancelBedEnter = (8192 >>> 141 | 8192 << -141) & 0xFFFFFFFF;
        LoginGuardListener2.keyC = Long.reverse(7264733577364550062L);
        LoginGuardListener2.keyA = Long.reverse(2797162747013018030L);
        LoginGuardListener2.keyB = Long.reverse(4755801206503243776L);
        LoginGuardListener2.nullViewResult = Integer.reverse(-2147483648);
        LoginGuardListener2.blockedArgCount = 0 >>> 252 | 0 << -252;
        LoginGuardListener2.keyD = Long.reverse(2797162747013018030L);
        LoginGuardListener2.keyE = Long.reverse(4755801206503243776L);
        LoginGuardListener2.emptyListResult = Integer.reverse(-2147483648);
        LoginGuardListener2.matchedResult = (8388608 >>> 23 | 8388608 << -23) & 0xFFFFFFFF;
        LoginGuardListener2.unmatchedResult = 0 >>> 115 | 0 << -115;
        LoginGuardListener2.cacheSize = Integer.reverse(-1073741824);
        LoginGuardListener2.stringCount = Integer.reverse(-1073741824);
        LoginGuardListener2.decryptedStrings = new String[LoginGuardListener2.cacheSize];
        LoginGuardListener2.encryptedStrings = new String[LoginGuardListener2.stringCount];
        LoginGuardListener2.gameModeSeed = (536870912 >>> 220 | 536870912 << -220) & 0xFFFFFFFF;
        loadStrings();
        GameMode parsedMode;
        try {
            parsedMode = GameMode.valueOf(decryptString(gameModeSeed, keyD ^ keyE));
        } catch (IllegalArgumentException ex) {
            parsedMode = null;
        }
        gameMode = parsedMode;
    }

    private final static class CallSiteLinker {


        private CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinker(value, error));
            return (CallSiteLinker) cells.get(i);
        }

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(4);


        private final LinkageError error;


        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                error = new NoSuchFieldError(ex.getMessage());
            error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return error;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        private final Object value;

        static  Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
    }

    private static int cacheSize = Integer.reverse(-1073741824);
    private static int stringCount = Integer.reverse(-1073741824);
    private static long desKey;
    private static int kickReasonSeed = Integer.reverse(0);
    private static int blockedArgCount = 0 >>> 252 | 0 << -252;

    private static String decryptString(int seed, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(0);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                cached = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrap, lookup, "", decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
}
