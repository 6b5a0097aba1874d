/*
 * Receives cloud messages for the sender ID passed to the base class. A new registration ID is
 * sent to the server along with the user's push preference. Each incoming message's "message"
 * extra becomes a notification that opens FromNotificationActivity when tapped.
 */
package ch.elrevio.groupemattei;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import ch.elrevio.common.ServerRegistration;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService()
    {
		super(ApplConstants.SENDER_ID);
    }
      
    @Override
    protected void onRegistered(Context context, String registrationId) {
    	SharedPreferences currentSettings = this.getSharedPreferences("Groupe Mattei", Context.MODE_PRIVATE);
    	// The push-active flag defaults to "1" when the preference has never been saved.
    	ServerRegistration.RegisterByElrevio(this,registrationId, ApplConstants.IPHONEAPPID, currentSettings.getString("appl_pushactive","1"));  
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }
  
    @Override
    protected void onMessage(Context context, Intent intent) {
    	Log.i("GCMBaseIntentService", "new message= ");
        
        String message = intent.getStringExtra("message");    
        String title = this.getString(R.string.app_name);
        
        int icon = R.drawable.ico_groupemattei;
        NotificationManager notificationManager = (NotificationManager) 
            context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // The message text serves as both ticker and body; a missing extra gives null.
        Notification notification = new Notification(icon, message, System.currentTimeMillis());
        Intent notifIntent = new Intent(context.getApplicationContext(), FromNotificationActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifIntent, 0);
        notification.setLatestEventInfo(context, title, message, contentIntent);
        // FLAG_AUTO_CANCEL removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The fixed id 1 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(1, notification);
            
    }
    
    @Override
    protected void onError(Context context, String errorId) 
    {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) 
    {
        return super.onRecoverableError(context, errorId);
    }
}
