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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityEvent;
import org.bukkit.event.player.PlayerEvent;

public class PlayerAuthListener extends AccountRecord {
    private static final String[] decryptedStrings = new String[7], encryptedStrings = new String[7];
    private static long debugPropertyKey;
    private static int bypassedResult;
    private static int firstMetadataIndex;
    private static long firstMetadataKey;
    private static int nullPlayerResult;
    private static int defaultResult;
    private static int metadataResult;
    private static int debugPropertyIndex;
    private static long debugSuffixKey;
    private static long thirdMetadataMask;
    private static int firstMetadataMask;
    private static long debugPrefixKey;
    private static int loggedInResult;
    private static long thirdMetadataKey;
    private static int debugSuffixMask;
    private static int thirdMetadataIndex;
    private static long debugSeparatorKey;
    private static long secondMetadataKey;
    private static int debugPrefixIndex;
    private static int restoreFlag;
    private static int secondMetadataIndex;
    private static int debugSeparatorMask;
    private static int notLoggedInResult;
    private static long stringSeed;
    private static long debugPropertyMask;
    private static int debugSeparatorIndex;
    private static int nonPlayerResult;
    private static int respawnedFlag = (4194304 >>> 86 | 4194304 << -86) & ~0;
    private static int npcResult;
    private static int debugSuffixIndex;

    static {
        restoreFlag = (33554432 >>> 89 | 33554432 << -89) & ~0;
        nonPlayerResult = (0 >>> 231 | 0 << -231) & ~0;
        nullPlayerResult = 2 >>> 97 | 2 << -97;
        bypassedResult = 0 >>> 110 | 0 << ~110 + 1;
        notLoggedInResult = (1 >>> 224 | 1 << -224) & ~0;
        loggedInResult = (0 >>> 6 | 0 << -6) & ~0;
        debugPropertyIndex = (0 >>> 57 | 0 << -57) & ~0;
        debugPropertyKey = Long.reverse(-7930392831210913087L);
        debugPropertyMask = Long.reverse(4323455642275676160L);
        debugPrefixIndex = 262144 >>> 146 | 262144 << -146;
        debugPrefixKey = Long.reverse(-5912780198148930879L);
        debugSeparatorIndex = (32768 >>> 110 | 32768 << -110) & ~0;
        debugSeparatorMask = (-1 >>> 183 | -1 << -183) & ~0;
        debugSeparatorKey = Long.reverse(-5912780198148930879L);
        debugSuffixIndex = Integer.reverse(-1073741824);
        debugSuffixMask = -1 >>> 46 | -1 << ~46 + 1;
        debugSuffixKey = Long.reverse(-5912780198148930879L);
        firstMetadataIndex = 67108864 >>> 184 | 67108864 << ~184 + 1;
        firstMetadataMask = Integer.reverse(-1);
        firstMetadataKey = Long.reverse(-5912780198148930879L);
        secondMetadataIndex = Integer.reverse(-1610612736);
        secondMetadataKey = Long.reverse(-5912780198148930879L);
        thirdMetadataIndex = Integer.reverse(1610612736);
        thirdMetadataKey = Long.reverse(-7930392831210913087L);
        thirdMetadataMask = Long.reverse(4323455642275676160L);
        metadataResult = Integer.reverse(Integer.MIN_VALUE);
        npcResult = Integer.reverse(Integer.MIN_VALUE);
        defaultResult = Integer.reverse(0);
        initStrings();
    }

    public PlayerAuthListener(CommandContext context) {
        super(context);
    }

    public boolean isEntityAuthRequired(EntityEvent event) {
        Entity entity = event.getEntity();
        return this.isEntityAllowed(entity);
    }

    public boolean isEntityAllowed(Entity entity) {
        if (entity instanceof Player) {
            return this.isAllowed((Player) entity);
        }
        return nonPlayerResult != 0;
    }

    public boolean isPlayerEventAllowed(PlayerEvent event) {
        return isAllowed(event.getPlayer());
    }

    public boolean isAllowed(Player player) {
        if (player == null) {
            return nullPlayerResult != 0;
        } else if (isAuthPending(player)) {
            return bypassedResult != 0;
        }

        boolean loggedIn = decryptedCache.getStorageProvider().isLoggedIn(decryptedCache.getPlayerProvider().wrap(player));
        return !loggedIn ? (notLoggedInResult & 0b1) != 0 : (loggedInResult & 0b1) != 0;
    }

    public boolean isAuthPending(Player player) {
        // Logs the check while a system property is set
        if (System.getProperty(decryptText0(debugPropertyIndex, debugPropertyKey ^ debugPropertyMask)) != null) {
            ErrorLogger.debug(decryptText1(debugPrefixIndex, debugPrefixKey) + player.getName() +
                    decryptText2(debugSeparatorIndex & debugSeparatorMask, debugSeparatorKey) + player +
                    decryptText3(debugSuffixIndex & debugSuffixMask, debugSuffixKey));
        }
        if (player.hasMetadata(decryptText4(firstMetadataIndex & firstMetadataMask, firstMetadataKey)) ||
                player.hasMetadata(decryptText5(secondMetadataIndex, secondMetadataKey)) ||
                player.hasMetadata(decryptText6(thirdMetadataIndex, thirdMetadataKey ^ thirdMetadataMask))) {
            return metadataResult != 0;
        }

        AuthServiceProvider provider = (AuthServiceProvider) decryptedCache.getHooks();
        NpcChecker npcChecker = provider.getNpcChecker();
        return npcChecker != null && npcChecker.isNpc(player) ? (npcResult & 0b1) != 0 : (defaultResult & 0b1) != 0;
    }

    @Override
    protected void respawnIfDead(AuthPlayer authPlayer, SessionManager manager) {
        Player player = (Player) authPlayer.getHandle();
        if (player.getHealth() <= 0 || player.isDead()) {
            player.spigot().respawn();
            manager.setValue(MessageKey.RESPAWNED, Boolean.valueOf(respawnedFlag != 0));
        }
        super.respawnIfDead(authPlayer, manager);
    }

    @Override
    public void onSessionEvent(AuthPlayer authPlayerRef) {
        Player player = (Player) authPlayerRef.getHandle();
        if (isAuthPending(player)) {
            return;
        }

        SessionManager manager = decryptedCache.getStorageProvider().getSession(authPlayerRef);
        LimboSession ps = (LimboSession) manager.getData(MessageKey.LIMBO_SESSION);
        if (ps != null) {
            LimboPlayerHandler dataStore = (LimboPlayerHandler) decryptedCache.getDataStore();
            dataStore.getLimboStore().restore(ps, manager, restoreFlag != 0);
        }
        if (PluginSettings.LOGIN_TRACKING.asBoolean()) {
            ResultProvider resultProvider = (ResultProvider) decryptedCache.getHooks();
            LoginTracker tracker = resultProvider.getValue();
            if (tracker != null) {
                tracker.track((Player) authPlayerRef.getHandle());
            }
        }
        super.onSessionEvent(authPlayerRef);
    }

    @Override
    public void checkAccess(AuthPlayer authPlayer) {
        Player player = (Player) authPlayer.getHandle();
        if (isAuthPending(player)) {
            return;
        }
        super.checkAccess(authPlayer);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    private static void initStrings() {
        try {
            stringSeed = -8988768737290514551L;
            long testKey = stringSeed ^ 0xe9475bfca755f710L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] encodedKey = new byte[8];
            encodedKey[0] = (byte)(testKey >>> 7 * 8);
            for (int i = 1; i < 8; i++) {
                encodedKey[i] = (byte)(testKey << i * 8 >>> 7 * 8);
            }
            DESKeySpec keySpec = new DESKeySpec(encodedKey);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            // Fills the table of encoded strings read by a(int, long)
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)115, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)115, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)115, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)115, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)115, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)115, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)115, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)115, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)115, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)115, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)115, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)115, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)115, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)115, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)115, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)115, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Looked up by the name "a" in bootstrapSite
    private static String a(int stringId, long key2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key2 ^= 0x3cL ^ 0xe9475bfca755f710L;
        if (PlayerAuthListener.decryptedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",(byte)93, 65));
            }
            byte[] encodedKey = new byte[8];
            encodedKey[0] = (byte)(key2 >>> 7 * 8);
            for (int i = 1; i < 8; i++) {
                encodedKey[i] = (byte)(key2 << i * 8 >>> 7 * 8);
            }
            DESKeySpec keySpec = new DESKeySpec(encodedKey);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            PlayerAuthListener.decryptedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(PlayerAuthListener.encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return PlayerAuthListener.decryptedStrings[stringId];
    }

    // Links a string call site to the static a(int, long) method
    private static Object bootstrapSite(MethodHandles.Lookup callerLookup, String dynamicMethodName, MethodType dynamicType) {
        try {
            MethodType descriptorType = MethodType.fromMethodDescriptorString(DescriptorStrings.zeta("",
                    (byte)109, (int)'F'), PlayerAuthListener.class.getClassLoader());
            return new MutableCallSite(callerLookup.findStatic(PlayerAuthListener.class, new String(new byte[]{(byte)'a'}, StandardCharsets.UTF_8), descriptorType).asType(dynamicType));
        } catch (Exception e) {
            throw new RuntimeException(BootstrapStrings.zeta("",
                    (byte)109, (int)'F') + dynamicMethodName + SeparatorStrings.alpha("",
                    (byte)109, (int)'A') + dynamicType.toString(), e);
        }
    }

    private static String decryptText0(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep((int)0, CallSiteLinkage.site(PlayerAuthListener.bootstrapHandle(), MethodHandles.lookup(), "", PlayerAuthListener.stringCallType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep((int)0, null, failure);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage handleLinkage = CallSiteLinkage.cells.get(1);
        if (handleLinkage == null) {
            try {
                handleLinkage = CallSiteLinkage.keep((int)1, MethodHandles.lookup().findStatic(PlayerAuthListener.class, "", PlayerAuthListener.bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                handleLinkage = CallSiteLinkage.keep((int)1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                handleLinkage = CallSiteLinkage.keep((int)1, null, failure);
            }
        }
        return (MethodHandle)handleLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringCallType() {
        Class<?>[] params = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, params);
    }

    private static String decryptText1(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep((int)2, CallSiteLinkage.site(PlayerAuthListener.bootstrapHandle(), MethodHandles.lookup(), "", PlayerAuthListener.stringCallType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep((int)2, null, failure);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptText2(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep((int)3, CallSiteLinkage.site(PlayerAuthListener.bootstrapHandle(), MethodHandles.lookup(), "", PlayerAuthListener.stringCallType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep((int)3, null, failure);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptText3(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep((int)4, CallSiteLinkage.site(PlayerAuthListener.bootstrapHandle(), MethodHandles.lookup(), "", PlayerAuthListener.stringCallType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep((int)4, null, failure);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptText4(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep((int)5, CallSiteLinkage.site(PlayerAuthListener.bootstrapHandle(), MethodHandles.lookup(), "", PlayerAuthListener.stringCallType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep((int)5, null, failure);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptText5(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep((int)6, CallSiteLinkage.site(PlayerAuthListener.bootstrapHandle(), MethodHandles.lookup(), "", PlayerAuthListener.stringCallType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep((int)6, null, failure);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptText6(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep((int)7, CallSiteLinkage.site(PlayerAuthListener.bootstrapHandle(), MethodHandles.lookup(), "", PlayerAuthListener.stringCallType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep((int)7, null, failure);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            Object callSite;
            try {
                Object created = bootstrap.invokeWithArguments(args);
                if (!(created instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)created).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                callSite = created;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return callSite;
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object returnValue = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>)args[2]).invoke(returnValue);
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            LinkageError error;
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                e = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(exception.getMessage());
            }
            error = e;
            e.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
