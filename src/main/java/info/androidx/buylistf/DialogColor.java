/*
 * Creates a Dialog for the given context and adds no behavior of its own.
 */
package info.androidx.buylistf;

import android.app.Dialog;
import android.content.Context;

public class DialogColor extends Dialog{

    public DialogColor(Context context) {
        super(context);
    }
}
