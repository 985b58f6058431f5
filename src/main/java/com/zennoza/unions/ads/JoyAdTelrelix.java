/*
 * Shows one full-screen, title-less image picked by the "buttonValue" intent extra. Six known
 * values each map to an asset picture loaded through JoyAdUtils.GetPicFromFile, and any other
 * value leaves the image empty.
 */
package com.zennoza.unions.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.view.Window;

import com.zennoza.unions.mix.JoyAdUtils;

public class JoyAdTelrelix extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before content is set, so these calls come before
    	// setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);//remove title bar of the window 
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    	WindowManager.LayoutParams.FLAG_FULLSCREEN);  //show in full screen
        super.onCreate(savedInstanceState);
        /*
         * Define a Layout to display the ad image
         */
        LinearLayout layout = new LinearLayout(this);
        super.setContentView(layout);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        // MATCH_PARENT in both directions makes the image fill the whole screen.
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        image.setLayoutParams(layoutparams);
        layout.addView(image);
        // The extra must be set, since each check below calls equals on it.
        String text = this.getIntent().getStringExtra("buttonValue");
        if(text.equals("gamestart")){
        	// As a background, the picture is stretched to fill the view rather than kept at its
        	// own aspect ratio.
        	image.setBackgroundDrawable(JoyAdUtils.GetPicFromFile(this, "AdDemo_GameStart.png"));
        }
        if(text.equals("gameexit")){
        	image.setBackgroundDrawable(JoyAdUtils.GetPicFromFile(this, "AdDemo_QuitGame.png"));
        }
        if(text.equals("gamedefault")){
        	image.setBackgroundDrawable(JoyAdUtils.GetPicFromFile(this, "AdDemo_MoreGame.png"));
        }
        if(text.equals("gamegift")){
        	image.setBackgroundDrawable(JoyAdUtils.GetPicFromFile(this, "AdDemo_Gift.png"));
        }
        if(text.equals("gamepause")){
        	image.setBackgroundDrawable(JoyAdUtils.GetPicFromFile(this, "AdDemo_Custom.png"));
        }
        if(text.equals("gamedetail")){
        	image.setBackgroundDrawable(JoyAdUtils.GetPicFromFile(this, "AdDemo_Rate.png"));
        }
    }
}
