package jp.quatenex.log;

import java.util.Locale;

/**
 * Environment phases; {@code label} is the lower-case name.
 */
public enum LogLevel {
    LOCAL,
    ALPHA,
    BETA,
    RC,
    RELEASE;
    
    public final String label;
    
    /**
     * Each label is the lower-case name, for example RC gives "rc".
     */
    private LogLevel() {
        this.label = this.name().toLowerCase(Locale.ENGLISH);
    }
}
