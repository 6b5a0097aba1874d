/*
 * Shows a splash screen, then starts MainActivity on tab 0 and closes itself. On first run it
 * seeds a "version" preference. A background thread fetches application details from a web service
 * and stores them in shared preferences under "appl_" keys. It then waits splashTime milliseconds
 * before starting MainActivity. StartMainActivity runs in a finally block, so the app moves on
 * whether or not the fetch succeeds.
 */
package ch.elrevio.groupemattei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import ch.elrevio.common.ApplicationDetail;
import ch.elrevio.common.Toolbox;

public class SplashActivity extends Activity {

	/**
	 * Delay in milliseconds. It is slept after the fetch, so the splash lasts as long as the fetch
	 * plus this delay.
	 */
	protected int splashTime = 1000;
	private Thread splashThread;
	private Context context;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		SharedPreferences currentSettings = this.getSharedPreferences("Groupe Mattei", Context.MODE_PRIVATE);
		// The value is written only when the key is absent, so an existing "version" is never
		// overwritten.
		if (!currentSettings.contains("version")) {
			SharedPreferences.Editor prefEditor = currentSettings.edit(); 
			prefEditor.putString("version", "7");
			prefEditor.commit();
		}
		
		context = this;
		
		splashThread = new Thread() {
			public String message;
			
			public void run() {
				try {
					message = "no message";

					// Locks on the thread object itself while the data is fetched.
					synchronized(this){
						synchronizeData();						
					}
					
				} catch(InterruptedException ex){
					Log.i("SplashActivity.java - onCreate - Thread STOP",ex.getMessage());
				}
				finally {
					// Runs even after an Error from synchronizeData or an interruption, so the
					// main screen is always started, from this background thread.
					StartMainActivity();				
				}
			}

			// Wraps any exception from the fetch in an Error. In that case the sleep below is
			// skipped and the main screen opens at once.
			public void synchronizeData() throws InterruptedException {
				try {
					message = getApplicationData();				
				}
				catch(Exception ex){
					Log.i("SplashActivity.java - synchronizeData",ex.getMessage());
					throw new Error("Unable to synchronize data");
				}							
				// An interruption during this sleep raises InterruptedException, which run catches
				// and logs.
				Thread.sleep(splashTime);
			}
		            
		};
		splashThread.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Récupère les détails de l'application depuis le service web et les enregistre dans les préférences
	 * @return Message of the process (success or a error message)
	 */
	public String getApplicationData(){
		// Returns one of four message strings: network unavailable, download success, version
		// error, or download failure.
		String sReturn="";
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			
			//Test si le périphérique est connecté sur un réseau
	    	if(!wifiNetInfo.isConnected() && !mobNetInfo.isConnected()){
	    		sReturn = this.getString(R.string.application_networks_unavailable_db_msg);
				
			}
	    	else {
	            final String id_application = ApplConstants.IPHONEAPPID;
	            	            
	            SharedPreferences currentSettings = this.getSharedPreferences("Groupe Mattei", Context.MODE_PRIVATE);
	            
	            ApplicationDetail applicationDetail = Toolbox.getDataFromApplicatonVersionService(this.getString(R.string.application_getContentUrl_action), 
	            																				  this.getString(R.string.application_getContentUrl_method), 
	            																				  this.getString(R.string.application_service_namespace), 
	            																				  this.getString(R.string.application_service_url), 
	            																				  id_application);
	            if (applicationDetail.message == "success") {
		            // All twelve values go into one editor and are committed together.
		            // ReservationActivity later reads "appl_email" and "appl_phone" from them.
		            SharedPreferences.Editor prefEditor = currentSettings.edit(); 
		            prefEditor.putString("appl_version", applicationDetail.version);
		            prefEditor.putString("appl_idphoneapp", applicationDetail.idphoneapp);
		            prefEditor.putString("appl_name", applicationDetail.name);
		            prefEditor.putString("appl_contenturl", applicationDetail.contenturl);
		            prefEditor.putString("appl_email", applicationDetail.email);
		            prefEditor.putString("appl_email2", applicationDetail.email2);
		            prefEditor.putString("appl_address", applicationDetail.address);
		            prefEditor.putString("appl_phone", applicationDetail.phone);
		            prefEditor.putString("appl_phone2", applicationDetail.phone2);
		            prefEditor.putString("appl_url", applicationDetail.url);
		            prefEditor.putString("appl_longitude", applicationDetail.longitude);
		            prefEditor.putString("appl_latitude", applicationDetail.latitude);
		            prefEditor.commit();					
		            sReturn = this.getString(R.string.db_download_success_msg);
	            } else {
	            	sReturn = this.getString(R.string.db_version_error_msg);
	            }
	    	}
		}
		catch(Exception e){
			// Any exception, whether from the connectivity lookups or the service call, gives the
			// failure message. Since commit runs only at the end of the success branch, a failure
			// before it leaves the stored preferences unchanged.
			sReturn = this.getString(R.string.db_download_unsuccess_msg);
		}
		return sReturn;
	}

	private void StartMainActivity() {
		// Params for the TabActivity class
		Bundle bundle = new Bundle();
		// Passes index 0 to MainActivity under the "tabNbr" extra.
		bundle.putInt("tabNbr", 0);
		
		Intent myIntent = new Intent(this, MainActivity.class);
		myIntent.putExtras(bundle); 
		startActivity(myIntent);
		
		// Finishing removes the splash from the back stack, so pressing Back in MainActivity does
		// not return to it.
		finish();
	}

}
