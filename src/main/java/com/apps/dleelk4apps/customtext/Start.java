/*
 * A launch screen that plays a rotating image animation once per process and then opens
 * TextStylesActivity. The shared static flag gates the animation, so only the first call to
 * startNewTask, from onCreate or onNewIntent, starts it. The animation listener callbacks drive
 * the rest: the font and picture folders on external storage are created when it starts, and
 * navigation happens when it ends. An options menu offers the styles screen, an about dialog, a
 * store page and an exit, while Back goes to the home screen.
 */
package com.apps.dleelk4apps.customtext;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class Start extends Activity implements Animation.AnimationListener {
    //Path Sd Card and folder
    public static final String SdCard = Environment.getExternalStorageDirectory().toString();
    //Name folder that hold fonts files
    public static final String DNAME = "/CustomText/Fonts/";
    ///Name folder that hold files or pictures file
    public static final String PICS = "/CustomText/Pictures/";
    //Flag to make sure the start animation runs only once
    public static boolean flagStart = true;
    /**
     * Loaded in onCreate; onAnimationEnd compares against this reference to decide whether to
     * navigate.
     */
    Animation animRotate;
    private ImageView rotateImage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_main);
        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //Keep title screen
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
        }

        animRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anim);
        // This activity is the listener, so onAnimationStart creates the folders and
        // onAnimationEnd navigates.
        animRotate.setAnimationListener(this);
        rotateImage = (ImageView) findViewById(R.id.rotate_imageView);
        // Must run after rotateImage is assigned, since startAnimationApp uses it.
        startNewTask();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        rotateImage.setVisibility(View.INVISIBLE);
        // The check is by reference, so only animRotate ending opens the styles screen.
        if (animation == animRotate)
            translate();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Tied to the animation, so the folders are checked at most once per process, before any
        // font or picture access on later screens.
        CreateFolder();
    }

    /*
            Transfer from this Activity to TextStylesActivity
             */
    public void translate() {
        Intent intent = new Intent(this, TextStylesActivity.class);
        // With SINGLE_TOP, an existing TextStylesActivity on top of the task gets onNewIntent
        // instead of a second instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one.
        setIntent(intent);
        startNewTask();
    }

    /*
             Method for new Intent
             @param None
             @return None
              */
    public void startNewTask() {
        // The flag is static, so it outlives this instance. The first onCreate sets it from true
        // to false and animates. Any later onCreate or onNewIntent in the same process does
        // nothing here, and the user must use the start menu item instead.
        if (flagStart) {
            flagStart = false;
            startAnimationApp();
        }
    }

    /*
            Method That create a folder if not exist.
           The new folders are used to store fonts and pictures
           @param None
           @return None
          */
    public void CreateFolder() {
        try {
            File folder = new File(Environment.getExternalStorageDirectory(), DNAME);
            if (!folder.exists()) {
                // mkdirs also creates the missing CustomText parent; its boolean result is not
                // checked.
                folder.mkdirs();
            }
            File folder2 = new File(Environment.getExternalStorageDirectory(), PICS);
            if (!folder2.exists()) {
                folder2.mkdirs();
            }
        } catch (Exception e) {
            // Any exception from the storage calls is reported with a toast instead of ending the
            // activity.
            Toast.makeText(this, "There is a problem in your Sd Card", Toast.LENGTH_LONG).show();
        }
    }

    /*
               Method That start the anim before open the app.
               @param None
               @return None
                 */
    void startAnimationApp() {
        // The image is shown only while animating; onAnimationEnd hides it again.
        rotateImage.setVisibility(View.VISIBLE);
        rotateImage.startAnimation(animRotate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate The menu; this add items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //lists the possible elections of the Options menu.
        switch (item.getItemId()) {
            case (R.id.startAppId):
                translate();
                break;

            case (R.id.about_App):
                // The about dialog uses a centered TextView as its custom view.
                TextView input = new TextView(this);
                input.setGravity(Gravity.CENTER);
                input.setTextSize(18);
                input.setText("Custom Text" + "\n" + "Version 1.0" + "\n" + "Developer:ExampleDev" + "\n" + "contact@mail.example"
                        + "\n" + "Copyright \u00a9 ExampleDev" + "\n" + "Thanks");
                new AlertDialog.Builder(this).setTitle(getString(R.string.about)).setView(input).setPositiveButton(R.string.ok, null).show();
                break;
            case (R.id.moreAppsId):
                try {
                    // If no app can handle ACTION_VIEW for this URL, startActivity throws and the
                    // toast below is shown.
                    Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=plants.com&hl=en"));
                    startActivity(storeIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "There is a problem in your Google Play or the connection", Toast.LENGTH_LONG).show();
                }
                break;
            case (R.id.exitId):
                // Killing the process clears the static flagStart, so the next launch plays the
                // animation again.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back opens the home screen instead of finishing, so this activity stays in its task.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN); //Main Intent
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }
}
