package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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

public class FileRewriter implements EntryMarker, EntryWrapper {

    private final EntryCursor cursor;

    public FileRewriter(EntryCursor cursor) {
        this.cursor = cursor;
    }

    private void rewrite(AuthPlugin plugin, RemoteSession session, EventPayload payload) {
        ConfigSource mode = payload.getState();
        if (mode == null) {
            throw new IllegalStateException(decode0(site0Idx, site0KeyA ^ site0KeyB));
        }

        File userdataRealFile = plugin.getStorage().getDataFile();
        StringBuilder content = new StringBuilder();
        try (LineReader reader = TextFiles.openReader(userdataRealFile)) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (content.length() > 0) {
                    content.append(decode1(site1Idx, site1KeyA ^ site1KeyB));
                }
                if (line.startsWith(decode2(site2Idx, site2KeyA ^ site2KeyB))) {
                    content
                            .append(decode5(site5Idx, site5Key))
                            .append(mode.id)
                            .append(decode4(site4Idx, site4KeyA ^ site4KeyB))
                            .append(decode3(site3IdxA & site3IdxB, site3Key));
                } else {
                    content.append(line);
                }
            }
        } catch (IOException ex) {
            Logger2.error(decode6(site6Idx, site6KeyA ^ site6KeyB) + userdataRealFile + decode7(site7Idx, site7KeyA ^ site7KeyB), ex);
            return;
        }
        try {
            if (userdataRealFile.delete()) {
                String[] rows = content.toString().split(decode8(site8IdxA & site8IdxB, site8Key));
                FileUtil.writeLines(userdataRealFile, rows);
                CacheUpdater.update(plugin, false);

                CommandRunner.sendMessage(session, ErrorMessage.CONFIG_UPDATED);
            } else {
                session.sendMessage(decode9(site9Idx, site9KeyA ^ site9KeyB));
            }
        } catch (IOException e) {
            Logger2.error(decode10(site10IdxA & site10IdxB, site10Key) + userdataRealFile + decode11(site11Idx, site11KeyA ^ site11KeyB), e);
        }
    }

    @Override
    public EntryCursor getCursor() {
        return cursor;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public boolean isApplicable(AuthPlugin plugin, RemoteSession session, EventPayload payload) {
        if (!plugin.getSetup().isActive()) {
            return false;
        }
        ConfigSource mode = payload.getState();
        if (mode == CommandRunner.getMode()) {
            plugin.getSetup().end();
            return false;
        }
        if (mode != null && mode != ConfigSource.NONE) {
            return true;
        }
        plugin.getSetup().end();
        return false;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public StringDecryptor4[] buildOptions(AuthPlugin plugin, RemoteSession session, EventPayload payload) {
        ConfigSource mode = payload.getState();
        if (mode == null) {
            throw new IllegalStateException(decode12(site12Idx, site12KeyA ^ site12KeyB));
        }

        CommandRunner.apply(plugin, mode);

        LibraryLoader loader = CommandRunner.getLoader(mode);

        List<String> lines = loader.getLines(ErrorMessage.SETUP_PROMPT, mode.getName());
        String str = String.join(decode14(site14Idx, site14Key), lines)
                .replace(decode13(site13Idx, site13KeyA ^ site13KeyB), session.getName());
        session.sendMessage(str);

        EncodedPair fpEncodedPair = loader.getPair(PromptButton.CONFIRM);
        EncodedPair spEncodedPair = loader.getPair(PromptButton.CANCEL);
        return new StringDecryptor4[] {
                new StringDecryptor4(ActionType.CONFIRM, new EncodedPair(fpEncodedPair.getName(), fpEncodedPair.getExtra())),
                new StringDecryptor4(ActionType.CANCEL, new EncodedPair(spEncodedPair.getName(), spEncodedPair.getExtra())),
        };
    }

    @Override
    public void handleAction(AuthPlugin plugin, RemoteSession session, EventPayload payload, ActionType action) {
        plugin.getSetup().end();
        switch (action) {
            case CONFIRM:
                rewrite(plugin, session, payload);
                EntryWrapper.super.handleAction(plugin, session, payload, action);
                break;
            case CANCEL:
                EntryWrapper.super.handleAction(plugin, session, payload, action);
                break;
        }
    }

    private static void initEncodedTable() {
        desSeed = -2952100041990919301L;
        long desKey = desSeed;
        desKey = desKey ^ 0x17212a360db131b8L;
        Cipher desCipher;
        SecretKeyFactory secretKeyFactory;
        try {
            desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (desKey >>> 56);
        int i = 1;
        while (i < 8) {
            keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            i++;
        }
        try {
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            desCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
        } catch (Exception e) {
            throw sneakyThrow(e);
        }

        i = 1;

        for(int i1 = 0; i1 < i; ++i1) {
            switch(i1){
                case 0:
                    encodedTable [0] =                     StringDecoder7.E("", (byte) 119, 69);
                    
                    
                    
                    encodedTable [1] =                      StringDecoder7.D("", (byte) 119, 68);
                    
                    
                    
                    encodedTable [2] =                     StringDecoder7.C("", (byte) 119, 67);
                    
                    
                    
                    encodedTable [3] =                        StringDecoder7.D("", (byte) 119, 68);
                    
                    
                    
                    encodedTable [4] =                          StringDecoder7.A("", (byte) 119, 65);
                    
                    
                    
                    encodedTable [5] =                        StringDecoder7.B("", (byte) 119, 66);
                    
                    
                    
                    encodedTable [6] =                          StringDecoder7.B("", (byte) 119, 66);
                    
                    
                    
                    encodedTable [7] =                        StringDecoder7.C("", (byte) 119, 67);
                    
                    
                    
                    encodedTable [8] =                     StringDecoder7.E("", (byte) 119, 69);
                    
                    
                    
                    encodedTable [9] =                      StringDecoder7.E("", (byte) 119, 69);
                    
                    
                    
                    encodedTable [10] =                    StringDecoder7.C("", (byte) 119, 67);
                    
                    
                    
                    encodedTable [11] =                       StringDecoder7.D("", (byte) 119, 68);
                    
                    
                    
                    encodedTable [12] =                    StringDecoder7.F("", (byte) 119, 70);
                    
                    
                    
                    encodedTable [13] =                   StringDecoder7.A("", (byte) 119, 65);
                    
                    
                    
                    encodedTable [14] =                 StringDecoder7.E("", (byte) 119, 69);
                    
                    
                    break;
                    
                case 1:
                    encodedTable [0] =                      StringDecoder7.D("", (byte) 119, 68);
                    
                    
                    
                    encodedTable [1] =                       StringDecoder7.C("", (byte) 119, 67);
                    
                    
                    
                    encodedTable [2] =                     StringDecoder7.A("", (byte) 119, 65);
                    
                    
                    
                    encodedTable [3] =             StringDecoder7.C("", (byte) 119, 67);
                    
                    
                    
                    encodedTable [4] =                        StringDecoder7.D("", (byte) 119, 68);
                    
                    
                    
                    encodedTable [5] =                        StringDecoder7.A("", (byte) 119, 65);
                    
                    
                    
                    encodedTable [6] =                     StringDecoder7.C("", (byte) 119, 67);
                    
                    
                    
                    encodedTable [7] =                         StringDecoder7.F("", (byte) 119, 70);
                    
                    
                    
                    encodedTable [8] =                     StringDecoder7.B("", (byte) 119, 66);
                    
                    
                    
                    encodedTable [9] =                       StringDecoder7.C("", (byte) 119, 67);
                    
                    
                    
                    encodedTable [10] =                        StringDecoder7.A("", (byte) 119, 65);
                    
                    
                    
                    encodedTable [11] =                    StringDecoder7.E("", (byte) 119, 69);
                    
                    
                    
                    encodedTable [12] =                    StringDecoder7.C("", (byte) 119, 67);
                    
                    
                    
                    encodedTable [13] =                        StringDecoder7.B("", (byte) 119, 66);
                    
                    
                    
                    encodedTable [14] =                           StringDecoder7.A("", (byte) 119, 65);
                    
                    
                    break;
                    
                case 2:
                    encodedTable [0] = StringDecoder7.D("", (byte) 119, 68);
                    
                    break;
                case 4:
                    encodedTable [0] =                      StringDecoder7.D("", (byte) 119, 68);
                    
                    break;
                default:
                    break;
            }
        }
    }
    
    private static int site0Idx = Integer.reverse(-1073741824);
    
    private static long site0KeyA = Long.reverse(-2390023917695659797L);
    
    private static long site0KeyB = Long.reverse(1008806316530991104L);
    
    private static int site1Idx = ((((64) >>> ((36)%32) | ((64) << (((~(36)) + 1)%32))))&~0);
    
    private static long site1KeyA = Long.reverse(-2390023917695659797L);
    
    private static long site1KeyB = Long.reverse(1008806316530991104L);
    
    private static int site2Idx = Integer.reverse(-1610612736);
    
    private static long site2KeyA = Long.reverse(-2390023917695659797L);
    
    private static long site2KeyB = Long.reverse(1008806316530991104L);
    
    private static int site3IdxA = Integer.reverse(268435456);
    
    private static int site3IdxB = ((((-1) >>> ((231)%32) | ((-1) << (((~231)+1)%32))))&~0);
    
    private static long site3Key = Long.reverse(-3398830234226650901L);
    
    private static int site4Idx = ((((28) >>> ((98)%32) | ((28) << (((~(98)) + 1)%32)))));
    
    private static long site4KeyA = Long.reverse(-2390023917695659797L);
    
    private static long site4KeyB = Long.reverse(1008806316530991104L);
    
    private static int site5Idx = Integer.reverse(1610612736);
    
    private static long site5Key = Long.reverse(-3398830234226650901L);
    
    private static int site6Idx = Integer.reverse(-1879048192);
    
    private static long site6KeyA = Long.reverse(-2390023917695659797L);
    
    private static long site6KeyB = Long.reverse(1008806316530991104L);
    
    private static int site7Idx = ((((80) >>> ((35)%32) | ((80) << (((~(35)) + 1)%32))))&~0);
    
    private static long site7KeyA = Long.reverse(-2390023917695659797L);
    
    private static long site7KeyB = Long.reverse(1008806316530991104L);
    
    private static int site8IdxA = -2147483643 >>> 63 | -2147483643 << ~63 + 1;
    
    private static int site8IdxB = ((((-1) >>> ((231)%32) | ((-1) << (((~231)+1)%32))))&~0);
    
    private static long site8Key = Long.reverse(-3398830234226650901L);
    
    private static int site9Idx = Integer.reverse(805306368);
    
    private static long site9KeyA = Long.reverse(-2390023917695659797L);
    
    private static long site9KeyB = Long.reverse(1008806316530991104L);
    
    private static int site10IdxA = ((((1703936) >>> ((113)%32) | ((1703936) << (((~(113)) + 1)%32)))));
    
    private static int site10IdxB = ((((-1) >>> ((201)%32) | ((-1) << (((~201)+1)%32)))));
    
    private static long site10Key = Long.reverse(-3398830234226650901L);
    
    private static int site11Idx = Integer.reverse(1879048192);
    
    private static long site11KeyA = Long.reverse(-2390023917695659797L);
    
    private static long site11KeyB = Long.reverse(1008806316530991104L);
    
    private static int site12Idx = Integer.reverse(0);
    
    private static long site12KeyA = Long.reverse(-2390023917695659797L);
    
    private static long site12KeyB = Long.reverse(1008806316530991104L);
    
    private static int site13Idx = Integer.reverse(1073741824);
    
    private static long site13KeyA = Long.reverse(-2390023917695659797L);
    
    private static long site13KeyB = Long.reverse(1008806316530991104L);
    
    private static int site14Idx = Integer.reverse(Integer.MIN_VALUE);
    
    private static long site14Key = Long.reverse(-3398830234226650901L);

    private static long desSeed;

    private static String[] decodedCache;

    private static String[] encodedTable;

    private static int encodedTableSize;

    private static int decodedCacheSize;
    
    static {
        
        
        
        
        decodedCacheSize = ((61440 >>> 236 | 61440 << (~(236) + 1)) & ~0);
        
        encodedTableSize = -1073741821 >>> 30 | -1073741821 << ~(30) + 1;
        
        
        
        decodedCache = new String[decodedCacheSize];

        encodedTable = new String[encodedTableSize];

        initEncodedTable();
    }
    
    // Links a call site to the string decryption method, which is looked up by its name "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle decrypt = lookup.findStatic(
            		FileRewriter.class,
                new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 15, 65), FileRewriter.class.getClassLoader()));
            return new MutableCallSite(decrypt.asType(type));
        } catch (Exception e){
            throw new RuntimeException(StringDecoder7.D("", (byte) 15, 68) + name + StringDecoder7.F("", (byte) 15, 70) + type.toString(), e);
        }
    }

    // One lazily linked call site per decode method.
    private static final AtomicReferenceArray<CallSite> decodeSites = new AtomicReferenceArray<>(15);

    private static String callDecodeSite(int site, int index, long key) {
        CallSite callSite = decodeSites.get(site);
        if (callSite == null) {
            CallSite linked;
            try {
                linked = (CallSite) bootstrap(MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class));
            } catch (RuntimeException e) {
                throw new BootstrapMethodError(e);
            }
            decodeSites.compareAndSet(site, null, linked);
            callSite = decodeSites.get(site);
        }
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String decode0(int index, long key) {
        return callDecodeSite(0, index, key);
    }

    private static String decode1(int index, long key) {
        return callDecodeSite(1, index, key);
    }

    private static String decode2(int index, long key) {
        return callDecodeSite(2, index, key);
    }

    private static String decode3(int index, long key) {
        return callDecodeSite(3, index, key);
    }

    private static String decode4(int index, long key) {
        return callDecodeSite(4, index, key);
    }

    private static String decode5(int index, long key) {
        return callDecodeSite(5, index, key);
    }

    private static String decode6(int index, long key) {
        return callDecodeSite(6, index, key);
    }

    private static String decode7(int index, long key) {
        return callDecodeSite(7, index, key);
    }

    private static String decode8(int index, long key) {
        return callDecodeSite(8, index, key);
    }

    private static String decode9(int index, long key) {
        return callDecodeSite(9, index, key);
    }

    private static String decode10(int index, long key) {
        return callDecodeSite(10, index, key);
    }

    private static String decode11(int index, long key) {
        return callDecodeSite(11, index, key);
    }

    private static String decode12(int index, long key) {
        return callDecodeSite(12, index, key);
    }

    private static String decode13(int index, long key) {
        return callDecodeSite(13, index, key);
    }

    private static String decode14(int index, long key) {
        return callDecodeSite(14, index, key);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String a(int index, long key2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key1 = 112L;
        long desKey = key2 ^ key1;
        desKey = desKey ^ 0x17212a360db131b8L;

        if (decodedCache[index] == null) {
            Cipher desCipher;
            SecretKeyFactory secretKeyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 108, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
                i++;
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            desCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));

            String answer = new String(desCipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
            decodedCache[index] = answer;
        }
        return decodedCache[index];
    }
}
