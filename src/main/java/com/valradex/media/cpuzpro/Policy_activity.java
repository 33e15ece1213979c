/*
 * Activity whose onCreate only runs the base class; it sets no layout of its own.
 */
package com.valradex.media.cpuzpro;

import android.app.Activity;
import android.os.Bundle;

public class Policy_activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
