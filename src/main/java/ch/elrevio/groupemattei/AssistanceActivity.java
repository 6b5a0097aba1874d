/*
 * Shows the assistance screen and its call actions. onCreate reads every location element inside
 * the first locations element of a stored XML file into attribute maps in listItem. It then sets
 * up the phone button, which on each tap builds a dialog whose three buttons dial the tel
 * attribute of entries 0, 1 and 2. location() hides the button of any entry the file does not
 * list. ClickGarantie shows or hides a second call button and label, and CallByPhoneFree dials a
 * number chosen by the checked radio button.
 */
package ch.elrevio.groupemattei;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AssistanceActivity extends ActivityGroup {
	
	/**
	 * Replaced on each tap of the phone button; the per-entry listeners dismiss whichever dialog
	 * is current.
	 */
	private Dialog dialogLocation;
	private Button buttonPhone1;
	private Button buttonPhone2;
	private Button buttonPhone3;
	private Button buttonPhoneClose;
	
	/**
	 * One map per location element, keyed by attribute name; the dialog reads name and tel, and
	 * list order follows the document.
	 */
	private ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>(); 
	/**
	 * Set in onCreate and shared with skipToTag, which advances it in place.
	 */
	private XmlPullParser xpp;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assistance);
		
	    ImageButton buttoncontact_phonefree = (ImageButton) findViewById(R.id.contact_phonefree);
	    ImageButton buttoncontact_phone = (ImageButton)findViewById(R.id.contact_phone);
	    TextView text_phonefree = (TextView) findViewById(R.id.textGarantie);
	    TextView text_phone = (TextView)findViewById(R.id.textGarage);
	    
	    // Starts in the same hidden state that ClickGarantie sets when the toggle is off.
	    buttoncontact_phonefree.setVisibility(View.INVISIBLE);
	    text_phonefree.setVisibility(View.INVISIBLE);
	    
	    LayoutParams param;
	    param =(LayoutParams)buttoncontact_phone.getLayoutParams();
	    // Weight 0 on the remaining button and text keeps them at their own size instead of
	    // sharing the row with the hidden pair.
	    param.weight = 0;
		buttoncontact_phone.setLayoutParams(param);

	    param =(LayoutParams)text_phone.getLayoutParams();
	    param.weight = 0;
		text_phone.setLayoutParams(param);

	    param =(LayoutParams)buttoncontact_phonefree.getLayoutParams();
	    // Width 0 together with weight 0 makes the hidden views take no room, since INVISIBLE
	    // alone still reserves their space.
	    param.width = 0;
	    param.weight = 0;
		buttoncontact_phonefree.setLayoutParams(param);

	    param =(LayoutParams)text_phonefree.getLayoutParams();
	    param.width = 0;
	    param.weight = 0;
	    text_phonefree.setLayoutParams(param);

	    
	    
	    try
	    {
	       	XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    	factory.setNamespaceAware(true);
	    	xpp = factory.newPullParser();

	    	File fTemp = new File(ApplConstants.XML_DIRECTORY + "/contentxml.htm");
    		// Without the file, both the parse and the listener setup are skipped, so tapping the
    		// phone button does nothing.
    		if (fTemp.exists())
    		{
    	    	URL url = new URL(ApplConstants.XML_FILE_PATH + "/contentxml.htm");   	    	

    	    	InputStream in = this.getInputStream(url);
    	    	xpp.setInput(in, "UTF-8");

    	        // Moves the parser to the first event named locations, so the loop below reads
    	        // only inside that element.
    	        this.skipToTag("locations");

	    		String sEndTag = "locations";
    	        for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next())
		   		{
    	            if (eventType == XmlPullParser.START_TAG)
    	            {
    	                String tagName = xpp.getName(); 
    	                // Each location start tag becomes one map of all its attributes; a tag
    	                // with name and tel yields a two-entry map. Other tags are ignored, and
    	                // the name is matched in any letter case.
    	                if (tagName.equalsIgnoreCase("location"))
    	       			{
    	                	HashMap<String, String> map = new HashMap<String, String>();
							int nAttrib = xpp.getAttributeCount();
							
							for (int j=0; j< nAttrib; j++)
							{
								String attributeName = xpp.getAttributeName(j);
								String attributeValue = xpp.getAttributeValue(j);
								
								map.put(attributeName, attributeValue);
							}  
							listItem.add(map);	// Pour conserver les balises
		   				} // IF TagName = location
    	            } // IF TAG_Start
    	            else
    	            {
    	                // Avec ce if, la fin de la balise dont on est en train de traiter l'analyse est identifiée
    	                if (eventType == XmlPullParser.END_TAG && sEndTag.equals(xpp.getName()))
    	                	break;
    	            } // if TAG_END
    			}  //For EachTag            
    	        in.close();
   	    		        
    	        buttoncontact_phone.setOnClickListener(new OnClickListener() {
    				public void onClick(View v) {
    					// A new dialog is built on each tap, so its buttons always reflect the
    					// current listItem.
    					dialogLocation = new Dialog(AssistanceActivity.this);
    					dialogLocation.setContentView(R.layout.locationdialog);
    					dialogLocation.setTitle(getString(R.string.Contact_PhoneDialog_txt));
    					dialogLocation.setCancelable(true);
    					
    					buttonPhone1 = (Button)dialogLocation.findViewById(R.id.btnPhone1);
    					// The dialog reads entries 0, 1 and 2 in document order; location() hides the
    					// button of an entry that the file does not list.
    					HashMap<String, String> phone1Location = location(buttonPhone1, 0);
    						
    					buttonPhone1.setText(phone1Location.get("name"));
    					buttonPhone1.setOnClickListener(new OnClickListener() {
    						public void onClick(View v) {
    							try {
    					    		Intent myIntent = new Intent(Intent.ACTION_CALL);
    					    		// Uses the same index that location() checked for this button,
    					    		// which stays visible only when that entry exists.
    					    		HashMap<String, String> map = listItem.get(0);
    					    		myIntent.setData(Uri.parse("tel:" + map.get("tel")));
    					    		startActivity(myIntent);
    					    		// Dismissal follows startActivity, so if the call fails the
    					    		// dialog stays open and the error is only logged.
    					    		dialogLocation.dismiss();
    					    			
    							} catch (Exception e) {
    								Log.e("AssistanceActivity.java - Phone 1", e.getMessage());
    							}
    						}
    					});
    					
    						        
    			        buttonPhone2 = (Button)dialogLocation.findViewById(R.id.btnPhone2);
    			        // Same pattern as the first button, using entry 1.
    			        HashMap<String, String> phone2Location = location(buttonPhone2, 1);
    					        
    			        buttonPhone2.setText(phone2Location.get("name"));
    			        buttonPhone2.setOnClickListener(new OnClickListener() {
    						public void onClick(View v) {
    							try {
    								Intent myIntent = new Intent(Intent.ACTION_CALL);
    					    		HashMap<String, String> map = listItem.get(1);
    					    		myIntent.setData(Uri.parse("tel:" + map.get("tel")));
    					    		startActivity(myIntent);
    					    		dialogLocation.dismiss();
							        	
    							} catch (Exception e) {
    								Log.e("AssistanceActivity.java - Phone 2", e.getMessage());
    							}
    						}
    					});
    							        
    					buttonPhone3 = (Button)dialogLocation.findViewById(R.id.btnPhone3);
    			        // Same pattern again, using entry 2.
    			        HashMap<String, String> phone3Location = location(buttonPhone3, 2);
    					        
    			        buttonPhone3.setText(phone3Location.get("name"));
    			        buttonPhone3.setOnClickListener(new OnClickListener() {
    						public void onClick(View v) {
    							try {
    								Intent myIntent = new Intent(Intent.ACTION_CALL);
    					    		HashMap<String, String> map = listItem.get(2);
    					    		myIntent.setData(Uri.parse("tel:" + map.get("tel")));
    					    		startActivity(myIntent);
							        dialogLocation.dismiss();
							        	
    							} catch (Exception e) {
    								Log.e("AssistanceActivity.java - Phone 3", e.getMessage());
    							}
    						}
    					});
    					
    					buttonPhoneClose = (Button)dialogLocation.findViewById(R.id.btnClose);
    					buttonPhoneClose.setOnClickListener(new OnClickListener() {
    						public void onClick(View v) {
    							dialogLocation.dismiss();
    						}
    					});

    					dialogLocation.show();
    				}
    			});
    	     } // if File exists
	    }  // TRY
	    catch (Exception e)
	    {
	    	// A parse or I/O error ends setup here; locations read before the failure stay in
	    	// listItem, but the phone button may be left without a listener.
	    	Log.e("AssistanceActivity.java - OnCreate", e.getMessage());
	    } // CATCH
	     
	} // onCreate

    /**
     * Reapplies the full layout for the toggle's current state on each call, so repeated calls
     * give the same result.
     */
    public void ClickGarantie(View v)
    {
        ImageButton buttoncontact_phonefree;
        ImageButton buttoncontact_phone;
        TextView text_phonefree;
        TextView text_phone;
        ToggleButton buttongarantie;
    	
        buttoncontact_phone = (ImageButton)findViewById(R.id.contact_phone);
        buttoncontact_phonefree = (ImageButton)findViewById(R.id.contact_phonefree);
	    text_phonefree = (TextView)findViewById(R.id.textGarantie);
	    text_phone = (TextView)findViewById(R.id.textGarage);
	    
    	buttongarantie = (ToggleButton)findViewById(R.id.toggleGarantie);
    	
    	if (buttongarantie.isChecked())
    	{
    	    buttoncontact_phonefree.setVisibility(View.VISIBLE);
    	    text_phonefree.setVisibility(View.VISIBLE);
    	    
    	    LayoutParams param;

    	    param =(LayoutParams)buttoncontact_phonefree.getLayoutParams();
    	    // WRAP_CONTENT undoes the zero width set while hidden, and weight 1 on all four views
    	    // splits the row evenly between the two button-and-label pairs.
    	    param.width = LayoutParams.WRAP_CONTENT;
    	    param.weight = 1;
    		buttoncontact_phonefree.setLayoutParams(param);

    	    param =(LayoutParams)text_phonefree.getLayoutParams();
    	    param.width = LayoutParams.WRAP_CONTENT;
    	    param.weight = 1;
    	    text_phonefree.setLayoutParams(param);
    	    
    	    param =(LayoutParams)buttoncontact_phone.getLayoutParams();
    	    param.weight = 1;
    		buttoncontact_phone.setLayoutParams(param);

    	    param =(LayoutParams)text_phone.getLayoutParams();
    	    param.weight = 1;
    		text_phone.setLayoutParams(param);
    	}
    	else
    	{
		    // Returns to the hidden state that onCreate sets, with zero width and weight on the
		    // second pair.
		    buttoncontact_phonefree.setVisibility(View.INVISIBLE);
		    text_phonefree.setVisibility(View.INVISIBLE);
    	    
		    LayoutParams param;

			param =(LayoutParams)buttoncontact_phonefree.getLayoutParams();
		    param.width = 0;
		    param.weight = 0;
			buttoncontact_phonefree.setLayoutParams(param);

		    param =(LayoutParams)text_phonefree.getLayoutParams();
		    param.width = 0;
		    param.weight = 0;
		    text_phonefree.setLayoutParams(param);

		    param =(LayoutParams)buttoncontact_phone.getLayoutParams();
		    param.weight = 0;
			buttoncontact_phone.setLayoutParams(param);

		    param =(LayoutParams)text_phone.getLayoutParams();
		    param.weight = 0;
			text_phone.setLayoutParams(param);
		}
     }

    /**
     * Dials a number chosen by the checked radio button; with nothing checked
     * (getCheckedRadioButtonId returns -1) or an unmatched id, the default set before the switch
     * is used.
     */
    public void CallByPhoneFree(View view)
    {
    	try {
    		RadioGroup rgMarque;
    		int checkedMarque;
    		String sTemp;
    		
    		rgMarque = (RadioGroup)findViewById(R.id.radiogroupMarque);
    		checkedMarque = rgMarque.getCheckedRadioButtonId();
    		sTemp = "0844300100";
    		
      		switch (checkedMarque)
      		{
      		case R.id.rbVolvo:
      			sTemp = "0844300100";
      			break;
      		case R.id.rbMazda:
      			sTemp = "0800062932";
      			break;
      		}
    	    
    		// ACTION_CALL dials directly and needs the call-phone permission; without it
    		// startActivity throws SecurityException, which is caught and logged below.
    		Intent myIntent = new Intent(Intent.ACTION_CALL);
    		myIntent.setData(Uri.parse("tel:"+sTemp));
    		startActivity(myIntent);
    	} 
    	catch (Exception e) 
    	{
			Log.e("AssistanceActivity.java - CallByPhoneFree", e.getMessage());
		}
    }
    
    /**
     * Returns the parsed location at index, or, when the file lists fewer, an empty one with its
     * dialog button hidden.
     */
    private HashMap<String, String> location(Button button, int index)
    {
    	// With two parsed locations, index 2 hides the third button and returns an empty map, so
    	// get("name") gives null for it.
    	if (index < listItem.size())
    		return listItem.get(index);
    	button.setVisibility(View.GONE);
    	return new HashMap<String, String>();
    }

    /**
     * Returns null on IOException rather than throwing; the caller passes the result straight to
     * setInput.
     */
    private InputStream getInputStream(URL url)
    {
    	try
    	{
            return url.openConnection().getInputStream();
        }
        catch (IOException e)
        {
        	return null;
        }
    }
    
    /**
     * Advances the shared parser until the current event's name equals tagName. It checks every
     * event type, so it can stop on a start or an end tag. Text events have no name and never
     * match. At the end of the document it returns without error.
     */
    private void skipToTag(String tagName) throws Exception
    {
    	for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next())
    	{
    		if (tagName.equals(xpp.getName()))
    		{
    			break;
    		}
    	}
    }

} // Class
