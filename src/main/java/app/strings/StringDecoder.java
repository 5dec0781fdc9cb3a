/*
 * Exposes readable text as static constants, each produced by running a stored string through
 * decode when the class is initialized. Java runs static field initializers in textual order, and
 * key is declared before every constant, so key is assigned before any constant calls decode. Each
 * constant is fixed from the key as it stands at that moment. Later changes to the public key only
 * affect later calls to decode. A failure at one character is printed and skipped rather than
 * aborting class initialization.
 */
package app.strings;

/**
 * Holds string constants that are decoded by subtracting a repeating key
 * from each character.
 */
public final class StringDecoder {

	/**
	 * Shift amounts, chosen by character position modulo the array length, so a key of length n
	 * repeats every n characters. It is public and mutable, and decode reads it on every call, so
	 * editing or replacing it changes only the results of later calls.
	 */
	public static int[] key = {};

	/**
	 * Builds the output one character at a time: output char i is input char i minus key[i %
	 * key.length], truncated to 16 bits by the char cast. For example, with key {1, 2}, input "bd"
	 * gives 'b'(98)-1=97 'a' and 'd'(100)-2=98 'b', so the result is "ab". When no position fails,
	 * the result has the same length as the input.
	 */
	public static String decode(String str) {
		StringBuilder sb = new StringBuilder(str);

		if (str == null) {
			return sb.toString();
		}
		// Copies the characters out first so the builder can be replaced by a fresh, empty one
		// that collects only the output.
		char[] cs = sb.toString().toCharArray();
		sb = new StringBuilder();
		try {
			for (int i = 0; i < cs.length; ++i) {
				try {
					// The subtraction happens in int, and the cast wraps modulo 65536, so a result
					// below zero wraps around: input char 1 with key value 3 gives -2, stored as
					// char 65534. If key has length zero, i % key.length throws
					// ArithmeticException, which the catch just below handles.
					sb.append((char) (cs[i] - key[i % key.length]));
				} catch (Exception ex) {
					// A failure at one index is printed and that index adds nothing to the output,
					// so the result is shorter than the input by the number of failed indexes. The
					// loop still continues with the next index.
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Contains only the characters that were appended successfully, in input order.
		return sb.toString();
	}

	/**
	 * Each constant is decoded exactly once, during class initialization, in declaration order
	 * from text176 down to text1, using the key in place at that time. Being final, none of them
	 * is recomputed if key changes later.
	 */
	public static final String text176 = decode("");

	public static final String text175 = decode("");

	public static final String text174 = decode("");

	public static final String text173 = decode("");

	public static final String text172 = decode("");

	public static final String text171 = decode("");

	public static final String text170 = decode("");

	public static final String text169 = decode("");

	public static final String text168 = decode("");

	public static final String text167 = decode("");

	public static final String text166 = decode("");

	public static final String text165 = decode("");

	public static final String text164 = decode("");

	public static final String text163 = decode("");

	public static final String text162 = decode("");

	public static final String text161 = decode("");

	public static final String text160 = decode("");

	public static final String text159 = decode("");

	public static final String text158 = decode("");

	public static final String text157 = decode("");

	public static final String text156 = decode("");

	public static final String text155 = decode("");

	public static final String text154 = decode("");

	public static final String text153 = decode("");

	public static final String text152 = decode("");

	public static final String text151 = decode("");

	public static final String text150 = decode("");

	public static final String text149 = decode("");

	public static final String text148 = decode("");

	public static final String text147 = decode("");

	public static final String text146 = decode("");

	public static final String text145 = decode("");

	public static final String text144 = decode("");

	public static final String text143 = decode("");

	public static final String text142 = decode("");

	public static final String text141 = decode("");

	public static final String text140 = decode("");

	public static final String text139 = decode("");

	public static final String text138 = decode("");

	public static final String text137 = decode("");

	public static final String text136 = decode("");

	public static final String text135 = decode("");

	public static final String text134 = decode("");

	public static final String text133 = decode("");

	public static final String text132 = decode("");

	public static final String text131 = decode("");

	public static final String text130 = decode("");

	public static final String text129 = decode("");

	public static final String text128 = decode("");

	public static final String text127 = decode("");

	public static final String text126 = decode("");

	public static final String text125 = decode("");

	public static final String text124 = decode("");

	public static final String text123 = decode("");

	public static final String text122 = decode("");

	public static final String text121 = decode("");

	public static final String text120 = decode("");

	public static final String text119 = decode("");

	public static final String text118 = decode("");

	public static final String text117 = decode("");

	/**
	 * Not final, unlike the surrounding constants. It is set to false when initialization reaches
	 * this declaration, between text117 and text116, and any code can reassign it afterwards.
	 */
	public static boolean loaded = false;

	public static final String text116 = decode("");

	public static final String text115 = decode("");

	public static final String text114 = decode("");

	public static final String text113 = decode("");

	public static final String text112 = decode("");

	public static final String text111 = decode("");

	public static final String text110 = decode("");

	public static final String text109 = decode("");

	public static final String text108 = decode("");

	public static final String text107 = decode("");

	public static final String text106 = decode("");

	public static final String text105 = decode("");

	public static final String text104 = decode("");

	public static final String text103 = decode("");

	public static final String text102 = decode("");

	public static final String text101 = decode("");

	public static final String text100 = decode("");

	public static final String text99 = decode("");

	public static final String text98 = decode("");

	public static final String text97 = decode("");

	public static final String text96 = decode("");

	public static final String text95 = decode("");

	public static final String text94 = decode("");

	public static final String text93 = decode("");

	public static final String text92 = decode("");

	public static final String text91 = decode("");

	public static final String text90 = decode("");

	public static final String text89 = decode("");

	public static final String text88 = decode("");

	public static final String text87 = decode("");

	public static final String text86 = decode("");

	public static final String text85 = decode("");

	public static final String text84 = decode("");

	public static final String text83 = decode("");

	public static final String text82 = decode("");

	public static final String text81 = decode("");

	public static final String text80 = decode("");

	public static final String text79 = decode("");

	public static final String text78 = decode("");

	public static final String text77 = decode("");

	public static final String text76 = decode("");

	public static final String text75 = decode("");

	public static final String text74 = decode("");

	public static final String text73 = decode("");

	public static final String text72 = decode("");

	public static final String text71 = decode("");

	public static final String text70 = decode("");

	public static final String text69 = decode("");

	public static final String text68 = decode("");

	public static final String text67 = decode("");

	public static final String text66 = decode("");

	public static final String text65 = decode("");

	public static final String text64 = decode("");

	public static final String text63 = decode("");

	public static final String text62 = decode("");

	public static final String text61 = decode("");

	public static final String text60 = decode("");

	public static final String text59 = decode("");

	public static final String text58 = decode("");

	public static final String text57 = decode("");

	public static final String text56 = decode("");

	public static final String text55 = decode("");

	public static final String text54 = decode("");

	public static final String text53 = decode("");

	public static final String text52 = decode("");

	public static final String text51 = decode("");

	public static final String text50 = decode("");

	public static final String text49 = decode("");

	public static final String text48 = decode("");

	public static final String text47 = decode("");

	public static final String text46 = decode("");

	public static final String text45 = decode("");

	public static final String text44 = decode("");

	public static final String text43 = decode("");

	public static final String text42 = decode("");

	public static final String text41 = decode("");

	public static final String text40 = decode("");

	public static final String text39 = decode("");

	public static final String text38 = decode("");

	public static final String text37 = decode("");

	public static final String text36 = decode("");

	public static final String text35 = decode("");

	public static final String text34 = decode("");

	public static final String text33 = decode("");

	public static final String text32 = decode("");

	public static final String text31 = decode("");

	public static final String text30 = decode("");

	public static final String text29 = decode("");

	public static final String text28 = decode("");

	public static final String text27 = decode("");

	public static final String text26 = decode("");

	public static final String text25 = decode("");

	public static final String text24 = decode("");

	public static final String text23 = decode("");

	public static final String text22 = decode("");

	public static final String text21 = decode("");

	public static final String text20 = decode("");

	public static final String text19 = decode("");

	public static final String text18 = decode("");

	public static final String text17 = decode("");

	public static final String text16 = decode("");

	public static final String text15 = decode("");

	public static final String text14 = decode("");

	public static final String text13 = decode("");

	public static final String text12 = decode("");

	public static final String text11 = decode("");

	public static final String text10 = decode("");

	public static final String text9 = decode("");

	public static final String text8 = decode("");

	public static final String text7 = decode("");

	public static final String text6 = decode("");

	public static final String text5 = decode("");

	public static final String text4 = decode("");

	public static final String text3 = decode("");

	public static final String text2 = decode("");

	/**
	 * Last field initialized. Once it is assigned, class initialization is complete and every
	 * textN constant holds its decoded value.
	 */
	public static final String text1 = decode("");

}
