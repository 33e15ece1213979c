/*
 * Supplies the main view pager with nine pages, each with a fragment and a tab title.
 * FragmentStatePagerAdapter calls getItem when it needs a page's fragment, and getPageTitle gives
 * the label shown for that position. getCount limits positions to 0–8, so the two switch
 * statements and the count must be changed together when a page is added, removed or moved.
 */
package com.valradex.media.cpuzpro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class MainPagerAdapter extends FragmentStatePagerAdapter{

    /**
     * The fragment manager is handed to the base class, which adds, saves and removes the page
     * fragments.
     */
    public MainPagerAdapter(FragmentManager fm) {
           super(fm);
    }
   
    
    /**
     * Builds a new fragment on every call rather than caching one; the state-saving base class
     * keeps and restores instances itself. Position 1 gives CPUStastFrag, position 8 gives
     * FlashLightFrag.
     */
    @Override
    public Fragment getItem(int position) {
           
           Fragment fragment;
           
           switch (position) {

		     case 0:

		        	fragment=new CpuInfoFragment();
        	            
		        	break;
        
        	    case 1: 
        		
        		    fragment = new CPUStastFrag();
        		
        		    break;
        	    
		        case 2:
        	
		        	fragment=new SystemFragment();
        	
		        	break;
        	     	
        	    case 3:
        	    	
        	    	fragment=new NetworkSpeedFragment();
        	    	
        	    	break;
        	
        	    case 4: 
        	    	
        	    	fragment=new BatteryFragment();
        	    	
        	    	break;
        	  
        	    case 5: 
        		    
        	        fragment=new SensorsFragment();
        		   
        	        break;
        		   
                case 6:
        	 
                	fragment=new SystemFeaturesFragment();
        	    	break;
		        
                case 7:
		 	       
		 	    	fragment= new CameraFragment();
		        	
		 	    	break;
        	
                case 8:
        	
                	fragment = new FlashLightFrag();
        
                	break;
        	
        	    // Any position outside 0–8 still gets a non-null fragment, the same type as page
        	    // 0.
        	    default:  
               
                	fragment=new CpuInfoFragment();
            		
                	break;

           }
           
           
           return fragment;
    }

    
    @Override
    public int getCount() {
           // Must equal the number of cases in getItem and getPageTitle; with 9, positions 0
           // through 8 are used.
           return 9;
    }

    
    @Override
    public CharSequence getPageTitle(int position) {
           
           // Stays empty for a position no case matches, so an out-of-range page shows a blank
           // title instead of failing.
           String t = "";
           
           switch (position) {
           
                 case 0:
                     t = "CPU";
                   
                     break;
                 
                 case 1:
              	   t = "CPU Stats";
                	
              	 break;
                 
                 case 2:
                	 t = "System";
            	
                	 break;
                	
                 case 3:
                	 t = "Network";
            	
                	 break;
            	
                 case 4:
                	 t= "Battery";
            	
                	 break;
            	 
                 case 5:
                	 t= "Sensors";
            	
                	 break;	 
            	
                 case 6:
                	 
                	 t="Features";
            	
                	 break;
            	
                 case 7:
                	 
                	 t="Camera";
            	
                	 break;
            	
                 case 8:
                	 
                	 t="FlashLight";
            	
                	 break;
            	
                 default:
                     break;

           }
           
          
           return t;

}
    
}
