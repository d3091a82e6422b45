/*
 * Base for checks on user-entered values: a subclass turns a value into a Result, which says
 * whether the value passed and, on failure, gives a message resolved against a Context. OkResult
 * passes with a null message; ResStrResult always fails, with its text read from a string
 * resource.
 */
package ru.pelraro.registration.validator;

import android.content.Context;

import java.io.Serializable;

public abstract class UserDataValidator<T> implements Serializable {

    public abstract Result getValidationResult(T value);

    public abstract static class Result implements Serializable {

        public abstract boolean isOk();

        public abstract String getMessage(Context context);
    }

    /**
     * A failed check whose message is a string resource.
     */
    public static class ResStrResult extends Result {

        /**
         * Kept as an id and resolved only in getMessage, so the text follows the Context passed
         * in.
         */
        private final int mResId;

        public ResStrResult(int resId) {
            mResId = resId;
        }

        @Override
        public boolean isOk() {
            return false;
        }

        @Override
        public String getMessage(Context context) {
            return context.getString(mResId);
        }
    }

    public static class OkResult extends Result {

        @Override
        public boolean isOk() {
            return true;
        }

        @Override
        public String getMessage(Context context) {
            return null;
        }
    }
}
