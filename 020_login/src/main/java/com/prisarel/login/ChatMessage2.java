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

public class ChatMessage2 {

    private static int defaultClickAction = (0 >>> 228 | 0 << -228) & ~0;
    private int clickAction = defaultClickAction;

    private static int defaultRepeatCount;
    private int repeatCount = defaultRepeatCount;

    private static int defaultState;
    private int state = defaultState;

    private String prefixMessage;

    private String suffixMessage;

    private static int placeholderOpenIndex;
    private static long placeholderOpenKeyA;
    private static long placeholderOpenKeyB;

    private static int placeholderCloseIndex;
    private static long placeholderCloseKey;

    private static int decoratedFlags;
    private static int plainFlags;

    private static int prefixExistsIndex;
    private static long prefixExistsKeyA;
    private static long prefixExistsKeyB;

    private static int suffixExistsIndex;
    private static long suffixExistsKeyA;
    private static long suffixExistsKeyB;

    private static int messageKeyIndex;
    private static long messageKeyA;
    private static long messageKeyB;

    private static int messageDefaultIndex;
    private static long messageDefaultKeyA;
    private static long messageDefaultKeyB;

    private static int altMessageKeyIndex;
    private static long altMessageKeySeed;

    private static int altMessageDefaultIndex;
    private static long altMessageDefaultKeyA;
    private static long altMessageDefaultKeyB;

    private static int clickActionKeyIndex;
    private static int clickActionKeyMask;
    private static long clickActionKeySeed;

    private static int clickActionValueIndex;
    private static long clickActionValueKeyA;
    private static long clickActionValueKeyB;

    private static int repeatKeyIndex;
    private static long repeatKeyA;
    private static long repeatKeyB;

    private static int repeatValueIndex;
    private static long repeatValueKeyA;
    private static long repeatValueKeyB;

    private static int stateKeyIndex;
    private static long stateKeyA;
    private static long stateKeyB;

    private static int stateValueIndex;
    private static long stateValueKey;

    private static int labelPrefixIndex;
    private static int labelPrefixMask;
    private static long labelPrefixKey;

    private static int labelMiddleIndex;
    private static long labelMiddleKey;

    private static int labelSuffixIndex;
    private static long labelSuffixKeyA;
    private static long labelSuffixKeyB;

    private static int labelRepeatIndex;
    private static long labelRepeatKeyA;
    private static long labelRepeatKeyB;

    private static int labelStateIndex;
    private static long labelStateKeyA;
    private static long labelStateKeyB;

    private static int labelEndIndex;
    private static long labelEndKeyA;
    private static long labelEndKeyB;

    private static int decryptedCacheSize;

    private static int encryptedSize;

    private static String[] decryptedCache;

    private static String[] encryptedStrings;

    private static long encryptedKey;

    static {
        defaultRepeatCount = (31457280 >>> 52 | 31457280 << -52) & ~0;
        defaultState = Integer.reverse(1610612736);
        placeholderOpenIndex = Integer.reverse(0);
        placeholderOpenKeyA = Long.reverse(8625457590398641187L);
        placeholderOpenKeyB = Long.reverse(8070450532247928832L);
        placeholderCloseIndex = 262144 >>> 50 | 262144 << ~50 + 1;
        placeholderCloseKey = Long.reverse(555007058150712355L);
        decoratedFlags = 256 >>> 232 | 256 << ~232 + 1;
        plainFlags = (0 >>> 56 | 0 << ~56 + 1) & ~0;
        prefixExistsIndex = Integer.reverse(1073741824);
        prefixExistsKeyA = Long.reverse(8625457590398641187L);
        prefixExistsKeyB = Long.reverse(8070450532247928832L);
        suffixExistsIndex = 6144 >>> 235 | 6144 << ~235 + 1;
        suffixExistsKeyA = Long.reverse(8625457590398641187L);
        suffixExistsKeyB = Long.reverse(8070450532247928832L);
        messageKeyIndex = Integer.reverse(536870912);
        messageKeyA = Long.reverse(8625457590398641187L);
        messageKeyB = Long.reverse(8070450532247928832L);
        messageDefaultIndex = (2621440 >>> 179 | 2621440 << -179) & ~0;
        messageDefaultKeyA = Long.reverse(8625457590398641187L);
        messageDefaultKeyB = Long.reverse(8070450532247928832L);
        altMessageKeyIndex = Integer.reverse(1610612736);
        altMessageKeySeed = Long.reverse(555007058150712355L);
        altMessageDefaultIndex = Integer.reverse(-536870912);
        altMessageDefaultKeyA = Long.reverse(8625457590398641187L);
        altMessageDefaultKeyB = Long.reverse(8070450532247928832L);
        clickActionKeyIndex = Integer.reverse(268435456);
        clickActionKeyMask = Integer.reverse(-1);
        clickActionKeySeed = Long.reverse(555007058150712355L);
        clickActionValueIndex = 288 >>> 165 | 288 << -165;
        clickActionValueKeyA = Long.reverse(8625457590398641187L);
        clickActionValueKeyB = Long.reverse(8070450532247928832L);
        repeatKeyIndex = 1280 >>> 199 | 1280 << ~199 + 1;
        repeatKeyA = Long.reverse(8625457590398641187L);
        repeatKeyB = Long.reverse(8070450532247928832L);
        repeatValueIndex = Integer.reverse(-805306368);
        repeatValueKeyA = Long.reverse(8625457590398641187L);
        repeatValueKeyB = Long.reverse(8070450532247928832L);
        stateKeyIndex = Integer.reverse(805306368);
        stateKeyA = Long.reverse(8625457590398641187L);
        stateKeyB = Long.reverse(8070450532247928832L);
        stateValueIndex = (1703936 >>> 177 | 1703936 << -177) & ~0;
        stateValueKey = Long.reverse(555007058150712355L);
        labelPrefixIndex = Integer.reverse(1879048192);
        labelPrefixMask = Integer.reverse(-1);
        labelPrefixKey = Long.reverse(555007058150712355L);
        labelMiddleIndex = (7680 >>> 9 | 7680 << ~9 + 1) & ~0;
        labelMiddleKey = Long.reverse(555007058150712355L);
        labelSuffixIndex = (1024 >>> 70 | 1024 << ~70 + 1) & ~0;
        labelSuffixKeyA = Long.reverse(8625457590398641187L);
        labelSuffixKeyB = Long.reverse(8070450532247928832L);
        labelRepeatIndex = Integer.reverse(-2013265920);
        labelRepeatKeyA = Long.reverse(8625457590398641187L);
        labelRepeatKeyB = Long.reverse(8070450532247928832L);
        labelStateIndex = Integer.reverse(1207959552);
        labelStateKeyA = Long.reverse(8625457590398641187L);
        labelStateKeyB = Long.reverse(8070450532247928832L);
        labelEndIndex = Integer.reverse(-939524096);
        labelEndKeyA = Long.reverse(8625457590398641187L);
        labelEndKeyB = Long.reverse(8070450532247928832L);
        decryptedCacheSize = Integer.reverse(671088640);
        encryptedSize = Integer.reverse(671088640);
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
    }

    public void sendFormatted(Command2 command2, Object... args) {
        if (prefixMessage == null || suffixMessage == null || repeatCount <= 0) return;
        if (command2 == null || !Clock.instance.isEnabled()) return;
        String identifier = command2.getName();
        String message = PlaceholderFormatter.apply(prefixMessage.replace(placeholderOpen(placeholderOpenIndex, placeholderOpenKeyA ^ placeholderOpenKeyB), identifier), args);
        String altMessage = PlaceholderFormatter.apply(suffixMessage.replace(placeholderClose(placeholderCloseIndex, placeholderCloseKey), identifier), args);
        command2.send(message, altMessage, clickAction, repeatCount, state);
    }

    // Looked up by name from the bootstrap method; decrypts and caches one string.
    private static String a(int index, long nextKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = nextKey ^ 14L ^ 0x8bdf115e99cae41dL;
        if (decryptedCache[index] == null) {
            Cipher decryptCipher;
            SecretKeyFactory factory;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)19, 66));
            }
            byte[] keyBytes = new byte[]{(byte)(key>>>56), 0, 0, 0, 0, 0, 0, 0};
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key<<i*8>>>56);
            }
            decryptCipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    public boolean isFlagged() {
        return prefixMessage != null && suffixMessage != null ? (decoratedFlags & 1) != 0 : (plainFlags & 1) != 0;
    }

    private static void initEncryptedStrings() {
        long nextKey;
        {
            encryptedKey = -4312734126690808338L;
            nextKey = encryptedKey ^ 0x8bdf115e99cae41dL;
        }
        try {
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[]{(byte)(nextKey>>>56), 0, 0, 0, 0, 0, 0, 0};
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyBytes[keyIndex] = (byte)(nextKey<<keyIndex*8>>>56);
            }
            decryptCipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stageCount = 1;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.F("", (byte)6, 70);
                    encryptedStrings[1] = StringDecoder7.D("", (byte)6, 68);
                    encryptedStrings[2] = StringDecoder7.D("", (byte)6, 68);
                    encryptedStrings[3] = StringDecoder7.A("", (byte)6, 65);
                    encryptedStrings[4] = StringDecoder7.D("", (byte)6, 68);
                    encryptedStrings[5] = StringDecoder7.F("", (byte)6, 70);
                    encryptedStrings[6] = StringDecoder7.F("", (byte)6, 70);
                    encryptedStrings[7] = StringDecoder7.B("", (byte)6, 66);
                    encryptedStrings[8] = StringDecoder7.A("", (byte)6, 65);
                    encryptedStrings[9] = StringDecoder7.F("", (byte)6, 70);
                    encryptedStrings[10] = StringDecoder7.E("", (byte)6, 69);
                    encryptedStrings[11] = StringDecoder7.D("", (byte)6, 68);
                    encryptedStrings[12] = StringDecoder7.C("", (byte)6, 67);
                    encryptedStrings[13] = StringDecoder7.B("", (byte)6, 66);
                    encryptedStrings[14] = StringDecoder7.B("", (byte)6, 66);
                    encryptedStrings[15] = StringDecoder7.A("", (byte)6, 65);
                    encryptedStrings[16] = StringDecoder7.D("", (byte)6, 68);
                    encryptedStrings[17] = StringDecoder7.D("", (byte)6, 68);
                    encryptedStrings[18] = StringDecoder7.B("", (byte)6, 66);
                    encryptedStrings[19] = StringDecoder7.F("", (byte)6, 70);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.D("", (byte)6, 68);
                    encryptedStrings[1] = StringDecoder7.C("", (byte)6, 67);
                    encryptedStrings[2] = StringDecoder7.F("", (byte)6, 70);
                    encryptedStrings[3] = StringDecoder7.B("", (byte)6, 66);
                    encryptedStrings[4] = StringDecoder7.E("", (byte)6, 69);
                    encryptedStrings[5] = StringDecoder7.F("", (byte)6, 70);
                    encryptedStrings[6] = StringDecoder7.D("", (byte)6, 68);
                    encryptedStrings[7] = StringDecoder7.C("", (byte)6, 67);
                    encryptedStrings[8] = StringDecoder7.F("", (byte)6, 70);
                    encryptedStrings[9] = StringDecoder7.D("", (byte)6, 68);
                    encryptedStrings[10] = StringDecoder7.F("", (byte)6, 70);
                    encryptedStrings[11] = StringDecoder7.C("", (byte)6, 67);
                    encryptedStrings[12] = StringDecoder7.C("", (byte)6, 67);
                    encryptedStrings[13] = StringDecoder7.A("", (byte)6, 65);
                    encryptedStrings[14] = StringDecoder7.B("", (byte)6, 66);
                    encryptedStrings[15] = StringDecoder7.E("", (byte)6, 69);
                    encryptedStrings[16] = StringDecoder7.F("", (byte)6, 70);
                    encryptedStrings[17] = StringDecoder7.F("", (byte)6, 70);
                    encryptedStrings[18] = StringDecoder7.D("", (byte)6, 68);
                    encryptedStrings[19] = StringDecoder7.D("", (byte)6, 68);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.D("", (byte)6, 68);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.C("", (byte)6, 67);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    @Generated
    public String toString() {
        return labelPrefix(labelPrefixIndex & labelPrefixMask, labelPrefixKey) + prefixMessage + labelMiddle(labelMiddleIndex, labelMiddleKey) + suffixMessage
                + labelSuffix(labelSuffixIndex, labelSuffixKeyA ^ labelSuffixKeyB) + clickAction + labelRepeat(labelRepeatIndex, labelRepeatKeyA ^ labelRepeatKeyB) + repeatCount
                + labelState(labelStateIndex, labelStateKeyA ^ labelStateKeyB) + state + labelEnd(labelEndIndex, labelEndKeyA ^ labelEndKeyB);
    }

    // Bootstrap that links the encrypted-string call sites to the decrypt method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatMessage2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)125, 68),
                            ChatMessage2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)125, 70) + name
                    + StringDecoder7.C("", (byte)125, 67) + type.toString(), e);
        }
    }

    public static ChatMessage2 load(String prefix, ConfigSection configSection) {
        if (!configSection.contains(prefix + prefixExists(prefixExistsIndex, prefixExistsKeyA ^ prefixExistsKeyB)) || !configSection.contains(prefix + suffixExists(suffixExistsIndex, suffixExistsKeyA ^ suffixExistsKeyB))) {
            return ChatFormat.unmatched;
        }
        ChatMessage2 chatMessage2 = new ChatMessage2();
        chatMessage2.prefixMessage = ChatFormatter.convertAmpersandCodes(configSection.getString(prefix + messageKey(messageKeyIndex, messageKeyA ^ ChatMessage2.messageKeyB), messageDefault(messageDefaultIndex, messageDefaultKeyA ^ messageDefaultKeyB)));
        chatMessage2.suffixMessage = ChatFormatter.convertAmpersandCodes(configSection.getString(prefix + altMessageKey(altMessageKeyIndex, altMessageKeySeed), altMessageDefault(altMessageDefaultIndex, altMessageDefaultKeyA ^ altMessageDefaultKeyB)));
        if (configSection.contains(prefix + clickActionKey(clickActionKeyIndex & clickActionKeyMask, clickActionKeySeed))) {
            chatMessage2.clickAction = configSection.getInt(prefix + clickActionValue(clickActionValueIndex, clickActionValueKeyA ^ clickActionValueKeyB));
        }
        if (configSection.contains(prefix + repeatKey(repeatKeyIndex, repeatKeyA ^ repeatKeyB))) {
            chatMessage2.repeatCount = configSection.getInt(prefix + repeatValue(repeatValueIndex, repeatValueKeyA ^ repeatValueKeyB));
        }
        if (configSection.contains(prefix + stateKey(stateKeyIndex, stateKeyA ^ stateKeyB))) {
            chatMessage2.state = configSection.getInt(prefix + stateValue(stateValueIndex, ChatMessage2.stateValueKey));
        }
        return chatMessage2;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String placeholderOpen(int varIndex, long varKeyB) {
        int id = 0;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        int id = 1;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, MethodHandles.lookup().findStatic(ChatMessage2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(id, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class); }

    private static MethodType decryptType() { return MethodType.methodType(String.class, int.class, long.class); }

    private static String placeholderClose(int varIndex, long varKeyB) {
        int id = 2;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String labelPrefix(int varIndex, long varKeyB) {
        int id = 3;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String labelMiddle(int varIndex, long varKeyB) {
        int id = 4;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String labelSuffix(int varIndex, long varKeyB) {
        int id = 5;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String labelRepeat(int varIndex, long varKeyB) {
        int id = 6;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String labelState(int varIndex, long varKeyB) {
        int id = 7;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String labelEnd(int varIndex, long varKeyB) {
        int id = 8;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String prefixExists(int varIndex, long varKeyB) {
        int id = 9;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String suffixExists(int varIndex, long varKeyB) {
        int id = 10;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String messageKey(int varIndex, long varKeyB) {
        int id = 11;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String messageDefault(int varIndex, long varKeyB) {
        int id = 12;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String altMessageKey(int varIndex, long varKeyB) {
        int id = 13;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String altMessageDefault(int varIndex, long varKeyB) {
        int id = 14;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String clickActionKey(int varIndex, long varKeyB) {
        int id = 15;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String clickActionValue(int varIndex, long varKeyB) {
        int id = 16;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String repeatKey(int varIndex, long varKeyB) {
        int id = 17;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String repeatValue(int varIndex, long varKeyB) {
        int id = 18;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stateKey(int varIndex, long varKeyB) {
        int id = 19;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stateValue(int varIndex, long varKeyB) {
        int id = 20;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(id);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(varIndex, varKeyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(21);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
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

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError)reflective.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(reflective.getMessage());
            }
            linkage.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return linkage;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
