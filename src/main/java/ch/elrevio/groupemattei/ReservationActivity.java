/*
 * Builds an HTML reservation message from the reservation form and passes it to Toolbox.SendEmail.
 * The web service settings come from string resources, and the recipient comes from the
 * "appl_email" preference that SplashActivity stores. When that call returns, a confirmation
 * dialog or an error dialog is shown. The error dialog adds the stored "appl_phone" number, and
 * any exception leads to the same error dialog.
 */
package ch.elrevio.groupemattei;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;

import ch.elrevio.common.Toolbox;

public class ReservationActivity extends ActivityGroup {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reservation);
    }
	
	 /**
	  * The public method taking a View fits a layout click handler, and it looks up views by id,
	  * so it relies on the reservation layout set in onCreate.
	  */
	 public void SendEmail(View view) {
		 try {
			String mMailBody = "<html><body><h1>" + getString(R.string.Reservation_mail_title_txt) + "</h1><br/><br/>";
			
			RadioGroup rgMarque = (RadioGroup) findViewById(R.id.radiogroupMarque);			
			int checkedMarque= rgMarque.getCheckedRadioButtonId();
			// The first brand text is the default. If no radio button is checked
			// (getCheckedRadioButtonId gives -1) or the id matches neither case, that text is
			// kept.
			String sTemp = getString(R.string.Reservation_Volvo_txt);
			switch(checkedMarque){
				case R.id.rbVolvo:
						sTemp = getString(R.string.Reservation_Volvo_txt);
						break;
				case R.id.rbMazda:
						sTemp = getString(R.string.Reservation_Mazda_txt);
						break;
			}
			mMailBody += getString(R.string.Reservation_Introduction_txt) + " : <b>" + sTemp + "</b><br/><br/>";
			
			DatePicker mDate = (DatePicker)findViewById(R.id.dateReservation);
			Integer month = mDate.getMonth();
			// DatePicker months start at 0
			String sMonth = (month + 1) + "";
			// The date is written as day.month.year with no zero padding. For example, day 9 with
			// getMonth() 11 gives "9.12." followed by the year.
			mMailBody += getString(R.string.Reservation_Date_txt) + " : <b>" + mDate.getDayOfMonth() + "." + sMonth + "." + mDate.getYear() + "</b><br/><br/>";
			
			EditText mFirstName = (EditText)findViewById(R.id.editFirstName);
			EditText mLastName = (EditText)findViewById(R.id.editLastName);
			// Only user-typed text goes through htmlEncode, so characters like < or & in a name
			// cannot change the markup. Resource strings and date numbers are inserted as they
			// are. This one label is followed by the first and last name, separated by a space.
			mMailBody += getString(R.string.Reservation_Lastname_txt) + " : <b>" + TextUtils.htmlEncode(mFirstName.getText().toString()) + " " + TextUtils.htmlEncode(mLastName.getText().toString()) + "</b><br/>";
			
			EditText mEmail = (EditText)findViewById(R.id.editEmail);
			mMailBody += getString(R.string.Reservation_Email_txt) + " : <b>" + TextUtils.htmlEncode(mEmail.getText().toString()) + "</b><br/>";
			
			EditText mPhone = (EditText)findViewById(R.id.editPhone);
			mMailBody += getString(R.string.Reservation_Phone_txt) + " : <b>" + TextUtils.htmlEncode(mPhone.getText().toString()) + "</b><br/><br/>";
			
			// Reads the same private preferences file that SplashActivity fills from the web
			// service.
			SharedPreferences currentSettings = this.getSharedPreferences("Groupe Mattei", Context.MODE_PRIVATE);				
			boolean resEmail = Toolbox.SendEmail(getString(R.string.application_sendEmail_action),getString(R.string.application_sendEmail_method), getString(R.string.application_service_namespace), getString(R.string.application_service_url), currentSettings.getString("appl_email", null), getString(R.string.Reservation_mail_subject_txt), mMailBody);


			// A true result shows the confirmation dialog, and false shows the error dialog that
			// includes the contact phone.
			if (resEmail) {
				//AFFICHAGE d'un message pour informer que la reservation a bien été envoyée
				AlertDialog alertDialog;
		        alertDialog = new AlertDialog.Builder(this).create();
		        alertDialog.setTitle(getString(R.string.Reservation_mail_confirmation_title_txt));        
		        alertDialog.setMessage(getString(R.string.Reservation_mail_confirmation_txt));
		        
		        // The button only cancels (dismisses) the dialog, and the form fields keep their
		        // contents.
		        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.cancel();
		                return;
		            }
		        });
		        alertDialog.show();	
			} else {
				AlertDialog alertDialog;
		        alertDialog = new AlertDialog.Builder(this).create();
		        alertDialog.setTitle(getString(R.string.Reservation_mail_error_title_txt));        
		        alertDialog.setMessage(getString(R.string.Reservation_mail_error_txt) + " " + currentSettings.getString("appl_phone", null));
		        
		        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.cancel();
		                return;
		            }
		        });
		        alertDialog.show();	
			} 
		 } catch (Exception e) {
			 // Any exception is logged, and the error dialog tells the user.
			 Log.e("ReservationActivity.java - SendEmail",e.toString());
			 // The error dialog is rebuilt here and the preferences are read again, because
			 // currentSettings is declared inside the try block and is not in scope.
			 new AlertDialog.Builder(this).setTitle(getString(R.string.Reservation_mail_error_title_txt))
			 	.setMessage(getString(R.string.Reservation_mail_error_txt) + " " + getSharedPreferences("Groupe Mattei", Context.MODE_PRIVATE).getString("appl_phone", null))
			 	.setPositiveButton("OK", null).show();
		 }
	 }
}
