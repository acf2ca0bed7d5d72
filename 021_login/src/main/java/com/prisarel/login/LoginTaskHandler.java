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
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoginTaskHandler implements SenderFilter {

    private static int keyL;
    private static int keyM;
    private static int seedAd;
    private static int keyU;
    private static int seedAa;
    private static float keyY;
    private static int sizeH;
    private static long keyV;
    private static int maskA = (0 >>> 229 | 0 << -229) & ~0;
    private static long seedW;
    private static int indexS;
    private static String[] decodedStrings;
    private static int indexG;
    private static int limitT;
    private static long indexK;
    private static int limitO;
    private static int flagF;
    private static long seedD;
    private static int flagE;
    private static long keyP;
    private static long keyB;
    private static int limitI;
    private static int limitZ;
    private static float limitX;
    private static int sizeJ;
    private static long keyQ;
    private static int seedAc;
    private static long indexN1003;
    private static int limitAb;
    private static int limitR;
    private static String[] encryptedStrings;
    private static long cipherSeed;

    static {
        initConstants();
    }

    private static void initConstants() {
        keyB = Long.reverse(2048981921889185645L);
        seedD = Long.reverse(1729382256910270464L);
        flagE = Integer.reverse(Integer.MIN_VALUE);
        flagF = 0 >>> 175 | 0 << -175;
        indexG = 268435456 >>> 92 | 268435456 << ~92 + 1;
        sizeH = Integer.reverse(0);
        limitI = 131072 >>> 145 | 131072 << ~145 + 1;
        sizeJ = Integer.reverse(-1);
        indexK = Long.reverse(319599664978915181L);
        keyL = Integer.reverse(1073741824);
        keyM = -1 >>> 237 | -1 << ~237 + 1;
        indexN1003 = Long.reverse(319599664978915181L);
        limitO = Integer.reverse(-1073741824);
        keyP = Long.reverse(2048981921889185645L);
        keyQ = Long.reverse(1729382256910270464L);
        limitR = 1 >>> 192 | 1 << ~192 + 1;
        indexS = 0 >>> 60 | 0 << -60;
        limitT = (0 >>> 150 | 0 << ~150 + 1) & ~0;
        keyU = (32 >>> 227 | 32 << ~227 + 1) & ~0;
        keyV = Long.reverse(2048981921889185645L);
        seedW = Long.reverse(1729382256910270464L);
        limitX = Float.intBitsToFloat(-536870782 >>> 73 | -536870782 << ~73 + 1);
        keyY = Float.intBitsToFloat((538968064 >>> 95 | 538968064 << -95) & ~0);
        limitZ = Integer.reverse(671088640);
        seedAa = Integer.reverse(0);
        limitAb = 0 >>> 34 | 0 << -34;
        seedAc = (40 >>> 67 | 40 << -67) & ~0;
        seedAd = (10 >>> 97 | 10 << -97) & ~0;
        decodedStrings = new String[seedAc];
        encryptedStrings = new String[seedAd];
        loadEncryptedStrings();
    }

    private final AuthConfig router;

    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long vaultKey = key ^ 0x18L ^ 0x59baeb70e4fe269fL;
        if (decodedStrings[index] == null) {
            Cipher desCipher;
            SecretKeyFactory secretKeyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 119, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (vaultKey >>> 56);
            for(int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (vaultKey << i * 8 >>> 56);

            desCipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decodedStrings[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    @Override
    public boolean canLogin(PluginHost2 sessionManager, ClientSession player, LoginSessionCache cache) {
        boolean autoLogin = sessionManager.getSettings().isEnabled() && !player.hasPermission(stringSite0(maskA, keyB ^ seedD));
        return autoLogin ? (flagE & 1) != 0 : (flagF & 1) != 0;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        MutableCallSite callSite;
        try {
            callSite = new MutableCallSite(lookup.findStatic(LoginTaskHandler.class, new String(new byte[] {
                    97
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 12, 68), LoginTaskHandler.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 12, 65) + name + StringDecoder7.F("", (byte) 12, 70) + methodType.toString(), exception);
        }

        return callSite;
    }

    @Override
    @Generated
    public AuthConfig getRouter() {
        return router;
    }

    @Override
    public void handleStage(PluginHost2 sessionManager, ClientSession player, LoginSessionCache cache, MessageSender2 sender, LoginMode2 mode) {
    }

    private static void loadEncryptedStrings() {
        try {
            cipherSeed = -5262624742916032968L;
            long keyVault12 = cipherSeed ^ 0x59baeb70e4fe269fL;
            Cipher desCipher1;
            SecretKeyFactory secretKeyFactory1;
            desCipher1 = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            secretKeyFactory1 = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes1 = new byte[8];
            keyBytes1[0] = (byte) (keyVault12 >>> 56);
            for(int i = 1; i < 8; i++)
                keyBytes1[i] = (byte) (keyVault12 << i * 8 >>> 56);

            desCipher1.init(2, secretKeyFactory1.generateSecret(new DESKeySpec(keyBytes1)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int step = 0; step < count; step++) {
                switch(step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 29, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 29, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 29, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 29, 68);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public DatabaseCredentialsCipher[] buildPackets(PluginHost2 sessionManager, ClientSession player, LoginSessionCache cache, MessageSender2 sender) {
        PluginSourceType type = cache.getMode();
        if (type == null || type == PluginSourceType.UNSET) {
            type = Messenger2.getMode();
        }

        Messenger2.applyMode(sessionManager, type);

        LocalFileMigrator target = Messenger2.getMessages(type);
        MessageKey key = MessageKey.PROMPT;
        Object[] args = new Object[indexG];
        args[sizeH] = stringSite1(limitI & sizeJ, indexK);
        List lines = target.getEntryLines(key, args);
        AtomicInteger tries = new AtomicInteger();

        sender.sendPlain(String.join(stringSite3(keyL & keyM, indexN1003), lines).replace(stringSite2(limitO, keyP ^ keyQ), player.getName()));

        // Checks once a second until the player gets the permission or leaves this stage
        sessionManager.getScheduler(limitR != 0).runTimer(scheduledPromise -> {
            if (!player.isOnline() || !isCurrentStage(cache)) {
                scheduledPromise.cancel();
                return;
            }

            MessageCursor checkbackCoord = (MessageCursor) cache.getEntry(SessionKey.CURSOR);
            if (checkbackCoord == null) {
                scheduledPromise.cancel();
                return;
            }

            if (player.hasPermission(stringSite4(keyU, keyV ^ seedW))) {
                cache.setEntry(SessionKey.CURSOR, checkbackCoord.copy());
                scheduledPromise.cancel();
                Messenger2.playEffect(player, CommandResult.DONE, limitX, keyY);
                nextStage(sessionManager, player, cache);
                return;
            }

            if (tries.incrementAndGet() >= limitZ) {
                tries.set(seedAa);
                target.getTarget3(Feedback.REMINDER).send(player, new Object[limitAb]);
            }

        }, 1L, 1L, TimeUnit.SECONDS);

        return new DatabaseCredentialsCipher[indexS];
    }

    @Override
    public boolean isEnabled() {
        return limitT != 0;
    }

    @Generated
    public LoginTaskHandler(AuthConfig router) {
        this.router = router;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each string site is linked once through the bootstrap method and cached in its cell
    private static String stringSite0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(LoginTaskHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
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

    private static String stringSite1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        final private static AtomicReferenceArray<LoginTaskHandler.CallSiteLinker> cells;

        final private Object value;
        final private LinkageError error;

        static {
            cells = new AtomicReferenceArray<LoginTaskHandler.CallSiteLinker>(6);
        }

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LoginTaskHandler.CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LoginTaskHandler.CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null)
                throw error;

            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object made;
            try {
                made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();

                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }

            return made;
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            Object made;
            Class<?> type;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();

                type = (Class<?>) arguments[2];
                made = bootstrap.invokeWithArguments(arguments);
                made = MethodHandles.identity(type).invoke(made);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }

            return made;
        }

        static LinkageError failure(ReflectiveOperationException error) {
            LinkageError linkage;

            if (error.getCause() instanceof LinkageError)
                return (LinkageError) error.getCause();

            linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException)
                linkage = new IllegalAccessError(error.getMessage());

            if (error instanceof NoSuchMethodException)
                linkage = new NoSuchMethodError(error.getMessage());

            if (error instanceof NoSuchFieldException)
                linkage = new NoSuchFieldError(error.getMessage());

            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable)
                throws
                T {
            throw (T) throwable;
        }

    }

}
