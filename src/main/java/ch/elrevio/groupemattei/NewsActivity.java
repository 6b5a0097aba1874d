/*
 * Shows a list of news entries in a tab and refreshes them from remote services each time the tab
 * starts, unless it has just shown them. onStart posts UPDATE_STARTED to the handler, which shows
 * a modal progress dialog and runs synchroProcedure on a worker thread. That thread calls Toolbox
 * services, parses the local feed with FeedPlayer, builds one map per entry and, when the news
 * call succeeded, downloads each entry's text file and image. The thread posts UPDATE_FINISHED on
 * success and on any exception it catches, and the handler then builds the list on the UI thread
 * and closes the dialog. Static flags in MainActivity carry state between onStart calls and the
 * detail screen opened from the list.
 */
package ch.elrevio.groupemattei;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import ch.elrevio.common.Toolbox;
import ch.elrevio.feedPlayer.FeedPlayer;
import ch.elrevio.feedPlayer.XMLEntry;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class NewsActivity extends ActivityGroup {
	 /**
	  * Found again each time displayContent sets the layout; the click listener reads rows back
	  * through it.
	  */
	 private ListView mListViewNews;
	 /**
	  * Each sync that reads the feed fills a new list, so the shown adapter's list is never changed.
	  */
	 private ArrayList<HashMap<String, String>>  listItem;
	 private ProgressDialog progressDialog;
	 /**
	  * Message codes for the handler: one starts a sync with its dialog, the other shows the
	  * result and ends the dialog.
	  */
	 private static final int UPDATE_STARTED  = 0;
	 private static final int UPDATE_FINISHED = 1;
	
	 public NewsActivity() {
		 listItem = new ArrayList<HashMap<String, String>>();
	 }

	 
	 /**
	  * Built while the activity is constructed on the UI thread, so handleMessage runs there; the
	  * dialog and the list are touched only here, while the network work goes to a separate
	  * thread.
	  */
	 private Handler handler = new Handler(){
	        @Override 
	        public void handleMessage(Message msg) { 
	            switch (msg.what) {
	            // Ask for a synchro
                case UPDATE_STARTED :                        
                	// Indeterminate and not cancelable (last argument false), so the user waits
                	// until UPDATE_FINISHED dismisses it.
                	progressDialog = ProgressDialog.show(NewsActivity.this
                			, getString(R.string.application_synchro_title), getString(R.string.application_synchro_msg), true, false);
                	
                	// Launch function in new thread
            		Thread t = new Thread() {
            		    public void run() {
            		    	synchroProcedure();
            		    }
            		};
            		t.start();
                    break;
                    
                // Update is finished, display screen
                case UPDATE_FINISHED :
                	// The list is set up before the dialog closes, so it is already in place when
                	// the dialog disappears.
                	displayContent();
       				if (progressDialog.isShowing())
       					progressDialog.dismiss();
       				break;
                    
	            };
	        }        
	    };

	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);

    }

	/**
	 * Runs on the worker thread started by the handler. The content call's result is not checked,
	 * while the news call's result decides bSaveFiles; the feed is read from the local file only
	 * after both calls.
	 */
	private void synchroProcedure() {
		try {
			// Get Last Content updates
			// and store DateContent 
			Toolbox.getContentXMLFromApplicatonService(
	 		   		 this,  
	 		   		 getString(R.string.application_getContentXML_action),
	 		   		 getString(R.string.application_getContentXML_method),
	 		   		 getString(R.string.application_service_namespace),
	 		   		 getString(R.string.application_service_url), ApplConstants.IPHONEAPPID);
			
			// Get last News from HomeApplications
			boolean bSaveFiles = true;
			// When this call returns false, the entries are still listed from the local feed, but
			// no text or image files are downloaded.
			if (!Toolbox.getNewsLocalizedFromApplicatonService(
	 		   		 this,  		  
	 		   		 getString(R.string.application_getNews_action),
	 		   		 getString(R.string.application_getNews_method),
	 		   		 getString(R.string.application_service_namespace),
	 		   		 getString(R.string.application_service_url), ApplConstants.IPHONEAPPID))
				bSaveFiles = false;
			
			// Get all update from RSS file
			// and Load etstoring all pictures / htm
 		   	  ArrayList<XMLEntry> entryList = FeedPlayer.getFeeds(ApplConstants.HTML_FILE_PATH + "/" + Toolbox.NEW_FILENAME);
		      // A null list means the local feed could not be read, and no entries are added. A
		      // dialog needs a Looper, so the alert is shown on the UI thread.
		      if (entryList == null){  		        	  
		    	  runOnUiThread(new Runnable() { public void run() {
		    		AlertDialog alertDialog = new AlertDialog.Builder(NewsActivity.this).create();
		    		alertDialog.setTitle(getString(R.string.application_networks_unavailable_title));
		    		alertDialog.setMessage(getString(R.string.application_networks_unavailable_db_msg));
		    		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {
		    			dialog.cancel();
		    		   } 
		    		  }); 
		    		alertDialog.show();
		    	  }});
		      }else{
		    	  listItem = new ArrayList<HashMap<String, String>>();
		    	  for (XMLEntry mXMLEntry : entryList)  {
		                HashMap<String, String> map = new HashMap<String, String>();
		                 map.put("pubDate", mXMLEntry.getPubDate());
		                 map.put("title", mXMLEntry.getTitle());
		                 map.put("description", mXMLEntry.getDescription());
		                 String sTempImg = mXMLEntry.getLink();
		                 // The "image" value is either a drawable resource ID as a string or a
		                 // file path; SimpleAdapter parses it as an int first and otherwise uses
		                 // it as a URI. Example: a link ending in "/pics/a.jpg" gives
		                 // HTML_DIRECTORY + "/a.jpg", while a link under 2 characters or without
		                 // "/" gets the default icon.
		                 if (sTempImg.length() < 2) { // In case of no image, Display a default for the Group
			                 map.put("image",String.valueOf(R.drawable.ico_groupemattei));
			            }else{
			            	 int i = sTempImg.lastIndexOf("/");
			            	 if (i < 0){ // In case of no image, Display a default for the Group
				                 map.put("image",String.valueOf(R.drawable.ico_groupemattei));
				            }else{
				            	map.put("image", ApplConstants.HTML_DIRECTORY + sTempImg.substring(i));
				            }
			            }

		                // Store all items in a array of the ListView
		                listItem.add(map);
		                
		                // Save pictures and txt files in app_htmlnews if required
		                if (bSaveFiles)
			                try { 
			                	// The try covers one entry, so a failed download only logs and the
			                	// loop goes on with the next entry. sTemp is reused for the text
			                	// file name and then for the image suffix.
			                	String sTemp = "";
			                	// The description holds the address of the entry's text; an empty
			                	// description skips the text download but not the image step.
			                	if(mXMLEntry.getDescription().length() > 0){
					              	URL urlDesc = new URL(mXMLEntry.getDescription());
					      		    URLConnection ucDesc = urlDesc.openConnection();
					      		    // readLine strips line endings, so each line is joined back
					      		    // with "\n", and stored text ends with a newline whenever it
					      		    // has lines.
					      		    BufferedReader brDesc = new BufferedReader(new InputStreamReader(ucDesc.getInputStream()), 16384);
					      		    StringBuffer newsTxt = new StringBuffer();
					                  while (true) {
					                String lineDesc = brDesc.readLine();
					                if (lineDesc == null) {
					                        break;
					                }
					                newsTxt.append(lineDesc).append("\n");
					                }
					                brDesc.close();
					                
					                // Create local file
					                sTemp = mXMLEntry.getDescription();
					          		// Example: a description ending in "/item12.htm" is saved as
					          		// "item12.htm" in the private directory from getDir, which
					          		// creates it if needed; a file of that name is overwritten on
					          		// each sync.
					          		sTemp = sTemp.substring(sTemp.lastIndexOf("/") + 1);
					          		File dir = getDir(Toolbox.HTML_SUBPATH, Context.MODE_PRIVATE);
	                                File myNews = new File( dir, sTemp );
	                                FileWriter mTemp = new FileWriter(myNews);
	                                mTemp.write(newsTxt.toString());  
	                                mTemp.flush();
	                                mTemp.close();
			                	}
			                	
			                	// Save pictures if set
			                	if(mXMLEntry.getLink().length() > 0){
		                      		sTemp = mXMLEntry.getLink();
					          		// Unlike the text file name, the image name keeps its leading
					          		// "/", so it joins HTML_DIRECTORY directly and matches the
					          		// path put in the "image" map.
					          		sTemp = sTemp.substring(sTemp.lastIndexOf("/"));
					          		File f = new File(ApplConstants.HTML_DIRECTORY + sTemp);
					          		// Images already on disk are not fetched again, while text
					          		// files are fetched on every sync.
					          		if (!f.exists()){
				                      URL url = new URL(sTempImg);
					                  URLConnection ucc = url.openConnection();
					                  InputStream in = new BufferedInputStream(ucc.getInputStream(), 16384);
					                  OutputStream out = new FileOutputStream(f);
					                  // Copies in 1 KB chunks until read reports the end of the
					                  // stream with -1.
					                  byte[] buf = new byte[1024];
					                  int len;
					                  while ((len = in.read(buf)) > 0)
					                        out.write(buf, 0, len);
					                  out.close();
					                  in.close();
					          		}
		                        }
			                } catch (Exception e) {
			                	// Report an error
			                	Log.e("NewsActivity.java - synchroProcedure-SaveFiles", e.getMessage());
			                }
		           }
		      }
		      
		      // Display content in another message
	 	    handler.sendEmptyMessage(UPDATE_FINISHED);
		      
		} catch (Exception e) {
			// Display an error
        	Log.e("NewsActivity.java - synchroProcedure", e.toString());
        	// Sent from the catch as well, so the dialog is closed even after a failure;
        	// displayContent then shows whatever listItem holds at that point.
        	handler.sendEmptyMessage(UPDATE_FINISHED);
        }
		
	}

	/**
	 * Show content
	 */
	private void displayContent() {
		try	{
 	       
		    // The layout is set again on each display, which replaces the views, so the list view
		    // and its adapter are created afresh.
		    setContentView(R.layout.news);		  
 		    mListViewNews = (ListView) findViewById(R.id.listviewnews);   
            
            // Keys map in order to views: "image" to the image, "pubDate" to the date, "title" to
            // the view with the Description ID. The "description" key stays in the map unseen and
            // is only used on click.
            SimpleAdapter mNewsAdapter = new SimpleAdapter (this.getBaseContext(), 
                    listItem, R.layout.simple_listview_item,                      
            		
                    new String[] {"image", "pubDate", "title"}, 
                     
                    new int[] {R.id.SimpleListview_Img, R.id.SimpleListview_Date, R.id.SimpleListview_Description}); 
             
            mListViewNews.setAdapter(mNewsAdapter);
            // Setting both flags makes the next onStart, for example when coming back to this tab,
            // skip the sync once.
            MainActivity.bNewsStarted = true;
            MainActivity.bNewsFirstLoad = true;
            
            mListViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                	 
                	 // The adapter returns the row's own map, so the keys built in
                	 // synchroProcedure are available here.
                	 HashMap<String, String> map = (HashMap<String, String>) mListViewNews.getItemAtPosition(position);
		      		 
			      	 // Pass on the bundle
			      	 Bundle bundle = new Bundle();
                	  String sTemp = map.get("description");
                	  // Example: a description ending in "/item12.htm" gives HTML_FILE_PATH +
                	  // "/item12.htm"; a value without "/" is appended whole, with no separator.
                	  int i = sTemp.lastIndexOf("/");
                	  if (i > -1)
                		  sTemp= sTemp.substring(i);
                	  bundle.putString("param1", ApplConstants.HTML_FILE_PATH + sTemp);
                	  
                	  // Launch intent
			     	   Intent myIntent = new Intent(NewsActivity.this, DisplayHtml.class);
				    	 
			     	  myIntent.putExtras(bundle);
			     	  // Setting bNewsStarted before leaving means that returning from the detail
			     	  // screen does not sync again.
			     	  MainActivity.bJobsStarted = true;
			     	  MainActivity.bNewsStarted = true;
			     	   startActivity(myIntent);      	 
			      	
                }  
            	
            });
            
		} catch (Exception e) {
			// Display an error
        	Log.e("NewsActivity.java - displayContent", e.getMessage());
        }
		
	}

    @Override
    public void onStart() {
    	super.onStart();
      	
        // Trace: after a display both flags are true, so the next start only clears bNewsStarted;
        // the start after that finds it false and syncs. Each display or opened item buys one
        // skipped sync.
        if (MainActivity.bNewsStarted && MainActivity.bNewsFirstLoad){
        	MainActivity.bNewsStarted = false;
        }else{
        	// Ask for a synchro
		    handler.sendEmptyMessage(UPDATE_STARTED);
        }
        
    }

}
