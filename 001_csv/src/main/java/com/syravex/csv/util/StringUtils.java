package com.syravex.csv.util;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Vector;

import javax.baja.naming.SlotPath;
import javax.baja.util.TextUtil;

public class StringUtils {

	/**
	 * Append two URI strings together ensuring that there is exactly one
	 * <code>'/'</code> character separating the two strings.
	 */
	public static String concatUris(String base, String path) {
		// A null or empty path returns base unchanged. base itself must be non-null.
		if (path == null) return base;
		if (path.equals("")) return base;
		
		if (base.endsWith("/")) {
			if (path.startsWith("/"))
				return base + path.substring(1);
		} else {
			if (!path.startsWith("/"))
				return base + '/' + path;
		}
		
		// Reached when exactly one side has the slash, e.g. "a/" + "b" or "a" + "/b" both give
		// "a/b".
		return base + path;
	}
	
	public static String csvCell(String text) {
		return csvCell(text, false);
	}
	
	public static String csvCell(String text, boolean forceQuotes) {
		// Only text containing a quote or a line break is rewritten.
		if ((text.indexOf('"') >= 0) || (text.indexOf('\r') >= 0) || (text.indexOf('\n') >= 0)) {
			int length = text.length();
			StringBuffer sb = new StringBuffer(length * 2);
			boolean lastIsSpace = false;
			for (int i = 0; i < length; i++) {
				char c = text.charAt(i);
				switch (c) {
					// Falls through to default on purpose, so each quote is written twice: a"b
					// becomes a""b.
					case '"':
					sb.append(c);
					default:
					sb.append(c);
					lastIsSpace = (c == ' ');
					break;
					
					// A run of CR/LF becomes a single space, and no space is added right after an
					// existing space.
					case '\r':
					case '\n':
					if (!lastIsSpace) {
						sb.append(' ');
						lastIsSpace = true;
					}
					break;
				}					
			}
			
			text = sb.toString();
		}
		
		// Wraps in quotes even if the text already starts or ends with one.
		if (forceQuotes) {
			return new StringBuffer("\"").append(text).append('"').toString();
		} else if (text.indexOf(',') >= 0) {
			if (!text.startsWith("\"")) {
				text = new StringBuffer("\"").append(text).toString();
			}
			
			if (!text.endsWith("\"")) {
				text = new StringBuffer(text).append('"').toString();
			}
		}
	
		return text;
	}
	
	/**
	 * Empty segments from repeated slashes are dropped. Every kept segment gets a leading '/', and
	 * an empty path gives "".
	 */
	public static String escapePath(String path) {
		StringBuffer sb = new StringBuffer(path.length() * 2);
		
		String[] pathParts = fields(path, '/');
		int pathPartLength = pathParts.length;
		for (int i = 0; i < pathPartLength; i++) {
			sb.append('/');
			
			String pathPart = pathParts[i];
			pathPart = SlotPath.escape(pathPart);
			pathParts[i] = pathPart;
			
			sb.append(pathPart);
		}
		
		return sb.toString();
	}
	
	/**
	 * Parse a string into fields separated by non-printable characters.
	 * <p>
	 * Any character outside the ASCII range 0x21 to 0x7E put between fields
	 * will be discarded.
	 * 
	 * @param line the line to parse
	 * @return an array of field strings.
	 */
	public static final String[] fields(String line) {
		// Any run of characters outside 0x21..0x7E separates fields, so spaces, tabs and line
		// breaks all split. An empty line gives a zero-length array.
		StringBuffer sb = new StringBuffer(100);
		int len = line.length();
		Vector v = new Vector(100);
		for (int i = 0; i < len; i++) {
			char ch = line.charAt(i);
			if ((ch >= 0x21) && (ch <= 0x7E))
				sb.append(ch);
			else if (sb.length() > 0) {
				v.addElement(sb.toString());
				sb.setLength(0);
			}
		}
		
		if (sb.length() > 0) v.addElement(sb.toString());
		
		int length = v.size();
		String[] fields = new String[length];
		if (length == 0) return fields;
		v.copyInto(fields);
		return fields;
	}
	
	/**
	 * Parse a string into fields separated by the character <code>ch</code>.
	 * <p>
	 * Any white space characters (ASCII value 0x20 or less) put between fields
	 * will be kept in the output fields. Empty fields will be discarded.
	 * 
	 * @param line the line to parse
	 * @param ch the SEPARATOR character
	 * @return an array of field strings
	 */
	public static final String[] fields(String line, char ch) {
		// Adjacent separators yield no empty field: "a//b" gives {"a", "b"}.
		StringBuffer sb = new StringBuffer(100);
		int len = line.length();
		Vector v = new Vector(100);
		for (int i = 0; i < len; i++) {
			char c = line.charAt(i);
			if (c == ch) {
				if (sb.length() > 0) {
					v.addElement(sb.toString());
					sb.setLength(0);
				}
			} else {
				sb.append(c);
			}
		}
		
		if (sb.length() > 0) v.addElement(sb.toString());
		
		int length = v.size();
		String[] fields = new String[length];
		if (length == 0) return fields;
		v.copyInto(fields);
		return fields;
	}
	
	public static String getAsciiChars(String text) {
		int length = text.length();
		StringBuffer sb = new StringBuffer(length);
		for (int i = 0; i < length; i++) {
			char ch = text.charAt(i);
			// Keeps only ASCII letters and digits. Everything else, including spaces, is dropped.
			if ((ch >= 0x41) && (ch <= 0x5A)) {
				sb.append(ch);
			} else if ((ch >= 0x61) && (ch <= 0x7A)) {
				sb.append(ch);
			} else if ((ch >= 0x30) && (ch <= 0x39)) {
				sb.append(ch);
			}
		}
		
		return sb.toString().trim();
	}
	
	/**
	 * Parse out an explicitly formatted number from the text string.
	 * <p>
	 * A number is defined by a decimal point, an optional minus sign
	 * preceding the number, one or more digits and an optional exponent.
	 * </p>
	 * <p>
	 * Commas are skipped.
	 * </p>
	 * 
	 * @param text The text from which to parse a number.
	 * @return The parsed string.
	 */
	public static final String getNumber(String text) {
		// Example: "Temp: -1,234.5e-3 C" gives "-1234.5e-3". Input with no number gives "".
		int length = text.length();
		StringBuffer sb = new StringBuffer();
		boolean hit = false;
		boolean negOk = true;
		boolean pointOk = true;
		boolean eOk = true;
		
		for (int p = 0; p < length; p++) {
			char ch = text.charAt(p);
			// A minus sign only leads a number: a hyphen after digits, as in a date, ends it.
			if ((ch == '-') && negOk && !hit) {
				sb.append('-');
				negOk = false;
			} else if ((ch == '.') && pointOk) {
				sb.append(ch);
				pointOk = false;
			} else if (Character.isDigit(ch)) {
				sb.append(ch);
				hit = true;
			} else if (ch == ',')	{
				// allow but ignore commas
			} else if ((((ch == 'e') || (ch == 'E')) && eOk)) {
				// An 'e' seen before any digit is treated as ordinary text and skipped.
				if (hit) {
					String exp = "e";
					if (p + 1 < length) {
						ch = text.charAt(p + 1);
						if ((ch == '-') || (ch == '+')) {
							// A sign with nothing after it ends parsing without appending the
							// exponent.
							if (p + 2 < length) {
								exp = new StringBuffer(exp).append(ch).toString();
								ch = text.charAt(p + 2);
								// Skips the sign; the loop increment then lands on the digit,
								// which the digit branch appends.
								p++;
							} else {
								break;
							}
						}
						
						if (Character.isDigit(ch)) {
							sb.append(exp);
							eOk = false;
						} else {
							// An 'e' not followed by a digit ends the number there.
							break;
						}
					}
				}
			} else if (hit) {
				break;
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Splits on '/' and '?', dropping empty segments: "/a/b?x=1" gives {"a", "b", "x=1"}.
	 */
	public static String[] getUriPath(String uri) {
		ArrayList a = new ArrayList();
		int l = uri.length();
		char c;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < l; i++) {
			if (((c = uri.charAt(i)) == '/') || (c == '?')) {
				if (sb.length() > 0) {
					a.add(sb.toString());
					sb.setLength(0);
				}
			} else {
				sb.append(c);
			}
		}
		
		if (sb.length() > 0) a.add(sb.toString());
		
		String[] path = new String[a.size()];
		a.toArray(path);
		return path;
	}
	
	/**
	 * Make a HistoryName out of a string.
	 * <p>
	 * If the input name does not already conform to Java's naming conventions,
	 * this method will attempt to change it.
	 * <p>
	 * An attempt is made to create sensible HistoryNames without relying on
	 * the SlotPath method, escape.
	 * 
	 * @param name The input string.
	 * @return A valid HistoryName, or null if one cannot be made.
	 */
	public static String makeHistoryName(String name) {
		StringBuffer nameSb = new StringBuffer(name);
		int i = nameSb.length();
		// Scans backward so that deleting a character never shifts the indexes still to be
		// visited.
		while (--i >= 0) {
			if (!Character.isJavaIdentifierPart(nameSb.charAt(i)))
				nameSb.deleteCharAt(i);
		}
		
		// If nothing survived the stripping, e.g. for all punctuation, the escaped trimmed input
		// is used instead.
		if (nameSb.length() == 0)
			nameSb.append(SlotPath.escape(name.trim()));
		
		if (nameSb.length() == 0)
			return null;
		
		// A name like "1st" becomes "_1st".
		if (!Character.isJavaIdentifierStart(nameSb.charAt(0)))
			nameSb.insert(0, '_');
		
		name = nameSb.toString();
		if (!SlotPath.isValidName(name))
			name = SlotPath.escape(name);
		
		final int max = 40;
		if (name.length() > max)
			name = name.substring(0, max);
		
		// Re-checked because truncating to 40 characters can leave an invalid name.
		if (!SlotPath.isValidName(name)) return null;
		
		return name;
	}
	
	/**
	 * Make a name out of a string.
	 * <p>
	 * If the input name is not already valid, the escaped name is tried
	 * first; otherwise characters that are not Java identifier parts are
	 * removed.
	 * 
	 * @param name The input string.
	 * @return A valid name, or null if one cannot be made.
	 */
	public static String makeValidName(String name) {
		// Tries the input as is, then escaped, and only then the stripped form.
		if (SlotPath.isValidName(name))
			return name;
		
		String escaped = SlotPath.escape(name);
		if (SlotPath.isValidName(escaped))
			return escaped;
		
		StringBuffer nameSb = new StringBuffer(name);
		int i = nameSb.length();
		while (--i >= 0) {
			if (!Character.isJavaIdentifierPart(nameSb.charAt(i)))
				nameSb.deleteCharAt(i);
		}
		
		if (nameSb.length() == 0)
			return null;
		
		if (!Character.isJavaIdentifierStart(nameSb.charAt(0)))
			nameSb.insert(0, '_');
		
		name = nameSb.toString();
		if (!SlotPath.isValidName(name))
			name = SlotPath.escape(name);
		
		if (!SlotPath.isValidName(name))
			return null;
		
		return name;
	}
	

	/**
	 * Pad a string with the specified pad character.
	 * <p>
	 * The original <code>String</code> will be kept on the right-hand side of
	 * the new <code>String</code>.
	 * 
	 * @param text the source string
	 * @param padchar the character to pad with
	 * @param length the length of the padded string
	 * 
	 * @return a new <code>String</code> of <code>length</code>,
	 * or the original <code>text String</code> if <code>text.length() >=
	 * length</code>
	 */
	public static String padString(String text, char padchar, int length) {
		int l = text.length();
		// Pads on the left only. Longer text is returned untruncated: ("7", '0', 3) gives "007".
		if (l < length) {
			StringBuffer padSb = new StringBuffer(length);
			int padL = length - l;
			while (--padL >= 0)
				padSb.append(padchar);
			padSb.append(text);
			text = padSb.toString();
		}
		
		return text;
	}
	
	/**
	 * Parse a single CSV file cell.
	 * <ul>
	 * <li>Remove enclosing quotation marks.
	 * <li>Replace all instances of two quotes (""), with a single quote.
	 * <li>Trim leading and trailing whitespace.
	 * </ul>
	 * 
	 * @param cell the cell to parse
	 * @return the parsed cell.
	 */
	public static String parseCsvCell(String cell) {
		cell = cell.trim();
		if (cell.indexOf('"') < 0) return cell;
		int length = cell.length() - 1;
		// length is the last index, so a single character, such as a lone quote, is returned
		// unchanged, and the empty quoted cell "" gives "".
		if (length > 0) {
			if ((cell.charAt(0) == '"') && (cell.charAt(length) == '"')) {
				cell = cell.substring(1, length);
			}
			
			// Doubled quotes are collapsed even when the cell was not enclosed in quotes.
			cell = TextUtil.replace(cell, "\"\"", "\"");
		}
		
		return cell;
	}
	
	public static final String printable(String text) {
		int length = text.length();
		StringBuffer sb = new StringBuffer(length);
		for (int p = 0; p < length; p++) {
			char ch = text.charAt(p);
			// Characters outside 32..126 are shown as their code, e.g. a tab becomes "<9>".
			if ((ch < 32) || (ch > 126)) {
				switch (ch) {
					default:
					sb.append('<').append((int) ch).append('>');
					break;
					
					case ' ':
					sb.append(' ');
					break;
					
					case '\n':
					sb.append("<\\n>");
					break;
					
					case '\r':
					sb.append("<\\r>");
					break;
					
					case 27:
					sb.append("<esc>");
					break;
				}
			} else {
				sb.append(ch);
			}
		}
		
		return sb.toString().trim();
	}
	
	/**
	 * Read a line in CSV format.
	 * 
	 * @param line The text to parse
	 * @param separator The cell separator
	 * @return The array of cells
	 */
	public static String[] readCsvLine(char[] line, char separator) {
		int length = line.length;
		// An empty array gives no cells. Any other input gives at least one cell, possibly empty.
		if (length == 0) return new String[0];
		ArrayList v = new ArrayList();
		StringBuffer cell = new StringBuffer();
		boolean inQuotes = false;
		for (int i = 0; i < length; i++) {
			char ch = line[i];
			if (ch == separator) {
				// A separator inside quotes belongs to the cell. The quote marks are kept here and
				// removed by parseCsvCell.
				if (inQuotes) {
					cell.append(ch);
				} else {
					// cell complete
					v.add(parseCsvCell(cell.toString()));
					cell.setLength(0);
				}
			} else if (ch == '"') {
				inQuotes = !inQuotes;
				cell.append(ch);
			} else {
				cell.append(ch);
			}
		}
		
		v.add(parseCsvCell(cell.toString()));
		return (String[]) v.toArray(new String[v.size()]);
	}
	
	/**
	 * Read a line in CSV format.
	 * 
	 * @param line The text to parse
	 * @param separator The cell separator
	 * @return The array of cells
	 * @throws IOException error on the stream
	 */
	public static String[] readCsvLine(String line, char separator) throws IOException {
		// Trimming first means a blank line gives zero cells rather than one empty cell.
		line = line.trim();
		return readCsvLine(line.toCharArray(), separator);
	}
	
	/**
	 * Read a line in CSV format.
	 * 
	 * @param in The reader to read from
	 * @param separator The cell separator
	 * @return The array of cells
	 * @throws IOException error on the stream
	 */
	public static String[] readCsvLine(Reader in, char separator) throws IOException {
		StringBuffer sb = new StringBuffer(500);
		
		// At end of stream the row is empty and an empty array is returned.
		readCsvRow(in, sb);
		final ArrayList v = new ArrayList();
		readCsvColumns(v, sb, separator);
		return (String[]) v.toArray(new String[v.size()]);
	}
	
	/**
	 * Read a row up to the end of the line.
	 * 
	 * @param in The reader to read from
	 * @param sb The buffer receiving the row
	 * @throws IOException error on the stream
	 */
	public static void readCsvRow(Reader in, StringBuffer sb) throws IOException {
		// Line breaks before any content are skipped, so blank lines and the LF of a CRLF pair are
		// consumed. sb is appended to, not cleared, and stays empty only at end of stream.
		for (int ch = in.read(); ch >= 0; ch = in.read()) {
			if ((ch == '\n') || (ch == '\r')) {
				if (sb.length() > 0) break;
			} else {
				sb.append((char) ch);
			}
		}
	}

	public static void readCsvColumns(ArrayList v, CharSequence seq, char separator) {
		int length = seq.length();
		// Empty input adds nothing to v. Otherwise cells are appended after whatever v already
		// holds.
		if (length == 0) return;
		StringBuffer cell = new StringBuffer();
		boolean inQuotes = false;
		for (int i = 0; i < length; i++) {
			char ch = seq.charAt(i);
			if (ch == separator) {
				if (inQuotes) {
					cell.append(ch);
				} else {
					// cell complete
					v.add(parseCsvCell(cell.toString()));
					cell.setLength(0);
				}
			} else if (ch == '"') {
				inQuotes = !inQuotes;
				cell.append(ch);
			} else {
				cell.append(ch);
			}
		}
		
		v.add(parseCsvCell(cell.toString()));
	}
	
	/**
	 * Make the string more suitable for printing.
	 * <p>
	 * Control characters are converted to spaces and the resultant string is
	 * trimmed of leading and trailing white-space.
	 * 
	 * @param text the text to trim
	 * @return the trimmed string
	 */
	public static final String trim(String text) {
		int length = text.length();
		StringBuffer sb = new StringBuffer(length);
		for (int i = 0; i < length; i++) {
			char ch = text.charAt(i);
			// Control and non-ASCII characters become spaces, so interior ones survive as spaces:
			// "a\tb" gives "a b".
			if ((ch >= 0x20) && (ch <= 0x7E))
				sb.append(ch);
			else
				sb.append(' ');
		}
		
		return sb.toString().trim();
	}
	
	public static String unescapePath(String path) {
		StringBuffer sb = new StringBuffer(path.length() * 2);
		
		// Mirrors escapePath: empty segments are dropped and each kept segment gets a leading '/'.
		String[] pathParts = fields(path, '/');
		int pathPartLength = pathParts.length;
		for (int i = 0; i < pathPartLength; i++) {
			sb.append('/');
			
			String pathPart = pathParts[i];
			pathPart = SlotPath.unescape(pathPart);
			pathParts[i] = pathPart;
			
			sb.append(pathPart);
		}
		
		return sb.toString();
	}
	
	private static final String processCsv(String data) {
		if (data.length()==0)
			return data;
		
		
		if (data.charAt(0)!='\"')
			return data;
		
		int length = data.length() - 1;
		if (length==0)
			return data;
		
		if (data.charAt(length)!='\"')
			return data;
		
		data = data.substring(1, length);
		
		data = TextUtil.replace(data, "\"\"", "\"");
		
		return data;
	}
}
