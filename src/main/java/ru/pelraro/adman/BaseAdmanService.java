/*
 * Starts the intent's activity from the given context as passed, adding no flags of its own.
 */
package ru.pelraro.adman;

import android.content.Context;
import android.content.Intent;

public class BaseAdmanService {

    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
