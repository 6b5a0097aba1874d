/*
 * Acts as the notification's tap target: it opens MainActivity with tabNbr set to 1 and finishes
 * at once.
 */
package ch.elrevio.groupemattei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FromNotificationActivity extends Activity {
  	public void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		StartMainActivity();
	}
  	
  	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    private void StartMainActivity()
	{
		Bundle bundle=new Bundle();			
		bundle.putInt("tabNbr", 1);	
		
		Intent myIntent = new Intent(this,MainActivity.class);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
		
		// Finishing keeps this pass-through screen out of the back stack.
		finish();
	}
    
 }
