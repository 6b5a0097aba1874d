/*
 * Reads location entries from a stored XML document and offers them in three dialogs that call,
 * mail or show on a map a chosen location. onCreate parses each location element inside the
 * locations element into listItem, one attribute map per element. Only when the file exists does
 * it wire the phone, mail and plan buttons. Each of those buttons builds a new dialog from the
 * same layout and fills its first three buttons from listItem through location(). It stores the
 * dialog in dialogLocation so that the item handlers can dismiss it.
 */
package ch.elrevio.groupemattei;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ContactActivity extends ActivityGroup {	 
 	/**
 	 * Shared parser, created in onCreate and advanced both there and by skipToTag.
 	 */
 	private XmlPullParser xpp;
	/**
	 * One map per parsed location element, keyed by attribute name; the keys read later are name,
	 * tel, mail, latitude and longitude. Dialog button n always reads entry n, so entries after
	 * the third are never shown.
	 */
	private ArrayList<HashMap<String, String>> listItem= new ArrayList<HashMap<String, String>>(); 
	/**
	 * Dialog currently open; each contact button replaces it with a new one, and the item and
	 * close handlers dismiss whichever dialog is stored here.
	 */
	private Dialog dialogLocation;
	private Button buttonPhone1,buttonPhone2,buttonPhone3,buttonPhoneClose;
	private Button buttonMail1,buttonMail2,buttonMail3,buttonMailClose;
	private Button buttonMap1,buttonMap2,buttonMap3,buttonMapClose;

	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   
       setContentView(R.layout.contact);

       try {
			 XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
           	 factory.setNamespaceAware(true);
           	 xpp = factory.newPullParser();
           	 // The existence check uses the local directory constant, while the content is read
           	 // through a URL built from the file path constant. If the file is absent, nothing is
           	 // parsed and no button gets a listener.
           	 File fTemp=new File(ApplConstants.XML_DIRECTORY + "/contentxml.htm");
	         if (fTemp.exists()){
	             URL url = new URL(ApplConstants.XML_FILE_PATH + "/contentxml.htm");	        
	             InputStream in = this.getInputStream(url);
	             xpp.setInput(in, "UTF-8");     	        
	             // skip to the locations tag
	             String sEndTag = "locations";
	 	         // Leaves the parser on the first event named locations, so the loop below starts
	 	         // there rather than at the start of the document.
	 	         skipToTag(sEndTag);
	 	         // collect the attributes of each location until the closing locations tag
	 	         int eventType = xpp.getEventType();
			     while (eventType != XmlPullParser.END_DOCUMENT) {
			    	 if (eventType == XmlPullParser.START_TAG) {
			    		 // get the tag name
			    		 String tagName = xpp.getName();
			    		 // The match ignores case, so Location also counts; the enclosing
			    		 // locations tag does not match because its name is longer.
			    		 if (tagName.equalsIgnoreCase("location")) { 			     
			    			 HashMap<String, String> map = new HashMap<String, String>();  
					      	 int nAttrib = xpp.getAttributeCount();  
						     for (int j = 0; j < nAttrib; j++) {  
							    // Example: <location name="A" tel="123"/> yields the map {name=A,
							    // tel=123}.
							    map.put(xpp.getAttributeName(j), xpp.getAttributeValue(j));
						     }	         			     
			    			 listItem.add(map);
			    		 }
			    	 } 
			    	 else {
			    		 if (eventType == XmlPullParser.END_TAG) { 
			    		 // Stops at the closing locations tag, so location elements after it are
			    		 // not collected. Without this check the loop runs to the end of the
			    		 // document.
			    		 if (sEndTag.equals(xpp.getName())) break;
			    		 }
			    	 } 
			    	 eventType =xpp.next();
			     } 
			     in.close();
			        	        
	         Button buttoncontact_phone = (Button)findViewById(R.id.contact_phone);
	         buttoncontact_phone.setOnClickListener(new OnClickListener() {
		         public void onClick(View v) {	        	 
		        	 // A new dialog is built on each click, so its buttons reflect listItem as it
		        	 // stands at that moment.
		        	 dialogLocation = new Dialog(ContactActivity.this);      	 
		        	 dialogLocation.setContentView(R.layout.locationdialog);
		        	 dialogLocation.setTitle(getString(R.string.Contact_PhoneDialog_txt));
		        	 dialogLocation.setCancelable(true);
		        	 
		        	 buttonPhone1 = (Button)dialogLocation.findViewById(R.id.btnPhone1);
		        	 // location() hides the button of an entry that the file does not list.
		        	 HashMap<String, String> map= location(buttonPhone1, 0);
		        	 // For a hidden button the map is empty, so the text is set to null.
		        	 buttonPhone1.setText(map.get("name"));	 		        	  
		        	 buttonPhone1.setOnClickListener(new OnClickListener() {
		        		 public void onClick(View v) 
		        		 {
		        			 try{
		        				 Intent myIntent = new Intent( Intent.ACTION_CALL );
		        				 // Looked up again at click time. Index 0 is reachable only when
		        				 // listItem has an entry, because location() hides the button
		        				 // otherwise.
		        				 HashMap<String, String> map= listItem.get(0);
		        				 // With tel="123" the URI is tel:123; ACTION_CALL places the call
		        				 // directly instead of opening the dialer.
		        				 myIntent.setData(Uri.parse("tel:"+map.get("tel")));
		        				 startActivity(myIntent);
		        				 // Dismissed only after startActivity returns; if it throws, the
		        				 // dialog stays open and the error is logged.
		        				 dialogLocation.dismiss();
		        			 }
		         			catch(Exception e)
		        			{
		        				Log.e("ContactActivity.java - Phone 1",e.getMessage());
		        			}
		        		 }
		        	 });
		          
		        	 
		        	 // Same pattern as the first button, for the second parsed location.
		        	 buttonPhone2 = (Button)dialogLocation.findViewById(R.id.btnPhone2);
		        	 HashMap<String, String> map1= location(buttonPhone2, 1);
		        	 buttonPhone2.setText(map1.get("name"));	 
		        	 buttonPhone2.setOnClickListener(new OnClickListener() {
		        		 public void onClick(View v) 
		        		 {
		        			 try{
		        			        Intent myIntent = new Intent( Intent.ACTION_CALL );
				        			HashMap<String, String> map= listItem.get(1);
			        			    myIntent.setData(Uri.parse("tel:"+map.get("tel")));
		        				    startActivity(myIntent);
							        dialogLocation.dismiss();
		        			 }
		        			 catch(Exception e)
		        			 {
		        				 Log.e("ContactActivity.java - Phone 2",e.getMessage());
		        			 }
		        		 }
		        	 });
	   
		        	 buttonPhone3 = (Button)dialogLocation.findViewById(R.id.btnPhone3);
		        	 HashMap<String, String> map2= location(buttonPhone3, 2);
		        	 buttonPhone3.setText(map2.get("name"));
		        	 buttonPhone3.setOnClickListener(new OnClickListener() {
		        		 public void onClick(View v) 
		        		 {
		        			 try{		        			
							    Intent myIntent = new Intent( Intent.ACTION_CALL );
							    HashMap<String, String> map= listItem.get(2);
							    myIntent.setData(Uri.parse("tel:"+map.get("tel")));
							    startActivity(myIntent);
							    dialogLocation.dismiss();
		        			}
		        			catch(Exception e)
		        			{
		        				Log.e("ContactActivity.java - Phone 3",e.getMessage());
		        			}
		        		 }
		        	 });    
		        	 		        	 
		        	 // The close button only dismisses; setCancelable(true) also lets the back key
		        	 // close the dialog.
		        	 buttonPhoneClose = (Button)dialogLocation.findViewById(R.id.btnClose);
		        	 buttonPhoneClose.setOnClickListener(new OnClickListener() {
		        		 public void onClick(View v) {
		        			 dialogLocation.dismiss();
		        		 }
		        	 });
		        	 dialogLocation.show();	  
		        }
	         });  
		         
	         Button buttoncontact_mail = (Button)findViewById(R.id.contact_email);
	         buttoncontact_mail.setOnClickListener(new OnClickListener() {
		        	public void onClick(View v) 
		        	{	        					        	
		        		dialogLocation = new Dialog(ContactActivity.this);      	 
		        		dialogLocation.setContentView(R.layout.locationdialog);
		        		dialogLocation.setTitle(getString(R.string.Contact_PhoneDialog_txt));
		        		dialogLocation.setCancelable(true);

		        		// The mail dialog reuses the phone button ids because it is inflated from
		        		// the same layout.
		        		buttonMail1 = (Button)dialogLocation.findViewById(R.id.btnPhone1);
		        		HashMap<String, String> map= location(buttonMail1, 0);
		        		buttonMail1.setText(map.get("name"));	 		        	  
		        		buttonMail1.setOnClickListener(new OnClickListener() {
		        		 	public void onClick(View v) 
		        		 	{
		        		 		try{
		        		 			HashMap<String, String> map= listItem.get(0);
		        		 			Intent messageIntent = new Intent(Intent.ACTION_SEND);
		        		 			messageIntent.setType("text/plain");	        					
		       					    // EXTRA_EMAIL takes an array of addresses; this one holds the
		       					    // location's mail attribute followed by an empty string.
		       					    String[] tos={map.get("mail"),""};
		       					    messageIntent.putExtra(Intent.EXTRA_EMAIL, tos);
		       					    messageIntent.putExtra(Intent.EXTRA_SUBJECT, getString( R.string.Contact_Mail_Subject_txt));        					
		       					    // ACTION_SEND with type text/plain lets the user pick any app
		       					    // that accepts shared text, with the subject prefilled from
		       					    // resources.
		       					    startActivity(messageIntent);
		        						
		        		 			dialogLocation.dismiss();
		        		 		}
		         				catch(Exception e)
		        		 		{
		        		 			Log.e("ContactActivity.java - Mail 1",e.getMessage());
		        		 		}
		        		 	}
		        		});
		          
		        	 
		        	buttonMail2 = (Button)dialogLocation.findViewById(R.id.btnPhone2);
		        	HashMap<String, String> map1= location(buttonMail2, 1);
		        	buttonMail2.setText(map1.get("name"));	 
		        	buttonMail2.setOnClickListener(new OnClickListener() {
		        		public void onClick(View v) 
		        		{
		        			try{
		        				HashMap<String, String> map= listItem.get(1);
		        				Intent messageIntent = new Intent(Intent.ACTION_SEND);
		        				messageIntent.setType("text/plain");        					
		        				String[] tos={map.get("mail"),""};
		       					messageIntent.putExtra(Intent.EXTRA_EMAIL, tos);
		       					messageIntent.putExtra(Intent.EXTRA_SUBJECT, getString( R.string.Contact_Mail_Subject_txt));        					
		       					startActivity(messageIntent);
							        
							    dialogLocation.dismiss();
		        			}
		        		    catch (Exception e) 
		        			{
		        				Log.e("ContactActivity.java - Mail 2",e.getMessage());
		        			}
		        		}
		        	});
	   
		        	buttonMail3 = (Button)dialogLocation.findViewById(R.id.btnPhone3);
		        	HashMap<String, String> map2= location(buttonMail3, 2);
		        	buttonMail3.setText(map2.get("name"));
		        	buttonMail3.setOnClickListener(new OnClickListener() {
		        		public void onClick(View v) {
			 
		        			try{
		        				HashMap<String, String> map= listItem.get(2);
		        				Intent messageIntent = new Intent(Intent.ACTION_SEND);
		        				messageIntent.setType("text/plain");        					
		        		        String[] tos={map.get("mail"),""};
		        		        messageIntent.putExtra(Intent.EXTRA_EMAIL, tos);
		        		        messageIntent.putExtra(Intent.EXTRA_SUBJECT, getString( R.string.Contact_Mail_Subject_txt));        					
		        			    startActivity(messageIntent);
							        
			        			dialogLocation.dismiss();
		        			}
		         			catch(Exception e)
		        			{
		        				Log.e("ContactActivity.java - Mail 3",e.getMessage());
		        			}
		        		}
		        	});
		        
		        	buttonMailClose = (Button)dialogLocation.findViewById(R.id.btnClose);
		        	buttonMailClose.setOnClickListener(new OnClickListener() {
		        		public void onClick(View v) {
		        			dialogLocation.dismiss();
		        		}
		        	});
		        	dialogLocation.show();	  
		        }
	         });    
	           
	         Button buttoncontact_plan = (Button)findViewById(R.id.contact_plan);
	         buttoncontact_plan.setOnClickListener(new OnClickListener() {
		         	public void onClick(View v) 
		         	{	        					        	
		         		dialogLocation = new Dialog(ContactActivity.this);      	 
		         		dialogLocation.setContentView(R.layout.locationdialog);
		         		// Unlike the other two dialogs, this one takes its title from the map
		         		// string.
		         		dialogLocation.setTitle(getString(R.string.Contact_MapDialog_txt));
		         		dialogLocation.setCancelable(true);
		         	 
		         		buttonMap1 = (Button)dialogLocation.findViewById(R.id.btnPhone1);
		         		HashMap<String, String> map= location(buttonMap1, 0);
		         		buttonMap1.setText(map.get("name"));	 		        	  
		         		buttonMap1.setOnClickListener(new OnClickListener() {
		         		 	public void onClick(View v) 
		         		 	{
		         		 		try{
		         		 			HashMap<String, String> map= listItem.get(0);
		         		 			// Example: latitude 46.2 and longitude 6.14 give
		         		 			// geo:46.2,6.14. A missing attribute is concatenated as the
		         		 			// text null.
		         		 			Intent currentAddress = new Intent(Intent.ACTION_VIEW,  Uri.parse("geo:" + map.get("latitude") + "," + map.get("longitude")));
		         		 			startActivity(currentAddress);

		         		 			dialogLocation.dismiss();
		         		 		}
		         				catch(Exception e)
		         				{
		         					Log.e("ContactActivity.java - Map 1",e.getMessage());
		         				}
		         		 	}
		         		}); 	                 
	         			 
	         			buttonMap2 = (Button)dialogLocation.findViewById(R.id.btnPhone2);
	         			HashMap<String, String> map1= location(buttonMap2, 1);
	         			buttonMap2.setText(map1.get("name"));
	         			buttonMap2.setOnClickListener(new OnClickListener() {
	         				public void onClick(View v) 
	         				{
		         			try{
		         				HashMap<String, String> map= listItem.get(1);
		         				Intent currentAddress = new Intent(Intent.ACTION_VIEW,  Uri.parse("geo:" + map.get("latitude") + "," + map.get("longitude")));
		         				startActivity(currentAddress);
							        
							    dialogLocation.dismiss();
		         			}
		        			catch(Exception e)
		        			{
		         				Log.e("ContactActivity.java - Map 2",e.getMessage());
		        			}	
	         			}
	         		});

	         		buttonMap3 = (Button)dialogLocation.findViewById(R.id.btnPhone3);
	         		HashMap<String, String> map2= location(buttonMap3, 2);
	         		buttonMap3.setText(map2.get("name"));
	         		buttonMap3.setOnClickListener(new OnClickListener() {
	         		public void onClick(View v) 
	         		{
	         			try{	        				
	         				HashMap<String, String> map= listItem.get(2);
            				Intent currentAddress = new Intent(Intent.ACTION_VIEW,  Uri.parse("geo:" + map.get("latitude") + "," + map.get("longitude")));
         				   	startActivity(currentAddress);
         				   	dialogLocation.dismiss();
				        }
	         			catch(Exception e)
	        			{
	         				Log.e("ContactActivity.java - Map 3",e.getMessage());
	        			}
	         		}
	         		});
	     	 	                     	        
	         		buttonMapClose = (Button)dialogLocation.findViewById(R.id.btnClose);
	         		buttonMapClose.setOnClickListener(new OnClickListener() {
	         			public void onClick(View v) {
	     			 dialogLocation.dismiss();
	         			}
	         		});
	         		dialogLocation.show();	  
	         	}    
	         	});    
	    	}
       }
       catch(Exception e)
	    {
	        // A failure during parsing lands here before any button is wired, so the screen is
	        // shown but its contact buttons do nothing.
	        Log.e("ContactActivity.java - OnCreate",e.getMessage());
    	}
		     		   
	}
	 
	/**
	 * Opens the address stored under appl_url in the app's private preferences. The View parameter
	 * is unused. A missing setting leaves null for Uri.parse, and any exception is logged instead
	 * of propagated.
	 */
	public void ShowWebSite(View v)
	{  	 
		try{			
			SharedPreferences currentSettings = this.getSharedPreferences("Groupe Mattei", Context.MODE_PRIVATE);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,  
					Uri.parse(currentSettings.getString("appl_url",null))); 
			startActivity(browserIntent);
		}
		catch (Exception e){
			Log.e("ContactActivity.java - ShowWebsite",e.getMessage());
		}
    }
	
	/**
	 * Opens a fixed web address with ACTION_VIEW; any exception is logged.
	 */
	public void ShowVideo(View v)
	{  	 
		try{			
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,  
					Uri.parse("http://www.youtube.com/watch?v=-oiS3vgABtQ"));	
			startActivity(browserIntent);
		}
		catch (Exception e){
			Log.e("ContactActivity.java - ShowVideo",e.getMessage());
		}
    }
	
	    public void SendEmail(View v)
	    {
	    }
	
	/**
	 * Returns the parsed location at index, or, when the file lists fewer, an empty one with its
	 * dialog button hidden.
	 */
	private HashMap<String, String> location(Button button, int index) {
		// Callers ask for indices 0 to 2. With two parsed locations, index 2 hides the third
		// button and returns an empty map, so the later get("name") gives null.
		if (index < listItem.size())
			return listItem.get(index);
		button.setVisibility(View.GONE);
		return new HashMap<String, String>();
	}

    /**
     * Returns null instead of throwing when opening the connection or its stream fails.
     */
    private InputStream getInputStream(URL url) {
        try {
          return url.openConnection().getInputStream();	
        } catch (IOException e) {
            return null;
  	    }
    }
    
    /**
     * Compares the current event's name whatever its type, so it stops at the first start or end
     * tag with that name; events without a name never match. If the name never appears, it returns
     * at the end of the document and the caller's loop does not run.
     */
    private void skipToTag(String tagName) throws Exception {
        int eventType = xpp.getEventType();
       	while (eventType != XmlPullParser.END_DOCUMENT) {
       		if (tagName.equals(xpp.getName())) return;
	         eventType=xpp.next();
       	}
    }
     
}
