/*
 * Builds a scrolling list of device facts (hardware and identifiers, screen, uptime, OS build
 * details, and RAM and internal storage figures) and refreshes the memory and storage rows once
 * per second. onCreateView stores a one-time snapshot in the fragment's fields. initList then has
 * getDisplayInfo, getBuildInfo and getMemoryStorageInfo append rows, in that order, to the one
 * shared items list the adapter displays. A Handler-driven chain of RefreshTask runs rereads
 * memory and storage, replaces the last four rows by index and notifies the adapter, until a run
 * cap is reached or the view is destroyed. Tapping a labelled row opens a dialog whose message is
 * a string resource found from the row's label.
 */
package com.valradex.media.cpuzpro;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class SystemFragment extends Fragment {

    		/**
    		 * Set to the hosting activity in onCreateView; every row builder and RefreshTask read
    		 * it, so none of them may run before that.
    		 */
    		Context context;  
    		ListView listView;
    		/**
    		 * The single list that all three row builders append to and that the adapter shows;
    		 * RefreshTask edits it by absolute index, so row order is part of its contract.
    		 */
    		private ArrayList<HashMap<String, String>> items;
		
   		    private SharedPreferences preferences;
		
          	private String androidId;
		
	   	    /**
	   	     * Fraction of RAM free, from 0 to 1; multiplied by 100 for the percentage text.
	   	     */
	   	    private float freeRamRatio;
		
	  	    /**
	  	     * Raw byte counts, filled in onCreateView and overwritten on every refresh.
	  	     */
	  	    private long totalRam, freeRam, totalStorage, freeStorage;
	  	
	  	    private float freeStorageRatio;
		
   		    private NoticeAdapter2 adapter;
	   
   			/**
   			 * Empty means no screen name is known, and then the screen row is left out of the
   			 * list; this choice shifts the memory rows RefreshTask replaces by one.
   			 */
   			private String displayName="";
	   		private String localeName;
		
	  		private String timeZoneName;
	
	  		/**
	  		 * Counts completed refresh runs; scheduleRefresh stops posting once it reaches
	  		 * maxRefreshCount.
	  		 */
	  		private int refreshCount = 0;
		    /**
		     * At one run per second, 1,000,000 runs last roughly 11.6 days.
		     */
		    private int maxRefreshCount = 1000000;	
		    private Handler refreshHandler = new Handler();
		
   
 
 		 /**
 		  * Android recreates fragments through a public no-argument constructor, so this must
 		  * stay.
 		  */
 		 public SystemFragment() {
    
 		}
 
 		
 
 		
         @Override
         public View onCreateView(LayoutInflater inflater, ViewGroup container,
                 Bundle savedInstanceState) {
         	
        	// The last argument false lets the pager attach the returned view itself.
        	View rootView = inflater.inflate(
                     R.layout.system_fragment, container, false);
                     
        	listView=(ListView)rootView.findViewById(R.id.listView1);
                 
        	items = new ArrayList<HashMap<String, String>>();
	       	  
                context=this.getActivity();
           		
           		// Holds user-set overrides read below: a display name and a device-name prefix for
           		// the model row.
           		preferences = context.getSharedPreferences( getString(R.string.preference_file_key) , Context.MODE_PRIVATE );
           		
                androidId = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID);        
	                
           		localeName = Locale.getDefault().getDisplayName();
           		
	    		// Gives the zone's long name followed by its ID, for example "Central European
	    		// Standard Time ( Europe/Berlin )".
	    		timeZoneName = TimeZone.getDefault().getDisplayName() + " ( " + TimeZone.getDefault().getID() + " )";
           	
	    		ActivityManager activityManager = (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE );
           
        		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
           
        		activityManager.getMemoryInfo(memoryInfo);
           
        		totalRam=memoryInfo.totalMem;
           
        		freeRam=memoryInfo.availMem;
           
        		// For example, 1.5 GiB free of 4 GiB gives 0.375, shown later as 37.5%.
        		freeRamRatio = (float)freeRam/(float)totalRam;
           
        		// Free and total space are measured for the partition holding the app's private
        		// files directory.
        		freeStorage=new File(context.getFilesDir().getAbsoluteFile().toString()).getFreeSpace();
        		
        		totalStorage=new File(context.getFilesDir().getAbsoluteFile().toString()).getTotalSpace();
		        
        		freeStorageRatio = (float)freeStorage/(float)totalStorage;
	                
        		// Builds a resource name from manufacturer and model with whitespace and hyphens
        		// removed and lower-cased, for example "Maker X" and "Z-1 Plus" give
        		// "makerx_z1plus_screen".
        		String id = (Build.MANUFACTURER+"_"+Build.MODEL+"_screen").replaceAll("\\s", "").replaceAll("-", "").toLowerCase();
	       
        		displayName = "";
           
        		// getIdentifier returns 0 when no string of that name exists in the app's
        		// resources.
        		int identifier = getResources().getIdentifier(id, "string", context.getPackageName());
	       
        		if(identifier != 0){
             
        			displayName = getResources().getString(identifier); 
             
        		}else{
             
        			displayName = "";
             
        		}
	     
	    		// A non-empty saved value takes precedence over the resource-based name.
	    		String tmpDisplay = preferences.getString(getString(R.string.f_display), "");
	    		
	    		if(!tmpDisplay.equalsIgnoreCase("")){
	    		
	    			displayName = tmpDisplay;
	    		
	    		}         
	             
               	// Must run after the snapshot and displayName are set, because the row builders
               	// read those fields.
               	initList();
           		  
           		listView.setOnItemClickListener(new ItemClickListener(this));
               	  
               return rootView;
         }
          
         
         
         /**
          * Opens an explanation dialog for the tapped row and keeps that dialog so the OK button
          * can close it.
          */
         class ItemClickListener implements AdapterView.OnItemClickListener{

 			final SystemFragment fragment;

 			/**
 			 * Holds the most recently opened dialog; DialogDismissListener dismisses whatever is
 			 * stored here.
 			 */
 			private AlertDialog dialog;
      
 			ItemClickListener(SystemFragment f){
 				fragment = f;
      
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
            
				// The notice view holds the row's label and the date view its value.
				TextView tv = (TextView)v.findViewById(R.id.notice);
            
				String notice = tv.getText().toString();
            
				// Rows with an empty label, such as spacer rows, do nothing when tapped.
				if( !notice.equals("") ){
					
					CharSequence msg = null;
                
					// The label with all whitespace removed names the help string, for example a
					// label "Total RAM" looks for a string resource named "TotalRAM".
					String resourceName = notice.replaceAll("\\s", "");
					int resId = fragment.getResources().getIdentifier(resourceName, "string", fragment.context.getPackageName());
				
				
					// With no matching resource, msg stays null and the dialog shows only its
					// title.
					if( resId != 0 ){
						
						msg = fragment.getResources().getString(resId); 
				
					}      
                
					dialog = new AlertDialog.Builder(fragment.context)
	                                            .setTitle(notice + " : " + ( (TextView) v.findViewById(R.id.date) ).getText().toString() )
	                                            .setMessage(msg)
	                                            .setPositiveButton("OK" , new DialogDismissListener(this) )
	                                            .create();
	      
					dialog.show();
            
				} 
            
			}

			
		    /**
		     * Closes the dialog held by the owning click listener when OK is pressed.
		     */
		    class DialogDismissListener implements DialogInterface.OnClickListener{
            
		    	final ItemClickListener itemClickListener;
             
		    	DialogDismissListener(ItemClickListener listener){
		    		itemClickListener=listener;
             
			    }
             
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
            	 
				    itemClickListener.dialog.dismiss();
            	 
			    }      
      
		    }

    
         }
          
         
          /**
           * Keeps at most two decimals and drops trailing zeros, so 37.5 gives "37.5" and 3.0
           * gives "3"; the decimal separator follows the default locale.
           */
          public static String formatNumber(double num){
               
            	DecimalFormat df=new DecimalFormat("#.##");
                
            	return df.format(num);                
          }
     
           /**
            * Picks the largest 1024-based unit not above the size and divides by it, for example
            * 1536 gives "1.5 KB" and 3221225472 gives "3 GB". Values below 1024, negatives
            * included, are printed as bytes.
            */
           public static String formatBytes(long size){
                  
            	    long KB = 1024;
                    long MB = KB*1024;
                    long GB = MB*1024;
                    long TB = GB*1024;
                    long PB = TB*1024;
                    long EB = PB*1024; 
                      
                    if( size < KB ){
                      
                          return formatNumber(size)+" byte";
                      
                    }else if( size >= KB && size < MB ){
                                   
                          return formatNumber((double)size/KB)+" KB";
                                    
                    }else if( size >= MB && size < GB ){
                          
                          return formatNumber((double)size/MB)+" MB";
                          
                    }else if( size >= GB && size < TB ){
                          
                          return formatNumber((double)size/GB)+" GB";
                          
                    }else if( size >= TB && size < PB ){
                          
                          return formatNumber((double)size/TB)+" TB";
                          
                    }else if( size >= PB && size < EB ){
                          
                          return formatNumber((double)size/PB)+" Pb";
                          
                    }else if( size >= EB ){
                          
                          return formatNumber((double)size/EB)+" Eb";
                          
                    }
                    
                    return "0";   
           }  
      
           /**
            * Builds a phrase of days, hours and minutes, skipping zero units and using the plural
            * when a count exceeds one. For example, 90061000 ms is 1 day, 1 hour, 1 minute and 1
            * second and gives "1 day 1 hour 1 minute". From 1 to 59 seconds every unit shown is
            * zero, so the result is an empty string.
            */
           public static String formatUptime(long milliseconds){
        	       String format = "";        
        	       if(milliseconds < 1000){
        	    		    
        	    	  format  = "a short amount of time!";      
        	       }else{
     
        	             // Each later unit is taken from what remains after subtracting the larger
        	             // units already counted.
        	             long day = TimeUnit.MILLISECONDS.toDays(milliseconds);     
        	             long hr = TimeUnit.MILLISECONDS.toHours(milliseconds - TimeUnit.DAYS.toMillis(day));
        	             long min = TimeUnit.MILLISECONDS.toMinutes(milliseconds - TimeUnit.DAYS.toMillis(day) - TimeUnit.HOURS.toMillis(hr));
        	             long second = TimeUnit.MILLISECONDS.toSeconds(milliseconds - TimeUnit.DAYS.toMillis(day) - TimeUnit.HOURS.toMillis(hr) - TimeUnit.MINUTES.toMillis(min));  
        	           
        	             StringBuilder builder = new StringBuilder();
        	
        	             if(day > 0){
        	                         
        	                 builder.append(day).append(" day");
        	 
        	                 if(day > 1){
        	                    
        	                	builder.append("s");
        	                 }
        	       
        	             } 
        	           
        	             if(hr > 0){
        	       	         
        	                  // A separating space is added only when an earlier unit was written.
        	                  if( day > 0 ){
        	       	        	  
        	       	    	      builder.append(" ");
        	       	          
        	                  }
        	       	
        	       	          builder.append(hr).append(" hour");
        	                       	       		                    	      

        	       		      if ( hr > 1 ){
        		           	      
        	       	              builder.append("s");
        	       
        	                  }
        	           
        	               }
        	       
        	               if( min > 0 ){
        	               
        	                   if( hr > 0 || day > 0 ){
        	               
        	                     builder.append(" ");
        	               
        	                   }    
        	                   
        	            	   builder.append(min).append(" minute");
        	 
        	                   if( min > 1 ){
        	       	  	       
        		                 builder.append("s");
        	       
        	                   }
        	           
        	               }

        		          format = builder.toString();

        	       }
     
        	       return format;
           }
       
           /**
            * Appends eight OS build rows to the shared list, starting with a spacer row with an
            * empty label and value, and returns that same list. Called after getDisplayInfo, so
            * these rows follow the display rows.
            */
           public ArrayList<HashMap<String, String>> getBuildInfo(){
                    
                // Every row is a map with two keys: the date string holds the shown value and the
                // notice string holds the label.
                HashMap<String, String> spacer = new HashMap<String, String>();
                    
                spacer.put( context.getString(R.string.date) , "");
                spacer.put( context.getString(R.string.notice) , "" ); 

                HashMap<String, String> os = new HashMap<String, String>();
                    
                os.put( context.getString(R.string.date), "" );  
                os.put( context.getString(R.string.notice), context.getString(R.string._os) );

                HashMap<String, String> version = new HashMap<String, String>();
                    
                version.put( context.getString(R.string.date), android.os.Build.VERSION.RELEASE );  
                version.put( context.getString(R.string.notice), context.getString(R.string._version) );
                    
                HashMap<String, String> versionname = new HashMap<String, String>();
                    
                versionname.put( context.getString(R.string.date), getAndroidVersionName() );
                versionname.put( context.getString(R.string.notice), context.getString(R.string._versionname) );
                    
                HashMap<String, String> api_level = new HashMap<String, String>();
                    
                api_level.put( context.getString(R.string.date), String.valueOf(android.os.Build.VERSION.SDK_INT));
                api_level.put( context.getString(R.string.notice), context.getString(R.string._api_level) );
                    
                HashMap<String, String> fingerprint = new HashMap<String, String>();
                    
                fingerprint.put( context.getString(R.string.date), android.os.Build.FINGERPRINT );
                fingerprint.put( context.getString(R.string.notice), context.getString(R.string._fingerprint)  );
                    
                HashMap<String, String> build_id = new HashMap<String, String>();
                    
                build_id.put( context.getString(R.string.date), android.os.Build.ID);
                build_id.put( context.getString(R.string.notice), context.getString(R.string._build_id) );
                              
                HashMap<String, String> buildTime = new HashMap<String, String>();
                    
                // Build.TIME is milliseconds since the epoch; formatBuildTime turns it into a date
                // and time.
                buildTime.put(context.getString(R.string.date), formatBuildTime(android.os.Build.TIME));
                buildTime.put(context.getString(R.string.notice), context.getString(R.string._build_time)  );
      
                          
                items.add(spacer);
                items.add(os);
                items.add(version);
                items.add(versionname);
                items.add(api_level);
                items.add(fingerprint);
                items.add(build_id);
                items.add(buildTime);
                    
                return items;
                
           }
           
           /**
            * Appends six rows: a spacer, the memory heading, then total RAM, free RAM, total
            * storage and free storage. RefreshTask assumes these last four are the final rows of
            * the list and in this order.
            */
           public ArrayList<HashMap<String, String>> getMemoryStorageInfo(){
                
           	    HashMap<String, String> spacer = new HashMap<String, String>();
           
           	    spacer.put( context.getString(R.string.date), "" );
           	    spacer.put( context.getString(R.string.notice), "" );
           
           	    HashMap<String, String> subtitle = new HashMap<String, String>();
           
           	    subtitle.put( context.getString(R.string.date), "" );
           	    subtitle.put( context.getString(R.string.notice), context.getString(R.string._memory) );
           
           	    HashMap<String, String> totalRam_ = new HashMap<String, String>();
           
           	    totalRam_.put( context.getString(R.string.date), formatBytes(totalRam));
           	    totalRam_.put( context.getString(R.string.notice), context.getString(R.string._total_ram) );
           
           	    HashMap freeRam_ = new HashMap<String, String>();
           
           	    // The value shows the amount and its percentage, for example "1.5 GB ( 37.5% )".
           	    freeRam_.put( context.getString(R.string.date), formatBytes(freeRam)+" ( "+formatNumber(freeRamRatio*100.f)+"% )" );
           	    freeRam_.put( context.getString(R.string.notice), context.getString(R.string._free_ram));
           
           	    HashMap<String, String> totalStorage_ = new HashMap<String, String>();
           
           	    totalStorage_.put( context.getString(R.string.date), formatBytes(totalStorage));
           	    totalStorage_.put( context.getString(R.string.notice),context.getString(R.string._total_internal_storage) );
           
           	    HashMap freeStorage_ = new HashMap<String, String>();
           
           	    freeStorage_.put( context.getString(R.string.date), formatBytes(freeStorage)+" ( "+formatNumber(freeStorageRatio*100.f)+"% )" );
           	    freeStorage_.put( context.getString(R.string.notice), context.getString(R.string._free_internal_storage) );
           
           	    items.add(spacer);
           	    items.add(subtitle);
           	    items.add(totalRam_);
           	    items.add(freeRam_);
           	    items.add(totalStorage_);
           	    items.add(freeStorage_);
           
           	    return items;
           
           
           }
           
           /**
            * The call order sets row order: display rows first, build rows next, memory and
            * storage last, which RefreshTask's fixed indices depend on.
            */
           public void initList(){
                             
                getDisplayInfo();
            
                getBuildInfo();

                // getMemoryStorageInfo returns items itself, so the adapter shows the same list
                // RefreshTask later edits.
                adapter = new NoticeAdapter2(context,getMemoryStorageInfo());
	                    
                listView.setAdapter(adapter);
            
                scheduleRefresh();
          }
           
           /**
            * The versions array is indexed by API level minus one, so API level 21 reads index 20;
            * a level past the end of the array gives "UNKNOWN_VERSION".
            */
           public String getAndroidVersionName(){
        	    String name = "";
        	    String[] androidVersions = context.getResources().getStringArray(R.array.versions);
        	    int pos = android.os.Build.VERSION.SDK_INT-1;
        	    if(pos < androidVersions.length)
        	    	name = androidVersions[pos];
        	    else 
        	    	name = "UNKNOWN_VERSION";
        	    return name;
           }
           
           public void scheduleRefresh(){
        	   
        	   // Each RefreshTask run calls this again, so there is one pending task at a time and
        	   // the chain ends once the count reaches the cap.
        	   if(refreshCount < maxRefreshCount){
     	        	      
        	       // refreshHandler posts to the UI thread, where the fragment was built, so the task
        	       // can touch the list and adapter. onDestroyView empties it.
        	       refreshHandler.postDelayed(new RefreshTask(this), 1000);
        	   
        	   }
     	        	   
           }

           @Override
           public void onDestroyView() {
        	   super.onDestroyView();
        	   // A null token removes every pending callback and message, stopping the refresh
        	   // chain before the list view is gone.
        	   refreshHandler.removeCallbacksAndMessages(null);
           }
           
           /**
            * One refresh step: rereads RAM and storage into the fragment's fields, replaces the
            * four figure rows, updates the adapter and schedules the next step.
            */
           class RefreshTask implements Runnable{
        	   
        	   final SystemFragment fragment;
        	   
        	   RefreshTask(SystemFragment f){
        		   
        		   fragment = f;
        		   
        	   }

			   @Override
			   public void run() {
                   
                   ActivityManager activityManager = (ActivityManager)fragment.context.getSystemService( Context.ACTIVITY_SERVICE );
                   
                   ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                   
                   activityManager.getMemoryInfo(memoryInfo);
                   
                   fragment.totalRam=memoryInfo.totalMem;
                   
                   fragment.freeRam=memoryInfo.availMem;
                   
                   fragment.freeRamRatio = (float)fragment.freeRam/(float)fragment.totalRam;
                   
	        	   // Measured the same way as in onCreateView, so the first and later readings are
	        	   // comparable.
	        	   fragment.freeStorage=new File(fragment.context.getFilesDir().getAbsoluteFile().toString()).getFreeSpace();
		        
	               fragment.totalStorage=new File(fragment.context.getFilesDir().getAbsoluteFile().toString()).getTotalSpace();
	        	          
	               fragment.freeStorageRatio = (float)fragment.freeStorage/(float)fragment.totalStorage;
	        	   
	               // The memory rows sit after the display, build and memory headers; one row more when the display row is shown
				   if( fragment.displayName != "" ){
			        	        
			            // Removing at the same index four times works because each removal shifts
			            // the next row down. With the display row there are 12 display rows, 8
			            // build rows, then a spacer and a heading, so total RAM sits at index 22.
			            fragment.items.remove(22);
			            fragment.items.remove(22);
			            fragment.items.remove(22);
			            fragment.items.remove(22);
				        	     		
				        HashMap<String, String> totalRam_ = new HashMap<String, String>();
				        
				        totalRam_.put( fragment.context.getString(R.string.date), formatBytes(fragment.totalRam));
			        	totalRam_.put( fragment.context.getString(R.string.notice), fragment.context.getString(R.string._total_ram) );
	    			 
			        	HashMap freeRam_ = new HashMap<String, String>();
	    			 
			        	freeRam_.put( fragment.context.getString(R.string.date), formatBytes(fragment.freeRam)+" ( "+formatNumber(fragment.freeRamRatio*100.f)+"% )" );
	    			 	freeRam_.put( fragment.context.getString(R.string.notice), fragment.context.getString(R.string._free_ram) );
            	        
			        	HashMap<String, String> totalStorage_ = new HashMap<String, String>();
	    			 
			        	totalStorage_.put( fragment.context.getString(R.string.date), formatBytes(fragment.totalStorage));
			        	totalStorage_.put( fragment.context.getString(R.string.notice),fragment.context.getString(R.string._total_internal_storage) );
			        	 
			        	HashMap freeStorage_ = new HashMap<String, String>();
	    			 
			        	freeStorage_.put( fragment.context.getString(R.string.date), formatBytes(fragment.freeStorage)+" ( "+formatNumber(fragment.freeStorageRatio*100.f)+"% )" );
			        	freeStorage_.put( fragment.context.getString(R.string.notice),fragment.context.getString(R.string._free_internal_storage) );
	    			 
			        	// The four removed rows were the last in the list, so appending puts the
			        	// new rows back in the same positions.
			        	fragment.items.add(totalRam_);
			        	fragment.items.add(freeRam_);
			        	fragment.items.add(totalStorage_);
			        	fragment.items.add(freeStorage_);
	    			   		     
			        
				   }else{
	        		 
			            // Without the display row there are 11 display rows, 8 build rows, a
			            // spacer and a heading, so total RAM sits at index 21.
			            fragment.items.remove(21);
			            fragment.items.remove(21);
			            fragment.items.remove(21);
			            fragment.items.remove(21);
	    			 			        	     		
			            HashMap<String, String> totalRam_ = new HashMap<String, String>();
	    			 
			            totalRam_.put( fragment.context.getString(R.string.date),  formatBytes(fragment.totalRam));
			        	totalRam_.put( fragment.context.getString(R.string.notice), fragment.context.getString(R.string._total_ram) );
	    			 
			            HashMap freeRam_ = new HashMap<String, String>();
	    			 
			            freeRam_.put( fragment.context.getString(R.string.date), formatBytes(fragment.freeRam)+" ( "+formatNumber(fragment.freeRamRatio*100.f)+"% )" );
			        	freeRam_.put( fragment.context.getString(R.string.notice),fragment.context.getString(R.string._free_ram) );
	    			 
			            HashMap<String, String> totalStorage_ = new HashMap<String, String>();
	    			 
			            totalStorage_.put( fragment.context.getString(R.string.date), formatBytes(fragment.totalStorage));
			        	totalStorage_.put( fragment.context.getString(R.string.notice),fragment.context.getString(R.string._total_internal_storage) );
	    			 
			            HashMap freeStorage_ = new HashMap<String, String>();
	    			 
			            freeStorage_.put( fragment.context.getString(R.string.date),  formatBytes(fragment.freeStorage)+" ( "+formatNumber(fragment.freeStorageRatio*100.f)+"% )" );
			        	freeStorage_.put( fragment.context.getString(R.string.notice),fragment.context.getString(R.string._free_internal_storage) );
	    			 
			        	fragment.items.add(totalRam_);
			        	fragment.items.add(freeRam_);
			        	fragment.items.add(totalStorage_);
			        	fragment.items.add(freeStorage_);
	    			       		 
				   }
				             
                   // The list was changed in place, so the adapter must be told to redraw; the
                   // other rows, including uptime, keep the values they had when the list was
                   // built.
                   fragment.adapter.notifyDataSetChanged();
                   fragment.refreshCount++;
                   fragment.scheduleRefresh();
                   
               }
        	   
           }
           
           /**
            * Appends the heading, device identity rows, an optional screen-name row, resolution,
            * pixel density and uptime to the shared list and returns it. There are 11 rows, or 12
            * with the screen name.
            */
           public ArrayList<HashMap<String, String>> getDisplayInfo(){
        	   
	    		WindowManager window = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);  
	    			 
	    		Display display = window.getDefaultDisplay();
	    		
	    		DisplayMetrics metrics= new DisplayMetrics();
	       		  
	    		 display.getMetrics(metrics);
	    		 
	    		 int width=metrics.widthPixels;
	    		 int height=metrics.heightPixels;
	    		 
	    		 // On API levels 14 to 16 the raw display size is read through reflection; if that
	    		 // fails, the getMetrics values are kept.
	    		 if(android.os.Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17){
	    				 
	 			   try{
	 				 
	 					 width = (Integer)Display.class.getMethod("getRawWidth").invoke(display);
	 					 height  = (Integer)Display.class.getMethod("getRawHeight").invoke(display);
	 				 
	 		       }catch(Exception e){}
	    			 
	    		 }
	    		 
	    		 // From API level 17, getRealMetrics replaces both the size and the metrics
	    		 // object, so the density below also comes from the real metrics.
	    		 if( Build.VERSION.SDK_INT >= 17)
	 	        	  
	 			    try{
	 				 
	 			        display.getRealMetrics(metrics);
	 
	 				 
	 			        width=metrics.widthPixels;
	 			        height=metrics.heightPixels;
	 			     
	 		        }catch(Exception e){}
	    		 
	    		 HashMap<String, String> subtitle = new HashMap<String, String>();
	 
	    		 
	    		 subtitle.put( context.getString(R.string.date), "" );
	    		 subtitle.put( context.getString(R.string.notice), context.getString(R.string._system) );
	 
	    		HashMap<String, String> manufacturer = new HashMap<String, String>();
	 
	    		manufacturer.put( context.getString(R.string.date), android.os.Build.MANUFACTURER );
	    		manufacturer.put( context.getString(R.string.notice), context.getString(R.string._manufacturer) );
			
	    		HashMap<String, String> brand = new HashMap<String, String>();
				
	    		brand.put( context.getString(R.string.date), android.os.Build.BRAND);
	    		brand.put( context.getString(R.string.notice), context.getString(R.string._brand)  );
			
				
	    		HashMap<String, String> model = new HashMap<String, String>();
				
	    		 // Prefixes the model with the saved device name; when none is saved the value
	    		 // starts with a single space.
	    		 model.put( context.getString(R.string.date), preferences.getString(getString(R.string.f_device_name), "") +" " + android.os.Build.MODEL );
	    		 model.put( context.getString(R.string.notice), context.getString(R.string._model)  );
			
	    		 HashMap<String, String> board = new HashMap<String, String>();
				
	    		 board.put( context.getString(R.string.date), android.os.Build.BOARD);
	    		 board.put( context.getString(R.string.notice), context.getString(R.string._board)  );
			
				
				
	    		HashMap<String, String> hardware = new HashMap<String, String>();
				
	    		hardware.put( context.getString(R.string.date), android.os.Build.HARDWARE);
	    		hardware.put( context.getString(R.string.notice), context.getString(R.string._hardware)  );
			
				
	    		HashMap<String, String> serial = new HashMap<String, String>();
				
	    		serial.put( context.getString(R.string.date), android.os.Build.SERIAL);
	    		serial.put( context.getString(R.string.notice), context.getString(R.string._serial)  );
			
	    		HashMap<String, String> android_id = new HashMap<String, String>();
				
	    		android_id.put( context.getString(R.string.date),  androidId);
	    		android_id.put( context.getString(R.string.notice), context.getString(R.string._androidid)  );
			
	    		HashMap<String, String> resolution = new HashMap<String, String>();
				
	    		resolution.put( context.getString(R.string.date), (width)+" x "+(height)+" pixels" );
	    		resolution.put( context.getString(R.string.notice), context.getString(R.string._screen_resolution) );	
	 
	    		HashMap density = new HashMap<String, String>();
	    		
	    		// Averages horizontal and vertical density, for example 400 and 402 give "401
	    		// ppi".
	    		float dpi = ( metrics.xdpi + metrics.ydpi )/2.f;
	    			
	    		density.put( context.getString(R.string.date), formatNumber(dpi)+" ppi" );
	    		density.put( context.getString(R.string.notice), context.getString(R.string._screendensity) );	
    		
	    		HashMap uptime = new HashMap<String, String>();
	    		
	    		// elapsedRealtime counts milliseconds since boot, including time spent in deep
	    		// sleep.
	    		uptime.put( context.getString(R.string.date), formatUptime(SystemClock.elapsedRealtime()) );
	    		uptime.put( context.getString(R.string.notice), context.getString(R.string._system_uptime) );  
	    		
	    		
	    		HashMap screen = new HashMap<String, String>();
	    		
	    		screen.put( context.getString(R.string.date), displayName );
	    		screen.put( context.getString(R.string.notice), context.getString(R.string._display) );              
	    		
	    		items.add(subtitle);
	    		items.add(manufacturer);
	    		items.add(brand);
	    		items.add(model);
	    		items.add(board);
	    		items.add(hardware);
	    		items.add(serial);
	    		items.add(android_id);
	    		
	    		// Must stay the same test RefreshTask uses, or its fixed indices will point at the
	    		// wrong rows.
	    		if( displayName != "" )
	    			items.add(screen);
	    		
	    		items.add(resolution);
	    		items.add(density);
	    		items.add(uptime);
	 
	    		
	    		return items;
	    			 
           }   
        
           /**
            * Formats epoch milliseconds as day-month-year and 24-hour time in the default time
            * zone.
            */
           public String formatBuildTime(long t){
	    	   
		    	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		    	
		    	return sdf.format(new Date(t));
	      
	      }
        
}
