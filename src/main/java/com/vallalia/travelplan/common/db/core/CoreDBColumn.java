/*
 * Lists the column types used for database schemas. Each constant holds a lowercase type word,
 * read through getStr.
 */
package com.vallalia.travelplan.common.db.core;

/**
 * Each constant carries the type name that getStr returns; INT gives "integer" rather than "int",
 * so compare against getStr, not name().
 */
public enum CoreDBColumn {
    INT("integer"),
    FLOAT("float"),
    TEXT("text"),
    LONG("long"),
    DATETIME("datetime"),
    BLOB("blob");

    private static final String STRING_INT = "integer";
    private static final String STRING_FLOAT = "float";
    private static final String STRING_TEXT = "text";
    private static final String STRING_LONG = "long";
    private static final String STRING_DATETIME = "datetime";
    private static final String STRING_BLOB = "blob";

    public static final String SPACE = " ";
    /**
     * Assigned only by the constructor.
     */
    private String str;

    /**
     * The name is fixed per constant; enum constructors run only once, when the class loads.
     */
    CoreDBColumn(String str) {
        this.str = str;
    }

    public final String getStr() {
        return str;
    }
}
