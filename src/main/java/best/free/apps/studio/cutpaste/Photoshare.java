/*
 * Shows the picture whose URI arrives as the intent's data, and turns a tap on the share button
 * into a chooser around an ACTION_SEND intent. The send intent carries that same URI as its stream
 * and the appname extra as its subject. The URI is read once in onCreate, so the click always
 * shares the picture that is on screen.
 */
package best.free.apps.studio.cutpaste;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Share screen: shows the picture named by the intent's data and shares it through the system's
 * send chooser, with the "appname" extra as its subject.
 */
public class Photoshare extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoshare);
        final Uri pictureUri = getIntent().getData();
        ((ImageView) findViewById(R.id.sharedimage)).setImageURI(pictureUri);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, pictureUri);
                // getStringExtra gives null when the caller sent no appname, and the subject is
                // then null.
                send.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("appname"));
                startActivity(Intent.createChooser(send, "Share via"));
            }
        });
    }
}
