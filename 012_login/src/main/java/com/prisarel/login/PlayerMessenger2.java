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

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public class PlayerMessenger2 extends BukkitPlayerSender {

    private final LoaderTaskScheduler wrapper;

    @Override
    public String toString() {
        return super .toString();
    }

    @Override
    @Generated
    public LoaderTaskScheduler getPlayerData() {
        return this .wrapper;
    }

    @Override
    public void sendRaw(Object message0x) {
        if (message0x instanceof String) {
            this.player.sendMessage(LegacyComponents.deserializeWith((String) message0x, colorFlag != 0));
        }
        else if (message0x instanceof Component) {
            this.player.sendMessage((Component) message0x);
        }
        else {
            if (!(message0x instanceof BaseComponent)) {
                throw new IllegalArgumentException(decryptSiteA(sendIndex, xorKeyHigh ^ xorKeyLow) + message0x + decryptSiteB(flagMask & flagMaskTwo, xorKeyTail) + message0x.getClass().getCanonicalName());
            }
            this.player.spigot().sendMessage((BaseComponent) message0x);
        }
    }

    private static long cipherSeed;
    private static final long xorKeyLow = Long.reverse(-288230376151711744L);
    private static final long xorKeyHigh = Long.reverse(-8595806199460252847L);
    private static final long xorKeyTail = Long.reverse(8409785993490740049L);
    private static final int flagMask = Integer.reverse(-2147483648);
    private static final int flagMaskTwo = Integer.reverse(-1);
    private static final int sendIndex = Integer.reverse(0);
    private static final int colorFlag = (32768 >>> 111 | 32768 << ~111 + 1) & ~0;
    private static final int decryptedCacheSize = Integer.reverse(1073741824);
    private static String[] decryptedCache = new String[decryptedCacheSize];

    private static final int encryptedCount = 8 >>> 2 | 8 << ~2 + 1;
    private static String[] encryptedStrings9 = new String[encryptedCount];

    static {
        initStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            cipherSeed = -8445295092772524783L;
            long key = cipherSeed ^ 0x811ae7a019506b1cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for ( int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init( Cipher.DECRYPT_MODE,
                         skf.generateSecret(new DESKeySpec(keyBytes)),
                         new IvParameterSpec(new byte[8]));
            for ( int idx = 0, length = 1; idx < length; idx++) {
                switch (idx) {
                case 0:
                    encryptedStrings9[0] = StringDecoder7.F("",
                                                          (byte) 45,
                                                          70);
                    encryptedStrings9[1] = StringDecoder7.A("",
                                                             (byte) 45,
                                                             65);
                    break;
                case 1:
                    encryptedStrings9[0] = StringDecoder7.E("",
                                                              (byte) 45,
                                                              69);
                    encryptedStrings9[1] = StringDecoder7.D("",
                                                          (byte) 45,
                                                          68);
                    break;
                case 2:
                    encryptedStrings9[0] = StringDecoder7.F("",
                                                                 (byte) 45,
                                                                 70);
                    break;
                case 4:
                    encryptedStrings9[0] = StringDecoder7.C("",
                                                            (byte) 45,
                                                            67);
                    break;
                default:
                    // No-op
                }
            }
        }
        catch (Throwable e1) {
            throw rethrow(e1);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name in bootstrap.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x3fL ^ 0x811ae7a019506b1cL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 11, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for ( int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init( Cipher.DECRYPT_MODE,
                         skf.generateSecret(new DESKeySpec(keyBytes)),
                         new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings9[index])),
                                               StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<PlayerMessenger2.CallSiteCache> cells = new AtomicReferenceArray<> (3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static PlayerMessenger2.CallSiteCache keep(final int cell,
                                                   final Object value,
                                                   final LinkageError error) {
            cells.compareAndSet(cell, null, new PlayerMessenger2.CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            Object made;
            try {
                made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!( (CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error e1) {
                throw e1;
            }
            catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity( (Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e1) {
                throw e1;
            }
            catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }

        static LinkageError failure(final ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup,
                                    String name,
                                    final MethodType type) {
        try {
            return new MutableCallSite( lookup.findStatic(PlayerMessenger2.class,
                                                          new String(new byte[] {'a'},
                                                                     StandardCharsets.UTF_8),
                                                          MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                                                                                                                    (byte) 56,
                                                                                                                    65),
                                                                                                PlayerMessenger2.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 56, 70) + name + StringDecoder7.B("", (byte) 56, 66) + type.toString(),
                                       e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle_1() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                                            MethodHandles.lookup().findStatic(PlayerMessenger2.class,
                                                                              "",
                                                                              bootstrapType_1()),
                                            null);

            }
            catch ( java.lang.ReflectiveOperationException bootstrapErr) {
                linked = CallSiteCache.keep(1,
                                            null,
                                            CallSiteCache.failure(bootstrapErr));
            }
            catch ( java.lang.LinkageError linkErr) {
                linked = CallSiteCache.keep(1,
                                            null,
                                            linkErr);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType_1() {
        final Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class,
                                     parameters);
    }

    private static MethodType decryptType() {
        final Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class,
                                     parameters);
    }

    private static String decryptSiteA(final int index,
                                       final long key) {
        PlayerMessenger2.CallSiteCache linked = PlayerMessenger2.CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = PlayerMessenger2.CallSiteCache.keep(0,
                                                             PlayerMessenger2.CallSiteCache.site(bootstrapHandle_1(),
                                                                                                 MethodHandles.lookup(),
                                                                                                 "",
                                                                                                 decryptType()),
                                                             null);
            }
            catch (LinkageError t) {
                linked = PlayerMessenger2.CallSiteCache.keep(0,
                                                             null,
                                                             t);
            }
        }
        try {
            return (String) ( (CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw PlayerMessenger2.CallSiteCache.pass(t);
        }
    }

    private static String decryptSiteB(final int index,
                                       final long key) {
        PlayerMessenger2.CallSiteCache linked = PlayerMessenger2.CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = PlayerMessenger2.CallSiteCache.keep(2,
                                                             PlayerMessenger2.CallSiteCache.site(bootstrapHandle_1(),
                                                                                                 MethodHandles.lookup(),
                                                                                                 "",
                                                                                                 decryptType()),
                                                             null);
            }
            catch (LinkageError t) {
                linked = PlayerMessenger2.CallSiteCache.keep(2,
                                                             null,
                                                             t);
            }
        }
        try {
            return (String) ( (CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw PlayerMessenger2.CallSiteCache.pass(t);
        }
    }

    PlayerMessenger2(AbstractPluginLoader loader,
                     Player player,
                     Server server) {
        super(loader,
              player,
              server);
        this.wrapper = new LoaderTaskScheduler(loader.getLoader(),
                                               player);
    }

}
