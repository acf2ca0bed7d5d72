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

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityEvent;
import org.bukkit.event.player.PlayerEvent;

public class LoginGuardListener extends GuardListenerBase {

    public LoginGuardListener(PluginInstance instance) {
        super(instance);
    }

    public boolean isUnauthenticated(Player player) {
        if (System.getProperty(resolvePropertyName(propertyKeyIndex, propertyKeySalt ^ propertyKeyMask)) != null) ErrorLogger.debug(resolveDebugPrefix(messagePrefixKey, messageKeySalt) + player.getName() + resolveDebugInfix(messageKeyIndex2, messageKeySalt2 ^ messageKeyMask) + player + resolveDebugSuffix(messageKeyIndex3, messageKeySalt3 ^ messageKeyMask3));

        if (player.hasMetadata(resolveMetadataKey(metadataKeyIndex, metadataKeySalt ^ metadataKeyMask)) || player.hasMetadata(resolveSecondMetadataKey(secondMetadataKeyIndex, secondMetadataKeySalt ^ secondMetadataKeyMask)))
            return metadataBlockedResult != 0;

        NpcChecker npcChecker = ((NpcHookProvider) ServiceLocator.getHooks()).getNpcChecker();
        if (npcChecker != null && npcChecker.isNpc(player))
            return (npcFoundResult & 1) != 0;

        return (npcMissingResult & 1) != 0;
    }

    public boolean isAuthorized(Player player) {
        if (player == null)
            return nullPlayerResult != 0;
        if (isUnauthenticated(player))
            return blockedResult != 0;

        return ServiceLocator.getSessions().isLoggedIn(ServiceLocator.getPlayers().wrap(player)) ? (authenticatedFlag & 1) != 0 : (unauthenticatedResult & 1) != 0;
    }

    public boolean isEntityAuthorized(Entity entity) {
        if (entity instanceof Player)
            return isAuthorized((Player) entity);

        return nonPlayerResult != 0;
    }

    public boolean isEventAuthorized(PlayerEvent event) {
        return isAuthorized(event.getPlayer());
    }

    public boolean isEntityEventBlocked(EntityEvent event) {
        return isEntityAuthorized(event.getEntity());
    }

    @Override
    public void onEntityEvent(LoginPlayer player) {
        if (isUnauthenticated((Player) player.provide()))
            return;

        SessionStore store = ServiceLocator.getSessions().getStore(player);
        PlayerSession session = (PlayerSession) store.get(CacheKey.SESSION);
        if (session != null)
            ((PlayerLimboHandler) ServiceLocator.getLimbo()).getSessionHandler().resume(session, store, handlerFlag != 0);

        if (ConfigOption.LOGIN_HOOK.asBoolean()) {
            LoginHook loginHook = ((LoginHookProvider) ServiceLocator.getHooks()).getLoginHook();
            if (loginHook != null)
                loginHook.apply((Player) player.provide());
        }
        super.onEntityEvent(player);
    }

    @Override
    public void onEntityPreCheck(LoginPlayer player) {
        if (isUnauthenticated((Player) player.provide()))
            return;

        super.onEntityPreCheck(player);
    }

    @Override
    protected void processSession(LoginPlayer player, SessionStore sessionStore) {
        Player bukkitPlayer = (Player) player.provide();
        if (bukkitPlayer.getHealth() <= 0.0 || bukkitPlayer.isDead()) {
            bukkitPlayer.spigot().respawn();
            sessionStore.put(CacheKey.RESPAWNED, Boolean.valueOf(respawnFlag != 0));
        }
        super.processSession(player, sessionStore);
    }

    private static long messageKeyMask3;
    private static int npcMissingResult;
    private static long secondMetadataKeySalt;
    private static int nullPlayerResult;
    private static int messageKeyIndex2;
    private static int metadataBlockedResult;
    private static int propertyKeyIndex;
    private static int authenticatedFlag;
    private static long metadataKeySalt;
    private static long propertyKeySalt;
    private static int respawnFlag = (67108864 >>> 58 | 67108864 << ~58 + 1) & ~0;
    private static int metadataKeyIndex;
    private static int npcFoundResult;
    private static long messageKeySalt;
    private static String[] decryptedStrings;
    private static int decryptCacheSize;
    private static long metadataKeyMask;
    private static int secondMetadataKeyIndex;
    private static int messageKeyIndex3;
    private static int unauthenticatedResult;
    private static long secondMetadataKeyMask;
    private static long stringKeySalt;
    private static String[] encryptedStrings;
    private static int handlerFlag = 2097152 >>> 117 | 2097152 << ~117 + 1;
    private static long messageKeySalt3;
    private static int messagePrefixKey;
    private static int nonPlayerResult = 0 >>> 163 | 0 << -163;
    private static long propertyKeyMask;
    private static int blockedResult;
    private static long messageKeyMask;
    private static int encryptedStringCount;
    private static long messageKeySalt2;

    // Bootstrap for the string call sites; links them to the decoder a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginGuardListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 87, 68), LoginGuardListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 87, 69) + s + StringDecoder7.F("", (byte) 87, 70)
                    + type.toString(), e);
        }
    }

    // Decodes entry i of the string table once and caches it.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = l ^ 0x15L ^ 0x5d94dadcb9d4762dL;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 9, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    static {
        nullPlayerResult = Integer.reverse(Integer.MIN_VALUE);
        blockedResult = 0 >>> 181 | 0 << -181;
        unauthenticatedResult = Integer.reverse(Integer.MIN_VALUE);
        authenticatedFlag = Integer.reverse(0);
        propertyKeyIndex = Integer.reverse(0);
        propertyKeySalt = Long.reverse(1004639856187084714L);
        propertyKeyMask = Long.reverse(-6341068275337658368L);
        messagePrefixKey = Integer.reverse(Integer.MIN_VALUE);
        messageKeySalt = Long.reverse(-6489349923757420630L);
        messageKeyIndex2 = (2 >>> 160 | 2 << ~160 + 1) & ~0;
        messageKeySalt2 = Long.reverse(1004639856187084714L);
        messageKeyMask = Long.reverse(-6341068275337658368L);
        messageKeyIndex3 = Integer.reverse(-1073741824);
        messageKeySalt3 = Long.reverse(1004639856187084714L);
        messageKeyMask3 = Long.reverse(-6341068275337658368L);
        metadataKeyIndex = Integer.reverse(536870912);
        metadataKeySalt = Long.reverse(1004639856187084714L);
        metadataKeyMask = Long.reverse(-6341068275337658368L);
        secondMetadataKeyIndex = Integer.reverse(-1610612736);
        secondMetadataKeySalt = Long.reverse(1004639856187084714L);
        secondMetadataKeyMask = Long.reverse(-6341068275337658368L);
        metadataBlockedResult = Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << -223;
        npcFoundResult = Integer.reverse(Integer.MIN_VALUE);
        npcMissingResult = Integer.reverse(0);
        decryptCacheSize = Integer.reverse(1610612736);
        encryptedStringCount = (1536 >>> 72 | 1536 << -72) & ~0;
        decryptedStrings = new String[decryptCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            stringKeySalt = 6192692316584316848L;
            long key = stringKeySalt ^ 0x5d94dadcb9d4762dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 113, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 113, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 113, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 113, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    private static String resolvePropertyName(int index, long key) {
        BootstrapCache linked = BootstrapCache.cells.get(0);
        if (linked == null) {
            try {
                linked = BootstrapCache.keep(0, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                linked = BootstrapCache.keep(0, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw BootstrapCache.pass(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        BootstrapCache linked = BootstrapCache.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapCache.keep(1, MethodHandles.lookup().findStatic(LoginGuardListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = BootstrapCache.keep(1, null, BootstrapCache.failure(ex));
            } catch (LinkageError ex) {
                linked = BootstrapCache.keep(1, null, ex);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType siteType() {
        Class<?>[] parameterTypes = { int.class, long.class };
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String resolveDebugPrefix(int index, long key) {
        BootstrapCache linked = BootstrapCache.cells.get(2);
        if (linked == null) {
            try {
                linked = BootstrapCache.keep(2, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                linked = BootstrapCache.keep(2, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw BootstrapCache.pass(ex);
        }
    }

    private static String resolveDebugInfix(int index, long key) {
        BootstrapCache linked = BootstrapCache.cells.get(3);
        if (linked == null) {
            try {
                linked = BootstrapCache.keep(3, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                linked = BootstrapCache.keep(3, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw BootstrapCache.pass(ex);
        }
    }

    private static String resolveDebugSuffix(int index, long key) {
        BootstrapCache linked = BootstrapCache.cells.get(4);
        if (linked == null) {
            try {
                linked = BootstrapCache.keep(4, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                linked = BootstrapCache.keep(4, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw BootstrapCache.pass(ex);
        }
    }

    private static String resolveMetadataKey(int index, long key) {
        BootstrapCache linked = BootstrapCache.cells.get(5);
        if (linked == null) {
            try {
                linked = BootstrapCache.keep(5, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                linked = BootstrapCache.keep(5, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw BootstrapCache.pass(ex);
        }
    }

    private static String resolveSecondMetadataKey(int index, long key) {
        BootstrapCache linked = BootstrapCache.cells.get(6);
        if (linked == null) {
            try {
                linked = BootstrapCache.keep(6, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                linked = BootstrapCache.keep(6, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw BootstrapCache.pass(ex);
        }
    }

    private static final class BootstrapCache {

        static final AtomicReferenceArray<BootstrapCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        BootstrapCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapCache keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new BootstrapCache(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle m, Object... args) {
            try {
                Object site = m.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle m, Object... args) {
            try {
                if (m.type().parameterCount() < 2 || m.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(m.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                result = new IllegalAccessError(ex.getMessage());
            }

            if (ex instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(ex.getMessage());
            }

            result.initCause(ex.getCause() == null ? ex : ex.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
