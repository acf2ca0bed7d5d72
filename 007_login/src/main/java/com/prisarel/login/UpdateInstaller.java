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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.Setter;

public class UpdateInstaller {
    private final AtomicBoolean running = new AtomicBoolean();
    @Getter
    @Setter
    private boolean enabled = true;

    private final Host<?> host;

    public void applyUpdate() {
        if (running.get()) {
            Logger2.info(decodeString0(site0Int, site0Long), new Object[0]);
            return;
        }

        String name = host.getName();
        File downloaded = new File(host.getDataFolder() + File.separator + decodeString1(site1Int, site1Long),
                name + decodeString2(site2Int, site2Long));
        if (!downloaded.exists()) {
            return;
        }

        Engine2 dataManager = host.getDataManager();
        ServerSyncHandler messages = dataManager.getMessages();
        String remoteHash = messages.getCachedString();
        if (remoteHash == null) {
            return;
        }

        if (!enabled && !messages.isFlagEnabled()) {
            Logger2.info(decodeString3(site3Int, site3Long), new Object[0]);
            return;
        }

        String localHash;
        try {
            localHash = Codec.DEFAULT.hash(downloaded);
        } catch (Exception ex) {
            Logger2.warn(decodeString4(site4Int & site4Mask, site4Long), ex, new Object[0]);
            return;
        }

        if (!localHash.equals(remoteHash)) {
            Logger2.info(decodeString5(site5Int, site5Long) + localHash
                    + decodeString6(site6Int, site6LongA ^ site6LongB) + remoteHash
                    + decodeString7(site7Int, site7Long), new Object[0]);
            return;
        }

        File pendingJar = host.getConfigFile().getParentFile();
        File targetFile = host.getSessionManager().getJarFile();
        if (decodeString8(site8Int, site8LongA ^ site8LongB).equals(targetFile.getParentFile().getName())) {
            File safeTarget = new File(pendingJar, targetFile.getName());
            if (safeTarget.exists()) {
                targetFile = safeTarget;
            }
        }

        JarCleaner.deleteOldJars(this.host, pendingJar);

        String version = messages.getCachedText();
        String origName = name + decodeString9(site9Int & site9Mask, site9Long) + version
                + decodeString10(site10Int, site10Long);
        if (targetFile.getName().equals(origName)) {
            origName = name + decodeString11(site11Int, site11Long) + version
                    + decodeString12(site12Int, site12LongA ^ site12LongB);
        }

        File oldFile = targetFile;
        File newFile = new File(pendingJar, origName);
        final boolean restartable = System.getProperty(decodeString14(site14Int, site14Long))
                .toLowerCase(Locale.ENGLISH).contains(decodeString13(site13Int, site13LongA ^ site13LongB));
        Thread shutdownTask = new Thread(() -> {
            if (!downloaded.exists()) return;
            if (newFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                newFile.delete();
            }
            if (!downloaded.renameTo(newFile)) {
                throw new RuntimeException(decodeString15(site15Int, site15LongA ^ site15LongB) + downloaded
                        + decodeString16(site16Int, site16LongA ^ site16LongB) + newFile);
            }
            //noinspection ResultOfMethodCallIgnored
            oldFile.delete();
            if (restartable) {
                String target = oldFile.getAbsolutePath();
                try {
                    Runtime.getRuntime().exec(new String[] {
                            decodeString17(site17Int, site17Long),
                            decodeString18(site18Int & site18Mask, site18Long) + target
                    });
                    Runtime.getRuntime().exec(new String[] {
                            decodeString19(site19Int & site19Mask, site19Long),
                            decodeString20(site20Int, site20LongA ^ site20LongB) + target
                    });
                } catch (IOException ex) {
                    throw new RuntimeException(decodeString21(site21Int, site21LongA ^ site21LongB) + target, ex);
                }
            }
        }, name + decodeString22(site22Int & site22Mask, site22Long));
        shutdownTask.setDaemon(true);

        try {
            Runtime.getRuntime().addShutdownHook(shutdownTask);
        } catch (IllegalStateException ex) {
            if (decodeString23(site23Int, site23Long).equals(ex.getMessage())) {
                return;
            }
            throw ex;
        }

        String host = dataManager.getHost();
        Logger2.info(
                decodeString24(site24Int, site24LongA ^ site24LongB) +
                        this.host.getVersion() +
                        decodeString25(site25Int, site25LongA ^ site25LongB) +
                        host +
                        decodeString26(site26Int & site26Mask, site26Long) +
                        version +
                        decodeString27(site27Int, site27Long) +
                        messages.getReleaseInfo() +
                        decodeString28(site28Int & site28Mask, site28Long),
                new Object[0]
        );
    }

    public void update(@Nullable Consumer<Boolean> callback) {
        if (this.running.getAndSet(true)) {
            if (callback != null) {
                callback.accept(true);
            }
            return;
        }

        this.host.loadConfig(true).run(() -> {
            try {
                Stopwatch stopwatch = new Stopwatch();
                Downloader downloader = Downloader.create();
                downloader.setConnectTimeout(7500);
                downloader.setReadTimeout(30000);
                File targetFile = new File(this.host.getDataFolder() + File.separator
                        + decodeString29(site29Int, site29LongA ^ site29LongB),
                        this.host.getName() + decodeString30(site30Int, site30LongA ^ site30LongB));
                if (targetFile.exists() && !targetFile.delete()) {
                    Logger2.warn(decodeString31(site31Int, site31LongA ^ site31LongB), new Object[0]);
                    if (callback != null) callback.accept(false);
                    return;
                }

                StringDecryptor5 decryptor = downloader.download(
                        this.host.getDataManager().getMessages().getStorageName(), targetFile, 2048);
                if (!decryptor.isActive()) {
                    Logger2.error(decodeString32(site32Int, site32LongA ^ site32LongB) + decryptor.getCode()
                            + decodeString33(site33Int, site33LongA ^ site33LongB) + decryptor.getTimestamp()
                            + decodeString34(site34Int & site34Mask, site34Long), new Object[0]);
                    if (callback != null) callback.accept(false);
                    return;
                }

                long elapsed = stopwatch.elapsedMillis();
                try {
                    Logger2.info(decodeString35(site35Int, site35Long) + elapsed
                            + decodeString36(site36Int, site36LongA ^ site36LongB) + Codec.DEFAULT.hash(targetFile)
                            + decodeString37(site37Int, site37LongA ^ site37LongB), new Object[0]);
                } catch (Exception ignored) {
                    Logger2.info(decodeString38(site38Int, site38LongA ^ site38LongB) + elapsed
                            + decodeString39(site39Int & site39Mask, site39Long), new Object[0]);
                }

                if (callback != null) callback.accept(true);
            } catch (Exception ex) {
                Logger2.error(decodeString40(site40Int, site40LongA ^ site40LongB), new Object[0]);
                Logger2.error(decodeString41(site41Int & site41Mask, site41Long) + this.host.getName(),
                        new Object[0]);
                if (callback != null) {
                    callback.accept(false);
                }
            } finally {
                this.running.set(false);
            }
        });
    }

    public void update() {
        update(null);
    }

    private static void initStrings() {
        try {
            keySeed = -2879805782174489104L;
            long type = keySeed ^ 0x269098375a128d57L;
            Cipher c = Cipher.getInstance(new String(new byte[] {
            }, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {
            }, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte)(type >>> 56);
            for (int i = 1; i < key.length; ++i)
                key[i] = (byte)(type << i * 8 >>> 56);
            c.init(2, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encryptedStrings[7] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[9] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[11] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encryptedStrings[12] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[13] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encryptedStrings[14] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encryptedStrings[15] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encryptedStrings[16] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encryptedStrings[17] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encryptedStrings[18] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encryptedStrings[19] = StringDecoder7.B("",
                                (byte) 28, 66);
                        encryptedStrings[20] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[21] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[22] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encryptedStrings[23] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encryptedStrings[24] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encryptedStrings[25] = StringDecoder7.B("",
                                (byte) 28, 66);
                        encryptedStrings[26] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encryptedStrings[27] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encryptedStrings[28] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encryptedStrings[29] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encryptedStrings[30] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encryptedStrings[31] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encryptedStrings[32] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encryptedStrings[33] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encryptedStrings[34] = StringDecoder7.B("",
                                (byte) 28, 66);
                        encryptedStrings[35] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[36] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[37] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[38] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[39] = StringDecoder7.B("",
                                (byte) 28, 66);
                        encryptedStrings[40] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encryptedStrings[41] = StringDecoder7.F("",
                                (byte) 28, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 28, 66);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 28, 66);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encryptedStrings[7] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[11] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encryptedStrings[13] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encryptedStrings[14] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encryptedStrings[15] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encryptedStrings[16] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encryptedStrings[17] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encryptedStrings[18] = StringDecoder7.B("",
                                (byte) 28, 66);
                        encryptedStrings[19] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encryptedStrings[20] = StringDecoder7.B("",
                                (byte) 28, 66);
                        encryptedStrings[21] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[22] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encryptedStrings[23] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encryptedStrings[24] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[25] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encryptedStrings[26] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encryptedStrings[27] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encryptedStrings[28] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encryptedStrings[29] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encryptedStrings[30] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encryptedStrings[31] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encryptedStrings[32] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[33] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[34] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[35] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encryptedStrings[36] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encryptedStrings[37] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[38] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encryptedStrings[39] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encryptedStrings[40] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encryptedStrings[41] = StringDecoder7.A("",
                                (byte) 28, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 28, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 28, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t$) {
            throw rethrow(t$);
        }
    }

    // decrypts a string table entry on first use and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long type = key;
        type ^= 0x46L;
        type ^= 0x269098375a128d57L;
        if (decryptCache[index] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[] {
                }, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {
                }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 14, 69));
            }
            byte[] key2 = new byte[8];
            key2[0] = (byte)(type >>> 56);
            for (int i = 1; i < key2.length; ++i)
                key2[i] = (byte)(type << i * 8 >>> 56);
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
            decryptCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    private static long keySeed;
    private static String[] encryptedStrings;
    private static String[] decryptCache;

    // links the string call sites to the decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String callSiteName, MethodType callSiteType) {
        Class<?> declaringClass = UpdateInstaller.class;
        try {
            MethodType handleType = MethodType.fromMethodDescriptorString(
                    StringDecoder7.B("",
                            (byte) 59, 66), declaringClass.getClassLoader());
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(
                    declaringClass,
                    new String(new byte[] {
                            97
                    }, StandardCharsets.UTF_8),
                    handleType).asType(callSiteType));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 59, 65)
                    + callSiteName
                    + StringDecoder7.B("",
                    (byte) 59, 66)
                    + callSiteType.toString(), e);
        }

    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    public UpdateInstaller(final Host<?> host) {
        this.host = host;
    }

    private static String decodeString0(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(0, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLink linked = CallSiteLink.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(1, MethodHandles.lookup().findStatic(UpdateInstaller.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLink.store(1, null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLink.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeString1(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(2, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString2(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(3, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString3(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(4, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString4(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(5, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString5(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(6, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString6(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(7, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString7(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(8, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString8(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(9, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString9(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(10, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString10(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(11, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString11(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(12, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString12(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(13, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString13(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(14, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString14(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(15, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString15(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(16, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString16(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(17, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString17(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(18, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString18(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(19, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString19(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(20, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString20(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(21, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString21(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(22, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString22(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(23, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString23(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(24, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString24(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(25, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString25(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(26, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString26(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(27, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString27(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(28, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString28(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(29, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString29(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(30, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString30(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(31, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString31(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(32, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString32(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(33, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString33(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(34, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString34(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(35, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString35(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(36, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString36(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(37, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString37(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(38, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString38(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(39, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString39(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(40, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString40(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(41, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static String decodeString41(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLink.store(42, CallSiteLink.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.store(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.rethrowUnchecked(thrown);
        }
    }

    private static final int site0Int = (0 >>> 144 | 0 << ~144 + 1) & ~0;
    private static final long site0Long = Long.reverse(7900996842756444187L);
    private static final int site1Int = (65536 >>> 176 | 65536 << ~176 + 1) & ~0;
    private static final long site1Long = Long.reverse(7900996842756444187L);
    private static final int site2Int = 268435456 >>> 59 | 268435456 << -59;
    private static final long site2Long = Long.reverse(7900996842756444187L);
    private static final int site3Int = (100663296 >>> 217 | 100663296 << -217) & ~0;
    private static final long site3Long = Long.reverse(7900996842756444187L);
    private static final int site4Int = Integer.reverse(536870912);
    private static final int site4Mask = Integer.reverse(-1);
    private static final long site4Long = Long.reverse(7900996842756444187L);
    private static final int site5Int = Integer.reverse(-1610612736);
    private static final long site5Long = Long.reverse(7900996842756444187L);
    private static final int site6Int = 49152 >>> 13 | 49152 << ~13 + 1;
    private static final long site6LongA = Long.reverse(1127583003191218203L);
    private static final long site6LongB = Long.reverse(7061644215716937728L);
    private static final int site7Int = (939524096 >>> 251 | 939524096 << -251) & ~0;
    private static final long site7Long = Long.reverse(7900996842756444187L);
    private static final int site8Int = 8192 >>> 10 | 8192 << ~10 + 1;
    private static final long site8LongA = Long.reverse(1127583003191218203L);
    private static final long site8LongB = Long.reverse(7061644215716937728L);
    private static final int site9Int = 18432 >>> 75 | 18432 << ~75 + 1;
    private static final int site9Mask = (-1 >>> 76 | -1 << -76) & ~0;
    private static final long site9Long = Long.reverse(7900996842756444187L);
    private static final int site10Int = (327680 >>> 239 | 327680 << -239) & ~0;
    private static final long site10Long = Long.reverse(7900996842756444187L);
    private static final int site11Int = -1073741822 >>> 158 | -1073741822 << ~158 + 1;
    private static final long site11Long = Long.reverse(7900996842756444187L);
    private static final int site12Int = (805306368 >>> 58 | 805306368 << ~58 + 1) & ~0;
    private static final long site12LongA = Long.reverse(1127583003191218203L);
    private static final long site12LongB = Long.reverse(7061644215716937728L);
    private static final int site13Int = 939524096 >>> 154 | 939524096 << ~154 + 1;
    private static final long site13LongA = Long.reverse(1127583003191218203L);
    private static final long site13LongB = Long.reverse(7061644215716937728L);
    private static final int site14Int = 208 >>> 196 | 208 << ~196 + 1;
    private static final long site14Long = Long.reverse(7900996842756444187L);
    private static final int site15Int = 11534336 >>> 179 | 11534336 << ~179 + 1;
    private static final long site15LongA = Long.reverse(1127583003191218203L);
    private static final long site15LongB = Long.reverse(7061644215716937728L);
    private static final int site16Int = Integer.reverse(-402653184);
    private static final long site16LongA = Long.reverse(1127583003191218203L);
    private static final long site16LongB = Long.reverse(7061644215716937728L);
    private static final int site17Int = Integer.reverse(402653184);
    private static final long site17Long = Long.reverse(7900996842756444187L);
    private static final int site18Int = Integer.reverse(-1744830464);
    private static final int site18Mask = Integer.reverse(-1);
    private static final long site18Long = Long.reverse(7900996842756444187L);
    private static final int site19Int = Integer.reverse(1476395008);
    private static final int site19Mask = (-1 >>> 197 | -1 << -197) & ~0;
    private static final long site19Long = Long.reverse(7900996842756444187L);
    private static final int site20Int = Integer.reverse(-671088640);
    private static final long site20LongA = Long.reverse(1127583003191218203L);
    private static final long site20LongB = Long.reverse(7061644215716937728L);
    private static final int site21Int = 117440512 >>> 214 | 117440512 << ~214 + 1;
    private static final long site21LongA = Long.reverse(1127583003191218203L);
    private static final long site21LongB = Long.reverse(7061644215716937728L);
    private static final int site22Int = Integer.reverse(-268435456);
    private static final int site22Mask = Integer.reverse(-1);
    private static final long site22Long = Long.reverse(7900996842756444187L);
    private static final int site23Int = Integer.reverse(134217728);
    private static final long site23Long = Long.reverse(7900996842756444187L);
    private static final int site24Int = -2013265920 >>> 219 | -2013265920 << ~219 + 1;
    private static final long site24LongA = Long.reverse(1127583003191218203L);
    private static final long site24LongB = Long.reverse(7061644215716937728L);
    private static final int site25Int = (1073741826 >>> 29 | 1073741826 << -29) & ~0;
    private static final long site25LongA = Long.reverse(1127583003191218203L);
    private static final long site25LongB = Long.reverse(7061644215716937728L);
    private static final int site26Int = (9728 >>> 137 | 9728 << -137) & ~0;
    private static final int site26Mask = -1 >>> 255 | -1 << ~255 + 1;
    private static final long site26Long = Long.reverse(7900996842756444187L);
    private static final int site27Int = Integer.reverse(671088640);
    private static final long site27Long = Long.reverse(7900996842756444187L);
    private static final int site28Int = -2147483638 >>> 95 | -2147483638 << ~95 + 1;
    private static final int site28Mask = Integer.reverse(-1);
    private static final long site28Long = Long.reverse(7900996842756444187L);
    private static final int site29Int = Integer.reverse(-1207959552);
    private static final long site29LongA = Long.reverse(1127583003191218203L);
    private static final long site29LongB = Long.reverse(7061644215716937728L);
    private static final int site30Int = 503316480 >>> 56 | 503316480 << -56;
    private static final long site30LongA = Long.reverse(1127583003191218203L);
    private static final long site30LongB = Long.reverse(7061644215716937728L);
    private static final int site31Int = (1984 >>> 38 | 1984 << ~38 + 1) & ~0;
    private static final long site31LongA = Long.reverse(1127583003191218203L);
    private static final long site31LongB = Long.reverse(7061644215716937728L);
    private static final int site32Int = Integer.reverse(67108864);
    private static final long site32LongA = Long.reverse(1127583003191218203L);
    private static final long site32LongB = Long.reverse(7061644215716937728L);
    private static final int site33Int = Integer.reverse(-2080374784);
    private static final long site33LongA = Long.reverse(1127583003191218203L);
    private static final long site33LongB = Long.reverse(7061644215716937728L);
    private static final int site34Int = Integer.reverse(1140850688);
    private static final int site34Mask = (-1 >>> 194 | -1 << -194) & ~0;
    private static final long site34Long = Long.reverse(7900996842756444187L);
    private static final int site35Int = (280 >>> 163 | 280 << -163) & ~0;
    private static final long site35Long = Long.reverse(7900996842756444187L);
    private static final int site36Int = Integer.reverse(603979776);
    private static final long site36LongA = Long.reverse(1127583003191218203L);
    private static final long site36LongB = Long.reverse(7061644215716937728L);
    private static final int site37Int = Integer.reverse(-1543503872);
    private static final long site37LongA = Long.reverse(1127583003191218203L);
    private static final long site37LongB = Long.reverse(7061644215716937728L);
    private static final int site38Int = Integer.reverse(1677721600);
    private static final long site38LongA = Long.reverse(1127583003191218203L);
    private static final long site38LongB = Long.reverse(7061644215716937728L);
    private static final int site39Int = Integer.reverse(-469762048);
    private static final int site39Mask = (-1 >>> 101 | -1 << -101) & ~0;
    private static final long site39Long = Long.reverse(7900996842756444187L);
    private static final int site40Int = (40960 >>> 138 | 40960 << -138) & ~0;
    private static final long site40LongA = Long.reverse(1127583003191218203L);
    private static final long site40LongB = Long.reverse(7061644215716937728L);
    private static final int site41Int = Integer.reverse(-1811939328);
    private static final int site41Mask = Integer.reverse(-1);
    private static final long site41Long = Long.reverse(7900996842756444187L);

    static {
        decryptCache = new String[42];
        encryptedStrings = new String[42];
        initStrings();
    }

    private static final class CallSiteLink
    {
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(43);
        final Object value;
        final LinkageError error;

        CallSiteLink(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLink(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object createCallSite(MethodHandle handle, Object... args) {
            try {
                final Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable err2) {
                throw new BootstrapMethodError(err2);
            }
        }

        static Object createConstant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable err2) {
                throw new BootstrapMethodError(err2);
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

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }
}
