/*
 * Plain Android Dialog subclass whose constructor only passes the context on.
 */
package de.ixvaren.timesheriff;

import android.app.Dialog;
import android.content.Context;

public class D_Dynamic extends Dialog  
{

   public D_Dynamic(Context context)
    {
        super(context);
    }

}
