/*
 * Static UI and system helpers for the app that all act through one shared Context kept in ctx, so
 * setCtx must run before any other method. Toasts, email sharing and the status bar helper need an
 * Activity, since showToast and sendEmail cast ctx and getStatusBarHeight takes one. The other
 * methods load resources, measure the display, animate or place views, check input with the
 * platform's patterns, and start intents for the browser, the dialer and file viewers.
 */
package ru.dalnoto.lines.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;

import ru.dalnoto.lines.R;

public class Utility {

 /**
  * The one context every helper reads; it must be an Activity before showToast or sendEmail is
  * called, because both cast it.
  */
 public static Context ctx;
 /**
  * Holds a color resource id, not a color value, and is resolved at show time; 0 means the
  * layout's own text color stays.
  */
 private static int toastTextColor;

 public static Context getCtx() {
  return ctx;
 }
 public static void setCtx(Context context) {
  ctx = context;
 }
 /**
  * Fades the view out over duration, then fades it back in over the same duration, so the whole
  * effect takes twice as long.
  */
 public static void fadeAnimationView(final View v, final long duration,
                     final Runnable func) {
  AlphaAnimation alpha = fadeAnimation(1f, 0f, duration);
  v.startAnimation(alpha);
  alpha.setAnimationListener(new Animation.AnimationListener() {

   @Override
   public void onAnimationStart(Animation animation) {}
   @Override
   public void onAnimationRepeat(Animation animation) {}

   @Override
   public void onAnimationEnd(Animation paramAnimation) {
    // The callback runs while the view is fully transparent, so content changed here appears only
    // as the view fades back in.
    if (func != null)         func.run();

				AlphaAnimation fadeIn = fadeAnimation(0f, 1f, duration);
    v.startAnimation(fadeIn);
   }
  });
 }

// Анимация вью
 public static void runAnimation(View view, int ids) {
  Animation animation = AnimationUtils.loadAnimation(ctx, ids);
  // Fill-after keeps the view in the animation's end state instead of snapping back.
  animation.setFillAfter(true);
  view.startAnimation(animation);
 }

	public static void showSnackbar(View view, String text, int colors){
  try{
 			Snackbar ss = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
   // colors is a ready color value, not a resource id, and is applied to the bar unchanged.
   ss.getView().setBackgroundColor(colors);
   ss.setAction("Action", null).show();
  }catch (Exception e){
   e.printStackTrace();
  }

 }
	public static void setToastTextColor(int color){
		toastTextColor = color;
 }
	/**
	 * Both arguments are resource ids and are resolved to a string and a color before delegating.
	 */
	public static void showToast(int resids, int colorid){
		showToast(ctx.getString(resids), ctx.getResources().getColor(colorid));
 }
	public static void showToast(String text){
		showToast(text, ctx.getResources().getColor(R.color.clToastError));
 }
	public static void showToast(String text, int color){
     showToast(text, color, Toast.LENGTH_SHORT);
  }
	/**
	 * Builds a custom toast from the mytoast layout, tints its background with color and centres
	 * it on screen.
	 */
	public static void showToast(String text, int color, int dur) {
  Activity act = (Activity) ctx;
  LayoutInflater inflater = act.getLayoutInflater();
  View msg = inflater.inflate(R.layout.mytoast, act.findViewById(R.id.toast_layout_root));
  TextView tv = msg.findViewById(R.id.txtToastText);
  tv.setText(text);
  if (toastTextColor != 0) tv.setTextColor(ctx.getResources().getColor(toastTextColor));
  // SRC_ATOP paints the color only over the background's opaque pixels, so its shape and corners
  // are kept.
  msg.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
  Toast toast = Toast
 	 .makeText(act,
    text, dur);
  // The text given to makeText is replaced by the inflated view, so the visible text comes from
  // tv.
  toast.setView(msg);
  toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
  toast.show();

 }

 public static void showAlert(String msg){
		showAlert("Warning", msg, true);
 }
	/**
	 * cancel controls whether back or an outside tap can dismiss the dialog; the single button
	 * always dismisses it.
	 */
	public static void showAlert(String title, String msg, boolean cancel){
  AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
 			builder.setTitle(title)
  .setMessage(msg)
  .setCancelable(cancel)
  .setNegativeButton("ОК", (dialog, which) -> dialog.cancel());

 			AlertDialog alertDialog = builder.create();
 			alertDialog.show();
 }

 public static int getStatusBarHeight(Activity act) {
  Rect rectangle = new Rect();
  Window window = act.getWindow();
  // The visible frame starts below whatever covers the top of the window, so its top edge is taken
  // as the status bar height.
  window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
  return rectangle.top;
 }

	public static void setMargins (View v, int l, int t, int r, int b) {
  // Only views whose layout params carry margins are changed; any other view is left as it is
  // without error.
  if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
   ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
   p.setMargins(l, t, r, b);
   v.requestLayout();
  }
 }

 private static AlphaAnimation fadeAnimation(float from, float to,
                      long duration) {
  AlphaAnimation alpha = new AlphaAnimation(from, to);
  alpha.setDuration(duration);
  alpha.setFillAfter(true);
  return alpha;
 }

 /**
  * getIdentifier returns 0 when no resource of that name and type exists, and the two methods
  * below behave the same way.
  */
 public static int getResIdByName(String id){
  return ctx.getResources().getIdentifier(id, "id", ctx.getPackageName());
 }

 public static int getLayoutResIdByName(String id){
  return ctx.getResources().getIdentifier(id, "layout", ctx.getPackageName());
 }

 public static int getDrawableResourceId(String resname){
  return ctx.getResources().getIdentifier(resname, "drawable", ctx.getPackageName());
 }

 /**
  * Returns null when the asset cannot be opened.
  */
 public static Drawable getDrawableFromAssets(String pathimg){
  Drawable d = null;
  try {
   d = Drawable.createFromStream(ctx.getAssets().open(pathimg), null);
  } catch (IOException e) {
   e.printStackTrace();
  }
  return d;

 }

 public static Drawable getDrawableByResId(int drawableResId){
  return ctx.getResources().getDrawable(drawableResId);
 }

 /**
  * On any exception the zero-sized Point created first is returned.
  */
 public static Point getDisplaySize(){
  Point display = new Point();
  try{
 			// API 17 and later report the full real size of the screen; older levels use the
 			// smaller APIs available to them.
 			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
    display = getDisplaySizeMinSdk17();}
 			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
    display = getDisplaySizeMinSdk13();}
 			else {
    display = getDisplaySizeMinSdk1();}
  } catch (Exception e) {
   e.printStackTrace();
  }

  return display;
 }
 private static Point getDisplaySizeMinSdk17(){

  WindowManager windowManager = (WindowManager) ctx.getSystemService(Context
 	 .WINDOW_SERVICE);
  Display display = windowManager.getDefaultDisplay();

  DisplayMetrics outMetrics = new DisplayMetrics();
  display.getRealMetrics(outMetrics);
  Point res = new Point();
  res.x = outMetrics.widthPixels;
  res.y = outMetrics.heightPixels;

  return res;
 }
 private static Point getDisplaySizeMinSdk13() {
  WindowManager windowManager = (WindowManager) ctx.getSystemService(Context
 	 .WINDOW_SERVICE);
  Display display = windowManager.getDefaultDisplay();
  Point res = new Point();
  display.getSize(res);

  return res;
 }
 private static Point getDisplaySizeMinSdk1() {
  WindowManager windowManager = (WindowManager) ctx.getSystemService(Context
 	 .WINDOW_SERVICE);
  Display display = windowManager.getDefaultDisplay();
  Point res = new Point();
  res.x = display.getWidth();
  res.y = display.getHeight();

  return res;
 }

 /**
  * Example: "doc.PDF?v=2" drops the query to "doc.PDF", takes "PDF" after the last dot and returns
  * "pdf"; "a.gz%20" returns "gz"; a path with no dot returns null.
  */
 private static String fileExt(String url) {
  if (url.indexOf("?") > -1) {
   url = url.substring(0, url.indexOf("?"));
  }
  if (url.lastIndexOf(".") == -1) {
   return null;
  } else {
   String ext = url.substring(url.lastIndexOf(".") + 1);
   if (ext.indexOf("%") > -1) {
    ext = ext.substring(0, ext.indexOf("%"));
   }
   if (ext.indexOf("/") > -1) {
    ext = ext.substring(0, ext.indexOf("/"));
   }
   return ext.toLowerCase();

  }
 }

 //#Основные методы
 //Отправка по почте
	public static void sendEmail(String emailTo, String subj, String text, String title){
  ShareCompat.IntentBuilder.from((Activity) ctx)
 	 .setType("message/rfc822")
 	 .addEmailTo(emailTo)
 	 .setSubject(subj)
 	 .setText(text)
 	 .setChooserTitle(title)
 	 .startChooser();

 }
 public static boolean isValidEmail(CharSequence target) {
  if (target == null) {
   return false;
  }
  return Patterns.EMAIL_ADDRESS.matcher(target).matches();
 }
 public static boolean isValidCellPhone(CharSequence number)
 {
  if (number == null) { return false; }
  return Patterns.PHONE.matcher(number).matches();
 }
	public static void openInBrowser(String url){
  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
  ctx.startActivity(browserIntent);
 }
	public static void openCaller(String url){
  Intent intent = new Intent(Intent.ACTION_DIAL);
  intent.setData(Uri.parse(url));
  ctx.startActivity(intent);

 }
	/**
	 * Opens the file in whatever app handles its MIME type, which is guessed from the file
	 * extension.
	 */
	public static void openFileIntent(File url){
  MimeTypeMap mime = MimeTypeMap.getSingleton();
  String ext = fileExt(url.getPath());
  String type = mime.getMimeTypeFromExtension(ext);

  Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

  Uri data;
  // From API 24 a FileProvider content URI with read permission is used; its authority is the
  // package name plus ".provider" and must match a provider set up for this package.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
   data = FileProvider.getUriForFile(ctx.getApplicationContext(),
  	 ctx.getPackageName() + ".provider", url);
   intent.setDataAndType(data, type);
   intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
  } else {
   data = Uri.fromFile(url);
   intent.setDataAndType(data, type);
  }

  ctx.startActivity(intent);
 }
	/**
	 * Reads the MediaStore DATA column from the first row the query returns.
	 */
	public static String getRealPathFromURI(Uri contentUri) {
  Cursor cursor = null;
  try {
   String[] proj = { MediaStore.Images.Media.DATA };
   cursor = ctx.getContentResolver().query(contentUri, proj, null, null, null);
   int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
   cursor.moveToFirst();
   return cursor.getString(column_index);
  } finally {
   if (cursor != null) {
    cursor.close();
   }
  }
 }

}
