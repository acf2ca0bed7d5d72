package com.prisarel.login;

import java.io.File;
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UserDataLoader extends BaseTask {

    private static long hashSeed = Long.reverse(5459779048148841023L);

    private static int separatorCodeA = Integer.reverse(Integer.MIN_VALUE);

    private static long splitSeparatorKey = Long.reverse(5459779048148841023L);

    private static int minFieldCount = Integer.reverse(1073741824);

    private static int nameFieldIndex = 0 >>> 14 | 0 << ~14 + 1;

    private static int valueFieldIndex = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Shift counts use only the low five bits for an int and six for a long. A rotate written with
     * 116 therefore shifts right by 116 mod 32 = 20.
     */
    private static int logKeySeed = (2097152 >>> 116 | 2097152 << -116) & ~0;

    private static long logKeyMask;

    private static long logKeyXor;

    private static int logSuffixSeed;

    private static int logMaskA;

    private static long logSeedB;

    private static int logOpenSeed;

    private static int logMaskB;

    private static long logSeedC;

    private static int logErrSeed;

    private static long logErrMask;

    private static int logPrefixSeed;

    private static long logPrefixMask;

    private static long logPrefixKey;

    private static int minWrappedLength;

    private static int firstCharIndex;

    private static int wrapperCharA;

    private static int wrapperPrefixStart;

    private static int firstCharPos;

    private static int lastCharOffset;

    private static int minBracketedLength;

    private static int bracketOpenA;

    private static int bracketCloseA;

    private static int bracketOpenB;

    private static int bracketCloseB;

    private static int startTrimOffset;

    private static int endTrimOffset;

    private static int zeroConstant;

    private static long keyMask;
    static {
        logKeyMask = Long.reverse(8774428373893526079L);
        logKeyXor = Long.reverse(3602879701896396800L);
        logSuffixSeed = (-1073741824 >>> 30 | -1073741824 << ~30 + 1) & ~0;
        logMaskA = (-1 >>> 148 | -1 << -148) & ~0;
        logSeedB = Long.reverse(5459779048148841023L);
        logOpenSeed = Integer.reverse(536870912);
        logMaskB = (-1 >>> 64 | -1 << -64) & ~0;
        logSeedC = Long.reverse(5459779048148841023L);
        logErrSeed = Integer.reverse(-1610612736);
        logErrMask = Long.reverse(5459779048148841023L);
        logPrefixSeed = 96 >>> 36 | 96 << ~36 + 1;
        logPrefixMask = Long.reverse(8774428373893526079L);
        logPrefixKey = Long.reverse(3602879701896396800L);
        minWrappedLength = Integer.reverse(1073741824);
        firstCharIndex = (0 >>> 30 | 0 << ~30 + 1) & ~0;
        wrapperCharA = 67108864 >>> 149 | 67108864 << -149;
        wrapperPrefixStart = Integer.reverse(Integer.MIN_VALUE);
        firstCharPos = 0 >>> 153 | 0 << -153;
        lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
        minBracketedLength = (12288 >>> 44 | 12288 << ~44 + 1) & ~0;
        bracketOpenA = Integer.reverse(-469762048);
        bracketCloseA = Integer.reverse(-469762048);
        bracketOpenB = (570425344 >>> 216 | 570425344 << ~216 + 1) & ~0;
        bracketCloseB = Integer.reverse(1140850688);
        startTrimOffset = 32 >>> 5 | 32 << -5;
        endTrimOffset = Integer.reverse(Integer.MIN_VALUE);
        zeroConstant = 0 >>> 152 | 0 << ~152 + 1;
    }

    private static int decodedCount = (234881024 >>> 185 | 234881024 << ~185 + 1) & ~0;

    private static int encodedCount = Integer.reverse(-536870912);

    /**
     * Static initializers run in textual order, so these arrays must exist before the static block
     * that calls initStrings runs. Moved below that block, encodedStrings would still be null when
     * initStrings writes to it, and loading the class would fail.
     */
    private static String[] decryptedStrings = new String[decodedCount];

    private static String[] encodedStrings = new String[encodedCount];

    private final String fileName;

    static {
        // This must stay after the array fields. Any failure in initStrings leaves the class
        // uninitialized, and every later use of UserDataLoader then fails.
        initStrings();
    }

    // Decrypts the entry at the given index once and caches the result.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed masks. For example, a key of 0x4c first becomes
        // 0, so kB equals the second mask.
        long kA = key ^ 0x4cL;
        long kB = kA ^ 0x7975b248a5a60f2eL;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {
                        (byte) (9 + 59), (byte) (14 + 55), (byte) (57 + 26), (byte) (19 + 28), (byte) (36 + 31), (byte) (11 + 55),
                        (byte) (37 + 30), (byte) (30 + 17), (byte) (51 + 29), (byte) (68 + 7), 67, 83, (byte) (37 + 16), (byte) (12 + 68),
                        (byte) (93 + 4), (byte) (17 + 83), (byte) (59 + 41), (byte) (14 + 91), (byte) (100 + 10), (byte) (71 + 32)
                }, StandardCharsets.UTF_8));

                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                        68, (byte) (11 + 58), (byte) (5 + 78)
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only a failure to obtain the cipher or the key factory is wrapped here. Errors
                // from key creation, init and doFinal propagate as the declared checked
                // exceptions.
                throw new RuntimeException(StringDecoder7.F("\u056d\u057a\u0579\u053c\u057c\u0578\u0573\u057c\u0587\u0576\u0543\u0581\u0585\u057e\u0581\u0587\u0549\u08d0\u08ce\u08e4\u08de\u08b3\u08e6\u08db\u08d9\u08df", (byte) 78, 70));
            }
            // The 64-bit key is split big-endian into eight bytes. Shifting left by i*8 and then
            // unsigned right by 56 isolates byte i, counted from the top.
            byte[] keyByte = new byte[8];
            keyByte[0] = (byte) (int) (kB >>> 56);
            int i = 1;
            while (i < 8) {
                keyByte[i] = (byte) (int) (kB << i * 8 >>> 56);
                i++;
            }
            // Mode 2 is Cipher.DECRYPT_MODE. A fresh eight-byte IV array is built on every call.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyByte)), new IvParameterSpec(new byte[8]));
            // A wrong key or a corrupt entry surfaces from doFinal as BadPaddingException or
            // IllegalBlockSizeException. Nothing is cached then, so the next call for that id
            // tries again.
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    // Trims the value, drops a leading marker character and removes one enclosing character pair.
    private String stripEnclosing(String fragment) {
        fragment = fragment.trim();
        if (fragment.length() >= minWrappedLength && fragment.charAt(firstCharIndex) == wrapperCharA)
            fragment = fragment.substring(wrapperPrefixStart);
        // An empty value after trimming makes charAt throw StringIndexOutOfBoundsException, which
        // loadAll catches and logs. The last character is read before the length check, but it is
        // only stripped when the value is long enough.
        char start = fragment.charAt(firstCharPos);
        char end = fragment.charAt(fragment.length() - lastCharOffset);
        // Only one outer pair is removed, and only when both ends belong to the same pair.
        // Mismatched ends leave the value unchanged.
        if (fragment.length() >= minBracketedLength && ((start == bracketOpenA && end == bracketCloseA) || (start == bracketOpenB && end == bracketCloseB)))
            fragment = fragment.substring(startTrimOffset, fragment.length() - endTrimOffset);
        return fragment;
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        try {
            // keyMask is assigned here rather than at its declaration, so it holds this value only
            // once initStrings has run.
            keyMask = -266819862308805730L;
            long localKey = keyMask ^ 0x7975b248a5a60f2eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {
                    (byte) (56 + 12), 69, (byte) (70 + 13), (byte) (7 + 40), (byte) (24 + 43), (byte) (31 + 35), (byte) (42 + 25),
                    (byte) (31 + 16), (byte) (18 + 62), (byte) (71 + 4), (byte) (5 + 62), (byte) (80 + 3), (byte) (32 + 21), (byte) (60 + 20),
                    (byte) (4 + 93), (byte) (73 + 27), 100, (byte) (49 + 56), (byte) (65 + 45), (byte) (63 + 40)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                    68, 69, (byte) (25 + 58)
            }, StandardCharsets.UTF_8));
            byte[] keyByte = new byte[8];
            keyByte[0] = (byte) (int) (localKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyByte[i] = (byte) (int) (localKey << i * 8 >>> 56);
                i++;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyByte)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int j = 0; j < rounds; j++) {
                switch (j) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("\u0192\u014f\u0187\u0180\u0148\u0188\u0192\u019a\u0185\u015a\u018a\u0178\u018d\u0173\u0175\u0194\u0183\u0199\u016f\u0198\u0177\u017f\u016c\u016d", (byte) 77, 66);
                        encodedStrings[1] = StringDecoder7.E("\u0558\u0572\u0563\u053d\u0571\u0547\u0553\u057f\u0583\u0547\u0558\u0551", (byte) 77, 69);
                        encodedStrings[2] = StringDecoder7.D("\u04cf\u04d1\u04cf\u04f9\u04d4\u04e4\u0519\u04d7\u04e6\u0506\u04ef\u04e4", (byte) 77, 68);
                        encodedStrings[3] = StringDecoder7.B("\u0181\u017e\u016f\u0163\u017f\u0197\u0175\u016c\u0194\u0176\u015b\u0161", (byte) 77, 66);
                        encodedStrings[4] = StringDecoder7.B("\u0151\u017c\u0190\u018a\u0162\u018f\u014e\u0174\u0179\u015a\u0157\u0161", (byte) 77, 66);
                        encodedStrings[5] = StringDecoder7.E("\u055e\u056b\u057a\u055c\u053d\u0553\u055a\u0587\u058b\u0565\u058a\u0551", (byte) 77, 69);
                        encodedStrings[6] = StringDecoder7.B("\u0182\u0152\u0160\u0186\u0168\u016a\u0163\u0165\u0172\u016f\u0175\u018e\u0150\u0199\u016e\u0159\u0159\u015e\u0196\u0197\u0198\u0198\u0184\u0164\u01ab\u017c\u01a3\u0187\u0178\u01a7\u01a7\u01a7\u01a1\u018a\u01b1\u0181\u0174\u016e\u01b8\u01b4\u0197\u01b8\u0184\u0181", (byte) 77, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u0192\u014f\u0187\u0180\u0148\u0188\u0192\u019a\u0185\u015a\u018c\u019b\u0194\u018b\u019a\u0159\u019a\u0155\u0176\u017f\u0171\u0195\u016c\u016d", (byte) 77, 65);
                        encodedStrings[1] = StringDecoder7.F("\u0561\u055d\u054e\u055b\u0555\u0563\u057b\u055c\u0575\u055a\u055c\u0551", (byte) 77, 70);
                        encodedStrings[2] = StringDecoder7.E("\u0578\u056b\u057e\u0571\u057d\u0553\u0581\u057a\u057b\u0582\u0560\u0551", (byte) 77, 69);
                        encodedStrings[3] = StringDecoder7.E("\u053d\u0550\u0542\u053e\u0572\u0570\u0550\u0554\u057e\u0558\u054b\u0551", (byte) 77, 69);
                        encodedStrings[4] = StringDecoder7.E("\u054f\u0551\u056e\u0555\u0587\u0574\u0572\u0587\u0569\u0579\u0546\u0559\u058d\u0586\u057c\u055a\u0562\u0580\u0568\u058f\u0595\u0595\u055c\u055d", (byte) 77, 69);
                        encodedStrings[5] = StringDecoder7.F("\u054d\u055c\u0579\u056d\u0551\u0588\u0555\u053b\u0544\u057b\u0547\u0551", (byte) 77, 70);
                        encodedStrings[6] = StringDecoder7.F("\u0572\u0542\u0550\u0576\u0558\u055a\u0553\u0555\u0562\u055f\u0565\u057e\u0540\u0589\u055e\u0549\u0549\u054e\u0586\u0587\u0588\u0588\u0574\u0554\u059b\u056c\u0593\u0577\u0568\u0597\u0597\u0597\u058b\u055f\u0583\u056e\u0575\u05a6\u059a\u0597\u059e\u0567\u05a9\u0569\u05a7\u05a7\u0589\u0599\u05a6\u058c\u058c\u0589\u05ac\u05a5\u057c\u057d", (byte) 77, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u0583\u056e\u0559\u0586\u0583\u0571\u0563\u0548\u0544\u058b\u0554\u0566\u0586\u055b\u057a\u055f\u0550\u054f\u0573\u0566\u0560\u056f\u055c\u055d", (byte) 77, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("\u050a\u04d3\u04e2\u04e3\u0503\u04ec\u04d5\u04d7\u0512\u04fd\u04de\u050e\u04f4\u0501\u050f\u0504\u0520\u0507\u04f9\u0519\u04e7\u051b\u04f7\u0506\u04eb\u0509\u052c\u051e\u050d\u0500\u0511\u0524", (byte) 77, 67);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The generic cast erases to Throwable, so the original exception, checked or not, is thrown
     * unchanged. The RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Bootstrap for the string call sites; binds them to the static method a.
    private static Object c(MethodHandles.Lookup lookup, String id, MethodType type) {
        try {
            // asType adapts the found handle to the call-site type. If the two are not convertible
            // it throws WrongMethodTypeException, which the catch below wraps together with the
            // name and type.
            return new MutableCallSite(lookup.findStatic(UserDataLoader.class, new String(new byte[] {
                    97
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0527\u0549\u054b\u052b\u054f\u056e\u0566\u057c\u0568\u0537\u0575\u056b\u0579\u0573\u053c\u0561\u0583\u0582\u057a\u0580\u057a\u054f", (byte) 67, 69), UserDataLoader.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // The site name reaches c only as id and is used only in this message; the target is
            // always the same static method.
            throw new RuntimeException(StringDecoder7.C("\u04e1\u04ee\u04ed\u04b0\u04f0\u04ec\u04e7\u04f0\u04fb\u04ea\u04b7\u04f5\u04f9\u04f2\u04f5\u04fb\u04bd\u0844\u0842\u0858\u0852\u0827\u085a\u084f\u084d\u0853\u04d2", (byte) 67, 67) + id + StringDecoder7.B("\u013f", (byte) 67, 66) + type.toString(), exception);
        }
    }

    /**
     * The file name is read through call-site slot 0. Constructing the first instance therefore
     * links that site and decrypts its entry.
     */
    public UserDataLoader(PluginHost plugin, ConstantsHolder constants) {
        this(plugin, constants, linkStringZero(zeroConstant, hashSeed));
    }

    @Override
    protected void loadAll(MessageTarget source) {
        // totalEntries counts every line returned, so blank and short lines count toward the total
        // too.
        List<String> lines = TextFiles.readLines(new File(getDataFolder(), fileName));
        totalEntries = lines.size();
        for (String line : lines) {
            String nick = null;
            try {
                // String.split treats the separator as a regular expression and drops trailing
                // empty fields. A line ending in separators can therefore fall below minFieldCount
                // and be skipped with no log message.
                String[] datas = line.split(linkString1(separatorCodeA, splitSeparatorKey));
                if (datas.length >= minFieldCount) {
                    // Locale.ENGLISH keeps lowercasing independent of the default locale. Under
                    // Turkish rules, for example, 'I' would map to a dotless i.
                    nick = datas[nameFieldIndex].toLowerCase(Locale.ENGLISH);
                    addEntry(nick, stripEnclosing(datas[valueFieldIndex]), null, null);
                }
            } catch (Exception exception) {
                // The message includes the nick only once it has been parsed. After logging, the
                // loop moves on to the next line.
                Logger.error(linkString2(logKeySeed, logKeyMask ^ logKeyXor) + owner.getName() + linkString3(logSuffixSeed & logMaskA, logSeedB) + (nick == null ? linkString4(logOpenSeed & logMaskB, logSeedC) :
                        nick + linkString5(logErrSeed, logErrMask)) + linkString6(logPrefixSeed, logPrefixMask ^ logPrefixKey), exception);
            } finally {
                // The count is incremented in finally, so processedEntries reaches totalEntries
                // even when lines fail or are skipped.
                processedEntries++;
            }
        }
        lines.clear();
        finish(source);
    }

    public UserDataLoader(PluginHost plugin, ConstantsHolder constants, String filename) {
        super(plugin, constants);
        this.fileName = filename;
    }

    private static String linkStringZero(int id, long arg1) {
        String target;
        // Each linkString method owns one fixed slot. Slots 0 and 2 to 7 hold call sites and slot
        // 1 holds the bootstrap handle, so a new site needs a new slot and a larger cells array.
        CallSiteCell holder = CallSiteCell.cells.get(0);
        if (holder == null)
            try {
                // A linking failure is stored in the slot, so every later call rethrows the same
                // LinkageError instead of retrying.
                holder = CallSiteCell.keep(0, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCell.keep(0, null, error);
            }
        try {
            MethodHandle handle = ((CallSite)holder.get()).getTarget();
            // invokeExact needs exactly (int, long)String. The target was checked against
            // stringSiteType when linked, so changing the argument types here throws
            // WrongMethodTypeException.
            target = (String)handle.invokeExact(id, arg1);
        } catch (Throwable t) {
            // Exceptions from the target, including the checked ones declared by a, leave this
            // method unwrapped.
            throw CallSiteCell.pass(t);
        }
        return target;
    }

    private static MethodHandle linkHandle() {
        CallSiteCell holder = CallSiteCell.cells.get(1);
        if (holder == null)
            try {
                // bootstrapType must match c's parameters exactly, since findStatic looks the
                // method up by name and full type.
                holder = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(UserDataLoader.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                holder = CallSiteCell.keep(1, null, CallSiteCell.failure(ex));
            } catch (LinkageError e) {
                holder = CallSiteCell.keep(1, null, e);
            }
        return (MethodHandle)holder.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringSiteType() {
        Class<?>[] params = { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    private static String linkString1(int arg0, long arg1) {
        String target;
        CallSiteCell holder = CallSiteCell.cells.get(2);
        if (holder == null)
            try {
                holder = CallSiteCell.keep(2, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCell.keep(2, null, error);
            }
        try {
            MethodHandle handle = ((CallSite)holder.get()).getTarget();
            target = (String)handle.invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
        return target;
    }

    private static String linkString2(int arg0, long arg1) {
        String target;
        CallSiteCell holder = CallSiteCell.cells.get(3);
        if (holder == null)
            try {
                holder = CallSiteCell.keep(3, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCell.keep(3, null, error);
            }
        try {
            MethodHandle handle = ((CallSite)holder.get()).getTarget();
            target = (String)handle.invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
        return target;
    }

    private static String linkString3(int arg0, long arg1) {
        String target;
        CallSiteCell holder = CallSiteCell.cells.get(4);
        if (holder == null)
            try {
                holder = CallSiteCell.keep(4, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCell.keep(4, null, error);
            }
        try {
            MethodHandle handle = ((CallSite)holder.get()).getTarget();
            target = (String)handle.invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
        return target;
    }

    private static String linkString4(int arg0, long arg1) {
        String target;
        CallSiteCell holder = CallSiteCell.cells.get(5);
        if (holder == null)
            try {
                holder = CallSiteCell.keep(5, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCell.keep(5, null, error);
            }
        try {
            MethodHandle handle = ((CallSite)holder.get()).getTarget();
            target = (String)handle.invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
        return target;
    }

    private static String linkString5(int arg0, long arg1) {
        String target;
        CallSiteCell holder = CallSiteCell.cells.get(6);
        if (holder == null)
            try {
                holder = CallSiteCell.keep(6, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCell.keep(6, null, error);
            }
        try {
            MethodHandle handle = ((CallSite)holder.get()).getTarget();
            target = (String)handle.invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
        return target;
    }

    private static String linkString6(int arg0, long arg1) {
        String target;
        CallSiteCell holder = CallSiteCell.cells.get(7);
        if (holder == null)
            try {
                holder = CallSiteCell.keep(7, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCell.keep(7, null, error);
            }
        try {
            MethodHandle handle = ((CallSite)holder.get()).getTarget();
            target = (String)handle.invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
        return target;
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps the first stored cell. A thread that loses the race gets the
            // winner's cell back, so all callers see the same call site or the same error.
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                // args must be in bootstrap order (lookup, name, type); args[2] is the expected
                // call-site type.
                if (!((CallSite)result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is. Otherwise the reflective exception is
            // mapped to the matching error, and the later checks override the
            // IncompatibleClassChangeError default.
            Throwable cause = e.getCause();
            if (cause instanceof LinkageError)
                return (LinkageError)cause;
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause((cause != null) ? cause : e);
            return error;
        }

        /**
         * This is the same unchecked rethrow, so checked exceptions leave the linkString methods
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
