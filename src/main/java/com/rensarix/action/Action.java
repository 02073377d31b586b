/*
 * Base for commands that run with a context and variable arguments; the name defaults to null.
 */
package com.rensarix.action;

import android.content.Context;

public abstract class Action {

    public abstract void execute(Context context, Object ... params);

    public String getName(){
        return null;
    }
}
