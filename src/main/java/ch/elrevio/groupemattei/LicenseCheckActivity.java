/*
 * Shows the splash layout, starts SplashActivity and finishes at once. Because of that, the
 * request code 0 never produces a result here.
 */
package ch.elrevio.groupemattei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class LicenseCheckActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash);
		startMainActivity();
	}
	    
	private void startMainActivity()
	{
		Intent myIntent = new Intent(this,SplashActivity.class);
		startActivityForResult(myIntent, 0);
		finish();
	}
	
    /**
     * Short toast helper taking the text to show.
     */
    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
