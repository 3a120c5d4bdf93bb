/*
 * Displays the image named by the URI string extra "STRING_I_NEED", sent by CamActivity or by the
 * gallery pick; onCreate parses that string and loads it into the layout's ImageView.
 */
package cad.a3dphotoeffect;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows the image whose URI string arrives under "STRING_I_NEED". */
public class EditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ImageView image = findViewById(R.id.editImage);
        image.setImageURI(Uri.parse(getIntent().getStringExtra("STRING_I_NEED")));
    }
}
