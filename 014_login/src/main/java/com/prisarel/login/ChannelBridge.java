package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class ChannelBridge {
    private static long messageIdSeed;
    private static int keysFieldId;
    private static int secondaryNameId;
    private static long optionsFieldSeed;
    private static long optionsFieldSalt;
    private static int pairSize = Integer.reverse(1073741824);
    private static long secondaryNameSeed;
    private static int nonStringArgIdMask;
    private static int primaryNameId;
    private static long messageTextSeed;
    private static int oversizeSuffixId;
    private static long dataFieldSeed;
    public static final int BLOCK_SIZE;
    private static int blockCode;
    private static long encryptionFieldSeed;
    private final ChannelListener listener;
    private static int reasonFieldId;
    private static long fallbackChannelSalt;
    private static long nonStringArgSeed;
    private static int secretFieldId;
    private static long fallbackChannelSeed;
    private static int tertiaryNameId;
    private static long oddArgumentsSeed;
    private static int secretFieldIdMask;
    private static int uniqueIdFieldIdMask;
    private static int firstArgumentIndex;
    private static long reasonFieldSeed;
    private static long oversizeMessageSalt;
    private static long dataFieldSalt;
    private static int oversizeLimitId;
    private static long okFieldSeed;
    private static long uniqueIdFieldSeed;
    private static int optionsFieldId;
    private static long tertiaryNameSeed;
    public static final int KEY_SIZE;
    private static long tertiaryNameSalt;
    private static long keySizeFieldSeed;
    final PluginContext plugin;
    private static long secretFieldSeed;
    private static int keyExchangeCode;
    private static int publicKeyFieldId;
    private static int nonStringArgId;
    private static long keysFieldSalt;
    private static int keySizeValue;
    private static long encryptFailedSeed;
    private static long oversizeMessageSeed;
    private static int fallbackChannelId;
    private static int oddArgumentsId = Integer.reverse(0);
    private static long primaryNameSeed;
    private static int keySize;
    private static long messageTextSalt;
    private static int oversizeMessageId;
    private static long oversizeLimitSeed;
    private static int blockSizeValue;
    private static int codeFieldId;
    private static String[] encryptedStrings;
    private static int keySizeFieldId;
    private static int oversizeSuffixIdMask;
    private static long encryptFailedSalt;
    private static long keysFieldSeed;
    private static int encryptionFieldId;
    private static String[] decodedStrings;
    public static final String SECONDARY_NAME;
    public static final String TERTIARY_NAME;
    private static long codeFieldSeed;
    private static int maxSecretLength;
    private static long encryptionFieldSalt;
    private static long keySizeFieldSalt;
    private static int reasonFieldIdMask;
    private static int messageTextFieldId;
    private static int channelId;
    private static long codeFieldSalt;
    private static int oversizeLengthId;
    private static long channelSalt;
    private static long oversizeSuffixSeed;
    private static int stringCacheSize;
    private static long channelSeed;
    public static final String PRIMARY_NAME;
    private static int payloadLimitValue;
    private static int secretLengthLimit;
    private static int dataFieldId;
    private static long primaryNameSalt;
    private static int messageCode;
    private static long stringKeySeed;
    private static int encryptFailedId;
    public static final int PAYLOAD_LIMIT;
    private static int messageIdFieldId;
    private static long publicKeyFieldSeed;
    private static int okFieldId;
    private static int encryptedStringCount;
    private static long oversizeLengthSeed;
    private static int uniqueIdFieldId;

    public ChannelBridge(PluginContext plugin) {
        this.plugin = plugin;
        listener = new ChannelListener(this);
    }

    public ChannelBridge(PluginContext plugin, ChannelListener listener) {
        this.plugin = plugin;
        this.listener = listener;
    }

    public void sendPacket(PlayerSession session, int code, Object... args) {
        if (args.length % pairSize != 0) {
            throw new IllegalArgumentException(oddArgumentsMessage(oddArgumentsId, oddArgumentsSeed));
        }

        JSONObject packet = new JSONObject();
        packet.put(codeField(codeFieldId, codeFieldSeed ^ codeFieldSalt), code);

        JSONObject data = new JSONObject();
        // arguments come in key/value pairs
        for (int i = firstArgumentIndex; i < args.length; ++i) {
            Object argument = args[i++];
            if (!(argument instanceof String)) {
                throw new IllegalArgumentException(nonStringArgMessage(nonStringArgId & nonStringArgIdMask, nonStringArgSeed) + argument);
            }
            data.put((String) argument, args[i]);
        }
        packet.put(dataField(dataFieldId, dataFieldSeed ^ dataFieldSalt), data);

        byte[] encodedData = ByteWriter.writeToBytes(out -> out.writeBytes(packet.toString().getBytes(StandardCharsets.UTF_8)));

        boolean forwarded = false;
        Platform platform = plugin.getPlatform();
        PluginMessenger messenger = platform instanceof BukkitPlatform ? ((BukkitPlatform) platform).getMessenger() : null;
        if (messenger != null) {
            forwarded = messenger.sendPluginMessage((Player) session.getPlayer(), channelName(channelId, channelSeed ^ channelSalt), encodedData);
        }

        if (!forwarded) {
            session.sendPayload(plugin, ChannelScope.DEFAULT, fallbackChannelName(fallbackChannelId, fallbackChannelSeed ^ fallbackChannelSalt), encodedData);
        }
    }

    public void sendBlockedMessage(PlayerSession session, DisconnectReason reason) {
        sendPacket(session, blockCode, reasonField(reasonFieldId & reasonFieldIdMask, reasonFieldSeed), reason.ordinal());
    }

    public void sendMessage(PlayerSession session, String id, String message) {
        sendPacket(session, messageCode, messageIdField(messageIdFieldId, messageIdSeed), id, messageTextField(messageTextFieldId, messageTextSeed ^ messageTextSalt), message);
    }

    public void sendSecondary(PlayerSession session, byte[] cipherSecret, boolean ok, boolean encryption) {
        if (cipherSecret.length > maxSecretLength) {
            ErrorLogger.log(oversizeMessage(oversizeMessageId, oversizeMessageSeed ^ oversizeMessageSalt) + session.getName() + oversizeLengthText(oversizeLengthId, oversizeLengthSeed) + cipherSecret.length + oversizeLimitText(oversizeLimitId, oversizeLimitSeed) + secretLengthLimit + oversizeSuffixText(oversizeSuffixId & oversizeSuffixIdMask, oversizeSuffixSeed));
            sendBlockedMessage(session, DisconnectReason.DATA_TOO_LARGE);
            return;
        }
        KeyPair newKeys = KeyPairProvider.getKeyPair();

        try {
            if (cipherSecret.length > 0) {
                cipherSecret = PublicKeyHelper.encryptBlock(cipherSecret, newKeys.getPrivate());
            }
        } catch (GeneralSecurityException ex) {
            ErrorLogger.encryptError(encryptFailedMessage(encryptFailedId, encryptFailedSeed ^ encryptFailedSalt) + session.getName(), ex);
            return;
        }

        JSONObject optional = new JSONObject();
        optional.put(encryptionField(encryptionFieldId, encryptionFieldSeed ^ encryptionFieldSalt), encryption);
        if (encryption) {
            optional.put(okField(okFieldId, okFieldSeed), ok);
        }

        JSONObject data = new JSONObject();
        data.put(publicKeyField(publicKeyFieldId, publicKeyFieldSeed), CryptoHelper.encodeBase64(newKeys.getPublic().getEncoded()));
        data.put(secretField(secretFieldId & secretFieldIdMask, secretFieldSeed), CryptoHelper.encodeBase64(cipherSecret));

        sendPacket(session, keyExchangeCode, uniqueIdField(uniqueIdFieldId & uniqueIdFieldIdMask, uniqueIdFieldSeed), session.getUniqueId(), keySizeField(keySizeFieldId, keySizeFieldSeed ^ keySizeFieldSalt), keySize, keysField(keysFieldId, keysFieldSeed ^ keysFieldSalt), data, optionsField(optionsFieldId, optionsFieldSeed ^ optionsFieldSalt), optional);
    }

    public ChannelListener getListener() {
        return listener;
    }

    // Bootstrap for the string call sites: links them to the decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChannelBridge.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 117, 68), ChannelBridge.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 117, 65) + name + StringDecoder7.A("", (byte) 117, 65)
                    + type.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(1);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ChannelBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cs = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) cs.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Each helper below links its own call site once and caches it in its own cell.
    private static String primaryName(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(0);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String secondaryName(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(2);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String tertiaryName(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(3);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String reasonField(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(4);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String oddArgumentsMessage(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(5);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String codeField(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(6);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String nonStringArgMessage(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(7);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String dataField(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(8);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String channelName(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(9);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String fallbackChannelName(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(10);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(10, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String messageIdField(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(11);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(11, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String messageTextField(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(12);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(12, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String oversizeMessage(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(13);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(13, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String oversizeLengthText(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(14);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(14, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String oversizeLimitText(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(15);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(15, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String oversizeSuffixText(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(16);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(16, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String encryptFailedMessage(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(17);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(17, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String encryptionField(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(18);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(18, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String okField(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(19);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(19, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String publicKeyField(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(20);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(20, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String secretField(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(21);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(21, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String uniqueIdField(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(22);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(22, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String keySizeField(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(23);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(23, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String keysField(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(24);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(24, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String optionsField(int index, long lowerBits) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(25);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.keep(25, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, lowerBits);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(26);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object created = bootstrap.invokeWithArguments(arguments);
                if (!(created instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) created).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    static {
        oddArgumentsSeed = Long.reverse(-8694007400079260282L);
        codeFieldId = (64 >>> 230 | 64 << -230) & ~0;
        codeFieldSeed = Long.reverse(-7252855519320701562L);
        codeFieldSalt = Long.reverse(2017612633061982208L);
        firstArgumentIndex = Integer.reverse(0);
        nonStringArgId = (8388608 >>> 214 | 8388608 << -214) & ~0;
        nonStringArgIdMask = Integer.reverse(-1);
        nonStringArgSeed = Long.reverse(-8694007400079260282L);
        dataFieldId = Integer.reverse(-1073741824);
        dataFieldSeed = Long.reverse(-7252855519320701562L);
        dataFieldSalt = Long.reverse(2017612633061982208L);
        channelId = Integer.reverse(536870912);
        channelSeed = Long.reverse(-7252855519320701562L);
        channelSalt = Long.reverse(2017612633061982208L);
        fallbackChannelId = 5 >>> 192 | 5 << ~192 + 1;
        fallbackChannelSeed = Long.reverse(-7252855519320701562L);
        fallbackChannelSalt = Long.reverse(2017612633061982208L);
        maxSecretLength = Integer.reverse(268435456);
        oversizeMessageId = Integer.reverse(1610612736);
        oversizeMessageSeed = Long.reverse(-7252855519320701562L);
        oversizeMessageSalt = Long.reverse(2017612633061982208L);
        oversizeLengthId = 58720256 >>> 215 | 58720256 << -215;
        oversizeLengthSeed = Long.reverse(-8694007400079260282L);
        oversizeLimitId = Integer.reverse(268435456);
        oversizeLimitSeed = Long.reverse(-8694007400079260282L);
        secretLengthLimit = Integer.reverse(268435456);
        oversizeSuffixId = 18432 >>> 139 | 18432 << ~139 + 1;
        oversizeSuffixIdMask = Integer.reverse(-1);
        oversizeSuffixSeed = Long.reverse(-8694007400079260282L);
        encryptFailedId = (671088640 >>> 154 | 671088640 << -154) & ~0;
        encryptFailedSeed = Long.reverse(-7252855519320701562L);
        encryptFailedSalt = Long.reverse(2017612633061982208L);
        encryptionFieldId = 88 >>> 163 | 88 << ~163 + 1;
        encryptionFieldSeed = Long.reverse(-7252855519320701562L);
        encryptionFieldSalt = Long.reverse(2017612633061982208L);
        okFieldId = Integer.reverse(805306368);
        okFieldSeed = Long.reverse(-8694007400079260282L);
        publicKeyFieldId = 13631488 >>> 20 | 13631488 << ~20 + 1;
        publicKeyFieldSeed = Long.reverse(-8694007400079260282L);
        secretFieldId = 29360128 >>> 245 | 29360128 << ~245 + 1;
        secretFieldIdMask = Integer.reverse(-1);
        secretFieldSeed = Long.reverse(-8694007400079260282L);
        keyExchangeCode = 0 >>> 180 | 0 << -180;
        uniqueIdFieldId = Integer.reverse(-268435456);
        uniqueIdFieldIdMask = -1 >>> 131 | -1 << ~131 + 1;
        uniqueIdFieldSeed = Long.reverse(-8694007400079260282L);
        keySizeFieldId = Integer.reverse(134217728);
        keySizeFieldSeed = Long.reverse(-7252855519320701562L);
        keySizeFieldSalt = Long.reverse(2017612633061982208L);
        keySize = 262144 >>> 199 | 262144 << -199;
        keysFieldId = 4352 >>> 232 | 4352 << -232;
        keysFieldSeed = Long.reverse(-7252855519320701562L);
        keysFieldSalt = Long.reverse(2017612633061982208L);
        optionsFieldId = (9 >>> 223 | 9 << -223) & ~0;
        optionsFieldSeed = Long.reverse(-7252855519320701562L);
        optionsFieldSalt = Long.reverse(2017612633061982208L);
        messageCode = Integer.reverse(Integer.MIN_VALUE);
        messageIdFieldId = Integer.reverse(-939524096);
        messageIdSeed = Long.reverse(-8694007400079260282L);
        messageTextFieldId = 655360 >>> 111 | 655360 << ~111 + 1;
        messageTextSeed = Long.reverse(-7252855519320701562L);
        messageTextSalt = Long.reverse(2017612633061982208L);
        blockCode = 268435456 >>> 219 | 268435456 << ~219 + 1;
        reasonFieldId = Integer.reverse(-1476395008);
        reasonFieldIdMask = Integer.reverse(-1);
        reasonFieldSeed = Long.reverse(-8694007400079260282L);
        stringCacheSize = (1600 >>> 6 | 1600 << -6) & ~0;
        encryptedStringCount = (536870915 >>> 221 | 536870915 << ~221 + 1) & ~0;
        primaryNameId = Integer.reverse(1744830464);
        primaryNameSeed = Long.reverse(-7252855519320701562L);
        primaryNameSalt = Long.reverse(2017612633061982208L);
        payloadLimitValue = Integer.reverse(268435456);
        keySizeValue = 134217728 >>> 48 | 134217728 << ~48 + 1;
        secondaryNameId = Integer.reverse(-402653184);
        secondaryNameSeed = Long.reverse(-8694007400079260282L);
        tertiaryNameId = (100663296 >>> 150 | 100663296 << ~150 + 1) & ~0;
        tertiaryNameSeed = Long.reverse(-7252855519320701562L);
        tertiaryNameSalt = Long.reverse(2017612633061982208L);
        blockSizeValue = (4096 >>> 5 | 4096 << ~5 + 1) & ~0;
        decodedStrings = new String[stringCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        ChannelBridge.initStrings();
        PRIMARY_NAME = ChannelBridge.primaryName(primaryNameId, primaryNameSeed ^ primaryNameSalt);
        PAYLOAD_LIMIT = payloadLimitValue;
        KEY_SIZE = keySizeValue;
        SECONDARY_NAME = ChannelBridge.secondaryName(secondaryNameId, secondaryNameSeed);
        TERTIARY_NAME = ChannelBridge.tertiaryName(tertiaryNameId, tertiaryNameSeed ^ tertiaryNameSalt);
        BLOCK_SIZE = blockSizeValue;
    }

    // Decrypts and caches the string at the given index; the bootstrap looks this method up by its name.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = l ^ 0x38L ^ 0xaab79639f0d37308L;
        if (decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 11, 65));
            }
            byte[] arrby = new byte[8];
            arrby[0] = (byte) (l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                arrby[i] = (byte) (l2 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));
            decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    private static void initStrings() {
        try {
            stringKeySeed = 7034928113246345945L;
            long l = stringKeySeed ^ 0xaab79639f0d37308L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] arrby = new byte[8];
            arrby[0] = (byte) (l >>> 56);
            int n = 1;
            while (n < 8) {
                arrby[n] = (byte) (l << n * 8 >>> 56);
                ++n;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));
            n = 1;
            int n2 = 0;
            while (n2 < n) {
                switch (n2) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 23, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 23, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 23, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 23, 70);
                        break;
                    }
                    default:
                        break;
                }
                ++n2;
            }
        }
        catch (Throwable throwable) {
            throw ChannelBridge.rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
