package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.client.WrapperConfigClientCookieResponse;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CookieLoginListener implements PacketReceiveListener {

    final CookieManager cache;

    public CookieLoginListener(CookieManager cache) {
        this.cache = cache;
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        WrapperConfigClientCookieResponse wrapper = new WrapperConfigClientCookieResponse(event);
        if (!wrapper.getKey().equals(CookieManager.cookieKey))
            return;
        event.setCancelled(true);
        User player = event.getUser();
        String name = player.getName();
        String address = player.getAddress().getAddress().getHostAddress();
        String cacheKey = name + address;
        byte[] cachedData = cache.cookieCache.getIfPresent(cacheKey);
        if (cachedData == null)
            return;
        cache.cacheCookie(cacheKey, null);
        byte[] responseData = wrapper.getPayload();
        if (!Arrays.equals(responseData, cachedData))
            return;
        // The release marked the login context or session on the channel for an automatic login;
        // the build's proxies keep none there: the name counts as logged in (AuthCache, which their
        // automatic login reads) until he leaves.
        FormattingLogger.log(linkedCallZero(siteSeedIndex, seedA), name, address);
        AuthCache.markAuthenticated(name);
    }

    private static int stringCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherSeed;

    // Fills the encrypted string table; only the first block is ever selected.
    private static void initStrings() {
        try {
            cipherSeed = -9114283166297829357L;
            long deriveKey = cipherSeed ^ 0x53d839285166cd13L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(deriveKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(deriveKey << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
            int blockCount = 1;

            for (int block = 0; block < blockCount; block++) {
                switch (block) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 28, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 28, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 28, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 28, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 28, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Looked up by name ("a") from bootstrapCallSite.
    private static String a(int idx, long xorKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long deriveKey = xorKey ^ 100L ^ 0x53d839285166cd13L;
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 87, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(deriveKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(deriveKey << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[idx];
    }

    private static int siteSeedIndex = 0x0 >>> 82 | 0x0 << -82;
    private static int siteMask = Integer.reverse(1073741824);
    private static long seedA = Long.reverse(-1293801585910890111L);
    private static int siteMaskAlt = -1;
    private static long seedB = Long.reverse(-4031990159352151679L);
    private static long seedC = Long.reverse(2738188573441261568L);
    private static long seedD = Long.reverse(-1293801585910890111L);
    private static int hashSeed = 0x1000000 >>> 56 | 0x1000000 << -56;
    private static int arrayCapacity = Integer.reverse(-1073741824);

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable ex) throws T {
        throw (T)ex;
    }

    // Bootstrap for the linked call sites below; binds them to the static method named "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CookieLoginListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 122, 65),
                            CookieLoginListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 122, 67) + name
                    + StringDecoder7.D("", (byte) 122, 68) + type.toString(), e);
        }
    }

    static {
        stringCount = (0xc00 >>> 138 | 0xc00 << -138);
        decryptedStrings = new String[arrayCapacity];
        encryptedStrings = new String[stringCount];

        initStrings();
    }

    private static String linkedCallZero(int index, long key) {
        CallSiteLinkage data = CallSiteLinkage.cells.get(0);
        if (data == null) {
            try {
                data = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                data = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) data.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage data = CallSiteLinkage.cells.get(1);
        if (data == null) {
            try {
                data = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CookieLoginListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflective) {
                data = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflective));
            } catch (LinkageError error) {
                data = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) data.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String linkedCallOne(int index, long key) {
        CallSiteLinkage data = CallSiteLinkage.cells.get(2);
        if (data == null) {
            try {
                data = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                data = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) data.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedCallTwo(int index, long key) {
        CallSiteLinkage data = CallSiteLinkage.cells.get(3);
        if (data == null) {
            try {
                data = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                data = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) data.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked cell holding either the linked value or the linkage error.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<>(4);
        }

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... values) {
            try {
                Object found = bootstrap.invokeWithArguments(values);
                if (!(found instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) found).getTarget().type().equals(values[2])) {
                    throw new WrongMethodTypeException();
                }
                return found;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... values) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) values[2]).invoke(bootstrap.invokeWithArguments(values));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflective.getMessage());
            }
            error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
