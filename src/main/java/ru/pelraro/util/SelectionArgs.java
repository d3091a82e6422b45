package ru.pelraro.util;

public class SelectionArgs {

    /**
     * Joins selection arguments so that the built-in ones come first, as their placeholders come
     * first in the SQL. A null selectionArgs gives first alone.
     */
    public static String[] prepend(String[] selectionArgs, String[] first) {
        if (selectionArgs == null) {
            return first;
        }
        String[] result = new String[first.length + selectionArgs.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(selectionArgs, 0, result, first.length, selectionArgs.length);
        return result;
    }
}
