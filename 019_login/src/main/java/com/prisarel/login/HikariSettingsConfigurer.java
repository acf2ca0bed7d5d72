package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HikariSettingsConfigurer extends AbstractConfigurer {
   
	private static long keyLong01;
	private static int keyInt01;
	private static int keyInt02;
	private static long keyLong02;
	private static long keyLong03;
	private static int keyInt03;
	private static long keyLong04;
	private static int keyInt04;
	private static long keyLong05;
	private static long keyLong06;
	private static long keyLong07;
	private static long keyLong08;
	private static long keyLong09;
	private static int keyInt05;
	private static long keyLong10;
	private static long keyLong11;
	private static int keyInt06;
	private static String[] decodedStrings;
	private static long keyLong12;
	private static int keyInt07;
	private static long keyLong13;
	private static long keyLong14;
	private static long keyLong15;
	private static int keyInt08;
	private static long keyLong16;
	private static long keyLong17;
	private static int keyInt09;
	private static int keyInt10;
	private static int keyInt11;
	private static int keyInt12;
	private static long keyLong18;
	private static int keyInt13;
	private static int keyInt14;
	private static long keyLong19;
	private static int keyInt15;
	private static int keyInt16;
	private static long keyLong20;
	private static long keyLong21;
	private static long keyLong22;
	private static long keyLong23;
	private static int keyInt17;
	private static long keyLong24;
	private static int keyInt18;
	private static long keyLong25;
	private static long keyLong26;
	private static int keyInt19;
	private static int keyInt20;
	private static long keyLong27;
	private static long keyLong28;
	private static int keyInt21;
	private static int keyInt22;
	private static long keyLong29;
	private static long keyLong30;
	private static int keyInt23;
	private static long keyLong31;
	private static int keyInt24;
	private static int keyInt25;
	private static int keyInt26;
	private static int keyInt27;
	private static long keyLong32;
	private static long keyLong33;
	private static int keyInt28;
	private static long keyLong34;
	private static long keyLong35;
	private static long keyLong36;
	private static long keyLong37;
	private static long keyLong38;
	private static long keyLong39;
	private static long keyLong40;
	private static int keyInt29;
	private static long keyLong41;
	private static int keyInt30;
	private static int keyInt31;
	private static long keyLong42;
	private static String[] encodedStrings;
	private static int keyInt32;
	private static long keyLong43;
	private static int keyInt33;
	private static int keyInt34;
	/**
	 * Rotating 0 gives 0, so zeroSlot selects table entry 0, which driverClassName reads.
	 */
	private static int zeroSlot = (0 >>> 253 | (0 << ~253 + 1)) & ~0;
	private static int keyInt35;
	private static long keyLong44;

	static {
		// The longs come from three constants only. Every XOR pair combines the reverse of
		// 5784518116226458801L with the reverse of 7205759403792793600L, and every single seed is
		// the reverse of 3766905483164476593L. Every site therefore passes one of two seeds.
		keyLong01 = Long.reverse(5784518116226458801L);
		keyLong30 = Long.reverse(7205759403792793600L);
		keyInt09 = Integer.reverse(-2147483648);
		keyLong25 = Long.reverse(5784518116226458801L);
		keyLong05 = Long.reverse(7205759403792793600L);
		keyInt27 = Integer.reverse(1073741824);
		// Rotating or reversing -1 always gives -1. So keyInt26, keyInt15, keyInt25, keyInt01,
		// keyInt30 and keyInt24 are all -1, and each & with one of them leaves the other operand
		// unchanged.
		keyInt26 = (-1 >>> 113 | (-1 << ~113 + 1)) & ~0;
		keyLong34 = Long.reverse(3766905483164476593L);
		keyInt33 = Integer.reverse(-1073741824);
		keyLong10 = Long.reverse(5784518116226458801L);
		keyLong08 = Long.reverse(7205759403792793600L);
		// Each x >>> n | x << -n (or ~n + 1, which equals -n) is a right rotation by n mod 32.
		// Here 16777216 is bit 24 and 246 mod 32 = 22, so keyInt02 = 4.
		keyInt02 = 16777216 >>> 246 | (16777216 << -246);
		keyInt15 = Integer.reverse(-1);
		keyLong14 = Long.reverse(3766905483164476593L);
		keyInt32 = 160 >>> 69 | (160 << ~69 + 1);
		keyLong41 = Long.reverse(3766905483164476593L);
		keyInt20 = Integer.reverse(1610612736);
		keyLong32 = Long.reverse(5784518116226458801L);
		keyLong22 = Long.reverse(7205759403792793600L);
		keyInt12 = Integer.reverse(-536870912);
		keyLong36 = Long.reverse(5784518116226458801L);
		keyLong28 = Long.reverse(7205759403792793600L);
		keyInt22 = (32 >>> 130 | (32 << ~130 + 1)) & ~0;
		keyLong12 = Long.reverse(3766905483164476593L);
		keyInt34 = (4608 >>> 201 | (4608 << -201)) & ~0;
		keyLong37 = Long.reverse(5784518116226458801L);
		keyLong39 = Long.reverse(7205759403792793600L);
		keyInt03 = Integer.reverse(1342177280);
		keyLong40 = Long.reverse(5784518116226458801L);
		keyLong31 = Long.reverse(7205759403792793600L);
		keyInt23 = Integer.reverse(-805306368);
		keyLong13 = Long.reverse(3766905483164476593L);
		keyInt14 = Integer.reverse(805306368);
		keyLong04 = Long.reverse(5784518116226458801L);
		keyLong03 = Long.reverse(7205759403792793600L);
		keyInt28 = Integer.reverse(-1342177280);
		keyInt25 = Integer.reverse(-1);
		keyLong35 = Long.reverse(3766905483164476593L);
		keyInt11 = Integer.reverse(1879048192);
		keyLong44 = Long.reverse(5784518116226458801L);
		keyLong19 = Long.reverse(7205759403792793600L);
		keyInt31 = Integer.reverse(-268435456);
		keyLong17 = Long.reverse(5784518116226458801L);
		keyLong06 = Long.reverse(7205759403792793600L);
		keyInt35 = (512 >>> 69 | (512 << ~69 + 1)) & ~0;
		keyInt01 = Integer.reverse(-1);
		keyLong18 = Long.reverse(3766905483164476593L);
		keyInt29 = Integer.reverse(-2013265920);
		keyLong20 = Long.reverse(5784518116226458801L);
		keyLong11 = Long.reverse(7205759403792793600L);
		keyInt08 = 536870913 >>> 220 | (536870913 << ~220 + 1);
		keyInt30 = Integer.reverse(-1);
		keyLong23 = Long.reverse(3766905483164476593L);
		keyInt18 = 19922944 >>> 20 | (19922944 << -20);
		keyLong15 = Long.reverse(3766905483164476593L);
		keyInt19 = Integer.reverse(671088640);
		keyInt24 = -1 >>> 98 | (-1 << ~98 + 1);
		keyLong26 = Long.reverse(3766905483164476593L);
		keyInt06 = (172032 >>> 141 | (172032 << ~141 + 1)) & ~0;
		keyLong38 = Long.reverse(3766905483164476593L);
		keyInt10 = -1073741822 >>> 125 | (-1073741822 << ~125 + 1);
		keyLong42 = Long.reverse(5784518116226458801L);
		keyLong33 = Long.reverse(7205759403792793600L);
		keyInt17 = Integer.reverse(-402653184);
		keyLong29 = Long.reverse(5784518116226458801L);
		keyLong02 = Long.reverse(7205759403792793600L);
		keyInt13 = Integer.reverse(402653184);
		keyLong27 = Long.reverse(5784518116226458801L);
		keyLong24 = Long.reverse(7205759403792793600L);
		keyInt05 = (204800 >>> 141 | (204800 << ~141 + 1)) & ~0;
		keyLong09 = Long.reverse(5784518116226458801L);
		keyLong16 = Long.reverse(7205759403792793600L);
		keyInt07 = 26 >>> 128 | (26 << -128);
		keyLong21 = Long.reverse(3766905483164476593L);
		keyInt04 = (113246208 >>> 86 | (113246208 << ~86 + 1)) & ~0;
		keyLong43 = Long.reverse(3766905483164476593L);
		keyInt16 = Integer.reverse(939524096);
		keyInt21 = (112 >>> 130 | (112 << -130)) & ~0;
		// Both tables hold 28 entries. keyInt16 is Integer.reverse(0x38000000), which moves bits
		// 27 to 29 down to bits 2 to 4, giving 0x1C = 28. keyInt21 rotates 112 right by 130, and
		// 130 mod 32 = 2, so 112 >>> 2 = 28.
		decodedStrings = new String[keyInt16];
		encodedStrings = new String[keyInt21];
		// Must run after both arrays are created, because it writes into encodedStrings. Above
		// them it would throw NullPointerException during class initialization.
		loadEncryptedStrings();
	}
   
	private HikariSettingsConfigurer(DriverType<?> DbConfig, MessageFactory ConnectionSettings, Consumer<HikariConfig> consumer,
	      ConfigSource2 ConnectionModeKey) {
		// The mode is always REMOTE. Instances come only from the static factories, since the
		// constructor is private.
		super(AuthMode.REMOTE, DbConfig, ConnectionSettings, consumer, ConnectionModeKey);
	}

	@Override
	protected void applyConfig(HikariConfig config, MessageFactory ConnectionSettings) {
		// Driver and URL come from this class's overrides. Username and password are copied from
		// the settings as given, null included.
		config.setDriverClassName(this.driverClassName());
		config.setJdbcUrl(this.buildJdbcUrl(ConnectionSettings));
		config.setUsername(ConnectionSettings.username());
		config.setPassword(ConnectionSettings.password());
	}
	
	// Fills the encoded string table that a(int, long) decrypts on demand.
	private static void loadEncryptedStrings() {
		try {
			keyLong07 = -8275717962208550390L;
			long key = keyLong07 ^ 0x5cb8b64824f0471L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (10 + 58), (byte) (25 + 44),
					(byte) (6 + 77), (byte) (28 + 19), 67, (byte) (25 + 41), (byte) (21 + 46), (byte) (28 + 19), 80,
					(byte) (33 + 42), (byte) (32 + 35), (byte) (34 + 49), (byte) (50 + 3), (byte) (11 + 69),
					(byte) (56 + 41), (byte) (19 + 81), (byte) (22 + 78), (byte) (37 + 68), (byte) (53 + 57),
					(byte) (78 + 25) }, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (52 + 17), 83 }, StandardCharsets.UTF_8));

			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				// Shifting left by i * 8 and then unsigned right by 56 leaves byte i counted from
				// the top, as in a().
				keyBytes[i] = (byte) (key << (i * 8) >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

			for (int index = 0, count = 1; index < count; index++) {
				switch (index) {
					// Case 0 writes all 28 entries, indexes 0 to 27.
					case 0:
						encodedStrings[0] = StringDecoder7.C("\u051f\u0522\u051e\u04fc\u04f2\u0515\u052b\u0536\u0502\u0503\u0523\u053a\u0530\u050f\u050e\u0527\u050e\u051f\u052e\u0513\u0517\u050e\u050f\u0507\u0512\u053c\u053a\u04fd\u051c\u0503\u0542\u052c\u052d\u050a\u0551\u050c\u054e\u050d\u0544\u0544\u0533\u0522\u054d\u0511\u0532\u054d\u0558\u052f\u0553\u0558\u0556\u0534\u0542\u0556\u0561\u0566\u0522\u0544\u055a\u054b\u052b\u052d\u0520\u056a", (byte) 86, 67);
						encodedStrings[1] = StringDecoder7.C("\u0504\u0527\u0500\u0533\u0506\u04ee\u051f\u050a\u0500\u0529\u052b\u0517\u053d\u052c\u0512\u051e\u0529\u04fb\u04fb\u052d\u0533\u0533\u050a\u050b", (byte) 86, 67);
						encodedStrings[2] = StringDecoder7.C("\u0506\u051d\u04eb\u0508\u052a\u04f3\u050e\u0530\u050b\u0511\u04f5\u04ff", (byte) 86, 67);
						encodedStrings[3] = StringDecoder7.B("\u0179\u0170\u017e\u0163\u0179\u0175\u019e\u01a5\u019c\u017f\u0182\u0173", (byte) 86, 66);
						encodedStrings[4] = StringDecoder7.B("\u017c\u019e\u018f\u0180\u0184\u017d\u019d\u0188\u016a\u019d\u0168\u0187\u01ae\u01a6\u0187\u0180\u0188\u0195\u01a6\u01b2\u0186\u01b7\u017e\u017f", (byte) 86, 66);
						encodedStrings[5] = StringDecoder7.A("\u01a5\u01a3\u0180\u017d\u017b\u017f\u0182\u01a9\u0162\u0199\u017e\u0173", (byte) 86, 65);
						encodedStrings[6] = StringDecoder7.B("\u015f\u017b\u0185\u0161\u01a6\u0191\u0177\u015d\u0162\u01a0\u0196\u016a\u016a\u01ad\u016c\u01a0\u0171\u01b0\u01b3\u0172\u01a9\u018e\u0182\u019b\u01b8\u01b1\u0190\u01b2\u0188\u01a1\u017f\u0182", (byte) 86, 66);
						encodedStrings[7] = StringDecoder7.B("\u0197\u01a3\u0164\u0195\u0191\u0161\u019a\u01aa\u0182\u0181\u017a\u0173", (byte) 86, 66);
						encodedStrings[8] = StringDecoder7.F("\u0546\u0562\u056c\u0548\u058d\u0578\u055e\u0544\u0549\u0587\u057d\u0595\u055f\u058e\u0577\u055a\u055b\u055b\u0599\u0577\u0590\u059a\u057a\u0595\u058b\u057c\u057c\u0560\u0587\u0561\u057a\u0576", (byte) 86, 70);
						encodedStrings[9] = StringDecoder7.A("\u0183\u0157\u0175\u0191\u01a5\u0175\u01ab\u019e\u019f\u0180\u0198\u0173", (byte) 86, 65);
						encodedStrings[10] = StringDecoder7.F("\u058c\u055c\u0547\u055f\u0558\u0564\u057d\u0581\u0588\u0546\u055d\u058d\u0591\u0558\u056f\u056c\u059b\u057d\u057a\u0554\u056b\u056b\u0576\u055a\u0575\u0574\u056e\u059a\u05a8\u0596\u05a7\u0566", (byte) 86, 70);
						encodedStrings[11] = StringDecoder7.E("\u058c\u058a\u0567\u0564\u0562\u0566\u0569\u0590\u0549\u0580\u0565\u055a", (byte) 86, 69);
						encodedStrings[12] = StringDecoder7.D("\u050c\u0512\u0503\u0501\u0503\u0524\u050b\u0516\u0508\u051a\u0531\u053a\u04f6\u0517\u050c\u04fb\u051b\u052f\u0502\u04fd\u051f\u051c\u0537\u0503\u0521\u0536\u0508\u0519\u0514\u052e\u053b\u0539", (byte) 86, 68);
						encodedStrings[13] = StringDecoder7.C("\u0531\u052f\u050c\u0509\u0507\u050b\u050e\u0535\u04ee\u0525\u050a\u04ff", (byte) 86, 67);
						encodedStrings[14] = StringDecoder7.F("\u057e\u055f\u0588\u0588\u0565\u057d\u058c\u0584\u056b\u055d\u0595\u054c\u058c\u0596\u0596\u0575\u0577\u0573\u0577\u0596\u055b\u0594\u05a1\u05a2\u059f\u057a\u0581\u05a3\u059e\u0595\u0578\u0582\u056a\u0568\u05aa\u0583\u056f\u0582\u05a2\u059f\u0573\u0594\u0589\u057a", (byte) 86, 70);
						encodedStrings[15] = StringDecoder7.A("\u01a5\u01a3\u0180\u017d\u017b\u017f\u0182\u01a9\u0162\u0199\u017e\u0173", (byte) 86, 65);
						encodedStrings[16] = StringDecoder7.E("\u055b\u0543\u0555\u0547\u058a\u0562\u0561\u054c\u0583\u058c\u0596\u0577\u0585\u058e\u0551\u058b\u058f\u0584\u056e\u0573\u0569\u058f\u058e\u0570\u059c\u058e\u0593\u0564\u057f\u0593\u05a5\u0561", (byte) 86, 69);
						encodedStrings[17] = StringDecoder7.C("\u0531\u052f\u050c\u0509\u0507\u050b\u050e\u0535\u04ee\u0525\u050a\u04ff", (byte) 86, 67);
						encodedStrings[18] = StringDecoder7.A("\u0191\u018f\u019d\u0176\u0197\u017c\u0195\u01ac\u0186\u0198\u016d\u018b\u0184\u0163\u017b\u0184\u01a7\u0171\u01a2\u0172\u01a1\u0198\u01a3\u01a5\u017b\u01ba\u0189\u01aa\u01bb\u01a2\u01ab\u0194\u01a1\u01a1\u019f\u01b5\u0197\u01b3\u0186\u01a5\u01cd\u01a3\u018d\u0193", (byte) 86, 65);
						encodedStrings[19] = StringDecoder7.E("\u058c\u058a\u0567\u0564\u0562\u0566\u0569\u0590\u0549\u0580\u0565\u055a", (byte) 86, 69);
						encodedStrings[20] = StringDecoder7.E("\u0541\u057c\u055e\u055a\u058a\u0565\u0551\u057b\u058b\u058b\u0583\u0580\u056d\u0571\u057a\u0589\u0559\u056e\u0595\u0588\u057f\u058c\u057c\u058e\u057b\u0591\u0560\u056e\u057c\u0587\u0589\u0595", (byte) 86, 69);
						encodedStrings[21] = StringDecoder7.F("\u058c\u058a\u0567\u0564\u0562\u0566\u0569\u0590\u0549\u0580\u0565\u055a", (byte) 86, 70);
						encodedStrings[22] = StringDecoder7.C("\u04ff\u0509\u0504\u0530\u0530\u0525\u050e\u052e\u0533\u04f9\u0534\u0507\u052a\u052d\u050b\u0536\u052a\u0536\u04fc\u0536\u050c\u053a\u0510\u053f\u0545\u0527\u0501\u0545\u052c\u051a\u0520\u0526", (byte) 86, 67);
						encodedStrings[23] = StringDecoder7.A("\u0198\u019a\u016e\u0162\u0191\u0199\u01aa\u0196\u01a8\u01a0\u0186\u0173", (byte) 86, 65);
						encodedStrings[24] = StringDecoder7.B("\u0182\u01a3\u0160\u01a6\u017f\u017a\u019e\u01a4\u016c\u0177\u018b\u01a5\u01ac\u01a1\u01a1\u01a4\u01af\u01a9\u01a6\u01a3\u01a2\u0176\u0170\u018a\u016e\u01a9\u01b7\u0190\u01a8\u018b\u0178\u019d", (byte) 86, 66);
						encodedStrings[25] = StringDecoder7.E("\u057f\u0581\u0555\u0549\u0578\u0580\u0591\u057d\u058f\u0587\u056d\u055a", (byte) 86, 69);
						encodedStrings[26] = StringDecoder7.F("\u054a\u0549\u0546\u057b\u056a\u0581\u0564\u057f\u0567\u0587\u0573\u0548\u0571\u0587\u0566\u0572\u058b\u0568\u0592\u0598\u0575\u0577\u0595\u058f\u0584\u0578\u057e\u055d\u0584\u0561\u0595\u0596", (byte) 86, 70);
						encodedStrings[27] = StringDecoder7.E("\u058c\u058a\u0567\u0564\u0562\u0566\u0569\u0590\u0549\u0580\u0565\u055a", (byte) 86, 69);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.F("\u057a\u057d\u0579\u0557\u054d\u0570\u0586\u0591\u055d\u055e\u057e\u0595\u058b\u056a\u0569\u0582\u0569\u057a\u0589\u056e\u0572\u0569\u056a\u0562\u056d\u0597\u0595\u0558\u0577\u055e\u059d\u0587\u0588\u0565\u05ac\u0567\u05a9\u0568\u059f\u059f\u058e\u057d\u05a8\u056c\u058d\u05a8\u05b3\u058a\u05ae\u05b3\u05b1\u058f\u059d\u05bc\u05b7\u05ae\u05b1\u059f\u05c4\u05a0\u05c0\u05a9\u057b\u0581", (byte) 86, 70);
						encodedStrings[1] = StringDecoder7.D("\u0504\u0527\u0500\u0533\u0506\u04ee\u051f\u050a\u0500\u0529\u0529\u053b\u050c\u051b\u0530\u0535\u0512\u04f9\u051c\u052f\u04f6\u04fd\u053d\u0525\u0505\u0504\u0523\u0507\u0536\u053d\u054f\u051c", (byte) 86, 68);
						encodedStrings[2] = StringDecoder7.D("\u0519\u0505\u0523\u0508\u050a\u0514\u0508\u04f3\u04ea\u052c\u052c\u04ff", (byte) 86, 68);
						encodedStrings[3] = StringDecoder7.B("\u016d\u0157\u0199\u0191\u0190\u0192\u0175\u01a3\u0175\u0188\u018a\u0173", (byte) 86, 66);
						encodedStrings[4] = StringDecoder7.E("\u0563\u0585\u0576\u0567\u056b\u0564\u0584\u056f\u0551\u0584\u054c\u058a\u0572\u0581\u058b\u056d\u0594\u0585\u055a\u0550\u0568\u058c\u056f\u0581\u056f\u0592\u0565\u0572\u0559\u05a6\u0574\u05a3", (byte) 86, 69);
						encodedStrings[5] = StringDecoder7.E("\u055e\u058d\u0577\u0577\u0545\u0561\u055f\u0567\u058f\u0582\u0571\u055a", (byte) 86, 69);
						encodedStrings[6] = StringDecoder7.B("\u015f\u017b\u0185\u0161\u01a6\u0191\u0177\u015d\u0162\u01a0\u0196\u016a\u016a\u01ad\u016c\u01a0\u0171\u01b0\u01b3\u0172\u01a9\u018f\u018c\u01a4\u0194\u01b0\u01b9\u0192\u01bc\u0193\u018a\u01b4", (byte) 86, 66);
						encodedStrings[7] = StringDecoder7.C("\u0522\u051a\u052a\u04ea\u04e6\u04f1\u0528\u050b\u050b\u0519\u0512\u04ff", (byte) 86, 67);
						encodedStrings[8] = StringDecoder7.C("\u04eb\u0507\u0511\u04ed\u0532\u051d\u0503\u04e9\u04ee\u052c\u0522\u053a\u0504\u0533\u051c\u04ff\u0500\u0500\u053e\u051c\u0535\u0542\u0547\u0506\u051c\u052a\u0503\u0546\u053a\u054b\u053b\u052d\u054a\u050f\u0541\u0510\u0532\u0520\u052e\u054b\u0533\u0535\u0536\u051f", (byte) 86, 67);
						encodedStrings[9] = StringDecoder7.A("\u015c\u01a2\u01a2\u017c\u0183\u015b\u0173\u018b\u01aa\u01a0\u0198\u0173", (byte) 86, 65);
						encodedStrings[10] = StringDecoder7.B("\u01a5\u0175\u0160\u0178\u0171\u017d\u0196\u019a\u01a1\u015f\u0176\u01a6\u01aa\u0171\u0188\u0185\u01b4\u0196\u0193\u016d\u0184\u018e\u018b\u0175\u01a7\u0185\u018b\u0195\u0179\u019b\u01b8\u01ac", (byte) 86, 66);
						encodedStrings[11] = StringDecoder7.E("\u058b\u057a\u0584\u055c\u0590\u055c\u058c\u0567\u054e\u0571\u0575\u055a", (byte) 86, 69);
						encodedStrings[12] = StringDecoder7.B("\u0180\u0186\u0177\u0175\u0177\u0198\u017f\u018a\u017c\u018e\u01a5\u01ae\u016a\u018b\u0180\u016f\u018f\u01a3\u0176\u0171\u0193\u0182\u01b7\u01b3\u0179\u017c\u01bb\u01b2\u019b\u018d\u018a\u01a2\u01ba\u0195\u019f\u01c1\u01b2\u01b3\u01bf\u01c1\u01b4\u019c\u019a\u0193", (byte) 86, 66);
						encodedStrings[13] = StringDecoder7.C("\u0530\u04fd\u0506\u050e\u04ec\u0525\u04f5\u0511\u04f1\u052c\u0538\u051c\u0526\u0530\u050e\u0520\u053d\u0514\u051e\u0535\u04fa\u050d\u050a\u050b", (byte) 86, 67);
						encodedStrings[14] = StringDecoder7.B("\u0197\u0178\u01a1\u01a1\u017e\u0196\u01a5\u019d\u0184\u0176\u01ae\u0165\u01a5\u01af\u01af\u018e\u0190\u018c\u0190\u01af\u0174\u01ad\u01ba\u01bb\u01b8\u0193\u019a\u01bc\u01b7\u01ae\u0191\u019b\u0199\u01c3\u019d\u0197\u017e\u01b7\u01b3\u0199\u01bc\u01b9\u01c8\u0193", (byte) 86, 66);
						encodedStrings[15] = StringDecoder7.A("\u015d\u0198\u0170\u019b\u0193\u0164\u0187\u01aa\u016a\u017f\u017a\u0173", (byte) 86, 65);
						encodedStrings[16] = StringDecoder7.F("\u055b\u0543\u0555\u0547\u058a\u0562\u0561\u054c\u0583\u058c\u0596\u0577\u0585\u058e\u0551\u058b\u058f\u0584\u056e\u0573\u0569\u0590\u0591\u0575\u0581\u059d\u0593\u05a1\u057b\u0586\u059c\u059f\u0597\u0568\u0584\u0580\u057d\u059f\u0590\u058b\u05af\u056e\u05af\u057a", (byte) 86, 70);
						encodedStrings[17] = StringDecoder7.C("\u04ec\u052e\u04e8\u0511\u04fe\u051f\u052a\u04f7\u0517\u050d\u0516\u04ff", (byte) 86, 67);
						encodedStrings[18] = StringDecoder7.D("\u051d\u051b\u0529\u0502\u0523\u0508\u0521\u0538\u0512\u0524\u04f9\u0517\u0510\u04ef\u0507\u0510\u0533\u04fd\u052e\u04fe\u052d\u0524\u052f\u0531\u0507\u0546\u0515\u0536\u0547\u052e\u0537\u0520\u0524\u054b\u0524\u053b\u054f\u0546\u051f\u0557\u0552\u0535\u0522\u051f", (byte) 86, 68);
						encodedStrings[19] = StringDecoder7.A("\u0174\u017d\u0199\u0192\u01a1\u0176\u0162\u0169\u0163\u0199\u01ac\u0173", (byte) 86, 65);
						encodedStrings[20] = StringDecoder7.B("\u015a\u0195\u0177\u0173\u01a3\u017e\u016a\u0194\u01a4\u01a4\u019c\u0199\u0186\u018a\u0193\u01a2\u0172\u0187\u01ae\u01a1\u0198\u0193\u0178\u0184\u0191\u0199\u019c\u01b8\u0193\u01ba\u0181\u01bd", (byte) 86, 66);
						encodedStrings[21] = StringDecoder7.B("\u0156\u0172\u0176\u0194\u01a3\u0199\u0182\u016a\u0184\u0186\u016a\u0185\u0167\u0183\u019e\u0183\u0184\u016d\u01a2\u01aa\u0173\u01a7\u017e\u017f", (byte) 86, 66);
						encodedStrings[22] = StringDecoder7.E("\u055a\u0564\u055f\u058b\u058b\u0580\u0569\u0589\u058e\u0554\u058f\u0562\u0585\u0588\u0566\u0591\u0585\u0591\u0557\u0591\u0567\u0594\u059a\u057f\u05a0\u0591\u0592\u05a0\u0570\u0597\u055b\u059a", (byte) 86, 69);
						encodedStrings[23] = StringDecoder7.A("\u0184\u0196\u0187\u0191\u0190\u0173\u017b\u01a2\u017d\u0197\u019c\u0186\u01a2\u0180\u0192\u016c\u0193\u01a3\u0174\u0184\u018f\u01b7\u017e\u017f", (byte) 86, 65);
						encodedStrings[24] = StringDecoder7.F("\u0569\u058a\u0547\u058d\u0566\u0561\u0585\u058b\u0553\u055e\u0572\u058c\u0593\u0588\u0588\u058b\u0596\u0590\u058d\u058a\u0589\u0559\u0553\u0554\u0599\u0598\u055f\u05a7\u0583\u05a7\u0576\u0586\u057f\u057b\u0568\u05a4\u056f\u056b\u05a1\u059e\u0580\u05b5\u0574\u057a", (byte) 86, 70);
						encodedStrings[25] = StringDecoder7.D("\u04ee\u052d\u04fe\u0500\u0503\u0529\u0516\u04f5\u050e\u0506\u0502\u04ff", (byte) 86, 68);
						encodedStrings[26] = StringDecoder7.D("\u04ef\u04ee\u04eb\u0520\u050f\u0526\u0509\u0524\u050c\u052c\u0518\u04ed\u0516\u052c\u050b\u0517\u0530\u050d\u0537\u053d\u051a\u051a\u053f\u0519\u0516\u052a\u0535\u0524\u0543\u0545\u050b\u0538", (byte) 86, 68);
						encodedStrings[27] = StringDecoder7.A("\u0175\u015f\u0170\u019d\u0167\u0189\u017e\u0176\u0188\u01ad\u01a8\u017c\u018b\u0169\u0170\u01b3\u01b1\u0181\u016c\u018a\u0177\u01b7\u017e\u017f", (byte) 86, 65);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.F("\u0576\u055d\u0565\u057e\u0583\u0580\u0581\u058e\u0560\u058a\u0566\u0595\u0580\u0575\u0575\u058f\u0572\u058c\u059b\u0586\u059d\u0578\u0565\u0566", (byte) 86, 70);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.F("\u057d\u0588\u0582\u0579\u055c\u055c\u057b\u0560\u0583\u057e\u0571\u055a", (byte) 86, 70);
						break;
				}
			}
		} catch (Throwable undeclared) {
			// Rethrows the throwable as is. When it leaves the static initializer, the JVM wraps
			// any non-Error in ExceptionInInitializerError and the class cannot be used
			// afterwards.
			throw rethrow(undeclared);
		}
	}
   
	public static HikariSettingsConfigurer forDefaults(DriverType<?> DbConfig, MessageFactory ConnectionSettings) {
		// DEFAULT source and no consumer.
		return new HikariSettingsConfigurer(DbConfig, ConnectionSettings, null, ConfigSource2.DEFAULT);
	}
   
	public static HikariSettingsConfigurer forConfigurer(DriverType<?> DbConfig, MessageFactory ConnectionSettings, Consumer<HikariConfig> consumer) {
		// CUSTOM source, with the consumer passed through as given.
		return new HikariSettingsConfigurer(DbConfig, ConnectionSettings, consumer, ConfigSource2.CUSTOM);
	}
   
	@Override
	protected String buildJdbcUrl(MessageFactory ConnectionSettings) {
		// The fixed pieces are table entries 1, 2 and 3. keyInt09 is Integer.reverse(0x80000000) =
		// 1, keyInt27 & keyInt26 is 2 & -1 = 2, and keyInt33 is Integer.reverse(0xC0000000) = 3.
		// Host, port and database are joined by string concatenation, so a null host or database
		// appears as the text "null".
		return decryptSite0(keyInt09, keyLong25 ^ keyLong05) + ConnectionSettings.host() + decryptSite1(keyInt27 & keyInt26, keyLong34)
				+ ConnectionSettings.port() + decryptSite2(keyInt33, keyLong10 ^ keyLong08) + ConnectionSettings.database();
	}

	// Looked up by name from the bootstrap method c; decrypts a table entry once and caches it.
	private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The seed is mixed with two fixed constants to form the key. A seed that does not match
		// the one the entry was encrypted with gives a different key, and doFinal then throws or
		// returns different text. index must lie in 0 to 27.
		long key = seed ^ 0x26L ^ 0x5cb8b64824f0471L;
		// Only the first call for an index decrypts; later calls return the cached string. No lock
		// is held, so two first calls can both decrypt, and the slot keeps the last write.
		if (decodedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] { (byte) (3 + 65), (byte) (42 + 27), 83,
						(byte) (37 + 10), (byte) (23 + 44), (byte) (54 + 12), (byte) (16 + 51), (byte) (6 + 41),
						(byte) (62 + 18), (byte) (33 + 42), (byte) (40 + 27), (byte) (33 + 50), (byte) (49 + 4),
						(byte) (5 + 75), (byte) (90 + 7), (byte) (66 + 34), 100, (byte) (87 + 18), (byte) (73 + 37),
						(byte) (43 + 60) }, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (55 + 14), (byte) (22 + 61) }, StandardCharsets.UTF_8));
			} catch (Exception e) {
				// A missing cipher or key factory becomes an unchecked RuntimeException. Key and
				// data problems after this point leave as the declared checked exceptions.
				throw new RuntimeException(StringDecoder7.C("\u04a8\u04b5\u04b4\u0477\u04b7\u04b3\u04ae\u04b7\u04c2\u04b1\u047e\u04bc\u04c0\u04b9\u04bc\u04c2\u0484\u0818\u0810\u080b\u081a\u081e\u0804\u0817\u080e\u0811\u081f\u0812\u0822", (byte) 48, 67));
			}

			byte[] keyBytes = new byte[8];
			// The key bytes are the long in big-endian order. For key 0x0102030405060708 the array
			// is {1, 2, 3, 4, 5, 6, 7, 8}. DESKeySpec reads exactly these 8 bytes.
			keyBytes[0] = (byte) (key >>> 56);
			for (int k = 1; k < 8; k++) {
				keyBytes[k] = (byte) (key << (k * 8) >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// Entries are Base64 text, and a null entry makes the decoder throw
			// NullPointerException. The decrypted bytes are read as UTF-8.
			decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}

		return decodedStrings[index];
	}
   
	@Override
	protected void fillProperties(Properties properties, boolean flag) {
		// Runs first so that any key the superclass sets is not replaced by the defaults below.
		super.fillProperties(properties, flag);
		// With flag false only the superclass properties are filled.
		if (flag) {
			// Entries 4 to 27 are read here in pairs, key then value, in order: 4 and 5 on this
			// line up to 26 and 27 on the last. putIfAbsent keeps any key already present, so
			// these act only as defaults. A null key or value makes Properties throw
			// NullPointerException.
			properties.putIfAbsent(decryptSite3(keyInt02 & keyInt15, keyLong14), decryptSite4(keyInt32, keyLong41));
			properties.putIfAbsent(decryptSite5(keyInt20, keyLong32 ^ keyLong22), decryptSite6(keyInt12, keyLong36 ^ keyLong28));
			properties.putIfAbsent(decryptSite7(keyInt22, keyLong12), decryptSite8(keyInt34, keyLong37 ^ keyLong39));
			properties.putIfAbsent(decryptSite9(keyInt03, keyLong40 ^ keyLong31), decryptSite10(keyInt23, keyLong13));
			properties.putIfAbsent(decryptSite11(keyInt14, keyLong04 ^ keyLong03), decryptSite12(keyInt28 & keyInt25, keyLong35));
			properties.putIfAbsent(decryptSite13(keyInt11, keyLong44 ^ keyLong19), decryptSite14(keyInt31, keyLong17 ^ keyLong06));
			properties.putIfAbsent(decryptSite15(keyInt35 & keyInt01, keyLong18), decryptSite16(keyInt29, keyLong20 ^ keyLong11));
			properties.putIfAbsent(decryptSite17(keyInt08 & keyInt30, keyLong23), decryptSite18(keyInt18, keyLong15));
			properties.putIfAbsent(decryptSite19(keyInt19 & keyInt24, keyLong26), decryptSite20(keyInt06, keyLong38));
			properties.putIfAbsent(decryptSite21(keyInt10, keyLong42 ^ keyLong33), decryptSite22(keyInt17, keyLong29 ^ keyLong02));
			properties.putIfAbsent(decryptSite23(keyInt13, keyLong27 ^ keyLong24), decryptSite24(keyInt05, keyLong09 ^ keyLong16));
			properties.putIfAbsent(decryptSite25(keyInt07, keyLong21), decryptSite26(keyInt04, keyLong43));
		}
	}
	
	public static HikariSettingsConfigurer forSettings(DriverType<?> DbConfig, MessageFactory ConnectionSettings) {
		// Same as forConfigurer with no consumer. The source is still CUSTOM, which is the only
		// difference from forDefaults.
		return forConfigurer(DbConfig, ConnectionSettings, null);
	}

	// Bootstrap for the call sites below; looked up by name in bootstrapHandle() and bound to a(int, long).
	private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			// The call site is mutable, and asType adapts its handle to the requested type, so the
			// type check in site() passes. name is used only in the error message.
			return new MutableCallSite(lookup.findStatic(HikariSettingsConfigurer.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00d5\u00f7\u00f9\u00d9\u00fd\u011c\u0114\u012a\u0116\u00e5\u0123\u0119\u0127\u0121\u00ea\u010f\u0131\u0130\u0128\u012e\u0128\u00fd", (byte) 23, 65), HikariSettingsConfigurer.class.getClassLoader()))
					.asType(type));
		} catch (Exception e) {
			// Lookup or descriptor failures surface here as unchecked exceptions. site() then
			// wraps them in BootstrapMethodError.
			throw new RuntimeException(StringDecoder7.D("\u045d\u046a\u0469\u042c\u046c\u0468\u0463\u046c\u0477\u0466\u0433\u0471\u0475\u046e\u0471\u0477\u0439\u07cd\u07c5\u07c0\u07cf\u07d3\u07b9\u07cc\u07c3\u07c6\u07d4\u07c7\u07d7\u0451", (byte) 23, 68) + name + StringDecoder7.A("\u00e7", (byte) 23, 65) + type.toString(), e);
		}
	}

	@Override
	protected String driverClassName() {
		// Reads entry 0 through cell 28, with the same XOR seed as the URL sites.
		return decryptSite27(zeroSlot, keyLong01 ^ keyLong30);
	}

	/**
	 * The cast to T is erased, so checked throwables leave without being declared. The
	 * RuntimeException return type only lets callers write "throw rethrow(x)" so the compiler sees
	 * the path end; it never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Each decryptSite method links its own call site on first use, stores it in its own cell, and
	 * then calls through it with index and seed. The name string reaches c only for its error
	 * message.
	 */
	private static String decryptSite0(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
			} catch (LinkageError error) {
				// Only LinkageErrors are cached, and BootstrapMethodError from site() is one.
				// Other Errors are not caught here, so the next call tries to link again.
				linked = CallSiteLinkage.keep(0, null, error);
			}
		}

		try {
			// invokeExact needs the exact call type (int, long) returning String. The (String)
			// cast and the int and long parameters make up that type, so changing any of them
			// throws WrongMethodTypeException at run time. The same holds for every decryptSite
			// method.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Resolves c once and shares it with every decryptSite method through cell 1.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(HikariSettingsConfigurer.class, "c", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// Reflective failures are turned into a LinkageError, so they are cached and
				// rethrown like any other link failure.
				linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType decryptType() {
		Class<?>[] parameters = { int.class, long.class };
		return MethodType.methodType(String.class, parameters);
	}

	private static String decryptSite1(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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

	private static String decryptSite2(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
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

	private static String decryptSite3(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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

	private static String decryptSite4(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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

	private static String decryptSite5(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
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

	private static String decryptSite6(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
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

	private static String decryptSite7(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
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

	private static String decryptSite8(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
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

	private static String decryptSite9(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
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

	private static String decryptSite10(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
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

	private static String decryptSite11(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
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

	private static String decryptSite12(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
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

	private static String decryptSite13(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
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

	private static String decryptSite14(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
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

	private static String decryptSite15(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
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

	private static String decryptSite16(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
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

	private static String decryptSite17(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()), null);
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

	private static String decryptSite18(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptType()), null);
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

	private static String decryptSite19(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptType()), null);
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

	private static String decryptSite20(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decryptType()), null);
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

	private static String decryptSite21(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decryptType()), null);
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

	private static String decryptSite22(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decryptType()), null);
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

	private static String decryptSite23(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decryptType()), null);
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

	private static String decryptSite24(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decryptType()), null);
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

	private static String decryptSite25(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decryptType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(26, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite26(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", decryptType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(27, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite27(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(28, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static final class CallSiteLinkage {
		/**
		 * One cell per linked handle: cell 0 for decryptSite0, cell 1 for the bootstrap handle,
		 * and cell N + 1 for decryptSiteN from 1 to 27. The length must therefore stay 29.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(29);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet stores only into an empty cell, and the read after it returns whatever
		 * won. Threads racing on first use therefore all get the same linkage, or the same error.
		 */
		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A stored error is rethrown as the same instance on every call, so a failed link is never
		 * retried while the class is loaded.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * arguments are the lookup, the name and the requested type, in that order. The result
		 * must be a CallSite whose target type equals arguments[2].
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
		 * Rejects a bootstrap that takes fewer than two parameters or whose first parameter is not
		 * a Lookup. The result goes through an identity handle of the class in arguments[2], so a
		 * value of another type fails there.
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
		 * Turns a reflective lookup failure into a LinkageError. IllegalAccessException becomes
		 * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
		 * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
		 * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is.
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
			// The new error gets the original cause when there is one, otherwise the exception
			// itself, so the failed lookup stays in the stack trace.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
