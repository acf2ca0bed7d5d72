package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import io.netty.channel.Channel;
import io.papermc.paper.connection.PlayerConfigurationConnection;
import io.papermc.paper.event.player.AsyncPlayerSpawnLocationEvent;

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

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

/**
 * A listener that handles the player when he is spawned in the world.
 */
public class SpawnListener implements EventRegistrar6 {

    private final PluginHost loginService;
    private final LimboHandler listenerContext;

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerSpawnLocation(AsyncPlayerSpawnLocationEvent event) {
        PlayerConfigurationConnection connection = event.getConnection();
        PlayerProfile profile = connection.getProfile();
        boolean isNewPlayer = event.isNewPlayer();
        if (!isNewPlayer) {
            ServerConnection2 session = loginService.getSessionManager().findSession(profile.getName(), profile.getId(), connection.getClientAddress().getAddress());
            if (session != null && session.getCurrentHandler().hasState(ActionKey.STATE_G)) {
                return;
            }
        }

        Channel channel = (Channel) SpigotReflectionUtil.getChannelFromPaperConnection(connection);
        if (channel == null) {
            String msg = StringFormatUtil.joinWith(new String[] {
                    decryptSite0(0, DECODE_KEY),
                    decryptSite1(1, DECODE_KEY),
                    decryptSite2(2, MIXED_DECODE_KEY) + event.getClass().getSimpleName() + decryptSite3(3, DECODE_KEY),
                    decryptSite4(4, MIXED_DECODE_KEY),
                    decryptSite5(5, MIXED_DECODE_KEY)
            });
            connection.disconnect(LegacyTextUtil.deserialize(msg));
            return;
        }

        com.prisarel.login.bukkit.ConnectionSession playerSession = (com.prisarel.login.bukkit.ConnectionSession) channel.attr(com.prisarel.login.bukkit.ConnectionSession.sessionKey).get();
        if (playerSession == null) {
            String msg = decryptSite6(6, MIXED_DECODE_KEY) + connection.getProfile().getName() + decryptSite7(7, DECODE_KEY) + event.getClass().getSimpleName() + decryptSite8(8, DECODE_KEY);
            Logger2.log(msg, new Object[0]);
            connection.disconnect(LegacyTextUtil.deserialize(StringFormatUtil.joinWith(new String[] {
                    decryptSite9(9, MIXED_DECODE_KEY),
                    decryptSite10(10, DECODE_KEY),
                    decryptSite11(11, DECODE_KEY) + msg,
                    decryptSite12(12, DECODE_KEY),
                    decryptSite13(13, MIXED_DECODE_KEY)
            })));
        } else {
            Location location = event.getSpawnLocation();
            Location limboLocation = listenerContext.getStorage().restoreLimbo(location, false);
            if (limboLocation != null) {
                playerSession.location = location;
                event.setSpawnLocation(limboLocation);
            }
        }
    }

    private static final long DECODE_KEY = Long.reverse(4093823372749139483L);

    private static final long MIXED_DECODE_KEY = Long.reverse(-2679590466816086501L) ^ Long.reverse(-2161727821137838080L);

    private static long cipherSeed;

    private static String[] decodedStrings;

    private static String[] encodedStrings;

    static {
        decodedStrings = new String[14];
        encodedStrings = new String[14];
        loadEncodedStrings();
    }

    @Generated
    public SpawnListener(PluginHost loginService, LimboHandler listenerContext) {
        this.loginService = loginService;
        this.listenerContext = listenerContext;
    }

    private static void loadEncodedStrings() {
        try {
            cipherSeed = -2848835145824990373L;
            long key = cipherSeed ^ 0x79ee9711a049ce39L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] data = new byte[8];
            data[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                data[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));
            int chunks = 1;
            for (int chunk = 0; chunk < chunks; chunk++) {
                switch (chunk) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 109, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 109, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 109, 65);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 109, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 109, 68);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 109, 66);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 109, 67);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 109, 67);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 109, 68);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 109, 67);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 109, 70);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 109, 66);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 109, 65);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 109, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 109, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 109, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 109, 66);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 109, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 109, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 109, 67);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 109, 66);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 109, 65);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 109, 66);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 109, 65);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 109, 70);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 109, 65);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 109, 67);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 109, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 109, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 109, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage {

        final Object value;

        final LinkageError error;

        private static final AtomicReferenceArray<CallSiteLinkage> cells;

        static {
            cells = new AtomicReferenceArray<>(15);
        }

        CallSiteLinkage(Object value, LinkageError error) {
            this.error = error;
            this.value = value;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error jE) {
                throw jE;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() < 2) throw new BootstrapMethodError();
                if (type.parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error jE) {
                throw jE;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                linkageError = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                linkageError = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                linkageError = new NoSuchFieldError(e.getMessage());
            linkageError.initCause(e.getCause() != null ? e.getCause() : e);
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SpawnListener.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 49, 68), SpawnListener.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 49, 66) + name + StringDecoder7.E("", (byte) 49, 69) + methodType.toString(), e);
        }
    }

    // Looked up by name from bootstrapCallSite.
    private static String a(int idx, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long dynKey = k ^ 0x47L ^ 0x79ee9711a049ce39L;
        if (decodedStrings[idx] == null) {
            Cipher d;
            SecretKeyFactory f;
            try {
                d = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 56, 70));
            }
            byte[] data = new byte[8];
            data[0] = (byte) (dynKey >>> 56);
            for (int i = 1; i < 8; i++) {
                data[i] = (byte) (dynKey << i * 8 >>> 56);
            }
            d.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));
            decodedStrings[idx] = new String(d.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }

    private static String decryptSite0(int a0, long a1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(SpawnListener.getSpawnListener(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodHandle getSpawnListener() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SpawnListener.class, "", SpawnListener.bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(err));
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });}

    private static String decryptSite1(int a0, long a1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {try {linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(SpawnListener.getSpawnListener(), MethodHandles.lookup(), "", decryptType()), null);} catch (LinkageError err) {linked = CallSiteLinkage.keep(2, null, err);}}
        try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable e) {throw CallSiteLinkage.pass(e);}
    }
    private static String decryptSite2(int a0, long a1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {try {linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(SpawnListener.getSpawnListener(), MethodHandles.lookup(), "", decryptType()), null);} catch (LinkageError err) {linked = CallSiteLinkage.keep(3, null, err);}}
        try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable e) {throw CallSiteLinkage.pass(e);}
    }
    private static String decryptSite3(int a0, long a1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {try {linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(SpawnListener.getSpawnListener(), MethodHandles.lookup(), "", decryptType()), null);} catch (LinkageError err) {linked = CallSiteLinkage.keep(4, null, err);}}
        try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable e) {throw CallSiteLinkage.pass(e);}
    }
    private static String decryptSite4(int a0, long a1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {try {linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(SpawnListener.getSpawnListener(), MethodHandles.lookup(), "", decryptType()), null);} catch (LinkageError err) {linked = CallSiteLinkage.keep(5, null, err);}}
        try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable e) {throw CallSiteLinkage.pass(e);}
    }
    private static String decryptSite5(int a0, long a1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {try {linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(SpawnListener.getSpawnListener(), MethodHandles.lookup(), "", decryptType()), null);} catch (LinkageError err) {linked = CallSiteLinkage.keep(6, null, err);}}
        try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable e) {throw CallSiteLinkage.pass(e);}
    }
    private static String decryptSite6(int a0, long a1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {try {linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(SpawnListener.getSpawnListener(), MethodHandles.lookup(), "", decryptType()), null);} catch (LinkageError err) {linked = CallSiteLinkage.keep(7, null, err);}}
        try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable e) {throw CallSiteLinkage.pass(e);}
    }
    private static String decryptSite7(int a0, long a1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {try {linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(SpawnListener.getSpawnListener(), MethodHandles.lookup(), "", decryptType()), null);} catch (LinkageError err) {linked = CallSiteLinkage.keep(8, null, err);}}
        try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable e) {throw CallSiteLinkage.pass(e);}
    }
    private static String decryptSite8(int a0, long a1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {try {linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(SpawnListener.getSpawnListener(), MethodHandles.lookup(), "", decryptType()), null);} catch (LinkageError err) {linked = CallSiteLinkage.keep(9, null, err);}}
        try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable e) {throw CallSiteLinkage.pass(e);}
    }
    private static String decryptSite9(int a0, long a1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {try {linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(SpawnListener.getSpawnListener(), MethodHandles.lookup(), "", decryptType()), null);} catch (LinkageError err) {linked = CallSiteLinkage.keep(10, null, err);}}
        try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable e) {throw CallSiteLinkage.pass(e);}
    }
    private static String decryptSite10(int a0, long a1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {try {linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(SpawnListener.getSpawnListener(), MethodHandles.lookup(), "", decryptType()), null);} catch (LinkageError err) {linked = CallSiteLinkage.keep(11, null, err);}}
        try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable e) {throw CallSiteLinkage.pass(e);}
    }
    private static String decryptSite11(int a0, long a1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {try {linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(SpawnListener.getSpawnListener(), MethodHandles.lookup(), "", decryptType()), null);} catch (LinkageError err) {linked = CallSiteLinkage.keep(12, null, err);}}
        try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable e) {throw CallSiteLinkage.pass(e);}
    }
    private static String decryptSite12(int a0, long a1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {try {linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(SpawnListener.getSpawnListener(), MethodHandles.lookup(), "", decryptType()), null);} catch (LinkageError err) {linked = CallSiteLinkage.keep(13, null, err);}}
        try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable e) {throw CallSiteLinkage.pass(e);}
    }
    private static String decryptSite13(int a0, long a1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {try {linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(SpawnListener.getSpawnListener(), MethodHandles.lookup(), "", decryptType()), null);} catch (LinkageError err) {linked = CallSiteLinkage.keep(14, null, err);}}
        try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable e) {throw CallSiteLinkage.pass(e);}
    }
}
