/*
 * Checks the two static CyrillicConverter conversions with JUnit. Latin digraphs in title case, in
 * upper case and with a diacritic map to single Cyrillic letters, and back. Characters with no
 * entry pass through unchanged, and both null and empty input give an empty string.
 */
package com.example.diktat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CyrillicConverterTest {
    @Test
    public void latinDigraphsBecomeOneLetterInEachCasing() {
        assertEquals("Љиљана", CyrillicConverter.convertToCyrillic("Ljiljana"));
        assertEquals("ЉУБАВ", CyrillicConverter.convertToCyrillic("LJUBAV"));
        assertEquals("џеп", CyrillicConverter.convertToCyrillic("džep"));
    }

    @Test
    public void cyrillicDigraphLettersComeBackInTitleCase() {
        // Each single Cyrillic letter comes back as a two-letter Latin pair with only its first
        // letter capital, so Љ gives Lj and Џ gives Dž.
        assertEquals("Ljiljana Njegoš Džep", CyrillicConverter.convertToLatin("Љиљана Његош Џеп"));
    }

    @Test
    public void charactersWithoutAnEntryPassThroughBothWays() {
        assertEquals("qwxy 12, ok?", CyrillicConverter.convertToLatin(
            CyrillicConverter.convertToCyrillic("qwxy 12, ok?")));
        // Only letters that have an entry change, so o and k become Cyrillic while q, w, x, y, the
        // digits, the space and the punctuation stay as typed.
        assertEquals("qwxy 12, ок?", CyrillicConverter.convertToCyrillic("qwxy 12, ok?"));
    }

    @Test
    public void nullAndEmptyGiveEmpty() {
        assertEquals("", CyrillicConverter.convertToCyrillic(null));
        assertEquals("", CyrillicConverter.convertToCyrillic(""));
        assertEquals("", CyrillicConverter.convertToLatin(null));
        assertEquals("", CyrillicConverter.convertToLatin(""));
    }
}
