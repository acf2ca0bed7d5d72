/*
 * Decides whether a command exchange is intercepted and rewrites info-channel text. Each decision
 * depends on the session state, registry entries and settings. Every literal it compares or passes
 * on comes from a seven-slot table of Base64 ciphertext, which the static initializer fills.
 * a(int, long) decrypts each slot on first use with a DES key derived from a long and caches the
 * plaintext. Callers never call a directly: each decryptSite method links once through the
 * bootstrap c. It then keeps the resulting CallSite in its own slot of a shared atomic array and
 * invokes its target with a slot index and key.
 */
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

public class AuthCommandInterceptor extends StringLinkageHandler {
/**
 * Both shifts of 0 yield 0, so the superclass name comes from slot 0.
 */
private static int nameIndex = 0 >>> 42 | 0 << -42;
private static long nameKey = Long.reverse(3731704141301395755L);
/**
 * Evaluates to 0, so shouldIntercept answers false for a session that is not ACTIVE;
 * resultWhenExempt and resultWhenDisabled below are 0 as well.
 */
private static int resultWhenInactive = (0 >>> 103 | 0 << -103) & ~0;
/**
 * Integer.reverse moves the sign bit to bit 0, giving slot 1.
 */
private static int exemptIndex = Integer.reverse(Integer.MIN_VALUE);
private static long exemptKey = Long.reverse(-6212243835932659413L);
private static long exemptMask = Long.reverse(-7349874591868649472L);
private static int resultWhenExempt = 0 >>> 231 | 0 << ~231 + 1;
private static int resultWhenDisabled = Integer.reverse(0);
/**
 * Acts as a rotate right by 216 mod 32 = 24: 2^25 >>> 24 is 2 and the left shift by 8 overflows to
 * 0, so slot 2; secondRequiredIndex reverses 0xC0000000 into 3.
 */
private static int firstRequiredIndex = 33554432 >>> 216 | 33554432 << ~216 + 1;
private static long firstRequiredKey = Long.reverse(-6212243835932659413L);
private static long firstRequiredMask = Long.reverse(-7349874591868649472L);
private static int secondRequiredIndex = Integer.reverse(-1073741824);
private static long secondRequiredKey = Long.reverse(-6212243835932659413L);
private static long secondRequiredMask = Long.reverse(-7349874591868649472L);
/**
 * Reverses to 1, so bit 0 is set and a required match makes shouldIntercept return true, while
 * resultOtherwise reverses to 0.
 */
private static int resultWhenRequired = Integer.reverse(Integer.MIN_VALUE);
private static int resultOtherwise = Integer.reverse(0);
/**
 * Reverses to 0, so dispatchMessage hands MessageBundle.resolve an empty argument array.
 */
private static int argumentCount = Integer.reverse(0);
/**
 * Reverses 2^29 to 2^2 = 4; the mask is -1 rotated, still -1, so matchIndex & matchIndexMask stays
 * 4. targetIndex and replacementIndex reverse to 5 and 6.
 */
private static int matchIndex = Integer.reverse(536870912);
private static int matchIndexMask = (-1 >>> 53 | -1 << ~53 + 1) & ~0;
private static long matchKey = Long.reverse(3731704141301395755L);
private static int targetIndex = Integer.reverse(-1610612736);
private static long targetKey = Long.reverse(-6212243835932659413L);
private static long targetMask = Long.reverse(-7349874591868649472L);
private static int replacementIndex = Integer.reverse(1610612736);
private static long replacementKey = Long.reverse(-6212243835932659413L);
private static long replacementMask = Long.reverse(-7349874591868649472L);
/**
 * 28 rotated right by 130 mod 32 = 2 gives 7, and 896 >>> 7 is 7 while 896 << 25 overflows to 0,
 * so both tables hold 7 slots and every index above fits.
 */
private static int cacheSize = (28 >>> 130 | 28 << -130) & ~0;
private static int encryptedCount = (896 >>> 7 | 896 << ~7 + 1) & ~0;
private static long stringSeed;
/**
 * Slot i holds the plaintext of encryptedStrings[i] once a(int, long) has decrypted it; null means
 * not yet decrypted.
 */
private static String[] decryptedStringCache;
private static String[] encryptedStrings;

/**
 * Holds either a linked value or the LinkageError raised while linking, so each slot ends up
 * permanently linked or permanently failed.
 */
private static final class CallSiteCell {
/**
 * Slot 0 serves decryptSite0, slot 1 the bootstrap handle and slots 2 to 7 decryptSite1 to
 * decryptSite6; adding a site needs a larger array.
 */
static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(8);

final Object value;

final LinkageError error;

CallSiteCell(Object value, LinkageError error) {
this.value = value;
this.error = error;
}

/**
 * compareAndSet from null lets only the first racing thread publish; the re-read returns that
 * winner's cell, so all threads use the same result even if their own attempt differed.
 */
static CallSiteCell keep(int index, Object value, LinkageError error) {
cells.compareAndSet(index, null, new CallSiteCell(value, error));
return cells.get(index);
}

/**
 * A stored error is rethrown on every call, so a failed link is never retried.
 */
Object get() {
if (error != null) {
throw error;
}
return value;
}

/**
 * Runs a bootstrap handle with (lookup, name, type) and accepts only a CallSite whose target type
 * equals the requested type in args[2]; Errors pass through unchanged and any other Throwable
 * becomes a BootstrapMethodError.
 */
static Object site(MethodHandle mh, Object... args) {
try {
Object mname = mh.invokeWithArguments(args);
if (!(mname instanceof CallSite)) throw new ClassCastException();
if (!((CallSite) mname).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); }
return mname;
} catch (Error e){ throw e; } catch (Throwable t){ throw new BootstrapMethodError(t); }
}

static Object constant(MethodHandle mh, Object... args) {
try {
if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
return MethodHandles.identity((Class<?>) args[2]).invoke(mh.invokeWithArguments(args));
} catch (Error e){ throw e; } catch (Throwable t){ throw new BootstrapMethodError(t); }
}

/**
 * A LinkageError cause is returned as is; otherwise IllegalAccessException, NoSuchMethodException
 * and NoSuchFieldException become their Error counterparts and anything else becomes
 * IncompatibleClassChangeError, with the cause chained.
 */
static LinkageError failure(ReflectiveOperationException e) {
if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
LinkageError err = new IncompatibleClassChangeError(e.getMessage());
if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
err.initCause(e.getCause() == null ? e : e.getCause());
return err;
}

/**
 * The cast to T is erased, so any Throwable, checked ones included, leaves unwrapped; the
 * RuntimeException return type only lets callers write throw pass(z), and the method never
 * returns.
 */
@SuppressWarnings("unchecked")
static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
throw (T) t;
}
}

// Bootstrap for the string call sites; links them to a(int, long)
private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
// Finds a static method of this class by a byte-built name and a descriptor decoded by
// StringDecoder7, adapts it with asType to the call site's type and wraps it in a MutableCallSite;
// name is read only for the error message.
try {
return new MutableCallSite(lookup.findStatic(AuthCommandInterceptor.class,
new String(new byte[]{97}, StandardCharsets.UTF_8),
MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04b5\u04d7\u04d9\u04b9\u04dd\u04fc\u04f4\u050a\u04f6\u04c5\u0503\u04f9\u0507\u0501\u04ca\u04ef\u0511\u0510\u0508\u050e\u0508\u04dd",
(byte) 72, 68), AuthCommandInterceptor.class.getClassLoader()))
.asType(type));
} catch (Exception e) {
// A lookup or descriptor failure is wrapped with the requested name and type appended; since it is
// not an Error, site then wraps it in a BootstrapMethodError.
throw new RuntimeException(StringDecoder7.F("\u0567\u0574\u0573\u0536\u0576\u0572\u056d\u0576\u0581\u0570\u053d\u057b\u057f\u0578\u057b\u0581\u0543\u08be\u08d1\u08c8\u08b8\u08d0\u08c3\u08e2\u08b0\u08d2\u08e7\u08e1\u08b4\u055b",
(byte) 72, 70) + name + StringDecoder7.E("\u053e", (byte) 72, 69)
+ type.toString(), e);
}
}

@Override
public void dispatchMessage(PluginContext plugin, PlayerConnection connection, ServerConnection2 server, Broadcaster broadcaster) {
// For each string the callback receives, text containing the slot-4 plaintext is sent with the
// slot-5 plaintext replaced by the slot-6 plaintext; other text is sent unchanged.
MessageBundle.resolve(connection, ChatChannel.INFO, s -> {
if (s.contains(decryptSite1(matchIndex & matchIndexMask, matchKey))) {
broadcaster.sendReplacing(s, decryptSite2(targetIndex, targetKey ^ targetMask), decryptSite3(replacementIndex, replacementKey ^ replacementMask));
} else {
broadcaster.send(s);
}
}, new Object[argumentCount]);
}

@Override
public boolean shouldIntercept(PluginContext plugin, PlayerConnection connection, ServerConnection2 server) {
// Checks run in this order and the first match decides: inactive session, the slot-1 entry in the
// registry, disabled settings, then the slot-2 or slot-3 entry.
if (plugin.getSession().getState() != AuthState2.ACTIVE) {
return resultWhenInactive != 0;
}
AccountRegistry registry = plugin.getRegistry();
if (registry.has(decryptSite4(exemptIndex, exemptKey ^ exemptMask))) {
return resultWhenExempt != 0;
}
if (!plugin.getSettings().isEnabled()) {
return resultWhenDisabled != 0;
}
// isLoaded is tested first, so the registry is not queried for slots 2 and 3 unless the bundle is
// loaded; either entry is enough.
if (MessageBundle.isLoaded() && (registry.has(decryptSite5(firstRequiredIndex, firstRequiredKey ^ firstRequiredMask))
|| registry.has(decryptSite6(secondRequiredIndex, secondRequiredKey ^ secondRequiredMask)))) {
// Only bit 0 of the result fields counts here, unlike the != 0 tests above.
return (resultWhenRequired & 1) != 0;
}
return (resultOtherwise & 1) != 0;
}

/**
 * Returns the plaintext for slot encryptedIndex, decrypting only while its cache slot is null;
 * encryptedIndex must lie in 0 to 6 or the array access throws.
 */
private static String a(int encryptedIndex, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
// The caller's key is mixed with two fixed constants, so each slot decrypts correctly only with
// the key its call site pairs with it.
long k = seed ^ 0x59L ^ 0xEB8DB6F53E8DC749L;

if (decryptedStringCache[encryptedIndex] == null) {
Cipher cipher;
SecretKeyFactory secretKeyFactory;

try {
cipher = Cipher.getInstance(new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));
} catch (Exception err) {
throw new RuntimeException(StringDecoder7.B("\u018c\u0199\u0198\u015b\u019b\u0197\u0192\u019b\u01a6\u0195\u0162\u01a0\u01a4\u019d\u01a0\u01a6\u0168\u04e3\u04f6\u04ed\u04dd\u04f5\u04e8\u0507\u04d5\u04f7\u050c\u0506\u04d9", (byte) 85, 66));
}
// Splits k into 8 bytes big-endian: byte i is (k << 8i) >>> 56, so k = 0x0102030405060708 gives
// bytes 01 through 08.
byte[] keyBinary = new byte[8];
keyBinary[0] = (byte) (k >>> 56);
for(int i = 1; i < keyBinary.length; i++) {
keyBinary[i] = (byte) (k << i * 8 >>> 56);
}
// The IV is eight zero bytes for every slot, so the result depends only on the key and the
// ciphertext.
cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBinary)), new IvParameterSpec(new byte[8]));

// A wrong key or damaged ciphertext surfaces from doFinal as BadPaddingException or
// IllegalBlockSizeException, which this method declares.
decryptedStringCache[encryptedIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[encryptedIndex])), StandardCharsets.UTF_8);
}
return decryptedStringCache[encryptedIndex];
}

// Fills the encrypted string table; entries are decrypted on demand by a(int, long)
static {
// Both tables exist before any decryptSite call because static methods run only after the class
// initializer completes.
decryptedStringCache = new String[cacheSize];

encryptedStrings = new String[encryptedCount];

try {

stringSeed = -3130572779930938475L;

long k = stringSeed ^ 0xEB8DB6F53E8DC749L;

Cipher cipher = Cipher.getInstance(new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));

SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));

byte[] keyBinary = new byte[8];
keyBinary[0] = (byte) (k >>> 56);
for(int index = 1; index < keyBinary.length; index++) {
keyBinary[index] = (byte) (k << index * 8 >>> 56);
}
cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBinary)), new IvParameterSpec(new byte[8]));

// step is 1 and never changes, so the body runs once with sw = 0 and case 0 fills slots 0 to 6.
for (int sw = 0, step = 1; sw < step; sw++) {
switch (sw) {
case 0:
encryptedStrings[0] = StringDecoder7.E("\u0533\u0531\u050d\u0534\u04f7\u050b\u0508\u0508\u053d\u0539\u0518\u0505", (byte) 1, 69);
encryptedStrings[1] = StringDecoder7.E("\u0533\u0531\u050d\u0534\u04f7\u050b\u0508\u0508\u053d\u0539\u0518\u0505", (byte) 1, 69);
encryptedStrings[2] = StringDecoder7.E("\u051e\u0523\u0524\u0512\u0505\u052d\u04f2\u04ef\u0516\u04f1\u04f6\u0538\u0541\u04fc\u0520\u0503\u053a\u0500\u0541\u051e\u0506\u0539\u0510\u0511", (byte) 1, 69);
encryptedStrings[3] = StringDecoder7.E("\u0530\u052f\u050c\u052b\u051a\u0524\u051c\u04ef\u04f7\u0519\u0512\u0534\u0520\u052e\u0525\u050d\u0502\u0513\u0536\u0523\u0526\u0549\u0510\u0511", (byte) 1, 69);
encryptedStrings[4] = StringDecoder7.D("\u0409\u042a\u0425\u0406\u042b\u0433\u042e\u03f1\u0432\u0439\u0435\u0400", (byte) 1, 68);
encryptedStrings[5] = StringDecoder7.E("\u04ef\u0523\u04f8\u0503\u051b\u053c\u0532\u0514\u053e\u0534\u053b\u0529\u0523\u0520\u0512\u0502\u0527\u0536\u051a\u0544\u0542\u0513\u0521\u0508\u0546\u0538\u051c\u053f\u0509\u050c\u050c\u0536\u0530\u052d\u050e\u054d\u0553\u054e\u0558\u0525\u053d\u054c\u054e\u052e\u055e\u0530\u0540\u053e\u053c\u053b\u055b\u055e\u0541\u0569\u0530\u0531", (byte) 1, 69);
encryptedStrings[6] = StringDecoder7.D("\u0432\u03ea\u03ea\u042a\u0408\u0405\u03ee\u0402\u0408\u03fa\u03fb\u03f7\u040f\u0428\u0413\u043f\u042c\u040b\u042e\u0404\u043f\u043c\u0432\u0424\u0444\u0412\u0444\u043a\u0438\u0406\u0405\u0402\u043b\u044f\u043d\u0454\u0432\u0451\u0443\u0444\u0441\u0453\u043b\u0420", (byte) 1, 68);
break;
case 1:
encryptedStrings[0] = StringDecoder7.B("\u00d8\u00f7\u00fb\u00f8\u00f0\u00bf\u00ca\u00cf\u0101\u00f5\u00f0\u00f7\u00f3\u00bd\u00d4\u00fa\u00dc\u00f4\u00e5\u00eb\u00e8\u00d7\u00d4\u00d5", (byte) 1, 66);
encryptedStrings[1] = StringDecoder7.F("\u04ef\u04ee\u0500\u050a\u0536\u04f1\u051a\u04f5\u04f9\u053e\u0536\u0505", (byte) 1, 70);
encryptedStrings[2] = StringDecoder7.D("\u0419\u041e\u041f\u040d\u0400\u0428\u03ed\u03ea\u0411\u03ec\u03f1\u041b\u0432\u0430\u03fd\u03f7\u0415\u03fc\u03f5\u03fb\u043c\u0444\u040b\u040c", (byte) 1, 68);
encryptedStrings[3] = StringDecoder7.A("\u00f4\u00f3\u00d0\u00ef\u00de\u00e8\u00e0\u00b3\u00bb\u00dd\u00d6\u00e5\u0102\u00d1\u00d1\u00f4\u00f2\u00de\u00c5\u010b\u0104\u00e7\u00d4\u00d5", (byte) 1, 65);
encryptedStrings[4] = StringDecoder7.C("\u041a\u03fe\u0429\u0435\u040e\u0433\u0432\u0415\u0430\u03f3\u040f\u03f9\u043b\u03f7\u041e\u0418\u040b\u03fb\u042e\u0436\u0417\u040e\u040b\u040c", (byte) 1, 67);
encryptedStrings[5] = StringDecoder7.F("\u04ef\u0523\u04f8\u0503\u051b\u053c\u0532\u0514\u053e\u0534\u053b\u0529\u0523\u0520\u0512\u0502\u0527\u0536\u051a\u0544\u0542\u0513\u0521\u0508\u0546\u0538\u051c\u053f\u0509\u050c\u050c\u0536\u0530\u052d\u050e\u054d\u0553\u054e\u0558\u0525\u053d\u054c\u054e\u053f\u054b\u0541\u055c\u0525\u0560\u0550\u053a\u0559\u051c\u0543\u0530\u0531", (byte) 1, 70);
encryptedStrings[6] = StringDecoder7.C("\u0432\u03ea\u03ea\u042a\u0408\u0405\u03ee\u0402\u0408\u03fa\u03fb\u03f7\u040f\u0428\u0413\u043f\u042c\u040b\u042e\u0404\u043f\u043c\u0432\u0424\u0444\u0412\u0444\u043a\u0438\u0406\u0405\u0402\u0422\u0450\u0440\u0452\u0426\u044a\u0411\u042b\u0431\u0419\u042d\u044a\u0445\u0446\u0435\u0436\u0460\u045d\u044f\u0441\u0454\u0464\u042b\u042c", (byte) 1, 67);
break;
case 2:
encryptedStrings[0] = StringDecoder7.E("\u050e\u0500\u0539\u052f\u0539\u0506\u04fb\u0516\u0508\u051e\u053c\u051f\u053e\u04ff\u0503\u0538\u0502\u051f\u0539\u0515\u0527\u0539\u0510\u0511", (byte) 1, 69);
break;
case 4:
encryptedStrings[0] = StringDecoder7.B("\u00e3\u00ef\u00ed\u00cd\u00d7\u00f6\u00d4\u00da\u00e0\u00ec\u00d9\u00da\u00bf\u00cf\u00f3\u00e1\u00fd\u0109\u0107\u00e9\u0106\u00e7\u00d4\u00d5", (byte) 1, 66);
break;
default:
break;
}
}
} catch (Throwable throwable) {
// rethrow passes any failure out unchanged; a non-Error failure reaches users of the class as
// ExceptionInInitializerError and the class stays uninitialized.
throw rethrow(throwable);
}
}

@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
throw (T) throwable;
}

/**
 * Links on first use through the bootstrap handle and keeps the CallSite in cell 0; later calls
 * only fetch its target.
 */
private static String decryptSite0(int index, long key) {
CallSiteCell linked = CallSiteCell.cells.get(0);
if (linked == null) {
try {
linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
} catch (LinkageError t){
linked = CallSiteCell.keep(0, null, t);
} 
}
MethodHandle mh = null;
try {
mh = ((CallSite) linked.get()).getTarget();
// invokeExact requires the call's static type to equal decryptType(), (int, long)String, which is
// why both arguments and the result are cast; a mismatch throws WrongMethodTypeException.
String t= (String) mh.invokeExact((int) index, (long) key);
return t;
}
catch(Throwable z) { throw CallSiteCell.pass(z); }
}

/**
 * Looks up c with bootstrapType() once and keeps the handle in cell 1; reflective failures are
 * converted by failure, so later calls rethrow the same LinkageError.
 */
private static MethodHandle bootstrapHandle() {
CallSiteCell linked = CallSiteCell.cells.get(1);
if (linked == null) {
try {
linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AuthCommandInterceptor.class, "c", bootstrapType()), null);
} catch (ReflectiveOperationException e) {
linked = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
} catch (LinkageError t){
linked = CallSiteCell.keep(1, null, t);
} 
}
return (MethodHandle) linked.get();
}

/**
 * Matches the signature of c, (Lookup, String, MethodType)Object, which site invokes with three
 * arguments.
 */
private static MethodType bootstrapType() {
Class<?>[] parameterArray = new Class<?>[3];
parameterArray[0] = ((Class<?>) MethodHandles.Lookup.class);
parameterArray[1] = ((Class<?>) String.class);
parameterArray[2] = ((Class<?>) MethodType.class);
return MethodType.methodType(Object.class, parameterArray);
}

private static MethodType decryptType() {
Class<?>[] parameterArray = new Class<?>[2];
parameterArray[0] = ((Class<?>) int.class);
parameterArray[1] = ((Class<?>) long.class);
return MethodType.methodType(String.class, parameterArray);
}

/**
 * Same linking as decryptSite0 with its own cell 2; dispatchMessage uses it to fetch the slot-4
 * text it searches for.
 */
private static String decryptSite1(int index, long key) {
CallSiteCell linked = CallSiteCell.cells.get(2);
if (linked == null) {
try {
linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
} catch (LinkageError t){
linked = CallSiteCell.keep(2, null, t);
} 
}
MethodHandle mh = null;
try {
mh = ((CallSite) linked.get()).getTarget();
String t= (String) mh.invokeExact((int) index, (long) key);
return t;
}
catch(Throwable z) { throw CallSiteCell.pass(z); }
}

/**
 * Cell 3; resolves the slot-5 text that dispatchMessage replaces.
 */
private static String decryptSite2(int index, long key) {
CallSiteCell linked = CallSiteCell.cells.get(3);
if (linked == null) {
try {
linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
} catch (LinkageError t){
linked = CallSiteCell.keep(3, null, t);
} 
}
MethodHandle mh = null;
try {
mh = ((CallSite) linked.get()).getTarget();
String t= (String) mh.invokeExact((int) index, (long) key);
return t;
}
catch(Throwable z) { throw CallSiteCell.pass(z); }
}

/**
 * Cell 4; resolves the slot-6 replacement text.
 */
private static String decryptSite3(int index, long key) {
CallSiteCell linked = CallSiteCell.cells.get(4);
if (linked == null) {
try {
linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
} catch (LinkageError t){
linked = CallSiteCell.keep(4, null, t);
}
}
MethodHandle mh = null;
try {
mh = ((CallSite) linked.get()).getTarget();
String t= (String) mh.invokeExact((int) index, (long) key);
return t;
}
catch(Throwable z) { throw CallSiteCell.pass(z); }
}

/**
 * Cell 5; resolves the slot-1 registry entry that makes shouldIntercept return false.
 */
private static String decryptSite4(int index, long key) {
CallSiteCell linked = CallSiteCell.cells.get(5);
if (linked == null) {
try {
linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
} catch (LinkageError t){
linked = CallSiteCell.keep(5, null, t);
} 
}
MethodHandle mh = null;
try {
mh = ((CallSite) linked.get()).getTarget();
String t= (String) mh.invokeExact((int) index, (long) key);
return t;
}
catch(Throwable z) { throw CallSiteCell.pass(z); }
}

/**
 * Cell 6; resolves the first required registry entry, slot 2.
 */
private static String decryptSite5(int index, long key) {
CallSiteCell linked = CallSiteCell.cells.get(6);
if (linked == null) {
try {
linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
} catch (LinkageError t){
linked = CallSiteCell.keep(6, null, t);
} 
}
MethodHandle mh = null;
try {
mh = ((CallSite) linked.get()).getTarget();
String t= (String) mh.invokeExact((int) index, (long) key);
return t;
}
catch(Throwable z) { throw CallSiteCell.pass(z); }
}

/**
 * Cell 7; resolves the second required registry entry, slot 3.
 */
private static String decryptSite6(int index, long key) {
CallSiteCell linked = CallSiteCell.cells.get(7);
if (linked == null) {
try {
linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
} catch (LinkageError t){
linked = CallSiteCell.keep(7, null, t);
} 
}
MethodHandle mh = null;
try {
mh = ((CallSite) linked.get()).getTarget();
String t= (String) mh.invokeExact((int) index, (long) key);
return t;
}
catch(Throwable z) { throw CallSiteCell.pass(z); }
}

/**
 * The superclass receives the slot-0 plaintext, so the first construction also links cells 1 and 0
 * and fills cache slot 0.
 */
public AuthCommandInterceptor(CommandManager manager) {
super(manager, decryptSite0(nameIndex, nameKey));
}
}
