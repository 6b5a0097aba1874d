/*
 * Shows a fixed screen with three handlers, each opening a fixed web address in the device's
 * browser through an ACTION_VIEW intent. The methods take a View so that the layout can wire them
 * as click handlers. Failures of startActivity, such as no app handling the link, are caught and
 * logged instead of ending the activity.
 */
package ch.elrevio.groupemattei;

import android.app.ActivityGroup;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class OccasionsActivity extends ActivityGroup {
  
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.occasions);
		
		
	}

	/**
	 * A layout onClick handler must be public, return void and take one View, which is why the
	 * view argument is unused.
	 */
	public void ShowOccasions1(View view) {
		try	{
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,   Uri.parse("http://www.autoscout24.ch/Search/DetailIndustry.aspx?lng=fr&accountid=63603&nav=10"));
		      // When no installed app can open the link, startActivity throws, and the catch below
		      // only logs it.
		      startActivity(browserIntent);
		} catch (Exception e) {
        	Log.e("OccasionsActivity.java - ShowOccasions1", e.getMessage());
        }
	}

	public void ShowOccasions2(View view) {
		try	{
	        Intent browserIntent = new Intent(Intent.ACTION_VIEW,   Uri.parse("http://www.autoscout24.ch/Search/DetailIndustry.aspx?lng=fr&accountid=63533&nav=10&tabid=28332&vehtyp=10"));
			startActivity(browserIntent);
		} catch (Exception e) {
        	Log.e("OccasionsActivity.java - ShowOccasions2", e.getMessage());
        }
	}

	public void ShowOccasions3(View view) {
		try	{
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,   Uri.parse("http://www.autoscout24.ch/Search/DetailIndustry.aspx?lng=fr&accountid=65881&nav=10&tabid=28824&vehtyp=10"));
            startActivity(browserIntent);
		} catch (Exception e) {
        	Log.e("OccasionsActivity.java - ShowOccasions3", e.getMessage());
        }
	}
	
	

}
