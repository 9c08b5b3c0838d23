/*
 * Supplies grid cells for one of seven fixed packs of drawable resource ids, chosen by whichPack,
 * and loads each thumbnail through Universal Image Loader. The constructor also registers the
 * adapter's click listener on the given GridView, so the same object fills the cells and handles
 * taps. A tap decodes that cell's drawable and writes it as a PNG to external storage. It then
 * sends the file with ACTION_SEND, either to the app package saved in settings or through a
 * chooser.
 */
package com.melnelix.telegafortelega;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class ImageAdapter extends BaseAdapter {
	private Context  mContext;
	
	LayoutInflater  inflater = null;
	
	String   imageName  = "";
	GridView gridView;
	DisplayImageOptions options;
	
	/**
	 * The clicked position indexes mImagesList directly, matching the index getView used for that
	 * cell.
	 */
	public AdapterView.OnItemClickListener gridItemClick =  new AdapterView.OnItemClickListener()
    {

		@Override
		public void onItemClick(AdapterView<?>  parent, View view,
				int selectedItem, long id ) {
			shareImage( mImagesList[ selectedItem ] );
			
		}
		
    };
	
    /**
     * Each array's order is the display order; whichPack 0 through 6 selects mThumbIds1 through
     * mThumbIds7.
     */
    public Integer[]  mThumbIds1 = {
            R.drawable.smileys_97, R.drawable.smileys_98,
            R.drawable.smileys_99, R.drawable.smileys_100,
            R.drawable.smileys_101, R.drawable.smileys_102,
            R.drawable.smileys_103, R.drawable.smileys_104,
            R.drawable.smileys_105, R.drawable.smileys_106,
            R.drawable.smileys_107, R.drawable.smileys_108,
            R.drawable.smileys_109, R.drawable.smileys_110,
            R.drawable.smileys_111
    };
    
    public Integer[]  mThumbIds2 = {
    		R.drawable.stickers_49, R.drawable.stickers_50,
            R.drawable.stickers_52, R.drawable.stickers_51,
            R.drawable.stickers_53, R.drawable.stickers_54,
            R.drawable.stickers_55, R.drawable.stickers_56,
            R.drawable.stickers_57, R.drawable.stickers_58,
            R.drawable.stickers_59, R.drawable.stickers_60,
            R.drawable.stickers_61, R.drawable.stickers_62,
            R.drawable.stickers_63, R.drawable.stickers_64,
            R.drawable.stickers_65
    };

    public Integer[]  mThumbIds3 = {
    		R.drawable.memes_378, R.drawable.memes_379,
            R.drawable.memes_380, R.drawable.memes_381,
            R.drawable.memes_382, R.drawable.memes_383,
            R.drawable.memes_384, R.drawable.memes_385,
            R.drawable.memes_386, R.drawable.memes_387,
            R.drawable.memes_388, R.drawable.memes_389,
            R.drawable.memes_390, R.drawable.memes_391,
            R.drawable.memes_392, R.drawable.memes_393,
            R.drawable.memes_394, R.drawable.memes_395,
            R.drawable.memes_396, R.drawable.memes_397
            
    };

    public Integer[]  mThumbIds4 = {
    		R.drawable.text_129, R.drawable.text_130,
            R.drawable.text_131, R.drawable.text_132,
            R.drawable.text_133, R.drawable.text_134,
            R.drawable.text_135, R.drawable.text_136,
            R.drawable.text_137, R.drawable.text_138,
            R.drawable.text_139, R.drawable.text_140,
            R.drawable.text_141, R.drawable.text_142,
            R.drawable.text_143, R.drawable.text_144,
            R.drawable.text_145, R.drawable.text_146,
            R.drawable.text_147, R.drawable.text_148,
    };

    public Integer[]  mThumbIds5 = {
    		R.drawable.anim_426, R.drawable.anim_427,
            R.drawable.anim_428, R.drawable.anim_429,
            R.drawable.anim_430, R.drawable.anim_431,
            R.drawable.anim_432, R.drawable.anim_433,
            R.drawable.anim_434, R.drawable.anim_435,
            R.drawable.anim_436,
    };

    public Integer[]  mThumbIds6 = {
    		R.drawable.love_2863, R.drawable.love_2864,
            R.drawable.love_2865, R.drawable.love_2866,
            R.drawable.love_2867, R.drawable.love_2868,
            R.drawable.love_2869, R.drawable.love_2870,
            R.drawable.love_2871, R.drawable.love_2872,
            R.drawable.love_2873, R.drawable.love_2874,
            R.drawable.love_2875, R.drawable.love_2876,
            R.drawable.love_2877, R.drawable.love_2878,
            R.drawable.love_2879, R.drawable.love_2880,
            R.drawable.love_2881, R.drawable.love_2882,
            R.drawable.love_2883, R.drawable.love_2884,
            R.drawable.love_2885, R.drawable.love_2886
    };

    public Integer[]  mThumbIds7 = {
    		R.drawable.face_233, R.drawable.face_234,
            R.drawable.face_235, R.drawable.face_236,
            R.drawable.face_237, R.drawable.face_238,
            R.drawable.face_239, R.drawable.face_240,
            R.drawable.face_241, R.drawable.face_242,
            R.drawable.face_243, R.drawable.face_244,
            R.drawable.face_245, R.drawable.face_246,
            R.drawable.face_247, R.drawable.face_248
    };
    

    /**
     * Set only when whichPack is 0 to 6; any other value leaves it null, and getCount then throws
     * NullPointerException.
     */
    private Integer[] mImagesList;
    
    public  ImageAdapter  ( Context c, int whichPack, GridView gridView)
    {
        mContext   = c;
        inflater        = (LayoutInflater)mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        this.gridView = gridView;
        // ic_overlay is shown while loading, for an empty URI and on failure. RGB_565 uses 2 bytes
        // per pixel with no alpha, so a 100x100 thumbnail takes 20,000 bytes instead of
        // ARGB_8888's 40,000.
        options   = new DisplayImageOptions.Builder()
        .showImageOnLoading( R.drawable.ic_overlay )
        .showImageForEmptyUri(R.drawable.ic_overlay)
        .showImageOnFail(R.drawable.ic_overlay)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
       
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(c);
        ImageLoader.getInstance().init( config );
        
        
        if( whichPack == 0 ){
        	
        	mImagesList  = mThumbIds1;
        	
        }else if( whichPack == 1 ){
        	
        	mImagesList  = mThumbIds2;
        	
        }else if( whichPack == 2 ){
        	
        	mImagesList  = mThumbIds3;
        	
        }else if( whichPack == 3 ){
        	
        	mImagesList  = mThumbIds4;
        	
        }else if( whichPack == 4 ){
        	
        	mImagesList  = mThumbIds5;
        	
        }else if( whichPack == 5 ){
        	
        	mImagesList  = mThumbIds6;
        	
        }else if( whichPack == 6 ){
        	
        	mImagesList  = mThumbIds7;
        	
        }
        
        this.gridView.setOnItemClickListener( gridItemClick );
        
    }

    
    /**
     * Each call writes a new file named "image" plus the current millisecond count, so repeated
     * shares keep adding files rather than overwriting one.
     */
    public void shareImage( int resource )
    {

		Calendar cal  = Calendar.getInstance();

		Bitmap bm = BitmapFactory.decodeResource( mContext.getResources(), resource );

		File sdCard = Environment.getExternalStorageDirectory();
		File dir    = new File(sdCard.getAbsolutePath() + "/Sticker_App/");
		// Creates Sticker_App and any missing parents; if it already exists nothing changes.
		dir.mkdirs();
		imageName = "image"+cal.getTimeInMillis()+".png";
		File file   = new File( dir, imageName);

		try {
			FileOutputStream  f = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality argument 100 has no effect on the output.
				bm.compress(Bitmap.CompressFormat.PNG, 100, f);
				f.flush();
			} finally {
				// The stream is closed even if compress throws; the outer catch then handles the
				// exception.
				f.close();
			}

			Uri imageUri = Uri.fromFile( file );

			Log.e("WhatsappSmiley", "ShareUsing:"+SettingPreferenceActivity.getShareUsing(mContext));

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
				intent.setType("image/*");

				// Any saved value other than the share_default string is treated as a package
				// name. setPackage sends the image only to that app. If it is not installed,
				// ActivityNotFoundException triggers a second, untargeted ACTION_SEND.
				if (!SettingPreferenceActivity.getShareUsing(mContext).equals(
						mContext.getString(R.string.share_default))) {
					try {
						intent.setPackage(SettingPreferenceActivity
								.getShareUsing(mContext));
						mContext.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Intent shareIntent2 = new Intent();
						shareIntent2.setAction(Intent.ACTION_SEND);
						shareIntent2.putExtra(android.content.Intent.EXTRA_STREAM,
								imageUri);
						shareIntent2.setType("image/*");
						mContext.startActivity(shareIntent2);
					}
				} else {
					// With the default setting the user picks the target app from a chooser titled
					// "Share Using".
					mContext.startActivity(Intent.createChooser(intent,
							"Share Using"));
				}

			

		} catch (Exception e) {
			// Any failure in writing or sending is only printed, and nothing is shown to the user.
			e.printStackTrace(); 
			
		}

    }
    
    @Override
    public int getCount()
    {

        return  mImagesList.length;
    }

    @Override
    public Object getItem(int position)
    {
        // getItem and getItemId are not used by this class; the click listener reads mImagesList
        // itself.
        return  null;
    }

    @Override
    public long getItemId(int position) {

        return  0;
    }

    @Override
    public View getView(int position, View view, ViewGroup vGroup) {

        // A recycled view already carries its Holder tag, so only new views are inflated and
        // tagged.
        View	 grid	= view;
        	
        if( view == null )
        {
        	 grid     = inflater.inflate( R.layout.grid_single, vGroup, false );
        	
        	Holder  h = new Holder();
        	
        	h.img    = ( ImageView )  grid.findViewById(R.id.img_overlay);
			
			grid.setTag(h);
			
        	

        }
        
         Holder h = (Holder) grid.getTag();
         
         ImageLoader.getInstance().displayImage("drawable://" + mImagesList[ position ], h.img, options, new SimpleImageLoadingListener()
         {
        	 
        	 @Override
	    		public void onLoadingStarted(String imageUri, View view) {

	    		}

	    		@Override
	    		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	    		}

	    		@Override
	    		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

	    		}
        	 
         });
        
        return  grid;
    }

    
    /**
     * Caches the cell's ImageView so reused views skip findViewById.
     */
    public  class  Holder{
    	
    	ImageView  img;
    	
    }
}
