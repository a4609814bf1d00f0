/*
 * Two display languages; text returns the German or the English string.
 */
package de.garrarex;

public enum Lang {
    DE, EN;

    public boolean de() {
        return this == DE;
    }

    public String text(String de, String en) {
        return de() ? de : en;
    }
}
