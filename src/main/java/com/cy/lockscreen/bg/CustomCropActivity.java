/*
 * Lets the user pan and zoom a gallery image and saves the part covering the screen as the custom
 * background. onCreate takes the URI from LockScreenApp.instance.lockUri, and initViews decodes a
 * downsampled, rotation-corrected bitmap into a PhotoView set to center crop. The OK button runs
 * the loading dialog with this as callback: doInBackground crops and saves, onSuccess sets result
 * 333 and finishes, and onFailure shows a toast and stays. onDestroy clears the shared URI and
 * recycles both bitmaps.
 */
package com.cy.lockscreen.bg;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.view.View;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.cy.lockscreen.LockScreenApp;
import com.cy.lockscreen.common.BaseLockActivity;
import com.cy.lockscreen.common.StatusBarView;
import com.cy.lockscreen.system.AssetImageLoader;
import com.cy.lockscreen.util.BitmapSampler;
import com.cy.lockscreen.util.Logger;
import com.cy.lockscreen.util.ScreenMetrics;
import com.cy.lockscreen.util.ViewUtils;
import com.lib.loading.LoadingCallback;
import com.lib.loading.LoadingDialog;
import com.mj.lockscreen.R;

import java.io.IOException;
import java.io.InputStream;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CustomCropActivity extends BaseLockActivity implements View.OnClickListener,LoadingCallback{
	private RelativeLayout rootLayout;
	private TextView titleView;
	private PhotoView photoView;
	private Bitmap sourceBitmap;
	private Uri sourceUri;
	private PhotoViewAttacher attacher;
	private LoadingDialog loadingDialog;
	private TextView okButton;
	private static final String TAG=CustomCropActivity.class.getSimpleName();
	private StatusBarView titleBar;
	private TextView cancelButton;
	private ScreenMetrics screenMetrics;
	private AssetImageLoader bgSaver;
	/**
	 * Returns the divisor for the source size. The branch follows the dimension that overflows the
	 * screen's aspect. If that dimension exceeds twice the target, the image is aimed at twice the
	 * target there; otherwise the other dimension is fitted exactly. With target 1080x1920 and
	 * source 3000x4000: 1.33 is not above 1.78 and 3000 > 2160, so 3000/2160 ≈ 1.39. Source
	 * 1000x3000: 3 > 1.78 and 3000 is not above 3840, so 1000/1080 ≈ 0.93, which the caller raises
	 * to 1.
	 */
	private float computeScale(float targetWidth,float targetHeight,float sourceWidth,float sourceHeight){
		float result=1;
		float targetScale=targetHeight/targetWidth;
		float originalScale=sourceHeight/sourceWidth;
		if(originalScale>targetScale){
			//原图更高
			if(sourceHeight>targetHeight*2){//此时按高度压缩的缩放倍数>2才压缩
				result=sourceHeight/(targetHeight*2);
			}else{
				result=sourceWidth/targetWidth;
			}
		}else{
			//原图更宽
			if(sourceWidth>targetWidth*2){//此时按宽度压缩的缩放倍数>2才压缩
				result=sourceWidth/(targetWidth*2);
			}else{
				result=sourceHeight/targetHeight;
			}
		}
		return result;
	}
	private Bitmap decodeSourceBitmap(boolean resetDegree){
		Bitmap bitmap=null;
		if(sourceUri!=null){
			int degree=0;
			ContentResolver cr=getContentResolver();
			// The rotation is read from the media provider. With no cursor, no row, no orientation
			// column or a null one, degree stays 0.
			Cursor cur=cr.query(sourceUri, null, null, null, null);
			if(cur!=null){
				int column=cur.getColumnIndex(Images.Media.ORIENTATION);
				if (cur.moveToFirst() && column >= 0 && !cur.isNull(column)) {  
				    degree=cur.getInt(column);
				    Logger.logError(TAG, "has orientation"+degree);
				}  
				cur.close();
			}
			Logger.logError(TAG, "orientation"+degree);
			try {
				Options options=new Options();
				options.inPreferredConfig=Config.RGB_565;
				// A bounds-only decode fills outWidth and outHeight without allocating pixels.
				options.inJustDecodeBounds=true;
				InputStream in=cr.openInputStream(sourceUri);
				BitmapFactory.decodeStream(in, null, options);
				in.close();
				int sourceWidth=options.outWidth;
				int sourceHeight=options.outHeight;
				Options scaledOptions=new Options();
				int targetWidth,targetHeight;

				// For 90 or 270 the screen sides are swapped, since the decoded image is rotated
				// afterwards.
				if(degree == 90 || degree == 270) {
					targetWidth=screenMetrics.getHeight();
					targetHeight=screenMetrics.getWidth();
				} else {
					targetWidth=screenMetrics.getWidth();
					targetHeight=screenMetrics.getHeight();
				}
				//根据缩放比例来确定是否压缩
				float scale=computeScale(targetWidth, targetHeight, sourceWidth, sourceHeight);
				if(scale<1){
					scale=1;
				}
				// Continuing the 1.39 example, 3000x4000 becomes 2160x2880, and their product is
				// handed to BitmapSampler to choose inSampleSize.
				scaledOptions.outWidth=(int)(sourceWidth/scale);
				scaledOptions.outHeight=(int)(sourceHeight/scale);
				//缩放
				scaledOptions.inSampleSize= BitmapSampler.calculateInSampleSize(options, -1, scaledOptions.outWidth*scaledOptions.outHeight);
				scaledOptions.inPreferredConfig=Config.RGB_565;
				scaledOptions.inPurgeable = true;
				scaledOptions.inInputShareable = true;
				// The first stream was consumed by the bounds pass, so a fresh one is opened.
				in=cr.openInputStream(sourceUri);
				Bitmap temp=BitmapFactory.decodeStream(in, null, scaledOptions);
				in.close();
				if(temp!=null){
					if (degree == 0) {
						bitmap = temp;
					}
					else {
						Matrix matrix=new Matrix();
						matrix.setRotate(degree);
						// Rotating makes a new bitmap, so the unrotated one is recycled; a null
						// decode or an IOException leaves the result null.
						bitmap=Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
						if (temp != null) {//释放原始bitmap
							temp.recycle();
						}
					}
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	private Bitmap croppedBitmap;
	private static final float MIN_CROP_SIZE=1;
	/**
	 * Maps the screen onto bitmap pixels through PhotoView's display rectangle, where zoomScale is
	 * bitmap pixels per screen pixel. A 2000 px wide bitmap shown 4000 px wide at left -500 gives
	 * 0.5, so the crop starts at x = 250 and is 540 wide on a 1080 px screen. Returns false with
	 * no source bitmap, on a gap, or when saving fails.
	 */
	private boolean saveCroppedBitmap(){
		boolean result=false;
		if(sourceBitmap!=null){
			RectF rect=attacher.getDisplayRect();
			float zoomScale=sourceBitmap.getWidth()/(rect.right-rect.left);
			float x=(0-rect.left)*zoomScale;//屏幕左上角
			float y=(0-rect.top)*zoomScale;//屏幕左上角
			float width=screenMetrics.getWidth()*zoomScale;
			float height=screenMetrics.getHeight()*zoomScale;
			// If either edge lies more than one bitmap pixel inside the screen edge (a gap), nothing
			// is saved and false is returned.
			if(x<-MIN_CROP_SIZE||y<-MIN_CROP_SIZE){
				return result;
			}
			croppedBitmap=Bitmap.createBitmap(sourceBitmap, (int)x, (int)y, (int)width, (int)height);
			if(bgSaver!=null&&croppedBitmap!=null){
				result=bgSaver.saveCustomBitmap(croppedBitmap);
				// Only a successful save switches the saved background to custom.png.
				if(result)
					ViewUtils.saveBgPath(this, "custom.png");
			}
			// On success the source is no longer needed; on failure the crop is dropped and the
			// source kept for another try.
			if(result){
				sourceBitmap.recycle();
				sourceBitmap=null;
			}else{
				croppedBitmap.recycle();
				croppedBitmap=null;
			}
		}
		return result;
	}
	protected void readSourceUri() {
		// With no shared URI, sourceUri stays null, decoding returns null and OK always fails.
		if(LockScreenApp.instance.lockUri!=null){
			sourceUri=LockScreenApp.instance.lockUri;
		}
	}
	@Override
	public void onClick(View v) {
		 switch(v.getId()){
		 case R.id.custom_crop_tv_ok:
			 // Hands this activity to the loading dialog as the callback that performs the save.
			 loadingDialog.show(this, this, getString(R.string.lib_loading_str_bg_crop_save), false);
			 break;
		 case R.id.custom_crop_tv_cancel:
			 // Finishing without setResult gives BgSelectActivity no 333 code, so nothing reloads.
			 finish();
			 break;
		 }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bgSaver=new AssetImageLoader(this);
		setContentView(R.layout.activity_custom_crop);
		screenMetrics=new ScreenMetrics(this);
		readSourceUri();
		initViews();
		loadingDialog=new LoadingDialog();
	}
	protected void initViews() {
		rootLayout=(RelativeLayout) findViewById(R.id.custom_crop_root_ly);
		titleBar=new StatusBarView(this);
		titleBar.inflateInto(screenMetrics.getStatusBarHeight(), rootLayout);
		titleView=(TextView) findViewById(R.id.custom_bg_crop_title_tv);
		LayoutParams params=(LayoutParams) titleView.getLayoutParams();
		// Places the title below the status bar view added to the root layout.
		params.addRule(RelativeLayout.BELOW, titleBar.getRootLayout().getId());
		okButton=(TextView) findViewById(R.id.custom_crop_tv_ok);
		okButton.setOnClickListener(this);
		cancelButton=(TextView) findViewById(R.id.custom_crop_tv_cancel);
		cancelButton.setOnClickListener(this);
		photoView=(PhotoView) findViewById(R.id.custom_bg_crop_img);
		// Decoding runs here during onCreate, before any input is possible.
		sourceBitmap=decodeSourceBitmap(false);
		photoView.setImageBitmap(sourceBitmap);
		attacher=new PhotoViewAttacher(photoView);
        //设置缩放方式(尽量完美的填充屏幕,而不产生形变)
		attacher.setScaleType(ScaleType.CENTER_CROP);
	}
	@Override
	protected void onDestroy() {
		// Clears the shared URI so a later crop screen cannot reuse it.
		LockScreenApp.instance.lockUri=null;
		if(sourceBitmap!=null){
			sourceBitmap.recycle();
			sourceBitmap=null;
		}
		if(croppedBitmap!=null){
			croppedBitmap.recycle();
			croppedBitmap=null;
		}
		super.onDestroy();
	}
	@Override
	public boolean doInBackground() {
		return saveCroppedBitmap();
	}
	@Override
	public boolean onFailure() {
		ViewUtils.showToast(this,R.string.toast_failed_bg_crop_save);
		return false;
	}
	@Override
	public boolean onSuccess() {
		ViewUtils.showToast(this,R.string.toast_success_bg_crop_save);
		// 333 is the result code BgSelectActivity checks to reload the custom tile and wallpaper.
		setResult(333);
		finish();
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The status bar view is started and stopped with the activity's visibility.
		if(titleBar!=null)
			titleBar.start();
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(titleBar!=null){
			titleBar.stop();
		}
	}

	
}
