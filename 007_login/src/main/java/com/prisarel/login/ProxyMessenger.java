package com.prisarel.login;

import com.velocitypowered.api.proxy.InboundConnection;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

import net.kyori.adventure.text.Component;

/**
 * A helper class for the communication between the proxy and the client. Supports Velocity.
 */
public class ProxyMessenger {

	// Decrypts the encrypted string at the given index once and caches the result.
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// With key 0x63 the first XOR cancels out, and desKey becomes 0x88eafd6ed8d47d88.
		long desKey = key ^ 0x63L;
		desKey ^= 0x88eafd6ed8d47d88L;
		// The key only matters the first time an index is decrypted. Later calls return the cached
		// text whatever key they pass. Two threads racing on an empty slot may both decrypt it,
		// and the last write stays.
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{50 + 18, 30 + 39, 62 + 21, 39 + 8, 45 + 22, 7 + 59, 8 + 59,
				18 + 29, 28 + 52, 63 + 12, (byte)67, 38 + 45, 28 + 25,
				(byte)80, 15 + 82, 5 + 95, 19 + 81, 83 + 22, 30 + 80,
				67 + 36}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, 14 + 69}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				// Failing to obtain the cipher or the key factory is fatal for this call but is
				// not cached.
				throw new RuntimeException(StringDecoder7.B("\u0198\u01a5\u01a4\u0167\u01a7\u01a3\u019e\u01a7\u01b2\u01a1\u016e\u01ac\u01b0\u01a9\u01ac\u01b2\u0174\u04fd\u050d\u0511\u050b\u04e5\u0512\u04ff\u04f6\u0500\u04f7", (byte)91, 66));
			}
			// keyBytes holds desKey in big-endian order: 0x1122334455667788 gives {0x11, 0x22,
			// ..., 0x88}. Byte i takes bits 63-8i down to 56-8i.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)((int)(desKey >>> 56));
			int i = 1;
			while (i < 8) {
				keyBytes[i] = (byte)((int)(desKey << (i * 8) >>> 56));
				i++;
			}
			// Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, one DES block. DES
			// ignores the low bit of each key byte, so keys that differ only in those bits decrypt
			// alike.
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// encryptedStrings[index] must hold Base64 text, and malformed text throws
			// IllegalArgumentException. If decoding or decryption throws, nothing is cached, so
			// the next call retries.
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	// Fills the table of encrypted strings that a(int, long) decrypts.
	private static void loadEncryptedStrings() {
		try {
			// stringKeySeed is set here, not in the static block. The key below uses the same
			// constant that a() applies after its own 0x63 XOR.
			stringKeySeed = -2551967735391149108L;
			long desKey = stringKeySeed ^ 0x88eafd6ed8d47d88L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{46 + 22, 29 + 40, (byte)83, 37 + 10, (byte)67, 13 + 53,
			47 + 20, 26 + 21, 60 + 20, 4 + 71, 41 + 26, 50 + 33,
			4 + 49, 18 + 62, 9 + 88, 38 + 62, 89 + 11, 41 + 64,
			69 + 41, 47 + 56}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{23 + 45, (byte)69, 33 + 50}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)((int)(desKey >>> 56));
			int i = 1;
			while (i < 8) {
				keyBytes[i] = (byte)((int)(desKey << (i * 8) >>> 56));
				i++;
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// count is 1, so the loop runs once, for step 0, which fills all sixteen slots, 0
			// through 15.
			int count = 1;
			int step = 0;
			while (step < count) {
				switch (step) {
					case 0: {
						encryptedStrings[0] = StringDecoder7.C("\u040e\u0418\u0403\u03f5\u0414\u041c\u03ef\u043c\u043f\u03fa\u0435\u0414\u0415\u041e\u0425\u0421\u042f\u0417\u0438\u0442\u0422\u042b\u043d\u044b\u0439\u040b\u0431\u0441\u0432\u041d\u0453\u040d\u0426\u042e\u042e\u0435\u044d\u0447\u0413\u044e\u0460\u0417\u0453\u041c\u041e\u043b\u0423\u0436\u0450\u041f\u0423\u0421\u043c\u0459\u0436\u0466\u0442\u0427\u0429\u0462\u045c\u0469\u0442\u0477\u0431\u0459\u0468\u0465\u0477\u0467\u043c\u043b\u0453\u0454\u045c\u046d\u0479\u0480\u045d\u045a\u0476\u0470\u0475\u0483\u0467\u047e\u045d\u047a\u0477\u0488\u0470\u048a\u0482\u045e\u046f\u0490\u0481\u0465\u0461\u0459\u046f\u0464\u0486\u0469\u049b\u046a\u0489\u045e\u047a\u049b\u047c\u049b\u049a\u045e\u049c\u0499\u0476\u04aa\u0471\u0472",
										(byte)3, 67);
						encryptedStrings[1] = StringDecoder7.C("\u03f3\u042f\u0427\u0407\u03f8\u03fc\u03fd\u03f7\u03fc\u042a\u042f\u03fb\u0402\u0401\u0411\u0446\u0436\u0449\u0447\u0436\u0422\u0447\u0424\u044e\u0444\u0426\u043c\u0447\u0429\u0449\u0429\u0435",
										(byte)3, 67);
						encryptedStrings[2] = StringDecoder7.F("\u0520\u052b\u052b\u0531\u0516\u053e\u051d\u04fa\u0514\u04fc\u04fc\u053d\u0504\u052f\u052e\u0532\u0506\u0522\u0522\u0527\u0541\u0508\u0537\u050b\u050b\u051e\u0541\u0520\u054b\u0546\u0516\u0535\u0556\u0518\u0528\u0559\u052a\u0528\u0517\u053a\u052b\u054d\u052a\u0527",
										(byte)3, 70);
						encryptedStrings[3] = StringDecoder7.C("\u03f3\u042f\u0427\u0407\u03f8\u03fc\u03fd\u03f7\u03fc\u042a\u0432\u0417\u0401\u0412\u03fc\u0441\u042f\u0406\u0412\u0409\u0446\u0439\u040b\u0444\u043e\u0428\u0449\u040a\u0420\u0429\u0427\u0422\u0423\u0445\u0451\u0434\u044f\u0425\u0418\u0429\u0453\u0440\u0457\u0426",
										(byte)3, 67);
						encryptedStrings[4] = StringDecoder7.C("\u041f\u042a\u042a\u0430\u0415\u043d\u041c\u03f9\u0413\u03fb\u03fb\u043c\u0403\u042e\u042d\u0431\u0405\u0421\u0421\u0426\u0440\u0407\u0436\u040a\u040a\u041d\u0440\u041f\u044a\u0445\u0415\u0434\u0435\u0413\u044d\u041a\u0416\u0433\u0413\u044b\u0452\u0441\u0420\u044d\u0442\u043b\u045e\u0459\u042f\u043b\u045f\u0469\u045e\u045a\u042b\u0429\u0447\u0428\u0428\u0443\u0445\u0431\u0446\u0471\u0429\u0476\u0474\u042c\u0444\u043c\u0472\u044b\u0459\u0475\u047b\u043a\u0439\u0463\u045a\u045b\u0450\u0467\u0464\u0482\u044a\u045e\u0444\u045f\u045f\u0479\u044f\u046b\u0473\u045c\u048b\u048a",
										(byte)3, 67);
						encryptedStrings[5] = StringDecoder7.A("\u00ba\u00f6\u00ee\u00ce\u00bf\u00c3\u00c4\u00be\u00c3\u00f1\u00f9\u00de\u00c8\u00d9\u00c3\u0108\u00f6\u00cd\u00d9\u00d0\u010d\u0100\u00d2\u010b\u0105\u00ef\u0110\u00d1\u00e7\u00f0\u00ee\u00e9\u010a\u0112\u00ee\u00d9\u00eb\u0104\u0111\u011a\u00e0\u00ff\u00f5\u00fe\u0125\u0108\u00de\u00f6\u010a\u0122\u0122\u0120\u0121\u0124\u011f\u0103\u00f6\u012d\u0113\u0139\u010a\u0110\u0139\u0126\u0119\u0109\u012f\u013d\u011f\u011f\u0112\u00fd\u0137\u0126\u0116\u0131\u0113\u013b\u0141\u011f\u0128\u0108\u0109\u010b\u010b\u014a\u0129\u014e\u013e\u0155\u0121\u0138\u011a\u0119\u0134\u0145",
										(byte)3, 65);
						encryptedStrings[6] = StringDecoder7.D("\u041f\u042a\u042a\u0430\u0415\u043d\u041c\u03f9\u0413\u03fb\u03fb\u043c\u0403\u042e\u042d\u0431\u0405\u0421\u0421\u0426\u0440\u0407\u0436\u040a\u040a\u041d\u0440\u041f\u044a\u0445\u0415\u0434\u0435\u0413\u044d\u041a\u0416\u0433\u0413\u044b\u0452\u0441\u0420\u044d\u0442\u043b\u045e\u0459\u042f\u043b\u045f\u0469\u045e\u045b\u042c\u045b\u043c\u0448\u0440\u0441\u042b\u044f\u0454\u0450\u0468\u0430\u0475\u0445\u0465\u043b\u0473\u047a\u046f\u047e\u045f\u0475\u046c\u044c\u044d\u045c\u0474\u045a\u047b\u0466\u047d\u044a\u0460\u044c\u0448\u048a\u047d\u0448\u044f\u047c\u048e\u0475",
										(byte)3, 68);
						encryptedStrings[7] = StringDecoder7.B("\u00ba\u00f6\u00ee\u00ce\u00bf\u00c3\u00c4\u00be\u00c3\u00f1\u00f9\u00de\u00c8\u00d9\u00c3\u0108\u00f6\u00cd\u00d9\u00d0\u010d\u0100\u00d2\u010b\u0105\u00ef\u0110\u00d1\u00e7\u00f0\u00ee\u00e9\u010a\u0112\u00ee\u00d9\u00eb\u0104\u0111\u011a\u00e0\u00ff\u00f5\u00fe\u0125\u0108\u00de\u00f6\u010a\u0122\u0122\u0120\u0121\u012b\u0132\u0133\u00f2\u00f6\u0103\u0114\u0112\u0111\u013d\u010f\u011e\u0132\u0114\u0117\u010e\u013c\u0140\u012e\u0122\u0135\u00fa\u0136\u011b\u0140\u011b\u00ff\u0149\u0123\u012e\u010e\u0122\u0126\u013c\u0130\u0114\u0115\u0126\u0122\u0119\u012e\u0136\u0126",
										(byte)3, 66);
						encryptedStrings[8] = StringDecoder7.B("\u00e6\u00f1\u00f1\u00f7\u00dc\u0104\u00e3\u00c0\u00da\u00c2\u00c2\u0103\u00ca\u00f5\u00f4\u00f8\u00cc\u00e8\u00e8\u00ed\u0107\u00ce\u00fd\u00d1\u00d1\u00e4\u0107\u00e6\u0111\u010c\u00dc\u00fb\u00fc\u00da\u0114\u00e1\u00dd\u00fa\u00da\u0112\u0119\u0108\u00e7\u0114\u0109\u0102\u0125\u0120\u00f6\u0102\u0126\u0130\u0125\u0121\u012d\u0126\u011e\u00ef\u0101\u00f5\u0106\u013c\u0105\u0115\u010a\u0119\u0113\u0136\u011b\u0138\u0131\u012f\u0131\u0120\u00fa\u0138\u013f\u0103\u0147\u0103\u013a\u012e\u0125\u011a\u0129\u011b\u0118\u0119",
										(byte)3, 66);
						encryptedStrings[9] = StringDecoder7.B("\u00ba\u00f6\u00ee\u00ce\u00bf\u00c3\u00c4\u00be\u00c3\u00f1\u00f9\u00de\u00c8\u00d9\u00c3\u0108\u00f6\u00cd\u00d9\u00d0\u010d\u0100\u00d2\u010b\u0105\u00ef\u0110\u00d1\u00e7\u00f0\u00ee\u00e9\u010a\u0112\u00ee\u00d9\u00eb\u0104\u0111\u011a\u00e0\u00ff\u00f5\u00fe\u0125\u0108\u00de\u00f6\u010a\u0122\u0122\u0120\u0121\u0123\u0108\u00fd\u0128\u0120\u012e\u00f8\u0117\u0112\u00f5\u00f7\u0119\u013c\u012d\u0121\u0100\u0101\u0142\u0136\u013e\u013b\u0119\u013d\u013f\u013f\u0149\u013f\u014e\u0139\u0148\u010f\u0111\u012b\u0118\u0119",
										(byte)3, 66);
						encryptedStrings[10] = StringDecoder7.E("\u04f7\u0513\u04f5\u052b\u0533\u04ef\u0529\u050e\u0516\u0539\u04fb\u053f\u053a\u053c\u0512\u0501\u0529\u051d\u0542\u0528\u0540\u053b\u0512\u0513",
										(byte)3, 69);
						encryptedStrings[1 + 10] = StringDecoder7.F("\u04f4\u0530\u0528\u0508\u04f9\u04fd\u04fe\u04f8\u04fd\u052b\u0533\u0518\u0502\u0513\u04fd\u0542\u0530\u0507\u0513\u050a\u0547\u0536\u053e\u054e\u0530\u0522\u0521\u0524\u054f\u054e\u0535\u051f\u0518\u0516\u055b\u054f\u0539\u0552\u0536\u054c\u0538\u0533\u051b\u0560\u054f\u0558\u0566\u0565\u0527\u053d\u053f\u0528\u0568\u0560\u053c\u0527\u056e\u055c\u055b\u0550\u0573\u054e\u054a\u0568\u056d\u0563\u0571\u0549\u0569\u053d\u054c\u055a\u055b\u054c\u0539\u0547",
										(byte)3, 70);
						encryptedStrings[12] = StringDecoder7.C("\u03f6\u0412\u03f4\u042a\u0432\u03ee\u0428\u040d\u0415\u0438\u03fa\u043e\u0439\u043b\u0411\u0400\u0428\u041c\u0441\u0427\u043f\u043a\u0411\u0412",
										(byte)3, 67);
						encryptedStrings[13] = StringDecoder7.C("\u03f3\u042f\u0427\u0407\u03f8\u03fc\u03fd\u03f7\u03fc\u042a\u0432\u0417\u0401\u0412\u03fc\u0441\u042f\u0406\u0412\u0409\u0446\u0435\u043d\u044d\u042f\u0421\u0420\u0423\u044e\u044d\u0434\u041e\u0417\u0415\u045a\u044e\u0438\u0451\u0435\u044b\u0437\u0432\u041a\u045f\u044e\u0457\u0465\u0464\u0426\u043c\u043e\u0427\u0467\u045f\u043b\u0426\u046d\u045b\u045a\u044f\u0472\u044d\u0449\u0467\u046c\u0462\u0470\u0448\u0468\u043c\u044b\u0459\u045a\u044b\u0438\u0446",
										(byte)3, 67);
						encryptedStrings[14] = StringDecoder7.E("\u04f7\u0513\u04f5\u052b\u0533\u04ef\u0529\u050e\u0516\u0539\u04fb\u053f\u053a\u053c\u0512\u0501\u0529\u051d\u0542\u0528\u0540\u053b\u0512\u0513",
										(byte)3, 69);
						encryptedStrings[15] = StringDecoder7.A("\u00ba\u00f6\u00ee\u00ce\u00bf\u00c3\u00c4\u00be\u00c3\u00f1\u00f9\u00de\u00c8\u00d9\u00c3\u0108\u00f6\u00cd\u00d9\u00d0\u010d\u00fc\u0104\u0114\u00f6\u00e8\u00e7\u00ea\u0115\u0114\u00fb\u00e5\u00de\u00dc\u0121\u0115\u00ff\u0118\u00fc\u0112\u00fe\u00f9\u00e1\u0126\u0115\u011e\u012c\u012b\u00ed\u0103\u0105\u00ee\u012e\u0126\u0102\u00ed\u0134\u0122\u0121\u0116\u0139\u0114\u0110\u012e\u0133\u0129\u0137\u010f\u012f\u0103\u0112\u0120\u0121\u0112\u00ff\u010d",
										(byte)3, 65);
						break;
					}
					case 1: {
						encryptedStrings[0] = StringDecoder7.B("\u00d5\u00df\u00ca\u00bc\u00db\u00e3\u00b6\u0103\u0106\u00c1\u00fc\u00db\u00dc\u00e5\u00ec\u00e8\u00f6\u00de\u00ff\u0109\u00e9\u00f2\u0104\u0112\u0100\u00d2\u00f8\u0108\u00f9\u00e4\u011a\u00d4\u00ed\u00f5\u00f5\u00fc\u0114\u010e\u00da\u0115\u0127\u00de\u011a\u00e3\u00e5\u0102\u00ea\u00fd\u0117\u00e6\u00ea\u00e8\u0103\u0120\u00fd\u012d\u0109\u00ee\u00f0\u0129\u0123\u0130\u0109\u013e\u00f8\u0120\u012f\u012c\u013e\u012e\u0103\u0102\u011a\u011b\u0123\u0134\u0140\u0147\u0124\u0121\u013d\u0137\u013c\u014a\u012e\u0145\u0124\u0141\u013e\u014f\u0137\u0151\u0149\u0125\u0136\u0157\u0148\u012c\u0128\u0120\u0136\u012b\u014d\u0130\u0162\u0131\u0151\u0125\u0121\u0154\u013d\u016a\u013b\u0169\u012b\u0145\u0142\u012c\u0169\u0176\u0151\u0155\u0169\u0172\u0153\u0159\u0154\u0171",
										(byte)3, 66);
						encryptedStrings[1] = StringDecoder7.A("\u00ba\u00f6\u00ee\u00ce\u00bf\u00c3\u00c4\u00be\u00c3\u00f1\u00f6\u00c2\u00c9\u00c8\u00d8\u010d\u00fd\u0110\u010e\u00fd\u00e9\u0106\u00dc\u010a\u00ff\u00d5\u00f9\u00d6\u010c\u00f4\u0109\u00d7\u00d8\u00f9\u0108\u00f0\u0111\u00e1\u0111\u00f7\u0102\u00e2\u0122\u00ed",
										(byte)3, 65);
						encryptedStrings[2] = StringDecoder7.E("\u0520\u052b\u052b\u0531\u0516\u053e\u051d\u04fa\u0514\u04fc\u04fc\u053d\u0504\u052f\u052e\u0532\u0506\u0522\u0522\u0527\u0541\u0508\u0537\u050b\u050b\u051e\u0541\u0520\u054b\u0546\u0516\u0535\u0557\u0531\u0548\u052d\u0527\u0532\u053b\u051d\u052a\u0552\u0536\u0527",
										(byte)3, 69);
						encryptedStrings[3] = StringDecoder7.C("\u03f3\u042f\u0427\u0407\u03f8\u03fc\u03fd\u03f7\u03fc\u042a\u0432\u0417\u0401\u0412\u03fc\u0441\u042f\u0406\u0412\u0409\u0446\u0439\u040b\u0444\u043e\u0428\u0449\u040a\u0420\u0429\u0427\u0422\u0416\u0457\u0421\u042c\u0449\u042a\u0436\u0459\u041c\u0452\u0441\u0426",
										(byte)3, 67);
						encryptedStrings[4] = StringDecoder7.F("\u0520\u052b\u052b\u0531\u0516\u053e\u051d\u04fa\u0514\u04fc\u04fc\u053d\u0504\u052f\u052e\u0532\u0506\u0522\u0522\u0527\u0541\u0508\u0537\u050b\u050b\u051e\u0541\u0520\u054b\u0546\u0516\u0535\u0536\u0514\u054e\u051b\u0517\u0534\u0514\u054c\u0553\u0542\u0521\u054e\u0543\u053c\u055f\u055a\u0530\u053c\u0560\u056a\u055f\u055b\u052c\u052a\u0548\u0529\u0529\u0544\u0546\u0532\u0547\u0572\u052a\u0577\u0575\u052d\u0545\u053d\u0573\u054c\u055a\u0576\u057c\u053b\u053a\u0564\u055b\u055c\u0551\u0568\u0565\u0583\u054b\u0561\u0569\u054b\u0542\u058c\u0583\u0561\u058f\u056a\u0563\u0556",
										(byte)3, 70);
						encryptedStrings[5] = StringDecoder7.E("\u04f4\u0530\u0528\u0508\u04f9\u04fd\u04fe\u04f8\u04fd\u052b\u0533\u0518\u0502\u0513\u04fd\u0542\u0530\u0507\u0513\u050a\u0547\u053a\u050c\u0545\u053f\u0529\u054a\u050b\u0521\u052a\u0528\u0523\u0544\u054c\u0528\u0513\u0525\u053e\u054b\u0554\u051a\u0539\u052f\u0538\u055f\u0542\u0518\u0530\u0544\u055c\u055c\u055a\u055b\u055e\u0559\u053d\u0530\u0567\u054d\u0573\u0544\u054a\u0573\u0560\u0553\u0543\u0569\u0577\u0559\u0559\u054c\u0537\u0571\u0560\u0550\u056b\u054d\u0575\u057b\u0559\u0562\u0542\u0543\u0545\u0545\u057d\u057b\u054a\u0570\u0548\u058c\u058f\u058c\u0572\u054f\u0580",
										(byte)3, 69);
						encryptedStrings[6] = StringDecoder7.C("\u041f\u042a\u042a\u0430\u0415\u043d\u041c\u03f9\u0413\u03fb\u03fb\u043c\u0403\u042e\u042d\u0431\u0405\u0421\u0421\u0426\u0440\u0407\u0436\u040a\u040a\u041d\u0440\u041f\u044a\u0445\u0415\u0434\u0435\u0413\u044d\u041a\u0416\u0433\u0413\u044b\u0452\u0441\u0420\u044d\u0442\u043b\u045e\u0459\u042f\u043b\u045f\u0469\u045e\u045b\u042c\u045b\u043c\u0448\u0440\u0441\u042b\u044f\u0454\u0450\u0468\u0430\u0475\u0445\u0465\u043b\u0473\u047a\u046f\u047e\u045f\u0475\u046c\u044c\u044d\u045c\u0474\u045a\u047b\u0466\u047d\u044c\u0483\u0440\u045e\u0450\u0487\u0451\u045c\u048d\u045e\u044c\u046d\u044a\u0473\u0474\u046f\u0474\u045b\u0466\u0480\u0481\u0469\u0466",
										(byte)3, 67);
						encryptedStrings[7] = StringDecoder7.A("\u00ba\u00f6\u00ee\u00ce\u00bf\u00c3\u00c4\u00be\u00c3\u00f1\u00f9\u00de\u00c8\u00d9\u00c3\u0108\u00f6\u00cd\u00d9\u00d0\u010d\u0100\u00d2\u010b\u0105\u00ef\u0110\u00d1\u00e7\u00f0\u00ee\u00e9\u010a\u0112\u00ee\u00d9\u00eb\u0104\u0111\u011a\u00e0\u00ff\u00f5\u00fe\u0125\u0108\u00de\u00f6\u010a\u0122\u0122\u0120\u0121\u012b\u0132\u0133\u00f2\u00f6\u0103\u0114\u0112\u0111\u013d\u010f\u011e\u0132\u0114\u0117\u010e\u013c\u0140\u012e\u0122\u0135\u00fa\u0136\u011b\u0140\u011b\u00ff\u0149\u0123\u012e\u010e\u0122\u011f\u0129\u0114\u0131\u0154\u0134\u012f\u0133\u0131\u0148\u012e",
										(byte)3, 65);
						encryptedStrings[8] = StringDecoder7.C("\u041f\u042a\u042a\u0430\u0415\u043d\u041c\u03f9\u0413\u03fb\u03fb\u043c\u0403\u042e\u042d\u0431\u0405\u0421\u0421\u0426\u0440\u0407\u0436\u040a\u040a\u041d\u0440\u041f\u044a\u0445\u0415\u0434\u0435\u0413\u044d\u041a\u0416\u0433\u0413\u044b\u0452\u0441\u0420\u044d\u0442\u043b\u045e\u0459\u042f\u043b\u045f\u0469\u045e\u045a\u0466\u045f\u0457\u0428\u043a\u042e\u043f\u0475\u043e\u044e\u0443\u0452\u044c\u046f\u0454\u0471\u046a\u0468\u046a\u0459\u0433\u045b\u043a\u0474\u046d\u0441\u0446\u047b\u0473\u0459\u0474\u048a\u0451\u0452",
										(byte)3, 67);
						encryptedStrings[9] = StringDecoder7.C("\u03f3\u042f\u0427\u0407\u03f8\u03fc\u03fd\u03f7\u03fc\u042a\u0432\u0417\u0401\u0412\u03fc\u0441\u042f\u0406\u0412\u0409\u0446\u0439\u040b\u0444\u043e\u0428\u0449\u040a\u0420\u0429\u0427\u0422\u0443\u044b\u0427\u0412\u0424\u043d\u044a\u0453\u0419\u0438\u042e\u0437\u045e\u0441\u0417\u042f\u0443\u045b\u045b\u0459\u045a\u045c\u0441\u0436\u0461\u0459\u0467\u0431\u0450\u044b\u042e\u0430\u0452\u0475\u0466\u045a\u0439\u043a\u047b\u046f\u0477\u0474\u0452\u0460\u0474\u046f\u045c\u0460\u0475\u0443\u0447\u0447\u0457\u047a\u0451\u0452",
										(byte)3, 67);
						encryptedStrings[10] = StringDecoder7.E("\u04f7\u0513\u04f5\u052b\u0533\u04ef\u0529\u050e\u0516\u0539\u04fa\u052d\u051c\u0533\u052e\u0523\u0510\u0528\u0526\u051b\u0521\u0525\u0512\u0513",
										(byte)3, 69);
						encryptedStrings[1 + 10] = StringDecoder7.F("\u04f4\u0530\u0528\u0508\u04f9\u04fd\u04fe\u04f8\u04fd\u052b\u0533\u0518\u0502\u0513\u04fd\u0542\u0530\u0507\u0513\u050a\u0547\u0536\u053e\u054e\u0530\u0522\u0521\u0524\u054f\u054e\u0535\u051f\u0518\u0516\u055b\u054f\u0539\u0552\u0536\u054c\u0538\u0533\u051b\u0560\u054f\u0558\u0566\u0565\u0527\u053d\u053f\u0528\u0568\u0560\u053c\u0527\u056e\u055c\u055b\u0550\u0573\u054e\u054a\u0568\u0579\u0574\u056e\u0564\u053c\u055a\u057c\u057f\u054f\u055e\u0541\u0547",
										(byte)3, 70);
						encryptedStrings[12] = StringDecoder7.A("\u00bd\u00d9\u00bb\u00f1\u00f9\u00b5\u00ef\u00d4\u00dc\u00ff\u00c2\u00c0\u00d9\u00d5\u0103\u010c\u00ca\u00de\u00f0\u00fa\u00cf\u00db\u00d8\u00d9",
										(byte)3, 65);
						encryptedStrings[13] = StringDecoder7.E("\u04f4\u0530\u0528\u0508\u04f9\u04fd\u04fe\u04f8\u04fd\u052b\u0533\u0518\u0502\u0513\u04fd\u0542\u0530\u0507\u0513\u050a\u0547\u0536\u053e\u054e\u0530\u0522\u0521\u0524\u054f\u054e\u0535\u051f\u0518\u0516\u055b\u054f\u0539\u0552\u0536\u054c\u0538\u0533\u051b\u0560\u054f\u0558\u0566\u0565\u0527\u053d\u053f\u0528\u0568\u0560\u053c\u0527\u056e\u055c\u055b\u0550\u0573\u054e\u054a\u0568\u0537\u0546\u0565\u052d\u0538\u0570\u0530\u057b\u0572\u0560\u0556\u0547",
										(byte)3, 69);
						encryptedStrings[14] = StringDecoder7.D("\u03f6\u0412\u03f4\u042a\u0432\u03ee\u0428\u040d\u0415\u0438\u03fa\u03fd\u0423\u041e\u043e\u0411\u0426\u043b\u0412\u0420\u044b\u043a\u0411\u0412",
										(byte)3, 68);
						encryptedStrings[15] = StringDecoder7.D("\u03f3\u042f\u0427\u0407\u03f8\u03fc\u03fd\u03f7\u03fc\u042a\u0432\u0417\u0401\u0412\u03fc\u0441\u042f\u0406\u0412\u0409\u0446\u0435\u043d\u044d\u042f\u0421\u0420\u0423\u044e\u044d\u0434\u041e\u0417\u0415\u045a\u044e\u0438\u0451\u0435\u044b\u0437\u0432\u041a\u045f\u044e\u0457\u0465\u0464\u0426\u043c\u043e\u0427\u0467\u045f\u043b\u0426\u046d\u045b\u045a\u044f\u0472\u044d\u0449\u0467\u0443\u0432\u0474\u044c\u0467\u0469\u043a\u047f\u044e\u0459\u0451\u0446",
										(byte)3, 68);
						break;
					}
					case 2: {
						encryptedStrings[0] = StringDecoder7.D("\u03ff\u040c\u042d\u042a\u0412\u0412\u0405\u03fc\u0410\u0420\u041a\u0441\u041b\u0403\u043e\u0410\u041c\u0437\u041a\u0415\u0421\u041b\u043c\u041e\u044c\u044b\u0419\u0445\u044a\u041f\u0441\u0424",
										(byte)3, 68);
						break;
					}
					case 4: {
						encryptedStrings[0] = StringDecoder7.E("\u050e\u0531\u050b\u052e\u04f7\u051e\u0526\u050f\u052c\u051c\u0534\u0516\u0545\u0514\u0504\u0525\u051a\u0532\u0538\u0519\u0525\u0543\u052b\u0547\u0510\u051f\u0532\u0510\u0510\u052f\u051f\u0533",
										(byte)3, 69);
						break;
					}
				}
				step++;
			}
		} catch (Throwable undeclared) {
			// rethrow passes any failure out unchanged, checked or not. Inside the static
			// initializer it surfaces as ExceptionInInitializerError.
			throw rethrow(undeclared);
		}
	}

	// Bootstrap for the string call sites: binds each of them to a(int, long).
	private static Object c(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
		java.lang.Object result;
		try {
			// findStatic succeeds only if this descriptor matches the declared type of the target.
			// asType(type) then adapts the handle to the requested type, which Linkage.site checks
			// for an exact match.
			MethodType decryptMethodType = MethodType
					.fromMethodDescriptorString(
							StringDecoder7.E("\u04f5\u0517\u0519\u04f9\u051d\u053c\u0534\u054a\u0536\u0505\u0543\u0539\u0547\u0541\u050a\u052f\u0551\u0550\u0548\u054e\u0548\u051d", (byte)17, 69),
							ProxyMessenger.class.getClassLoader());
			// name takes part only in the failure message. Cells that use the same name still get
			// separate call sites, because each cell links on its own.
			CallSite callSite = new MutableCallSite(
					lookup.findStatic(ProxyMessenger.class, new String(new byte[]{97}, StandardCharsets.UTF_8), decryptMethodType).asType(type));
			result = callSite;
		} catch (Exception e) {
			// Any lookup or type failure becomes a RuntimeException naming the site, and
			// Linkage.site wraps it in BootstrapMethodError.
			String message = StringDecoder7.D("\u044b\u0458\u0457\u041a\u045a\u0456\u0451\u045a\u0465\u0454\u0421\u045f\u0463\u045c\u045f\u0465\u0427\u07b0\u07c0\u07c4\u07be\u0798\u07c5\u07b2\u07a9\u07b3\u07aa\u043d", (byte)17, 68)
					+ name + StringDecoder7.E("\u0507", (byte)17, 69) + type.toString();
			throw new RuntimeException(message, e);
		}
		return result;
	}

	private static int tertiaryParamIndex;
	private static int warmUpAgainIndex;
	private static long stringKeySeed;
	private static long tertiaryClassMissingSalt;
	private static long secondaryClassNameKey;
	private static final Class<?> primaryConnectionClass;
	private static int tertiaryClassNameIndex;
	private static long tertiaryClassNameKey;
	private static long primaryMethodNameKey;
	private static long secondaryMethodMissingKey;
	private static long tertiaryClassNameSalt;
	private static long primaryClassNameSalt;
	private static int tertiaryMethodMissingMask;
	private static String[] encryptedStrings;
	private static int warmUpAgainMask;
	private static int secondaryMethodNameIndex;
	private static int secondaryParamCount;
	private static int tertiaryClassMissingIndex;
	private static long primaryMethodMissingKey;
	private static long tertiaryMethodNameKey;
	private static int decryptedCount;
	private static long sendFailedSalt;
	private static int primaryClassMissingIndex;
	private static int secondaryAliasCount;
	private static int secondaryParamIndex;
	private static int secondaryClassNameIndex;
	private static int sendArgIndex;
	private static int unsupportedConnectionMask;
	private static final Class<?> secondaryConnectionClass;
	private static int sendFailedIndex;
	private static final Class<?> tertiaryConnectionClass;
	private static int tertiaryMethodNameIndex;
	private static int encryptedCount;
	/**
	 * This works out to 0, because both shifts of 0 give 0.
	 */
	private static int unsupportedConnectionIndex = 0 >>> 226 | 0 << -226;
	private static int secondaryMethodMissingIndex;
	private static long secondaryMethodNameKey;
	private static int tertiaryParamCount;
	private static long secondaryClassMissingKey;
	private static final Method tertiaryMessageMethod;
	private static long tertiaryMethodNameSalt;
	private static long primaryMethodMissingSalt;
	private static int primaryClassNameIndex;
	private static int warmUpIndex;
	private static int tertiaryAliasCount;
	private static int secondaryMethodNameMask;
	private static long tertiaryClassMissingKey;
	private static int secondaryClassMissingIndex;
	private static long warmUpKey;
	private static final Method primaryMessageMethod;
	private static long primaryMethodNameSalt;
	private static long unsupportedConnectionKey;
	private static String[] decryptedStrings;
	private static int primaryParamCount;
	private static int primaryAliasCount;
	private static long primaryClassNameKey;
	private static long warmUpAgainKey;
	private static long primaryClassMissingKey;
	private static int primaryMethodNameIndex;
	private static final Method secondaryMessageMethod;
	private static int sendArgCount;
	private static int tertiaryMethodMissingIndex;
	private static int primaryMethodMissingIndex;
	private static long sendFailedKey;
	private static int primaryParamIndex;
	private static long tertiaryMethodMissingKey;

	static {
		// unsupportedConnectionMask works out to -1, so the & in sendMessage leaves index 0
		// unchanged. The other masks below are also -1.
		unsupportedConnectionMask = -1 >>> 123 | -1 << ~123 + 1;
		unsupportedConnectionKey = Long.reverse(-737178936476587717L);
		// The rotations and reversals reduce to small ints. sendArgCount is 2^21 rotated right by
		// 21, which is 1. sendArgIndex is 0. sendFailedIndex is 2^30 rotated left by 2, which is
		// 1. The slots are used as follows: 0 for the unsupported-connection message, 1 for the
		// send-failure message, 2 and 3 for the warm-up calls, 4 to 9 for class names and their
		// not-found messages, and 10 to 15 for method names and their not-found messages.
		sendArgCount = 2097152 >>> 85 | 2097152 << -85;
		sendArgIndex = Integer.reverse(0);
		sendFailedIndex = (1073741824 >>> 254 | 1073741824 << -254) & ~0;
		sendFailedKey = Long.reverse(3730391893874944315L);
		sendFailedSalt = Long.reverse(-4179340454199820288L);
		decryptedCount = 4096 >>> 168 | 4096 << ~168 + 1;
		encryptedCount = Integer.reverse(134217728);
		warmUpIndex = Integer.reverse(1073741824);
		warmUpKey = Long.reverse(-737178936476587717L);
		warmUpAgainIndex = Integer.reverse(-1073741824);
		warmUpAgainMask = -1 >>> 94 | -1 << ~94 + 1;
		warmUpAgainKey = Long.reverse(-737178936476587717L);
		primaryClassNameIndex = Integer.reverse(536870912);
		primaryClassNameKey = Long.reverse(3730391893874944315L);
		primaryClassNameSalt = Long.reverse(-4179340454199820288L);
		primaryAliasCount = 0 >>> 57 | 0 << ~57 + 1;
		primaryClassMissingIndex = 10240 >>> 139 | 10240 << ~139 + 1;
		primaryClassMissingKey = Long.reverse(-737178936476587717L);
		secondaryClassNameIndex = Integer.reverse(1610612736);
		secondaryClassNameKey = Long.reverse(-737178936476587717L);
		secondaryAliasCount = 0 >>> 228 | 0 << ~228 + 1;
		secondaryClassMissingIndex = Integer.reverse(-536870912);
		secondaryClassMissingKey = Long.reverse(-737178936476587717L);
		tertiaryClassNameIndex = (2048 >>> 200 | 2048 << ~200 + 1) & ~0;
		tertiaryClassNameKey = Long.reverse(3730391893874944315L);
		tertiaryClassNameSalt = Long.reverse(-4179340454199820288L);
		tertiaryAliasCount = Integer.reverse(0);
		tertiaryClassMissingIndex = 1207959552 >>> 91 | 1207959552 << -91;
		tertiaryClassMissingKey = Long.reverse(3730391893874944315L);
		tertiaryClassMissingSalt = Long.reverse(-4179340454199820288L);
		primaryMethodNameIndex = 5 >>> 31 | 5 << -31;
		primaryMethodNameKey = Long.reverse(3730391893874944315L);
		primaryMethodNameSalt = Long.reverse(-4179340454199820288L);
		primaryParamCount = (8192 >>> 237 | 8192 << -237) & ~0;
		primaryParamIndex = Integer.reverse(0);
		primaryMethodMissingIndex = (-1073741822 >>> 190 | -1073741822 << ~190 + 1) & ~0;
		primaryMethodMissingKey = Long.reverse(3730391893874944315L);
		primaryMethodMissingSalt = Long.reverse(-4179340454199820288L);
		secondaryMethodNameIndex = Integer.reverse(805306368);
		secondaryMethodNameMask = Integer.reverse(-1);
		secondaryMethodNameKey = Long.reverse(-737178936476587717L);
		secondaryParamCount = (4 >>> 226 | 4 << ~226 + 1) & ~0;
		secondaryParamIndex = 0 >>> 80 | 0 << ~80 + 1;
		secondaryMethodMissingIndex = Integer.reverse(-1342177280);
		secondaryMethodMissingKey = Long.reverse(-737178936476587717L);
		tertiaryMethodNameIndex = Integer.reverse(1879048192);
		tertiaryMethodNameKey = Long.reverse(3730391893874944315L);
		tertiaryMethodNameSalt = Long.reverse(-4179340454199820288L);
		tertiaryParamCount = 64 >>> 6 | 64 << ~6 + 1;
		tertiaryParamIndex = Integer.reverse(0);
		tertiaryMethodMissingIndex = 2013265920 >>> 59 | 2013265920 << ~59 + 1;
		tertiaryMethodMissingMask = -1 >>> 155 | -1 << ~155 + 1;
		tertiaryMethodMissingKey = Long.reverse(-737178936476587717L);
		// Both tables must exist before loadEncryptedStrings and before any decrypt call. Each
		// count works out to 16: 4096 rotated right by 168 mod 32, which is 8 bits, gives 16, and
		// reversing bit 27 gives bit 4.
		decryptedStrings = new String[decryptedCount];
		encryptedStrings = new String[encryptedCount];
		loadEncryptedStrings();
		// Decrypting slots 2 and 3 here links cells 0, 1 and 2 and fills their cache entries
		// early. The returned text is discarded, and any failure aborts class initialization.
		decryptWarmUp(warmUpIndex, warmUpKey);
		decryptWarmUpAgain(warmUpAgainIndex & warmUpAgainMask, warmUpAgainKey);
		// A null from classForName counts as not found. The alias array has length 0. Throwing
		// here fails class initialization, and later uses of ProxyMessenger then fail with
		// NoClassDefFoundError. The checks run in order, so a missing first class hides problems
		// with the later ones.
		if ((primaryConnectionClass = ReflectionChecks.findClass(decryptPrimaryClassName(primaryClassNameIndex,
				primaryClassNameKey ^ primaryClassNameSalt), new String[primaryAliasCount])) == null) {
			throw new IllegalArgumentException(decryptPrimaryClassMissing(primaryClassMissingIndex, primaryClassMissingKey));
		}
		if ((secondaryConnectionClass = ReflectionChecks.findClass(decryptSecondaryClassName(secondaryClassNameIndex, secondaryClassNameKey),
				new String[secondaryAliasCount])) == null) {
			throw new IllegalArgumentException(decryptSecondaryClassMissing(secondaryClassMissingIndex, secondaryClassMissingKey));
		}
		if ((tertiaryConnectionClass = ReflectionChecks.findClass(decryptTertiaryClassName(tertiaryClassNameIndex,
				tertiaryClassNameKey ^ tertiaryClassNameSalt), new String[tertiaryAliasCount])) == null) {
			throw new IllegalArgumentException(decryptTertiaryClassMissing(tertiaryClassMissingIndex, tertiaryClassMissingKey ^ tertiaryClassMissingSalt));
		}
		// Each static final is assigned exactly once, inside its if condition, which satisfies
		// Java's definite-assignment rule for static finals.
		Class primaryOwner = primaryConnectionClass;
		String primaryName = decryptPrimaryMethodName(primaryMethodNameIndex, primaryMethodNameKey ^ primaryMethodNameSalt);
		// primaryParamCount is 1 and primaryParamIndex is 0, so this looks for a method with a
		// single Component parameter. The secondary and tertiary lookups below work the same way.
		Class[] primaryParameters = new Class[primaryParamCount];
		primaryParameters[primaryParamIndex] = Component.class;
		if ((primaryMessageMethod = ReflectionHelper.findMethod(primaryOwner, primaryName, primaryParameters)) == null) {
			// The message is the decrypted text followed by the class's toString.
			throw new IllegalArgumentException(decryptPrimaryMethodMissing(primaryMethodMissingIndex,
					primaryMethodMissingKey ^ primaryMethodMissingSalt) + primaryConnectionClass);
		}
		Class secondaryOwner = secondaryConnectionClass;
		String secondaryName = decryptSecondaryMethodName(secondaryMethodNameIndex & secondaryMethodNameMask, secondaryMethodNameKey);
		Class[] secondaryParameters = new Class[secondaryParamCount];
		secondaryParameters[secondaryParamIndex] = Component.class;
		if ((secondaryMessageMethod = ReflectionHelper.findMethod(secondaryOwner, secondaryName, secondaryParameters)) == null) {
			throw new IllegalArgumentException(decryptSecondaryMethodMissing(secondaryMethodMissingIndex, secondaryMethodMissingKey)
					+ secondaryConnectionClass);
		}
		Class tertiaryOwner = tertiaryConnectionClass;
		String tertiaryName = decryptTertiaryMethodName(tertiaryMethodNameIndex, tertiaryMethodNameKey ^ tertiaryMethodNameSalt);
		Class[] tertiaryParameters = new Class[tertiaryParamCount];
		tertiaryParameters[tertiaryParamIndex] = Component.class;
		if ((tertiaryMessageMethod = ReflectionHelper.findMethod(tertiaryOwner, tertiaryName, tertiaryParameters)) == null) {
			throw new IllegalArgumentException(decryptTertiaryMethodMissing(tertiaryMethodMissingIndex & tertiaryMethodMissingMask,
					tertiaryMethodMissingKey) + tertiaryConnectionClass);
		}
	}

	// Invokes the component method that matches the connection's implementation class.
	static void sendMessage(InboundConnection connection, Component component) {
		Method sendMethod;
		// A null connection throws NullPointerException here. isAssignableFrom matches when the
		// connection's runtime class is the stored class or a subtype of it. The checks run in
		// order, and the first match picks the method.
		if (primaryConnectionClass.isAssignableFrom(connection.getClass())) {
			sendMethod = primaryMessageMethod;
		} else if (secondaryConnectionClass.isAssignableFrom(connection.getClass())) {
			sendMethod = secondaryMessageMethod;
		} else {
			if (!tertiaryConnectionClass.isAssignableFrom(connection.getClass())) {
				// getCanonicalName returns null for anonymous and local classes, and the message
				// then ends in "null".
				String message = decryptUnsupportedConnection(unsupportedConnectionIndex & unsupportedConnectionMask, unsupportedConnectionKey)
						+ connection.getClass().getCanonicalName();
				throw new IllegalArgumentException(message);
			}
			sendMethod = tertiaryMessageMethod;
		}
		try {
			// The argument array has one element, with component at slot 0. A null component is
			// passed on to the target unchanged.
			Object[] arguments = new Object[sendArgCount];
			arguments[sendArgIndex] = component;
			sendMethod.invoke(connection, arguments);
		} catch (IllegalAccessException | InvocationTargetException e) {
			// Exceptions thrown by the target arrive wrapped in InvocationTargetException and are
			// wrapped again here. An IllegalArgumentException from invoke itself is not caught and
			// propagates.
			throw new RuntimeException(decryptSendFailed(sendFailedIndex, sendFailedKey ^ sendFailedSalt) + connection, e);
		}
		return;
	}

	/**
	 * Throws the given Throwable as unchecked through erasure, so checked exceptions pass without
	 * a throws clause. The RuntimeException return type only lets callers write throw
	 * rethrow(...); the method never returns.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static String decryptWarmUp(int index, long key) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				// A failed link is stored as well, so every later call to this method rethrows the
				// same LinkageError and never tries to link again. Linkage.site wraps non-Error
				// failures in BootstrapMethodError, which is a LinkageError, so they are caught
				// here too.
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the call to match (int, long)String exactly. The String cast fixes
			// the return type, and dropping it or changing an argument type throws
			// WrongMethodTypeException.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// Cell 1 caches the handle to c, which every site uses. A ReflectiveOperationException
		// becomes the matching LinkageError, so this failure is cached like the others.
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup().findStatic(ProxyMessenger.class, "c", bootstrapType()),
						null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * This must match the parameters of c exactly, or findStatic fails.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * This must match a(int, long) and the casts at each invokeExact call.
	 */
	private static MethodType decryptType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String decryptWarmUpAgain(int index, long key) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptPrimaryClassName(int index, long key) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptPrimaryClassMissing(int index, long key) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptSecondaryClassName(int index, long key) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptSecondaryClassMissing(int index, long key) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptTertiaryClassName(int index, long key) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptTertiaryClassMissing(int index, long key) {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptPrimaryMethodName(int index, long key) {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptPrimaryMethodMissing(int index, long key) {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptSecondaryMethodName(int index, long key) {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptSecondaryMethodMissing(int index, long key) {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptTertiaryMethodName(int index, long key) {
		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptTertiaryMethodMissing(int index, long key) {
		Linkage linked = Linkage.cells.get(14);
		if (linked == null) {
			try {
				linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 15 reuses the site name of cell 0, and cell 16 reuses that of cell 2, but each keeps
	 * its own call site.
	 */
	private static String decryptUnsupportedConnection(int index, long key) {
		Linkage linked = Linkage.cells.get(15);
		if (linked == null) {
			try {
				linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(15, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptSendFailed(int index, long key) {
		Linkage linked = Linkage.cells.get(16);
		if (linked == null) {
			try {
				linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(16, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	// Lazily resolved call site or handle, cached once per cell.
	private static final class Linkage {
		/**
		 * Each method owns one cell: cells 0 and 2 to 16 hold call sites and cell 1 holds the
		 * bootstrap handle. The size, 17, must cover the highest cell that is used.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * The first Linkage stored for a cell wins. A thread that loses the race drops the value
		 * it built and returns the stored one, so every caller of a cell sees the same call site
		 * or the same error.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A stored error is rethrown on every call.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * arguments are (lookup, name, type). The result must be a CallSite whose target type
		 * equals arguments[2]. Otherwise ClassCastException or WrongMethodTypeException is thrown
		 * and wrapped below.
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
		 * Requires a bootstrap with at least two parameters, the first of them a Lookup.
		 * arguments[2] must be a Class, and identity(...).invoke casts the bootstrap result to it.
		 * A failed cast is wrapped as BootstrapMethodError.
		 */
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

		/**
		 * Maps a reflective failure to the matching LinkageError so it fits the error slot of a
		 * Linkage. IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
		 * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
		 * else becomes IncompatibleClassChangeError. A cause that already is a LinkageError is
		 * returned as it is.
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
			// The new error is built without a cause, so initCause can run once here. The
			// underlying cause is preferred over the wrapper.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Same unchecked rethrow as rethrow(Throwable). It never returns.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
