/*
 * Hosts five tabs, each backed by its own activity, and opens on the tab index passed in the
 * launch intent's "tabNbr" extra. Before building the tabs it resets the static flags that
 * NewsActivity reads and writes. It also registers for push messages with GCMRegistrar: when the
 * device has no registration ID yet it requests one and sets bFirstPushRegistration, otherwise it
 * sends the existing ID and the stored on/off choice to the server. The options menu offers a
 * single-choice notification setting stored as "appl_pushactive" in the "Groupe Mattei"
 * preferences, default "1", and each change is sent to the server with the current registration
 * ID.
 */
package ch.elrevio.groupemattei;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.TabHost;

import ch.elrevio.common.ServerRegistration;

import com.google.android.gcm.GCMRegistrar;

public class MainActivity extends TabActivity {
	
	/**
	 * Flags shared with the tab activities. NewsActivity sets bNewsStarted and bNewsFirstLoad
	 * after showing its list and checks them in onStart to skip a repeated sync; it also sets
	 * bJobsStarted when an item is opened.
	 */
	public static Boolean bJobsStarted = false;
	public static Boolean bNewsStarted = false;
	public static Boolean bJobsFirstLoad = false;
	public static Boolean bNewsFirstLoad = false;
	/**
	 * Set only when registerPushNotification has to request a new registration ID, because no ID
	 * was stored yet.
	 */
	public static boolean bFirstPushRegistration = false;
	
	// Declarations menu -  Static instead of random ID
	private static int NOTIF_GROUP    = 1000;
	/**
	 * NOTIF_ACTIVE and NOTIF_INACTIVE share NOTIF_GROUP so the submenu treats them as one
	 * exclusive choice, and onOptionsItemSelected tells them apart by these fixed IDs.
	 */
	private static int NOTIF_ACTIVE   = 1001;
	private static int NOTIF_INACTIVE = 1002;
	
	@Override
    public void onCreate(Bundle icicle) {
		
		// TabMenu gestion		
    	super.onCreate(icicle);
        setContentView(R.layout.main);
       
        // Tab selection by intent
        int tabNbr = this.getIntent().getExtras().getInt("tabNbr");
        
        // Init static default vars
        bJobsStarted = false;
    	// Reset on every creation of this activity, so a fresh launch makes NewsActivity sync
    	// again instead of reusing the state left by a previous run.
    	bNewsStarted = false;
    	bJobsFirstLoad = false;
    	bNewsFirstLoad = false;
    	bFirstPushRegistration = false;
		
        // Setup Google Cloud Message for PUSH (if needed)
        registerPushNotification();
        
        // Create tab
    	Resources resources = getResources(); 
        TabHost tabHost = getTabHost();  
        Intent intent = null; 
        TabHost.TabSpec tabSpec = null; 
 
        // The "tab5" tab is added first and gets index 0, so tags do not match indices: "tabNbr" 0
        // selects contact, 1 news ("tab1"), 2 occasions, 3 reservation and 4 assistance.
        intent = new Intent().setClass(this, ContactActivity.class); 
        tabSpec = tabHost
        .newTabSpec("tab5")
        .setIndicator(getString(R.string.main_tab_5_txt), resources.getDrawable(R.drawable.tab_contact)) 
        .setContent(intent); 
        tabHost.addTab(tabSpec); 
        
        intent = new Intent().setClass(this, NewsActivity.class); 
        tabSpec = tabHost
        .newTabSpec("tab1")
        .setIndicator(getString(R.string.main_tab_1_txt), resources.getDrawable(R.drawable.tab_news)) 
        .setContent(intent); 
        tabHost.addTab(tabSpec);  
       
        intent = new Intent().setClass(this, OccasionsActivity.class); 
        tabSpec = tabHost
        .newTabSpec("tab2")
        .setIndicator(getString(R.string.main_tab_2_txt), resources.getDrawable(R.drawable.tab_occasions)) 
        .setContent(intent); 
        tabHost.addTab(tabSpec);  
        
        intent = new Intent().setClass(this, ReservationActivity.class); 
        tabSpec = tabHost
        .newTabSpec("tab3")
        .setIndicator(getString(R.string.main_tab_3_txt), resources.getDrawable(R.drawable.tab_reservation)) 
        .setContent(intent); 
        tabHost.addTab(tabSpec);   
       
        intent = new Intent().setClass(this, AssistanceActivity.class); 
        tabSpec = tabHost
        .newTabSpec("tab4")
        .setIndicator(getString(R.string.main_tab_4_txt), resources.getDrawable(R.drawable.tab_assistance)) 
        .setContent(intent); 
        tabHost.addTab(tabSpec);   
          
        // Start application on the selected tab (see Redirection from GCM)
        tabHost.setCurrentTab(tabNbr); 
        
    }

	   /**
	    * Takes an index in the same order the tabs are added in onCreate, not a tag number.
	    */
	   public void switchTab(int tab){  
	        TabHost tabHost = getTabHost();  
        tabHost.setCurrentTab(tab);  
	    } 
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
    @Override
    public void onStop() {
    	super.onStop();
        
    }

    /**
     * Builds the notification settings submenu and checks the stored choice
     */
    public boolean onCreateOptionsMenu(Menu menu) {
		
    	// Settings loading
    	SharedPreferences currentSettings = getSharedPreferences("Groupe Mattei", Context.MODE_PRIVATE);
    	    	
    	// Notification on / off choice
    	SubMenu SettingsMenu = menu.addSubMenu(getString(R.string.menu_main1_txt)).setIcon(R.drawable.ic_stat_gcm);
    	SettingsMenu.add(NOTIF_GROUP, NOTIF_ACTIVE  , 0 , getString(R.string.menu_submenu1_1_txt));
    	SettingsMenu.add(NOTIF_GROUP, NOTIF_INACTIVE, 0 , getString(R.string.menu_submenu1_2_txt));
        // Passing true for both flags makes the two items exclusive, like radio buttons, so
        // checking one unchecks the other.
        SettingsMenu.setGroupCheckable(NOTIF_GROUP, true, true);
	    
        // Any stored value other than "1" (case ignored) shows as inactive; with nothing stored,
        // the default "1" checks the active item.
        String pushActive = currentSettings.getString("appl_pushactive", "1");
        if (pushActive.equalsIgnoreCase("1"))
        	SettingsMenu.findItem(NOTIF_ACTIVE).setChecked(true);
        else
        	SettingsMenu.findItem(NOTIF_INACTIVE).setChecked(true);
         
    	// Returning true is what makes the menu appear.
    	return true;
    }
    
    /**
     * Stores the selected notification setting and registers it on the server
     */
     public boolean onOptionsItemSelected(MenuItem item){
     	// Get current settings
	   SharedPreferences currentSettings = getSharedPreferences("Groupe Mattei", Context.MODE_PRIVATE);
	   SharedPreferences.Editor prefEditor = currentSettings.edit();
     	
       // Only a change acts: selecting the item that is already checked does nothing, so the
       // server is not called again for the same choice. commit writes the preference
       // synchronously before the server call.
       if (item.getItemId() == NOTIF_ACTIVE) {
	    	   if (!item.isChecked()){
	    		   item.setChecked(true);  
               	
	    		   // Update preference with new value
	    		   prefEditor.putString("appl_pushactive", "1");
               	prefEditor.commit();
               	
               	// Register latest settings on the server
               	String reg = GCMRegistrar.getRegistrationId(this);
               	ServerRegistration.RegisterByElrevio(this, reg, 
               			ApplConstants.IPHONEAPPID, "1");
               }
       }

       // Mirrors the active branch, storing and sending "0" instead of "1".
       if  (item.getItemId() == NOTIF_INACTIVE) {
    	   if (!item.isChecked()){
    		   item.setChecked(true);  
	    		
	    		// Update preference with new value
	    		prefEditor.putString("appl_pushactive", "0");
            	prefEditor.commit();
            	
            	// Register latest settings on the server
               	String reg = GCMRegistrar.getRegistrationId(this);
               	ServerRegistration.RegisterByElrevio(this, reg,
               			ApplConstants.IPHONEAPPID, "0");
            }
	   }
       
       // Returns true for every item, including the submenu header, so no selection falls through
       // to the default handling.
       return true;
     }
	
     /**
      * Register our application for PUSH - GCM Services
      */
	private void registerPushNotification() {
		
		// Get items from prefs
    	SharedPreferences currentSettings = getSharedPreferences("Groupe Mattei", Context.MODE_PRIVATE);
    	// Read before registering so that the user's existing choice is sent again on each start;
    	// the default "1" keeps notifications on until they are turned off.
    	String pushActive = currentSettings.getString("appl_pushactive", "1");
		
		// Both checks run before any registration call; GCMRegistrar throws from them when the
		// device cannot use the service or the manifest lacks the required entries.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		// An empty ID means the device is not registered yet. register() completes asynchronously,
		// so no ID exists here and the server is not contacted in this branch;
		// bFirstPushRegistration records that case.
		if (regId.equals("")) {
		      GCMRegistrar.register(this, ApplConstants.SENDER_ID);
		      bFirstPushRegistration = true;
		} else  {
		    ServerRegistration.RegisterByElrevio(this, regId, 
		    			ApplConstants.IPHONEAPPID, pushActive);
		}
		
	}

}
