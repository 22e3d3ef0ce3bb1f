/*
 * Groups app-wide string constants into nested interfaces that serve only as namespaces: a flag
 * pair, keys for extras, several small numbered value sets and a mutable text holder. Every value
 * is a String, so matching uses string equality, and a caller needing a number must parse it.
 */
package com.belneno.app;

public interface Constants {
    public static final String APP_NAME = "sampleapp";

    /**
     * Booleans are encoded as the strings "0" and "1", so any other string matches neither flag.
     */
    public interface BooleanFlags {
        public static final String FALSE_VALUE = "0";
        public static final String TRUE_VALUE = "1";
    }

    /**
     * Each value is its constant name in lower case; two constants sharing one string would make
     * values stored under them overwrite each other.
     */
    public interface ExtraKeys {
        public static final String EXTRA_BABY_ID = "extra_baby_id";
        public static final String EXTRA_COURSE_ID = "extra_course_id";
        public static final String EXTRA_COURSE_INDEX_ID = "extra_course_index_id";
        public static final String EXTRA_COURSE_PRODUCT_ID = "extra_course_product_id";
        public static final String EXTRA_COURSE_PRODUCT_TYPE = "extra_course_product_type";
        public static final String EXTRA_GOODS_ID = "extra_goods_id";
        public static final String EXTRA_LESSON_GET_AWARD = "extra_lesson_get_award";
        public static final String EXTRA_LESSON_ID = "extra_lesson_id";
        public static final String EXTRA_LESSON_MONEY = "extra_lesson_money";
        public static final String EXTRA_LESSON_NAME = "extra_lesson_name";
        public static final String EXTRA_LESSON_UNLOCK = "extra_lesson_unlock";
        public static final String EXTRA_LEVEL = "extra_level";
        public static final String EXTRA_SECTION_ID = "extra_section_id";
        public static final String EXTRA_SECTION_NAME = "extra_section_name";
    }

    /**
     * Zero-based sets run from "0" to the count minus one, so five values give "0" to "4"; the
     * one-based sets run from "1" up to the count.
     */
    public interface FiveValueSet {
        public static final String VALUE_0 = "0";
        public static final String VALUE_1 = "1";
        public static final String VALUE_2 = "2";
        public static final String VALUE_3 = "3";
        public static final String VALUE_4 = "4";
    }

    public interface FourOneBasedSet {
        public static final String VALUE_1 = "1";
        public static final String VALUE_2 = "2";
        public static final String VALUE_3 = "3";
        public static final String VALUE_4 = "4";
    }

    /**
     * The same string appears in several sets, so a value such as "2" cannot tell on its own which
     * set it came from.
     */
    public interface FourValueSet {
        public static final String VALUE_0 = "0";
        public static final String VALUE_1 = "1";
        public static final String VALUE_2 = "2";
        public static final String VALUE_3 = "3";
    }

    /**
     * Declares no members.
     */
    public interface Placeholder {
    }

    public interface SevenValueSet {
        public static final String VALUE_0 = "0";
        public static final String VALUE_1 = "1";
        public static final String VALUE_2 = "2";
        public static final String VALUE_3 = "3";
        public static final String VALUE_4 = "4";
        public static final String VALUE_5 = "5";
        public static final String VALUE_6 = "6";
    }

    public interface SixOneBasedSet {
        public static final String VALUE_1 = "1";
        public static final String VALUE_2 = "2";
        public static final String VALUE_3 = "3";
        public static final String VALUE_4 = "4";
        public static final String VALUE_5 = "5";
        public static final String VALUE_6 = "6";
    }

    public interface ThreeValueSet {
        public static final String VALUE_0 = "0";
        public static final String VALUE_1 = "1";
        public static final String VALUE_2 = "2";
    }

    public interface TwoOneBasedSet {
        public static final String VALUE_1 = "1";
        public static final String VALUE_2 = "2";
    }

    /**
     * Unlike the interfaces, this is a mutable class; text starts as an empty string rather than
     * null.
     */
    public static class TextHolder {
        public String text = "";
    }
}
