package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;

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

public class VelocityLoginHandler implements AuthSession {// fields
private static long lookupKeyA;
private final VelocityMessageListener eventKey;
private static long cipherKey;
private final nLoginVelocity plugin;
private static int encryptedCount;
private static long lookupKeyB;
private AuthGate currentState;
private static String[] encryptedStrings;
private SecureMessenger session;
private static long lookupKeyD;
private static int decryptedCount;
private static long lookupKeyC;
private static String[] decryptedStrings;
private static int lookupIndexB;
private static int lookupIndexA = Integer.reverse(0);

static {
   lookupKeyD = Long.reverse( 5332261958806667264L );
   lookupKeyA = Long.reverse( -6363085522814132015l );
   lookupKeyC = Long.reverse( -6363085522814132015l );
   decryptedCount = Integer.reverse( 1073741824 );
   lookupIndexB = Integer.reverse( -2147483648 );
   lookupKeyB = Long.reverse( 5332261958806667264L );
   encryptedCount = 536870912 >>> 92 | 536870912 << ~92 + 1;
   decryptedStrings = new String[decryptedCount];
   encryptedStrings = new String[2];
  VelocityLoginHandler.initEncryptedStrings();
}

@Override
@Generated
public SecureMessenger getSettings() {
    return this.session;
}

@Override
public void onAuthChange(PluginContext authMeApi, boolean authenticated) {
    this.disconnect();
}

// Links a call site to the static string lookup method "a"
private static Object bootstrap ( MethodHandles.Lookup lookup, String name, MethodType type ) {
    try {
        return new MutableCallSite(lookup.findStatic(VelocityLoginHandler.class, new String(new byte[] { (byte) 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)117, 68), VelocityLoginHandler.class.getClassLoader())).asType(type));
    } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("", (byte)117, 68) + name + StringDecoder7.E("", (byte) 117, 69) + type.toString(), e);
    }
}

@Override
public void reload() {
    if (this.session != null) {
        PluginChannelHandler communicationApi = this.plugin.getChannelHandler();
        communicationApi.unregister(VelocityMessageListener.LEGACY_CHANNEL);
        communicationApi.unregister(VelocityMessageListener.MINECRAFT_CHANNEL);
        this.session = null;
    }

    this.currentState = null;
}

@Override
public void disconnect() {
    PluginContext authMeApi = this.plugin.getContext();
    if (this.plugin.getPluginManager().isPluginLoaded( decryptSiteOne( lookupIndexA, this.lookupKeyC ^ this.lookupKeyD ))) {
        this.currentState = new FloodgateBridge(authMeApi);
    } else if (this.plugin.getPluginManager().isPluginLoaded( decryptSiteTwo( lookupIndexB, this.lookupKeyA ^ this.lookupKeyB ))) {
        this.currentState = new BedrockPlayerCheck();
    } else {
        this.currentState = null;
    }

    if (this.session == null) {
        PluginChannelHandler communicationApi = this.plugin.getChannelHandler();
        communicationApi.register(VelocityMessageListener.LEGACY_CHANNEL, this.eventKey);
        communicationApi.register(VelocityMessageListener.MINECRAFT_CHANNEL, this.eventKey);
        this.session = new SecureMessenger(authMeApi);
    }
}

@Override
@Generated
public AuthGate getCommands() {
    return this.currentState;
}

@Generated
public VelocityLoginHandler(nLoginVelocity plugin, VelocityMessageListener eventKey) {
    this.plugin = plugin;
    this.eventKey = eventKey;
}

    // Fills the encrypted string table read by a(int, long)
    private static void initEncryptedStrings() {
        try {
            cipherKey = -8429088580166251035L;
            long cipherKey = VelocityLoginHandler.cipherKey ^ 0x979cf7ecdd33197eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> '8');

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (cipherKey << i * 8 >>> '8');
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;

            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)114, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)114, 67);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)114, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)114, 70);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)114, 65);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)114, 69);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches entry i of the string table; looked up by the name "a" in bootstrap
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long cipherKey = key ^ 82L ^ 0x979cf7ecdd33197eL;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte)66, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> '8');
            for (int j = 1; j < 8; j++)
                keyBytes[j] = (byte) (cipherKey << j * 8 >>> '8');
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

private static <T extends Throwable> RuntimeException rethrow( Throwable throwable ) throws T {
    throw (T) throwable;
}

    private static String decryptSiteOne(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null)
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null)
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(VelocityLoginHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        return (MethodHandle) linked.get();
    }

private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType( Object.class, parameters );
}

private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType( String.class, parameters );
}

    private static String decryptSiteTwo(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null)
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);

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
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError)e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T)error;
        }
    }
}
