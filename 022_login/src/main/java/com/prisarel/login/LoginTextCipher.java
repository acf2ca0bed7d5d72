/*
 * Generates and verifies login tokens built from digests of a username, a salt or prefix, and
 * fixed text pieces that are stored encrypted. At class load the static block derives its integer
 * ids and long keys through bit reversal and rotation, fills encodedTable, and then resolves
 * prefixText. After that, each text piece comes from a linkTextN helper. The helper links a
 * MutableCallSite through bootstrapHandle on its first call, caches it in LinkageCell, and invokes
 * its target with an id and a key. joinText assembles head, outer digest, middle piece and prefix,
 * and verifyToken splits a token and recomputes the digest that matches its three- or four-part
 * form.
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

/**
 * Text cipher for generating and verifying auth messages.
 */
public final class LoginTextCipher extends CryptoStrings {
  /**
   * Assigned once, as the last step of the static block, because resolving it reads encodedTable
   * through a linkText helper.
   */
  private static final String prefixText;

  /**
   * Ids into the string table, indexes into split results, part counts and result flags; splitId
   * is set inline, where rotating zero yields zero so it selects table entry 0, and the rest are
   * set in the static block.
   */
  private static int firstPartIndex, baseDigestId, saltedDigestId, fourPartDigestId, saltIndex,
                     joinOuterIdMask, digestIndex, innerSplitId, invalidLengthResult, invalidHeaderResult,
                     wrapId, errorTextId, fourPartCount, rebuiltHeadId, fourPartSaltIndex,
                     headerIndex, headerTextId, splitId=(0>>>87|0<<-87)&~0, rebuiltMiddleId,
                     saltLength, joinHeadId, joinOuterId, threePartCount, joinInnerId,
                     joinMiddleId, cacheSize, tableSize, prefixTextId, saltedPartCount,
                     saltedMiddleId;

  /**
   * Key and mask pairs; each call passes key^mask, or the key alone for some pieces, and method a
   * mixes that value further to get the eight DES key bytes for the entry.
   */
  private static long seed, splitMask, splitKey=Long.reverse(109575379887735842L),
                      baseDigestMask, baseDigestKey, innerSplitKey, innerSplitMask,
                      saltedDigestKey, saltedDigestMask, saltedMiddleKey, saltedMiddleMask,
                      rebuiltHeadKey, rebuiltMiddleKey, fourPartDigestKey, fourPartDigestMask,
                      errorTextKey, errorTextMask, joinHeadKey, joinHeadMask,
                      joinOuterKey, joinInnerKey, joinInnerMask, joinMiddleKey,
                      wrapKey, wrapMask, headerTextKey, prefixTextKey,
                      prefixTextMask;

  /**
   * Parallel arrays over the same id space: encodedTable holds Base64 ciphertext per id, and
   * decodedCache holds the decrypted text once method a has produced it, so each id is decrypted
   * only on first use.
   */
  private static String[] decodedCache, encodedTable;

  // Constants are stored in scrambled form and resolved at class initialization.
  static {
    // Every int and long must be assigned before the arrays are allocated and initStrings runs,
    // and prefixText is resolved last, since its lookup indexes both arrays.
    splitMask=Long.reverse(-7349874591868649472L);
    threePartCount=Integer.reverse(-1073741824);
    fourPartCount=Integer.reverse(536870912);
    // Rotating zero by any distance gives zero, so invalidLengthResult is 0 and verifyToken's
    // length check returns false.
    invalidLengthResult=(0>>>99|0<<~99+1)&~0;
    headerIndex=4194304>>>246|4194304<<~246+1;
    headerTextId=Integer.reverse(Integer.MIN_VALUE);
    headerTextKey=Long.reverse(-7240299211980913630L);
    // Integer.reverse(0) is 0, so a header mismatch in verifyToken also returns false.
    invalidHeaderResult=Integer.reverse(0);
    baseDigestId=Integer.reverse(1073741824);
    baseDigestKey=Long.reverse(109575379887735842L);
    baseDigestMask=Long.reverse(-7349874591868649472L);
    digestIndex=Integer.reverse(1073741824);
    innerSplitId=402653184>>>219|402653184<<~219+1;
    innerSplitKey=Long.reverse(109575379887735842L);
    innerSplitMask=Long.reverse(-7349874591868649472L);
    saltedPartCount=Integer.reverse(1073741824);
    saltIndex=Integer.reverse(Integer.MIN_VALUE);
    saltedDigestId=262144>>>48|262144<<~48+1;
    saltedDigestKey=Long.reverse(109575379887735842L);
    saltedDigestMask=Long.reverse(-7349874591868649472L);
    saltedMiddleId=Integer.reverse(-1610612736);
    saltedMiddleKey=Long.reverse(109575379887735842L);
    saltedMiddleMask=Long.reverse(-7349874591868649472L);
    firstPartIndex=Integer.reverse(0);
    rebuiltHeadId=Integer.reverse(1610612736);
    rebuiltHeadKey=Long.reverse(-7240299211980913630L);
    rebuiltMiddleId=(14680064>>>245|14680064<<-245)&~0;
    rebuiltMiddleKey=Long.reverse(-7240299211980913630L);
    fourPartSaltIndex=(3>>>32|3<<-32)&~0;
    fourPartDigestId=(128>>>68|128<<-68)&~0;
    fourPartDigestKey=Long.reverse(109575379887735842L);
    fourPartDigestMask=Long.reverse(-7349874591868649472L);
    errorTextId=(72>>>195|72<<-195)&~0;
    errorTextKey=Long.reverse(109575379887735842L);
    errorTextMask=Long.reverse(-7349874591868649472L);
    saltLength=(201326592>>>215|201326592<<~215+1)&~0;
    joinHeadId=(2560>>>200|2560<<-200)&~0;
    joinHeadKey=Long.reverse(109575379887735842L);
    joinHeadMask=Long.reverse(-7349874591868649472L);
    joinOuterId=1476395008>>>27|1476395008<<~27+1;
    // Rotating -1, all bits set, gives -1 again: -1>>>2 is 0x3FFFFFFF and -1<<30 is 0xC0000000,
    // which OR to -1, so joinOuterId&joinOuterIdMask equals joinOuterId.
    joinOuterIdMask=-1>>>2|-1<<~2+1;
    joinOuterKey=Long.reverse(-7240299211980913630L);
    joinInnerId=(384>>>37|384<<~37+1)&~0;
    joinInnerKey=Long.reverse(109575379887735842L);
    joinInnerMask=Long.reverse(-7349874591868649472L);
    joinMiddleId=(6815744>>>147|6815744<<-147)&~0;
    joinMiddleKey=Long.reverse(-7240299211980913630L);
    wrapId=(7340032>>>83|7340032<<-83)&~0;
    wrapKey=Long.reverse(109575379887735842L);
    wrapMask=Long.reverse(-7349874591868649472L);
    cacheSize=Integer.reverse(134217728);
    tableSize=(2097152>>>209|2097152<<-209)&~0;
    prefixTextId=61440>>>12|61440<<-12;
    prefixTextKey=Long.reverse(109575379887735842L);
    prefixTextMask=Long.reverse(-7349874591868649472L);
    // Any id at or beyond these lengths makes the lookup in method a throw
    // ArrayIndexOutOfBoundsException.
    decodedCache=new String[cacheSize];
    encodedTable=new String[tableSize];
    initStrings();
    prefixText=linkText0(prefixTextId, prefixTextKey^prefixTextMask);
  }

  /**
   * Builds a token string for the given text with a random salt.
   *
   * @param token text to encode
   * @return encoded token string
   */
  public static String decodeText(String token) {
    // A fresh random salt of saltLength characters from CharSource.chars is drawn on each call, so
    // two calls with the same text give different tokens; the salt becomes joinText's prefix.
    return joinText(token, CipherStrings2.randomString(CharSource.chars, saltLength));
  }

  /**
   * Builds a token string for a username and prefix.
   *
   * @param name username
   * @param prefix text mixed into the digest and appended to the token
   * @return encoded token string
   */
  public static String joinText(String name, String prefix) {
    // Digests the name under one text piece, appends the prefix, and digests that again under a
    // second piece; the result is framed by a head and a middle piece, and the prefix is appended
    // in clear so a verifier can recompute the digest. For name "bob" and prefix "xy" the shape is
    // head + digest(outer, digest(inner, "bob") + "xy") + middle + "xy".
    return linkText1(joinHeadId, joinHeadKey^joinHeadMask)+digest(
      linkText2(joinOuterId&joinOuterIdMask, joinOuterKey), digest(linkText3(joinInnerId, joinInnerKey^joinInnerMask), name)+prefix
    )+linkText4(joinMiddleId, joinMiddleKey)+prefix;
  }

  // Resolved by name from the bootstrap method; decrypts and caches an entry of the string table.
  private static String a(int id, long mask) throws InvalidAlgorithmParameterException,
      InvalidKeyException,
      InvalidKeySpecException,
      BadPaddingException,
      IllegalBlockSizeException{long m=mask^0x59L^0x25433efdbd7eff9aL;if(decodedCache[id]==null){Cipher cipher;SecretKeyFactory keyFactory;try{cipher=Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));keyFactory=SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));}catch(Exception e){throw new RuntimeException(StringDecoder7.E("",(byte)23,69));}byte[] keyBytes=new byte[8];keyBytes[0]=(byte)(m>>>56);for(int i=1;i<8;i++){keyBytes[i]=(byte)(m<<i*8>>>56);}cipher.init(2,keyFactory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[8]));decodedCache[id]=new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[id])),StandardCharsets.UTF_8);}return decodedCache[id];}

  /**
   * Builds a MutableCallSite whose target is a static method of this class found by name and a
   * descriptor string. The target is adapted with asType to the type requested by
   * LinkageCell.link, which then checks that the two types are equal.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(
        lookup.findStatic(LoginTextCipher.class, new String(new byte[]{97},StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("",(byte)126,66), LoginTextCipher.class.getClassLoader()))
          .asType(type)
      );
    } catch (Exception ex) {
      // Any lookup or adaptation failure is rethrown with the requested name and type in the
      // message and the original exception as cause.
      throw new RuntimeException(StringDecoder7.D("",(byte)126,68) + name + (StringDecoder7.D("",(byte)126,68)) + type.toString(), ex);
    }
  }

  /**
   * Returns the digest of the supplied text.
   *
   * @param challenge text to digest
   * @return digest text
   */
  public static String wrapCallSite(String challenge) {
    // Uses the same two-argument digest helper as joinText and verifyToken, keyed by the text
    // piece for wrapId.
    return digest(linkText5(wrapId, wrapKey^wrapMask), challenge);
  }

  /**
   * Verifies a token string against a username and returns whether it is valid.
   *
   * @param name username
   * @param token encoded token string
   * @return true when the token is valid
   */
  public static boolean verifyToken(String name, String token) {
    // String.split treats the separator piece as a regular expression and drops trailing empty
    // strings, so a token ending in separators yields fewer parts; a null token throws
    // NullPointerException here.
    String[] parts = token.split(linkText6(splitId, splitKey^splitMask));
    // Only lengths equal to threePartCount or fourPartCount continue; the switch below handles
    // lengths 3 and 4, and any other length that passes this check reaches the exception at the
    // end.
    if (parts.length != threePartCount && parts.length != fourPartCount) {
      return invalidLengthResult!=0;
    }

    String prefix = parts[headerIndex];
    // The header is compared ignoring case, so tokens differing only in header letter case are
    // treated alike.
    if (!prefix.equalsIgnoreCase(linkText7(headerTextId, headerTextKey))) {
      return invalidHeaderResult!=0;
    }

    // The name's base digest is computed once here and reused by every branch below.
    String baseDigest = digest(linkText8(baseDigestId, baseDigestKey^baseDigestMask), name);
    String challenge = parts[digestIndex];

    switch (parts.length) {
      case 3: {
        // Splits the whole token again, not the parts, by a second separator; the length of that
        // result picks among the salted form, the rebuilt-header form and a plain digest
        // comparison.
        String[] suffix = token.split(linkText9(innerSplitId, innerSplitKey^innerSplitMask));
        if (suffix.length == saltedPartCount) {
          // The nonce read from the token is digested together with the base digest and appended
          // after a middle piece, the same shape joinText produces with its prefix, and the whole
          // string must equal the challenge part.
          String nonce = suffix[saltIndex];
          return challenge.equals(
            digest(linkText10(saltedDigestId, saltedDigestKey^saltedDigestMask), baseDigest+nonce) + linkText11(saltedMiddleId, saltedMiddleKey^saltedMiddleMask) + nonce
          );
        } else if (suffix.length > 0) {
          // Any other non-empty second split is accepted only when its first segment equals a head
          // piece, the header part, a middle piece and the base digest joined in that order.
          return suffix[firstPartIndex].equals(
            linkText12(rebuiltHeadId, rebuiltHeadKey) + prefix + linkText13(rebuiltMiddleId, rebuiltMiddleKey) + baseDigest
          );
        } else {
          // Reached only when the second split yields an empty array; the challenge must then
          // equal the bare base digest.
          return challenge.equals(baseDigest);
        }
      }

      case 4: {
        // The four-part form carries its own salt part, which is appended to the base digest
        // before digesting and comparing with the challenge.
        String address = parts[fourPartSaltIndex];
        return challenge.equals(
          digest(linkText14(fourPartDigestId, fourPartDigestKey^fourPartDigestMask), baseDigest+address)
        );
      }
    }

    // Reached only for a length that passed the count check but is neither 3 nor 4; the message
    // ends with that length.
    throw new IllegalArgumentException(linkText15(errorTextId, errorTextKey^errorTextMask)+parts.length);
  }

  /**
   * Holds either a linked value or the LinkageError raised while linking it. cells has 17 slots:
   * slot 1 holds the bootstrap handle, and slots 0 and 2 to 16 hold the call sites for linkText0
   * to linkText15.
   */
  private static final class LinkageCell {
    static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(17);
    final Object value;
    final LinkageError error;
    LinkageCell(Object value, LinkageError error) { this.value = value; this.error = error; }
    static LinkageCell store(int index, Object value, LinkageError error) {
      // compareAndSet lets the first store win, and every caller reads the slot back, so
      // concurrent linkers share one call site; a failure is cached the same way, and later calls
      // rethrow it without relinking.
      cells.compareAndSet(index, null, new LinkageCell(value, error));
      return cells.get(index);
    }
    /**
     * A cell holding an error rethrows that same error instance on every access.
     */
    Object get() { if (error != null) throw error; return value; }
    /**
     * Calls the bootstrap with lookup, name and type; Errors pass through unchanged, and every
     * other throwable is wrapped in BootstrapMethodError.
     */
    static Object link(MethodHandle bootstrap, Object... args) {
      try {
        Object out = bootstrap.invokeWithArguments(args);
        if (!(out instanceof CallSite)) throw new ClassCastException();
        // args[2] is the requested MethodType; the target must match it exactly because callers
        // invoke it with invokeExact.
        if (!((CallSite)out).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
        return out;
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }
    /**
     * Rejects a bootstrap taking fewer than two parameters or not taking a Lookup first, then
     * passes its result through an identity handle of the class in args[2], which casts it to that
     * type.
     */
    static Object linkConstant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }
    /**
     * A cause that is already a LinkageError is returned as is; otherwise
     * IncompatibleClassChangeError is the default, replaced by the error matching the specific
     * reflective exception type.
     */
    static LinkageError toLinkageError(ReflectiveOperationException reflectiveError) {
      if (reflectiveError.getCause() instanceof LinkageError) return (LinkageError) reflectiveError.getCause();
      LinkageError error = new IncompatibleClassChangeError(reflectiveError.getMessage());
      if (reflectiveError instanceof IllegalAccessException) error = new IllegalAccessError(reflectiveError.getMessage());
      if (reflectiveError instanceof NoSuchMethodException) error = new NoSuchMethodError(reflectiveError.getMessage());
      if (reflectiveError instanceof NoSuchFieldException) error = new NoSuchFieldError(reflectiveError.getMessage());
      // The cause is the reflective exception's own cause, or the exception itself when it has
      // none, so the trace keeps the lookup failure.
      error.initCause(reflectiveError.getCause() == null ? reflectiveError : reflectiveError.getCause());
      return error;
    }
    /**
     * The unchecked cast to the type variable is erased, so any Throwable, checked or not, is
     * thrown unchanged without being declared; the return type lets callers write throw in front
     * of the call.
     */
    static <T extends Throwable> RuntimeException propagate(Throwable throwable) throws T { throw (T)throwable; }
  }

  /**
   * Sets seed, derives a key from it and builds a DES cipher in mode 2, Cipher.DECRYPT_MODE, with
   * an IV of eight zero bytes, then fills encodedTable.
   */
  private static void initStrings() {
    try {
      seed=4909603488705716608L;
      long key=seed^0x25433efdbd7eff9aL;
      Cipher cipher=Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory=SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
      byte[] keyBytes=new byte[8];
      // The eight key bytes are the key in big-endian order: (key<<i*8)>>>56 takes the i-th byte
      // from the top, so 0x0102030405060708 gives bytes 01 through 08.
      keyBytes[0]=(byte)(key>>>56);
      for(int i=1;i<8;i++){
        keyBytes[i]=(byte)(key<<i*8>>>56);
      }
      cipher.init(2,keyFactory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[8]));
      // With size 1 the loop runs once, with index 0, so the entries written are those under case
      // 0.
      int size=1;
      for(int index=0;index<size;index++){
        switch(index){
          case 0:
            // Writes ids 0 to 15, so tableSize must be at least 16 or this throws
            // ArrayIndexOutOfBoundsException.
            encodedTable[0]=StringDecoder7.B("",(byte)7,66);
            encodedTable[1]=StringDecoder7.A("",(byte)7,65);
            encodedTable[2]=StringDecoder7.A("",(byte)7,65);
            encodedTable[3]=StringDecoder7.E("",(byte)7,69);
            encodedTable[4]=StringDecoder7.B("",(byte)7,66);
            encodedTable[5]=StringDecoder7.C("",(byte)7,67);
            encodedTable[6]=StringDecoder7.C("",(byte)7,67);
            encodedTable[7]=StringDecoder7.A("",(byte)7,65);
            encodedTable[8]=StringDecoder7.B("",(byte)7,66);
            encodedTable[9]=StringDecoder7.A("",(byte)7,65);
            encodedTable[10]=StringDecoder7.A("",(byte)7,65);
            encodedTable[11]=StringDecoder7.F("",(byte)7,70);
            encodedTable[12]=StringDecoder7.E("",(byte)7,69);
            encodedTable[13]=StringDecoder7.F("",(byte)7,70);
            encodedTable[14]=StringDecoder7.D("",(byte)7,68);
            encodedTable[15]=StringDecoder7.E("",(byte)7,69);
            break;
          case 1:
            encodedTable[0]=StringDecoder7.C("",(byte)7,67);
            encodedTable[1]=StringDecoder7.B("",(byte)7,66);
            encodedTable[2]=StringDecoder7.B("",(byte)7,66);
            encodedTable[3]=StringDecoder7.F("",(byte)7,70);
            encodedTable[4]=StringDecoder7.B("",(byte)7,66);
            encodedTable[5]=StringDecoder7.B("",(byte)7,66);
            encodedTable[6]=StringDecoder7.E("",(byte)7,69);
            encodedTable[7]=StringDecoder7.D("",(byte)7,68);
            encodedTable[8]=StringDecoder7.D("",(byte)7,68);
            encodedTable[9]=StringDecoder7.C("",(byte)7,67);
            encodedTable[10]=StringDecoder7.E("",(byte)7,69);
            encodedTable[11]=StringDecoder7.F("",(byte)7,70);
            encodedTable[12]=StringDecoder7.D("",(byte)7,68);
            encodedTable[13]=StringDecoder7.A("",(byte)7,65);
            encodedTable[14]=StringDecoder7.F("",(byte)7,70);
            encodedTable[15]=StringDecoder7.E("",(byte)7,69);
            break;
          case 2:
            encodedTable[0]=StringDecoder7.E("",(byte)7,69);
            break;
          case 4:
            encodedTable[0]=StringDecoder7.E("",(byte)7,69);
            break;
        }
      }
    } catch(Throwable t){
      // Any failure is rethrown unchanged; because this runs inside the static block, a non-Error
      // surfaces to callers as ExceptionInInitializerError.
      throw LinkageCell.<RuntimeException>propagate(t);
    }
  }

  /**
   * Links a call site in slot 0 on first use through bootstrapHandle with textSiteType, then
   * invokes its target with the id and key; linkText1 to linkText15 follow the same pattern in
   * slots 2 to 16.
   */
  private static String linkText0(int siteIdx, long mask) {
    LinkageCell cell = LinkageCell.cells.get(0);
    if (cell == null) {
      try {
        cell = LinkageCell.store(0, LinkageCell.link(
          bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()
        ), null);
      } catch (LinkageError error) {
        // The linkage failure is cached so the next call rethrows it through cell.get.
        cell = LinkageCell.store(0, null, error);
      }
    }
    try {
      // invokeExact requires the call's symbolic type, (int,long)String from the argument types
      // and the String cast, to equal the target type, which link has already checked against
      // textSiteType.
      String s = (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIdx, mask);
      return s;
    } catch (Throwable t) {
      // Exceptions from the target, including the checked cryptographic ones, are rethrown
      // unchanged.
      throw LinkageCell.<RuntimeException>propagate(t);
    }
  }

  /**
   * Slot 2; supplies joinText's head piece.
   */
  private static String linkText1(int siteIdx, long mask) {
    LinkageCell cell = LinkageCell.cells.get(2);
    if (cell == null) {
      try {
        cell = LinkageCell.store(2, LinkageCell.link(
          bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()
        ), null);
      } catch (LinkageError error) {
        cell = LinkageCell.store(2, null, error);
      }
    }
    try {
      String s = (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIdx, mask);
      return s;
    } catch (Throwable t) {
      throw LinkageCell.<RuntimeException>propagate(t);
    }
  }

  /**
   * Slot 3; supplies the key piece for joinText's outer digest.
   */
  private static String linkText2(int siteIdx, long mask) {
    LinkageCell cell = LinkageCell.cells.get(3);
    if (cell == null) {
      try {
        cell = LinkageCell.store(3, LinkageCell.link(
          bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()
        ), null);
      } catch (LinkageError error) {
        cell = LinkageCell.store(3, null, error);
      }
    }
    try {
      String s = (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIdx, mask);
      return s;
    } catch (Throwable t) {
      throw LinkageCell.<RuntimeException>propagate(t);
    }
  }

  /**
   * Slot 4; supplies the key piece for joinText's inner digest of the name.
   */
  private static String linkText3(int siteIdx, long mask) {
    LinkageCell cell = LinkageCell.cells.get(4);
    if (cell == null) {
      try {
        cell = LinkageCell.store(4, LinkageCell.link(
          bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()
        ), null);
      } catch (LinkageError error) {
        cell = LinkageCell.store(4, null, error);
      }
    }
    try {
      String s = (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIdx, mask);
      return s;
    } catch (Throwable t) {
      throw LinkageCell.<RuntimeException>propagate(t);
    }
  }

  /**
   * Slot 5; supplies joinText's middle piece placed before the trailing prefix.
   */
  private static String linkText4(int siteIdx, long mask) {
    LinkageCell cell = LinkageCell.cells.get(5);
    if (cell == null) {
      try {
        cell = LinkageCell.store(5, LinkageCell.link(
          bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()
        ), null);
      } catch (LinkageError error) {
        cell = LinkageCell.store(5, null, error);
      }
    }
    try {
      String s = (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIdx, mask);
      return s;
    } catch (Throwable t) {
      throw LinkageCell.<RuntimeException>propagate(t);
    }
  }

  /**
   * Slot 6; supplies the digest key piece for wrapCallSite.
   */
  private static String linkText5(int siteIdx, long mask) {
    LinkageCell cell = LinkageCell.cells.get(6);
    if (cell == null) {
      try {
        cell = LinkageCell.store(6, LinkageCell.link(
          bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()
        ), null);
      } catch (LinkageError error) {
        cell = LinkageCell.store(6, null, error);
      }
    }
    try {
      String s = (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIdx, mask);
      return s;
    } catch (Throwable t) {
      throw LinkageCell.<RuntimeException>propagate(t);
    }
  }

  /**
   * Slot 7; supplies the first separator that verifyToken splits on.
   */
  private static String linkText6(int siteIdx, long mask) {
    LinkageCell cell = LinkageCell.cells.get(7);
    if (cell == null) {
      try {
        cell = LinkageCell.store(7, LinkageCell.link(
          bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()
        ), null);
      } catch (LinkageError error) {
        cell = LinkageCell.store(7, null, error);
      }
    }
    try {
      String s = (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIdx, mask);
      return s;
    } catch (Throwable t) {
      throw LinkageCell.<RuntimeException>propagate(t);
    }
  }

  /**
   * Slot 8; supplies the header text that verifyToken compares ignoring case.
   */
  private static String linkText7(int siteIdx, long mask) {
    LinkageCell cell = LinkageCell.cells.get(8);
    if (cell == null) {
      try {
        cell = LinkageCell.store(8, LinkageCell.link(
          bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()
        ), null);
      } catch (LinkageError error) {
        cell = LinkageCell.store(8, null, error);
      }
    }
    try {
      String s = (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIdx, mask);
      return s;
    } catch (Throwable t) {
      throw LinkageCell.<RuntimeException>propagate(t);
    }
  }

  /**
   * Slot 9; supplies the key piece for the name's base digest in verifyToken.
   */
  private static String linkText8(int siteIdx, long mask) {
    LinkageCell cell = LinkageCell.cells.get(9);
    if (cell == null) {
      try {
        cell = LinkageCell.store(9, LinkageCell.link(
          bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()
        ), null);
      } catch (LinkageError error) {
        cell = LinkageCell.store(9, null, error);
      }
    }
    try {
      String s = (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIdx, mask);
      return s;
    } catch (Throwable t) {
      throw LinkageCell.<RuntimeException>propagate(t);
    }
  }

  /**
   * Slot 10; supplies the second separator for verifyToken's three-part form.
   */
  private static String linkText9(int siteIdx, long mask) {
    LinkageCell cell = LinkageCell.cells.get(10);
    if (cell == null) {
      try {
        cell = LinkageCell.store(10, LinkageCell.link(
          bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()
        ), null);
      } catch (LinkageError error) {
        cell = LinkageCell.store(10, null, error);
      }
    }
    try {
      String s = (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIdx, mask);
      return s;
    } catch (Throwable t) {
      throw LinkageCell.<RuntimeException>propagate(t);
    }
  }

  /**
   * Slot 11; supplies the digest key piece for the salted three-part check.
   */
  private static String linkText10(int siteIdx, long mask) {
    LinkageCell cell = LinkageCell.cells.get(11);
    if (cell == null) {
      try {
        cell = LinkageCell.store(11, LinkageCell.link(
          bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()
        ), null);
      } catch (LinkageError error) {
        cell = LinkageCell.store(11, null, error);
      }
    }
    try {
      String s = (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIdx, mask);
      return s;
    } catch (Throwable t) {
      throw LinkageCell.<RuntimeException>propagate(t);
    }
  }

  /**
   * Slot 12; supplies the middle piece appended in the salted three-part check.
   */
  private static String linkText11(int siteIdx, long mask) {
    LinkageCell cell = LinkageCell.cells.get(12);
    if (cell == null) {
      try {
        cell = LinkageCell.store(12, LinkageCell.link(
          bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()
        ), null);
      } catch (LinkageError error) {
        cell = LinkageCell.store(12, null, error);
      }
    }
    try {
      String s = (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIdx, mask);
      return s;
    } catch (Throwable t) {
      throw LinkageCell.<RuntimeException>propagate(t);
    }
  }

  /**
   * Slot 13; supplies the head piece of the rebuilt first segment.
   */
  private static String linkText12(int siteIdx, long mask) {
    LinkageCell cell = LinkageCell.cells.get(13);
    if (cell == null) {
      try {
        cell = LinkageCell.store(13, LinkageCell.link(
          bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()
        ), null);
      } catch (LinkageError error) {
        cell = LinkageCell.store(13, null, error);
      }
    }
    try {
      String s = (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIdx, mask);
      return s;
    } catch (Throwable t) {
      throw LinkageCell.<RuntimeException>propagate(t);
    }
  }

  /**
   * Slot 14; supplies the middle piece of the rebuilt first segment.
   */
  private static String linkText13(int siteIdx, long mask) {
    LinkageCell cell = LinkageCell.cells.get(14);
    if (cell == null) {
      try {
        cell = LinkageCell.store(14, LinkageCell.link(
          bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()
        ), null);
      } catch (LinkageError error) {
        cell = LinkageCell.store(14, null, error);
      }
    }
    try {
      String s = (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIdx, mask);
      return s;
    } catch (Throwable t) {
      throw LinkageCell.<RuntimeException>propagate(t);
    }
  }

  /**
   * Slot 15; supplies the digest key piece for the four-part check.
   */
  private static String linkText14(int siteIdx, long mask) {
    LinkageCell cell = LinkageCell.cells.get(15);
    if (cell == null) {
      try {
        cell = LinkageCell.store(15, LinkageCell.link(
          bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()
        ), null);
      } catch (LinkageError error) {
        cell = LinkageCell.store(15, null, error);
      }
    }
    try {
      String s = (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIdx, mask);
      return s;
    } catch (Throwable t) {
      throw LinkageCell.<RuntimeException>propagate(t);
    }
  }

  /**
   * Slot 16; supplies the message text for verifyToken's exception.
   */
  private static String linkText15(int siteIdx, long mask) {
    LinkageCell cell = LinkageCell.cells.get(16);
    if (cell == null) {
      try {
        cell = LinkageCell.store(16, LinkageCell.link(
          bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()
        ), null);
      } catch (LinkageError error) {
        cell = LinkageCell.store(16, null, error);
      }
    }
    try {
      String s = (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIdx, mask);
      return s;
    } catch (Throwable t) {
      throw LinkageCell.<RuntimeException>propagate(t);
    }
  }

  /**
   * Resolves a static method of this class with bootstrapType's shape and caches it in slot 1; a
   * reflective failure is converted by toLinkageError and cached, so later calls rethrow it.
   */
  private static MethodHandle bootstrapHandle() {
    LinkageCell cell = LinkageCell.cells.get(1);
    if (cell == null) {
      try {
        cell = LinkageCell.store(1, MethodHandles.lookup().findStatic(
          LoginTextCipher.class, "", bootstrapType()
        ), null);
      } catch (ReflectiveOperationException e) {
        cell = LinkageCell.store(1, null, LinkageCell.toLinkageError(e));
      } catch (LinkageError e) {
        cell = LinkageCell.store(1, null, e);
      }
    }
    return (MethodHandle) cell.get();
  }

  /**
   * (Lookup, String, MethodType)Object, the shape of bootstrap and of the three arguments that
   * link passes.
   */
  private static MethodType bootstrapType() {
    Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, p);
  }

  /**
   * (int,long)String, the type every linkText call site is linked with and invoked as.
   */
  private static MethodType textSiteType() {
    Class<?>[] p = {int.class, long.class};
    return MethodType.methodType(String.class, p);
  }
}
