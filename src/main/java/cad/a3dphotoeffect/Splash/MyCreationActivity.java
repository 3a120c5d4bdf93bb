package cad.a3dphotoeffect.Splash;

import android.app.Activity;
import android.os.Bundle;

import cad.a3dphotoeffect.R;

/** The user's creations; nothing in the program saves one yet, so it lists none. */
public class MyCreationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
    }
}
