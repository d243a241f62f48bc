/*
 * Converts text between Serbian Latin and Cyrillic script with two static lookup maps that are
 * filled once in the static initializer. The Latin-to-Cyrillic map is written out by hand, and the
 * reverse map is built by inverting it. convertToCyrillic scans greedily so that digraphs win over
 * single letters. convertToLatin swaps one character at a time. Any character without a map entry,
 * such as digits, punctuation or q, w, x and y, is copied through unchanged.
 */
package com.example.diktat;

import java.util.HashMap;
import java.util.Map;

public class CyrillicConverter {
    /**
     * Keys are one or two characters long. Each digraph is stored in lowercase, title case and all
     * caps, so "lj", "Lj" and "LJ" all convert.
     */
    private static final Map<String, String> LATIN_TO_CYRILLIC_MAP = new HashMap<>();
    /**
     * Every key here is a single Cyrillic character, which is what lets convertToLatin look up one
     * char at a time.
     */
    private static final Map<String, String> CYRILLIC_TO_LATIN_MAP = new HashMap<>();

    static {
        LATIN_TO_CYRILLIC_MAP.put("a", "а");
        LATIN_TO_CYRILLIC_MAP.put("b", "б");
        LATIN_TO_CYRILLIC_MAP.put("c", "ц");
        LATIN_TO_CYRILLIC_MAP.put("č", "ч");
        LATIN_TO_CYRILLIC_MAP.put("ć", "ћ");
        LATIN_TO_CYRILLIC_MAP.put("d", "д");
        LATIN_TO_CYRILLIC_MAP.put("đ", "ђ");
        LATIN_TO_CYRILLIC_MAP.put("e", "е");
        LATIN_TO_CYRILLIC_MAP.put("f", "ф");
        LATIN_TO_CYRILLIC_MAP.put("g", "г");
        LATIN_TO_CYRILLIC_MAP.put("h", "х");
        LATIN_TO_CYRILLIC_MAP.put("i", "и");
        LATIN_TO_CYRILLIC_MAP.put("j", "ј");
        LATIN_TO_CYRILLIC_MAP.put("k", "к");
        LATIN_TO_CYRILLIC_MAP.put("l", "л");
        LATIN_TO_CYRILLIC_MAP.put("m", "м");
        LATIN_TO_CYRILLIC_MAP.put("n", "н");
        LATIN_TO_CYRILLIC_MAP.put("o", "о");
        LATIN_TO_CYRILLIC_MAP.put("p", "п");
        LATIN_TO_CYRILLIC_MAP.put("r", "р");
        LATIN_TO_CYRILLIC_MAP.put("s", "с");
        LATIN_TO_CYRILLIC_MAP.put("š", "ш");
        LATIN_TO_CYRILLIC_MAP.put("t", "т");
        LATIN_TO_CYRILLIC_MAP.put("u", "у");
        LATIN_TO_CYRILLIC_MAP.put("v", "в");
        LATIN_TO_CYRILLIC_MAP.put("z", "з");
        LATIN_TO_CYRILLIC_MAP.put("ž", "ж");
        LATIN_TO_CYRILLIC_MAP.put("lj", "љ");
        LATIN_TO_CYRILLIC_MAP.put("nj", "њ");
        LATIN_TO_CYRILLIC_MAP.put("dž", "џ");
        LATIN_TO_CYRILLIC_MAP.put("A", "А");
        LATIN_TO_CYRILLIC_MAP.put("B", "Б");
        LATIN_TO_CYRILLIC_MAP.put("C", "Ц");
        LATIN_TO_CYRILLIC_MAP.put("Č", "Ч");
        LATIN_TO_CYRILLIC_MAP.put("Ć", "Ћ");
        LATIN_TO_CYRILLIC_MAP.put("D", "Д");
        LATIN_TO_CYRILLIC_MAP.put("Đ", "Ђ");
        LATIN_TO_CYRILLIC_MAP.put("E", "Е");
        LATIN_TO_CYRILLIC_MAP.put("F", "Ф");
        LATIN_TO_CYRILLIC_MAP.put("G", "Г");
        LATIN_TO_CYRILLIC_MAP.put("H", "Х");
        LATIN_TO_CYRILLIC_MAP.put("I", "И");
        LATIN_TO_CYRILLIC_MAP.put("J", "Ј");
        LATIN_TO_CYRILLIC_MAP.put("K", "К");
        LATIN_TO_CYRILLIC_MAP.put("L", "Л");
        LATIN_TO_CYRILLIC_MAP.put("M", "М");
        LATIN_TO_CYRILLIC_MAP.put("N", "Н");
        LATIN_TO_CYRILLIC_MAP.put("O", "О");
        LATIN_TO_CYRILLIC_MAP.put("P", "П");
        LATIN_TO_CYRILLIC_MAP.put("R", "Р");
        LATIN_TO_CYRILLIC_MAP.put("S", "С");
        LATIN_TO_CYRILLIC_MAP.put("Š", "Ш");
        LATIN_TO_CYRILLIC_MAP.put("T", "Т");
        LATIN_TO_CYRILLIC_MAP.put("U", "У");
        LATIN_TO_CYRILLIC_MAP.put("V", "В");
        LATIN_TO_CYRILLIC_MAP.put("Z", "З");
        LATIN_TO_CYRILLIC_MAP.put("Ž", "Ж");

        // Digrafi sa velikim prvim slovom
        LATIN_TO_CYRILLIC_MAP.put("Lj", "Љ"); // Veliko L, malo j -> Veliko Lj
        LATIN_TO_CYRILLIC_MAP.put("Nj", "Њ"); // Veliko N, malo j -> Veliko Nj
        LATIN_TO_CYRILLIC_MAP.put("Dž", "Џ"); // Veliko D, malo ž -> Veliko Dž

        // Digrafi sa oba velika slova
        LATIN_TO_CYRILLIC_MAP.put("LJ", "Љ");
        LATIN_TO_CYRILLIC_MAP.put("NJ", "Њ");
        LATIN_TO_CYRILLIC_MAP.put("DŽ", "Џ");


        // Љ, Њ and Џ each have two Latin keys ("Lj" and "LJ", and so on). The reverse map keeps
        // the title-case one, so converting back always gives Lj, Nj and Dž.
        for (Map.Entry<String, String> entry : LATIN_TO_CYRILLIC_MAP.entrySet()) {
            CYRILLIC_TO_LATIN_MAP.put(entry.getValue(), entry.getKey());
        }
        // These puts must come after the loop because HashMap iteration order is unspecified, so
        // either Latin key could be the one the loop left behind.
        CYRILLIC_TO_LATIN_MAP.put("Љ", "Lj");
        CYRILLIC_TO_LATIN_MAP.put("Њ", "Nj");
        CYRILLIC_TO_LATIN_MAP.put("Џ", "Dž");
    }

    /**
     * Null and empty input both give "" rather than null.
     */
    public static String convertToCyrillic(String latinText) {
        if (latinText == null || latinText.isEmpty()) {
            return "";
        }

        StringBuilder cyrillicText = new StringBuilder();
        int i = 0;
        while (i < latinText.length()) {
            // The rest of the input from i onward; candidates of three, two and one characters are
            // taken from its start, and the longest one that is a key wins.
            String currentSubstring = latinText.substring(i);
            boolean foundDigraph = false;

            // Provera za tri slova
            if (currentSubstring.length() >= 3 && LATIN_TO_CYRILLIC_MAP.containsKey(currentSubstring.substring(0, 3))) {
                cyrillicText.append(LATIN_TO_CYRILLIC_MAP.get(currentSubstring.substring(0, 3)));
                i += 3; // Preskoči tri slova
                foundDigraph = true;
            }

            // Ako nije pronađena tri-slovna sekvenca, nastavi sa proverom za digrafe od dva slova.
            if (!foundDigraph && currentSubstring.length() >= 2 && LATIN_TO_CYRILLIC_MAP.containsKey(currentSubstring.substring(0, 2))) {
                cyrillicText.append(LATIN_TO_CYRILLIC_MAP.get(currentSubstring.substring(0, 2)));
                i += 2; // Preskoči dva slova
                foundDigraph = true;
            }

            // Ako nema ni tri-slovnih ni dvoslovnih kombinacija, koristi jedno slovo
            if (!foundDigraph) {
                String singleChar = String.valueOf(latinText.charAt(i));
                // A character with no entry passes through as is, so "x1" stays "x1".
                cyrillicText.append(LATIN_TO_CYRILLIC_MAP.getOrDefault(singleChar, singleChar));
                i++; // Preskoči jedno slovo
            }
        }
        return cyrillicText.toString();
    }

    /**
     * Null and empty input give "". Each Cyrillic letter expands to its stored Latin key, so
     * "ЉУДИ" becomes "LjUDI", with the digraph in title case while the rest stays in capitals.
     */
    public static String convertToLatin(String cyrillicText) {
        if (cyrillicText == null || cyrillicText.isEmpty()) {
            return "";
        }
        StringBuilder latinText = new StringBuilder();
        for (char c : cyrillicText.toCharArray()) {
            String singleCyrillicChar = String.valueOf(c);
            latinText.append(CYRILLIC_TO_LATIN_MAP.getOrDefault(singleCyrillicChar, singleCyrillicChar));
        }
        return latinText.toString();
    }
}
