/*
 * Lets the user pick the lock-screen background from asset images in a grid or from one custom
 * image stored as custom.png. onCreate records the background in force on entry, sizes the views,
 * then passes this activity to a loading dialog as its LoadingCallback. doInBackground fills
 * bgNames, customThumbnails and customBitmap, which onSuccess binds to the grid and custom tile.
 * The add button opens a gallery picker, puts the chosen URI on LockScreenApp.instance.lockUri and
 * starts CustomCropActivity, whose result code 333 reloads the custom tile. Leaving returns to
 * SettingActivity only when something changed.
 */
package com.cy.lockscreen.bg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cy.lockscreen.LockScreenApp;
import com.cy.lockscreen.SettingActivity;
import com.cy.lockscreen.common.LockScreenActivity2;
import com.cy.lockscreen.common.MyGridView;
import com.cy.lockscreen.system.AssetImageLoader;
import com.cy.lockscreen.util.IntentResolver;
import com.cy.lockscreen.util.LockSettings;
import com.cy.lockscreen.util.Logger;
import com.cy.lockscreen.util.ScreenMetrics;
import com.cy.lockscreen.util.ViewUtils;
import com.lib.loading.LoadingCallback;
import com.lib.loading.LoadingDialog;
import com.mj.lockscreen.R;

import java.io.IOException;
import java.util.ArrayList;

public class BgSelectActivity extends LockScreenActivity2 implements View.OnClickListener,LoadingCallback{
	private ImageView backButton;
	ImageView customSelectedView;
	private ImageView addButton;
	private MyGridView gridView;
	private String originalBgName;
	private ImageView customImageView;
	private LoadingDialog loadingDialog;
	private boolean customCropped;
	private Bitmap customBitmap;
    public ScreenMetrics screenMetrics;
    /**
     * Asset image names; index i also indexes customThumbnails and the adapter's rows.
     */
    ArrayList bgNames=new ArrayList();
	private ArrayList customThumbnails=new ArrayList();
    BgSelectAdapter adapter;
    private float itemWidth,itemHeight;
    /**
     * Screen width minus 64dp, split into three; e.g. a 1080 px screen where dpToPx(64) is 192
     * gives (1080-192)/3 = 296.
     */
    private float computeItemWidth(){
    	return (screenMetrics.getWidth()-ViewUtils.dpToPx(this, 64))/3f;
    }
    /**
     * Dividing by 2/3 gives 1.5 times the width, so a 296 px item is 444 px tall.
     */
    private float toItemHeight(float width){
    	return width/(2/3f);
    }
	private AssetImageLoader bgSaver;
	protected void initViews() {
		bgSaver=new AssetImageLoader(this);
		screenMetrics=new ScreenMetrics(this);
		itemWidth=computeItemWidth();
		itemHeight=toItemHeight(itemWidth);
		backButton=(ImageView) findViewById(R.id.bg_select_back_img);
		backButton.setOnClickListener(this);
		addButton=(ImageView) findViewById(R.id.bg_select_add_img);
		addButton.setOnClickListener(this);
		addButton.getLayoutParams().width=(int) itemWidth;
		addButton.getLayoutParams().height=(int) itemHeight;
		customImageView=(ImageView) findViewById(R.id.bg_select_custom_img);
		ViewGroup parent=(ViewGroup) customImageView.getParent();
		// The custom image's parent is made 8dp wider and taller than an item.
		parent.getLayoutParams().width=(int)itemWidth+ViewUtils.dpToPx(this, 8);
		parent.getLayoutParams().height=(int)itemHeight+ViewUtils.dpToPx(this, 8);
		customImageView.setOnClickListener(this);
		customSelectedView=(ImageView) findViewById(R.id.bg_select_custom_select_img);
		customImageView.setVisibility(View.GONE);
		gridView=(MyGridView) findViewById(R.id.bg_select_gv);
		gridView.setOnItemClickListener(new BgItemClickListener(this));
		
	}
	private void loadThumbnails(int width,int height){
		// Builds the list only while it is empty, so a second call keeps the existing bitmaps;
		// entries follow bgNames order so positions line up.
		if(customThumbnails==null||customThumbnails.size()<=0){
			customThumbnails=new ArrayList();
			if(bgNames!=null)
				for(int i=0;i<bgNames.size();i++){
					customThumbnails.add(bgSaver.loadBitmap((String) bgNames.get(i), width, height));
				}
		}
		
	}
	protected void readCurrentBg() {
		originalBgName=LockSettings.getBackgroundPath();
	}
	private void updateCustomSelection(){
		// Any saved path not starting with lock_screen_img counts as the custom image, but the
		// mark only shows while the custom tile is visible.
		if(customImageView.getVisibility()!=View.GONE&&!LockSettings.getBackgroundPath().startsWith("lock_screen_img")){
			customSelectedView.setVisibility(View.VISIBLE);
		}else{
			customSelectedView.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bg_select_back_img:
			exitPage();
			break;
		case R.id.bg_select_add_img:
			pickFromGallery();
			break;
		case R.id.bg_select_custom_img:
				// Re-tapping the custom tile when it is already the background does nothing.
				if(!LockSettings.getBackgroundPath().equals("custom.png")){
					ViewUtils.saveBgPath(this, "custom.png");
					updateCustomSelection();
					if(adapter!=null)
					adapter.notifyDataSetChanged();
					reloadWallpaper();
				}
			break;
		}
	}
	private void exitPage(){
		// A freshly cropped image counts as a change even when the path was already custom.png,
		// since a new custom.png was saved.
		if(customCropped||!LockSettings.getBackgroundPath().equals(originalBgName)){
			Intent intent=new Intent(this,SettingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("isBack", true);
			startActivity(intent);
		}
		finish();
	}
	private void loadBgNames(){
		try {
			// On IOException bgNames keeps its prior value, initially an empty list, so the grid
			// shows no assets.
			bgNames=bgSaver.listAssetImages();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_bg_select);
		// Must run before any change so exitPage can compare against the background in force on
		// entry.
		readCurrentBg();
		initViews();
		loadingDialog=new LoadingDialog();
		loadingDialog.show(this,this,getString(R.string.lib_loading_str_bg_select_loading));
	}

	@Override
	protected void onDestroy() {
		if(gridView!=null){
			// Detaching the adapter first keeps the grid from drawing thumbnails after they are
			// recycled.
			gridView.setAdapter(null);
		}
		recycleThumbnails();
		recycleCustomBitmap();
		super.onDestroy();
	}
	private void recycleThumbnails(){
		if(customThumbnails!=null){
			for(int i=0;i<customThumbnails.size();i++){
				if(customThumbnails.get(i)!=null)
					((Bitmap)customThumbnails.get(i)).recycle();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		switch(keyCode){
		// Back goes through exitPage so the settings screen is reopened on a change.
		case KeyEvent.KEYCODE_BACK:
			exitPage();
			break;
			default:
				result=super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
	@Override
	protected void onResume() {
		super.onResume();
		updateCustomSelection();
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}
	@Override
	public boolean doInBackground() {
		loadBgNames();
		loadThumbnails((int)itemWidth, (int)itemHeight);
		// When no custom.png loads this is null, and onSuccess then hides the custom tile.
		customBitmap=bgSaver.loadBitmap("custom.png", (int)itemWidth, (int)itemHeight);
		return true;
	}
	@Override
	public boolean onFailure() {
		return false;
	}
	@Override
	public boolean onSuccess() {
		customImageView.setVisibility(customBitmap==null?View.GONE:View.VISIBLE);
		customImageView.setImageBitmap(customBitmap);
		adapter=new BgSelectAdapter(this, bgNames, customThumbnails,(int)itemWidth,(int)itemHeight);
		gridView.setAdapter(adapter);
		updateCustomSelection();
		return true;
	}
	private void pickFromGallery(){
        Intent pictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pictureIntent.setType("image/*");
        // Only launches the picker when some app resolves ACTION_GET_CONTENT for images; otherwise
        // shows a toast.
        if(IntentResolver.getResolvedPackageName(this, pictureIntent)!=null){
            startActivityForResult(pictureIntent, 1);
        }
        else{
        	ViewUtils.showToast(this, R.string.album_open_failed);
        } 
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1 && resultCode == RESULT_OK) {  
            // The URI travels through the app-wide field because CustomCropActivity reads it there
            // in readSourceUri and clears it in onDestroy.
            LockScreenApp.instance.lockUri = data.getData();
            if(LockScreenApp.instance.lockUri!=null){
            	Logger.logError("uri", LockScreenApp.instance.lockUri.toString());
				Intent intent=new Intent(BgSelectActivity.this, CustomCropActivity.class);
				startActivityForResult(intent, 333);
				
            }
		}else if(requestCode==333&&resultCode==333){
			customCropped=true;
			loadCustomBackground();
			reloadWallpaper();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void loadCustomBackground(){
		if (customBitmap != null) {
			// The view is cleared before recycling so it never holds a recycled bitmap.
			customImageView.setImageBitmap(null);
			customBitmap.recycle();
		}
		customBitmap=bgSaver.loadBitmap("custom.png", (int)itemWidth, (int)itemHeight);
		customImageView.setVisibility(customBitmap==null?View.GONE:View.VISIBLE);
		customImageView.setImageBitmap(customBitmap);
	}
	private void recycleCustomBitmap(){
		if (customBitmap != null) {
			 customBitmap.recycle();
		}
	}
}
