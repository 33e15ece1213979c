/*
 * Shows a torch screen with a palette of colour buttons and a toggle for the camera-flash torch.
 * Each palette button stores a fixed "#RRGGBB" string in colorHex and calls applyColor, which
 * paints the preview swatch. Tapping the swatch opens Blankactivity with that string in the "m1"
 * extra. The toggle starts or stops Flash_service and reads its static isRunning flag to show the
 * current state when the view is built. On devices without a camera flash, an error dialog appears
 * and the toggle and its label are hidden, while the colour palette still works.
 */
package com.valradex.media.cpuzpro;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

public class FlashLightFrag extends Fragment {

    /**
     * Set in onCreateView from the FEATURE_CAMERA_FLASH system feature; it decides whether the
     * error dialog appears and whether the toggle and its label are hidden.
     */
    private boolean hasFlash;
    /**
     * Replaced on each onCreateView call; the checked-change listener uses it to swap the toggle's
     * background between torch_on and torch_off.
     */
    private static ToggleButton torchToggle;
    /**
     * Preview swatch that applyColor repaints, so it must be assigned before any palette click
     * reaches applyColor.
     */
    private Button colorButton;
    /**
     * Colour string read by applyColor and handed to Blankactivity; it must be a form
     * Color.parseColor accepts, such as "#RRGGBB", or applyColor throws IllegalArgumentException.
     */
    public String colorHex;


    /**
     * Builds the view and wires every button, then checks for flash hardware and syncs the toggle
     * with Flash_service before attaching the toggle's listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.torch_layout, container, false);

        // Reset on every view creation, so a colour picked earlier is not kept when the view is
        // rebuilt; the swatch itself is not repainted until a button is pressed.
        colorHex = "#FFFFFF";


        // button1 is the preview swatch. Clicking it re-applies the current colour and opens the
        // full-screen light in it.
        colorButton = (Button) view.findViewById(R.id.button1);
        colorButton.setOnClickListener(new OnClickListener() {
            @Override
                    public void onClick(View v) {
                applyColor();
                // The colour string reaches Blankactivity under the extra key "m1", so the
                // receiving side must read that same key.
                startActivity(new Intent(getContext(), Blankactivity.class).putExtra("m1", colorHex));
            }
                       }
        );

        // Palette buttons button2 to button28 follow one pattern: overwrite colorHex with a fixed
        // string and repaint the swatch. Nothing else changes, so no activity opens and the torch
        // is unaffected until the swatch is tapped.
        Button button2 = (Button) view.findViewById(R.id.button2);
        button2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same value as the default set at view creation, so this button returns the
                // swatch to its starting colour.
                colorHex = "#FFFFFF";
                applyColor();
            }
        }
        );

        Button button3 = (Button) view.findViewById(R.id.button3);
        button3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                colorHex = "#006600";
                applyColor();
            }
        }
        );

        Button button4 = (Button) view.findViewById(R.id.button4);
        button4.setOnClickListener(new OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               colorHex = "#666666";
                                               applyColor();
                                           }
                                       }
        );

        Button button5 = (Button) view.findViewById(R.id.button5);
        button5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                colorHex = "#51241A";
                applyColor();
            }
        }
        );

        Button button6 = (Button) view.findViewById(R.id.button6);
        button6.setOnClickListener(new OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           colorHex = "#FF7600";
                                           applyColor();
                                       }
                                   }
        );

        Button button7 = (Button) view.findViewById(R.id.button7);
        button7.setOnClickListener(new OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           colorHex = "#FFFFCC";
                                           applyColor();
                                       }
                                   }
        );

        Button button8 = (Button) view.findViewById(R.id.button8);
        button8.setOnClickListener(new OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           colorHex = "#CC6600";
                                           applyColor();
                                       }
                                   }
        );

        Button button9 = (Button) view.findViewById(R.id.button9);
        button9.setOnClickListener(new OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           colorHex = "#99CCCC";
                                           applyColor();
                                       }
                                   }
        );

        Button button10 = (Button) view.findViewById(R.id.button10);
        button10.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            colorHex = "#CC00FF";
                                            applyColor();
                                        }
                                    }
        );

        Button button11 = (Button) view.findViewById(R.id.button11);
        button11.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            colorHex = "#FF00FF";
                                            applyColor();
                                        }
                                    }
        );

        Button button12 = (Button) view.findViewById(R.id.button12);
        button12.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            colorHex = "#FF0099";
                                            applyColor();
                                        }
                                    }
        );

        Button button13 = (Button) view.findViewById(R.id.button13);
        button13.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            colorHex = "#FF0066";
                                            applyColor();
                                        }
                                    }
        );

        Button button14 = (Button) view.findViewById(R.id.button14);
        button14.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            colorHex = "#FF0033";
                                            applyColor();
                                        }
                                    }
        );

        Button button15 = (Button) view.findViewById(R.id.button15);
        button15.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            colorHex = "#FF0000";
                                            applyColor();
                                        }
                                    }
        );

        Button button16 = (Button) view.findViewById(R.id.button16);
        button16.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            colorHex = "#FF3300";
                                            applyColor();
                                        }
                                    }
        );

        Button button17 = (Button) view.findViewById(R.id.button17);
        button17.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            colorHex = "#FF6600";
                                            applyColor();
                                        }
                                    }
        );

        Button button18 = (Button) view.findViewById(R.id.button18);
        button18.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            colorHex = "#FF9900";
                                            applyColor();
                                        }
                                    }
        );

        Button button19 = (Button) view.findViewById(R.id.button19);
        button19.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            colorHex = "#FFCC00";
                                            applyColor();
                                        }
                                    }
        );

        Button button20 = (Button) view.findViewById(R.id.button20);
        button20.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            colorHex = "#FFFF00";
                                            applyColor();
                                        }
                                    }
        );

        Button button21 = (Button) view.findViewById(R.id.button21);
        button21.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            colorHex = "#CCFF00";
                                            applyColor();
                                        }
                                    }
        );

        Button button22 = (Button) view.findViewById(R.id.button22);
        button22.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            colorHex = "#33CC00";
                                            applyColor();
                                        }
                                    }
        );

        Button button23 = (Button) view.findViewById(R.id.button23);
        button23.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            colorHex = "#339900";
                                            applyColor();
                                        }
                                    }
        );

        Button button24 = (Button) view.findViewById(R.id.button24);
        button24.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Same string as button3 sets, so the two buttons give
                                            // an identical result.
                                            colorHex = "#006600";
                                            applyColor();
                                        }
                                    }
        );

        Button button25 = (Button) view.findViewById(R.id.button25);
        button25.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            colorHex = "#009933";
                                            applyColor();
                                        }
                                    }
        );

        Button button26 = (Button) view.findViewById(R.id.button26);
        button26.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            colorHex = "#009966";
                                            applyColor();
                                        }
                                    }
        );

        Button button27 = (Button) view.findViewById(R.id.button27);
        button27.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            colorHex = "#009999";
                                            applyColor();
                                        }
                                    }
        );

        Button button28 = (Button) view.findViewById(R.id.button28);
        button28.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            colorHex = "#006699";
                                            applyColor();
                                        }
                                    }
        );

        // getContext() is available here because onCreateView runs only while the fragment is
        // attached.
        hasFlash = getContext().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        // Only informs the user; apart from hiding the toggle and its label below, nothing on the
        // screen is disabled.
        if (!hasFlash) {

            AlertDialog alert = new AlertDialog.Builder(getContext())
                    .create();
            alert.setTitle("Error");
            alert.setMessage("Sorry, your device doesn't support flash light!");
            // The OK handler is empty because pressing a dialog button dismisses the dialog by
            // default.
            alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alert.show();
        }


        torchToggle = (ToggleButton) view.findViewById(R.id.toggleButton1);
        TextView toggleTxt = (TextView) view.findViewById(R.id.textView1);

        // Setting the checked state before setOnCheckedChangeListener below means this initial
        // sync does not start or stop Flash_service; with the order swapped, opening the screen
        // while the torch runs would fire the listener and call startService again.
        if (Flash_service.isRunning) {
            torchToggle.setChecked(true);
            torchToggle.setBackgroundResource(R.drawable.torch_on);
        } else {
            // When the service is not running, the background stays as the layout defines it.
            torchToggle.setChecked(false);
        }

        // INVISIBLE keeps the toggle's space in the layout, while GONE also removes the space
        // taken by the label.
        if (!hasFlash) {
            torchToggle.setVisibility(View.INVISIBLE);
            toggleTxt.setVisibility(View.GONE);
        }

        // The toggle's background changes at once, before the service's onCreate or onDestroy has
        // run, so the picture shows the request rather than the confirmed torch state.
        torchToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // startService on a service that is already running does not call onCreate
                    // again, so the camera is opened only once per run.
                    getContext().startService(new Intent(getContext(), Flash_service.class));
                    torchToggle.setBackgroundResource(R.drawable.torch_on);
                } else {
                    // stopService leads to Flash_service.onDestroy, which releases the camera,
                    // clears isRunning and cancels the notification.
                    getContext().stopService(new Intent(getContext(), Flash_service.class));
                    torchToggle.setBackgroundResource(R.drawable.torch_off);
                }

            }
        });

        return view;
    }



    /**
     * Color.parseColor turns "#RRGGBB" into an opaque ARGB int; for example "#FF7600" gives
     * 0xFFFF7600, the leading FF alpha being added because the string has six digits. Call only
     * after onCreateView has assigned colorButton.
     */
    public void applyColor(){
        colorButton.setBackgroundColor(Color.parseColor(colorHex));
    }
}
