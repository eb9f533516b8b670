/*
 * Converts Arabic letters in a string into presentation-form characters chosen from each letter's
 * neighbours. shape splits the text into lines and shapeWord splits each line on single whitespace
 * characters. shapeToken turns every character of a token into a Glyph, copying table entries so
 * each occurrence has its own mutable form, and resolveJoins walks that list from the first glyph,
 * setting each letter's form from the one before it and merging lam-alef and lam-lam-heh into
 * single ligature glyphs. Characters missing from glyphTable keep their own code point wherever
 * they remain in the output.
 */
package com.utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/*
 *
 * Shapes Arabic text into its presentation forms.
 *
 */
public class ArabicShaper {


    /**
     * Holds only U+200C, the zero width non-joiner. It is dropped at the start of a token and
     * otherwise kept, so letters on either side of it do not join.
     */
    private static final List<Integer> zeroWidthIgnored = new ArrayList<Integer>();
    /**
     * Vowel marks that the neighbour searches in resolveJoins step over; none is in glyphTable, so
     * each stays as written.
     */
    private static final List<Integer> diacritics;
    /**
     * Maps a base code point to a template Glyph; arguments follow the constructor order isolated,
     * final, initial, medial, then joining type. shapeToken copies entries rather than using them,
     * because resolveJoins writes currentForm.
     */
    private static final Map<Integer, Glyph> glyphTable;

    static {
        zeroWidthIgnored.add(0x200C);

        diacritics = new ArrayList<Integer>();
        diacritics.add(0x064B); // FATHATAN
        diacritics.add(0x064C); // DAMMATAN
        diacritics.add(0x064D); // KASRATAN
        diacritics.add(0x064E); // FATHA
        diacritics.add(0x064F); // DAMMA
        diacritics.add(0x0650); // KASRA
        diacritics.add(0x0651); // SHADDA
        diacritics.add(0x0652); // SUKUN

        glyphTable = new Hashtable<Integer, Glyph>();
        glyphTable.put(0x0621, new Glyph(0x0621, 0xFE80, 0xFE80, 0xFE80, 0xFE80,
                Glyph.JOIN_RIGHT_ONLY)); // HAMZA
        glyphTable.put(0x0622, new Glyph(0x0622, 0xFE81, 0xFE81, 0xFE82, 0xFE82,
                Glyph.JOIN_RIGHT_ONLY)); // ALEF WITH MADDA ABOVE
        glyphTable.put(0x0623, new Glyph(0x0623, 0xFE83, 0xFE83, 0xFE84, 0xFE84,
                Glyph.JOIN_RIGHT_ONLY)); // ALEF WITH HAMZA ABOVE
        glyphTable.put(0x0624, new Glyph(0x0624, 0xFE85, 0xFE85, 0xFE86, 0xFE86,
                Glyph.JOIN_RIGHT_ONLY)); // WAW WITH HAMZA ABOVE
        glyphTable.put(0x0625, new Glyph(0x0625, 0xFE87, 0xFE87, 0xFE88, 0xFE88,
                Glyph.JOIN_RIGHT_ONLY)); // ALEF WITH HAMZA BELOW
        glyphTable.put(0x0626, new Glyph(0x0626, 0xFE89, 0xFE8B, 0xFE8C, 0xFE8A,
                Glyph.JOIN_ALL)); // YEH WITH HAMZA ABOVE
        glyphTable.put(0x0627, new Glyph(0x0627, 0xFE8D, 0xFE8D, 0xFE8E, 0xFE8E,
                Glyph.JOIN_RIGHT_ONLY)); // ALEF
        glyphTable.put(0x0628, new Glyph(0x0628, 0xFE8F, 0xFE91, 0xFE92, 0xFE90,
                Glyph.JOIN_ALL)); // BEH
        glyphTable.put(0x0629, new Glyph(0x0629, 0xFE93, 0xFE93, 0xFE94, 0xFE94,
                Glyph.JOIN_RIGHT_ONLY)); // TEH MARBUTA
        glyphTable.put(0x062A, new Glyph(0x062A, 0xFE95, 0xFE97, 0xFE98, 0xFE96,
                Glyph.JOIN_ALL)); // TEH
        glyphTable.put(0x062B, new Glyph(0x062B, 0xFE99, 0xFE9B, 0xFE9C, 0xFE9A,
                Glyph.JOIN_ALL)); // THEH
        glyphTable.put(0x062C, new Glyph(0x062C, 0xFE9D, 0xFE9F, 0xFEA0, 0xFE9E,
                Glyph.JOIN_ALL)); // JEEM
        glyphTable.put(0x062D, new Glyph(0x062D, 0xFEA1, 0xFEA3, 0xFEA4, 0xFEA2,
                Glyph.JOIN_ALL)); // HAH
        glyphTable.put(0x062E, new Glyph(0x062E, 0xFEA5, 0xFEA7, 0xFEA8, 0xFEA6,
                Glyph.JOIN_ALL)); // KHAH
        glyphTable.put(0x062F, new Glyph(0x062F, 0xFEA9, 0xFEA9, 0xFEAA, 0xFEAA,
                Glyph.JOIN_RIGHT_ONLY)); // DAL
        glyphTable.put(0x0630, new Glyph(0x0630, 0xFEAB, 0xFEAB, 0xFEAC, 0xFEAC,
                Glyph.JOIN_RIGHT_ONLY)); // THAL
        glyphTable.put(0x0631, new Glyph(0x0631, 0xFEAD, 0xFEAD, 0xFEAE, 0xFEAE,
                Glyph.JOIN_RIGHT_ONLY)); // REH
        glyphTable.put(0x0632, new Glyph(0x0632, 0xFEAF, 0xFEAF, 0xFEB0, 0xFEB0,
                Glyph.JOIN_RIGHT_ONLY)); // ZAIN
        glyphTable.put(0x0633, new Glyph(0x0633, 0xFEB1, 0xFEB3, 0xFEB4, 0xFEB2,
                Glyph.JOIN_ALL)); // SEEN
        glyphTable.put(0x0634, new Glyph(0x0634, 0xFEB5, 0xFEB7, 0xFEB8, 0xFEB6,
                Glyph.JOIN_ALL)); // SHEEN
        glyphTable.put(0x0635, new Glyph(0x0635, 0xFEB9, 0xFEBB, 0xFEBC, 0xFEBA,
                Glyph.JOIN_ALL)); // SAD
        glyphTable.put(0x0636, new Glyph(0x0636, 0xFEBD, 0xFEBF, 0xFEC0, 0xFEBE,
                Glyph.JOIN_ALL)); // DAD
        glyphTable.put(0x0637, new Glyph(0x0637, 0xFEC1, 0xFEC3, 0xFEC4, 0xFEC2,
                Glyph.JOIN_ALL)); // TAH
        glyphTable.put(0x0638, new Glyph(0x0638, 0xFEC5, 0xFEC7, 0xFEC8, 0xFEC6,
                Glyph.JOIN_ALL)); // ZAH
        glyphTable.put(0x0639, new Glyph(0x0639, 0xFEC9, 0xFECB, 0xFECC, 0xFECA,
                Glyph.JOIN_ALL)); // AIN
        glyphTable.put(0x063A, new Glyph(0x063A, 0xFECD, 0xFECF, 0xFED0, 0xFECE,
                Glyph.JOIN_ALL)); // GHAIN
        // Every form is the tatweel itself, so it never changes, yet it has forms and so counts as
        // a joining neighbour.
        glyphTable.put(0x0640, new Glyph(0x0640, 0x0640, 0x0640, 0x0640, 0x0640,
                Glyph.JOIN_ALL)); // TATWEEL
        glyphTable.put(0x0641, new Glyph(0x0641, 0xFED1, 0xFED3, 0xFED4, 0xFED2,
                Glyph.JOIN_ALL)); // FEH
        glyphTable.put(0x0642, new Glyph(0x0642, 0xFED5, 0xFED7, 0xFED8, 0xFED6,
                Glyph.JOIN_ALL)); // QAF
        glyphTable.put(0x0643, new Glyph(0x0643, 0xFED9, 0xFEDB, 0xFEDC, 0xFEDA,
                Glyph.JOIN_ALL)); // KAF
        glyphTable.put(0x0644, new Glyph(0x0644, 0xFEDD, 0xFEDF, 0xFEE0, 0xFEDE,
                Glyph.JOIN_ALL)); // LAM
        glyphTable.put(0x0645, new Glyph(0x0645, 0xFEE1, 0xFEE3, 0xFEE4, 0xFEE2,
                Glyph.JOIN_ALL)); // MEEM
        glyphTable.put(0x0646, new Glyph(0x0646, 0xFEE5, 0xFEE7, 0xFEE8, 0xFEE6,
                Glyph.JOIN_ALL)); // NOON
        glyphTable.put(0x0647, new Glyph(0x0647, 0xFEE9, 0xFEEB, 0xFEEC, 0xFEEA,
                Glyph.JOIN_ALL)); // HEH
        glyphTable.put(0x0648, new Glyph(0x0648, 0xFEED, 0xFEED, 0xFEEE, 0xFEEE,
                Glyph.JOIN_RIGHT_ONLY)); // WAW
        glyphTable.put(0x0649, new Glyph(0x0649, 0xFEEF, 0xFEF3, 0xFEF4, 0xFEF0,
                Glyph.JOIN_ALL)); // ALEF MAKSURA
        glyphTable.put(0x064A, new Glyph(0x064A, 0xFEF1, 0xFEF3, 0xFEF4, 0xFEF2,
                Glyph.JOIN_ALL)); // YEH

        // further letters, shaped with forms from Arabic Presentation Forms-A
        glyphTable.put(0x067E, new Glyph(0x067E, 0xFB56, 0xFB58, 0xFB59, 0xFB57, Glyph.JOIN_ALL));
        glyphTable.put(0x0686, new Glyph(0x0686, 0xFB7A, 0xFB7C, 0xFB7D, 0xFB7B, Glyph.JOIN_ALL));
        glyphTable.put(0x0698, new Glyph(0x0698, 0xFB8A, 0xFB8B, 0xFB8B, 0xFB8B, Glyph.JOIN_RIGHT_ONLY));
        // resolveJoins tests only isRightOnly, so this JOIN_LEFT_ONLY entry is handled like
        // JOIN_ALL.
        glyphTable.put(0x06A9, new Glyph(0x06A9, 0xFB8E, 0xFB90, 0xFB91, 0xFB8F, Glyph.JOIN_LEFT_ONLY));
        glyphTable.put(0x06AF, new Glyph(0x06AF, 0xFB92, 0xFB94, 0xFB95, 0xFB93, Glyph.JOIN_ALL));
        glyphTable.put(0x06CC, new Glyph(0x06CC, 0xFEEF, 0xFEF3, 0xFEF4, 0xFEF0, Glyph.JOIN_ALL));
    }

    /**
     * Every line, the last included, is followed by a newline, and String.split drops trailing
     * empty lines. Example: "" becomes " \n", since the empty token still gets shapeWord's
     * trailing space, and "ab\n\n" becomes "ab \n". Null input returns null.
     */
    static public String shape(String text) {
        if (text != null) {
            StringBuffer shapedText = new StringBuffer();
            String[] parts = text.split("\n");
            for (int i = 0; i < parts.length; i++) {
                shapedText.append(shapeWord(parts[i]));
                shapedText.append("\n");
            }
            return shapedText.toString();
        }
        return null;
    }

    /**
     * Splits on each single whitespace character, so a run of spaces yields empty tokens that each
     * come back as one space, and tabs come back as spaces; every token, the last included, is
     * followed by a space.
     */
    private static Object shapeWord(String word) {
        String[] tokens;
        if (word != null) {
            tokens = word.split("\\s");
        } else {
            tokens = new String[0];
        }
        StringBuilder result = new StringBuilder("");
        for (String token : tokens) {
            result.append(shapeToken(token)).append(" ");
        }
        return result.toString();
    }

    /**
     * Table letters are copied; every other char becomes a formless glyph keeping its own code.
     * Each char is looked up alone, so a surrogate pair passes through as two formless glyphs.
     */
    private static String shapeToken(String token) {
        char[] buffer = token.toCharArray();
        List<Glyph> codePoints = new ArrayList<Glyph>();
        for (char c : buffer) {
            Glyph glyphValue = glyphTable.get((int) c);
            if (glyphValue == null) {
                codePoints.add(new Glyph(c));
            } else {
                codePoints.add(glyphValue.copy());
            }
        }

        // resolveJoins edits the list in place, removing glyphs merged into ligatures, so the
        // array below is sized only afterwards. Example: lam followed by alef leaves a list of
        // one.
        resolveJoins(0, codePoints);

        int j = 0;
        char[] shapedCodePoints = new char[codePoints.size()];
        for (; j < codePoints.size(); j++) {
            // Every value here comes from an input char or from glyphTable, all below 0x10000, so
            // the cast loses nothing.
            shapedCodePoints[j] = (char) codePoints.get(j).currentForm;
        }
        return new String(shapedCodePoints);
    }

    /**
     * Shapes the glyph at position against its neighbours, then calls itself for the next index;
     * after a removal it calls itself with the same index, because the following glyph has moved
     * into it. Each step adds one stack frame, so depth grows with the token's length. Null or
     * empty lists and positions past the end stop the walk.
     */
    private static void resolveJoins(int position, List<Glyph> codePoints) {
        if (codePoints != null && codePoints.size() != 0) {
            // The first glyph has no previous letter, so one with forms starts isolated; the next
            // step may still advance it.
            if (position == 0) {
                if (zeroWidthIgnored.contains(codePoints.get(position).codePoint)) {
                    codePoints.remove(position);
                    resolveJoins(position, codePoints);
                    return;
                }
                if (codePoints.get(position).hasForms) {
                    codePoints.get(position).currentForm = codePoints.get(position).isolatedForm;
                }
                resolveJoins(position + 1, codePoints);
            } else {
                if (position >= codePoints.size())
                    return;
                int prePosition = position - 1;
                Glyph prevGlyph = codePoints.get(prePosition);
                // steps back over diacritics; prePosition itself is left unchanged
                int prevIndex = prePosition;
                while (prevIndex >= 0
                        && diacritics.contains(prevGlyph.codePoint)) {
                    prevGlyph = codePoints.get(prevIndex--);
                }

                Glyph glyph;
                glyph = codePoints.get(position);
                int i;
                // Same scan forward: if position holds a diacritic, glyph becomes the first
                // non-diacritic after it, if any.
                for (i = position; i < codePoints.size()
                        && diacritics.contains(glyph.codePoint); i++) {
                    glyph = codePoints.get(i);
                }
                /* nextChar */
                int nextPosition = position + 1;
                // The next letter, also found past diacritics, is used only by the lam-lam-heh
                // test; it is null at the last position.
                Glyph nextGlyph = (nextPosition < codePoints.size()) ? codePoints.get(nextPosition)
                        : null;
                int nextIndex = nextPosition;
                while (nextGlyph != null && nextIndex < codePoints.size()
                        && diacritics.contains(nextGlyph.codePoint)) {
                    nextGlyph = codePoints.get(nextIndex++);
                }
                // The non-joiner stays in place and is skipped; the letter after it then sees a
                // formless previous glyph and starts isolated.
                if (zeroWidthIgnored.contains(glyph.codePoint)) {
                    resolveJoins(nextPosition, codePoints);
                    return;
                }
                // Example: for lam then alef, the lam at index 0 is isolated, so ligateWith picks
                // its first code; the ligature replaces the lam, the alef is removed and index 1
                // is retried with whatever followed, which sees a formless previous glyph and
                // starts isolated.
                if (glyph.isAlefVariant() && prevGlyph.isLam()) {
                    codePoints.set(prePosition,
                            prevGlyph.ligateWith(glyph.codePoint));
                    // List.remove(Object) matches by identity here, since Glyph does not override
                    // equals, so only this copy is removed.
                    codePoints.remove(glyph);
                    resolveJoins(position, codePoints);
                    return;
                }
                // lam + lam + heh becomes the single ligature U+FDF2
                if (nextGlyph != null && prevGlyph.isLam()
                        && prevGlyph.isFinalOrIsolated() && glyph.isLam()
                        && nextGlyph.isHeh()) {
                    codePoints.set(prePosition, new Glyph(0xFDF2));

                    codePoints.remove(nextGlyph);
                    codePoints.remove(glyph);
                    resolveJoins(position, codePoints);
                    return;
                }
                // Digits, Latin letters and other chars outside glyphTable keep their own code; a
                // letter right after a non-diacritic one starts isolated below.
                if (!glyph.hasForms) {
                    resolveJoins(nextPosition, codePoints);
                    return;
                }
                // A letter after a formless glyph starts over as isolated, as does hamza, which
                // never joins.
                if (!prevGlyph.hasForms || glyph.codePoint == 0x0621) {
                    glyph.currentForm = glyph.isolatedForm;
                    resolveJoins(nextPosition, codePoints);
                    return;
                }
                /* advance Form of Previous */

                prevGlyph.advanceForm();
                // Example with three JOIN_ALL letters: the first starts isolated; the second
                // advances it from isolatedForm to finalForm and takes medialForm; the third
                // advances the second from medialForm to initialForm and takes medialForm itself.
                // A right-only previous letter gives the current one its isolated form instead.
                if (prevGlyph.isRightOnly()) {
                    glyph.currentForm = glyph.isolatedForm;
                } else {
                    glyph.currentForm = glyph.medialForm;
                }

                resolveJoins(nextPosition, codePoints);
            }
        }
    }


    /**
     * Returns text unshaped while AppConstants.isNotificationSet is true, otherwise the shape
     * result with its added spaces and newlines.
     */
    public static String shapeForDisplay(String text) {
        if (AppConstants.isNotificationSet) return text;
        else return shape(text);
    }

    /**
     * Template forms from glyphTable plus currentForm, the form chosen for one occurrence; a
     * formless glyph carries only its code point, which is also its currentForm.
     */
    public static class Glyph implements Cloneable {
        public static int alefMadda = 0x0622, alefHamzaAbove = 0x0623,
                alefHamzaBelow = 0x0625, alef = 0x0627, lam = 0x0644;
        public static final int JOIN_RIGHT_ONLY = 2, JOIN_LEFT_ONLY = 3,
                JOIN_ALL = 4;
        boolean hasForms = false;
        int isolatedForm, medialForm, initialForm, finalForm, joiningType;
        int codePoint, currentForm;

        @Override
        public Object clone() {
            return copy();
        }

        public Glyph(int codePoint) {
            this.codePoint = codePoint;
            this.currentForm = codePoint;
            this.hasForms = false;
        }

        public Glyph(int codePoint, int isolatedForm, int finalForm,
                     int initialForm, int medialForm, int joiningType) {
            super();
            this.codePoint = codePoint;
            this.isolatedForm = isolatedForm;
            this.finalForm = finalForm;
            this.initialForm = initialForm;
            this.medialForm = medialForm;
            this.joiningType = joiningType;
            this.hasForms = true;
        }

        public boolean isHeh() {
            if (codePoint == 0x0647)
                return true;
            return false;
        }

        public boolean isFinalOrIsolated() {
            return currentForm == finalForm || currentForm == isolatedForm;
        }

        public boolean isRightOnly() {
            return joiningType == JOIN_RIGHT_ONLY;
        }

        /**
         * 0 means no form assigned yet and becomes isolatedForm; isolated becomes finalForm and
         * medial becomes initialForm; any other form stays.
         */
        private void advanceForm() {
            if (currentForm == 0) {
                currentForm = isolatedForm;
                return;
            }
            if (currentForm == isolatedForm) {
                currentForm = finalForm;
                return;
            }
            if (currentForm == medialForm) {
                currentForm = initialForm;
                return;
            }
        }

        boolean isLam() {
            return codePoint == Glyph.lam;
        }

        boolean isAlefVariant() {
            return codePoint == Glyph.alef || codePoint == Glyph.alefHamzaBelow
                    || codePoint == Glyph.alefHamzaAbove
                    || codePoint == Glyph.alefMadda;
        }

        public String toString() {
            return "" + ((char) this.currentForm);
        }

        /**
         * Returns a new formless glyph holding one of two ligature codes for the given alef
         * variant, the first when this lam's current form is final or isolated; any other code
         * returns this glyph unchanged.
         */
        Glyph ligateWith(int alf) {
            boolean before = this.isFinalOrIsolated();
            if (alf == Glyph.alefMadda) {
                int lig = before ? 0xFEF5 : 0xFEF6;
                return new Glyph(lig);
            } else if (alf == Glyph.alefHamzaBelow) {
                int lig = before ? 0xFEF9 : 0xFEFA;
                return new Glyph(lig);
            } else if (alf == Glyph.alefHamzaAbove) {
                int lig = before ? 0xFEF7 : 0xFEF8;
                return new Glyph(lig);
            } else if (alf == Glyph.alef) {
                int lig = before ? 0xFEFB : 0xFEFC;
                return new Glyph(lig);
            }
            return this;
        }

        /**
         * Rebuilds through the six-argument constructor, so the copy starts with currentForm 0 and
         * shares no state with the table entry.
         */
        public Glyph copy() {
            return new Glyph(codePoint, isolatedForm, finalForm, initialForm,
                    medialForm, joiningType);
        }

    }

}
