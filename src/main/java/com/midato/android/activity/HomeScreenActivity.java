/*
 * Runs the home screen: a grid of image tiles and a right-hand drawer menu, each entry launching
 * another screen. The targets are the camera, the system gallery, the music player, the social
 * screen, or MainActivity1 with a "menuclick" extra naming the section to show. On each create and
 * resume, getLastImage finds the two images with the highest MediaStore IDs and saves their paths
 * to the "lastphoto" preferences. The code then reads those paths back, showing the newest on the
 * photos tile and the next on the camera tile, half-sampled and made upright by RotateImage. Every
 * touch passes through dispatchTouchEvent to a gesture detector, so a horizontal fling anywhere
 * opens the social screen.
 */
package com.midato.android.activity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.android.R;
import com.navdrawer.SimpleSideDrawer;

import java.io.File;
import java.io.FileDescriptor;

/**
 * Implements OnClickListener for the drawer rows only; the home tiles get their own anonymous
 * listeners in onCreate.
 */
public class HomeScreenActivity extends BaseActivity implements OnClickListener {
	public static final String TAG = HomeScreenActivity.class.getSimpleName();
	private SimpleSideDrawer mSimpleSideDrawer;
	ImageView connect, social, mycamera, myphotos, helpme, connectme,mymusic;
	LinearLayout llivmenu,ollsiximages,ollmaincontainer,alertlayout,cameralayout,connectlayout,sociallayout,ollfourButtons,lltitlebarhome;
	ImageView ivmenu;
	SharedPreferences oSharedPreferences;
	/**
	 * Holds lastphotoPath and lastCameraphotoPath, which getLastImage writes and onCreate and
	 * onResume read back immediately after.
	 */
	SharedPreferences oSharedPreferencesLastPhoto;
	Editor oEditor;
	Handler oHandler=new Handler();
	Button oBtn1;
	Intent oIntentTouch;
	TextView mTextViewsocial;
	Intent mIntent;
	private GestureDetector gestureDetector;
	
	ImageButton button;
	/**
	 * Opened and closed inside each getLastImage call; it holds no open cursor between calls.
	 */
	Cursor imagecursor;
	SharedPreferences mSharedPreferenceFirstTime;
	SharedPreferences.Editor mEditorFirstTime;
	SharedPreferences oSP;
	Dialog dialog;
	Boolean flag = true;
	Boolean mBooleanFlag = false;
	 @Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.n_home_screen_layout);
		oSharedPreferences=getSharedPreferences("lastsong" , Context.MODE_PRIVATE);
		oSharedPreferencesLastPhoto=getSharedPreferences("lastphoto", Context.MODE_PRIVATE);
		oSP=getPreferences(Context.MODE_PRIVATE);
		//---------------Drawer Layout------------------------	
		mSimpleSideDrawer = new SimpleSideDrawer(this);
		// The drawer rows registered just below live in this layout, and their clicks go to
		// onClick.
		mSimpleSideDrawer.setRightBehindContentView(R.layout.drawer_layout);
	
		mTextViewsocial=(TextView)findViewById(R.id.social_text);
		// A TextView must be selected for a marquee ellipsize to scroll, if the layout gives it
		// one.
		mTextViewsocial.setSelected(true);
		     findViewById(R.id.relative_home).setOnClickListener(this);
			 findViewById(R.id.relative_connect).setOnClickListener(this);
			 findViewById(R.id.relative_watch).setOnClickListener(this);
			 findViewById(R.id.relative_alerts).setOnClickListener(this);
			 findViewById(R.id.relative_camera).setOnClickListener(this);
			 findViewById(R.id.relative_my_gallery).setOnClickListener(this);
			 findViewById(R.id.relative_kc_news).setOnClickListener(this);
			 findViewById(R.id.relative_music).setOnClickListener(this);
			 findViewById(R.id.relative_help).setOnClickListener(this);
			//---------------------------------------------------------------- 

		     lltitlebarhome=(LinearLayout)findViewById(R.id.titlebarhome);
		mSharedPreferenceFirstTime = getSharedPreferences(Tags.SHARED_PREFERENCE_FIRST_TIME,Context.MODE_PRIVATE);
		mBooleanFlag = mSharedPreferenceFirstTime.getBoolean(getResources().getString(R.string.flag_value), false);
		// Receives events from both dispatchTouchEvent and onTouchEvent, and passes flings to
		// SwipeGestureDetector.
		gestureDetector = new GestureDetector(new SwipeGestureDetector());
		ollsiximages=(LinearLayout)findViewById(R.id.llsiximages);
		ollmaincontainer=(LinearLayout)findViewById(R.id.llmaincontainer);
		 
		//-----------------------------------------------------------------------------------------------------------
		helpme=(ImageView)findViewById(R.id.helpme);
		helpme.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent nintent=new Intent(getApplicationContext(),MainActivity1.class);
				// Uses the same extra and value as the drawer's help row in onClick, so both start
				// the same target.
				nintent.putExtra("menuclick" ,"helpmelayout");
				startActivity(nintent);
			}
		});
		//---------------------------------------------------------------------
		connectme=(ImageView)findViewById(R.id.connectme);
		connectme.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent nintent=new Intent(getApplicationContext(),MainActivity1.class);
				nintent.putExtra("menuclick" ,"connectlayout");
				startActivity(nintent);
			}
		});
		//-------------------------------------------------------------------------		
		mymusic=(ImageView)findViewById(R.id.mymusic);
		mymusic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts whatever installed app handles the platform music-player action, with no
				// data attached.
				Intent intent = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
			    startActivity(intent);
			}
		});
		//-----------------------------------------------------------------------------
		social=(ImageView)findViewById(R.id.social);
		social.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),SocialActivity.class);
				startActivity(intent);
			}
		});
		
		//---------------------------------------------------------------
		myphotos=(ImageView)findViewById(R.id.myphotos);
		myphotos.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the internal-storage image collection, while the tile's own picture comes
				// from the external collection queried in getLastImage.
				Intent intent=new Intent(android.content.Intent.ACTION_VIEW,
                        android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                            startActivity(intent);
			}
		});
		//-----------------------------------------------------------------------------------
		mycamera=(ImageView)findViewById(R.id.camera);
		mycamera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	mIntent = new Intent(getApplicationContext(),CustomCameraActivity.class);
				startActivity(mIntent);
			}
		});
		//----------------------------------------------------------------------------------
		llivmenu=(LinearLayout)findViewById(R.id.llivMenu);
		ivmenu=(ImageView)findViewById(R.id.ivMenu);
		llivmenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSimpleSideDrawer.toggleRightDrawer();
			}
		});
		// Must run before the two reads below because it rewrites both keys. When no images exist
		// it stores empty strings, so both tiles fall back to their default drawables.
		getLastImage();
		String  sPath = oSharedPreferencesLastPhoto.getString("lastphotoPath", "");
		String  CameraImagePath = oSharedPreferencesLastPhoto.getString("lastCameraphotoPath", "");
		
		if(sPath.length()==0){
			
			myphotos.setImageResource(R.drawable.n_home_img_photos);
		}
		else{
			
				File picture = new File(sPath);
				// A non-empty path whose file no longer exists leaves the tile showing whatever it
				// already had.
				if (picture.exists()){
					
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 2 decodes at half width and half height, a quarter of the
					// pixels; a 4000x3000 photo loads as 2000x1500.
					options.inSampleSize = 2;
		
					// decodeFile returns null for a file it cannot decode, and RotateImage then
					// leaves the tile unchanged.
					Bitmap myBitmap = BitmapFactory.decodeFile(picture.getAbsolutePath(), options);
					RotateImage(myBitmap,myphotos);
					// CENTER_CROP scales the image to fill the whole tile and crops whatever
					// overflows.
					myphotos.setScaleType(ScaleType.CENTER_CROP);
				}
		}
		
		//-------------------Camera imagePath-------------------------------------------
		
		if(CameraImagePath.length()==0){
			mycamera.setImageResource(R.drawable.n_home_img_camera);
			
		}
		else{
				// This path is the second-newest image in MediaStore, not necessarily one taken by
				// the camera.
				File picture = new File(CameraImagePath);
				if (picture.exists()){
					
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					Bitmap myBitmap = BitmapFactory.decodeFile(picture.getAbsolutePath(), options);
					RotateImage(myBitmap,mycamera);
					mycamera.setScaleType(ScaleType.CENTER_CROP);
				}
		}
		//-----------------------------------------------------------------------
	}
	/**
	 * A null mBitmap leaves the view unchanged. A 2000x1500 bitmap is shown as 1500x2000, and a
	 * square or portrait one is shown as is.
	 */
	public void RotateImage(Bitmap mBitmap, ImageView mImageView) {		
		if (mBitmap == null)
			return;
		/** Shows the bitmap, turned by 90 degrees when it is wider than high. */
		
		if (mBitmap.getWidth() > mBitmap.getHeight()) {
			Matrix mat = new Matrix();			
			mat.postRotate(90);                           
			Bitmap bMapRotate = Bitmap.createBitmap(mBitmap, 0, 0, 
					mBitmap.getWidth(), mBitmap.getHeight(), mat, true);
			// The source bitmap is recycled once the rotated copy exists, so callers must not use
			// it afterwards; both callers here only touch the ImageView after this call.
			mBitmap.recycle();
			mBitmap = null;			
			mImageView.setImageBitmap(bMapRotate);            
			System.out.println("--r--In if");
		} else {
			System.out.println("--r--In if");
			mImageView.setImageBitmap(mBitmap);        
		}
	}

	@Override
	protected void onResume() {
		 // Repeats the onCreate refresh so images added while this screen was away show on return.
		 getLastImage();
		 String  sPath = oSharedPreferencesLastPhoto.getString("lastphotoPath", "");
		 String  CameraImagePath = oSharedPreferencesLastPhoto.getString("lastCameraphotoPath", "");
		 
		 if (sPath.length()==0){
			 myphotos.setImageResource(R.drawable.n_home_img_photos);
		 }
		else{
			 	File picture = new File(sPath);
			 	if (picture.exists()){
			 		BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
		
					Bitmap myBitmap = BitmapFactory.decodeFile(picture.getAbsolutePath(), options);
			 		RotateImage(myBitmap,myphotos);
			 		myphotos.setScaleType(ScaleType.CENTER_CROP);   			   
			 	}
		 } 
		 
		//-----------------------------------------------------------
		 if (CameraImagePath.length()==0){
			 mycamera.setImageResource(R.drawable.n_home_img_camera);
		 }
		 else{
			 	File picture = new File(CameraImagePath);
			 	if (picture.exists()){
			 		BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
		
					Bitmap myBitmap = BitmapFactory.decodeFile(picture.getAbsolutePath(), options);
			 		RotateImage(myBitmap,mycamera);
			 		mycamera.setScaleType(ScaleType.CENTER_CROP);   
			 	}
		 } 
		 
	        // Runs after the tile refresh; the framework requires the super call in onResume.
	        super.onResume();
	}
	
	/**
	 * Opens the social screen on a horizontal fling.
	 */
	private class SwipeGestureDetector extends SimpleOnGestureListener {
		/**
		 * Distances are in pixels and velocity is in pixels per second, as GestureDetector reports
		 * them.
		 */
		private static final int SWIPE_MIN_DISTANCE = 50;
		private static final int SWIPE_MAX_OFF_PATH = 200;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				float diffAbs = Math.abs(e1.getY() - e2.getY());
				// Positive when the finger moved left: starting at x=300 and ending at x=200 gives
				// 100.
				float diff = e1.getX() - e2.getX();
				// A fling that drifts more than 200 px vertically is not treated as a horizontal
				// swipe.
				if (diffAbs > SWIPE_MAX_OFF_PATH)
					return false;

				// Left swipe
				if (diff > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onLeftSwipe();
				}
				// Right swipe
				else if (-diff > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onRightSwipe();
				}
			} catch (Exception e) {
			}
			// Returns false whether or not a swipe fired. Any exception in the checks is swallowed
			// and treated as no swipe.
			return false;
		}

	}

	/**
	 * Called on a left swipe.
	 */
	private void onLeftSwipe() {
		   
		// Both swipe directions open SocialActivity; only the enter/exit animation pair differs.
		oIntentTouch=new Intent(this,SocialActivity.class);
		Bundle bndlanimation =                                                    
		        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation1,R.anim.animation2).toBundle();
		startActivity(oIntentTouch, bndlanimation);

	}

	/**
	 * Called on a right swipe.
	 */
	private void onRightSwipe() {
		oIntentTouch=new Intent(this,SocialActivity.class);
		Bundle bndlanimation =                                                    
		        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation3,R.anim.animation4).toBundle();
		startActivity(oIntentTouch, bndlanimation);

	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Returns the detector's result, which is true only when the detector consumes the event.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Feeds every touch to the gesture detector before normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		// The detector's result is ignored here, so child views still receive every event,
		// including those that form a fling over the tiles.
		return super.dispatchTouchEvent(ev);
	}

    
	
	
	/**
	 * Loads the album art for an album ID from the external audio album-art provider. Returns null
	 * when no descriptor is returned or on any exception, including a null album_id, whose
	 * unboxing throws inside the try.
	 */
	public Bitmap getAlbumImage(Long album_id)
	{
	   
	   Bitmap bm = null;

	   try
	   {         
	      final Uri sArtworkUri = Uri
	         .parse("content://media/external/audio/albumart");

	      final Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);

	      final ParcelFileDescriptor pfd = getContentResolver()
	         .openFileDescriptor(uri, "r");

	      if (pfd != null)
	      {
	         FileDescriptor fd = pfd.getFileDescriptor();
	         bm = BitmapFactory.decodeFileDescriptor(fd);
	         // Closed after decoding, once the bitmap has been read from the descriptor.
	         pfd.close();
	      }
	   } catch (Exception e) {
	     
	   }
	   

	   return bm;
	}
	
	//-------------------stores the paths of the two newest images-------
	public void getLastImage(){
		 // Both default to empty and are stored as such when the query finds too few rows.
		 String secondimage="",firstimage="";
		
		    String[] columns = { MediaStore.Images.Media.DATA,
		            MediaStore.Images.Media._ID };
		    // Sorting by descending _ID puts the most recently inserted row first, so row 0 is the
		    // newest image and row 1 the next.
		    String orderBy = MediaStore.Images.Media._ID + " desc";
		    imagecursor = getContentResolver().query(
		            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
		            null, orderBy);
		    // A null cursor or zero rows leaves both paths empty.
		    if ( imagecursor!= null && imagecursor.getCount() > 0)
		    {
		    	int image_column_index = imagecursor
			            .getColumnIndex(MediaStore.Images.Media._ID);
		    	    imagecursor.moveToPosition(0);
		    	    imagecursor.getInt(image_column_index);
		            int dataColumnIndex = imagecursor
		            .getColumnIndex(MediaStore.Images.Media.DATA);
		    	 firstimage	 = imagecursor.getString(dataColumnIndex);
		    // With exactly one image, the second path stays empty and the camera tile shows its
		    // default drawable.
		    if(imagecursor.getCount()>1){
		    	
		    	imagecursor.moveToPosition(1);
	    	    imagecursor.getInt(image_column_index);
	            int dataColumnIndex1 = imagecursor
	            .getColumnIndex(MediaStore.Images.Media.DATA);
	    	 secondimage	 = imagecursor.getString(dataColumnIndex1);
		    	
		    }
		    	
		     
		    }
		    if (imagecursor != null)
		    	imagecursor.close();
		    // Writes both keys on every call, replacing earlier paths even with empty strings.
		    // commit finishes before returning, so the reads that follow see the new values.
		    oEditor=oSharedPreferencesLastPhoto.edit();
			oEditor.putString("lastphotoPath",firstimage);
			oEditor.putString("lastCameraphotoPath",secondimage);
			oEditor.commit();
	}
	
	@Override
	public void onClick(View v) {
		// Every drawer row first toggles the drawer closed; the home row does nothing more.
		switch (v.getId()) {
		case R.id.relative_home:
			mSimpleSideDrawer.toggleRightDrawer();
			break;
		case R.id.relative_camera:
			mSimpleSideDrawer.toggleRightDrawer();
			mIntent = new Intent(getApplicationContext(),CustomCameraActivity.class);
			startActivity(mIntent);
			break;
		case R.id.relative_my_gallery:
			mSimpleSideDrawer.toggleRightDrawer();
			mIntent=new Intent(android.content.Intent.ACTION_VIEW,
                    android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
			startActivity(mIntent);
			break;
		case R.id.relative_music:
			mSimpleSideDrawer.toggleRightDrawer();
			mIntent = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
		    startActivity(mIntent);
			break;
		case R.id.relative_kc_news:
			mSimpleSideDrawer.toggleRightDrawer();
			// Opens the same SocialActivity as the social tile and both swipe directions.
			mIntent = new Intent(getApplicationContext(),SocialActivity.class);
			startActivity(mIntent);
			break;
		case R.id.relative_connect:
			mSimpleSideDrawer.toggleRightDrawer();
			// The connect, watch, alerts and help rows differ only in the menuclick value sent to
			// MainActivity1.
			mIntent = new Intent(getApplicationContext(),MainActivity1.class);
			mIntent.putExtra("menuclick" ,"connectlayout");
			startActivity(mIntent);
			break;
		case R.id.relative_watch:
			mSimpleSideDrawer.toggleRightDrawer();
			mIntent = new Intent(getApplicationContext(),MainActivity1.class);
			mIntent.putExtra("menuclick" ,"watchlayout");
			startActivity(mIntent);
			break;
		case R.id.relative_alerts:
			mSimpleSideDrawer.toggleRightDrawer();
			mIntent = new Intent(getApplicationContext(),MainActivity1.class);
			mIntent.putExtra("menuclick" ,"alertlayout");
			startActivity(mIntent);
			break;
		case R.id.relative_help:
			mSimpleSideDrawer.toggleRightDrawer();
			mIntent = new Intent(getApplicationContext(),MainActivity1.class);
			mIntent.putExtra("menuclick", "helpmelayout");
			startActivity(mIntent);
			break;
		
			
		}
	}
	
	
}
