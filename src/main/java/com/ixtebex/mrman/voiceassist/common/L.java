/*
 * Shows a short toast and logs the same text as a warning under the tag "MESSAGE".
 */
package com.ixtebex.mrman.voiceassist.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class L {
    public static void m(Context context,String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        Log.w("MESSAGE",msg);
    }
}
