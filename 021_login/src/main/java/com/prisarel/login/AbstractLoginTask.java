package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public abstract class AbstractLoginTask implements CoreAccess {

    private final DataFolderProvider<?> bridge;

    @Override
    public boolean isReady() {
        return SessionStore.isReady((Session) bridge.getService());
    }

    @Override
    public void enable() {
        Session session = (Session) bridge.getService();
        onLoginReady();
        EventOrigin origin = session.newEventOrigin();
        origin.refreshAll();
        StringCipher2.dispatch(bridge.getUserManager().getKey(), origin);
        LoginMainQueueTask.schedule(session);

        AccountIndex accountIndex = session.getAccountIndex();
        session.getCommandRegistry().getCommands().forEach((command) -> {
            if (accountIndex.lookup(command) != null) {
                session.getCommandManager().getAliasMap().put(command, accountIndex.resolve(command));
            } else {
                command.send(MessageSender.format(LoginMode.COMMAND_UNAVAILABLE, new Object[indexK]));
            }
        });

        AbstractLoader.unload(session);

        // report system
        SystemReporter reporter = session.getSessionManager().getReporter();
        reporter.report(decodeFirst(maskA, keyB ^ seedD), session.getSettings().getLimit());
        reporter.report(decodeSecond(flagE, flagF ^ indexG), MessageSender.getPrefix());
        reporter.report(decodeThird(sizeH, limitI ^ sizeJ), CallSiteStrings3.getKeyHelper().name().toLowerCase(Locale.ENGLISH));
    }

    @Override
    public void disable() {
        prepareLogin();
        CallSink connector = ((HostEngine) bridge).getConnector();
        if (connector != null) {
            connector.flush();
        }
    }

    private static String[] encryptedStrings, decodedStrings;
    private static long limitC;
    private static int maskA = 0 >>> 146 | 0 << ~146 + 1;
    private static long keyB = Long.reverse(-6209709803168835487L);
    private static long seedD = Long.reverse(4467570830351532032L);
    private static int flagE = Integer.reverse(Integer.MIN_VALUE);
    private static long flagF = Long.reverse(-6209709803168835487L);
    private static long indexG = Long.reverse(4467570830351532032L);
    private static int sizeH = Integer.reverse(1073741824);
    private static long limitI = Long.reverse(-6209709803168835487L);
    private static long sizeJ = Long.reverse(4467570830351532032L);
    private static int indexK = Integer.reverse(0);
    private static int keyL = (805306368 >>> 60 | 805306368 << ~60 + 1) & ~0;
    private static int keyM = Integer.reverse(-1073741824);

    static {
         decodedStrings = new String[keyL];
         encryptedStrings = new String[keyM];
         initEncryptedStrings();

    }

    private static void initEncryptedStrings(){
        try {
            limitC = -8783642179719050347L;
        long key = limitC ^ 0x5f89ae55c20f0554L;

        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
        }
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
        for (int index = 0;
                index < count; index++) {
            switch(index)
            {
                case 0:
                    encryptedStrings[0] = StringDecoder7.F("", (byte)112, 70);
                    encryptedStrings[1] = StringDecoder7.B("", (byte)112, 66);
                    encryptedStrings[2] = StringDecoder7.A("", (byte)112, 65);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.D("", (byte)112, 68);
                    encryptedStrings[1] = StringDecoder7.A("", (byte)112, 65);
                    encryptedStrings[2] = StringDecoder7.F("", (byte)112, 70);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.A("", (byte)112, 65);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.C("", (byte)112, 67);
                    break;
            }
        }
    }
        catch(Throwable throwable){
            throw rethrow(throwable);
        }
    }

    // Bootstrap that links the string call sites to the static a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractLoginTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)33, 65),
                            AbstractLoginTask.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)33, 68) + name
                    + StringDecoder7.B("", (byte)33, 66) + type.toString(), e);
        }
    }

    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x7cL ^ 0x5f89ae55c20f0554L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)88, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public abstract void prepareLogin();

    public abstract void onLoginReady();

    @Override
    public AuthManager createAuthManager() {
        return new LoginSessionImpl((Session) bridge.getService(), (HostEngine) bridge.getService().getEngine());
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeFirst(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AbstractLoginTask.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSecond(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeThird(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, cached together with any linkage failure
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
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
