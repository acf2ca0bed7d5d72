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

public class LoginMessageSender {
    private static long publicKeyFieldSeed;
    private static long labelUSeed;
    private static int dataFieldIndex;
    private static long oversizeLimitSeed;
    private static long encryptedDataFieldSalt;
    private static int optionsFieldSlot;
    private static long uniqueIdFieldSeed;
    private static int textPairEntryCount;
    public static final int SLOT_A;
    private static int uniqueIdFieldIndex;
    private static int textFieldIndex;
    private static long textFieldSalt;
    private static String[] encodedStrings;
    private static int langSlot;
    private static int decodedCacheSize;
    private static int responseTypeSlot;
    private static int oversizeEndIndex;
    private static long oversizeLengthSalt;
    private static int labelVIndex;
    private static long channelFieldSeed;
    private static int oversizeLimitIndex;
    private static long textFieldSeed;
    private static int langFieldIndex;
    private static int uniqueIdSlot;
    private static int encryptedChannel;
    private static int encryptFailureIndex;
    private static int slotY2Value;
    private static long fallbackChannelSalt;
    private static long encryptionFlagFieldSeed;
    private static int textSlot;
    private static long encryptionFlagFieldSalt;
    private static long oversizeStartSeed;
    private static long labelUSalt;
    private static int optionsFieldIndex;
    private static long stringKeySeed;
    private static long extraDataFieldSeed;
    private static int contentFieldIndex;
    private static long labelWSeed;
    private static String[] decodedCache;
    private static int encryptedDataFieldIndex;
    private static int textPairChannel;
    private static long fallbackChannelSeed;
    private static int firstEntryIndex;
    private static int publicKeyFieldIndex;
    private static int contentFieldSlot;
    private static int oddArgsIndex;
    private static int encodedStringCount;
    private static int labelWIndex;
    private static long oddArgsSeed;
    public static final String LABEL_W;
    private static long oversizeLengthSeed;
    private static int slotZ2Value;
    private static long dataFieldSeed;
    private final SenderDelegate delegate;
    private static long dataFieldSalt;
    private static int fixedValueFieldIndex;
    private static long optionsFieldSeed;
    private static long fixedValueFieldSalt;
    private static long nonStringSeed;
    private static int slotAValue;
    private static int fixedValue;
    private static int labelUIndex;
    private static int maxPayloadLength;
    private static int oddArgsMask;
    private static long oversizeLimitSalt;
    private static int extraDataFieldIndex;
    private static long encryptFailureSalt;
    public static final String LABEL_V;
    private static long oversizeEndSeed;
    private static long labelVSeed;
    private static int fixedValueSlot;
    private static int langFieldSlot;
    private static int encryptionFlagFieldIndex;
    public static final int SLOT_Y2;
    private static long langFieldSeed;
    private static int nonStringIndex;
    private static long responseTypeFieldSeed;
    private static int responseChannel;
    private static int pairSize = Integer.reverse(1073741824);
    private static long encryptedDataFieldSeed;
    final AccountManager3 plugin;
    public static final String LABEL_U;
    private static int oversizeStartMask;
    private static int channelFieldIndex;
    private static int oversizeStartIndex;
    private static int fixedValueFieldSlot;
    private static long payloadChannelSeed;
    private static int contentSlot;
    private static int oversizeLengthIndex;
    private static long contentFieldSeed;
    public static final int SLOT_Z2;
    private static int responseEntryCount;
    private static int displayedPayloadLimit;
    private static long optionsFieldSalt;
    private static int responseTypeFieldSlot;
    private static int labelWMask;
    private static long publicKeyFieldSalt;
    private static long uniqueIdFieldSalt;
    private static int payloadChannelIndex;
    private static int labelVMask;
    private static int textFieldSlot;
    private static int optionsSlot;
    private static int encryptedEntryCount;
    private static int fallbackChannelIndex;
    private static int responseTypeFieldIndex;
    private static long langFieldSalt;
    private static long nonStringSalt;
    private static long payloadChannelSalt;
    private static long fixedValueFieldSeed;
    private static long encryptFailureSeed;
    private static int uniqueIdFieldSlot;

    // Encoded string indices, decryption seeds and array slots.
    static {
        oddArgsIndex = 0 >>> 193 | 0 << ~193 + 1;
        oddArgsMask = Integer.reverse(-1);
        oddArgsSeed = Long.reverse(4907221628819939807L);
        channelFieldIndex = (4194304 >>> 22 | 4194304 << -22) & ~0;
        channelFieldSeed = Long.reverse(4907221628819939807L);
        firstEntryIndex = 0 >>> 238 | 0 << ~238 + 1;
        nonStringIndex = Integer.reverse(1073741824);
        nonStringSeed = Long.reverse(-9216066802613935649L);
        nonStringSalt = Long.reverse(-4323455642275676160L);
        dataFieldIndex = Integer.reverse(-1073741824);
        dataFieldSeed = Long.reverse(-9216066802613935649L);
        dataFieldSalt = Long.reverse(-4323455642275676160L);
        payloadChannelIndex = Integer.reverse(536870912);
        payloadChannelSeed = Long.reverse(-9216066802613935649L);
        payloadChannelSalt = Long.reverse(-4323455642275676160L);
        fallbackChannelIndex = Integer.reverse(-1610612736);
        fallbackChannelSeed = Long.reverse(-9216066802613935649L);
        fallbackChannelSalt = Long.reverse(-4323455642275676160L);
        maxPayloadLength = Integer.reverse(268435456);
        oversizeStartIndex = 100663296 >>> 24 | 100663296 << -24;
        oversizeStartMask = Integer.reverse(-1);
        oversizeStartSeed = Long.reverse(4907221628819939807L);
        oversizeLengthIndex = (917504 >>> 209 | 917504 << ~209 + 1) & ~0;
        oversizeLengthSeed = Long.reverse(-9216066802613935649L);
        oversizeLengthSalt = Long.reverse(-4323455642275676160L);
        oversizeLimitIndex = (2097152 >>> 146 | 2097152 << -146) & ~0;
        oversizeLimitSeed = Long.reverse(-9216066802613935649L);
        oversizeLimitSalt = Long.reverse(-4323455642275676160L);
        displayedPayloadLimit = Integer.reverse(268435456);
        oversizeEndIndex = Integer.reverse(-1879048192);
        oversizeEndSeed = Long.reverse(4907221628819939807L);
        encryptFailureIndex = Integer.reverse(1342177280);
        encryptFailureSeed = Long.reverse(-9216066802613935649L);
        encryptFailureSalt = Long.reverse(-4323455642275676160L);
        encryptionFlagFieldIndex = (45056 >>> 76 | 45056 << ~76 + 1) & ~0;
        encryptionFlagFieldSeed = Long.reverse(-9216066802613935649L);
        encryptionFlagFieldSalt = Long.reverse(-4323455642275676160L);
        extraDataFieldIndex = -2147483647 >>> 253 | -2147483647 << ~253 + 1;
        extraDataFieldSeed = Long.reverse(4907221628819939807L);
        publicKeyFieldIndex = Integer.reverse(-1342177280);
        publicKeyFieldSeed = Long.reverse(-9216066802613935649L);
        publicKeyFieldSalt = Long.reverse(-4323455642275676160L);
        encryptedDataFieldIndex = (224 >>> 100 | 224 << -100) & ~0;
        encryptedDataFieldSeed = Long.reverse(-9216066802613935649L);
        encryptedDataFieldSalt = Long.reverse(-4323455642275676160L);
        encryptedChannel = Integer.reverse(0);
        encryptedEntryCount = Integer.reverse(268435456);
        uniqueIdFieldSlot = Integer.reverse(0);
        uniqueIdFieldIndex = 7680 >>> 201 | 7680 << -201;
        uniqueIdFieldSeed = Long.reverse(-9216066802613935649L);
        uniqueIdFieldSalt = Long.reverse(-4323455642275676160L);
        uniqueIdSlot = Integer.reverse(Integer.MIN_VALUE);
        fixedValueFieldSlot = Integer.reverse(1073741824);
        fixedValueFieldIndex = (1048576 >>> 48 | 1048576 << ~48 + 1) & ~0;
        fixedValueFieldSeed = Long.reverse(-9216066802613935649L);
        fixedValueFieldSalt = Long.reverse(-4323455642275676160L);
        fixedValueSlot = Integer.reverse(-1073741824);
        fixedValue = 128 >>> 92 | 128 << ~92 + 1;
        contentFieldSlot = (131072 >>> 79 | 131072 << ~79 + 1) & ~0;
        contentFieldIndex = -2147483640 >>> 127 | -2147483640 << ~127 + 1;
        contentFieldSeed = Long.reverse(4907221628819939807L);
        contentSlot = (81920 >>> 142 | 81920 << ~142 + 1) & ~0;
        optionsFieldSlot = Integer.reverse(1610612736);
        optionsFieldIndex = (-2147483644 >>> 190 | -2147483644 << ~190 + 1) & ~0;
        optionsFieldSeed = Long.reverse(-9216066802613935649L);
        optionsFieldSalt = Long.reverse(-4323455642275676160L);
        optionsSlot = 3584 >>> 169 | 3584 << -169;
        textPairChannel = Integer.reverse(Integer.MIN_VALUE);
        textPairEntryCount = Integer.reverse(536870912);
        langFieldSlot = Integer.reverse(0);
        langFieldIndex = (4980736 >>> 114 | 4980736 << -114) & ~0;
        langFieldSeed = Long.reverse(-9216066802613935649L);
        langFieldSalt = Long.reverse(-4323455642275676160L);
        langSlot = 262144 >>> 114 | 262144 << -114;
        textFieldSlot = Integer.reverse(1073741824);
        textFieldIndex = (335544320 >>> 216 | 335544320 << ~216 + 1) & ~0;
        textFieldSeed = Long.reverse(-9216066802613935649L);
        textFieldSalt = Long.reverse(-4323455642275676160L);
        textSlot = Integer.reverse(-1073741824);
        responseChannel = Integer.reverse(1073741824);
        responseEntryCount = Integer.reverse(1073741824);
        responseTypeFieldSlot = Integer.reverse(0);
        responseTypeFieldIndex = 10752 >>> 105 | 10752 << ~105 + 1;
        responseTypeFieldSeed = Long.reverse(4907221628819939807L);
        responseTypeSlot = 64 >>> 6 | 64 << -6;
        decodedCacheSize = 51200 >>> 43 | 51200 << -43;
        encodedStringCount = Integer.reverse(-1744830464);
        labelWIndex = 44 >>> 97 | 44 << -97;
        labelWMask = -1 >>> 251 | -1 << ~251 + 1;
        labelWSeed = Long.reverse(4907221628819939807L);
        labelVIndex = 376832 >>> 142 | 376832 << ~142 + 1;
        labelVMask = -1 >>> 193 | -1 << -193;
        labelVSeed = Long.reverse(4907221628819939807L);
        slotAValue = (1048576 >>> 241 | 1048576 << -241) & ~0;
        slotY2Value = 1 >>> 245 | 1 << ~245 + 1;
        slotZ2Value = Integer.reverse(16777216);
        labelUIndex = Integer.reverse(402653184);
        labelUSeed = Long.reverse(-9216066802613935649L);
        labelUSalt = Long.reverse(-4323455642275676160L);
        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[encodedStringCount];
        loadEncodedStrings();
        LABEL_W = resolveLabelW(labelWIndex & labelWMask, labelWSeed);
        LABEL_V = resolveLabelV(labelVIndex & labelVMask, labelVSeed);
        SLOT_A = slotAValue;
        SLOT_Y2 = slotY2Value;
        SLOT_Z2 = slotZ2Value;
        LABEL_U = resolveLabelU(labelUIndex, labelUSeed ^ labelUSalt);
    }

    public void sendResponse(LoginSession3 session, ResponseType responseType) {
        int channel = responseChannel;
        Object[] entries = new Object[responseEntryCount];
        entries[responseTypeFieldSlot] = responseTypeField(responseTypeFieldIndex, responseTypeFieldSeed);
        entries[responseTypeSlot] = responseType.ordinal();
        this.sendPacket(session, channel, entries);
    }

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void loadEncodedStrings() {
        try {
            stringKeySeed = -322931211021346815L;
            long key = stringKeySeed ^ 0xd8e744eb6cab76f5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0],
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte)(key << idx * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 78, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 78, 66);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 78, 66);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 78, 66);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 78, 70);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 78, 65);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 78, 66);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 78, 65);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 78, 65);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 78, 66);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 78, 70);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 78, 70);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings[21] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings[22] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings[23] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 78, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 78, 66);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 78, 66);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 78, 66);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 78, 69);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 78, 65);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 78, 65);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 78, 70);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 78, 66);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 78, 69);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 78, 69);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 78, 65);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 78, 69);
                        encodedStrings[22] = StringDecoder7.E("", (byte) 78, 69);
                        encodedStrings[23] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings[24] = StringDecoder7.C("", (byte) 78, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 78, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 78, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public SenderDelegate getDelegate() {
        return this.delegate;
    }

    public void sendTextPair(LoginSession3 session, String lang, String text) {
        int channel = textPairChannel;
        Object[] entries = new Object[textPairEntryCount];
        entries[langFieldSlot] = langField(langFieldIndex, langFieldSeed ^ langFieldSalt);
        entries[langSlot] = lang;
        entries[textFieldSlot] = textField(textFieldIndex, textFieldSeed ^ textFieldSalt);
        entries[textSlot] = text;
        this.sendPacket(session, channel, entries);
    }

    public LoginMessageSender(AccountManager3 plugin) {
        this.plugin = plugin;
        this.delegate = new SenderDelegate(this);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginMessageSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 77, 70),
                    LoginMessageSender.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 77, 69) + name
                    + StringDecoder7.A("", (byte) 77, 65) + type.toString(), exception);
        }
    }

    // Entries alternate between a String key and its value.
    public void sendPacket(LoginSession3 session, int channel, Object ... dataEntries) {
        if (dataEntries.length % pairSize != 0) {
            throw new IllegalArgumentException(oddArgumentsMessage(oddArgsIndex & oddArgsMask, oddArgsSeed));
        }
        JSONObject root = new JSONObject();
        root.put(channelField(channelFieldIndex, channelFieldSeed), channel);
        JSONObject data = new JSONObject();
        int i = firstEntryIndex;
        while (i < dataEntries.length) {
            Object value = dataEntries[i++];
            if (!(value instanceof String)) {
                throw new IllegalArgumentException(nonStringKeyMessage(nonStringIndex, nonStringSeed ^ nonStringSalt) + value);
            }
            data.put((String)value, dataEntries[i]);
            ++i;
        }
        root.put(dataField(dataFieldIndex, dataFieldSeed ^ dataFieldSalt), data);
        byte[] payload = ResourceLoader.writeBytes(out -> out.write(root.toString().getBytes(StandardCharsets.UTF_8)));
        LoginManager lm = this.plugin.getLoginManager();
        PayloadSender payloadSender = lm instanceof JoinHookProvider ? ((JoinHookProvider)lm).getPayloadSender() : null;
        if (payloadSender != null && payloadSender.sendPayload((Player)session.unwrap(),
                payloadChannel(payloadChannelIndex, payloadChannelSeed ^ payloadChannelSalt), payload)) {
            return;
        }
        session.sendPacket(this.plugin, AuthMode.DEFAULT, fallbackChannel(fallbackChannelIndex, fallbackChannelSeed ^ fallbackChannelSalt), payload);
    }

    public LoginMessageSender(AccountManager3 plugin, SenderDelegate delegate) {
        this.plugin = plugin;
        this.delegate = delegate;
    }

    public void sendEncryptedPayload(LoginSession3 session, byte[] data, boolean extraData, boolean useEncryption) {
        if (data.length > maxPayloadLength) {
            ErrorLogger.warn(oversizeMessageStart(oversizeStartIndex & oversizeStartMask, oversizeStartSeed)
                    + session.getName()
                    + oversizeMessageLength(oversizeLengthIndex, oversizeLengthSeed ^ oversizeLengthSalt) + data.length
                    + oversizeMessageLimit(oversizeLimitIndex, oversizeLimitSeed ^ oversizeLimitSalt)
                    + displayedPayloadLimit + oversizeMessageEnd(oversizeEndIndex, oversizeEndSeed));
            this.sendResponse(session, ResponseType.PAYLOAD_TOO_LARGE);
            return;
        }
        KeyPair keyPair = AccessChecker.getKeyPair();
        try {
            if (data.length > 0) {
                data = RsaCipher.encrypt(data, keyPair.getPrivate());
            }
        }
        catch (GeneralSecurityException ex) {
            ErrorLogger.error(encryptFailureMessage(encryptFailureIndex, encryptFailureSeed ^ encryptFailureSalt)
                    + session.getName(), ex);
            return;
        }
        JSONObject options = new JSONObject();
        options.put(encryptionFlagField(encryptionFlagFieldIndex, encryptionFlagFieldSeed ^ encryptionFlagFieldSalt), useEncryption);
        if (useEncryption) {
            options.put(extraDataField(extraDataFieldIndex, extraDataFieldSeed), extraData);
        }
        JSONObject content = new JSONObject();
        content.put(publicKeyField(publicKeyFieldIndex, publicKeyFieldSeed ^ publicKeyFieldSalt),
                Base64StringCodec.encodeBytesToBase64(keyPair.getPublic().getEncoded()));
        content.put(encryptedDataField(encryptedDataFieldIndex, encryptedDataFieldSeed ^ encryptedDataFieldSalt),
                Base64StringCodec.encodeBytesToBase64(data));
        int channel = encryptedChannel;
        Object[] entries = new Object[encryptedEntryCount];
        entries[uniqueIdFieldSlot] = uniqueIdField(uniqueIdFieldIndex, uniqueIdFieldSeed ^ uniqueIdFieldSalt);
        entries[uniqueIdSlot] = session.getUniqueId();
        entries[fixedValueFieldSlot] = fixedValueField(fixedValueFieldIndex, fixedValueFieldSeed ^ fixedValueFieldSalt);
        entries[fixedValueSlot] = fixedValue;
        entries[contentFieldSlot] = contentField(contentFieldIndex, contentFieldSeed);
        entries[contentSlot] = content;
        entries[optionsFieldSlot] = optionsField(optionsFieldIndex, optionsFieldSeed ^ optionsFieldSalt);
        entries[optionsSlot] = options;
        this.sendPacket(session, channel, entries);
    }

    // Decrypts and caches one encoded string; the bootstrap finds this method by the name "a".
    private static String a(int fieldId, long syncId) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = syncId ^ 0x23L ^ 0xd8e744eb6cab76f5L;
        if (decodedCache[fieldId] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)61, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int idx = 1;
            while (idx < 8) {
                keyBytes[idx] = (byte)(key << idx * 8 >>> 56);
                ++idx;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[fieldId] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[fieldId])), StandardCharsets.UTF_8);
        }
        return decodedCache[fieldId];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveLabelW(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginMessageSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType resolverType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveLabelV(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveLabelU(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String responseTypeField(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String langField(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String textField(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String oddArgumentsMessage(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String channelField(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String nonStringKeyMessage(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dataField(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String payloadChannel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String fallbackChannel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String oversizeMessageStart(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String oversizeMessageLength(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String oversizeMessageLimit(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String oversizeMessageEnd(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String encryptFailureMessage(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String encryptionFlagField(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String extraDataField(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String publicKeyField(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String encryptedDataField(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String uniqueIdField(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String fixedValueField(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String contentField(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String optionsField(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(26);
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
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object created = bootstrap.invokeWithArguments(args);
                if (!(created instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) created).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
