/*
 * Writes a list of text lines to a file in a given charset, each followed by a line separator, and
 * reports the outcome as a boolean. The static initializer fills a shared constants table first
 * and then derives the int fields, most of them from that table. writeLines reads those fields to
 * pick its results for empty input and for a file that is not prepared, the append mode, the start
 * index and the success result. The writer is flushed and checked for errors, then closed on both
 * the normal and the exceptional path.
 */
package com.prisarel.login;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.Collections;

public class FileLinesWriter {
   private static int emptyResult;
   private static int maskA;
   private static int maskB;
   private static int appendFlag;
   private static int closeIndex;
   private static int maskC;
   private static int[] constants;
   private static int missingFileResult;
   private static int successResult;
   private static int reversedSign;
   private static int reversedBaseA;
   private static int reversedBaseB;
   private static int startIndex;
   private static int finalCloseIndex;

   static {
      // Must run first: most later assignments read constants, and before this call the array is
      // null, so class initialization would fail.
      FileLinesWriter.initConstants();
      FileLinesWriter.reversedSign = Integer.reverse(Integer.MIN_VALUE);
      FileLinesWriter.reversedBaseA = Integer.reverse(FileLinesWriter.constants[0]);
      FileLinesWriter.reversedBaseB = Integer.reverse(FileLinesWriter.constants[0]);
      FileLinesWriter.maskA = Integer.reverse(FileLinesWriter.constants[0]);
      FileLinesWriter.maskB = Integer.reverse(FileLinesWriter.constants[0]);
      FileLinesWriter.maskC = Integer.reverse(FileLinesWriter.constants[0]);
      FileLinesWriter.emptyResult = (FileLinesWriter.constants[0] >>> FileLinesWriter.constants[1] | FileLinesWriter.constants[0] << (FileLinesWriter.constants[1] ^ FileLinesWriter.constants[2]) + FileLinesWriter.constants[3]) & FileLinesWriter.constants[2];
      FileLinesWriter.missingFileResult = (FileLinesWriter.constants[0] >>> FileLinesWriter.constants[4] | FileLinesWriter.constants[0] << -FileLinesWriter.constants[4]) & FileLinesWriter.constants[2];
      // Rotates MIN_VALUE right by constants[5] = 0xfb ^ 0xc4 = 63, which as a shift distance is
      // 63 mod 32 = 31; the single set bit lands on bit 0, so appendFlag is 1 and writeLines opens
      // the file in append mode.
      FileLinesWriter.appendFlag = Integer.MIN_VALUE >>> FileLinesWriter.constants[5] | Integer.MIN_VALUE << -FileLinesWriter.constants[5];
      // Same rotation pattern as emptyResult; the right shift by constants[6] = 148 acts as 148
      // mod 32 = 20.
      FileLinesWriter.startIndex = FileLinesWriter.constants[0] >>> FileLinesWriter.constants[6] | FileLinesWriter.constants[0] << (FileLinesWriter.constants[6] ^ FileLinesWriter.constants[2]) + FileLinesWriter.constants[3];
      // Reversing MIN_VALUE moves its sign bit to bit 0, giving 1, so a successful write returns
      // true through result & 1.
      FileLinesWriter.successResult = Integer.reverse(Integer.MIN_VALUE);
      FileLinesWriter.finalCloseIndex = Integer.reverse(FileLinesWriter.constants[0]);
      FileLinesWriter.closeIndex = FileLinesWriter.constants[0] >>> FileLinesWriter.constants[7] | FileLinesWriter.constants[0] << (FileLinesWriter.constants[7] ^ FileLinesWriter.constants[2]) + FileLinesWriter.constants[3];
   }

   /**
    * Slots 0, 2 and 3 are lengths of strings returned by the decoder classes and are fixed only at
    * run time; the others are integer arithmetic, e.g. slot 1 is (54+68-112+138) ^
    * (102+89-169+118) = 148 ^ 140 = 24, since + binds tighter than ^.
    */
   private static void initConstants() {
      FileLinesWriter.constants = new int[8];
      FileLinesWriter.constants[0] = StringDecoder7.C("\u04b6", (byte) 75, 67).length() & ~StringDecoder7.A("\u0135", (byte) 75, 65).length();
      FileLinesWriter.constants[1] = 54 + 68 - 112 + 138 ^ 102 + 89 - 169 + 118;
      FileLinesWriter.constants[2] = -StringDecoder7.A("\u0135", (byte) 75, 65).length();
      FileLinesWriter.constants[3] = StringDecoder4.decode("\u0135", (byte) 75, 66).length();
      FileLinesWriter.constants[4] = 0x73 ^ 0x28 ^ (0x70 ^ 0x1f);
      FileLinesWriter.constants[5] = 0xfb ^ 0xc4;
      FileLinesWriter.constants[6] = (0x50 ^ 0x64) + (0xb ^ 6) - (0x9a ^ 0xbc) + (0x10 ^ 0x69);
      FileLinesWriter.constants[7] = 238 + 65 - 205 + 143 ^ 126 + 71 - 164 + 114;
   }

   public static boolean writeLines(File file, Charset charset, String... lines) throws IOException {
      // A null array throws NullPointerException here; an empty one returns before the file is
      // touched.
      if (lines.length == 0) {
         return FileLinesWriter.emptyResult != 0;
      }
      // When prepareFile returns false, no stream is opened.
      if (!ConstantHolder.prepareFile(file)) {
         return FileLinesWriter.missingFileResult != 0;
      }
      // Whether this appends or truncates depends on appendFlag. Writing through PrintWriter never
      // throws IOException, so write errors are detected with checkError after the flush.
      PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, FileLinesWriter.appendFlag != 0), charset));

      int result;
      try {
         String[] lineArray = lines;
         int length = lineArray.length;
         // Elements before startIndex are not written.
         int index = FileLinesWriter.startIndex;

         while (index < length) {
            String line = lineArray[index];
            // println() writes only the line separator, as println("") would; a null element
            // throws NullPointerException here, and the catch below closes the writer.
            if (line.isEmpty()) {
               writer.println();
               "".length();
               if (-(8 + 23 - -107 + 33 ^ 157 + 129 - 137 + 26) > 0) {
                  return ((90 + 19 - 69 + 144 ^ 74 + 92 - 24 + 16) & (0x58 ^ 0x42 ^ (0x90 ^ 0xac) ^ -StringDecoder4.unscramble("\u04f2", (byte) 95, 68).length()) & 1) != 0;
               }
            } else {
               writer.println(line);
            }

            ++index;
            "".length();
            if (((0xe9 ^ 0xa3) & ~(0xdd ^ 0x97)) != 0) {
               return (StringDecoder7.B("\u015d", (byte) 95, 66).length() & ~StringDecoder7.A("\u015d", (byte) 95, 65).length() & 1) != 0;
            }
         }

         writer.flush();
         if (writer.checkError()) {
            // The message holds only the file path, because PrintWriter does not keep the
            // underlying exception.
            throw new IOException(file.toString());
         }
         result = FileLinesWriter.successResult;
      } catch (Throwable e) {
         // Closes the stream before rethrowing so a failed write does not leave the file open.
         if (Collections.singletonList(writer).get(FileLinesWriter.closeIndex) != null) {
            writer.close();
         }
         throw e;
      }

      // The normal-path close comes after the error check, so a flush failure is reported as an
      // IOException rather than lost.
      if (Collections.singletonList(writer).get(FileLinesWriter.finalCloseIndex) != null) {
         writer.close();
      }
      // Only the low bit of result decides the return value.
      return (result & 1) != 0;
   }
}
