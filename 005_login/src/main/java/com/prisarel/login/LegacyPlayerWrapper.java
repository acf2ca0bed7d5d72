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

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public class LegacyPlayerWrapper extends BaseSender {

    private final PlayerWrapper playerWrapper;

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public PlayerWrapper getPlayerWrapper() {
        return playerWrapper;
    }

    @Override
    public void textB(Object text) {
        if (text instanceof String) {
            player.sendMessage(ChatColorizer.toComponentMaybeUrls((String) text, formatted != 0));
        } else if (text instanceof Component) {
            player.sendMessage((Component) text);
        } else if (text instanceof BaseComponent) {
            player.spigot().sendMessage((BaseComponent) text);
        } else {
            throw new IllegalArgumentException(linkString(stringIndex, seedA ^ seedB) + text + linkString2(secondIndex, seedD) + text.getClass().getCanonicalName());
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap
    private static String a(int index, long keyS) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyS ^ 1 ^ 0xD214BA69859E6CC2L;
        if (decryptedCache[index] == null) {
            Cipher decipher;
            SecretKeyFactory skf;
            try {
                decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(DescriptorStrings.decode("", (byte)87, 126 - 56));
            }
            DESKeySpec dks = new DESKeySpec(new byte[]{(byte) (key >>> 56), (byte) (key << 8 >>> 56), (byte) (key << 16 >>> 56), (byte) (key << 24 >>> 56), (byte) (key << 32 >>> 56), (byte) (key << 40 >>> 56), (byte) (key << 48 >>> 56), (byte) (key << 56 >>> 56)});
            SecretKey key2 = skf.generateSecret(dks);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            decipher.init(Cipher.DECRYPT_MODE, key2, iv);
            decryptedCache[index] = new String(decipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initStrings() {
        try {
            long key = seedC ^ 0xD214BA69859E6CC2L;

            Cipher decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            DESKeySpec dks = new DESKeySpec(new byte[]{(byte) (key >>> 56), (byte) (key << 8 >>> 56), (byte) (key << 16 >>> 56), (byte) (key << 24 >>> 56), (byte) (key << 32 >>> 56), (byte) (key << 40 >>> 56), (byte) (key << 48 >>> 56), (byte) (key << 56 >>> 56)});
            SecretKey key2 = skf.generateSecret(dks);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            decipher.init(Cipher.DECRYPT_MODE, key2, iv);

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)32, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)32, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)32, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)32, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)32, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)32, 68);
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    LegacyPlayerWrapper(EventRegistry plugin, Player player, Server server) {
        super(plugin, player, server);
        playerWrapper = new PlayerWrapper(plugin.getLoader(), player);
    }

    private static int formatted;
    private static int stringIndex;
    private static long seedA;
    private static long seedB;
    private static int secondIndex;
    private static long seedD;

    private static int cacheLength;
    private static int encryptedLength;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long seedC;

    static {
        formatted = Integer.reverse(Integer.MIN_VALUE);
        stringIndex = Integer.reverse(0);
        seedA = Long.reverse(-5285390620937171109L);
        seedB = Long.reverse(-9223372036854775808L);
        secondIndex = Integer.reverse(Integer.MIN_VALUE);
        seedD = Long.reverse(3937981415917604699L);

        seedC = -2669548519833901715L;

        cacheLength = Integer.reverse(1073741824);
        encryptedLength = Integer.reverse(1073741824);
        decryptedCache = new String[cacheLength];
        encryptedStrings = new String[encryptedLength];

        initStrings();
    }

    // Links the call sites to the string decryption method a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LegacyPlayerWrapper.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(AuthStrings.unscramble("", (byte)126, 132 - 63), LegacyPlayerWrapper.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(KeyNameDecoder.reveal("", (byte)126, 115 - 48) + name + ErrorTexts.reveal("", (byte)126, 115 - 48) + type.toString(), e);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkString(int index, long keyS) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyS);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LegacyPlayerWrapper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType linkType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkString2(int index, long keyS) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyS);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object object, LinkageError error) {
            this.value = object;
            this.error = error;
        }

        private static CallSiteLinkage keep(int entry, Object result, LinkageError error) {
            CallSiteLinkage callSiteLinkage = new CallSiteLinkage(result, error);
            cells.compareAndSet(entry, null, callSiteLinkage);
            return cells.get(entry);
        }

        public Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        private static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static LinkageError failure(ReflectiveOperationException e) {
            Throwable src;
            LinkageError error = null;
            LinkageError ide = new IncompatibleClassChangeError(e.getMessage());
            if (e.getCause() instanceof LinkageError) {
                error = (LinkageError) e.getCause();
            } else {
                if (e instanceof IllegalAccessException) {
                    ide = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    ide = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    ide = new NoSuchFieldError(e.getMessage());
                }

                if (e.getCause() == null) {
                    src = e;
                } else {
                    src = e.getCause();
                }

                error = ide;
                error.initCause(src);
            }
            return error;
        }

        @SuppressWarnings("unchecked")
        public static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
