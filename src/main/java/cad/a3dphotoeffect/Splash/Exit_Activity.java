/*
 * Asks the user to confirm leaving the app; one click listener serves both buttons. exitYes calls
 * finishAffinity, which finishes this activity and those below it in the task that share its
 * affinity; any other click finishes only this screen, returning to the one beneath.
 */
package cad.a3dphotoeffect.Splash;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cad.a3dphotoeffect.R;

/** Asks whether to leave: yes closes the app's task, no goes back. */
public class Exit_Activity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        findViewById(R.id.exitYes).setOnClickListener(this);
        findViewById(R.id.exitNo).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.exitYes) {
            finishAffinity();
        } else {
            finish();
        }
    }
}
