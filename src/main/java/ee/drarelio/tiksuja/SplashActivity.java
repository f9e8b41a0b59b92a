/*
 * Opens MenuImageActivity at once and finishes itself, so going back does not return here.
 */
package ee.drarelio.tiksuja;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startActivity(new Intent(this, MenuImageActivity.class));
		finish();
	}
}
