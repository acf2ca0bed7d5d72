package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SecureFileManager implements Stateful, LogFilterRule2 {
    private static int activeFlag = (0 >>> 46 | 0 << ~46 + 1) & ~0;
    private static int allowFlag = 0 >>> 42 | 0 << ~42 + 1;
    private static int denyFlag = Integer.reverse(0);
    private static int cancelFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int seedE = (0 >>> 213 | 0 << -213) & ~0;
    private static long seedF = Long.reverse(-4789646313067649495L);
    private static long seedG = Long.reverse(3746994889972252672L);
    private static int seedH = Integer.reverse(Integer.MIN_VALUE);
    private static int indexI = Integer.reverse(0);
    private static int seedJ = (1048576 >>> 180 | 1048576 << -180) & ~0;
    private static long seedK = Long.reverse(-4789646313067649495L);
    private static long seedL = Long.reverse(3746994889972252672L);
    private static int seedM = (8388608 >>> 54 | 8388608 << -54) & ~0;
    private static long seedN = Long.reverse(-4789646313067649495L);
    private static long seedO = Long.reverse(3746994889972252672L);
    private static int resourceCount = (4 >>> 225 | 4 << -225) & ~0;
    private static int indexQ = 0 >>> 242 | 0 << -242;
    private static int indexR = 8388608 >>> 119 | 8388608 << ~119 + 1;
    private static int seedS = Integer.reverse(-1073741824);
    private static long seedT = Long.reverse(-4789646313067649495L);
    private static long seedU = Long.reverse(3746994889972252672L);
    private static int indexV = (4194304 >>> 180 | 4194304 << -180) & ~0;
    private static long seedW = Long.reverse(-8536641203039902167L);
    private static int indexX = 160 >>> 5 | 160 << -5;
    private static long seedY = Long.reverse(-8536641203039902167L);
    private static int indexZ = (3145728 >>> 243 | 3145728 << ~243 + 1) & ~0;
    private static int seedAA = -1 >>> 164 | -1 << ~164 + 1;
    private static long seedAB = Long.reverse(-8536641203039902167L);
    private static int indexAC = Integer.reverse(-536870912);
    private static long seedAD = Long.reverse(-4789646313067649495L);
    private static long seedAE = Long.reverse(3746994889972252672L);
    private static int indexAF = Integer.reverse(268435456);
    private static int indexAG = (-1 >>> 17 | -1 << -17) & ~0;
    private static long seedAH = Long.reverse(-8536641203039902167L);
    private static int indexAI = 0 >>> 77 | 0 << ~77 + 1;
    private static int indexAJ = 0 >>> 93 | 0 << ~93 + 1;
    private static int indexAK = Integer.reverse(-1879048192);
    private static long seedAL = Long.reverse(-4789646313067649495L);
    private static long seedAM = Long.reverse(3746994889972252672L);
    private static int indexAN = Integer.reverse(1342177280);
    private static long seedAO = Long.reverse(-8536641203039902167L);
    private static int indexAP = 2883584 >>> 210 | 2883584 << ~210 + 1;
    private static long seedAQ = Long.reverse(-8536641203039902167L);
    private static int indexAR = Integer.reverse(0);
    private static int indexAS = 0 >>> 223 | 0 << -223;
    private static int indexAT = (6 >>> 95 | 6 << -95) & ~0;
    private static long seedAU = Long.reverse(-8536641203039902167L);
    private static int indexAV = Integer.reverse(-1342177280);
    private static long seedAW = Long.reverse(-8536641203039902167L);
    private static int indexAX = (28 >>> 65 | 28 << -65) & ~0;
    private static long seedAY = Long.reverse(-8536641203039902167L);
    private static int readyFlag = 0 >>> 230 | 0 << -230;
    private static int enabledFlag = 0 >>> 60 | 0 << -60;
    private static int decryptedCount = Integer.reverse(-268435456);
    private static int encryptedCount = 30 >>> 161 | 30 << -161;
    private static String[] decryptedStrings = new String[decryptedCount];
    private static String[] encryptedStrings = new String[encryptedCount];
    private static long stringKey;

    static {
        initStrings();
    }

    private final Config context;

    public SecureFileManager(Config context) {
        this.context = context;
    }

    @Override
    public boolean isActive() {
        return enabledFlag != 0;
    }

    @Override
    public Config getProfile() {
        return context;
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x2cL ^ 0xb4b5e45faf547c48L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(CipherSetupStrings.restore(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 29, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << (8 * i) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public boolean canLogin(AccountRegistry accountRegistry, AuthPlayer authPlayer, LoginPlayerState loginPlayerState) {
        if (!accountRegistry.getEventManager().isReady()) {
            return activeFlag != 0;
        } else {
            Edition status = loginPlayerState.peekStatus();
            if (status == MessageSender.activeState()) {
                accountRegistry.getEventManager().dispatch();
                return allowFlag != 0;
            } else if (status != null && status != Edition.pending) {
                return cancelFlag != 0;
            } else {
                accountRegistry.getEventManager().dispatch();
                return denyFlag != 0;
            }
        }
    }

    @Override
    public void handleJoinWithCallback(AccountRegistry accountRegistry, AuthPlayer authPlayer, LoginPlayerState loginPlayerState, AccessLevel accessLevel) {
        accountRegistry.getEventManager().dispatch();
        switch (accessLevel) {
            case accept:
                rewriteFile(accountRegistry, authPlayer, loginPlayerState);
                Stateful.super.handleJoinWithCallback(accountRegistry, authPlayer, loginPlayerState, accessLevel);
                break;
            case reject:
                Stateful.super.handleJoinWithCallback(accountRegistry, authPlayer, loginPlayerState, accessLevel);
                break;
            default:
                break;
        }
    }

    @Override
    public SoundAction[] createActions(AccountRegistry registry, AuthPlayer player, LoginPlayerState state) {
        Edition status = state.peekStatus();
        if (status == null) {
            throw new IllegalStateException(linkString0(seedE, seedF ^ seedG));
        } else {
            MessageSender.bind(registry, status);
            MessageSet messageSet = MessageSender.resolve(status);
            Object[] args = new Object[seedH];
            args[indexI] = status.getName();
            List<String> words = messageSet.build(MessageKey.confirmPrompt, args);
            player.sendMessage(String.join(linkString2(seedJ, seedK ^ seedL), words)
                    .replace(linkString1(seedM, seedN ^ seedO), player.getName()));
            SoundHandle yes = messageSet.lookup(Target.acceptOption);
            SoundHandle no = messageSet.lookup(Target.rejectOption);
            SoundAction[] actions = new SoundAction[resourceCount];
            actions[indexQ] = new SoundAction(AccessLevel.accept, new SoundHandle(yes.getPrefix(), yes.getSuffix()));
            actions[indexR] = new SoundAction(AccessLevel.reject, new SoundHandle(no.getPrefix(), no.getSuffix()));
            return actions;
        }
    }

    @Override
    public boolean isClosed() {
        return readyFlag != 0;
    }

    private void rewriteFile(AccountRegistry registry, AuthPlayer handler, LoginPlayerState state) {
        Edition status = state.peekStatus();
        if (status == null) {
            throw new IllegalStateException(linkString3(seedS, seedT ^ seedU));
        }

        StringBuilder contentBuilder = new StringBuilder();

        File file = registry.getStorage().getFile();

        try {
            try (LineReader scanner = FileLines.openReader(file)) {
                String line;
                while ((line = scanner.readLine()) != null) {

                    if (contentBuilder.length() > 0) {
                        contentBuilder.append(linkString4(indexV, seedW));
                    }

                    if (line.startsWith(linkString5(indexX, seedY))) {
                        contentBuilder.append(linkString8(indexZ & seedAA, seedAB))
                                .append(status.marker)
                                .append(linkString7(indexAC, seedAD ^ seedAE))
                                .append(linkString6(indexAF & indexAG, seedAH));
                    } else {
                        contentBuilder.append(line);
                    }
                }
            }
        } catch (IOException ex) {
            LoginLogger.logException(linkString9(indexAK, seedAL ^ seedAM) + file + linkString10(indexAN, seedAO), ex);
            return;
        }

        try {
            if (file.delete()) {
                LineFileWriter.writeLines(file, contentBuilder.toString().split(linkString11(indexAP, seedAQ)));
                AuthPlatform.authenticate(registry, indexAR != 0);
                MessageSender.send(handler, MessageKey.saved, new Object[indexAS]);
            } else {
                handler.sendMessage(linkString12(indexAT, seedAU));
            }
        } catch (IOException ex) {
            LoginLogger.logException(linkString13(indexAV, seedAW) + file + linkString14(indexAX, seedAY), ex);
        }
    }

    private static void initStrings() {
        stringKey = -7752969090464751171L;
        long seed = stringKey ^ 0xb4b5e45faf547c48L;
        try {
            Cipher decCipher = null;
            SecretKeyFactory decKeyFactory = null;

            decCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            decKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            long keyBound = seed;

            byte[] decKey = new byte[8];
            decKey[0] = (byte) (keyBound >>> 56);
            for (int i = 1; i < 8; i++) {
                decKey[i] = (byte) (keyBound << (8 * i) >>> 56);
            }

            decCipher.init(Cipher.DECRYPT_MODE, decKeyFactory.generateSecret(new DESKeySpec(decKey)), new IvParameterSpec(new byte[8]));

            String[] arr = encryptedStrings;
            int j = 0;
            int length = 1;

            for (int i = j; i < length; i++) {
                switch (i) {
                    case 0:
                        arr[0] = ChatStrings.unmask(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 67);
                        arr[1] = CommandStrings.decrypt(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 66);
                        arr[2] = CipherErrorStrings.decrypt(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 66);
                        arr[3] = CipherStringDecoder.reveal(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 68);
                        arr[4] = DecryptHelperB.decode(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 65);
                        arr[5] = StringTableDecoder.reveal(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 68);
                        arr[6] = DecryptHelperP.restore(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 70);
                        arr[7] = DecryptHelperD.decrypt(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 66);
                        arr[8] = DecryptHelperD.decode(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 65);
                        arr[9] = DecryptHelperP.restore(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 70);
                        arr[10] = ConcatDecoder.decode(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 65);
                        arr[11] = ConfigStrings.unscramble(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 69);
                        arr[12] = ChatStrings.decode(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 65);
                        arr[13] = DecryptHelperI.decode(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 65);
                        arr[14] = DecryptHelperL.unmask(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 67);
                        break;
                    case 1:
                        arr[0] = DecryptHelperQ.reveal(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 68);
                        arr[1] = CipherStringDecoder.restore(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 70);
                        arr[2] = StringTableDecoder.decode(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 65);
                        arr[3] = DecryptHelperP.restore(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 70);
                        arr[4] = CommandStringDecoder.unmask(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 67);
                        arr[5] = CommandStrings.decrypt(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 66);
                        arr[6] = DecryptHelperQ.unmask(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 67);
                        arr[7] = MessageStrings.reveal(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 68);
                        arr[8] = DescriptorCodec.decode(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 65);
                        arr[9] = TextDecoderB.decrypt(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 66);
                        arr[10] = NoticeStringDecoder.restore(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 70);
                        arr[11] = DescriptorCodec.decrypt(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 66);
                        arr[12] = KeyStringDecoder.unscramble(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 69);
                        arr[13] = DecryptHelperB.restore(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 70);
                        arr[14] = StringTableDecoder.unmask(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 67);
                        break;
                    case 2:
                        arr[0] = DecryptHelperI.reveal(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 68);
                        break;
                    case 4:
                        arr[0] = StringTableDecoder.reveal(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 1, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SecureFileManager.class, new String(new byte[] {'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoderL.reveal(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 124, 68), SecureFileManager.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(DecryptHelperC.unscramble(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 124, 69) + name + CipherStringDecoder.restore(new String(new byte[] {}, StandardCharsets.UTF_8), (byte) 124, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String linkString0(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(0, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(SecureFileManager.class, "", bootstrapType());
                linked = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkString1(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(2, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString2(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(3, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString3(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(4, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString4(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(5, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString5(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(6, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString6(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(7, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString7(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(8, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString8(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(9, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString9(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(10, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString10(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(11, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString11(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(12, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString12(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(13, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString13(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(14, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString14(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(15, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Holds, per slot, the linked call site or handle, or the linkage error raised while linking it.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object made = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(made);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
