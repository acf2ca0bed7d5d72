package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerSession;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent.Result;

public class DuplicateLoginListener implements EventRegistrar6 {

    public static final boolean ENABLED;

    // *******
    // Fields
    // *******
    private final nLoginBukkit plugin;
    private final AirChecker authManager;
    private final boolean skipKickCheck;

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onLoginHighest(PlayerLoginEvent event) {
        if (event.getResult() != Result.ALLOWED) {
            return;
        }
        Player player = event.getPlayer();
        if (authManager.isExempt(player)) {
            return;
        }

        InetAddress address;
        try {
            address = event.getRealAddress();
        } catch (NoSuchMethodError e) {
            address = null;
        }
        PlayerSession session = PlayerSession.findCached(player.getName(), event.getAddress(), address);
        String authFailMessage = authManager.checkLogin(plugin.getPlatform().getPlayerAdapter().adapt(player), session);
        if (authFailMessage != null) {
            event.disallow(Result.KICK_OTHER, authFailMessage);
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onLoginLowest(PlayerLoginEvent event) {
        if (skipKickCheck) {
            return;
        }

        if (event.getResult() != Result.ALLOWED) {
            return;
        }
        Player player = event.getPlayer();
        if (authManager.isExempt(player)) {
            return;
        }
        Player other = Bukkit.getServer().getPlayerExact(player.getName());
        if (other == null) {
            other = Bukkit.getServer().getPlayer(player.getUniqueId());
        }
        if (other != null && other.isOnline()) {
            String msg = Messenger2.format(MessageKey.ALREADY_ONLINE, new Object[argCount]);
            event.disallow(Result.KICK_OTHER, msg);
        }
    }

    @Generated
    public DuplicateLoginListener(nLoginBukkit plugin, AirChecker authManager, boolean skipKickCheck) {
        this.plugin = plugin;
        this.authManager = authManager;
        this.skipKickCheck = skipKickCheck;
    }

    private static void initStrings() {
        try {
            keySeed = 5988151322244402338L;
            long keyEnc = keySeed ^ 0x84a78b11ab896bd4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory kf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (keyEnc >>> 56);
            for (int i = 1; i < 8; i++) byteKey[i] = (byte) (keyEnc << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(byteKey)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 83, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 83, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 83, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 83, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Name must stay "a": the bootstrap method looks it up reflectively by that name.
    private static String a(int index, long keyDec) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        keyDec = keyDec ^ 0x18L ^ 0x84a78b11ab896bd4L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory kf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                kf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 29, 66));
            }
            byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (keyDec >>> 56);
            for (int i = 1; i < 8; i++) byteKey[i] = (byte) (keyDec << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(byteKey)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DuplicateLoginListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 103, 70), DuplicateLoginListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 103, 69) + s + StringDecoder7.A("", (byte) 103, 65) + type.toString(), e);
        }
    }

    // *************
    // Static fields
    // *************
    private static int argCount = Integer.reverse(0);
    private static int decryptedSize = Integer.reverse(Integer.MIN_VALUE);
    private static int encryptedSize = Integer.reverse(Integer.MIN_VALUE);
    private static int stringIndex = Integer.reverse(0);
    private static long keyPart = Long.reverse(4986494024953387210L);
    private static long keyMask = Long.reverse(1729382256910270464L);
    private static int extraArgCount = Integer.reverse(0);
    private static int trueBits = (65536 >>> 208 | 65536 << -208) & ~0;
    private static int falseBits = (0 >>> 215 | 0 << -215) & ~0;
    private static long keySeed;
    private static final String[] decryptedStrings;
    private static final String[] encryptedStrings;

    static {
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        initStrings();
        ENABLED = ServerVersion2.getCurrent().isAtLeast(ServerVersion2.VERSION_8)
                && ReflectionUtil.isClassAvailable(siteDecrypt(stringIndex, keyPart ^ keyMask), new String[extraArgCount])
                ? (trueBits & 1) != 0
                : (falseBits & 1) != 0;
    }

    // ******************
    // Call-site linkage
    // ******************
    private static String siteDecrypt(int seed, long keyDec) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, keyDec);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DuplicateLoginListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError failure2) {
                linked = Linkage.keep(1, null, failure2);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
