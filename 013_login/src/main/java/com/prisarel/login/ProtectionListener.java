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

public class ProtectionListener extends MessageSender {
    // <editor-fold defaultstate="collapsed" desc="Encrypted Strings">
    private static int cacheSize = 458752 >>> 16 | 458752 << ~16 + 1;
    private static int encryptedCount = Integer.reverse(-536870912);
    private static String[] decryptedCache = new String[cacheSize];
    private static String[] encryptedStrings = new String[encryptedCount];
    private static long cipherKeySeed;

    static {
        initEncryptedStrings();
    }

    // Decrypts and caches the string at the given index; the call-site bootstrap looks this method up by name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long rawKey = seed ^ 0x4dL ^ 0xa92ca53d496f46aeL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 87, 70));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (rawKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (rawKey << i * 8 >>> 56);
            }
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), iv);
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initEncryptedStrings() {
        try {
            cipherKeySeed = 1137911178784348321L;
            long rawKey = cipherKeySeed ^ 0xa92ca53d496f46aeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (rawKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (rawKey << i * 8 >>> 56);
            }
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), iv);
            int strCount = 1;
            for (int part = 0; part < strCount; part++) {
                switch (part) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 24, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 24, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 24, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 24, 69);
                    }
                }
            }
        } catch (Throwable throwable) {
            throw ProtectionListener.rethrowUnchecked(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T)throwable;
    }
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="CallSite Bootstraps">
    private static int deathCheckFlag = Integer.reverse(-1);
    private static int nullPlayerResult = (64 >>> 134 | 64 << -134) & ~0;
    private static int entityResult = 2048 >>> 107 | 2048 << ~107 + 1;
    private static int defaultResult = Integer.reverse(0);
    private static int protectedResult = Integer.reverse(0);
    private static int unprotectedResult = Integer.reverse(Integer.MIN_VALUE);
    private static int unprotectedFlag = Integer.reverse(0);
    private static int bypassResult = 8192 >>> 109 | 8192 << ~109 + 1;
    private static int protectedFlag = 16384 >>> 142 | 16384 << -142;
    private static int notifyFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int fallbackFlag = 0 >>> 250 | 0 << ~250 + 1;
    private static int maskP = 0 >>> 196 | 0 << -196;
    private static long seedR = Long.reverse(3970141548128326640L);
    private static int maskT = 16384 >>> 174 | 16384 << ~174 + 1;
    private static long seedV = Long.reverse(-8856110190622845968L);
    private static long seedY = Long.reverse(-5620492334958379008L);
    private static int maskAf = (131072 >>> 112 | 131072 << -112) & ~0;
    private static long seedAh = Long.reverse(3970141548128326640L);
    private static int maskAi = Integer.reverse(-1073741824);
    private static int maskAj = Integer.reverse(-1);
    private static long seedAk = Long.reverse(3970141548128326640L);
    private static int maskAl = (65536 >>> 78 | 65536 << ~78 + 1) & ~0;
    private static int maskAm = -1 >>> 244 | -1 << -244;
    private static long seedAn = Long.reverse(3970141548128326640L);
    private static int maskAq = Integer.reverse(-1610612736);
    private static int maskAr = Integer.reverse(-1);
    private static long seedAs = Long.reverse(3970141548128326640L);
    private static int maskAu = 786432 >>> 17 | 786432 << -17;
    private static int maskAv = (-1 >>> 64 | -1 << -64) & ~0;
    private static long seedAw = Long.reverse(3970141548128326640L);

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ProtectionListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)39, 67), ProtectionListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)39, 68) + name + StringDecoder7.A("", (byte)39, 65) + type.toString(), e);
        }
    }

    private static String decodeSystemKey(int maskedMask, long maskedSeed) {
        CallSiteLinkage cl$ = CallSiteLinkage.cells.get(0);
        if (cl$ == null) {
            try {
                cl$ = CallSiteLinkage.keep(0, CallSiteLinkage.site(ProtectionListener.bootstrapHandle(), MethodHandles.lookup(), "", ProtectionListener.stringSiteType()), null);
            } catch (LinkageError thrown) {
                cl$ = CallSiteLinkage.keep(0, null, thrown);
            }
        }
        try {
            return (String)((CallSite)cl$.get()).getTarget().invokeExact(maskedMask, maskedSeed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeNamePrefix(int maskedMask, long maskedSeed) {
        CallSiteLinkage cl$ = CallSiteLinkage.cells.get(1);
        if (cl$ == null) {
            try {
                cl$ = CallSiteLinkage.keep(1, CallSiteLinkage.site(ProtectionListener.bootstrapHandle(), MethodHandles.lookup(), "", ProtectionListener.stringSiteType()), null);
            } catch (LinkageError thrown) {
                cl$ = CallSiteLinkage.keep(1, null, thrown);
            }
        }
        try {
            return (String)((CallSite)cl$.get()).getTarget().invokeExact(maskedMask, maskedSeed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeNameSuffix(int maskedMask, long maskedSeed) {
        CallSiteLinkage cl$ = CallSiteLinkage.cells.get(2);
        if (cl$ == null) {
            try {
                cl$ = CallSiteLinkage.keep(2, CallSiteLinkage.site(ProtectionListener.bootstrapHandle(), MethodHandles.lookup(), "", ProtectionListener.stringSiteType()), null);
            } catch (LinkageError thrown) {
                cl$ = CallSiteLinkage.keep(2, null, thrown);
            }
        }
        try {
            return (String)((CallSite)cl$.get()).getTarget().invokeExact(maskedMask, maskedSeed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSuffix(int maskedMask, long maskedSeed) {
        CallSiteLinkage cl$ = CallSiteLinkage.cells.get(3);
        if (cl$ == null) {
            try {
                cl$ = CallSiteLinkage.keep(3, CallSiteLinkage.site(ProtectionListener.bootstrapHandle(), MethodHandles.lookup(), "", ProtectionListener.stringSiteType()), null);
            } catch (LinkageError thrown) {
                cl$ = CallSiteLinkage.keep(3, null, thrown);
            }
        }
        try {
            return (String)((CallSite)cl$.get()).getTarget().invokeExact(maskedMask, maskedSeed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeMetaA(int maskedMask, long maskedSeed) {
        CallSiteLinkage cl$ = CallSiteLinkage.cells.get(4);
        if (cl$ == null) {
            try {
                cl$ = CallSiteLinkage.keep(4, CallSiteLinkage.site(ProtectionListener.bootstrapHandle(), MethodHandles.lookup(), "", ProtectionListener.stringSiteType()), null);
            } catch (LinkageError thrown) {
                cl$ = CallSiteLinkage.keep(4, null, thrown);
            }
        }
        try {
            return (String)((CallSite)cl$.get()).getTarget().invokeExact(maskedMask, maskedSeed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeMetaB(int maskedMask, long maskedSeed) {
        CallSiteLinkage cl$ = CallSiteLinkage.cells.get(5);
        if (cl$ == null) {
            try {
                cl$ = CallSiteLinkage.keep(5, CallSiteLinkage.site(ProtectionListener.bootstrapHandle(), MethodHandles.lookup(), "", ProtectionListener.stringSiteType()), null);
            } catch (LinkageError thrown) {
                cl$ = CallSiteLinkage.keep(5, null, thrown);
            }
        }
        try {
            return (String)((CallSite)cl$.get()).getTarget().invokeExact(maskedMask, maskedSeed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeMetaC(int maskedMask, long maskedSeed) {
        CallSiteLinkage cl$ = CallSiteLinkage.cells.get(6);
        if (cl$ == null) {
            try {
                cl$ = CallSiteLinkage.keep(6, CallSiteLinkage.site(ProtectionListener.bootstrapHandle(), MethodHandles.lookup(), "", ProtectionListener.stringSiteType()), null);
            } catch (LinkageError thrown) {
                cl$ = CallSiteLinkage.keep(6, null, thrown);
            }
        }
        try {
            return (String)((CallSite)cl$.get()).getTarget().invokeExact(maskedMask, maskedSeed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cl$ = CallSiteLinkage.cells.get(7);
        if (cl$ == null) {
            try {
                cl$ = CallSiteLinkage.keep(7, MethodHandles.lookup().findStatic(ProtectionListener.class, "", ProtectionListener.bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                cl$ = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(thrown));
            } catch (LinkageError thrown) {
                cl$ = CallSiteLinkage.keep(7, null, thrown);
            }
        }
        return (MethodHandle)cl$.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType stringSiteType() {
        Class<?>[] args = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, args);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage replacement = new CallSiteLinkage(value, error);
            cells.compareAndSet(index, null, replacement);
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle h, Object ... a) {
            try {
                Object site = h.invokeWithArguments(a);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(a[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle h, Object ... a) {
            try {
                if (h.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (h.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class)a[2]).invoke(h.invokeWithArguments(a));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException chain) {
            if (chain.getCause() instanceof LinkageError) {
                return (LinkageError)chain.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(chain.getMessage());
            if (chain instanceof IllegalAccessException) {
                failure = new IllegalAccessError(chain.getMessage());
            }
            if (chain instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(chain.getMessage());
            }
            if (chain instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(chain.getMessage());
            }
            failure.initCause(chain.getCause() == null ? chain : chain.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
    // </editor-fold>

    public ProtectionListener(LoaderContext loaderContext) {
        super(loaderContext);
    }

    public boolean isEntityProtected(Entity entity) {
        if (entity instanceof Player) {
            return this.isPlayerProtected((Player)entity);
        }
        return defaultResult != 0;
    }

    public boolean isEventEntityProtected(EntityEvent event) {
        return this.isEntityProtected(event.getEntity());
    }

    public boolean isPlayerEventProtected(PlayerEvent event) {
        return this.isPlayerProtected(event.getPlayer());
    }

    public boolean isPlayerProtected(Player player) {
        if (player == null) {
            return nullPlayerResult != 0;
        }
        if (this.isBypassing(player)) {
            return protectedResult != 0;
        }
        return !LoginServices.getSender().isTracked(LoginServices.getIdentityService().resolveId(player)) ? (unprotectedResult & 1) != 0 : (unprotectedFlag & 1) != 0;
    }

    public boolean isBypassing(Player player) {
        if (System.getProperty(ProtectionListener.decodeSystemKey(maskP & deathCheckFlag, seedR)) != null) {
            Logger2.log(ProtectionListener.decodeNamePrefix(maskT, seedV ^ seedY) + player.getName() + ProtectionListener.decodeNameSuffix(maskAf, seedAh) + player + ProtectionListener.decodeSuffix(maskAi & maskAj, seedAk));
        }
        if (!(player.hasMetadata(ProtectionListener.decodeMetaA(maskAl & maskAm, seedAn)) || player.hasMetadata(ProtectionListener.decodeMetaB(maskAq & maskAr, seedAs)) || player.hasMetadata(ProtectionListener.decodeMetaC(maskAu & maskAv, seedAw)))) {
            NpcDetector npcDetector = ((NpcDetectorProvider)LoginServices.getSettings2()).getNpcDetector();
            return npcDetector != null && npcDetector.isNpc(player) ? (protectedFlag & 1) != 0 : (fallbackFlag & 1) != 0;
        }
        return bypassResult != 0;
    }

    @Override
    protected void handleRespawnWithSession(PlayerSession playerSession, PlayerSession3 playerSession2) {
        Player player = (Player)playerSession.resolve();
        if (player.getHealth() <= 0.0 || player.isDead()) {
            player.spigot().respawn();
            playerSession2.setAttribute(AuthPermission.STATE, entityResult != 0);
        }
        super.handleRespawnWithSession(playerSession, playerSession2);
    }

    @Override
    public void handleRespawn(PlayerSession playerSession) {
        if (this.isBypassing((Player)playerSession.resolve())) {
            return;
        }
        PlayerSession3 playerSession2 = LoginServices.getSender().sessionFor(playerSession);
        PlayerSession2 playerSession3 = (PlayerSession2)playerSession2.getAttribute(AuthPermission.SESSION);
        if (playerSession3 != null) {
            ((LimboTeleporter)LoginServices.getLimboTeleporter()).getLimboManager().enterLimbo(playerSession3, playerSession2, notifyFlag != 0);
        }
        if (PluginSettings.CLIENT_MOD.isEnabled()) {
            ClientModHandler clientModHandler = ((ValueHolder)LoginServices.getSettings2()).getValue();
            if (clientModHandler != null) {
                clientModHandler.onPlayerReady((Player)playerSession.resolve());
            }
        }
        super.handleRespawn(playerSession);
    }

    @Override
    public void handleTarget(PlayerSession playerSession) {
        if (this.isBypassing((Player)playerSession.resolve())) {
            return;
        }
        super.handleTarget(playerSession);
    }
}
