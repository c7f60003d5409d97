/*
 * Wraps java.util.Scanner for reading from a stream, file or string. The int, bool and line
 * readers turn failures into a cleared good flag and return 0, false or an empty line instead of
 * throwing. Callers read a run of values and check Good afterwards to learn whether any read
 * failed.
 */
package de.ixvaren.timesheriff;

import java.io.FileReader;
import java.io.InputStream;
import java.util.Scanner;

public class FileIO {

	public static class TScanner {
		Scanner S;
		public boolean good = false;

		TScanner(InputStream IS) {
			S = new Scanner(IS);
			good = true;
		}

		public TScanner(FileReader InS) {
			S = new Scanner(InS);
			good = true;
		}

		public void close() {
			S.close();
			good = false;
		}

		;

		public boolean Good() {
			return good;
		}

		;

		public boolean hasNext() {
			return S.hasNext();
		}

		;

		String findInLine(String pattern) {
			return S.findInLine(pattern);
		}

		;

		public String nextLine() {
			String s;
			try {
				s = S.nextLine();
			} catch (Exception e) {
				good = false;
				s = "";
			}
			return s;
		}

		/**
		 * Takes one character from the current line. At line end findInLine gives null, so it
		 * returns 0 and clears good.
		 */
		public char nextChar() {
			String s = S.findInLine(".");
			if (s == null) {
				good = false;
				return 0;
			}
			return s.charAt(0);
		}

		;

		boolean hasNextLong() {
			return S.hasNextLong();
		}

		;

		public TScanner(String InS) {
			S = new Scanner(InS);
			good = true;
		}

		/**
		 * Any nonzero integer token reads as true, for example "2". A token like "yes" gives false
		 * and clears good.
		 */
		public boolean nextBool() {
			boolean Res = false;
			try {
				String s = next();
				if (Integer.parseInt(s) != 0) Res = true;
			} catch (Exception e) {
				good = false;
			}
			return Res;
		}

		public int nextInt() {
			int i = 0;
			try {
				String s = next();
				i = Integer.parseInt(s);
			} catch (Exception e) {
				good = false;
			}
			return i;
		}

		public long nextLong() {
			long i = 0;
			String s = next();
			try {
				i = Long.parseLong(s);
			} catch (Exception e) {
				good = false;
			}
			return i;
		}

		/**
		 * Parses the whole line, so a line like " 5" with a leading space fails parseInt and
		 * yields 0.
		 */
		public int nextIntLine() {
			int i = 0;
			String s = nextLine();
			try {
				i = Integer.parseInt(s);
			} catch (Exception e) {
				good = false;
			}
			return i;
		}

		String next() {
			return S.next();
		}

		;

		public boolean hasNextInt() {
			return S.hasNextInt();
		}

		float nextFloat() {
			return S.nextFloat();
		}

		;
	}

	;
}
