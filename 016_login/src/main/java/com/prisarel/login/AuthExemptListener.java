package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityEvent;
import org.bukkit.event.player.PlayerEvent;

public class AuthExemptListener extends PluginService {
    private static int ignoredPlayerResult;
    private static int forceUpdate;
    private static int logPartOneIndex;
    private static long firstMetadataKey;
    private static long propertyNameKey;
    private static String[] decodedStrings;
    private static long logPartThreeKey;
    private static int blockedPlayerResult;
    private static long logPartOneKey;
    private static int firstMetadataIndex;
    private static long secondMetadataKey;
    private static int metadataPresentResult;
    private static int decodedStringCount;
    private static int propertyNameIndex;
    private static int unlistedResult;
    private static long stringKeySeed;
    private static long logPartTwoKey;
    private static int logPartThreeIndex;
    private static int nonNullSentinel = Integer.reverse(Integer.MIN_VALUE);
    private static long propertyNameMask;
    private static int secondMetadataIndex;
    private static int exemptEntityResult;
    private static long logPartOneMask;
    private static int logPartTwoIndex;
    private static int exemptResult;
    private static int encryptedStringCount;
    private static String[] encryptedStrings;
    private static long logPartTwoMask;
    private static int nullPlayerResult;
    private static int unexemptedResult;

    static {
        forceUpdate = Integer.reverse(Integer.MIN_VALUE);
        exemptEntityResult = Integer.reverse(0);
        nullPlayerResult = 16777216 >>> 184 | 16777216 << ~184 + 1;
        ignoredPlayerResult = Integer.reverse(0);
        blockedPlayerResult = Integer.reverse(Integer.MIN_VALUE);
        unexemptedResult = (0 >>> 147 | 0 << -147) & ~0;
        propertyNameIndex = 0 >>> 153 | 0 << -153;
        propertyNameKey = Long.reverse(-6381640996463664157L);
        propertyNameMask = Long.reverse(6629298651489370112L);
        logPartOneIndex = (4 >>> 226 | 4 << ~226 + 1) & ~0;
        logPartOneKey = Long.reverse(-6381640996463664157L);
        logPartOneMask = Long.reverse(6629298651489370112L);
        logPartTwoIndex = 512 >>> 168 | 512 << ~168 + 1;
        logPartTwoKey = Long.reverse(-6381640996463664157L);
        logPartTwoMask = Long.reverse(6629298651489370112L);
        logPartThreeIndex = (1572864 >>> 83 | 1572864 << -83) & ~0;
        logPartThreeKey = Long.reverse(-328803097277717533L);
        firstMetadataIndex = (4194304 >>> 244 | 4194304 << ~244 + 1) & ~0;
        firstMetadataKey = Long.reverse(-328803097277717533L);
        secondMetadataIndex = (320 >>> 166 | 320 << ~166 + 1) & ~0;
        secondMetadataKey = Long.reverse(-328803097277717533L);
        metadataPresentResult = (4096 >>> 12 | 4096 << ~12 + 1) & ~0;
        exemptResult = (8388608 >>> 183 | 8388608 << -183) & ~0;
        unlistedResult = 0 >>> 209 | 0 << -209;
        decodedStringCount = 12288 >>> 203 | 12288 << ~203 + 1;
        encryptedStringCount = (12 >>> 193 | 12 << ~193 + 1) & ~0;
        decodedStrings = new String[decodedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initDecodedStrings();
    }

    public boolean isExemptByMetadata(Player player) {
        if (System.getProperty(decryptSite0(propertyNameIndex, propertyNameKey ^ propertyNameMask)) != null) {
            Logger2.log(
                    decryptSite1(logPartOneIndex, logPartOneKey ^ logPartOneMask)
                            + player.getName()
                            + decryptSite2(logPartTwoIndex, logPartTwoKey ^ logPartTwoMask)
                            + player
                            + decryptSite3(logPartThreeIndex, logPartThreeKey));
        }

        if (player.hasMetadata(decryptSite4(firstMetadataIndex, firstMetadataKey))
                || player.hasMetadata(decryptSite5(secondMetadataIndex, secondMetadataKey))) {
            return metadataPresentResult != 0;
        }

        CitizensNpcChecker citizensNpcChecker =
                ((NpcCheckerProvider) decryptedCache.getSessionStore()).find();
        return citizensNpcChecker != null && citizensNpcChecker.isNpc(player)
                ? (exemptResult & 1) != 0
                : (unlistedResult & 1) != 0;
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initDecodedStrings() {
        try {
            stringKeySeed = -4051711769564154139L;
            long decodeKey = stringKeySeed ^ 0x7e843e37858d311dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyArray = new byte[8];
            keyArray[0x0] = (byte) (decodeKey >>> 56);
            for (int i = 0x1; i < 0x8; ++i) {
                keyArray[i] = (byte) (decodeKey << i * 0x8 >>> 56);
            }
            cipher.init(0x2, skf.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            int decodeKey2 = 0x1;
            for (int i = 0x0; i < decodeKey2; ++i) {
                switch (i) {
                    case 0x0:
                        encryptedStrings[0x0] =
                                StringDecoder7.F(
                                        "",
                                        (byte) 57,
                                        70);
                        encryptedStrings[0x1] =
                                StringDecoder7.B(
                                        "",
                                        (byte) 57,
                                        66);
                        encryptedStrings[0x2] =
                                StringDecoder7.B(
                                        "",
                                        (byte) 57,
                                        66);
                        encryptedStrings[0x3] =
                                StringDecoder7.E(
                                        "",
                                        (byte) 57,
                                        69);
                        encryptedStrings[0x4] =
                                StringDecoder7.C(
                                        "",
                                        (byte) 57,
                                        67);
                        encryptedStrings[0x5] =
                                StringDecoder7.F(
                                        "",
                                        (byte) 57,
                                        70);
                        break;
                    case 0x1:
                        encryptedStrings[0x0] =
                                StringDecoder7.C(
                                        "",
                                        (byte) 57,
                                        67);
                        encryptedStrings[0x1] =
                                StringDecoder7.E(
                                        "",
                                        (byte) 57,
                                        69);
                        encryptedStrings[0x2] =
                                StringDecoder7.B(
                                        "",
                                        (byte) 57,
                                        66);
                        encryptedStrings[0x3] =
                                StringDecoder7.B(
                                        "",
                                        (byte) 57,
                                        66);
                        encryptedStrings[0x4] =
                                StringDecoder7.D(
                                        "",
                                        (byte) 57,
                                        68);
                        encryptedStrings[0x5] =
                                StringDecoder7.A(
                                        "",
                                        (byte) 57,
                                        65);
                        break;
                    case 0x4:
                        encryptedStrings[0x0] =
                                StringDecoder7.B(
                                        "",
                                        (byte) 57,
                                        66);
                        break;
                    case 0x2:
                        encryptedStrings[0x0] =
                                StringDecoder7.C(
                                        "",
                                        (byte) 57,
                                        67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches the string at the given index; linked by name through bootstrap.
    private static String a(int index, long decodeKeyPeice)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
                    BadPaddingException, IllegalBlockSizeException {
        long decodeKey = decodeKeyPeice ^ 0x3AL ^ 0x7e843e37858d311dL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(
                        StringDecoder7.B(
                                "",
                                (byte) 62,
                                66));
            }
            byte[] keyArray = new byte[8];
            keyArray[0x0] = (byte) (decodeKey >>> 56);
            for (int i = 0x1; i < 0x8; ++i) {
                keyArray[i] = (byte) (decodeKey << i * 0x8 >>> 56);
            }
            SecretKey key = skf.generateSecret(new DESKeySpec(keyArray));
            IvParameterSpec ivParam = new IvParameterSpec(new byte[8]);
            cipher.init(0x2, key, ivParam);
            decodedStrings[index] =
                    new String(
                            cipher.doFinal(
                                    Base64.getDecoder().decode(encryptedStrings[index])),
                            StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public void onPlayerJoin(AuthPlayer player) {
        if (!isExemptByMetadata((Player) player.supply())) {
            SessionStore cache = decryptedCache.getTaskManager().lookup(player);
            LoginSession2 session = (LoginSession2) cache.getSession(SessionKey.lookupKey);
            if (session != null) {
                CachedLocationHandler locationHandler =
                        ((LimboLocationHandler) decryptedCache.getLocationHandler()).getLocationCache();
                boolean onJoin = forceUpdate != 0;
                locationHandler.cache(session, cache, onJoin);
            }
            if (PluginSettings.LOGIN_HANDLER.isEnabled()) {
                LoginHandler loginHandler =
                        ((LoginHandlerProvider) decryptedCache.getSessionStore()).findLoginHandler();
                if (loginHandler != null) {
                    loginHandler.handlePlayer((Player) player.supply());
                }
            }
            super.onPlayerJoin(player);
        }
    }

    public AuthExemptListener(IndyTextLinks plugin) {
        super(plugin);
    }

    // Links each string call site to a(int, long).
    private static Object bootstrap(Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle =
                    lookup.findStatic(
                            AuthExemptListener.class,
                            new String(new byte[] {'a'}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.D(
                                            "",
                                            (byte) 92,
                                            68),
                                    AuthExemptListener.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(
                    StringDecoder7.F(
                                    "",
                                    (byte) 92,
                                    70)
                            + name
                            + StringDecoder7.E(
                                    "",
                                    (byte) 92,
                                    69)
                            + type.toString(),
                    exception);
        }
    }

    @Override
    protected void handleRespawn(AuthPlayer authPlayer, SessionStore cache) {
        Player player = (Player) authPlayer.supply();
        if (player.getHealth() <= 0.0D || player.isDead()) {
            player.spigot().respawn();
            cache.put(SessionKey.stateKey, nonNullSentinel != 0);
        }
        super.handleRespawn(authPlayer, cache);
    }

    public boolean isExemptPlayerEvent(PlayerEvent event) {
        return isExemptPlayer(event.getPlayer());
    }

    public boolean isExemptEntityEvent(EntityEvent event) {
        return isExemptEntity(event.getEntity());
    }

    public boolean isExemptEntity(Entity entity) {
        if (entity instanceof Player) {
            return isExemptPlayer((Player) entity);
        } else {
            return exemptEntityResult != 0;
        }
    }

    @Override
    public void onPlayerQuit(AuthPlayer player) {
        if (!isExemptByMetadata((Player) player.supply())) {
            super.onPlayerQuit(player);
        }
    }

    public boolean isExemptPlayer(Player player) {
        if (player == null) {
            return nullPlayerResult != 0;
        } else if (isExemptByMetadata(player)) {
            return ignoredPlayerResult != 0;
        } else {
            return !decryptedCache
                            .getTaskManager()
                            .contains(decryptedCache.getKeyFactory().createKey(player))
                    ? (blockedPlayerResult & 1) != 0
                    : (unexemptedResult & 1) != 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite0(int i, long m) {
        CallSiteLinker cs = (CallSiteLinker) CallSiteLinker.cells.get(0);
        if (cs == null) {
            try {
                cs =
                        CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cs = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cs.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(i, m);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cs = (CallSiteLinker) CallSiteLinker.cells.get(1);
        if (cs == null) {
            try {
                cs =
                        CallSiteLinker.keep(1,
                                MethodHandles.lookup()
                                        .findStatic(
                                                AuthExemptListener.class, "", bootstrapType()),
                                null);
            } catch (ReflectiveOperationException ex) {
                cs = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError le) {
                cs = CallSiteLinker.keep(1, null, le);
            }
        }
        return (MethodHandle) cs.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class, new Class<?>[] {Lookup.class, String.class, MethodType.class});
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static String decryptSite1(int i, long m) {
        CallSiteLinker cs = (CallSiteLinker) CallSiteLinker.cells.get(2);
        if (cs == null) {
            try {
                cs =
                        CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cs = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cs.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(i, m);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite2(int i, long m) {
        CallSiteLinker cs = (CallSiteLinker) CallSiteLinker.cells.get(3);
        if (cs == null) {
            try {
                cs =
                        CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cs = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cs.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(i, m);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite3(int i, long m) {
        CallSiteLinker cs = (CallSiteLinker) CallSiteLinker.cells.get(4);
        if (cs == null) {
            try {
                cs =
                        CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cs = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cs.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(i, m);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite4(int i, long m) {
        CallSiteLinker cs = (CallSiteLinker) CallSiteLinker.cells.get(5);
        if (cs == null) {
            try {
                cs =
                        CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cs = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cs.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(i, m);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite5(int i, long m) {
        CallSiteLinker cs = (CallSiteLinker) CallSiteLinker.cells.get(6);
        if (cs == null) {
            try {
                cs =
                        CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cs = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cs.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(i, m);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(7);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinker(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError le = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) le = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) le = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) le = new NoSuchFieldError(ex.getMessage());
            le.initCause(ex.getCause() == null ? ex : ex.getCause());
            return le;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
