package cad.a3dphotoeffect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Asks the camera app for a photo and hands it to EditActivity under "STRING_I_NEED", as the
 * gallery pick in SplashActivity does. A cancelled capture just closes this screen.
 */
public class CamActivity extends Activity {
    static final int CAPTURE_REQUEST = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Without EXTRA_OUTPUT the camera app returns the photo as a Bitmap under "data".
        Bitmap bitmap = intent == null ? null : intent.getParcelableExtra("data");
        if (requestCode == CAPTURE_REQUEST && resultCode == RESULT_OK && bitmap != null) {
            File photo = new File(getFilesDir(), "temp_photo.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                Intent edit = new Intent(this, EditActivity.class);
                edit.putExtra("STRING_I_NEED", Uri.fromFile(photo).toString());
                startActivity(edit);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
