/*
 * Runs a sound level meter screen. Every 300 ms a polling task reads the amplitude from
 * SoundMeter, turns it into a smoothed decibel value, and shows it as numbers, a scrolling graph
 * and a 10 dB band label. The offset calibr is added to the shown level and is edited in a
 * slide-up panel through a number picker; oldcalibr holds the value from when the panel opened so
 * Back, Cancel or the menu can restore it, while OK saves it to shared preferences. onResume
 * starts polling and onStop stops it. Back with the panel closed runs GetJson, which downloads an
 * app list and either shows a four-app exit dialog or finishes the activity.
 */
package measure.sound.decibels;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewStyle;
import com.jjoe64.graphview.LineGraphView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sound.decibel.meter.R;

public class MyActivity extends ActionBarActivity  {

	
	/**
	 * Calibration offset in dB, added to the smoothed level before display; the picker keeps it
	 * within -30..30, and it is loaded from and saved to the "calibr" preference.
	 */
	private int calibr;
	private TextSwitcher switcher;
	private final int ANIM_DURATION = 500;
	/**
	 * Index into texts of the label now shown. Starting at -1 means the first non-negative index
	 * always differs and triggers a switch.
	 */
	private int textIndex = -1;
	private String[] texts;
	/**
	 * Time in ms of the last label switch; starting at 0 lets the first switch happen at once.
	 */
	private long lastSwitch;
	private Animation slideInTop, slideInBottom, slideOutTop, slideOutBottom;

	private ObjectAnimator settingsExit,settingsEnter, settingsFadeIn, settingsFadeOut, fadeAppear, fadeDisappear;
	private View settingsWrapper, settingsView, fadeView;
	/**
	 * Off-screen y position the settings slide animators move the panel to and from.
	 */
	private int screenHeight;
	
	
	private static final int POLL_INTERVAL = 300;
	private TextView mStatusView;
	private TextView mCurrentDb;
	private SoundMeter mSensor;
	private GraphView graphView;
	private GraphViewSeries myGraph;
	private NumberPicker mypicker;
	/**
	 * Calibration value from when the panel was opened, restored by Back, Cancel or closing
	 * through the menu.
	 */
	private int oldcalibr;
	/**
	 * X coordinate for the next graph point. The seeding loop in onCreate leaves it at 100, so
	 * live points continue from x 100 upward.
	 */
	private int i;
	/**
	 * Used only for the delayed calibration log in onCreate; polling runs on mHandler.
	 */
	private Handler myHandler = new Handler();

	private void setLevel(double db){

	    // Bands are 10 dB wide: 57.3 / 10 = 5.73, cast to 5, selects texts[5]. A value between -10
	    // and 0 also casts to 0.
	    int index = (int) (db / 10);
	    long now = System.currentTimeMillis();
	    // Switches only for a non-negative index that differs from the current one, and only
	    // ANIM_DURATION * 4 = 2000 ms or more after the previous switch, so a level wavering
	    // across a band edge cannot make the label flicker.
	    if (index > -1 && index != textIndex && now - lastSwitch >= ANIM_DURATION * 4){
	        // A rising level slides the new text in from the top and the old one out at the
	        // bottom; a falling level does the reverse.
	        if (index > textIndex) {
	            switcher.setInAnimation(slideInTop);
	            switcher.setOutAnimation(slideOutBottom);
	        } else {
	            switcher.setInAnimation(slideInBottom);
	            switcher.setOutAnimation(slideOutTop);
	        }
	        textIndex = index;
	        switcher.setText(texts[index]);

	        lastSwitch = now;

	    }


	}
	
	public Animation anim;
	/**
	 * Static, so it is shared by every instance. GetJson replaces it with the parsed list, and the
	 * dialog click handlers read from it.
	 */
	static List<ExitPropsBean> apps=new ArrayList<ExitPropsBean>();
	/**
	 * Reads the amplitude, updates the display, then reposts itself every POLL_INTERVAL ms on
	 * mHandler until stop removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};
	private Handler mHandler = new Handler();
	private double db=0;
	private boolean mRunning = false;
	Dialog dialog;
	
	private void start() {
		// mRunning keeps onResume from starting a second poll loop while one is already posted.
		mRunning=true;
		mSensor.start();
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}
	
	private void stop() {
		Log.i("Noise", "==== Stop Noise Monitoring===");
		// Removing the callback before stopping the sensor keeps a pending poll from reading it
		// after it has stopped.
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		mRunning = false;
	}
	
	private void toggleSettings() {
		// Ignores the request while either slide is running, so a second tap cannot start the
		// opposite animation mid-slide.
		if (settingsEnter.isRunning() || settingsExit.isRunning())
			return;

		// Visibility decides the direction: settingsExit ends by setting GONE, and settingsEnter
		// sets VISIBLE as it starts.
		if (settingsWrapper.getVisibility() == View.VISIBLE)
			settingsExit.start();
		else
			settingsEnter.start();
	}
	
	private void updateDisplay(double amp) {
		// calculating db=80+20log(0-32767)
		if(amp>0)
			amp=80+20*(Math.log10(Math.abs(amp)/32767));
		else
			amp=0;

		// Exponential smoothing: with db at 0 and a new reading of 60, db becomes 0.7 × 0 + 0.3 ×
		// 60 = 18, then 30.6 on the next poll if 60 holds.
		db=0.7*db+0.3*amp;// smooth double values
		// The main readout includes calibr; the panel readout on the next line shows the
		// uncalibrated value.
		mStatusView.setText(String.valueOf(Math.round(db+calibr)));
		mCurrentDb.setText(String.valueOf(Math.round(db)));
		// Appends at x = i and then advances i. The false argument is the scroll-to-end flag, and
		// 100 caps how many points the series keeps.
		myGraph.appendData(new GraphView.GraphViewData(i++,db+calibr), false, 100);
		graphView.redrawAll();
		setLevel(db+calibr);
		

	}
	
	@Override
	public void onBackPressed() {
		// With the panel open, Back discards unsaved picker changes and closes the panel instead
		// of leaving.
		if(settingsWrapper.getVisibility()==View.VISIBLE)
		{
			calibr=oldcalibr;

			toggleSettings();

		}
		else
		{	
			
			// Otherwise leaving goes through GetJson, which either shows the exit dialog or
			// finishes the activity. apps is passed in, but doInBackground does not read its
			// parameters.
			new GetJson(this).execute(apps);
			
		}



	}


	@Override
	public void onPause() {
		// Polling is not paused here; it stops only in onStop.
		super.onPause();
		
	}
	
    /**
     * Fetches the exit-app list off the UI thread. The dialog and the finish() call are both
     * posted back through runOnUiThread.
     */
    class GetJson extends AsyncTask{
    MyActivity context;  


     GetJson(MyActivity context) {
      this.context = context;  
     }  

    	@Override
    	protected Object doInBackground(Object... params) {
    		
    		try {


    		    // Create a URL for the desired page
    		    URL url = new URL("http://exitapps.example/apps.json");
    		    // Parse the app list returned by the server
    		    
    		    URLConnection conn = url.openConnection();
    			BufferedReader reader = new BufferedReader(new InputStreamReader(
    					conn.getInputStream()));
    			Gson gson = new Gson();
    			// Gson fills ExitPropsBean fields by matching the JSON keys name, url and image in
    			// each array element.
    			apps = gson.fromJson(reader,
    					new TypeToken<List<ExitPropsBean>>() {
    					}.getType());
    			reader.close();
    			// The dialog shows four apps, and each opens a store page
    			if (apps == null || apps.size() < 4) throw new IOException("fewer than four apps");
    			for (ExitPropsBean app : apps)
    				if (!String.valueOf(app.getUrl()).startsWith("market://")) throw new IOException("not a store link: " + app.getUrl());
    			
    	    	
    				context.runOnUiThread(new Runnable() {
    			    	@Override
    					public void run() {

    			    		try
    						{    						
    			    			AlertDialog.Builder dialogbuilder=new AlertDialog.Builder(context);
    			    			dialogbuilder.setView(context.getLayoutInflater().inflate(R.layout.exit_layout, null));
    			    			// Not cancelable, so the dialog closes only through the exit or
    			    			// cancel views.
    			    			dialogbuilder.setCancelable(false);
    			    			final AlertDialog dialog=dialogbuilder.create();
    			    			dialog.show();
    		    				
    			    			// The four tiles in the layout match the four entries checked
    			    			// above.
    			    			LoaderImageView app1 = (LoaderImageView)dialog.findViewById(R.id.app1);
    			    			LoaderImageView app2 = (LoaderImageView)dialog.findViewById(R.id.app2);
    			    			LoaderImageView app3 = (LoaderImageView)dialog.findViewById(R.id.app3);
    			    			LoaderImageView app4 = (LoaderImageView)dialog.findViewById(R.id.app4);
    			    			
    			    			ImageView exit = (ImageView)dialog.findViewById(R.id.exit);
    			    			ImageView cancel = (ImageView)dialog.findViewById(R.id.cancel);
    			    			
    			    			TextView app1name=(TextView)dialog.findViewById(R.id.app1name);
    			    			TextView app2name=(TextView)dialog.findViewById(R.id.app2name);
    			    			TextView app3name=(TextView)dialog.findViewById(R.id.app3name);
    			    			TextView app4name=(TextView)dialog.findViewById(R.id.app4name);
    			    			app1name.setText(apps.get(0).getName());
    			    			app2name.setText(apps.get(1).getName());
    			    			app3name.setText(apps.get(2).getName());
    			    			app4name.setText(apps.get(3).getName());
    			    			
    			    			app1.setImageDrawable(apps.get(0).getImage());
    			    			app2.setImageDrawable(apps.get(1).getImage());
    			    			app3.setImageDrawable(apps.get(2).getImage());
    			    			app4.setImageDrawable(apps.get(3).getImage());
    			    			
    			    			
    			    			// All four tiles share the single pulsing scale animation built in
    			    			// onCreate.
    			    			app1.startAnimation(context.anim);
    			    			app2.startAnimation(context.anim);
    			    			app3.startAnimation(context.anim);
    			    			app4.startAnimation(context.anim);
    			    			
    			    			
    			    			app1.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(0).getUrl())));
									}
								});
    			    			app2.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(1).getUrl())));
									}
								});
    			    			app3.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(2).getUrl())));
									}
								});
    			    			app4.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(3).getUrl())));
									}
								});
    			    			exit.setOnClickListener(new View.OnClickListener() {

    								@Override
    								public void onClick(View v) {
    									// Finishes the activity, then dismisses the dialog shown
    									// over it.
    									context.finish();
    									dialog.dismiss();
    								
    								}
    								
    								
    							});
    			    			cancel.setOnClickListener(new View.OnClickListener() {

    								@Override
    								public void onClick(View v) {
    									// Closes only the dialog and leaves the activity in place.
    									dialog.dismiss();
    								
    								}
    								
    								
    							});
    			    			
    			    			
    						}catch(Exception e)
    						{
    							// Any exception while building or filling the dialog is only
    							// printed; the activity is not finished on this path.
    							e.printStackTrace();
    						}
    			    		

    			    		}

    			    	

    			    });
   
    	   
    		} catch (MalformedURLException e) { 
    		    // MalformedURLException is caught before the broader IOException clause, so it is
    		    // only printed and the activity stays open.
    		    e.printStackTrace();
    		} 
    		catch (IOException | JsonParseException e) {
    		    e.printStackTrace();
    		    // No offer to show: Back leaves as it would without one
    		    context.runOnUiThread(new Runnable() {
    		    	@Override
    		    	public void run() {
    		    		context.finish();
    		    	}
    		    });
    		}

    		// The result is unused; no onPostExecute is defined.
    		return null;

    	
    	}
    	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		
		
		AppLovinSdk.initializeSdk(this);
		
		Handler h =new Handler();
		// One second after creation, an interstitial is shown only if one has already loaded;
		// otherwise nothing is shown and this is not retried.
		h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				  if (AppLovinInterstitialAd.isAdReadyToDisplay( MyActivity.this ) )
				  {
				    AppLovinInterstitialAd.show( MyActivity.this );
				  }
				
			}
		}, 1000);
		
		// Scales between 100% and 90% around the view's centre, 300 ms each way, reversing
		// forever. This is the pulse used on the exit dialog tiles.
		anim=new ScaleAnimation(
		        1f, .9f, // Start and end values for the X axis scaling
		        1f, .9f, // Start and end values for the Y axis scaling
		        Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
		        Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
		anim.setDuration(300); // animation duration
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE); //Repeat animation indefinitely
		anim.setRepeatMode(Animation.REVERSE);

		AppRater.app_launched(this);
		
		Typeface tf=Typeface.createFromAsset(this.getAssets(), "Roboto-Thin.ttf");
		mStatusView = (TextView) findViewById(R.id.volumelevel);
		mStatusView.setTypeface(tf);
		mCurrentDb = (TextView) findViewById(R.id.settingsdb);
		mCurrentDb.setTypeface(tf);

		TextView db=(TextView)findViewById(R.id.db);
		db.setTypeface(tf);

		 mypicker = (NumberPicker)findViewById(R.id.picker);
		switcher = (TextSwitcher) findViewById(R.id.switcher);

        slideInTop = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        slideInBottom = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);

        slideOutTop = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
        slideOutBottom = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);

        switcher.setFactory(new ViewSwitcher.ViewFactory() {

            public View makeView() {

                TextView t = new TextView(MyActivity.this);
                t.setGravity(Gravity.CENTER);
                t.setTextSize(15);
                t.setTextColor(Color.BLACK);              

                return t;

            }

        });

        // Fifteen labels, one per 10 dB band from 0 to 140; setLevel picks texts[db / 10].
        texts = new String[]{
                getString(R.string.zero),
                getString(R.string.ten),
                getString(R.string.twenty),
                getString(R.string.thirty),
                getString(R.string.forty),
                getString(R.string.fifty),
                getString(R.string.sixty),
                getString(R.string.seventy),
                getString(R.string.eighty),
                getString(R.string.ninety),
                getString(R.string.hundred),
                getString(R.string.hundred_ten),
                getString(R.string.hundred_twenty),
                getString(R.string.hundred_thirty),
                getString(R.string.hundred_forty)
        };
        
        // Set starting text
        switcher.setText(texts[0]);
       
		
		final SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
		
		 // Defaults to 0 when no calibration has been saved.
		 calibr=prefs.getInt("calibr", 0);

		 // Picker labels run from "+ 30" at position 0, through "+ 0" at 30, to "- 30" at 60:
		 // position p shows 30 - p.
		 String[] values=new String[61];
		 for(int marker=0;marker<61;marker++)
		 {
			 int value=30-marker;
			 values[marker]=((value>=0)?"+ ":"- ")+Integer.toString(Math.abs(value));
		 }

		
		mypicker.setMinValue(0);               
		mypicker.setMaxValue(60);
		  
		    mypicker.setDisplayedValues(values);
		    mypicker.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("CALIBR", "AAA calibr="+calibr+" picker value ="+mypicker.getValue()+" OldValue="+"");

				}
			});
		    // Inverse of calibr = 30 - val: calibr 5 selects position 25, labelled "+ 5".
		    mypicker.setValue(30-calibr);
		    Log.i("CALIBR", "calibr="+calibr+" picker value ="+mypicker.getValue()+" 30-calibr="+(30-calibr));
		   
		    // Logs the picker value one second after setup; it changes no state.
		    myHandler.postDelayed(
		    		new Runnable() {
						
						@Override
						public void run() {
							Log.i("CALIBR", "calibr="+calibr+" picker value ="+mypicker.getValue()+" 30-calibr="+(30-calibr));
							
						}
					},1000);
		    
		    
		final Button ok=(Button)findViewById(R.id.ok);
		ok.setFocusable(true);
		ok.requestFocus();
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// commit writes synchronously. Only OK persists calibr; every other way of closing
				// restores oldcalibr.
				prefs.edit().putInt("calibr", calibr).commit();
				toggleSettings();
				
			}
		});
		
		Button cancel=(Button)findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing if the panel is already closed.
				if (settingsWrapper.getVisibility() == View.VISIBLE)
				{
					calibr=oldcalibr;
					
					toggleSettings();
				}
				
			}
		});
		
		mypicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int val) {
				// Applies at once, so the main readout shows the new offset while the panel is
				// open; only OK persists it.
				calibr=30-val;
				Log.i("CALIBR", "calibr="+calibr+" picker value ="+mypicker.getValue()+" OldValue="+oldVal+" NewValue="+val);
				

			}
		});
		
		
		mSensor = new SoundMeter();
		// we add 100 new entries
		GraphView.GraphViewData[] data = new GraphView.GraphViewData[100];
		// Seeds 100 zero points at x 1 to 100 so the graph starts at full width.
		for (i=0; i<100; i++) {
			data[i] = new GraphView.GraphViewData(i+1, 0);
		}
		 myGraph = new GraphViewSeries(data);
		 myGraph.getStyle().color=Color.RED;

		graphView = new LineGraphView(this, "");
		graphView.addSeries(myGraph); // data
		graphView.getGraphViewStyle().setGridStyle(GraphViewStyle.GridStyle.HORIZONTAL);
		graphView.setShowHorizontalLabels(false);
		graphView.getGraphViewStyle().setNumVerticalLabels(5);
		// The y axis stays fixed from 0 to 100 instead of following the data.
		graphView.setManualYMaxBound(100);
		graphView.setManualYMinBound(0);
		FrameLayout layout = (FrameLayout) findViewById(R.id.layout);
	    layout.addView(graphView);



		
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		// Used as the off-screen y for the settings panel.
		screenHeight = size.y;

		settingsWrapper = findViewById(R.id.calibrate_wrapper);
		settingsView = findViewById(R.id.calibrate);
		// The calibration panel slides between an offset equal to the
		// screen height and an offset of 0.
		

		fadeView = findViewById(R.id.fade);
		fadeAppear = ObjectAnimator.ofFloat(fadeView, "alpha", 0f, 1f);
		fadeAppear.setDuration(ANIM_DURATION);
		fadeDisappear = ObjectAnimator.ofFloat(fadeView, "alpha", 1f, 0f);
		fadeDisappear.setDuration(ANIM_DURATION);

		settingsFadeIn = ObjectAnimator.ofFloat(settingsView, "alpha", 0f, 1f);
		settingsFadeIn.setDuration(ANIM_DURATION);
		settingsFadeIn.setInterpolator(new AccelerateInterpolator(5f));

		settingsFadeOut = ObjectAnimator.ofFloat(settingsView, "alpha", 1f, 0f);
		settingsFadeOut.setDuration(ANIM_DURATION);
		settingsFadeOut.setInterpolator(new DecelerateInterpolator(5f));

		// Slides the panel from y 0 down to screen height. Its start fades the panel and the
		// overlay out, and its end sets GONE so toggleSettings sees the panel as closed.
		settingsExit = ObjectAnimator.ofFloat(settingsWrapper, "y", 0f, screenHeight);
		settingsExit.setDuration(ANIM_DURATION);
		settingsExit.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				settingsFadeOut.start();
				fadeDisappear.start();
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				settingsWrapper.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				// Cancelling the slide also cancels its companion fades, so they don't finish on
				// their own.
				settingsFadeOut.cancel();
				fadeDisappear.cancel();
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

		// The reverse slide. VISIBLE is set at the start, so the panel is seen moving in and
		// toggleSettings treats it as open at once.
		settingsEnter = ObjectAnimator.ofFloat(settingsWrapper, "y", screenHeight, 0f);
		settingsEnter.setDuration(ANIM_DURATION);
		settingsEnter.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				settingsWrapper.setVisibility(View.VISIBLE);
				settingsFadeIn.start();
				fadeAppear.start();
			}

			@Override
			public void onAnimationEnd(Animator animator) {

			}

			@Override
			public void onAnimationCancel(Animator animator) {
				settingsFadeIn.cancel();
				fadeAppear.cancel();
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		switch(id)
		{

		
		case R.id.settings:
			mypicker.clearFocus();
			// Blocking descendant focus keeps the picker's child views, including its text entry,
			// from taking focus.
			mypicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			// When opening, the picker is synced with calibr and the value is saved in oldcalibr;
			// when closing through the menu, changes are discarded as with Back.
			if(settingsWrapper.getVisibility()==View.GONE)
			{	
				mypicker.setValue(30-calibr);
				oldcalibr=calibr;
			}
			else calibr=oldcalibr;
			
			toggleSettings();
			return true;

		case R.id.rate:
			// Opens this app's own store page, found by its package name.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			return true;
			
		case R.id.screenshot:
			
			
			File folder = new File(Environment.getExternalStorageDirectory(), "SoundMeter");
			// The time uses hyphens rather than colons; the file becomes
			// SoundMeter/<timestamp>IMG.jpg.
			String date = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss").format(new Date());

			
			if(!folder.exists()) folder.mkdirs();
			
			File f=new File(folder.getPath()+"/"+date+"IMG.jpg");
			
			View mainView = findViewById(R.id.mainlinear);
			mainView.setDrawingCacheEnabled(true);
			// Copies the drawing cache before disabling it, because disabling the cache releases
			// the bitmap it returned.
			Bitmap bitmap = Bitmap.createBitmap(mainView.getDrawingCache());
			mainView.setDrawingCacheEnabled(false);
			try {
				
				FileOutputStream outStream = new FileOutputStream(f);
				// Saved as JPEG at quality 90; the toast appears only if writing and closing the
				// stream raise no exception.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
				outStream.flush();
				outStream.close();
				Toast.makeText(getApplicationContext(),R.string.toast_screenshot, Toast.LENGTH_LONG).show();
				
				} catch (FileNotFoundException e) {
				e.printStackTrace();
				} catch (IOException e) {
				e.printStackTrace();
				}
			
			return true;
			
		case R.id.about:
			new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setMessage(R.string.about_text)
					.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).setIcon(R.drawable.ic_launcher).show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onStop always calls stop, which clears mRunning, so returning to the activity restarts
		// polling.
		if (!mRunning) {
			start();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		stop();
	}
}
