/*
 * Gives the sensor pager its fourteen pages: getItem creates the fragment for a position and
 * getPageTitle gives the tab text for the same position. Both switches and getCount must stay in
 * step, because the pager asks for positions 0 through getCount() - 1. A position without a case
 * gives a null fragment and an empty title. FragmentStatePagerAdapter can destroy off-screen page
 * fragments and call getItem again, so each call returns a new instance.
 */
package com.valradex.media.cpuzpro.sensor;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class SensorPagerAdapter extends FragmentStatePagerAdapter {


    public SensorPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for any position outside 0 to 13.
        Fragment fragment = null;
        switch (position){
            case 0:
                fragment=new AccelerometerFragment();
                break;
            case 1:
                fragment=new OrientationFragment();
                break;
            case 2:
                fragment = new MagneticFieldFragment();
                break;
            case 3:
                fragment=new ProximityFragment();
                break;
            case 4:
                fragment=new LightFragment();
                break;
            case 5:
                fragment=new RotationFragment();
                break;
            case 6:
                fragment=new GyroscopeFragment();
                break;
            case 7:
                fragment=new GravityFragment();
                break;
            case 8:
                fragment=new SensorInfoFragment();
                break;
            case 9:
                fragment=new PressureFragment();
                break;
            case 10:
                fragment=new HumidityFragment();
                break;
            case 11:
                fragment=new RotationVectorFragment();
                break;
            case 12:
                fragment=new StepDetectorFragment();
                break;
            case 13:
                fragment=new StepCounterFragment();
                break;
        }
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Stays empty for any position without a case.
        String string="";
        switch (position){
            case 0:
                string="Acceleration";
                break;
            case 1:
                string="Orientation";
                break;
            case 2:
                string="Magnetic";
                break;
            case 3:
                string="Proximity";
                break;
            case 4:
                string="Light";
                break;
            case 5:
                string="Rotation";
                break;
            case 6:
                string="Gyroscope";
                break;
            case 7:
                string="Gravity";
                break;
            case 8:
                string="Temperature";
                break;
            case 9:
                string="Pressure";
                break;
            case 10:
                string="Humidity";
                break;
            case 11:
                string="Game Rotation";
                break;
            case 12:
                string="Step Detector";
                break;
            case 13:
                string="Step Counter";
                break;
        }
        return string;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in getItem and getPageTitle; a larger value would give
        // the pager null fragments for the extra positions.
        return 14;
    }
}
