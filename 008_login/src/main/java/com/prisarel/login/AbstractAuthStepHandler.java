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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractAuthStepHandler implements LoginListener3, SettingsHolder {

    private final AuthState2 owner;
    private final String label;

    @Override
    public AuthState2 getOwner() {
        return owner;
    }

    @Override
    public StringCrypt[] createEntries(BitMaskConstants2 authMode, LoginSession3 loginSession, ConnectionContext connectionContext) {
        // The string set depends on connectionContext.isEnabled(). Both branches read slots 0 to
        // 5, and the key halves are XORed before the call.
        String prefix, one, caption;
        if (connectionContext.isEnabled()) {
            prefix = decryptPrimary(modeIndexA & modeMask, modeKey);
            one = decryptSecondary(pluginIndexA & pluginMask, pluginKey);
            caption = decryptTertiary(ownerIndex, ownerKey);
        } else {
            prefix = decryptAltPrimary(altIndexA, altKeyA ^ altKeyB);
            one = decryptAltSecondary(altIndexB, altKeyC);
            caption = decryptAltTertiary(altIndexC, altKeyD ^ altKeyE);
        }

        // process runs only after all three strings resolve, so a decryption failure stops it from
        // running.
        process(authMode, loginSession, connectionContext);

        // entryCount is 2 and the indices are 0 and 1, so both slots are filled.
        StringCrypt[] stringCrypts = new StringCrypt[entryCount];
        stringCrypts[entryIndexA] = new StringCrypt(LoginState.PRIMARY, new EncryptedStringPair(prefix, caption));
        // The secondary entry carries one string; its second half is null.
        stringCrypts[entryIndexB] = new StringCrypt(LoginState.SECONDARY, new EncryptedStringPair(one, null));
        return stringCrypts;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean isEnabled() {
        // enabledFlag is set to 0 in the static block and never changed, so this returns false.
        return enabledFlag != 0;
    }

    public abstract void process(BitMaskConstants2 authMode, LoginSession3 loginSession, ConnectionContext connectionContext);

    public AbstractAuthStepHandler(AuthState2 owner, String label) {
        this.owner = owner;
        this.label = label;
    }

    /**
     * This evaluates to 0, the first string slot. The initializer runs before the static block.
     */
    private static int modeIndexA = 0 >>> 58 | 0 << ~58 + 1;
    private static int modeMask;
    private static long modeKey;
    private static int pluginIndexA;
    private static int pluginMask;
    private static long pluginKey;
    private static int ownerIndex;
    private static long ownerKey;
    private static int altIndexA;
    private static long altKeyA, altKeyB;
    private static int altIndexB;
    private static long altKeyC;
    private static int altIndexC;
    private static long altKeyD, altKeyE;
    private static int entryCount;
    private static int entryIndexA;
    private static int entryIndexB;
    private static int argCount;
    private static int zeroIndex;
    private static int bootstrapIndex;
    private static long bootstrapKeyA, bootstrapKeyB;
    private static int labelIndex;
    private static int logMessageIndex;
    private static long logMessageKeyA, logMessageKeyB;
    private static int errorPrefixIndex;
    private static long errorPrefixKeyA, errorPrefixKeyB;
    private static int errorSuffixIndex;
    private static long errorSuffixKeyA, errorSuffixKeyB;
    private static int classNameIndex;
    private static long classNameKeyA, classNameKeyB;
    private static int enabledFlag;

    @Override
    public void onInvoke(BitMaskConstants2 authMode, LoginSession3 loginSession, ConnectionContext connectionContext, LoginState loginState) {
        // Only the PRIMARY state runs the command, but every state reaches the super call below.
        if (loginState == LoginState.PRIMARY) {
            CommandHandler active = (CommandHandler) LoginPlugin2.handler.get();
            try {
                String command = active.getCommand();
                // args has two slots: slot 0 holds the decrypted string and slot 1 the label.
                String[] args = new String[argCount];
                args[zeroIndex] = decryptBootstrapName(bootstrapIndex, bootstrapKeyA ^ bootstrapKeyB);
                args[labelIndex] = label;
                active.execute(loginSession, command, args);
            } catch (Exception e) {
                loginSession.sendRaw(decryptLogMessage(logMessageIndex, logMessageKeyA ^ logMessageKeyB));
                // Locale.ENGLISH keeps lowercasing independent of the default locale, so for
                // example 'I' never becomes a dotless 'ı'.
                ErrorLogger.log(decryptErrorPrefix(errorPrefixIndex, errorPrefixKeyA ^ errorPrefixKeyB)
                        + active.getCommand().toLowerCase(Locale.ENGLISH) + decryptErrorSuffix(errorSuffixIndex, errorSuffixKeyA ^ errorSuffixKeyB)
                        + loginSession.getName()
                        + decryptClassName(classNameIndex, classNameKeyA ^ classNameKeyB), e);
            }
        }
        // This runs after the command whether or not the command failed.
        LoginListener3.super.onInvoke(authMode, loginSession, connectionContext, loginState);
    }

    // Bootstrap method for the string call sites; looked up by name in bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The handle found does not depend on name; name and type appear only in the failure
        // message. asType adapts the handle to the requested type and throws
        // WrongMethodTypeException if it cannot, which is wrapped below.
        try {
            return new MutableCallSite(lookup.findStatic(AbstractAuthStepHandler.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04f4\u0516\u0518\u04f8\u051c\u053b\u0533\u0549\u0535\u0504\u0542\u0538\u0546\u0540\u0509\u052e\u0550\u054f\u0547\u054d\u0547\u051c", (byte) 16, 69), AbstractAuthStepHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0448\u0455\u0454\u0417\u0457\u0453\u044e\u0457\u0462\u0451\u041e\u045c\u0460\u0459\u045c\u0462\u0424\u07b4\u07bd\u07ba\u07b0\u07ac\u07bd\u07a2\u0790\u07b6\u07b1\u07c6\u07b6\u07be\u07b4\u043e", (byte) 16, 68) + name + StringDecoder7.A("\u00d9", (byte) 16, 65) + type.toString(), e);
        }
    }

    private static long encodedKey;

    private static String[] encodedStrings, decodedStrings;

    private static int encodedCount, decodedCount;

    // Decrypts the encoded string at the given index once and caches the result
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // This throws ArrayIndexOutOfBoundsException for an index outside 0 to 10. The cache check
        // is not synchronized, so two threads may both decrypt the same slot. Each thread uses its
        // own Cipher and gets the same text, so either write leaves the same value.
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        // Only this XORed value becomes the key bytes; the key parameter is not used on its own.
        long trueKey = key ^ 0xB1B9E629CCBA9C26L ^ 0x79L;
        if (decodedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0460\u046d\u046c\u042f\u046f\u046b\u0466\u046f\u047a\u0469\u0436\u0474\u0478\u0471\u0474\u047a\u043c\u07cc\u07d5\u07d2\u07c8\u07c4\u07d5\u07ba\u07a8\u07ce\u07c9\u07de\u07ce\u07d6\u07cc", (byte) 24, 67));
            }
            // This splits trueKey into eight bytes, most significant first. For i = 1, the left
            // shift by 8 drops the top byte and >>> 56 keeps the next one. For example,
            // 0x0102030405060708 gives the bytes 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] keyPayload = new byte[8];
            keyPayload[0] = (byte) (trueKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyPayload[i] = (byte) (trueKey << (8 * i) >>> 56);
            }
            DESKeySpec trueKeySpec = new DESKeySpec(keyPayload);
            SecretKey secretKey = secretKeyFactory.generateSecret(trueKeySpec);
            // The IV is always eight zero bytes, so the result depends only on the key and the
            // stored text.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            // Malformed Base64 throws IllegalArgumentException, and a wrong key usually throws
            // BadPaddingException. In either case the slot stays null, so the next call tries
            // again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Any failure here, checked or not, is rethrown with its own type and aborts class
     * initialization.
     */
    private static void initEncodedStrings() {
        try {
            encodedKey = 52709382351355046L;
            long trueKey = encodedKey ^ 0xB1B9E629CCBA9C26L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            byte[] keyPayload = new byte[8];
            keyPayload[0] = (byte) (trueKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyPayload[i] = (byte) (trueKey << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyPayload);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            // l is 1, so the loop runs once with i = 0, and case 0 fills all eleven slots from 0
            // to 10.
            for (int i = 0, l = 1; i < l; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("\u0448\u043f\u0422\u043d\u043b\u045f\u042b\u046e\u0468\u0445\u0473\u0450\u046e\u0462\u0466\u0456\u0479\u0468\u044f\u0458\u0466\u0447\u0444\u0445", (byte) 20, 68);
                        encodedStrings[1] = StringDecoder7.D("\u0459\u0465\u043c\u045f\u0447\u0465\u0467\u043e\u0470\u0473\u045d\u0435\u0468\u046c\u0471\u045a\u0451\u0455\u0433\u043c\u0453\u0447\u0444\u0445", (byte) 20, 68);
                        encodedStrings[2] = StringDecoder7.A("\u00ef\u00ec\u0120\u00f3\u0119\u00f2\u00fc\u0105\u0125\u0122\u010b\u0114\u0116\u00e3\u0129\u012d\u0124\u010d\u0126\u0125\u00f1\u0120\u0114\u012c\u0121\u0122\u0126\u0127\u0119\u012f\u010b\u011f\u0140\u013b\u013f\u011f\u0137\u0100\u013a\u0138\u0146\u0124\u0136\u011f\u0106\u012a\u011c\u0147\u011f\u0142\u0133\u0144\u013c\u012d\u011a\u011b", (byte) 20, 65);
                        encodedStrings[3] = StringDecoder7.B("\u00fe\u00f5\u00d8\u00f3\u00f1\u0115\u00e1\u0124\u011e\u00fb\u0129\u00ea\u00ec\u00f6\u0124\u012c\u0102\u011d\u010e\u0129\u0122\u0133\u00fa\u00fb", (byte) 20, 66);
                        encodedStrings[4] = StringDecoder7.E("\u053f\u0506\u051e\u04fe\u0526\u054c\u0542\u054e\u051b\u0504\u0523\u053e\u052f\u0525\u0535\u0550\u0542\u055a\u0511\u0526\u0535\u0526\u0523\u0524", (byte) 20, 69);
                        encodedStrings[5] = StringDecoder7.B("\u011f\u00eb\u00fe\u00e1\u00fe\u00fe\u0117\u00f7\u0123\u00e1\u0123\u0125\u00e9\u00e5\u0108\u0127\u0129\u00eb\u00ec\u00ef\u0124\u0109\u0135\u0113\u0123\u012c\u0136\u0103\u011c\u013d\u013c\u010b\u010a\u013e\u0143\u0112\u011f\u011c\u0101\u00f9\u0127\u011c\u0112\u011f\u0119\u010b\u0117\u0146\u0106\u0146\u0109\u013f\u011d\u011d\u011a\u011b", (byte) 20, 66);
                        encodedStrings[6] = StringDecoder7.B("\u00f0\u00e0\u00de\u00f8\u00e0\u011c\u00e2\u00e6\u0111\u0118\u00e1\u00ef", (byte) 20, 66);
                        encodedStrings[7] = StringDecoder7.C("\u0422\u0433\u043b\u042b\u042a\u045e\u046d\u0446\u0464\u0442\u0441\u046a\u0454\u0437\u0437\u045a\u0457\u0445\u0474\u045d\u0458\u0453\u045a\u044f\u0453\u0471\u0443\u0450\u045b\u0488\u0440\u0465\u0459\u046c\u048a\u0475\u0478\u045b\u0468\u0480\u044f\u045e\u0471\u0461\u0455\u046e\u0480\u0476\u047a\u0455\u0499\u049d\u0478\u0495\u049c\u049d\u0494\u0494\u0478\u0476\u0499\u049f\u0499\u047d\u0483\u0497\u0495\u0478\u0483\u04a4\u0478\u04a5\u0491\u0485\u047d\u0485\u04a3\u0492\u0499\u0476\u0482\u04b9\u0473\u0478\u04b6\u0492\u04af\u0498\u04be\u04bd\u04be\u04c0\u0481\u0498\u0483\u0486\u04c8\u04c6\u04c1\u04c4\u04ba\u04c1\u04cf\u049d\u04a2\u04a2\u04a0\u04ac\u04d6\u048d\u0495\u04da\u04a2\u049a\u04cc\u04d3\u04dc\u04d8\u04d2\u04d0\u04bd\u04d7\u04df\u04cf\u04b0\u04d8\u04b5\u04da\u04a4\u04d3\u04b8\u04e7\u04a5\u04d7\u04d9\u04b9\u04e7\u04c0\u04e1\u04e6\u04cb\u04c0\u04f2\u04b4\u04ac\u04d9\u04e5\u04d3\u04ba\u04c7\u04c4\u04c5", (byte) 20, 67);
                        encodedStrings[8] = StringDecoder7.C("\u0448\u043f\u046a\u0459\u043a\u0426\u046d\u044f\u0471\u0449\u0431\u0442\u0464\u0464\u0438\u044d\u0446\u0454\u0479\u043d\u044d\u0474\u047f\u044f\u047f\u0458\u045f\u0472\u0465\u0487\u0471\u0451", (byte) 20, 67);
                        encodedStrings[9] = StringDecoder7.B("\u00f4\u0121\u00f2\u00f5\u00e0\u0115\u0120\u00f3\u0111\u00e2\u011d\u00e6\u0103\u00f5\u012e\u00fb\u012e\u00ec\u010c\u0125\u0122\u00fd\u00fa\u00fb", (byte) 20, 66);
                        encodedStrings[10] = StringDecoder7.D("\u0445\u0436\u044b\u0459\u042b\u0438\u0443\u0463\u0461\u0469\u0462\u044f\u043f\u0444\u0436\u0473\u0430\u0466\u047b\u044a\u0434\u045a\u0449\u0450\u046a\u0476\u0464\u044e\u0482\u0479\u0470\u0446\u045d\u0474\u0446\u046d\u047e\u0481\u045b\u0479\u0451\u0474\u0453\u0459", (byte) 20, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u0527\u051e\u0501\u051c\u051a\u053e\u050a\u054d\u0547\u0524\u0554\u050e\u051f\u053e\u0523\u0514\u0546\u0526\u0518\u053a\u0549\u0530\u051c\u052a\u052a\u0532\u0559\u0554\u0550\u051e\u0546\u0546", (byte) 20, 69);
                        encodedStrings[1] = StringDecoder7.C("\u0459\u0465\u043c\u045f\u0447\u0465\u0467\u043e\u0470\u0473\u0455\u0468\u042e\u0474\u0437\u0456\u0432\u0479\u045a\u044c\u047e\u046d\u0444\u0445", (byte) 20, 67);
                        encodedStrings[2] = StringDecoder7.D("\u0439\u0436\u046a\u043d\u0463\u043c\u0446\u044f\u046f\u046c\u0455\u045e\u0460\u042d\u0473\u0477\u046e\u0457\u0470\u046f\u043b\u046a\u045e\u0476\u046b\u046c\u0470\u0471\u0463\u0479\u0455\u0469\u048a\u0485\u0489\u0469\u0481\u044a\u0484\u0482\u0490\u046e\u047f\u047d\u0467\u0496\u0475\u0496\u0498\u046a\u049c\u048d\u048b\u048e\u0499\u0471\u049a\u046c\u0484\u0484\u049d\u047b\u047e\u0463", (byte) 20, 68);
                        encodedStrings[3] = StringDecoder7.B("\u00fe\u00f5\u00d8\u00f3\u00f1\u0115\u00e1\u0124\u011e\u00fb\u0128\u0127\u0104\u010e\u010b\u00e8\u0130\u0101\u00ed\u0126\u0126\u010d\u00fa\u00fb", (byte) 20, 66);
                        encodedStrings[4] = StringDecoder7.D("\u0460\u0427\u043f\u041f\u0447\u046d\u0463\u046f\u043c\u0425\u0446\u044f\u0468\u044f\u0461\u0473\u046f\u045b\u044f\u045b\u0447\u0447\u0444\u0445", (byte) 20, 68);
                        encodedStrings[5] = StringDecoder7.A("\u011f\u00eb\u00fe\u00e1\u00fe\u00fe\u0117\u00f7\u0123\u00e1\u0123\u0125\u00e9\u00e5\u0108\u0127\u0129\u00eb\u00ec\u00ef\u0124\u0109\u0135\u0113\u0123\u012c\u0136\u0103\u011c\u013d\u013c\u010b\u010a\u013e\u0143\u0112\u011f\u011c\u0101\u00f9\u0127\u011c\u0114\u0126\u0138\u0118\u014f\u013e\u014f\u013f\u011c\u0105\u011c\u0112\u0137\u0130\u012a\u0156\u015a\u0158\u0156\u0128\u0117\u0131", (byte) 20, 65);
                        encodedStrings[6] = StringDecoder7.B("\u00f3\u0120\u00ff\u0121\u00df\u00dd\u0114\u0121\u0126\u0108\u0108\u0107\u00f4\u011c\u0129\u00fd\u00fd\u0106\u0120\u010f\u00f4\u0133\u00fa\u00fb", (byte) 20, 66);
                        encodedStrings[7] = StringDecoder7.A("\u00d8\u00e9\u00f1\u00e1\u00e0\u0114\u0123\u00fc\u011a\u00f8\u00f7\u0120\u010a\u00ed\u00ed\u0110\u010d\u00fb\u012a\u0113\u010e\u0109\u0110\u0105\u0109\u0127\u00f9\u0106\u0111\u013e\u00f6\u011b\u010f\u0122\u0140\u012b\u012e\u0111\u011e\u0136\u0105\u0114\u0127\u0117\u010b\u0124\u0136\u012c\u0130\u010b\u014f\u0153\u012e\u014b\u0152\u0153\u014a\u014a\u012e\u012c\u014f\u0155\u014f\u0133\u0139\u014d\u014b\u012e\u0139\u015a\u012e\u015b\u0147\u013b\u0133\u013b\u0159\u0148\u014f\u012c\u0138\u016f\u0129\u012e\u016c\u0148\u0165\u014e\u0174\u0173\u0174\u0176\u0137\u014e\u0139\u013c\u017e\u017c\u0177\u017a\u0170\u0177\u0185\u0153\u0158\u0158\u0156\u0162\u018c\u0143\u014b\u0190\u0158\u0150\u0182\u0189\u0192\u018e\u0188\u0186\u0173\u018d\u0195\u0185\u0166\u018e\u016b\u0190\u015a\u0189\u016e\u019d\u015b\u018d\u018f\u016f\u019d\u0176\u0195\u0166\u0180\u019c\u018d\u01a9\u016f\u016e\u019e\u01aa\u0184\u017d\u017a\u017b", (byte) 20, 65);
                        encodedStrings[8] = StringDecoder7.D("\u0448\u043f\u046a\u0459\u043a\u0426\u046d\u044f\u0471\u0449\u0431\u0442\u0464\u0464\u0438\u044d\u0446\u0454\u0479\u043d\u044d\u0477\u047e\u046f\u0456\u0474\u0477\u0464\u0454\u0455\u045e\u0473\u0477\u0486\u0474\u044a\u047a\u0464\u0468\u0462\u047c\u045f\u0468\u0459", (byte) 20, 68);
                        encodedStrings[9] = StringDecoder7.A("\u00f4\u0121\u00f2\u00f5\u00e0\u0115\u0120\u00f3\u0111\u00e2\u011d\u00e5\u0128\u00fe\u00e4\u012d\u011c\u0124\u00e9\u011c\u0124\u010d\u00fa\u00fb", (byte) 20, 65);
                        encodedStrings[10] = StringDecoder7.D("\u0445\u0436\u044b\u0459\u042b\u0438\u0443\u0463\u0461\u0469\u0462\u044f\u043f\u0444\u0436\u0473\u0430\u0466\u047b\u044a\u0434\u045a\u0449\u0450\u046a\u0476\u0464\u044e\u0482\u0479\u0470\u0446\u0481\u045c\u0461\u0457\u048c\u0479\u047f\u0463\u046e\u048a\u0463\u046b\u046f\u046b\u0457\u0471\u0472\u0468\u0454\u0453\u0498\u0477\u0464\u0465", (byte) 20, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u00f6\u00f5\u0110\u00dc\u00f9\u00f3\u0115\u00e4\u00fb\u0111\u011e\u00fe\u00e8\u00e4\u0118\u011e\u00ea\u0131\u012d\u0107\u0105\u00f0\u0134\u0133\u0137\u0137\u0138\u0112\u010e\u00f4\u013c\u0118", (byte) 20, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u043c\u045c\u0426\u0465\u0428\u0444\u0426\u042d\u0429\u045c\u044e\u044a\u0475\u0460\u044b\u0470\u0444\u047b\u0448\u047e\u047b\u0457\u0444\u0445", (byte) 20, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Non-Error throwables leaving the static initializer arrive wrapped in
            // ExceptionInInitializerError with their original type as the cause.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast is unchecked. T is inferred as RuntimeException at the call site, so any Throwable
     * can be thrown without a throws clause. The method never returns; the return type only lets
     * callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each of the twelve cells holds either a linked value or the LinkageError that linking
     * raised, and it is set at most once.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell. When threads race, the first result
            // wins and every caller gets the stored entry rather than its own.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name and type, so arguments[2] is the requested MethodType,
         * and a site whose target type differs is rejected. Errors propagate unchanged; anything
         * else becomes a BootstrapMethodError.
         */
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

        /**
         * The bootstrap must take at least two parameters with a Lookup first. Its result is
         * passed through the identity of the class in arguments[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * An existing LinkageError cause is returned as it is. Otherwise the checks run in order
         * and the last match wins, with IncompatibleClassChangeError as the fallback.
         */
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
            // The cause is the underlying throwable when there is one, else the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * This works like rethrow: any Throwable escapes without being declared, and the method
         * never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * The call site is linked into cell 0 on first use and reused afterwards. invokeExact allows
     * no conversion, so the (int, long) arguments and the String cast must match decryptType
     * exactly; site() has already checked the target type.
     */
    private static String decryptBootstrapName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // bootstrapHandle() can throw its own cached LinkageError; that error is then
                // stored in this cell as well.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Method c is resolved once into cell 1. A reflective failure is converted by failure(), so
     * later calls rethrow a LinkageError instead of retrying the lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractAuthStepHandler.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * This uses cell 2 and follows the same scheme as decryptBootstrapName.
     */
    private static String decryptLogMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * This uses cell 3 and follows the same scheme as decryptBootstrapName.
     */
    private static String decryptErrorPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * This uses cell 4 and follows the same scheme as decryptBootstrapName.
     */
    private static String decryptErrorSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * This uses cell 5 and follows the same scheme as decryptBootstrapName.
     */
    private static String decryptClassName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * This uses cell 6, separate from cell 0 even though the call-site name matches.
     */
    private static String decryptPrimary(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * This uses cell 7 and follows the same scheme as decryptBootstrapName.
     */
    private static String decryptSecondary(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * This uses cell 8 and follows the same scheme as decryptBootstrapName.
     */
    private static String decryptTertiary(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * This uses cell 9 and follows the same scheme as decryptBootstrapName.
     */
    private static String decryptAltPrimary(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * This uses cell 10 and follows the same scheme as decryptBootstrapName.
     */
    private static String decryptAltSecondary(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * This uses cell 11, the last slot of the twelve.
     */
    private static String decryptAltTertiary(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    static {
        // Each expression of the form a >>> n | a << ~n + 1 rotates a right by n bits. ~n + 1
        // equals -n, and int shifts use only the low five bits of the count. For entryIndexB
        // below, 185 & 31 = 25 and -185 & 31 = 7, so 2^25 >>> 25 = 1 while 2^25 << 7 overflows to
        // 0, giving 1.
        modeMask = -1 >>> 60 | -1 << ~60 + 1;
        modeKey = Long.reverse(-342406789095826176L);
        pluginIndexA = 67108864 >>> 186 | 67108864 << ~186 + 1;
        pluginMask = (-1 >>> 191 | -1 << ~191 + 1) & ~0;
        pluginKey = Long.reverse(-342406789095826176L);
        ownerIndex = Integer.reverse(1073741824);
        ownerKey = Long.reverse(-342406789095826176L);
        altIndexA = Integer.reverse(-1073741824);
        // These key halves are only ever used XORed together as one argument, so changing either
        // half changes the key passed on.
        altKeyA = Long.reverse(7295698178924535040L);
        altKeyB = Long.reverse(-7061644215716937728L);
        altIndexB = (4 >>> 96 | 4 << ~96 + 1) & ~0;
        altKeyC = Long.reverse(-342406789095826176L);
        altIndexC = 5242880 >>> 52 | 5242880 << ~52 + 1;
        altKeyD = Long.reverse(7295698178924535040L);
        altKeyE = Long.reverse(-7061644215716937728L);
        // 1073741824 is 2^30, so reversed it is 2^1 = 2.
        entryCount = Integer.reverse(1073741824);
        entryIndexA = 0 >>> 226 | 0 << -226;
        entryIndexB = 33554432 >>> 185 | 33554432 << ~185 + 1;
        // 2048 is 2^11 rotated right by 234 & 31 = 10, so argCount is 2. zeroIndex is 0 and
        // labelIndex is 1 (2^19 rotated right by 19), so onInvoke fills both slots.
        argCount = 2048 >>> 234 | 2048 << -234;
        zeroIndex = 0 >>> 195 | 0 << -195;
        // 0x60000000 rotated right by 92 & 31 = 28 gives 6.
        bootstrapIndex = 1610612736 >>> 92 | 1610612736 << -92;
        bootstrapKeyA = Long.reverse(7295698178924535040L);
        bootstrapKeyB = Long.reverse(-7061644215716937728L);
        labelIndex = 524288 >>> 83 | 524288 << ~83 + 1;
        logMessageIndex = 7 >>> 96 | 7 << -96;
        logMessageKeyA = Long.reverse(7295698178924535040L);
        logMessageKeyB = Long.reverse(-7061644215716937728L);
        errorPrefixIndex = Integer.reverse(268435456);
        errorPrefixKeyA = Long.reverse(7295698178924535040L);
        errorPrefixKeyB = Long.reverse(-7061644215716937728L);
        errorSuffixIndex = Integer.reverse(-1879048192);
        errorSuffixKeyA = Long.reverse(7295698178924535040L);
        errorSuffixKeyB = Long.reverse(-7061644215716937728L);
        classNameIndex = Integer.reverse(1342177280);
        classNameKeyA = Long.reverse(7295698178924535040L);
        classNameKeyB = Long.reverse(-7061644215716937728L);
        // 0 rotated by any amount is still 0.
        enabledFlag = 0 >>> 1 | 0 << -1;
        // Integer.reverse mirrors the bit order. 0xD0000000 has bits 31, 30 and 28 set, which
        // become bits 0, 1 and 3, so both arrays get 11 entries. The string indices assigned above
        // run from 0 to 10, one each, and must stay below this count.
        decodedCount = Integer.reverse(-805306368);
        encodedCount = Integer.reverse(-805306368);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // This must come after both arrays are allocated, because it writes into encodedStrings
        // and a() later reads both arrays.
        initEncodedStrings();
    }
}
