/*
 * Robolectric tests drive the background picker page and its crop page end to end, checking what
 * gets saved and what gets shown. `open` builds the picker and waits for its grid adapter. `tap`
 * clicks a grid row. `pixel` reads the first pixel of the wallpaper or of a row's thumbnail.
 * `addGallery` paints a three-stripe picture, serves it through the `Gallery` provider and
 * registers an app for the pick intent. `crop` then walks add tile, pick result and crop page in
 * that order. The static fields of `Gallery` are the state shared between each test and the
 * provider instance Robolectric creates.
 */
package com.cy.lockscreen.bg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.cy.lockscreen.SettingActivity;
import com.cy.lockscreen.util.LockSettings;
import com.mj.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {
	/**
	 * Application context, used to reach private files, the cache dir, strings and the package
	 * manager.
	 */
	private final Context app=RuntimeEnvironment.getApplication();

	/** Serves the picked picture and its orientation column (a negative one: no such column). */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the provider instance Robolectric builds reads the file `addGallery` wrote.
		 */
		static File file;
		/**
		 * Set by `crop` before the pick result is delivered, so the crop flow's query sees it.
		 */
		static int orientation;
		public Cursor query(Uri u,String[] p,String s,String[] a,String o){
			// The sign picks the column name. For example, -1 gives a single column "_id" holding
			// -1, so no orientation column exists, while 90 gives "orientation" = 90.
			MatrixCursor c=new MatrixCursor(new String[]{orientation<0?"_id":"orientation"});
			c.addRow(new Object[]{orientation});
			return c;
		}
		public ParcelFileDescriptor openFile(Uri u,String mode)throws java.io.FileNotFoundException{
			// Every URI opens the same picture, read-only.
			return ParcelFileDescriptor.open(file,ParcelFileDescriptor.MODE_READ_ONLY);
		}
		public boolean onCreate(){return true;}
		public String getType(Uri u){return null;}
		public Uri insert(Uri u,ContentValues v){return null;}
		public int delete(Uri u,String s,String[] a){return 0;}
		public int update(Uri u,ContentValues v,String s,String[] a){return 0;}
	}

	/**
	 * Runs whatever is queued on the main looper, such as posted UI updates.
	 */
	private static void idle(){
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for LoadingDialog's thread. */
	private static void await(Callable<Boolean> done)throws Exception{
		// Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each time so work
		// posted from the loading thread can run. The final assert fails the test if the condition
		// never came true.
		for(int i=0;i<500&&!done.call();i++){
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.call());
	}

	private BgSelectActivity open()throws Exception{
		BgSelectActivity a=Robolectric.buildActivity(BgSelectActivity.class).setup().get();
		// The adapter appears only once loading has finished, so the page is not usable right
		// after `setup()`.
		await(()->grid(a).getAdapter()!=null);
		idle();
		return a;
	}

	private static GridView grid(Activity a){
		return (GridView) a.findViewById(R.id.bg_select_gv);
	}

	private static void tap(Activity a,int position){
		// Uses the laid-out child at that position as the clicked view and the position as the id,
		// then idles so the click's effects land.
		grid(a).performItemClick(grid(a).getChildAt(position),position,position);
		idle();
	}

	/** The page's wallpaper, or row n's thumbnail: its first pixel. */
	private static int pixel(Activity a,int n){
		// A negative n takes the first child of the content root's first child (the page's
		// wallpaper view). Otherwise it takes the image inside grid row n.
		View v=n<0?((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0):grid(a).getChildAt(n).findViewById(R.id.item_bg_select_custom_img);
		return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getPixel(0,0);
	}

	private Bitmap saved()throws Exception{
		// Reads back what the crop page wrote into the app's private files.
		return BitmapFactory.decodeStream(app.openFileInput("custom.png"));
	}

	private void addGallery()throws Exception{
		// 400x300: red | green | blue, split at 90 and 310.
		Bitmap b=Bitmap.createBitmap(400,300,Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(b);
		// Each `clipRect` narrows the clip further: blue fills all 400 columns, green then covers
		// 0..310, red covers 0..90.
		c.drawColor(Color.BLUE);
		c.clipRect(0,0,310,300);
		c.drawColor(Color.GREEN);
		c.clipRect(0,0,90,300);
		c.drawColor(Color.RED);
		Gallery.file=new File(app.getCacheDir(),"picked.png");
		b.compress(Bitmap.CompressFormat.PNG,100,new FileOutputStream(Gallery.file));
		Robolectric.setupContentProvider(Gallery.class,"gallery");
		ResolveInfo info=new ResolveInfo();
		info.activityInfo=new ActivityInfo();
		info.activityInfo.packageName="gallery";
		// Without this entry no app answers `ACTION_GET_CONTENT` for images, which
		// `galleryAndCropRules` relies on before calling `addGallery`.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),info);
	}

	/** Add tile, gallery, picked picture: the crop page. */
	private CustomCropActivity crop(BgSelectActivity a,int orientation){
		Gallery.orientation=orientation;
		a.findViewById(R.id.bg_select_add_img).performClick();
		IntentForResult pick=shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT+" image/*",pick.intent.getAction()+" "+pick.intent.getType());
		// Hands the picker the provider's URI as the gallery result. The picker then starts the
		// crop page for result with request code 333.
		shadowOf(a).receiveResult(pick.intent,Activity.RESULT_OK,new Intent().setData(Uri.parse("content://gallery/1")));
		IntentForResult crop=shadowOf(a).getNextStartedActivityForResult();
		assertEquals(333,crop.requestCode);
		// Builds the crop page from the exact intent the picker started, so it gets the picked
		// URI.
		CustomCropActivity c=Robolectric.buildActivity(CustomCropActivity.class,crop.intent).setup().get();
		idle();
		return c;
	}

	@Test
	public void tapSavesMarksAndShowsBundledBackground()throws Exception{
		BgSelectActivity a=open();
		// Three bundled backgrounds. Before any tap, row 0's thumbnail matches the wallpaper.
		assertEquals(3,grid(a).getCount());
		assertEquals(pixel(a,0),pixel(a,-1));
		tap(a,1);
		assertEquals("lock_screen_img/bg_02.png",LockSettings.getBackgroundPath());
		for(int i=0;i<3;i++){
			assertEquals("lock_screen_img/bg_0"+(i+1)+".png",grid(a).getItemAtPosition(i));
			assertEquals(i==1?View.VISIBLE:View.GONE,grid(a).getChildAt(i).findViewById(R.id.item_bg_select_custom_select_img).getVisibility());
		}
		assertEquals(pixel(a,1),pixel(a,-1));
		assertNotEquals(pixel(a,0),pixel(a,1));
		// After a change, back opens settings with only `FLAG_ACTIVITY_CLEAR_TOP` (flags are
		// compared exactly) plus `isBack`, and finishes the picker.
		a.onKeyDown(KeyEvent.KEYCODE_BACK,new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK));
		Intent settings=shadowOf(a).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(),settings.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP,settings.getFlags());
		assertTrue(settings.getBooleanExtra("isBack",false));
		assertTrue(a.isFinishing());
		// Unchanged: back only finishes.
		BgSelectActivity b=open();
		b.findViewById(R.id.bg_select_back_img).performClick();
		assertNull(shadowOf(b).getNextStartedActivity());
		assertTrue(b.isFinishing());
	}

	@Test
	public void croppedPictureBecomesTheCustomBackground()throws Exception{
		BgSelectActivity a=open();
		addGallery();
		// This gallery has no orientation column: the picture is taken as upright.
		CustomCropActivity c=crop(a,-1);
		c.findViewById(R.id.custom_crop_tv_ok).performClick();
		// Saving runs off the main thread, so the test waits for the page to finish.
		await(c::isFinishing);
		assertEquals(app.getString(R.string.toast_success_bg_crop_save),ShadowToast.getTextOfLatestToast());
		assertEquals(333,shadowOf(c).getResultCode());
		// The 320x470 screen over the picture shown 470 high: 204x300 of its green middle.
		Bitmap saved=saved();
		assertEquals(300,saved.getHeight(),1);
		assertEquals(204,saved.getWidth(),1);
		assertEquals(Color.GREEN,saved.getPixel(0,0));
		assertEquals(Color.GREEN,saved.getPixel(saved.getWidth()-1,saved.getHeight()-1));
		// Delivers the crop result as if returned for request 333 with no data; this is what makes
		// the custom tile visible.
		shadowOf(a).receiveResult(new Intent(a,CustomCropActivity.class),333,null);
		View custom=a.findViewById(R.id.bg_select_custom_img);
		assertEquals(View.VISIBLE,custom.getVisibility());
		// Selecting a bundled row first shows that the custom tile's click moves the choice to
		// custom.png.
		tap(a,0);
		custom.performClick();
		assertEquals("custom.png",LockSettings.getBackgroundPath());
		assertEquals(View.VISIBLE,a.findViewById(R.id.bg_select_custom_select_img).getVisibility());
	}

	@Test
	public void galleryAndCropRules()throws Exception{
		BgSelectActivity a=open();
		a.findViewById(R.id.bg_select_add_img).performClick();
		assertEquals(app.getString(R.string.album_open_failed),ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		addGallery();
		// Two fingers closing from 300 to 180 px apart, still down, leave a gap: refused.
		CustomCropActivity c=crop(a,0);
		PointerCoords[] at={new PointerCoords(),new PointerCoords()};
		// Spans at each event: 300 for the first and second finger down, then moves to 250 and
		// 180. Both fingers stay centred on x = 160.
		int[] spans={300,300,250,180};
		for(int i=0;i<4;i++){
			at[0].x=160-spans[i]/2;
			at[1].x=160+spans[i]/2;
			int action=i==0?MotionEvent.ACTION_DOWN:i==1?MotionEvent.ACTION_POINTER_2_DOWN:MotionEvent.ACTION_MOVE;
			// The first event carries one pointer and the rest two; event time is i.
			c.findViewById(R.id.custom_bg_crop_img).dispatchTouchEvent(MotionEvent.obtain(0,i,action,i==0?1:2,new int[]{0,1},at,0,1,1,0,0,0,0));
		}
		c.findViewById(R.id.custom_crop_tv_ok).performClick();
		String failed=app.getString(R.string.toast_failed_bg_crop_save);
		// The failure toast also comes from the saving thread, so it is awaited.
		await(()->failed.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(c.isFinishing());
		// A refused crop writes nothing, and the page stays open.
		assertFalse(app.getFileStreamPath("custom.png").exists());
		// A picture stored turned (orientation 90) is saved upright: its red left side on top.
		CustomCropActivity turned=crop(a,90);
		turned.findViewById(R.id.custom_crop_tv_ok).performClick();
		await(turned::isFinishing);
		Bitmap saved=saved();
		assertEquals(Color.RED,saved.getPixel(0,0));
		// Turned upright, the blue right stripe ends up at the bottom.
		assertEquals(Color.BLUE,saved.getPixel(0,saved.getHeight()-1));
	}
}
